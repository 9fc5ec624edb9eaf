/*
 * Shows one titled section whose banner images are stacked top to bottom in a nested vertical
 * RecyclerView fed by ImageAdapter. refreshData sets the title, wires the throttled "more" label
 * to the Special's more_url, and replaces the image list. The nested list takes its cells from a
 * RecycledViewPool the caller supplies. Each image opens its own URL through JsToJumpUtil.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BigBannerVerticalViewHolder extends BaseHolder<Special> {

    /**
     * Starts empty; setNewData in refreshData fills it with the Special's images.
     */
    private List<ImageBean> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView textView, more;
    private ImageAdapter adapter;

    public BigBannerVerticalViewHolder(int resId, ViewGroup parent, int itemViewType, RecyclerView.RecycledViewPool pool) {
        super(resId, parent, itemViewType);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        // Vertical orientation is the only layout difference from the horizontal banner, apart
        // from the cell layout and view type.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);
        recyclerView.setLayoutManager(layoutManager);
        // Cells are reused through the caller's pool, keyed by the view type returned below.
        recyclerView.setRecycledViewPool(pool);
        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_big_banner_vertical_image, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData(final Special data, int position) {
        super.refreshData(data, position);
        textView.setText(data.getSpec_name());
        // The first click passes, and further clicks within one second are dropped.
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

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<ImageBean> data) {
            super(layoutResId, data);
            this.context = context;
        }

        /**
         * Every data cell reports the fixed type 203. This differs from the horizontal banner's
         * 202, so the two image layouts never trade cells in a shared pool.
         */
        @Override
        protected int getDefItemViewType(int position) {
            return 200 + 3;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageBean item) {
            final FrescoImageView imageView = helper.getView(R.id.imageVertical);
            // Unlike the horizontal cells, no width or margins are set here, so the width comes
            // from the item layout and the height from this fixed ratio.
            imageView.setAspectRatio(3.962f);
            FrescoHelper.loadFrescoImage(imageView, item.getImage(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);
            // The image click is throttled to one per second and opens the image's URL.
            RxView.clicks(imageView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "", false);
                }
            });

        }
    }
}
