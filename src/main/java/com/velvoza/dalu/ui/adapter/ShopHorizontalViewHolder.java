/*
 * Binds one Special as a titled section with a "more" link and a horizontal row of shop cards. The
 * constructor sets up the horizontal RecyclerView once, with the view pool passed in and an
 * ImageAdapter over an initially empty list. refreshData then swaps in the Special's shops with
 * setNewData. Tapping "more" or a card hands that item's URL to JsToJumpUtil.JsTo.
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
import com.velvoza.dalu.bean.Shop;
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

public class ShopHorizontalViewHolder extends BaseHolder<Special> {

    private TextView textView;
    private TextView more;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private List<Shop> list = new ArrayList<>();
    /**
     * Field initializers run after the super constructor, so itemView is already set when this
     * uses its context.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());

    public ShopHorizontalViewHolder(int layoutResource, ViewGroup parent, int model, RecyclerView.RecycledViewPool viewPool) {
        super(layoutResource, parent, model);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_img);
        textView = (TextView) itemView.findViewById(R.id.tv_title);
        more = (TextView) itemView.findViewById(R.id.tv_more);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecycledViewPool(viewPool);//自定viewholder复用池
        // Starts with an empty list. The real shops arrive later through setNewData in
        // refreshData.
        adapter = new ImageAdapter(itemView.getContext(), R.layout.item_special_shop, list);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void refreshData(final Special data, int index) {
        super.refreshData(data, index);

        textView.setText(data.getSpec_name());
        // Clicks are throttled to one per second. The listener reads the data passed to this bind,
        // so "more" opens the current Special's more_url.
        RxView.clicks(more)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        JsToJumpUtil.JsTo(data.getMore_url(), itemView.getContext(), "", false);
                    }
                });
        // Replaces the adapter's data with this Special's shops, so a recycled holder shows only
        // the new section's cards.
        adapter.setNewData(data.getShops());

    }

    public class ImageAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {
        private Context context;

        public ImageAdapter(Context context, @LayoutRes int layoutResId, List<Shop> data) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Every card reports the same view type, 206. The pool shared through
            // setRecycledViewPool keys recycled views by type, so all cards fall into that one
            // bucket.
            return 206;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Shop item) {
            FrescoImageView imageView = (FrescoImageView) helper.getView(R.id.shop_img);
            // Card width is the screen width minus 46dp, divided by 3.1981. For example, a 1080px
            // screen at density 3 gives (1080 - 138) / 3.1981 ≈ 294px per card.
            RecyclerView.LayoutParams imageParams = new RecyclerView.LayoutParams((int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 46)) / 3.1981f), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The first card gets a 16dp left margin, middle cards 10dp, and the last card 10dp
            // left plus 16dp right. A single card matches the first branch, so it only gets the
            // 16dp left margin.
            if (helper.getLayoutPosition() == 0) {
                imageParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 16), 0, 0, 0);
            } else if (helper.getLayoutPosition() < getItemCount() - 1) {
                imageParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, 0, 0);
            } else {
                imageParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 10), 0, DensityUtils.dip2px(itemView.getContext(), 16), 0);
            }

            helper.itemView.setLayoutParams(imageParams);
            // An aspect ratio of 1 makes the logo square at the computed width.
            imageView.setAspectRatio(1f);
            // Passes the placeholder and a 2dp value to the loader along with the logo URL.
            FrescoHelper.loadFrescoImage(imageView, item.getLogo(), R.drawable.default_load_pic, DensityUtils.dip2px(itemView.getContext(), 2), false);

            helper.setText(R.id.tv_name, item.getShop_name());
            helper.setText(R.id.tv_discount, item.getCat_name());
            RxView.clicks(helper.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            JsToJumpUtil.JsTo(item.getUrl(), itemView.getContext(), "", false);
                        }
                    });
        }
    }

}
