/*
 * Wraps Fresco for the app's image views. Every public load variant funnels into load, which sets
 * placeholder, failure image and rounding on the view's hierarchy, then builds a request (resized
 * when a size is given) and sets a new controller that reuses the old one. loadBigImage instead
 * fetches a decoded bitmap through the pipeline and hands a copy to a SubsamplingScaleImageView on
 * the UI thread. The remaining methods report the disk cache size, falling back to walking its
 * directory with DataCleanManager, and clear the disk or memory caches, the memory ones also on a
 * trim request.
 */
package com.velvoza.dalu.imageloader.frescohelper;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.clearcache.DataCleanManager;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;

import java.io.File;

/**
 * Loads images into FrescoImageViews (placeholder, optional resize to a size, rounded corners or a
 * circle, animations played or not) and controls Fresco's caches.
 */
public class FrescoHelper {

    /**
     * Each loadFrescoImage overload only chooses the rounding and size passed to load; a null
     * rounding keeps whatever rounding the hierarchy has, and a null size loads without resizing.
     */
    public static void loadFrescoImage(FrescoImageView imageView, String url, int defaultRes, boolean isAnima) {
        load(imageView, url, defaultRes, null, isAnima, null);
    }

    public static void loadFrescoImage(FrescoImageView imageView, String url, int defaultRes, boolean isAnima, Point size) {
        load(imageView, url, defaultRes, null, isAnima, size);
    }

    public static void loadFrescoImage(FrescoImageView imageView, String url, int defaultRes, int radius, boolean isAnima) {
        // fromCornersRadius applies the same radius to all four corners.
        load(imageView, url, defaultRes, RoundingParams.fromCornersRadius(radius), isAnima, null);
    }

    public static void loadFrescoImage(FrescoImageView imageView, String url, int defaultRes, int radius, boolean isAnima, Point size) {
        load(imageView, url, defaultRes, RoundingParams.fromCornersRadius(radius), isAnima, size);
    }

    public static void loadFrescoImageCircle(FrescoImageView imageView, String url, int defaultRes, boolean isAnima) {
        RoundingParams circle = RoundingParams.asCircle();
        // A border already set on the view is copied onto the circle; without this, replacing the
        // rounding params would drop that border.
        RoundingParams old = imageView.getHierarchy().getRoundingParams();
        if (old != null && old.getBorderWidth() > 0) {
            circle.setBorder(old.getBorderColor(), old.getBorderWidth());
        }
        load(imageView, url, defaultRes, circle, isAnima, null);
    }

    public static void loadFrescoTopRadiusImage(FrescoImageView imageView, String url, int defaultRes, int radius, boolean isAnima, Point size) {
        // The arguments are in the order top-left, top-right, bottom-right, bottom-left, so only
        // the top corners are rounded and the bottom ones stay square.
        load(imageView, url, defaultRes, RoundingParams.fromCornersRadii(radius, radius, 0, 0), isAnima, size);
    }

    private static void load(FrescoImageView imageView, String url, int defaultRes, RoundingParams rounding,
                             boolean isAnima, Point size) {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // A value of 0 means no resource, so the hierarchy keeps its earlier placeholder and
        // failure images.
        if (defaultRes != 0) {
            hierarchy.setPlaceholderImage(defaultRes, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(defaultRes, ScalingUtils.ScaleType.CENTER_CROP);
        }
        // With null, the previous rounding stays in place, so a view once loaded as a circle stays
        // round when it is later loaded through a plain overload.
        if (rounding != null) {
            hierarchy.setRoundingParams(rounding);
        }
        // A null or empty URL detaches the controller, so no earlier request stays bound to the
        // view; the hierarchy settings above still apply.
        if (TextUtils.isEmpty(url)) {
            imageView.setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (size != null) {
            // ResizeOptions asks Fresco to decode near size.x by size.y instead of at the full
            // source size.
            builder.setResizeOptions(new ResizeOptions(size.x, size.y));
        }
        // Passing the old controller lets Fresco reuse it instead of allocating a new one on each
        // call, which matters for views that are rebound often.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(isAnima)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }

    /** Loads a large image into the zoomable view, the placeholder first. */
    public static void loadBigImage(Context context, final SubsamplingScaleImageView imageView, String url, int defaultRes) {
        // The placeholder is set at once, so something shows while the network fetch runs.
        if (defaultRes != 0) {
            imageView.setImage(ImageSource.resource(defaultRes));
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // No ResizeOptions here, so the full-size decoded image is requested for the zoomable
        // view.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // Callbacks run on the UI thread through this executor, so the view can be updated
        // directly inside them.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    // The pipeline's bitmap is only valid during this callback, so an immutable
                    // copy (false) is given to the view to keep.
                    imageView.setImage(ImageSource.bitmap(bitmap.copy(bitmap.getConfig(), false)));
                }
            }

            // A failure is ignored, which leaves the placeholder on screen if one was set.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Bytes in Fresco's disk cache. Until Fresco has counted them (-1), the bytes of the files in its
     * directory, the default one that MyApplication keeps.
     */
    public static Long getDiskCacheSize() {
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if (size >= 0) return size;
        // A fresh default config is built only to learn the cache's directory path and name; its
        // other settings are not used.
        DiskCacheConfig config = DiskCacheConfig.newBuilder(MyApplication.getInstance()).build();
        return DataCleanManager.getFolderSize(new File(config.getBaseDirectoryPathSupplier().get(), config.getBaseDirectoryName()));
    }

    public static void clearDiskMemory() {
        // Clears Fresco's disk caches only; decoded and encoded images held in memory stay.
        Fresco.getImagePipeline().clearDiskCaches();
    }

    public static void clearMemory() {
        // Drops only the in-memory caches; files on disk are kept.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /** Drops the memory caches when the system asks the app to free memory. */
    public static void trimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN is 20, so 20 and higher levels such as 40 (background) or 80
        // (complete) clear memory, while the running levels 5, 10 and 15 keep the caches.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            clearMemory();
        }
    }
}
