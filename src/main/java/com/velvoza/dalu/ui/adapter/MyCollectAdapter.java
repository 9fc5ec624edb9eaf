/*
 * Binds Shop records into rows showing a circular logo, the name, the per-person price with the
 * business area, and a booking label whose look depends on the shop's status. A status of 1 counts
 * as open. Any other value grays the label and blocks both click paths. Row taps open the shop
 * detail screen, and label taps start an order through OrderUtils; each is throttled to one tap
 * per second.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.ShopDetailActivity;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.view.Toasty;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MyCollectAdapter extends BaseQuickAdapter<Shop,BaseViewHolder> {
    private Context context;
    public MyCollectAdapter(Context context, @LayoutRes int layoutResId, List<Shop> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Shop item) {
        FrescoHelper.loadFrescoImageCircle((FrescoImageView) helper.getView(R.id.iv_shop), item.getLogo(),R.drawable.default_load_pic_circle,false);
        helper.setText(R.id.tv_name,item.getShop_name());
        // Builds text such as "¥80/人均  X" for a per-capita value of 80 and an area named X.
        helper.setText(R.id.tv_detail,"¥"+item.getPer_capita()+"/人均  "+item.getBizarea_name());
        TextView tvOrder=helper.getView(R.id.tv_order);
        if (item.getStatus()!=1){
            tvOrder.setText("已关闭");
            tvOrder.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
            // Clearing the drawable matters because holders are recycled: a row that last showed
            // an open shop would otherwise keep the order icon.
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else {
            tvOrder.setText("预订");
            tvOrder.setTextColor(ContextCompat.getColor(context, R.color.text_yellow));
            tvOrder.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_item_order,0,0,0);
        }
        // throttleFirst passes the first click and drops any others within the next second, so a
        // quick double tap opens only one detail screen.
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Status is read when the tap arrives, from the item bound to this row; a
                        // closed shop gets an error toast instead of navigation.
                        if (item.getStatus()!=1){
                            Toasty.error(context,"该商家已下架").show();
                        }else {
                            Bundle bundle= ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_from_right,R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, ShopDetailActivity.class);
                            // The detail screen receives the shop id together with pcat_id, cat_id
                            // and bizarea_id.
                            intent.putExtra("shop_id",item.getShop_id());
                            intent.putExtra("pcat_id",item.getPcat_id());
                            intent.putExtra("cat_id",item.getCat_id());
                            intent.putExtra("bizarea_id",item.getBizarea_id());
                            context.startActivity(intent,bundle);
                        }
                    }
                });

        RxView.clicks(tvOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A closed shop already shows a gray label; this check makes a tap on it
                        // do nothing rather than place an order.
                        if (item.getStatus()==1){
                            OrderUtils.order(context,item);
                        }
                    }
                });
    }
}
