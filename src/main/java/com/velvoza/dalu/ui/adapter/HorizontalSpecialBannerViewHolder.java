/*
 * Shows a Special's image list as a horizontally scrolling strip of banner images inside one row
 * of the main tab list. The constructor gives the inner RecyclerView a horizontal
 * LinearLayoutManager and the pool shared by the outer adapter, then attaches an ImageAdapter over
 * an empty list. refreshData replaces that list with the special's images. ImageAdapter sizes each
 * image from the screen width, sets margins by its position, loads it through FrescoHelper and
 * opens the item's URL on click.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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

public class HorizontalSpecialBannerViewHolder extends BaseHolder<Special> {
    /**
     * Starts empty, so the strip shows nothing until refreshData runs; setNewData then puts the
     * special's own list in the adapter in its place.
     */
    private List<ImageBean> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    public HorizontalSpecialBannerViewHolder(@LayoutRes int viewResId, ViewGroup parent, int viewType, RecyclerView.RecycledViewPool recycledViewPool) {
        super(viewResId, parent, viewType);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The pool is shared with the other nested lists of the main tab, so image views can be
        // reused across rows instead of inflated for each one.
        recyclerView.setRecycledViewPool(recycledViewPool);
        adapter = new ImageAdapter(parent.getContext(), R.layout.item_big_banner_img, data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(Special data, int position) {
        // The images are swapped in before the base holder's refreshData runs.
        adapter.setNewData(data.getMulti_image());
        super.refreshData(data, position);
    }

    public class ImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
        private Context context;
        private List<ImageBean> beanList;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context = context;
            this.beanList = data;
        }

        @Override
        public int getItemViewType(int position) {
            // Every image reports this one fixed type, so the shared pool files all of this
            // strip's views under that single number.
            return 0x12e;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            FrescoImageView imageView = helper.getView(R.id.image_bigbanner);
            // Width is (screen width minus dip2px(26)) divided by 1.388; for example, with a 1080
            // px screen and dip2px(26) giving 78, each image is (1080 - 78) / 1.388 ≈ 721 px wide,
            // so a little of the next image shows at the edge.
            RecyclerView.LayoutParams params1 = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 26)) / 1.388f), RecyclerView.LayoutParams.WRAP_CONTENT);
            // Margins by position: the first image gets 16 on the left, middle images 10 on the
            // left, and the last gets 10 left and 16 right. A strip with one image takes only the
            // first branch, so it gets no right margin.
            if (helper.getLayoutPosition() == 0) {
                params1.setMargins(DensityUtils.dip2px(itemView.getContext(), 16), 0, 0, 0);
            } else if (helper.getLayoutPosition() < getItemCount() - 1) {
                params1.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, 0, 0);
            } else {
                params1.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, DensityUtils.dip2px(itemView.getContext(), 16), 0);
            }
            imageView.setLayoutParams(params1);
            // Height follows from the width at 2.04 : 1, so the 721 px example is about 353 px
            // tall.
            imageView.setAspectRatio(2.04f);
            FrescoHelper.loadFrescoImage(imageView, item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);
            // throttleFirst lets only the first click in each one-second window through, so a
            // double tap opens the URL once.
            RxView.clicks(imageView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "", false);
                }
            });
        }
    }
}
