/*
 * Draws one "special" row of an outer list: a title, a "more" link and a horizontal strip of
 * banner images. The constructor builds the strip once, using a RecycledViewPool passed in from
 * outside so image cells can be shared between rows. refreshData then sets the title, points the
 * "more" tap at the special's more URL through JsToJumpUtil, and gives the special's images to the
 * inner ImageAdapter. That adapter sizes each cell so a little over two fit across the screen and
 * opens the image's own URL on tap.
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

public class HorizontalSmallSpecialBannerViewHolder extends BaseHolder<Special>{

    private RecyclerView recyclerView;
    private TextView textView,more;
    private ImageAdapter adapter;
    /**
     * Starts empty so ImageAdapter can be built in the constructor, before any special is bound.
     */
    private List<ImageBean> list=new ArrayList<>();
    private LinearLayoutManager layoutManager;

    public HorizontalSmallSpecialBannerViewHolder(int layoutResId, ViewGroup parent, int viewType, RecyclerView.RecycledViewPool recycledViewPool) {
        super(layoutResId, parent, viewType);
        layoutManager=new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.recycler_view_img);
        textView=(TextView)itemView.findViewById(R.id.tv_title);
        more=(TextView)itemView.findViewById(R.id.tv_more);
        recyclerView.setLayoutManager(layoutManager);
        // Every row built with the same pool can reuse the others' banner cells instead of
        // inflating new ones.
        recyclerView.setRecycledViewPool(recycledViewPool);
        adapter=new ImageAdapter(itemView.getContext(),R.layout.item_big_banner_img,list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);
        textView.setText(data.getSpec_name());
        // Throttled to one tap per second. The URL comes from the special captured in this call to
        // refreshData.
        RxView.clicks(more).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(data.getMore_url(),itemView.getContext(),"",false);
            }
        });
        // Replaces the strip's images with those of the current special, so a recycled row shows
        // only its new data.
        adapter.setNewData(data.getMulti_image());
    }

    public class ImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

        private List<ImageBean> beanList;
        private Context context;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context=context;
            beanList=data;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same type, 305. The shared pool stores views by type, so
            // all banner cells go into one bucket and can be swapped freely between rows.
            return 305;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            FrescoImageView imageView=(FrescoImageView)helper.getView(R.id.image_bigbanner);
            // Width is (screen width minus 36dp) divided by 2.2323. For example, a 1080px screen
            // at density 3 gives (1080-108)/2.2323 ≈ 435px, so two cells and part of a third are
            // visible.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(itemView.getContext())- DensityUtils.dip2px(itemView.getContext(), 36))/2.2323f), RecyclerView.LayoutParams.WRAP_CONTENT);
            // The first cell gets a 16dp left inset, middle cells a 10dp gap, and the last cell a
            // 10dp gap plus a 16dp right inset. With a single item, the first branch applies and
            // no right inset is added.
            if(helper.getLayoutPosition()==0){
                lp.setMargins(DensityUtils.dip2px(itemView.getContext(), 16),0,0,0);
            }else if(helper.getLayoutPosition()<getItemCount()-1){
                lp.setMargins(DensityUtils.dip2px(itemView.getContext(), 10),0,0,0);
            }else {
                lp.setMargins(DensityUtils.dip2px(itemView.getContext(), 10),0,DensityUtils.dip2px(itemView.getContext(), 16),0);
            }
            imageView.setLayoutParams(lp);
            // Sets the height from the width using a ratio of 1.7816, so every banner keeps the
            // same proportions whatever the screen width.
            imageView.setAspectRatio(1.7816f);
            FrescoHelper.loadFrescoImage(imageView,item.getImage(),R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(),2),false);
            RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the URL of this image, not the special's "more" URL.
                        JsToJumpUtil.JsTo(item.getUrl(),itemView.getContext(),"",false);
                }
            });
        }
    }
}
