/*
 * Shows the membership being bought (title and fee), loads the user's account balance, and lets
 * the user pay by one of four methods chosen through mutually exclusive check boxes. initView
 * reads the BuyVip and check_code extras, fills the labels and starts the balance request; onClick
 * validates the choice and branches to balance payment (password dialog, then toPayDaLu), WeChat
 * (wxpayMethod), Alipay (alipayMethod) or a handoff to TestMainActivity. The three payment
 * requests each POST sbuy_id and check_code with an X-API-KEY header read from spUtil. Their
 * success paths post MembershipEvent(1) and finish the activity. The shared progress dialog
 * myDialog is shown before requests and dismissed in their callbacks.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.MembershipEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.BuyVip;
import com.velvoza.dalu.model.WXPay;
import com.velvoza.dalu.model.ZFB;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.zfb.PayResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付页面
 *
 */
public class Membership_Pay_Activty extends Base_SwipeBackActivity implements View.OnClickListener {
    /**
     * Refreshed from spUtil.getOneyKey() at the start of every request method, so each request
     * sends the key stored at that moment rather than one cached when the screen opened.
     */
    private String X_API_KEY;
    private DataLayout common_data;
    /**
     * Page name reported to the Umeng analytics calls in onResume and onPause, which pair
     * onPageStart with onPageEnd under this same name.
     */
    private final String mPageName = "Membership_Pay_Activty";
    /**
     * Message.what used by the Alipay worker thread when it hands the SDK result to mHandler;
     * mHandler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Recomputed from the check boxes by checkInfo on every pay click; 0 means no method is
     * selected and blocks payment.
     */
    int pay_type = 0;// 支付方式 1-大陆余额，2-微信，3-支付宝,4-快捷支付
    CheckBox cb_01;
    CheckBox cb_02;
    CheckBox cb_03;
    CheckBox cb_04;

    Button btn_zfl;
    RelativeLayout rl_dlye;
    RelativeLayout rl_wxzf;
    RelativeLayout rl_zfbzf;
    RelativeLayout rl_ywtzf;


    TextView tv_hx_title2;
    TextView tv_jine2;
    TextView tv_dlyue;
    /* 返回 */
    LinearLayout header_layout_leftview;
    protected SharePreferenceUtil spUtil;

    public Membership_Pay_Activty() {
    }

