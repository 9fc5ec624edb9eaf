/*
 * Lets the user enter an amount and recharge it by Alipay or WeChat Pay. Tapping the method row
 * opens a chooser for a result, and onActivityResult switches payType along with the row's icon
 * and label. The recharge button validates the amount and posts it to the matching server
 * endpoint, and the response listener hands the returned order data to PayUtils. mHandler turns
 * Alipay result messages into a PayResultActivity launch. A PayWithdrawEvent, received through the
 * EventBus registration held between onCreate and onDestroy, closes the screen.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.alipay.PayResult;
import com.velvoza.dalu.bean.AlipayData;
import com.velvoza.dalu.bean.WXPay;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.PayUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    private SlideBackLayout backLayout;
    private HttpOnNextListener wechatListener;
    private HttpOnNextListener alipayListener;
    /**
     * Request code for the chooser; onActivityResult ignores results that arrive under any other
     * request code.
     */
    int CHOICE_WAY = 18;
    /**
     * Shared by both recharge methods; each call overwrites the single "amount" entry, so an
     * earlier amount is never resent.
     */
    private Map<String, String> params = new HashMap<>();
    private final int ALIPAY = 1;
    private final int WECHAT_PAY = 2;
    /**
     * Starts as Alipay and changes only in onActivityResult.
     */
    private int payType = ALIPAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        //注册eventbus
        EventBus.getDefault().register(this);
        MyApplication.getInstance().setPayType(1);
    }


    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_recharge);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

        // Both listeners are created here, before any click can fire, because rechargeByWechat and
        // rechargeByAlipay pass them to RequestApi. An error from either listener shows the
        // exception message as a toast.
        wechatListener = new HttpOnNextListener<WXPay>() {
            @Override
            public void onNext(WXPay o) {
                PayUtils.wechatPay(RechargeActivity.this, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(RechargeActivity.this, e.getMessage()).show();
            }
        };
        alipayListener = new HttpOnNextListener<AlipayData>() {
            @Override
            public void onNext(AlipayData o) {

                // mHandler is passed along with the order data; its ALIPAY_PAY_RESULT case is the
                // only code here that reacts to a payment outcome.
                PayUtils.alipay(RechargeActivity.this, mHandler, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(RechargeActivity.this, e.getMessage()).show();
            }
        };

        // Opens the payment-method chooser with a slide-in animation; the user's choice comes back
        // through onActivityResult under CHOICE_WAY.
        RxView.clicks(tvRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(RechargeActivity.this,
                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(RechargeActivity.this, ChoosePayWayActivity.class);
                        startActivityForResult(intent, CHOICE_WAY, bundle);
                    }
                });
        RxView.clicks(btnRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Empty text gets its own message. Unparsable text such as "." is treated
                        // as zero, so "0", "0.00" and "." all get the greater-than-zero message.
                        String money = etMoney.getText().toString();
                        if (TextUtils.isEmpty(money)) {
                            Toasty.error(RechargeActivity.this, "输入金额不能为空").show();
                        } else {
                            float value;
                            try {
                                value = Float.valueOf(money);
                            } catch (NumberFormatException e) {
                                value = 0;
                            }
                            if (value == 0) {
                                if (value == 0) {
                                    Toasty.error(RechargeActivity.this, "输入金额必须大于零").show();
                                }
                            } else {
                                // The typed string, not the parsed float, is sent, so "10.50"
                                // reaches the server exactly as entered.
                                switch (payType) {
                                    case ALIPAY:
                                        rechargeByAlipay(money);
                                        break;
                                    case WECHAT_PAY:
                                        IWXAPI wxApi = WXAPIFactory.createWXAPI(RechargeActivity.this, "YOUR_WECHAT_APP_ID");
                                        // WeChat Pay is requested only when the WeChat app is
                                        // installed; otherwise a toast explains why nothing
                                        // happens.
                                        boolean isInstalled = wxApi.isWXAppInstalled();
                                        if (isInstalled) {
                                            rechargeByWechat(money);
                                        } else {
                                            Toasty.error(RechargeActivity.this, "您还未安装微信").show();
                                        }
                                        break;
                                }

                            }

                        }
                    }
                });
        // Whenever AbStrUtil.matchFloat accepts the current text, its last character is removed
        // and the cursor moved to the end. Because setText raises another after-change event, the
        // trimming repeats until matchFloat rejects the text.
        RxTextView.afterTextChangeEvents(etMoney)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        String string = etMoney.getText().toString();
                        if (AbStrUtil.matchFloat(string)) {
                            etMoney.setText(string.substring(0, string.length() - 1));
                            etMoney.setSelection(etMoney.getText().length());
                        }
                    }
                });

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.recharge);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Posts the amount to the WeChat recharge endpoint; wechatListener receives the WXPay order
     * and launches the payment.
     */
    public void rechargeByWechat(String amount) {
        params.put("amount", amount);
        RequestApi requestApi = new RequestApi(this, wechatListener, params, "v2/pay/wxpay/recharge", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /**
     * Same flow for Alipay: alipayListener receives the AlipayData and starts the payment, passing
     * mHandler.
     */
    public void rechargeByAlipay(String amount) {
        params.put("amount", amount);
        RequestApi requestApi = new RequestApi(this, alipayListener, params, "v2/pay/alipay/recharge", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        finish();
    }

    private final int ALIPAY_PAY_RESULT = 200;
    /**
     * Created as a field initializer, so it is tied to the looper of the thread that constructs
     * the activity. Only ALIPAY_PAY_RESULT (200) is handled. msg.obj must be the raw result String
     * that PayResult parses, and the parsed status is forwarded to PayResultActivity under
     * "resultCode".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_PAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Intent intent = new Intent(RechargeActivity.this, PayResultActivity.class);
                    intent.putExtra("resultCode", resultStatus);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 selects Alipay and 102 selects WeChat Pay, swapping the row's left icon and
        // label. Any other code, including a cancelled chooser, keeps the current method.
        if (requestCode == CHOICE_WAY) {
            switch (resultCode) {
                case 101:
                    tvRecharge.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(this, R.mipmap.ic_alipay),
                            null, ActivityCompat.getDrawable(this, R.mipmap.to_next_gray), null);
                    tvRecharge.setText("支付宝充值");
                    payType = ALIPAY;
                    break;
                case 102:
                    tvRecharge.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(this, R.mipmap.ic_wechat),
                            null, ActivityCompat.getDrawable(this, R.mipmap.to_next_gray), null);
                    tvRecharge.setText("微信充值");
                    payType = WECHAT_PAY;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

}
