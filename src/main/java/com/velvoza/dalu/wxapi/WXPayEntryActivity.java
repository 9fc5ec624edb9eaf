/*
 * Receives WeChat payment results and shows them on a result screen. onCreate creates the SDK API
 * and hands it the launching intent, and onNewIntent does the same for later intents. The SDK then
 * calls onResp, which shows success, failure or cancellation. On success it posts EventBus events,
 * picking the message and any order refresh from the app's current pay type. The layout and
 * toolbar are set up through hooks overridden from BaseActivity.
 */
package com.velvoza.dalu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.ui.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @BindView(R.id.toolbar)
    Toolbar         toolbar;
    @BindView(R.id.btnRight)
    Button          btnRight;
    @BindView(R.id.img_status)
    ImageView       imgStatus;
    @BindView(R.id.tv_result)
    TextView        tvResult;

    private IWXAPI  api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must use the same app ID that registration uses.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Parses the payment result from the intent and calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.wxpay_result);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initToolBar() {
        // The right-hand button reads "完成" and closes the screen.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("完成");
        RxToolbar.titleRes(toolbar).call(R.string.pay_result);
        RxView.clicks(btnRight).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result intent.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Pay types 1 to 4 pick the success text; any other value falls to the generic message.
        int payType = MyApplication.getInstance().getPayType();
        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {
            // Error code 0 is success, -1 is failure and -2 is user cancel; any other code leaves
            // the screen unchanged.
            switch (resp.errCode) {
                case 0:
                    // 支付完成，以EVENTBUS通知
                    EventBus.getDefault().post(new PayWithdrawEvent());
                    imgStatus.setImageResource(R.mipmap.pay_success);
                    switch (payType) {
                        case 1: // 充值
                            tvResult.setText("充值成功");
                            break;
                        case 2: // 会员购买
                            tvResult.setText("会员购买成功");
                            break;
                        // Types 3 and 4 are the only ones that also post OrderEvent(0) to refresh
                        // orders.
                        case 3: // 预付订金
                            // 支付完成，通知刷新订单
                            EventBus.getDefault()
                                    .post(new OrderEvent(0));
                            tvResult.setText("预付订金支付成功，等待商家响应订单...");
                            break;
                        case 4: // 订单支付
                            // 支付完成，通知刷新订单
                            EventBus.getDefault()
                                    .post(new OrderEvent(0));
                            tvResult.setText("订单支付成功");
                            break;
                        default:
                            tvResult.setText("支付成功");
                            break;
                    }
                    break;
                // Failure and cancel both show the failed image and differ only in the text.
                case -1:
                    imgStatus.setImageResource(R.mipmap.pay_failed);
                    tvResult.setText("支付失败");
                    break;
                case -2:
                    imgStatus.setImageResource(R.mipmap.pay_failed);
                    tvResult.setText("您已取消支付");
                    break;
            }

        }
    }

}
