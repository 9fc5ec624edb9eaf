/*
 * Runs the checkout screen for one order, identified by the trade_id and orderType intent extras.
 * Start-up requests the order detail and the wallet balance, and their responses fill amount,
 * balance, tradeInfo and shop. Tapping a row picks wallet, WeChat or Alipay, and the pay button
 * sends the matching request. orderType chooses between the "res" and "buy" endpoints for every
 * method. Wallet success and the Alipay callback both open PayResultActivity, and EventBus events
 * (registered in onCreate, unregistered in onDestroy) update password state or close the screen.
 */
package com.velvoza.dalu.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.bean.WXPay;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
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

public class PayActivity extends BaseActivity {

    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.ll_wallet)
    LinearLayout llWallet;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;

    @BindView(R.id.btn_pay)
    TextView btnBuy;
    /**
     * Views of the payment-password dialog; they sit outside the activity layout, so each wallet
     * payment attempt looks them up again from the freshly inflated dialogView.
     */
    ImageView dialogClose;
    TextView dialogMoney;
    TextView dialogTitle;
    TextView dialogMsg;
    ItemPasswordLayout passwordLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_01)
    CheckBox cb01;
    @BindView(R.id.cb_02)
    CheckBox cb02;
    @BindView(R.id.cb_03)
    CheckBox cb03;

    /**
     * Selected method: 1 wallet, 2 WeChat, 3 Alipay. Only the three row click handlers set it, and
     * only the pay button reads it; it starts on wallet.
     */
    private int payType = 1;
    /**
     * Both values stay 0 until their responses arrive, so a wallet tap before then compares 0 <= 0
     * and goes on to the password step.
     */
    private float balance = 0;
    private float amount = 0;

    private SlideBackLayout backLayout;
    private Shop shop;
    private MaterialDialog dialog;
    private View dialogView;

    private HttpOnNextListener listener;
    private HttpOnNextListener wechatPayListener;
    private HttpOnNextListener walletPayListener;
    private HttpOnNextListener alipayListener;
    private HttpOnNextListener getListener;

    /**
     * Shared by alipay, wechatPay and walletPay. Each call overwrites trade_id, but entries
     * persist between calls, so pay_pwd stays in the map once walletPay has run.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Used only by getTradeDetail.
     */
    private HashMap<String, String> getParams = new HashMap<>();
    private TradeInfo tradeInfo;
    private int trade_id;
    /**
     * Starts from the stored user record in initViews and turns true when a SetPwdEvent with msg 1
     * arrives.
     */
    private boolean is_paypwd = false;
    //订单类型：0走res接口，1走buy接口
    int orderType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so they are already in place if the base
        // class runs the init hooks during that call.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        EventBus.getDefault().register(this);
        // orderType 0 sets the application pay type to 3 and 1 sets it to 4; any other value
        // leaves it as it was.
        switch (orderType) {
            case 0:
                MyApplication.getInstance().setPayType(3);
                break;
            case 1:
                MyApplication.getInstance().setPayType(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_pay_deposit);
    }

    @Override
    public void initViews() {
        is_paypwd = AbStrUtil.toBoolean(SPUtils.getUser(this).getIs_paypwd());
        // Built once here and shown by onBackPressed; the toolbar navigation also calls
        // onBackPressed, so both ways out ask for confirmation.
        quitDialog = new MaterialDialog(this);
        quitDialog.setCanceledOnTouchOutside(true);
        quitDialog.setTitle("提示");
        quitDialog.setMessage("当前订单尚未支付，是否退出？");
        quitDialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                finish();
            }
        });
        quitDialog.setPositiveButton("继续支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
    }

    private MaterialDialog quitDialog;

    /**
     * super is never called, so the activity closes only through the dialog's exit button or a
     * PayWithdrawEvent.
     */
    @Override
    public void onBackPressed() {
        quitDialog.show();
    }

    @Override
    public void initListeners() {
        //订单详情请求
        getListener = new HttpOnNextListener<TradeInfo>() {
            // The charged amount depends on orderType: 0 takes res_amount and 1 takes pay_amount.
            // For example, orderType 1 with pay_amount 30.5 makes the button and tvMoney show that
            // figure rounded by AbStrUtil; any other orderType leaves amount at 0.
            @Override
            public void onNext(TradeInfo o) {
                switch (orderType) {
                    case 0:
                        amount = o.getRes_amount();
                        break;
                    case 1:
                        amount = o.getPay_amount();
                        break;
                    default:
                        break;
                }
                // tradeInfo is kept for the result page, and shop supplies the payee name in the
                // password dialog.
                tradeInfo = o;
                shop = o.getShop();
                RxToolbar.title(toolbar).call(shop.getShop_name());
                // Two colored spans: the fixed label, then the rounded amount.
                btnBuy.setText(Html.fromHtml("<font color='#5d3a34'>确认支付</font><font color='#ffffff'> ¥" + AbStrUtil.roundfloat(amount) + "</font>"));

                FrescoHelper.loadFrescoImageCircle(ivShop, o.getShop().getLogo(), 0, false);
                tvMoney.setText("¥ " + AbStrUtil.roundfloat(amount));
                tvOrderNum.setText("订单编号： " + o.getTrade_no());
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayActivity.this, e.getMessage()).show();
            }
        };

        //获取余额的请求
        listener = new HttpOnNextListener<Balance>() {
            @Override
            public void onNext(Balance o) {
                // Stored so the pay button can compare it with amount.
                balance = o.getBalance();
                tvBalance.setText("当前余额：¥" + AbStrUtil.roundfloat(balance));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayActivity.this, e.getMessage()).show();
            }
        };

        //钱包支付
        RxView.clicks(llWallet).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Each row handler checks its own box and clears the other two, so exactly one box
                // is checked after any row tap.
                payType = 1;
                cb01.setChecked(true);
                cb02.setChecked(false);
                cb03.setChecked(false);
            }
        });

        //钱包支付请求
        walletPayListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Wallet success goes straight to the result page with resultCode "9000", the same
                // extra key the Alipay handler fills from PayResult, so PayResultActivity reads
                // one key for both paths.
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayActivity.this,
                        R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                intent.putExtra("resultCode", "9000");
                if (tradeInfo != null) {
                    intent.putExtra("tradeInfo", tradeInfo);
                }
                startActivity(intent, options);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Result code 204 shows the server message in a dialog that can open
                // PayPwdSendCodeActivity to recover the password; every other error is only
                // toasted.
                if (e.getResultCode() == 204) {
                    final MaterialDialog dialog = new MaterialDialog(PayActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("提示");
                    dialog.setMessage(e.getMessage());
                    dialog.setPositiveButton("找回密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayActivity.this,
                                    R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(PayActivity.this, PayPwdSendCodeActivity.class);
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
                    Toasty.error(PayActivity.this, e.getMessage()).show();
                }
            }
        };

        //微信支付请求
        wechatPayListener = new HttpOnNextListener<WXPay>() {
            @Override
            public void onNext(WXPay o) {
                // The WXPay response is handed to PayUtils; this activity gets no WeChat result
                // callback of its own.
                PayUtils.wechatPay(PayActivity.this, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayActivity.this, e.getMessage()).show();
            }
        };

        //支付宝支付请求
        alipayListener = new HttpOnNextListener<AlipayData>() {
            @Override
            public void onNext(AlipayData o) {
                // mHandler is passed along, and handleMessage below acts on messages whose what is
                // 200.
                PayUtils.alipay(PayActivity.this, mHandler, o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayActivity.this, e.getMessage()).show();
            }
        };

        //微信支付
        RxView.clicks(llWechat).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payType = 2;
                cb01.setChecked(false);
                cb02.setChecked(true);
                cb03.setChecked(false);
            }
        });

        //支付宝支付
        RxView.clicks(llAlipay).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                payType = 3;
                cb01.setChecked(false);
                cb02.setChecked(false);
                cb03.setChecked(true);
            }
        });

        //买单
        RxView.clicks(btnBuy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switch (payType) {
                    //钱包支付
                    case 1:
                        //金额是否充足
                        if (amount <= balance) {
                            //是否设置支付密码
                            //true，弹出支付密码输入框
                            if (is_paypwd) {
                                // A new dialog and view are built on every tap, and the fields are
                                // reassigned. The close and input-complete handlers read these
                                // fields, so they act on the latest dialog.
                                dialog = new MaterialDialog(PayActivity.this);
                                dialogView = LayoutInflater.from(PayActivity.this).inflate(R.layout.dialog_pay_password, null);
                                dialog.setContentView(dialogView);
                                dialog.setCanceledOnTouchOutside(true);

                                dialogTitle = ButterKnife.findById(dialogView, R.id.title);
                                dialogMsg = ButterKnife.findById(dialogView, R.id.message);
                                dialogClose = ButterKnife.findById(dialogView, R.id.close);
                                dialogMoney = ButterKnife.findById(dialogView, R.id.tv_money);
                                passwordLayout = ButterKnife.findById(dialogView, R.id.et_pwd);

                                dialogMoney.setText("¥" + AbStrUtil.roundfloat(amount));
                                if (shop != null) {
                                    dialogMsg.setText("向 " + shop.getShop_name() + "支付");
                                }
                                RxView.clicks(dialogClose).subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        dialog.dismiss();
                                    }
                                });

                                dialogTitle.setText("支付密码");

                                // When all digits are entered, the dialog closes and the entered
                                // string is sent as the payment password.
                                passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
                                    @Override
                                    public void inputComplete() {
                                        dialog.dismiss();
                                        walletPay(passwordLayout.getStrPassword());
                                    }
                                });

                                // The keyboard request is scheduled before show; its 300 ms delay
                                // leaves time for the dialog to appear.
                                openSoftInput();

                                dialog.show();

                            } else {
                                // This local dialog hides the field of the same name, so the
                                // password dialog in the field is not replaced.
                                final MaterialDialog dialog = new MaterialDialog(PayActivity.this);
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
                                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayActivity.this,
                                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                                        Intent intent = new Intent(PayActivity.this, PayPwdSendCodeActivity.class);
                                        // The title extra marks this as first-time setup; the 204
                                        // error branch opens the same activity without it.
                                        intent.putExtra("title", "设置支付密码");
                                        startActivity(intent, options);
                                    }
                                });
                                dialog.show();

                            }

                        } else {
                            Toasty.error(PayActivity.this,"可用余额不足").show();
                        }
                        break;
                    //微信支付
                    case 2:
                        wechatPay();
                        break;
                    //支付宝支付
                    case 3:
                        alipay();
                        break;
                    default:
                        break;
                }
            }
        });
        // Both requests start only after their listeners above have been assigned, because the
        // RequestApi objects take those listeners.
        getBalance();
        getTradeDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        // Only msg 1 has an effect; it lets the next wallet tap show the password dialog without
        // reloading the user.
        switch (event.msg) {
            case 1:
                is_paypwd = true;
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        // Closes this screen when the event is posted.
        finish();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onBackPressed();
            }
        });
    }


    //获取订单详情的请求
    public void getTradeDetail() {
        // trade_id goes into the map as a decimal string, as in the payment requests.
        getParams.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(PayActivity.this, getListener, getParams, "v2/trade/order/info", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }


    public void getBalance() {
        // No parameter map is passed; the balance request carries only the endpoint.
        RequestApi api = new RequestApi(PayActivity.this, listener, "v2/user/account/balance", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void alipay() {
        RequestApi api = null;
        // orderType picks the "res" or "buy" Alipay endpoint, and the response arrives in
        // alipayListener.
        params.put("trade_id", trade_id + "");
        switch (orderType) {
            case 0:
                api = new RequestApi(PayActivity.this, alipayListener, params, "v2/pay/alipay/res", false, true);
                break;
            case 1:
                api = new RequestApi(PayActivity.this, alipayListener, params, "v2/pay/alipay/buy", false, true);
                break;
            default:
                break;
        }
        HttpManager.getInstance().doHttpDeal(api);

    }


    public void wechatPay() {
        // Checks that WeChat is installed before asking the server for payment data; otherwise it
        // shows a toast and sends no request.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        boolean isWXInstalled = msgApi.isWXAppInstalled();
        if (isWXInstalled) {
            RequestApi api = null;
            params.put("trade_id", trade_id + "");
            switch (orderType) {
                case 0:
                    api = new RequestApi(PayActivity.this, wechatPayListener, params, "v2/pay/wxpay/res", false, true);
                    break;
                case 1:
                    api = new RequestApi(PayActivity.this, wechatPayListener, params, "v2/pay/wxpay/buy", false, true);
                    break;
                default:
                    break;
            }
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            Toasty.error(this, "您还未安装微信").show();
        }
    }

    public void walletPay(String pwd) {
        // The password travels with trade_id in the shared params map; the response is handled by
        // walletPayListener.
        params.put("trade_id", trade_id + "");
        params.put("pay_pwd", pwd);
        RequestApi api = null;
        switch (orderType) {
            case 0:
                api = new RequestApi(PayActivity.this, walletPayListener, params, "v2/pay/balance/res", false, true);
                break;
            case 1:
                api = new RequestApi(PayActivity.this, walletPayListener, params, "v2/pay/balance/buy", false, true);
                break;
            default:
                break;
        }
        HttpManager.getInstance().doHttpDeal(api);
    }

    //支付宝支付结果回调，跳转到支付结果页
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayActivity.this,
                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                    intent.putExtra("resultCode", resultStatus);
                    if (tradeInfo != null) {
                        intent.putExtra("tradeInfo", tradeInfo);
                    }
                    startActivity(intent, options);

                    break;
                }
                default:
                    break;
            }
        }
    };

    //延迟弹出键盘
    public void openSoftInput() {
        // The Timer runs the task once after 300 ms on its own thread and cancels itself so that
        // thread ends. passwordLayout is read when the task runs, so it points at the most
        // recently built dialog.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordLayout.getEditText(), 0);
            }

        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach the finished activity.
        EventBus.getDefault().unregister(this);
    }

}
