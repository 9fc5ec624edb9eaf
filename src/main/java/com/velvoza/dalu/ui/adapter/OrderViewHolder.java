/*
 * Binds one order (TradeInfo) into a list row: shop logo, name and address, an optional
 * reservation block, a status label, a step indicator and a row of action buttons. Views are found
 * once in the constructor and reused on every bind, so refreshData sets each view's text or
 * visibility again for the cases it handles. The trade type picks the status label and the trade
 * status then picks which of pay, again, invite and cancel show and whether the indicator sits at
 * step 2 or 3. Each bind also subscribes throttled clicks that open detail, invite, cancel or pay
 * screens with the trade id, or re-order through OrderUtils.
 */
package com.velvoza.dalu.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.ui.activity.CancelOrderActivity;
import com.velvoza.dalu.ui.activity.InvitationStyleActivity;
import com.velvoza.dalu.ui.activity.OrderDetailActivity;
import com.velvoza.dalu.ui.activity.PayOrderActivity;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.view.stepview.HorizontalStepsViewIndicator;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 订单viewholder
 */
public class OrderViewHolder extends BaseHolder<TradeInfo>
{

    /**
     * Step indicator is set to 2 while an order is waiting or accepted and to 3 once it is booked,
     * cancelled, failed or abandoned.
     */
    private HorizontalStepsViewIndicator stepView;
    private FrescoImageView            imgShop;
    private TextView                   name, address, info, result;
    private LinearLayout               llInfo, llResult, llContent;
    private TextView                   cancel, again, invite, status, pay;

    /**
     * The layout behind resId must contain every id looked up here; an id it lacks leaves that
     * field null.
     */
    public OrderViewHolder(int resId, ViewGroup parent, int type) {
        super(resId, parent, type);
        stepView = (HorizontalStepsViewIndicator) itemView.findViewById(R.id.steps_indicator);
        imgShop = (FrescoImageView) itemView.findViewById(R.id.iv_shop);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        address = (TextView) itemView.findViewById(R.id.tv_address);
        info = (TextView) itemView.findViewById(R.id.tv_info);
        result = (TextView) itemView.findViewById(R.id.tv_result);
        llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
        llResult = (LinearLayout) itemView.findViewById(R.id.ll_result);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        cancel = (TextView) itemView.findViewById(R.id.tv_order_cancel);
        again = (TextView) itemView.findViewById(R.id.tv_order_again);
        invite = (TextView) itemView.findViewById(R.id.tv_tell_friend);
        status = (TextView) itemView.findViewById(R.id.tv_status);
        pay = (TextView) itemView.findViewById(R.id.tv_pay_order);

    }

