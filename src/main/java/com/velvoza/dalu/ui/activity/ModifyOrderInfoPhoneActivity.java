/*
 * Changes the phone number on an order's contact, and a code sent by SMS must confirm it. The
 * phone field is prefilled from the OrderInfo in the intent extra "info". The send-code button
 * checks the number and calls sendCode, which posts to "v2/sms_code/send". sendListener then
 * disables that button and runs a 60-second countdown on it. The toolbar's confirm button checks
 * the phone and code and calls doModify, which posts both to "v2/user/profile/reserve". Its
 * listener posts a ModifyOrderInfoEvent and closes the screen. Two separate maps and two listeners
 * keep the send request and the save request apart.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.OrderInfo;
import com.velvoza.dalu.event.ModifyOrderInfoEvent;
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

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 修改手机
 */
public class ModifyOrderInfoPhoneActivity extends BaseActivity {

    @BindView(R.id.btn_register_send_code)
    Button btnRegisterSendCode;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.til_register_code)
    EditText tilRegisterCode;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;

    private SlideBackLayout backLayout;
    private Map<String, String> params = new HashMap<>();
    /**
     * Kept apart from params so the SMS request sends only "phone" and "from", never a stale
     * "code".
     */
    private Map<String, String> sendParams = new HashMap<>();
    /**
     * listener handles the save reply and sendListener handles the SMS reply; both are assigned in
     * initListeners and must exist before their buttons are clicked.
     */
    private HttpOnNextListener listener, sendListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_order_info_phone);
    }

    @Override
    public void initViews() {
        // Requires an OrderInfo under "info" in the starting intent; it is dereferenced without a
        // null check.
        OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("info");
        if (!TextUtils.isEmpty(info.getPhone())) etUserPhone.setText(info.getPhone());
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                //更新订单人
                EventBus.getDefault().post(new ModifyOrderInfoEvent());
                Toasty.success(ModifyOrderInfoPhoneActivity.this, "保存成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifyOrderInfoPhoneActivity.this, e.getMessage()).show();
            }
        };
        // The button is disabled only after the server accepts the send, so a failed request
        // leaves it clickable for a retry.
        sendListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                Toasty.success(ModifyOrderInfoPhoneActivity.this, "验证码已发送").show();

                //倒计时
                RxView.enabled(btnRegisterSendCode).call(false);
                // interval emits 0, 1, 2, … once a second on the main thread, and take(60) stops
                // after 60 ticks. The label reads "60秒后重新发送" after one second and "1秒后重新发送" on the
                // last tick (aLong = 59), and then onCompleted restores the text and re-enables
                // the button. bindUntilEvent(DESTROY) stops the ticks when the activity is
                // destroyed, so the timer does not touch views after that.
                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose(ModifyOrderInfoPhoneActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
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
                            RxTextView.text(btnRegisterSendCode).call(60 - aLong + "秒后重新发送");
                        }
                    });
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifyOrderInfoPhoneActivity.this, e.getMessage()).show();
            }
        };

        /**
         * 发送验证码
         */
        RxView.clicks(btnRegisterSendCode).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // An empty number and a malformed one give different toasts; only a number that
                // AbStrUtil.isMobileNo accepts reaches sendCode.
                String phone = etUserPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toasty.error(ModifyOrderInfoPhoneActivity.this, "手机号不能为空").show();
                } else if (AbStrUtil.isMobileNo(phone)) {
                    sendCode(phone);
                } else {
                    Toasty.error(ModifyOrderInfoPhoneActivity.this, "手机号错误").show();
                }
            }
        });
    }

    @Override
    public void initToolBar() {
        btnRight.setText("确定");
        btnRight.setVisibility(View.VISIBLE);
        toolbar.setTitle("电话");
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        //保存
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String phone = etUserPhone.getText().toString();
                String code = tilRegisterCode.getText().toString();
                // When both fields are empty, both toasts are shown. The format checks run only
                // when both fields are filled in.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                    if (TextUtils.isEmpty(phone)) {
                        Toasty.error(ModifyOrderInfoPhoneActivity.this, "手机号不能为空").show();
                    }
                    if (TextUtils.isEmpty(code)) {
                        Toasty.error(ModifyOrderInfoPhoneActivity.this, "验证码不能为空").show();
                    }
                } else {
                    // The phone check runs before the code check. For example, a valid number with
                    // code "123" is rejected for being under 4 chars, and any code of 4 or more
                    // chars is sent as is.
                    if (!AbStrUtil.isMobileNo(phone)) {
                        Toasty.error(ModifyOrderInfoPhoneActivity.this, "手机号错误").show();
                    } else if (code.length() < 4) {
                        Toasty.error(ModifyOrderInfoPhoneActivity.this, "验证码格式错误").show();
                    } else {
                        doModify(phone, code);
                    }
                }
            }
        });
    }


    /**
     * 发送验证码
     */
    public void sendCode(String phone) {
        // Checks connectivity first, so no request is built while offline. Only the toast is shown
        // then, and the countdown does not start.
        if (NetworkUtil.isNetConnect(this)) {
            sendParams.put("phone", phone);
            sendParams.put("from", "res_profile");
            // Replies go to sendListener, which starts the countdown on success.
            RequestApi appApi = new RequestApi(this, sendListener, sendParams,"v2/sms_code/send",false, true);
            HttpManager.getInstance().doHttpDeal(appApi);

        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }

    }


    public void doModify(String phone, String code) {
        // Both keys are overwritten on each save, so only the latest phone and code are sent.
        params.put("phone", phone);
        params.put("code", code);
        RequestApi api = new RequestApi(this, listener, params,"v2/user/profile/reserve",false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
