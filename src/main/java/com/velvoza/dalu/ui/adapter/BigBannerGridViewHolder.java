/*
 * Shows a special's multi_image list as a two-column grid inside one row. Each tapped image opens
 * its own URL through JsToJumpUtil.JsTo. The constructor wires a vertical GridLayoutManager, a
 * caller-supplied shared view pool and an ImageAdapter over an empty list. refreshData only swaps
 * in the new image list.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BigBannerGridViewHolder extends BaseHolder<Special> {

    private RecyclerView recyclerView;
    private ImageAdapter adapter;

    private List<ImageBean> list = new ArrayList<>();
    /**
     * Built in a field initializer, which runs after the super constructor has inflated itemView,
     * so its context is available. The constructor then sets vertical orientation.
     */
    private GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);

    public BigBannerGridViewHolder(int viewId, ViewGroup parent, int viewType, RecyclerView.RecycledViewPool recycledViewPool) {
        super(viewId, parent, viewType);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        recyclerView.setLayoutManager(layoutManager);
        // The pool comes from the caller so grid item views can be reused across holders. The
        // adapter's constant view type 201 keys those views.
        recyclerView.setRecycledViewPool(recycledViewPool);
        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_grid_special, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(Special data, int position) {
        super.refreshData(data, position);
        // Replaces the whole image list on every bind. The initial empty list is only shown before
        // the first bind.
        adapter.setNewData(data.getMulti_image());
    }

    /**
     * Inner class, so convert can reach the enclosing holder's itemView. It sets each grid image's
     * ratio, loads it and binds its click.
     */
    public class ImageAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

        private Context context;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // All positions use type 201, so grid items form one kind of view in the shared pool,
            // distinct from the 202 strip items in BannerHorizontalSpecialViewHolder.
            return 201;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            FrescoImageView imageView = helper.getView(R.id.image_grid);
            // Reapplied on each bind because item views are recycled through the pool.
            imageView.setAspectRatio(3.0175f);
            // Context comes from the enclosing holder's itemView rather than this adapter's
            // context field. Both come from the same view, since the constructor is given
            // itemView.getContext().
            FrescoHelper.loadFrescoImage(imageView,
                    item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);

            // Each bind adds a throttled subscription tied to the current image, so a tap opens
            // that image's URL.
            RxView.clicks(imageView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            JsToJumpUtil.JsTo(item.getUrl(),itemView.getContext(),"",false);
                        }
                    });
        }
    }

}
