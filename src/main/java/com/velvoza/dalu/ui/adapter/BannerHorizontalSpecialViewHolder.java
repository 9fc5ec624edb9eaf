/*
 * Binds one "special" section: a title, a "more" link, a banner image and a horizontal strip of
 * smaller images. Every click goes through JsToJumpUtil.JsTo with a URL from the data, throttled
 * to one per second. The constructor wires a horizontal RecyclerView to a caller-supplied shared
 * view pool and an ImageAdapter over an empty list. refreshData then swaps in the special's
 * multi_image list and rebinds the title, banner and click handlers.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.ImageBean;
import com.velvoza.dalu.bean.Special;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BannerHorizontalSpecialViewHolder extends BaseHolder<Special> {

    private RecyclerView recyclerView;
    private TextView more;
    private TextView textView;
    private FrescoImageView imageView;

    private ImageAdapter adapter;

    private List<ImageBean> list = new ArrayList<>();
    /**
     * Field initializers run right after the super constructor has inflated the layout, so
     * itemView is already available here. The orientation is set in the constructor body.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());

    public BannerHorizontalSpecialViewHolder(int viewId, ViewGroup parent
            , int viewType, RecyclerView.RecycledViewPool recycledViewPool) {
        super(viewId, parent, viewType);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        imageView = (FrescoImageView) itemView.findViewById(R.id.banner_img);

        recyclerView.setLayoutManager(layoutManager);

        // The pool is passed in from outside so several holders can reuse the strip's item views.
        // Those views are keyed by the fixed view type that ImageAdapter returns.
        recyclerView.setRecycledViewPool(recycledViewPool);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);
        // The adapter starts on an empty list. Real content only arrives through setNewData in
        // refreshData.
        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_big_banner_img, list);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);
        textView.setText(data.getSpec_name());

        // Called on every bind, so each bind adds another subscription on the same view. The
        // handler captures the current data, so it opens that special's more_url.
        RxView.clicks(more)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        JsToJumpUtil.JsTo(data.getMore_url(), itemView.getContext(), "", false);
                    }
                });


        FrescoHelper.loadFrescoImage(imageView,
                data.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);

        // setNewData replaces the adapter's list with the special's images and refreshes the
        // strip.
        adapter.setNewData(data.getMulti_image());

        RxView.clicks(imageView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        JsToJumpUtil.JsTo(data.getUrl(), itemView.getContext(), "", false);
                    }
                });


    }

    /**
     * Inner class, so it can use the enclosing holder's members. It lays out the strip's images
     * with per-position margins and opens each image's URL on click.
     */
    public class ImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

        private Context context;
        private List<ImageBean> beanList;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context = context;
            beanList = data;
        }

        /**
         * Every position reports type 202, so all strip items share one kind of view in the shared
         * pool. This differs from the 201 used by BigBannerGridViewHolder's adapter, so the two
         * adapters' item views stay apart if they share one pool.
         */
        @Override
        public int getItemViewType(int position) {
            return 202;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            FrescoImageView imageView = helper.getView(R.id.image_bigbanner);

            // Sizes items so about 3.2 fit across the screen and the next one peeks in. For
            // example, 1080 px at density 3 gives 46dp = 138 px, and (1080 - 138) / 3.2 = 294.375,
            // which truncates to 294 px.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(context)
                    - DensityUtils.dip2px(context, 46)) / 3.2f), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first item gets a 16dp left inset, middle items get a 10dp gap, and the last
            // item also gets a 16dp right inset. A single-item list matches the first branch only,
            // so it gets no right inset.
            if (helper.getLayoutPosition() == 0) {
                layoutParams.setMargins(DensityUtils.dip2px(context, 16), 0, 0, 0);
            } else if (helper.getLayoutPosition() < getItemCount() - 1) {
                layoutParams.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
            } else {
                layoutParams.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 16), 0);
            }


            imageView.setLayoutParams(layoutParams);
            imageView.setAspectRatio(0.75f);

            FrescoHelper.loadFrescoImage(imageView,
                    item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(context, 2), false);


            // Each image opens its own URL, with the same one-second throttle as the section's
            // other clicks.
            RxView.clicks(imageView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            JsToJumpUtil.JsTo(item.getUrl(), context, "", false);
                        }
                    });
        }

    }
}
