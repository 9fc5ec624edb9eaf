/*
 * Lets the user pay for one membership product, taken from the launching intent, from the account
 * balance, through WeChat or through Alipay. Row clicks set payType and tick one of three check
 * boxes, and the throttled buy button dispatches on payType. Balance pay checks the fetched
 * balance and the pay-password flag, then collects the password in a dialog. The other two methods
 * request payment data and hand it to PayUtils. All three requests share params, and results reach
 * PayResultActivity from the balance listener or from mHandler, while EventBus events update the
 * password flag or close the screen.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.alipay.PayResult;
import com.velvoza.dalu.bean.AlipayData;
import com.velvoza.dalu.bean.Balance;
import com.velvoza.dalu.bean.MemberProduct;
import com.velvoza.dalu.bean.WXPay;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.PayUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.ItemPasswordLayout;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class BuyVipActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.cb_01)
    CheckBox cb01;
    @BindView(R.id.ll_wallet)
    LinearLayout llWallet;
    @BindView(R.id.cb_02)
    CheckBox cb02;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.cb_03)
    CheckBox cb03;
    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;
    @BindView(R.id.btn_buy)
    TextView btnBuy;
    /**
     * Password dialog for balance pay, rebuilt on each buy tap while is_paypwd is true. The views
     * below are looked up inside its content view, not bound by ButterKnife.
     */
    private MaterialDialog dialog;
    private View dialogView;
    TextView dialogTitle;
    TextView dialogMsg;
    ImageView dialogClose;
    TextView dialogMoney;
    ItemPasswordLayout passwordLayout;

    private MemberProduct product;
    private HttpOnNextListener listener;
    private HttpOnNextListener wechatPayListener;
    private HttpOnNextListener alipayListener;
    private HttpOnNextListener walletPayListener;
    /**
     * Selected method: 1 is balance, 2 WeChat and 3 Alipay, matching the switch in the buy
     * handler. It starts at 1.
     */
    private int payType = 1;
    /**
     * Optional code from the intent; it is added to requests only when non-empty.
     */
    private String check_code = null;
    /**
     * Shared by alipay, wechatPay and walletPay. Keys are overwritten but never removed, so a key
     * put by one call stays in the map for later calls.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Read from the stored user in initViews and set true by a SetPwdEvent with msg 1. It decides
     * whether balance pay shows the password dialog or a prompt to set a password.
     */
    private boolean is_paypwd = false;
    /**
     * 0 until the balance request answers, so before then a balance payment of any positive fee is
     * refused as insufficient.
     */
    private float balance;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // product must be present, because initViews and every payment method use it without a
        // null check.
        product = (MemberProduct) getIntent().getSerializableExtra("product");
        check_code = getIntent().getStringExtra("check_code");
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Registered here and unregistered in onDestroy, so SetPwdEvent and PayWithdrawEvent are
        // received for the life of the screen.
        EventBus.getDefault().register(this);
        MyApplication.getInstance().setPayType(2);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_buy_vip);
    }

    @Override
    public void initViews() {
        // Read once per screen; later changes arrive only through SetPwdEvent.
        is_paypwd = AbStrUtil.toBoolean(SPUtils.getUser(BuyVipActivity.this).getIs_paypwd());
        tvTitle.setText(product.getTitle());
        tvPrice.setText("¥" + AbStrUtil.roundfloat(product.getTotal_fee()));
        // The button text is HTML in two colours, and the amount uses the same roundfloat
        // formatting as tvPrice.
        btnBuy.setText(Html.fromHtml("<font color='#5d3a34'>确认支付</font>"
                + "<font color='#ffffff'> ¥"
                + AbStrUtil.roundfloat(product.getTotal_fee()) + "</font>"));
    }

    @Override
    public void initListeners() {
        // Answers getBalance. The stored balance is shown here and is also used by the buy
        // handler's balance check.
        listener = new HttpOnNextListener<Balance>() {
            @Override
            public void onNext(Balance o) {
                balance = o.getBalance();
                tvBalance.setText("当前余额：¥" + AbStrUtil.roundfloat(balance));
            }
        };
        // The three row listeners set payType and keep the check boxes mutually exclusive by hand;
        // the boxes themselves get no listener here.
        RxView.clicks(llWallet).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payType = 1;
                cb01.setChecked(true);
                cb02.setChecked(false);
                cb03.setChecked(false);
            }
        });
        // Raw type, so the body of a successful balance payment is ignored. Success is reported to
        // PayResultActivity with resultCode 9000, the same extra the Alipay handler fills from its
        // result status.
        walletPayListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(BuyVipActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(BuyVipActivity.this, PayResultActivity.class);
                intent.putExtra("resultCode", "9000");
                startActivity(intent, options);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Result code 204 gets a dialog whose positive button opens PayPwdSendCodeActivity
                // without a title extra. Every other error is only toasted.
                if (e.getResultCode() == 204) {
                    final MaterialDialog dialog = new MaterialDialog(BuyVipActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("提示");
                    dialog.setMessage(e.getMessage());
                    dialog.setPositiveButton("找回密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(BuyVipActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(BuyVipActivity.this, PayPwdSendCodeActivity.class);
                            startActivity(intent, options);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Toasty.error(BuyVipActivity.this, e.getMessage()).show();
                }
            }
        };
        wechatPayListener = new HttpOnNextListener<WXPay>() {

            @Override
            public void onNext(WXPay o) {
                // Payment data from v2/pay/wxpay/vip goes straight to PayUtils.wechatPay; nothing
                // in this class handles the WeChat result.
                PayUtils.wechatPay(BuyVipActivity.this, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(BuyVipActivity.this, e.getMessage()).show();
            }
        };
        alipayListener = new HttpOnNextListener<AlipayData>() {

            @Override
            public void onNext(AlipayData o) {
                // mHandler is handed over so the outcome can come back as a message with what 200.
                PayUtils.alipay(BuyVipActivity.this, mHandler, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(BuyVipActivity.this, e.getMessage()).show();
            }
        };
        RxView.clicks(llWechat).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payType = 2;
                cb01.setChecked(false);
                cb02.setChecked(true);
                cb03.setChecked(false);
            }
        });
        RxView.clicks(llAlipay).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payType = 3;
                cb01.setChecked(false);
                cb02.setChecked(false);
                cb03.setChecked(true);
            }
        });
        // throttleFirst drops any further taps within one second of the first, so a fast double
        // tap starts only one payment attempt.
        RxView.clicks(btnBuy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switch (payType) {
                    case 1:
                        // Example: a fee of 30 with a balance of 25.5 is refused here before any
                        // dialog opens. Equal amounts pass.
                        if(product.getTotal_fee()>balance){
                            Toasty.error(BuyVipActivity.this,"可用余额不足").show();
                            return;
                        }
                        if (is_paypwd) {
                            // The dialog and its views are stored in fields; openSoftInput later
                            // reads passwordLayout from them.
                            dialog = new MaterialDialog(BuyVipActivity.this);
                            dialogView = LayoutInflater.from(BuyVipActivity.this).inflate(R.layout.dialog_pay_password, null);
                            dialog.setContentView(dialogView);
                            dialog.setCanceledOnTouchOutside(true);
                            dialogTitle = ButterKnife.findById(dialogView, R.id.title);
                            dialogMsg = ButterKnife.findById(dialogView, R.id.message);
                            dialogClose = ButterKnife.findById(dialogView, R.id.close);
                            dialogMoney = ButterKnife.findById(dialogView, R.id.tv_money);
                            passwordLayout = ButterKnife.findById(dialogView, R.id.et_pwd);
                            dialogMoney.setText("¥" + AbStrUtil.roundfloat(product.getTotal_fee()));
                            dialogMsg.setText("充值会员 " + product.getTitle());
                            RxView.clicks(dialogClose).subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    dialog.dismiss();
                                }
                            });
                            dialogTitle.setText("支付密码");
                            // Fires once the password layout reports complete input. The dialog
                            // closes first, and then the entered string goes to walletPay.
                            passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
                                @Override
                                public void inputComplete() {
                                    dialog.dismiss();
                                    walletPay(passwordLayout.getStrPassword());
                                }
                            });
                            // Scheduled before show with a 300 ms delay, so the keyboard request
                            // comes after the dialog is on screen.
                            openSoftInput();
                            dialog.show();
                        } else {
                            // This local dialog shadows the field. It only offers to open
                            // PayPwdSendCodeActivity with a title extra, and is_paypwd stays false
                            // until a SetPwdEvent arrives.
                            final MaterialDialog dialog = new MaterialDialog(BuyVipActivity.this);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setTitle("提示");
                            dialog.setMessage("您尚未设置支付密码，请进行设置");
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setPositiveButton("设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(BuyVipActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                                    Intent intent = new Intent(BuyVipActivity.this, PayPwdSendCodeActivity.class);
                                    intent.putExtra("title", "设置支付密码");
                                    startActivity(intent, options);
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case 2:
                        wechatPay();
                        break;
                    case 3:
                        alipay();
                        break;
                }
            }
        });
        // Balance is fetched once while listeners are set up; nothing here refreshes it after a
        // payment.
        getBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        // Only msg 1 changes state; other values are ignored.
        switch (event.msg) {
            case 1:
                is_paypwd=true;
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        // Any PayWithdrawEvent closes this screen, whatever its content.
        finish();
    }
    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.recharge_vip);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void getBalance() {
        // No params map is passed; the balance request carries only the endpoint and its listener.
        RequestApi api = new RequestApi(this, listener, "v2/user/account/balance", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void alipay() {
        params.put("sbuy_id", product.getSbuy_id() + "");
        // check_code is sent only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(check_code)) {
            params.put("check_code", check_code);
        }
        RequestApi api = new RequestApi(this, alipayListener, params, "v2/pay/alipay/vip", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void wechatPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The order request goes out only when WeChat is installed; otherwise the user gets a
        // toast and nothing is sent.
        if (api.isWXAppInstalled()) {
            params.put("sbuy_id", product.getSbuy_id() + "");
            if (!TextUtils.isEmpty(check_code)) {
                params.put("check_code", check_code);
            }
            RequestApi groupApi = new RequestApi(this, wechatPayListener, params, "v2/pay/wxpay/vip", false, true);
            HttpManager.getInstance().doHttpDeal(groupApi);
        } else {
            Toasty.error(this, "您还未安装微信").show();
        }
    }

    public void walletPay(String pwd) {
        params.put("sbuy_id", product.getSbuy_id() + "");
        if (!TextUtils.isEmpty(check_code)) {
            params.put("check_code", check_code);
        }
        // pay_pwd is the string from the password layout, sent together with the order fields.
        params.put("pay_pwd", pwd);
        RequestApi api = new RequestApi(this, walletPayListener, params, "v2/pay/balance/vip", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void openSoftInput() {
        // A one-shot java.util.Timer. Its task cancels the timer when it runs, so the timer thread
        // ends after that single call.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // passwordLayout must already be set, which the buy handler does before calling
                // openSoftInput.
                inputManager.showSoftInput(passwordLayout.getEditText(), 0);
            }

        }, 300);
    }

    /**
     * Built with the no-argument Handler constructor during activity construction, so it uses that
     * thread's looper. Only what 200 is handled, and msg.obj must then be a String.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // PayResult parses the raw result string, and its status is forwarded
                    // unchanged as resultCode.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(BuyVipActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(BuyVipActivity.this, PayResultActivity.class);
                    intent.putExtra("resultCode", resultStatus);
                    startActivity(intent, options);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate and runs after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }

}
