/*
 * Binds Shop items into padded square cells with the logo, shop name and category name. Tapping a
 * cell opens the shop's detail screen with a slide-in animation.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.utils.DensityUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SpecialShopAdapter extends BaseQuickAdapter<Shop, BaseViewHolder>{

    private Context context;
    /**
     * Ten dp in pixels, computed once in the constructor and applied to all four sides of every
     * cell.
     */
    private int padding =0;
    public SpecialShopAdapter(Context context, @LayoutRes int layoutResId, List<Shop> data) {
        super(layoutResId, data);
        this.context = context;
        padding  = DensityUtils.dip2px(context, 10);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Shop item) {
        FrescoImageView imageView = (FrescoImageView) helper.getView(R.id.shop_img);
        helper.itemView.setPadding( padding, padding, padding, padding);
        // An aspect ratio of 1 keeps the logo square whatever the cell width.
        imageView.setAspectRatio(1);
        FrescoHelper.loadFrescoImage(imageView, item.getLogo(), R.drawable.default_load_pic, DensityUtils.dip2px(context, 2), false);
        helper.setText(R.id.tv_name, item.getShop_name());
        // tv_discount shows the category name, not a discount value.
        helper.setText(R.id.tv_discount, item.getCat_name());

        // Only the first tap per second is handled. The shop_id extra carries the shop's id, and
        // the bundle carries the slide_in_from_right enter and slide_out_no_anim exit animations.
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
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
