/*
 * Lists coupons to pick one. The coupon whose id equals the id given to the constructor shows the
 * selected mark; usable coupons are drawn in accent and black, unusable ones in gray. Tapping an
 * unusable coupon shows an error toast. Tapping a usable one returns it to the calling activity
 * and closes that activity.
 */
package com.velvoza.dalu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class UsableCouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    private Context context;
    /**
     * This is the coupon id to mark as selected. It is compared with getCou_id() on each bind, so
     * no row is marked if no coupon has this id.
     */
    private int id;

    public UsableCouponAdapter(Context context, @LayoutRes int layoutResId, List<Coupon> data, int id) {
        super(layoutResId, data);
        this.context = context;
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Coupon item) {

        // Both branches set visibility, so a recycled row never keeps the mark from an earlier
        // coupon.
        if(item.getCou_id() == id){
            helper.setVisible(R.id.iv_select, true);
        }else{
            helper.setVisible(R.id.iv_select, false);
        }
        // Colors are set in both branches for the same reason; otherwise a recycled row would keep
        // the previous coupon's colors.
        if(AbStrUtil.toBoolean(item.getUsable_flag())){
            helper.setBackgroundColor(R.id.tv_detail, ActivityCompat.getColor(context, R.color.colorAccent));
            helper.setTextColor(R.id.tv_name, ActivityCompat.getColor(context, R.color.text_black));
        }else{
            helper.setBackgroundColor(R.id.tv_detail, ActivityCompat.getColor(context, R.color.gray));
            helper.setTextColor(R.id.tv_name, ActivityCompat.getColor(context, R.color.text_gray));
        }
        helper.setText(R.id.tv_detail, item.getShowtxt());
        helper.setText(R.id.tv_name, item.getCoupon_name());
        helper.setText(R.id.tv_rule, item.getRuletxt());
        helper.setText(R.id.tv_method, item.getTiptxt());
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Usability is checked again at tap time, from the same flag that chose the
                // colors.
                if(!AbStrUtil.toBoolean(item.getUsable_flag())){
                    Toasty.error(context, "此张优惠券不可用").show();
                }else{
                    Intent intent = new Intent();
                    // Coupon must be Serializable or Parcelable to travel as an extra. It is
                    // returned with Activity.RESULT_OK, and the context must be
                    // the RxAppCompatActivity that was started for a result.
                    intent.putExtra("coupon", item);
                    ((RxAppCompatActivity)context).setResult(Activity.RESULT_OK, intent);
                    ((RxAppCompatActivity)context).finish();
                }
            }
        });
    }
}
