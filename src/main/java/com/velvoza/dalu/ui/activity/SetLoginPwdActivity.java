/*
 * Lets the signed-in user set a login password after confirming an SMS code. The phone number
 * comes from SPUtils.getUser, both for display and for both requests. Tapping the send button
 * posts that phone to the SMS endpoint, and a success disables the button for a 60-second
 * countdown. Tapping ensure reads the code and password, and validateInfo maps them to an error
 * number. Only result 0 posts phone, code and password to the set-password endpoint; success
 * finishes the activity and posts SetPwdEvent(0) on EventBus.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description：  ${设置登录密码}
 */
public class SetLoginPwdActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.til_register_code)
    TextInputLayout tilRegisterCode;
    @BindView(R.id.btn_register_send_code)
    Button btnSendCode;
    @BindView(R.id.til_reset_pwd_pwd2)
    TextInputLayout tilResetPwdPwd;
    @BindView(R.id.cb_is_visible2)
    CheckBox cbIsVisible;
    @BindView(R.id.btn_ensure)
    Button btnEnsure;

    private HttpOnNextListener listener, sendListener;
    /**
     * Kept apart from setParams so the SMS request and the set-password request never share keys;
     * each call overwrites only its own entries.
     */
    private Map<String, String> sendParams = new HashMap<>();
    private Map<String, String> setParams = new HashMap<>();

    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_set_login_pwd);
    }

    @Override
    public void initViews() {

        tvUserPhone.setText("手机号/账号：" + SPUtils.getUser(this).getPhone());
    }

    @Override
    public void initListeners() {
        // Each checkbox change swaps the password field between a visible-password variation and a
        // masked one, keeping TYPE_CLASS_TEXT in both.
        RxCompoundButton.checkedChanges(cbIsVisible)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            tilResetPwdPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            tilResetPwdPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

        // The response body is not read; any successful result counts as the password being set.
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object result) {
                Toasty.success(SetLoginPwdActivity.this, "登录密码设置成功").show();
                finish();

                // Tells EventBus subscribers of SetPwdEvent that the password was set.
                EventBus.getDefault().post(new SetPwdEvent(0));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(SetLoginPwdActivity.this, e.getMessage()).show();
            }
        };
        sendListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object result) {
                Toasty.success(SetLoginPwdActivity.this, "验证码已发送").show();
                // Disabled before the countdown starts, so another code can't be requested until
                // onCompleted enables it again.
                RxView.enabled(btnSendCode).call(false);
                // interval emits 0, 1, 2 and so on once per second on the main thread, and
                // take(60) stops after 60 values. The label therefore counts from 60 down to 1,
                // and onCompleted follows the last tick about 60 seconds after success.
                // bindUntilEvent ends the stream when the activity is destroyed.
                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .take(60).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        RxTextView.text(btnSendCode).call("获取验证码");
                        RxView.enabled(btnSendCode).call(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Example: the tick with aLong 15 shows 45 seconds remaining; the first
                        // tick, 0, shows 60.
                        RxTextView.text(btnSendCode).call(60 - aLong + "秒后重新发送");
                    }
                });
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(SetLoginPwdActivity.this, e.getMessage()).show();
            }
        };

        RxView.clicks(btnSendCode).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The code is requested for the stored user phone, not for anything typed
                        // on this screen.
                        sendCode(SPUtils.getUser(SetLoginPwdActivity.this).getPhone());
                    }
                });
        RxView.clicks(btnEnsure).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String code = tilRegisterCode.getEditText().getText().toString();
                        String pwd = tilResetPwdPwd.getEditText().getText().toString();
                        // validateInfo returns only 0 to 4, so every result has a branch: 0 sends
                        // the request, and each other number shows its own error toast.
                        switch (validateInfo(code, pwd)) {
                            case 0:
                                setLoginPwd(code, pwd);
                                break;
                            case 1:
                                Toasty.error(SetLoginPwdActivity.this, "验证码错误").show();
                                break;
                            case 2:
                                Toasty.error(SetLoginPwdActivity.this, "密码不能少于8位").show();
                                break;
                            case 3:
                                Toasty.error(SetLoginPwdActivity.this, "验证码不能为空").show();
                                break;
                            case 4:
                                Toasty.error(SetLoginPwdActivity.this, "密码不能为空").show();
                                break;
                        }
                    }
                });
    }

    /**
     * Returns 0 when valid, 1 when the code fails AbStrUtil.isSmsCode, 2 when the password is
     * shorter than 8, 3 when the code is empty and 4 when the password is empty. Later checks
     * overwrite earlier ones, so only one problem is reported. A code that fails isSmsCode
     * together with password "abc" gives 2, and two empty fields give 4. Length is only checked
     * when both fields are filled, so an empty code with a 3-character password gives 3.
     */
    public int validateInfo(String code, String pwd) {
        int errtype = 0;
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
            if (!AbStrUtil.isSmsCode(code)) {
                errtype = 1;
            }
            if (pwd.length() < 8) {
                errtype = 2;
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                errtype = 3;
            }
            if (TextUtils.isEmpty(pwd)) {
                errtype = 4;
            }

        }
        return errtype;
    }


    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.set_login_pwd);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Sends the SMS request only when online, with "from" set to set_lgnpwd alongside the phone.
     */
    public void sendCode(String phone) {
        if (NetworkUtil.isNetConnect(this)) {
            sendParams.put("phone", phone);
            sendParams.put("from", "set_lgnpwd");
            RequestApi appApi = new RequestApi(
                    this,
                    sendListener,
                    sendParams,
                    "v2/sms_code/send",
                    false,
                    true
            );
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }

    /**
     * The outcome goes to listener: success finishes this activity, and an error shows its
     * message.
     */
    public void setLoginPwd(String code, String pwd) {
        setParams.put("phone", SPUtils.getUser(this).getPhone());
        setParams.put("code", code);
        setParams.put("lgn_pwd", pwd);
        RequestApi api = new RequestApi(
                this,
                listener,
                setParams,
                "v2/user/lgn_pwd/set",
                false,
                true);
        HttpManager.getInstance().doHttpDeal(api);
    }

}