    private IWXAPI api;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_membership_pay);
        // The handle created here is used by the WeChat branch of onClick for the install and
        // API-support checks and by wxpayMethod to send the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    public void initView() {
        // Built before getIncomeToday runs, because that request's callbacks dismiss this dialog.
        myDialog = new MyDialog(this, R.style.FullHeightDialog);
        spUtil = mApplication.getSpUtil();
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        // Stored for softinput, which shows or hides the keyboard over the payment password field.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cb_01 = (CheckBox) findViewById(R.id.cb_gxuan1);
        cb_02 = (CheckBox) findViewById(R.id.cb_gxuan2);
        cb_03 = (CheckBox) findViewById(R.id.cb_gxuan3);
        cb_04 = (CheckBox) findViewById(R.id.cb_gxuan4);

        btn_zfl = (Button) findViewById(R.id.btn_zfl);
        btn_zfl.setOnClickListener(this);
        rl_dlye = (RelativeLayout) findViewById(R.id.rl_dlye);
        rl_wxzf = (RelativeLayout) findViewById(R.id.rl_wxzf);
        rl_zfbzf = (RelativeLayout) findViewById(R.id.rl_zfbzf);
        rl_ywtzf = (RelativeLayout) findViewById(R.id.rl_ywtzf);

        tv_hx_title2 = (TextView) findViewById(R.id.tv_title01);
        tv_jine2 = (TextView) findViewById(R.id.tv_money01);
        tv_dlyue = (TextView) findViewById(R.id.tv_dlyue);
        header_layout_leftview = (LinearLayout) findViewById(R.id.header_layout_leftview);
        header_layout_leftview.setOnClickListener(this);
        // Any exception while reading the extras is printed and check_code is reset to an empty
        // string; sbuy_id then keeps its empty default unless it was already assigned.
        try {
            Intent intent = getIntent();
            check_code = intent.getStringExtra("check_code");
            vip = (BuyVip) intent.getSerializableExtra("buyVip");
            sbuy_id = vip.getSbuy_id();
        } catch (Exception e) {
            e.printStackTrace();
            check_code = "";
        }
        // The progress dialog stays up until getIncomeToday's callback or its no-network branch
        // dismisses it; initData only fills labels and needs vip from the extras above.
        myDialog.dialogShow();
        initData();
        getIncomeToday();// 余额
    }

    @Override
    public void initLinstener() {
        // Clicking a row toggles its own box: if it is checked it is cleared, leaving no method
        // selected; otherwise it becomes the only checked box.
        rl_dlye.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (cb_01.isChecked()) {
                    cb_01.setChecked(false);
                } else {
                    cb_01.setChecked(true);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                }
            }
        });
        rl_wxzf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (cb_02.isChecked()) {
                    cb_02.setChecked(false);
                } else {
                    cb_01.setChecked(false);
                    cb_02.setChecked(true);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                }
            }
        });
        rl_zfbzf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (cb_03.isChecked()) {
                    cb_03.setChecked(false);
                } else {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(true);
                    cb_04.setChecked(false);
                }
            }
        });
        rl_ywtzf.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (cb_04.isChecked()) {
                    cb_04.setChecked(false);
                } else {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(true);
                }
            }
        });

        // Each box listener enforces single selection when a box is checked directly.
        // CompoundButton only notifies listeners when the state actually changes, so the nested
        // setChecked calls here do not loop: unchecking the others fires their listeners with
        // false, and those only repeat setChecked(false), which is a no-op.
        cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cb_01.setChecked(true);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                } else {
                    cb_01.setChecked(false);
                }
            }
        });
        cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(true);
                    cb_03.setChecked(false);
                    cb_04.setChecked(false);
                } else {
                    cb_02.setChecked(false);
                }
            }
        });
        cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(true);
                    cb_04.setChecked(false);
                } else {
                    cb_03.setChecked(false);
                }
            }
        });
        cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    cb_01.setChecked(false);
                    cb_02.setChecked(false);
                    cb_03.setChecked(false);
                    cb_04.setChecked(true);
                } else {
                    cb_04.setChecked(false);
                }
            }
        });

    }

    /**
     * Maps the checked box to a pay_type code and reports whether one is chosen. The checks run in
     * order and later ones overwrite earlier ones, so if cb_02 and cb_04 were both checked the
     * result would be 4; with none checked pay_type stays 0, a toast asks for a method and false
     * is returned.
     */
    private boolean checkInfo() {
        boolean flag = false;
        pay_type = 0;
        if (cb_01.isChecked()) {
            pay_type = 1;
        }
        if (cb_02.isChecked()) {
            pay_type = 2;
        }
        if (cb_03.isChecked()) {
            pay_type = 3;
        }
        if (cb_04.isChecked()) {
            pay_type = 4;
        }
        if (pay_type == 0) {
            CustomToast.ImageToast(mContext, "请选择您要支付的方式", Toast.LENGTH_SHORT);
            flag = false;
        } else {
            flag = true;
        }

        return flag;
    }

    // 支付宝回调
    private Handler mHandler = new Handler() {
        // Runs on the main thread for results posted by the Alipay worker thread in alipayMethod,
        // so it can start activities and finish this one.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; only its result
                    // status is read here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付结果交给结果页处理
                    String resultStatus = payResult.getResultStatus();
                    // The result page receives the Alipay status string unchanged and the fee from
                    // vip; whatever the status, the membership event is posted and this screen
                    // closes.
                    Intent intent = new Intent(mContext, Membership_Pay_Result_Activity.class);
                    intent.putExtra("resultStatus", resultStatus);
                    intent.putExtra("rech_money", vip.getTotal_fee());
                    startActivity(intent);
                    EventBus.getDefault().post(new MembershipEvent(1));
                    mContext.finish();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout_leftview: // 返回
                this.AnimFinsh();
                break;
            case R.id.btn_zfl: // 支付
                // && short-circuits, so checkInfo runs only when isClickAllowed returns true.
                // checkInfo refreshes pay_type and shows the no-method toast.
                if (isClickAllowed() && checkInfo()) {
                    // Balance payment first requires a payment password to be set (flag 0 means
                    // none), then a sufficient balance; only then is the password dialog shown.
                    if (pay_type == 1) { // 余额
                        if (spUtil.getSet_Cash_Pwd() == 0) { // 未设置
                            showNoticeDialogNew("您尚未设置支付密码，为了您的帐户安全，请进行设置");
                        } else {//如果余额不足会提示无法使用本地支付
                            if (checkMoney()) {
                                showNoticeDialog();
                            }

                        }
                    } else if (pay_type == 2) { // 微信
                        // The break statements leave the switch, so the pay button stays enabled
                        // and no request is sent when WeChat is missing or too old.
                        if (!api.isWXAppInstalled()) { // 没有安装微信
                            CustomToast.ImageToast(mContext, "没有安装微信", Toast.LENGTH_SHORT);
                            break;
                        } else if (!api.isWXAppSupportAPI()) { // 不支持微信支付
                            CustomToast.ImageToast(mContext, "当前版本不支持支付功能", Toast.LENGTH_SHORT);
                            break;
                        } else { // 支持微信支付
                            // The button is disabled so a second tap cannot send a duplicate
                            // order; wxpayMethod's callbacks and no-network branch turn it back
                            // on.
                            btn_zfl.setEnabled(false);
                            myDialog.dialogShow();
                            wxpayMethod();
                        }
                    } else if (pay_type == 3) { // 支付宝
                        // Unlike the WeChat branch, the button is not disabled here; only the
                        // progress dialog covers the request.
                        myDialog.dialogShow();
                        alipayMethod();
                    } else if (pay_type == 4) {
                        // 快捷支付
                        SharePreferenceUtil.tempActivity3.add(this);
                        // The quick-pay flow is delegated to another screen, which gets the same
                        // sbuy_id and check_code the other payment requests send, plus a marker
                        // naming this screen as the caller.
                        Intent intent = new Intent(mContext, TestMainActivity.class);
                        intent.putExtra("fromActivity", "membership");
                        intent.putExtra("sbuy_id", sbuy_id);
                        intent.putExtra("check_code", check_code);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown when no payment password is set; the positive button opens MReset_GetMoneyPassWord
     * with the base class's animated start, the negative button only closes the dialog.
     */
    private void showNoticeDialogNew(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startAnimActivity(MReset_GetMoneyPassWord.class);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 微信支付
    private void wxpayMethod() { // 请求微信支付接口
        // Requests a WeChat prepay order for sbuy_id and, on success, hands it to the WeChat app.
        // Without a network the dialog is dismissed and the button re-enabled immediately.
        X_API_KEY = spUtil.getOneyKey();
        // 判断网络
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("check_code", check_code);
            params.addBodyParameter("sbuy_id", sbuy_id);
            HttpUtils http = new HttpUtils();
            try {
                // A MalformedURLException from this setup call is only printed; the request is
                // still sent with whatever state the client has.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.VIP_WXPAY + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                public void onStart() {

                }

                public void onLoading(long total, long current, boolean isUploading) {
                }

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("responseInfo.result", responseInfo.result);
                    myDialog.dialogDismiss();
                    btn_zfl.setEnabled(true);
                    // A response is accepted only if it is non-empty and starts with "{"; for
                    // example an HTML error page or a JSON array fails the second test and shows
                    // the generic retry toast.
                    if (responseInfo.result.length() > 0) {
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            // Code 0 means the order was created; any other code shows the
                            // server's msg text and leaves the screen open for another attempt.
                            if (jsonObj.getIntValue("code") == 0) {
                                String data = jsonObj.getString("data");
                                if (data != null) {
                                    try {
                                        WXPay wxPay = WXPay.parseDetail(data);
                                        PayReq request = new PayReq();
                                        request.appId = wxPay.getAppid();
                                        request.partnerId = wxPay.getPartnerid();
                                        request.prepayId = wxPay.getPrepayid();
                                        // The package value is a fixed literal; every other PayReq
                                        // field comes from the server's WXPay data.
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = wxPay.getNoncestr();
                                        request.timeStamp = wxPay.getTimestamp();
                                        request.sign = wxPay.getSign();
                                        api.sendReq(request);
                                        btn_zfl.setEnabled(true);
                                        // After handing off to WeChat, the screen waits 3000 ms,
                                        // then posts the membership event and closes; it does not
                                        // wait for WeChat's own payment result.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EventBus.getDefault().post(new MembershipEvent(1));
                                                mContext.finish();
                                            }
                                        }, 3000);
                                    } catch (NetRequestException e) {
                                        e.printStackTrace();
                                        CustomToast.ImageToast(mContext, "异常：" + e.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                } else { // 数据返回异常
                                    CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    // A success code with no data field is treated as an unusable
                                    // order and closes the screen.
                                    finish();
                                }
                            } else { // 接口返回异常
                                CustomToast.ImageToast(Membership_Pay_Activty.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            }
                        } else { // 接口返回异常
                            CustomToast.ImageToast(Membership_Pay_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // The empty-body case dismisses the dialog a second time; the button was
                        // already re-enabled at the top of onSuccess.
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                // Network or HTTP failures show the shared exception hint string and re-enable the
                // button for a retry.
                public void onFailure(HttpException error, String msg) {
                    myDialog.dialogDismiss();
                    btn_zfl.setEnabled(true);
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
            btn_zfl.setEnabled(true);
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }

    }

    // 判断余额是否够用
    private boolean checkMoney() {
        // Compares the balance loaded by getIncomeToday with the fee parsed as a double. Example:
        // money 50.0 and fee "68" gives 50.0 < 68.0, so the shortage toast appears and false is
        // returned. If the balance request has not succeeded yet, money is still 0 and any
        // positive fee fails.
        boolean flag = false;
        String needPay = vip.getTotal_fee();
        if (money < Double.valueOf(needPay)) {
            CustomToast.ImageToast(mContext, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT);
        } else {
            flag = true;
        }
        return flag;

    }

    // 支付宝
    private void alipayMethod() {
        // Requests a signed Alipay order string for sbuy_id and runs the Alipay SDK with it.
        X_API_KEY = spUtil.getOneyKey();
        // 判断网络
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("check_code", check_code);
            params.addBodyParameter("sbuy_id", sbuy_id);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.VIP_ALIPAY + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                public void onStart() {

                }

                public void onLoading(long total, long current, boolean isUploading) {
                }

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("responseInfo.result", responseInfo.result);
                    myDialog.dialogDismiss();
                    if (responseInfo.result.length() > 0) {
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getIntValue("code") == 0) {
                                String data = jsonObj.getString("data");
                                if (data != null) {
                                    try {
                                        // Declared final so the anonymous Runnable can read it on
                                        // the worker thread.
                                        final ZFB zfb = ZFB.parseDetail(data);
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // PayTask.pay blocks until the user finishes in the
                                                // Alipay UI, so it runs on a new thread and its
                                                // result string goes back through mHandler instead
                                                // of touching views directly.
                                                PayTask alipay = new PayTask(Membership_Pay_Activty.this);
                                                String result = alipay.pay(zfb.getSignatures(), true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } catch (NetRequestException e) {
                                        e.printStackTrace();
                                        CustomToast.ImageToast(mContext, "异常：" + e.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                } else { // 数据返回异常
                                    CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    // As in wxpayMethod, a success code without data closes the
                                    // screen.
                                    finish();
                                }
                            } else { // 接口返回异常
                                CustomToast.ImageToast(Membership_Pay_Activty.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            }
                        } else { // 接口返回异常
                            CustomToast.ImageToast(Membership_Pay_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                // Failure only dismisses the progress dialog and shows the hint; no button state
                // was changed, so nothing needs restoring.
                public void onFailure(HttpException error, String msg) {
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }

    }

    // ---------------------余额支付
    /* 软键盘 */
    private final int OPENSOFTINPUT = 1;// 打开软键盘
    private final int CLOSESOFTINPUT = 0;// 关闭软键盘
    private InputMethodManager imm; // 软键盘
    /**
     * Account balance parsed from the balance response; stays 0 until that request succeeds, which
     * makes checkMoney reject any positive fee.
     */
    double money = 0; // 余额
    /**
     * Shared progress dialog, shown before requests and dismissed by their callbacks and
     * no-network branches.
     */
    private MyDialog myDialog = null;// 进度条

    /**
     * 控制软键盘弹开或关闭
     *
     * @param editText
     * @param flag     0=关闭 1=打开
     */
    private void softinput(EditText editText, int flag) {
        // showSoftInput needs the field itself, while hiding only needs its window token.
        if (flag == OPENSOFTINPUT) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Payment password field of the dialog built by showNoticeDialog; reassigned every time that
     * dialog is built.
     */
    private EditText password_text;
    TextView tv_zfsj;
    TextView tv_zfje_value;
    /**
     * Membership being bought, read from the "buyVip" extra; supplies the title, the fee shown and
     * checked, and sbuy_id.
     */
    BuyVip vip = null;
    /**
     * Purchase id sent with every payment request and passed to the quick-pay screen; stays empty
     * if it could not be read from the extras.
     */
    String sbuy_id = ""; // 购买会员id

    /**
     * Builds the balance-payment password dialog showing the membership title and fee, opens the
     * keyboard after a delay, and submits automatically once six characters are typed.
     */
    private void showNoticeDialog() {
        // 构造对话框
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("支付密码");
        View v = LayoutInflater.from(mContext).inflate(R.layout.pay_confrim2, null);
        tv_zfsj = (TextView) v.findViewById(R.id.tv_zfsj);
        tv_zfje_value = (TextView) v.findViewById(R.id.tv_zfje_value);
        password_text = (EditText) v.findViewById(R.id.password_text3);
        builder.setContentView(v);
        final Dialog dialog = builder.create();
        tv_zfsj.setText("充值会员 " + vip.getTitle());
        tv_zfje_value.setText("¥" + vip.getTotal_fee());
        // 延迟显示软键盘
        final Timer timer = new Timer();
        // The keyboard is opened after 500 ms so the dialog is on screen first. TimerTask runs on
        // the timer's own thread, so the focus and keyboard calls are posted to the field's UI
        // thread, and the timer cancels itself after its single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                password_text.post(new Runnable() {
                    public void run() {
                        password_text.setFocusable(true);
                        password_text.setFocusableInTouchMode(true);
                        password_text.requestFocus();

                        softinput(password_text, OPENSOFTINPUT);
                    }
                });
            }
        }, 500);

        password_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String str = password_text.getText().toString();
                // Submission happens when the text length becomes exactly 6; shorter input,
                // including the empty text set after a wrong password, sends nothing.
                if (str.length() == 6) {
                    myDialog.dialogShow();
                    toPayDaLu(str, vip.getTotal_fee());
                    // The handler is assigned right after toPayDaLu starts its request; the
                    // network callback runs later on the main thread, after this method returns,
                    // so mYhandler is set by the time toPayDaLu's onSuccess uses it. It captures
                    // this dialog so the callback can close it.
                    mYhandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // 279 is sent for a wrong password (server code 203): the field is
                                // cleared and the keyboard reopened so the user can retype.
                                case 279:
                                    password_text.setText("");
                                    softinput(password_text, OPENSOFTINPUT);
                                    break;
                                // 280 is sent on success and on server code 204: the password
                                // dialog is closed and the keyboard hidden.
                                case 280:
                                    //支付或则密码错误
                                    dialog.dismiss();
                                    softinput(password_text, CLOSESOFTINPUT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                }
            }
        });

        dialog.show();
    }

    /**
     * 大陆余额支付
     *
     * @param paypwd
     * @param money
     */
    private void toPayDaLu(String paypwd, String money) {
        // Pays for sbuy_id from the account balance with the typed password, reporting the outcome
        // to the password dialog through mYhandler.
        X_API_KEY = spUtil.getOneyKey();
        // 判断网络
        if (NetUtil.hasNetwork(mContext)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("sbuy_id", sbuy_id);
            params.addBodyParameter("pay_pwd", paypwd);
            params.addBodyParameter("check_code", check_code);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.VIP_BALANCE + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {

                public void onStart() {

                }

                public void onLoading(long total, long current, boolean isUploading) {
                }

                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("responseInfo.result", responseInfo.result);
                    myDialog.dialogDismiss();

                    if (responseInfo.result.length() > 0) {
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            String msg = jsonObj.getString("msg");
                            int code = jsonObj.getIntValue("code");
                            // Inside the callback, money is the String parameter holding the fee,
                            // which shadows the double balance field of the same name.
                            if (code == 0) {// 请求成功
                                Message hmsg = mYhandler.obtainMessage();
                                hmsg.what = 280;
                                hmsg.sendToTarget();
                                //关闭软键盘
                                String resultStatus = "9000";
                                Intent intent = new Intent(mContext, Membership_Pay_Result_Activity.class);
                                intent.putExtra("resultStatus", resultStatus);
                                intent.putExtra("rech_money", money);
                                startActivity(intent);
                                //支付成功
                                EventBus.getDefault().post(new MembershipEvent(1));
                                mContext.finish();
                                // The slide transition is applied right after finish so the
                                // closing screen leaves with the in_from_right and out_to_left
                                // animations.
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else if (code == 203) {  // 密码错误
                                Message hmsg = mYhandler.obtainMessage();
                                hmsg.what = 279;
                                hmsg.sendToTarget();
                                CustomToast.ImageToast(Membership_Pay_Activty.this, msg, Toast.LENGTH_SHORT);
                            } else if (code == 204) {  // 明确错误类型提示
                                Message hmsg = mYhandler.obtainMessage();
                                hmsg.what = 280;
                                hmsg.sendToTarget();
                                showNoticeDialogNew2(msg, "找回密码", "取消");
                            } else {
                                // Any other non-zero code only shows the server's message; the
                                // password dialog stays open with its six characters still typed.
                                CustomToast.ImageToast(mContext, msg, Toast.LENGTH_SHORT);
                            }
                        } else { // 返回异常
                            CustomToast.ImageToast(Membership_Pay_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                public void onFailure(HttpException error, String msg) {
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }

    }


    /**
     * Assigned in showNoticeDialog's text watcher; receives 279 or 280 from toPayDaLu's callback
     * to clear the field or close the password dialog.
     */
    Handler mYhandler = null;

    /**
     * Same as showNoticeDialogNew, but with caller-supplied button labels; the positive button
     * always opens MReset_GetMoneyPassWord.
     */
    private void showNoticeDialogNew2(String message, String queding, String quxiao) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // 设置参数
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(queding, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startAnimActivity(MReset_GetMoneyPassWord.class);
            }
        });
        builder.setNegativeButton(quxiao, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sent with every payment request and passed to the quick-pay screen; reset to an empty string
     * if reading the extras throws.
     */
    String check_code = ""; // 授权密匙


    private void initData() {
        // The gold span starts at index 4, after the four leading characters, and runs to the end.
        // Example: fee "99.00" gives an 11-character string, so indices 4 to 11 cover the space,
        // the currency sign and "99.00".
        String styledText = "确认支付 ¥" + vip.getTotal_fee();
        SpannableStringBuilder style = new SpannableStringBuilder(styledText);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 4, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_zfl.setText(style, TextView.BufferType.SPANNABLE);
        tv_hx_title2.setText(vip.getTitle());
        tv_jine2.setText("¥" + vip.getTotal_fee());
    }

    /**
     * Fetches the account balance with a GET request carrying only the API key, then shows it and
     * stores it in money for checkMoney. It also dismisses the progress dialog opened in initView.
     */
    private void getIncomeToday() {
        X_API_KEY = spUtil.getOneyKey();
        // 判断网络
        if (NetUtil.hasNetwork(mContext)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.INCOME_TODAY + HttpConstant.getPhoneInfo(mContext), params,
                    new RequestCallBack<String>() {
                        public void onStart() {
                        }

                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            myDialog.dialogDismiss();
                            Log.i("responseInfo", responseInfo.result);
                            try {
                                if (responseInfo.result.length() > 0) {
                                    if (responseInfo.result.toString().substring(
                                            0, 1).equals("{")) {
                                        JSONObject jsonObj = JSONObject
                                                .parseObject(responseInfo.result);
                                        if (jsonObj.getIntValue("code") == 0) {
                                            String data = jsonObj.getString("data");
                                            // The balance text is shown as the server sent it,
                                            // while money holds the same field parsed as a double
                                            // for comparison with the fee.
                                            if (!data.equals("")) {
                                                JSONObject js = JSONObject.parseObject(data);
                                                tv_dlyue.setText("当前余额：¥ " + js.getString("balance"));
                                                money = js.getDouble("balance");
                                            } else { // 数据异常
                                                CustomToast.ImageToast(
                                                        mContext, "返回数据出错，请重试",
                                                        Toast.LENGTH_SHORT);
                                            }
                                        } else { // 接口返回异常
                                            myDialog.dialogDismiss();
                                            CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                                        }
                                    } else { // 返回数据异常
                                        CustomToast.ImageToast(
                                                mContext, "返回数据出错，请重试",
                                                Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        public void onFailure(HttpException error, String msg) {
                            myDialog.dialogDismiss();
                            CustomToast.ImageToast(
                                    mContext,
                                    getResources().getString(
                                            R.string.exception_hint),
                                    Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            // Without a network the initial progress dialog is closed and money stays 0.
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext,
                    "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking are started here and ended in onPause, so each visible
        // period is recorded once under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

}
