/*
 * Verifies the saved user's phone with an SMS code before the payment password is set or reset.
 * The send button posts the phone to the send endpoint and, on success, disables itself for a
 * 60-second countdown. The next button checks the typed code locally, posts it to the check
 * endpoint, and on success opens ResetPayPwdActivity with the returned check code, then finishes.
 * Both requests go through HttpManager with listeners created in initListeners, so sendCode and
 * checkCode depend on initListeners having run first. The phone number comes from SPUtils' saved
 * user each time.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.CheckCode;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.SPUtils;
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

public class PayPwdSendCodeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.til_register_code)
    TextInputLayout tilRegisterCode;
    @BindView(R.id.btn_register_send_code)
    Button btnRegisterSendCode;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Created in initListeners and passed to RequestApi by sendCode and checkCode. A request made
     * before initListeners would carry a null listener.
     */
    private HttpOnNextListener checkListener, sendListener;
    /**
     * Each map is kept for the whole activity and refilled on every request. put overwrites the
     * same keys, so a repeated send carries the latest values.
     */
    private Map<String, String> sendParams = new HashMap<>();
    private Map<String, String> checkParams = new HashMap<>();

    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_reset_pay_pwd_send_code);
    }

    @Override
    public void initViews() {
        tvUserPhone.setText("手机号/账号：" + SPUtils.getUser(this).getPhone());
    }

    @Override
    public void initListeners() {
        sendListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                Toasty.success(PayPwdSendCodeActivity.this, "验证码已发送").show();
                // Disabled as soon as the send succeeds, so no second request can start during the
                // countdown. It is re-enabled only in onCompleted.
                RxView.enabled(btnRegisterSendCode).call(false);
                // 60 second countdown before the code can be requested again
                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .compose(PayPwdSendCodeActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .take(60)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                RxTextView.text(btnRegisterSendCode).call("获取验证码");
                                RxView.enabled(btnRegisterSendCode).call(true);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // The label shows 60 minus the tick. Tick 0 shows 60, tick 59
                                // shows 1, and then onCompleted restores the original text.
                                RxTextView.text(btnRegisterSendCode).call(60L - aLong + "秒后重新发送");

                            }
                        });
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayPwdSendCodeActivity.this, e.getMessage()).show();
            }
        };

        checkListener = new HttpOnNextListener<CheckCode>() {
            @Override
            public void onNext(CheckCode o) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayPwdSendCodeActivity.this,
                        R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(PayPwdSendCodeActivity.this, ResetPayPwdActivity.class);
                // The server's check code is forwarded as the "check_code" extra. finish() removes
                // this screen, so going back from the reset screen skips it.
                intent.putExtra("check_code", o.getCheck_code());
                startActivity(intent, options);
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayPwdSendCodeActivity.this, e.getMessage()).show();
            }
        };


        RxView.clicks(btnNext)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String code = tilRegisterCode.getEditText().getText().toString();
                        // Local validation only: empty input shows one error, and fewer than four
                        // characters, such as "123", shows a format error. "1234" or anything
                        // longer is sent for checking, with no upper bound.
                        if (TextUtils.isEmpty(code))
                            Toasty.error(PayPwdSendCodeActivity.this, "验证码不能为空").show();
                        else if (code.length() < 4)
                            Toasty.error(PayPwdSendCodeActivity.this, "验证码格式错误").show();
                        else
                            checkCode(SPUtils.getUser(PayPwdSendCodeActivity.this).getPhone(), code);
                    }
                });


        RxView.clicks(btnRegisterSendCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        sendCode(SPUtils.getUser(PayPwdSendCodeActivity.this).getPhone());
                    }
                });
    }

    @Override
    public void initToolBar() {
        // The extra is set by PayPasswordActivity only when the user has no payment password yet.
        // Otherwise the string resource title is used.
        if(getIntent().getStringExtra("title")!=null){
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }else{
            RxToolbar.titleRes(toolbar).call(R.string.send_validate_code);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

    }

    public void sendCode(String phone) {
        // Connectivity is checked before each request. When offline, only a toast is shown and
        // nothing is sent.
        if (NetworkUtil.isNetConnect(this)) {
            sendParams.put("phone", phone);
            // The send request tags its purpose as "reset_paypwd", while checkCode sends "check"
            // under the same key.
            sendParams.put("from", "reset_paypwd");
            RequestApi appApi = new RequestApi(this, sendListener, sendParams, "v2/sms_code/send", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }

    public void checkCode(String phone, String code) {
        if (NetworkUtil.isNetConnect(this)) {
            checkParams.put("phone", phone);
            checkParams.put("code", code);
            checkParams.put("from", "check");
            RequestApi appApi = new RequestApi(this, checkListener, checkParams, "v2/sms_code/check", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();

        }
    }
}
