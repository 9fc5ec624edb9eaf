/*
 * Static helpers that share no state except the external-storage folder path, which is built once
 * when the class loads. encodeStr and decodeStr are a matched pair: Java serialization wrapped in
 * Base64 text, so an object can be kept as a string, and decodeStr reads only that format back.
 * compareAppVersion walks two dotted versions part by part, and parse turns each part into a
 * number. The remaining helpers act directly on the context or views passed in.
 */
package com.velvoza.dalu.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.velvoza.dalu.view.frescotextview.DraweeSpanStringBuilder;
import com.velvoza.dalu.view.frescotextview.SimpleDraweeSpanTextView;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * App-wide helpers: whether the app runs, objects to and from Base64 text (the stored user), version
 * comparison, the storage folder, saving an image to the gallery, icon-led texts and a fixed app bar.
 */
public class AppUtil {
    /** The app's folder on external storage. */
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dalu/";

    /** True when one of the app's tasks has an activity running. */
    public static boolean isRun(Context context) {
        // Up to 100 running tasks are checked; a task counts as the app's if either its top or its
        // base activity belongs to this package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            ComponentName top = info.topActivity;
            ComponentName base = info.baseActivity;
            // Both ends are tested, and each is null-checked, so a task that began in this app but
            // now shows another app's screen still counts.
            if ((top != null && top.getPackageName().equals(context.getPackageName()))
                    || (base != null && base.getPackageName().equals(context.getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSDCard() {
        // Only the read-write mounted state passes; a card mounted read-only reports a different
        // state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The object, serialized, as Base64 text. */
    public static String encodeStr(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        // Closing before toByteArray flushes the stream's buffered block data; read earlier, the
        // bytes could be incomplete.
        oos.close();
        return new String(Base64.encodeBase64(bos.toByteArray()));
    }

    /** The object that {@link #encodeStr} wrote. */
    @SuppressWarnings("unchecked")
    public static <T> T decodeStr(String text) throws IOException {
        // Base64 output is plain ASCII, so the platform charset in getBytes does not change it.
        // The cast to T is unchecked, so a wrong type fails only where the caller assigns the
        // result.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(text.getBytes())));
        try {
            return (T) ois.readObject();
        } catch (ClassNotFoundException e) {
            // A class missing at read time is rethrown as IOException, so callers handle one
            // exception type.
            throw new IOException(e);
        } finally {
            ois.close();
        }
    }

    /** True when newVersion ("1.2.10") is later than oldVersion. */
    public static boolean compareAppVersion(String oldVersion, String newVersion) {
        // The dot is escaped because split takes a regular expression.
        String[] o = oldVersion.split("\\.");
        String[] n = newVersion.split("\\.");
        // A shorter version is padded with zeros, so "1.2" vs "1.2.10" compares 0 with 10 and
        // gives true. "1.10" vs "1.9" gives false because parts compare as numbers, not text.
        // Equal versions give false.
        for (int i = 0; i < Math.max(o.length, n.length); i++) {
            int a = i < o.length ? parse(o[i]) : 0;
            int b = i < n.length ? parse(n[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" counts as 3. A part with no digits, or
            // one too large for an int, makes parseInt throw and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds the image file to the gallery. */
    public static void saveImageToGallery(Context context, File file) {
        try {
            // If the file is missing, the error is only logged, and the scan broadcast below is
            // still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan request asks the media scanner to index the file at its own path, as well as
        // the copy insertImage made.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Shows the text led by the icon at iconUrl, size pixels square. */
    public static void updateText(Context context, SimpleDraweeSpanTextView textView, String text, String iconUrl, int size) {
        DraweeSpanStringBuilder builder = new DraweeSpanStringBuilder(text);
        DraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(iconUrl == null ? "" : iconUrl))
                .build();
        builder.setImageSpan(context, hierarchy, controller, 0, size, size, false, DraweeSpanStringBuilder.ALIGN_CENTER);
        textView.setDraweeSpanStringBuilder(builder);
    }

    /** Lets the app bar scroll away with its content, or keeps it fixed (forbid = true). */
    public static void forbidAppBarScroll(AppBarLayout appBarLayout, final boolean forbid) {
        // With no layout params nothing changes; a missing behavior is created so the drag
        // callback has somewhere to live.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
            params.setBehavior(behavior);
        }
        // Each call replaces the previous callback, and forbid is captured per call; a false
        // canDrag stops the user from dragging the bar itself.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return !forbid;
            }
        });
    }
}
