/*
 * Shows one titled section whose images scroll sideways. The holder binds a Special's name, wires
 * its "more" label, and hands the Special's image list to a nested ImageAdapter inside a
 * horizontal RecyclerView. That nested list takes its cells from a RecycledViewPool the caller
 * supplies. Taps on the label and on each image are throttled and passed to JsToJumpUtil with the
 * target URL.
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

public class BigBannerHorizontalViewHolder extends BaseHolder<Special> {

    /**
     * Starts empty; refreshData swaps in the Special's images with setNewData, so nothing shows
     * until the first bind.
     */
    private List<ImageBean> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView textView, more;
    private ImageAdapter adapter;

    public BigBannerHorizontalViewHolder(int resId, ViewGroup parent, int itemViewType, RecyclerView.RecycledViewPool pool) {
        super(resId, parent, itemViewType);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);
        recyclerView.setLayoutManager(layoutManager);
        // The pool is shared with other nested lists, and RecyclerView matches pooled cells by
        // view type (see getItemViewType below).
        recyclerView.setRecycledViewPool(pool);
        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_big_banner_img, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);
        textView.setText(data.getSpec_name());
        // throttleFirst lets the first click through and drops any more within the next second, so
        // a quick double tap opens the target once.
        RxView.clicks(more).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(data.getMore_url(), itemView.getContext(), "", false);
            }
        });
        adapter.setNewData(data.getMulti_image());
    }

    public class ImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
        private Context context;
        private List<ImageBean> beanList;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context = context;
            this.beanList = data;
        }


        /**
         * Every image cell reports the fixed type 202, so pooled cells are only reused for this
         * type. This keeps them apart from the 203 that the vertical banner's images use.
         */
        @Override
        public int getItemViewType(int position) {
            return 200 + 2;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            final FrescoImageView imageView = helper.getView(R.id.image_bigbanner);
            // Cell width is (screen width − 36dp) / 2.229, and height wraps. For example, a 1080px
            // screen at density 3 gives (1080 − 108) / 2.229 ≈ 436px.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 18 + 18)) / 2.229f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first cell gets a 16dp left margin, middle cells 10dp, and the last cell 10dp
            // left plus 16dp right. With only one image, position 0 takes the first branch, so it
            // gets no right margin.
            if (helper.getLayoutPosition() == 0) {
                params.setMargins(DensityUtils.dip2px(itemView.getContext(), 16), 0, 0, 0);
            } else if (helper.getLayoutPosition() < getItemCount() - 1) {
                params.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, 0, 0);
            } else {
                params.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, DensityUtils.dip2px(itemView.getContext(), 16), 0);
            }
            imageView.setLayoutParams(params);
            // Height follows from this fixed ratio together with the width set above.
            imageView.setAspectRatio(0.70455f);
            FrescoHelper.loadFrescoImage(imageView, item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);
            // Each image click is throttled to one per second and opens the image's own URL, not
            // the section's more_url.
            RxView.clicks(imageView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "", false);
                }
            });

        }
    }
}
