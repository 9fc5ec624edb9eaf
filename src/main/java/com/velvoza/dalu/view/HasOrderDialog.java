/*
 * A dialog built in code that shows a line about a reservation in progress, with the shop name and
 * reservation time added when present. It has a button to view the order, shown only when the
 * status has a URL, and a button to go on booking. Viewing goes through cancel(), which sets the
 * cancelled flag, while going on uses dismiss(). The wrapped dismiss listener checks that flag, so
 * it runs only when the user goes on.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoza.dalu.bean.OrderStatus;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;

/**
 * Tells the user an open reservation exists (v2/trade/order/detect status 1) before a new one: it can
 * be looked at, or the booking goes on when the dialog is dismissed.
 */
public class HasOrderDialog extends Dialog {

    public interface onDismissListener {
        void onEvent();
    }

    public HasOrderDialog(final Context context, final OrderStatus status) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        // The message starts with the in-progress notice; the shop name follows a colon and the
        // time goes on a new line, each only if it is non-empty.
        StringBuilder text = new StringBuilder("您已有一个进行中的预订");
        if (!TextUtils.isEmpty(status.getShop_name())) {
            text.append("：").append(status.getShop_name());
        }
        if (!TextUtils.isEmpty(status.getRes_time())) {
            text.append("\n").append(status.getRes_time());
        }
        message.setText(text);
        root.addView(message);
        Button look = new Button(context);
        look.setText("查看订单");
        look.setVisibility(TextUtils.isEmpty(status.getUrl()) ? View.GONE : View.VISIBLE);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity here, because of the cast.
                JsToJumpUtil.JsTo(status.getUrl(), (Activity) context, "", false);
                cancel();
            }
        });
        root.addView(look);
        Button goOn = new Button(context);
        goOn.setText("继续预订");
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(goOn);
        setContentView(root);
    }

    private boolean cancelled;

    @Override
    public void cancel() {
        // The flag is set before super.cancel(), because cancelling also dismisses the dialog and
        // the dismiss listener must already see it. Back presses and outside touches also cancel a
        // Dialog, so they do not count as going on either.
        cancelled = true;
        super.cancel();
    }

    /** Called when the user goes on with the booking (not when the order is looked at). */
    public void setOnDismissListener(final onDismissListener listener) {
        // This overload takes a different listener type and does not override Dialog's own method;
        // it installs a wrapper on it.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!cancelled && listener != null) {
                    listener.onEvent();
                }
            }
        });
    }
}
