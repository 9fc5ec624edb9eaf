/*
 * Runs the phone-number sign-up screen: the user requests an SMS code, then submits phone, code
 * and password to the v2/auth/reg endpoint. Button clicks are throttled and pass through
 * validateInfo, or a phone-only check, before doRegister or sendCode fills a parameter map and
 * hands a RequestApi to the shared HttpManager. Results come back through two listener fields.
 * sendListener runs a 60-second resend countdown on the code button, and registerListener stores
 * the returned user and API key and posts a LoginEvent. A checkbox switches the password field
 * between visible and masked input.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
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
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_agree_license)
    LineTextView tvAgreeLicense;
    @BindView(R.id.til_register_phone)
    TextInputLayout tilRegisterPhone;
    @BindView(R.id.til_register_code)
    TextInputLayout tilRegisterCode;
    @BindView(R.id.til_register_pwd)
    TextInputLayout tilRegisterPwd;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.cb_is_visible)
    CheckBox cbIsVisible;
    @BindView(R.id.btn_register_send_code)
    Button btnRegisterSendCode;
    @BindView(R.id.fl_pwd)
    FrameLayout flPwd;
    @BindView(R.id.btnRight)
    Button btnRight;

    SlideBackLayout backLayout;
    /**
     * Reused across register attempts: each call overwrites the same four keys instead of building
     * a new map.
     */
    private Map<String,String> registerParams=new HashMap<>();
    /**
     * Reused across send-code attempts in the same way; only the phone value changes between
     * calls, while from stays reg.
     */
    private Map<String, String> sendParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_register);
        backLayout=new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void initViews() {
        // Html.fromHtml renders the second span in the accent colour so the agreement title stands
        // out from the lead-in text.
        tvAgreeLicense.setText(Html.fromHtml("<font>登录即代表您同意</font>"+"<font color='#ffb200'>《款待宝用户协议》</font>"));
    }

    @Override
    public void initListeners() {
       // Checked shows the password as plain text and unchecked masks it again; setInputType
       // replaces the whole type, so TYPE_CLASS_TEXT has to be repeated in both branches.
       RxCompoundButton.checkedChanges(cbIsVisible).subscribe(new Action1<Boolean>() {
           @Override
           public void call(Boolean aBoolean) {
               if(aBoolean){
                   tilRegisterPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
               }else{
                   tilRegisterPwd.getEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
               }
           }
       });

        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap sends at most one registration request.
        RxView.clicks(btnRegister).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The code returned by validateInfo picks the error toast. Only 0 goes on, and
                // then only if the network check passes; the three fields are read again for the
                // request itself.
                switch (validateInfo(tilRegisterPhone.getEditText().getText().toString(),tilRegisterCode.getEditText().getText().toString(),tilRegisterPwd.getEditText().getText().toString())){
                    case 0:
                        if(NetworkUtil.isNetConnect(RegisterActivity.this)){
                            doRegister(tilRegisterPhone.getEditText().getText().toString(), tilRegisterCode.getEditText().getText().toString(), tilRegisterPwd.getEditText().getText().toString());
                        }else{
                            Toasty.error(RegisterActivity.this,"请检查您的网络设置").show();
                        }
                        break;
                    case 1:
                        Toasty.error(RegisterActivity.this,"手机号格式错误").show();
                        break;
                    case 2:
                        Toasty.error(RegisterActivity.this,"验证码错误").show();
                        break;
                    case 3:
                        Toasty.error(RegisterActivity.this,"密码不能少于8位").show();
                        break;
                    case 4:
                        Toasty.error(RegisterActivity.this,"手机号不能为空").show();
                        break;
                    case 5:
                        Toasty.error(RegisterActivity.this,"验证码不能为空").show();
                        break;
                    case 6:
                        Toasty.error(RegisterActivity.this,"密码不能为空").show();
                        break;
                }


            }
        });

        // Only the phone matters for requesting a code: emptiness is checked before format, in the
        // same order as codes 4 and 1 of validateInfo.
        RxView.clicks(btnRegisterSendCode).throttleFirst(1,TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(!TextUtils.isEmpty(tilRegisterPhone.getEditText().getText().toString())) {
                    if (AbStrUtil.isMobileNo(tilRegisterPhone.getEditText().getText().toString())) {
                        sendCode(tilRegisterPhone.getEditText().getText().toString());
                    } else {
                        Toasty.error(RegisterActivity.this, "手机号格式错误").show();
                    }
                }else {
                    Toasty.error(RegisterActivity.this, "手机号不能为空").show();
                }
            }
        });

        // Tapping the agreement text opens the agreement URL stored through SPUtils.getLinkWap,
        // with a fixed page title.
        RxView.clicks(tvAgreeLicense).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                JsToJumpUtil.JsTo(SPUtils.getLinkWap(RegisterActivity.this).getAgreen_url(),RegisterActivity.this,"款待宝会员服务协议",false);
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.register);
        setSupportActionBar(toolbar);
        // The back arrow closes the screen, throttled like the other buttons.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * 验证信息
     * @param phone
     * @param code
     * @param pwd
     * @return 0 验证正常通过,1 手机号码格式错误，2验证码错误，3密码长度太短,4手机号为空5验证码为空，6密码为空
     */
    public int validateInfo(String phone,String code,String pwd){
        int errtype=0;
        // Emptiness is checked before format, so an empty field never reports a format error, and
        // an empty phone returns 4 whatever the other two hold.
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd)) {
            if(TextUtils.isEmpty(phone)){
                errtype=4;
            }else{
                // Both checks run in turn, so the later one wins: an empty code with an empty
                // password returns 6, not 5.
                if(TextUtils.isEmpty(code)){
                    errtype=5;
                }
                if(TextUtils.isEmpty(pwd)){
                    errtype=6;
                }
            }
        }else{
            // A bad phone masks the remaining checks. With a valid phone, a bad code and a
            // 7-character password, errtype becomes 2 and then 3, so 3 is returned.
            if(!AbStrUtil.isMobileNo(phone)){
                errtype=1;
            }else{
                if(!AbStrUtil.isSmsCode(code)){
                    errtype=2;
                }
                if(pwd.length()<8){
                    errtype=3;
                }
            }
        }
        return errtype;
    }

    /**
     * Sends phone, SMS code, the password under lgn_pwd and the device IMEI as device_token; the
     * reply arrives in registerListener.
     */
    public void doRegister(String phone, String code, String pwd) {
        if(NetworkUtil.isNetConnect(this)) {
            registerParams.put("phone", phone);
            registerParams.put("code", code);
            registerParams.put("lgn_pwd", pwd);
            registerParams.put("device_token",new PhoneInfo(this).getIMEI());
            RequestApi appApi = new RequestApi(this, registerListener, registerParams, "v2/auth/reg", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        }else{
            Toasty.error(RegisterActivity.this,"网络无连接，请检查您的网络设置").show();
        }
    }

    /**
     * Requests an SMS code for the phone, with from=reg marking it as a sign-up code; sendListener
     * handles success and failure.
     */
    public void sendCode(String phone) {
        if(NetworkUtil.isNetConnect(this)) {
            sendParams.put("phone", phone);
            sendParams.put("from", "reg");
            RequestApi appApi = new RequestApi(this, sendListener, sendParams, "v2/sms_code/send", false, true);
            HttpManager.getInstance().doHttpDeal(appApi);
        }else{
            Toasty.error(RegisterActivity.this,"网络无连接，请检查您的网络设置").show();
        }
    }

    /**
     * On success the session is persisted: the user object is serialised with AppUtil.encodeStr
     * and stored, the API key is stored on its own, and LoginEvent(0) is posted on the default
     * EventBus for subscribers to react to.
     */
    HttpOnNextListener registerListener=new HttpOnNextListener<User>() {
        @Override
        public void onNext(User user) {
            MobclickAgent.onProfileSignIn(user.getPhone());
            // If serialising the user fails, only the stack trace is printed; the API key, event
            // and push alias steps still run.
            try {
                SPUtils.putUser(RegisterActivity.this, AppUtil.encodeStr(user));
            } catch (IOException e) {
                e.printStackTrace();
            }
            SPUtils.put(RegisterActivity.this,SPUtils.API_KEY,user.getApi_key());
            EventBus.getDefault().post(new LoginEvent(0));
            Toasty.success(RegisterActivity.this,"注册成功").show();
            // Registers a push alias for the new user with the tag register, using the push agent
            // field this class inherits.
            PushUtils.addAlias(RegisterActivity.this,user,"register",mPushAgent);
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            Toasty.error(RegisterActivity.this,e.getMessage()).show();
        }
    };

    /**
     * Untyped because the body of the send-code response is not read; only success or failure is
     * acted on.
     */
    HttpOnNextListener sendListener=new HttpOnNextListener() {
        @Override
        public void onNext(Object object) {
            Toasty.success(RegisterActivity.this,"验证码已发送").show();
            // The button is disabled before the countdown starts, so no second code can be
            // requested until the countdown completes.
            RxView.enabled(btnRegisterSendCode).call(false);
            // interval emits 0, 1, 2, and so on once a second on the main thread. take(60) stops
            // after 60 ticks, and onCompleted then restores the label and re-enables the button
            // about a minute later. bindUntilEvent(DESTROY) ties the ticks to the activity's life.
            Observable.interval(1,TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .compose(RegisterActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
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
                            // The first tick (aLong = 0) shows 60 seconds and the 60th tick (aLong
                            // = 59) shows 1.
                            RxTextView.text(btnRegisterSendCode).call((60-aLong)+"秒后重新发送");
                        }
                    });
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            // Result code 201 from the send-code call is treated as the phone already being
            // registered, so a dialog offers to cancel or go to login. Any other error shows its
            // message as a toast.
            if(e.getResultCode()==201){
                final MaterialDialog dialog=new MaterialDialog(RegisterActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("该账号已存在，请确认手机号或去登录");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("去登陆", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(RegisterActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                        Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                        startActivity(intent,options);
                        // Closing this screen means pressing back on the login screen does not
                        // return to registration.
                        finish();
                    }
                });
                dialog.show();
            }else{
                Toasty.error(RegisterActivity.this,e.getMessage()).show();
            }
        }
    };

}
