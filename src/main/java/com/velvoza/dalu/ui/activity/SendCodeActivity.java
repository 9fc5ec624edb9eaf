/*
 * Collects a phone number and checks that it is non-empty and passes AbStrUtil.isMobileNo. If the
 * network is connected, it posts the number with purpose "forgot_lgnpwd" to the SMS code endpoint.
 * On success sendListener opens ResetPasswordActivity with the number as extra "phone" and closes
 * this screen, and errors are shown as toasts. The send button and toolbar back arrow accept one
 * click per second.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SendCodeActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.til_send_code_phone)
    TextInputLayout tilSendCodePhone;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_send_code);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        RxView.clicks(btnSendCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The text is read at click time; the empty check comes before the format
                        // check so each case gets its own message.
                        String phone = tilSendCodePhone.getEditText().getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            if (AbStrUtil.isMobileNo(phone)) {
                                sendCode(phone);
                            } else {
                                Toasty.error(SendCodeActivity.this, "手机号格式错误").show();
                            }
                        } else {
                            Toasty.error(SendCodeActivity.this, "手机号不能为空").show();
                        }
                    }
                });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.send_validate_code);
        setSupportActionBar(toolbar);
        // throttleFirst drops repeat taps within one second, so finish is called once per burst.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void o) {
                        finish();
                    }
                });
    }

    private Map<String, String> sendParams = new HashMap<>();
    /**
     * Created as a field initialiser, so it exists before any sendCode call builds a request with
     * it.
     */
    HttpOnNextListener sendListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            Toasty.success(SendCodeActivity.this, "验证码已发送").show();
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                    SendCodeActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
            Intent intent = new Intent(SendCodeActivity.this, ResetPasswordActivity.class);
            // The phone extra is read from the input field when the reply arrives, not from
            // sendParams.
            intent.putExtra("phone", tilSendCodePhone.getEditText().getText().toString());
            startActivity(intent, options.toBundle());
            // Finishing after startActivity removes this screen, so back from the reset screen
            // does not return here.
            finish();
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(SendCodeActivity.this, e.getMessage()).show();
        }
    };

    public void sendCode(String phone) {
        // When offline no request is built and sendParams is left untouched.
        if (NetworkUtil.isNetConnect(this)) {
            // The same map is reused; each call overwrites both keys.
            sendParams.put("phone", phone);
            sendParams.put("from", "forgot_lgnpwd");
            RequestApi appApi = new RequestApi(this, sendListener, sendParams,
                    "v2/sms_code/send", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }
}
