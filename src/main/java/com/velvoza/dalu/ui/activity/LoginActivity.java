/*
 * Signs a user in with phone and password and closes itself once the sign-in completes. A tap on
 * the login button runs validateInfo, and the numeric code it returns either starts doLogin or
 * picks an error toast. doLogin sends the credentials with the device IMEI. loginListener then
 * stores the returned user and API key, reports the sign-in, sets up the push alias and posts a
 * LoginEvent with msg 0. The activity listens on the EventBus from onCreate to onDestroy, and
 * onEvent finishes it on that event, so the success path closes the screen through the bus. Other
 * taps open registration, password reset, fast login or the user agreement.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.LoginEvent;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.PhoneInfo;
import com.velvoza.dalu.utils.PushUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.LineTextView;
import com.velvoza.dalu.view.Toasty;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.til_login_phone)
    TextInputLayout tilLoginPhone;
    @BindView(R.id.til_login_pwd)
    TextInputLayout tilLoginPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.tv_fast_login)
    TextView tvFastLogin;
    @BindView(R.id.tv_agree_license)
    LineTextView tvAgreeLicense;

    /**
     * Reused for every doLogin call; all three keys are overwritten each time, so no value from an
     * earlier attempt is left over.
     */
    Map<String, String> loginParams = new HashMap<>();
    /**
     * Handles the v2/auth/lgn response. If encoding the user throws IOException, the trace is
     * printed and saving the API key, the toast, the event and the push alias still follow.
     */
    HttpOnNextListener loginListener = new HttpOnNextListener<User>() {

        @Override
        public void onNext(User user) {
            MobclickAgent.onProfileSignIn(user.getPhone());
            try {
                SPUtils.putUser(LoginActivity.this, AppUtil.encodeStr(user));
            } catch (IOException e) {
                e.printStackTrace();
            }
            SPUtils.put(LoginActivity.this, SPUtils.API_KEY, user.getApi_key());
            Toasty.success(LoginActivity.this, "登录成功").show();
            // This activity's own onEvent receives this event and finishes the screen; any other
            // registered LoginEvent subscriber receives it as well.
            EventBus.getDefault().post(new LoginEvent(0));
            PushUtils.addAlias(LoginActivity.this, user, "login", mPushAgent);
        }


        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(LoginActivity.this, e.getMessage()).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent can fire for the whole life of
        // the activity, including while another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.titleRes(toolbar).call(R.string.login);
        setSupportActionBar(toolbar);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getResources().getText(R.string.register));
        // Throttled to one tap per second; finish here also plays the exit animation set in the
        // finish override.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        finish();
                    }
                });
        // Opens registration with a slide-in animation; this screen is not finished and stays
        // underneath.
        RxView.clicks(btnRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(LoginActivity.this,
                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        startActivity(intent, options);
                    }
                });
    }

    @Override
    public void initViews() {
        // Html.fromHtml renders the agreement title in a highlight colour; the whole view is the
        // tap target handled in initListeners.
        tvAgreeLicense.setText(Html.fromHtml("<font>登录即代表您同意</font>" + "<font color='#ffb200'>《款待宝用户协议》</font>"));
    }

    /**
     * Returns 0 when the input may be sent, otherwise a code for the first failed check: 3 for an
     * empty phone, 4 for an empty password, 1 for a phone that AbStrUtil.isMobileNo rejects, 2 for
     * a password under 8 characters. An empty phone wins over an empty password, so two empty
     * fields give 3. A valid phone with "1234567" gives 2, since its length of 7 is below 8.
     */
    public int validateInfo(String phone, String pwd) {
        int errtype = 0;
        if ((TextUtils.isEmpty(phone)) || (TextUtils.isEmpty(pwd))) {
            if (TextUtils.isEmpty(phone)) {
                errtype = 3;
            } else if (TextUtils.isEmpty(pwd)) {
                errtype = 4;
            }
        } else if (!AbStrUtil.isMobileNo(phone))
            errtype = 1;
        else if (pwd.length() < 8)
            errtype = 2;
        return errtype;
    }

    @Override
    public void initListeners() {
        RxView.clicks(btnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Each code from validateInfo maps to one branch and only 0 sends a
                        // request; the fields are read again for doLogin, so the sent values are
                        // the ones just validated.
                        switch (validateInfo(tilLoginPhone.getEditText().getText().toString(), tilLoginPwd.getEditText().getText().toString())) {
                            case 0:
                                doLogin(tilLoginPhone.getEditText().getText().toString(), tilLoginPwd.getEditText().getText().toString());
                                break;
                            case 1:
                                Toasty.error(LoginActivity.this, "手机号格式错误").show();
                                break;
                            case 2:
                                Toasty.error(LoginActivity.this, "密码不能少于8位").show();
                                break;
                            case 3:
                                Toasty.error(LoginActivity.this, "手机号不能为空").show();
                                break;
                            case 4:
                                Toasty.error(LoginActivity.this, "密码不能为空").show();
                                break;
                        }

                    }
                });
        RxView.clicks(tvForgetPassword)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(LoginActivity.this,
                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                        Intent intent = new Intent(LoginActivity.this, SendCodeActivity.class);
                        ActivityCompat.startActivity(LoginActivity.this, intent, options.toBundle());

                    }
                });
        RxView.clicks(tvFastLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(LoginActivity.this,
                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                        Intent intent = new Intent(LoginActivity.this, FastLoginActivity.class);
                        ActivityCompat.startActivity(LoginActivity.this, intent, options.toBundle());
                    }
                });
        RxView.clicks(tvAgreeLicense)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The agreement URL is read from stored link data when tapped, not when
                        // the screen opens.
                        JsToJumpUtil.JsTo(SPUtils.getLinkWap(LoginActivity.this).getAgreen_url(), LoginActivity.this, "款待宝会员服务协议",false);
                    }
                });
    }

    /**
     * Runs on the main thread, so finish is called from the UI thread even if the event was posted
     * elsewhere; only msg 0 is handled, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        switch (event.msg) {
            case 0:
                finish();
                break;
        }
    }

    public void doLogin(String phone, String pwd) {
        // Checks connectivity first, so no request is built while offline and the user only sees
        // the error toast.
        if (NetworkUtil.isNetConnect(this)) {
            loginParams.put("phone", phone);
            loginParams.put("lgn_pwd", pwd);
            // A new PhoneInfo is built on each attempt to read the IMEI, which is sent as
            // device_token.
            loginParams.put("device_token", new PhoneInfo(LoginActivity.this).getIMEI());
            RequestApi appApi = new RequestApi(this, loginListener, loginParams, "v2/auth/lgn", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish replaces the default exit
        // animation. Every close path here goes through finish, onEvent included, so all of them
        // use this animation.
        super.finish();
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }
}
