/*
 * Binds membership products to rows showing title and price, and sends each click to a place
 * chosen by the product type. "vip" opens BuyVipActivity with the product, "change" opens the swap
 * URL from SPUtils through JsToJumpUtil, and any other type depends on the saved user's vip_type.
 * Clicks are throttled to one per second.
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
import com.velvoza.dalu.bean.MemberProduct;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.ui.activity.BuyVipActivity;
import com.velvoza.dalu.ui.activity.VipInviteCodeActivity;
import com.velvoza.dalu.utils.SPUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MemberProductAdapter extends BaseQuickAdapter<MemberProduct, BaseViewHolder> {
    private Context context;

    public MemberProductAdapter(Context context, @LayoutRes int layoutResId, List<MemberProduct> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberProduct item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // A fee of exactly 0 shows "Free"; any other value is shown as "¥" joined with the fee as
        // returned, with no formatting.
        if (item.getTotal_fee() == 0) {
            helper.setText(R.id.tv_price, "Free");
        } else {
            helper.setText(R.id.tv_price, "¥" + item.getTotal_fee());
        }
        RxView.clicks(helper.itemView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // getType() must not be null here, since equals is called on it.
                if (item.getType().equals("vip")) {//支付
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(context, BuyVipActivity.class);
                    // The whole product goes to the next screen as an extra under "product".
                    intent.putExtra("product", item);
                    context.startActivity(intent, bundle);
                } else if (item.getType().equals("change")) {//兑换会员
                    JsToJumpUtil.JsTo(SPUtils.getLinkWap(context).getVip_swap_url(), context, "兑换会员", false);
                } else {//升级
                    // With no saved user, a click on an upgrade product does nothing.
                    User user = SPUtils.getUser(context);
                    if (user != null) {
                        // vip_type 3 opens the lifetime-member page in the web view; any other
                        // vip_type opens VipInviteCodeActivity with the product.
                        if (user.getVip_type() == 3) {//终身会员
                            JsToJumpUtil.JsTo(SPUtils.getLinkWap(context).getLgvip_url(), context, "终身会员", false);
                        } else {
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(context, VipInviteCodeActivity.class);
                            intent.putExtra("product", item);
                            context.startActivity(intent, bundle);
                        }
                    }
                }
            }
        });
    }
}
