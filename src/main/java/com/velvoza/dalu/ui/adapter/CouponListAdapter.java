/*
 * Shows each coupon's display text, name, rule and usage tip. When the adapter's type is 1, the
 * detail background and the name text are drawn gray.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Coupon;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<Coupon,BaseViewHolder>{

    private Context context;
    /**
     * Only the value 1 changes how rows look; any other value keeps the layout's own colours.
     */
    private int type;

    public CouponListAdapter(Context context, @LayoutRes int layoutResId, List<Coupon> data,int type) {
        super(layoutResId, data);
        this.context=context;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        // The gray is set but never reset. This holds together because type is fixed for the whole
        // adapter, so every row gets the same treatment.
        if(type==1){
            helper.setBackgroundColor(R.id.tv_detail, ActivityCompat.getColor(context,R.color.gray));
            helper.setTextColor(R.id.tv_name,ActivityCompat.getColor(context,R.color.gray));
        }
        helper.setText(R.id.tv_detail,item.getShowtxt());
        helper.setText(R.id.tv_name,item.getCoupon_name());
        helper.setText(R.id.tv_rule,item.getRuletxt());
        helper.setText(R.id.tv_method,item.getTiptxt());
    }
}
