/*
 * Lets a user who forgot their login password request an SMS code and set a new password for the
 * phone number passed in the starting intent. The send-code button calls sendCode, whose listener
 * disables the button and runs a 60-second countdown on its label. The reset button validates the
 * two fields and calls doReset, whose listener finishes the activity on success. Both requests go
 * through HttpManager with a RequestApi built from a reused parameter map, and both report
 * failures as error toasts.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.fl_pwd)
    FrameLayout flPwd;
    @BindView(R.id.cb_is_visible)
    CheckBox cbIsVisible;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.btn_reset_pwd)
    Button btnResetPwd;
    @BindView(R.id.til_reset_pwd_code)
    TextInputLayout tilResetPwdCode;
    @BindView(R.id.til_reset_pwd_pwd)
    TextInputLayout tilResetPwdPwd;

    /**
     * The number the code is sent to and the reset applies to, read from the "phone" intent extra
     * in OnLayoutInit; it is null if the extra is absent.
     */
    private String phone;
    /**
     * Reused across attempts; doReset writes the same three keys each time, so every request
     * overwrites the previous values rather than adding to them.
     */
    private Map<String, String> resetParams = new HashMap<>();
    /**
     * Reused for every send; sendCode rewrites both keys on each call.
     */
    private Map<String, String> sendParams = new HashMap<>();

    private SlideBackLayout backLayout;

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_reset_pwd);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();

        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

        // checkedChanges emits the box's current state on subscription as well as on each toggle,
        // so the password field starts in the matching mode: checked shows the text, unchecked
        // masks it.
        RxCompoundButton.checkedChanges(cbIsVisible)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //设置EditText文本为可见的
                            tilResetPwdPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            //设置EditText文本为隐藏的
                            tilResetPwdPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

        // throttleFirst passes the first click and drops any further clicks within the next
        // second, so a quick double tap submits only once.
        RxView.clicks(btnResetPwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String code = tilResetPwdCode.getEditText().getText().toString();
                        String pwd = tilResetPwdPwd.getEditText().getText().toString();

                        // Checks run in order: both fields filled, then the code format as
                        // AbStrUtil.isSmsCode judges it, then a minimum of 8 characters, and
                        // doReset is called only when all pass; for example, a valid code with a
                        // 7-character password stops at the length toast.
                        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
                            if (!AbStrUtil.isSmsCode(code)) {
                                Toasty.error(ResetPasswordActivity.this, "验证码错误").show();
                            } else if (pwd.length() < 8) {
                                Toasty.error(ResetPasswordActivity.this, "密码不能少于8位").show();
                            } else {
                                doReset(phone, code, pwd);
                            }
                        } else {
                            // When both fields are empty only the missing-code message is shown;
                            // the password message appears only once the code is filled.
                            if (TextUtils.isEmpty(code))
                                Toasty.error(ResetPasswordActivity.this, "验证码不能为空").show();
                            else if (TextUtils.isEmpty(pwd))
                                Toasty.error(ResetPasswordActivity.this, "密码不能为空").show();
                        }

                    }
                });

        // Each accepted click sends a fresh request for the same phone; the button stays enabled
        // until a send succeeds, at which point sendListener disables it.
        RxView.clicks(btnSendCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        sendCode(phone);
                    }
                });

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.forget_password);
        setSupportActionBar(toolbar);

        // The back arrow closes the screen, with the same one-second click throttle as the
        // buttons.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Shared by every sendCode call; a successful send starts the resend countdown on the button.
     */
    HttpOnNextListener sendListener = new HttpOnNextListener() {

        @Override
        public void onNext(Object result) {
            Toasty.success(ResetPasswordActivity.this, "验证码已发送").show();
            // The button stays disabled for the whole countdown; only onCompleted re-enables it.
            RxView.enabled(btnSendCode).call(false);
            // interval emits 0, 1, 2 and so on once a second on the main thread, and take(60)
            // stops after 60 ticks, so the label reads 60 down to 1 (tick 0 shows 60, tick 59
            // shows 1) before onCompleted restores the original text; bindUntilEvent ends the
            // stream when the activity is destroyed.
            Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .take(60)
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                            RxTextView.text(btnSendCode)
                                    .call("获取验证码");
                            RxView.enabled(btnSendCode).call(true);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            RxTextView.text(btnSendCode)
                                    .call((60 - aLong) + "秒后重新发送");
                        }
                    });
        }

        @Override
        public void onError(HttpException e) {
            // super.onError runs the base listener's handling before the server message is
            // toasted; no countdown starts, so the button stays enabled for another try.
            super.onError(e);
            Toasty.error(ResetPasswordActivity.this, e.getMessage()).show();
        }
    };

    /**
     * On success it shows a toast and finishes the activity.
     */
    HttpOnNextListener resetListener = new HttpOnNextListener<String>() {

        @Override
        public void onNext(String result) {
            Toasty.success(ResetPasswordActivity.this, "密码重置成功").show();
            finish();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(ResetPasswordActivity.this, e.getMessage()).show();
        }
    };

    /**
     * @方法描述：重置登录密码
     */
    public void doReset(String phone, String code, String pwd) {
        // Connectivity is checked first; when offline no request is built and only a toast is
        // shown.
        if (NetworkUtil.isNetConnect(this)) {
            resetParams.put("phone", phone);
            resetParams.put("code", code);
            resetParams.put("lgn_pwd", pwd);
            RequestApi appApi = new RequestApi(ResetPasswordActivity.this, resetListener, resetParams, "v2/user/lgn_pwd/forgot", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(ResetPasswordActivity.this, "网络无连接，请检查您的网络设置").show();
        }
    }

    /**
     * @方法描述：获取验证码
     */
    public void sendCode(String phone) {
        // Uses the same connectivity check as doReset; the fixed "from" value is sent with every
        // request.
        if (NetworkUtil.isNetConnect(ResetPasswordActivity.this)) {
            sendParams.put("phone", phone);
            sendParams.put("from", "forgot_lgnpwd");
            RequestApi appApi = new RequestApi(ResetPasswordActivity.this, sendListener, sendParams, "v2/sms_code/send", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(ResetPasswordActivity.this, "网络无连接，请检查您的网络设置").show();
        }
    }
}