    @Override
    public void refreshData(final TradeInfo data, int position) {
        super.refreshData(data, position);
        // With no shop, the logo falls back to the default image and the name and address are cleared.
        if (data.getShop()!=null){
            FrescoHelper.loadFrescoImageCircle(imgShop, data.getShop().getLogo(), R.drawable.default_load_pic_circle, false);
            name.setText(data.getShop().getShop_name());
            address.setText(data.getShop().getArea_addr());
        } else {
            FrescoHelper.loadFrescoImageCircle(imgShop, "res://com.velvoza.dalu/" + R.drawable.default_load_pic_circle, R.drawable.default_load_pic_circle, true);
            name.setText("");
            address.setText("");
        }

        // The content block hides only when both the time text and the result are empty; with time
        // text "Fri 18:00" and no result, the block and the info row show and the result row
        // hides.
        if (TextUtils.isEmpty(data.getRes_timetxt()) && TextUtils.isEmpty(data.getRes_result())) {
            llContent.setVisibility(View.GONE);
        } else {
            llContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getRes_timetxt())) {
                llInfo.setVisibility(View.VISIBLE);
                // Joins people count, time text and environment with single spaces; a null
                // reference in any of them is written out as the text "null" by string
                // concatenation.
                info.setText(data.getRes_num() + " " + data.getRes_timetxt() + " " + data.getRes_env());
            } else {
                llInfo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getRes_result())) {
                llResult.setVisibility(View.VISIBLE);
                result.setText(data.getRes_result());
            } else {
                llResult.setVisibility(View.GONE);
            }
        }

        // Type 1 is merchant handling and type 2 customer-service handling; any other type leaves
        // the label, buttons and step indicator untouched.
        switch (data.getTrade_type())
        {
            case 1:     //商家处理
                status.setText("商家处理");
                switch (data.getTrade_status()) {
                    case 1://等待处理
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.VISIBLE);
                        // Waiting (1) and accepted (2) offer only cancel at step 2; booked (3)
                        // offers pay and invite at step 3; cancelled, failed or abandoned offer
                        // only again at step 3.
                        stepView.setStepNum(2);
                        break;
                    case 2://商家接受
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.VISIBLE);
                        stepView.setStepNum(2);
                        break;
                    case 3://预订成功
                        pay.setVisibility(View.VISIBLE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.VISIBLE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                    case 4://商家取消
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.VISIBLE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                    // Failed (5) and abandoned (7) fall through to one shared branch.
                    case 5://订单失败
                    case 7://放弃
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.VISIBLE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                }
                break;
            case 2:     //客服处理
                status.setText("客服处理");
                switch (data.getTrade_status()) {
                    case 1://等待处理
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.VISIBLE);
                        // Runs after the shop block above, so this fixed logo and the in-progress
                        // name replace whatever the shop set, while the address keeps the shop's
                        // value.
                        FrescoHelper.loadFrescoImageCircle(imgShop, "res://com.velvoza.dalu/2130903105", R.drawable.default_load_pic_circle, true);
                        name.setText("客服处理中...");
                        stepView.setStepNum(2);
                        break;
                    case 2://客服接受
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.VISIBLE);
                        stepView.setStepNum(2);
                        break;
                    case 3://预订成功
                        pay.setVisibility(View.VISIBLE);
                        again.setVisibility(View.GONE);
                        invite.setVisibility(View.VISIBLE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                    case 4://客服取消
                        pay.setVisibility(View.GONE);
                        // Re-ordering is offered only when a shop with a non-zero id is attached,
                        // because the again button hands that shop to OrderUtils.order.
                        if (data.getShop()!=null && data.getShop().getShop_id()!=0){
                            again.setVisibility(View.VISIBLE);
                        }else {
                            again.setVisibility(View.GONE);
                        }

                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.GONE);
                        // Overwrites the shop logo and name so the row reads as cancelled.
                        FrescoHelper.loadFrescoImageCircle(imgShop, "res://com.velvoza.dalu/2130903105", R.drawable.default_load_pic_circle, true);
                        name.setText("订单已取消");
                        stepView.setStepNum(3);
                        break;
                    case 5://订单失败
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.VISIBLE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                    case 7://放弃
                        pay.setVisibility(View.GONE);
                        again.setVisibility(View.VISIBLE);
                        invite.setVisibility(View.GONE);
                        cancel.setVisibility(View.GONE);
                        stepView.setStepNum(3);
                        break;
                }
                break;
        }


        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // opens one screen; the handler captures this bind's data.
        RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid) {

                // Detail, invite and cancel screens slide in from the right; pay below slides in
                // from the bottom.
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(invite.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();


                Intent intent = new Intent(invite.getContext(), OrderDetailActivity.class);
                // Each screen opened from this row gets the order under the extra key "trade_id".
                intent.putExtra("trade_id", data.getTrade_id());
                itemView.getContext().startActivity(intent, options);
            }
        });

        RxView.clicks(invite).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(invite.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();


                Intent intent = new Intent(invite.getContext(), InvitationStyleActivity.class);
                intent.putExtra("trade_id", data.getTrade_id());
                invite.getContext().startActivity(intent, options);
            }
        });

        RxView.clicks(again).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                // Passes the row's shop, which may be null in branches that skip the shop check.
                OrderUtils.order(again.getContext(), data.getShop());
            }
        });

        RxView.clicks(cancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(cancel.getContext(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();


                Intent intent = new Intent(cancel.getContext(), CancelOrderActivity.class);
                intent.putExtra("trade_id", data.getTrade_id());
                cancel.getContext().startActivity(intent, options);
            }
        });

        RxView.clicks(pay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>()
        {
            @Override
            public void call(Void aVoid)
            {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(pay.getContext(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();

                Intent intent = new Intent(pay.getContext(), PayOrderActivity.class);
                intent.putExtra("trade_id",data.getTrade_id());
                pay.getContext().startActivity(intent, options);
            }
        });

    }
}
