/*
 * Binds Shop items into fixed-width cells that show the banner, name and per-person price, and
 * opens the shop's detail screen on tap. onBindViewHolder sizes the cell before BaseQuickAdapter's
 * own binding calls convert, which loads the image, fills the text and wires the click. The stored
 * Context supplies the screen width, the dp conversion and the activity launch.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.ScreenUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 同类其他商家
 */
public class SimilarShopAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

    private Context context;

    public SimilarShopAdapter(Context context, @LayoutRes int layoutResId, List<Shop> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Width is the screen width divided by 2.5 and truncated to an int, so two and a half
        // cells span the screen; on a 1080px screen each cell is 432px wide. It is reset on every
        // bind, before super, so a recycled view always carries this width.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams( (int) (ScreenUtils.getScreenWidth(context)/2.5f), ViewGroup.LayoutParams.WRAP_CONTENT));
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final Shop item) {
        FrescoHelper.loadFrescoImage((FrescoImageView)viewHolder.getView(R.id.iv_shop), item.getBanner(), R.drawable.default_load_pic, DensityUtils.dip2px(context, 2), false, new Point(500,500));
        viewHolder.setText(R.id.tv_name, item.getShop_name());
        // If getPer_capita() gives 58, this renders as ¥58/人均.
        viewHolder.setText(R.id.tv_other, "¥"+item.getPer_capita()+"/人均");

        // RxView.clicks sets the view's click listener, so a rebind replaces the previous item's
        // handler. throttleFirst drops further taps within one second, so a double tap opens the
        // detail screen only once.
        RxView.clicks(viewHolder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                        .toBundle();
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("shop_id", item.getShop_id());
                context.startActivity(intent, bundle);
            }
        });
    }
}
