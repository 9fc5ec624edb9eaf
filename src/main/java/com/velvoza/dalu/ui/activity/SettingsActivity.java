/*
 * Builds the settings screen: it reads the stored user to decide which password rows, new-user
 * tags and login/logout label to show, and wires each row to a click handler. Two listener fields
 * carry network results back. The logout listener clears stored session entries and posts a
 * LoginEvent. The push listener saves the notification preference only after the server accepts
 * the change. The activity listens on the default EventBus between onCreate and onDestroy, so
 * login and password-setting events from other screens update the tags and the is_lgnpwd flag
 * while it lives.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.LoginEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.PhoneInfo;
import com.velvoza.dalu.utils.PushUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.UpdateManager;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity {


    /**
     * The view fields below are filled from the layout by the matching view binding; they are null
     * before binding and after unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sw_msg_notification)
    Switch swMsgNotification;
    @BindView(R.id.tv_settings_pwd)
    TextView tvSettingsPwd;
    @BindView(R.id.tv_settings_pay_pwd)
    TextView tvSettingsPayPwd;
    @BindView(R.id.tv_settings_opinion)
    TextView tvSettingsOpinion;
    @BindView(R.id.tv_settings_cache_size)
    TextView tvSettingsCacheSize;
    @BindView(R.id.ll_settings_clear_cache)
    LinearLayout llSettingsClearCache;
    @BindView(R.id.tv_settings_check_update)
    TextView tvSettingsCheckUpdate;
    @BindView(R.id.tv_settings_about_us)
    TextView tvSettingsAboutUs;
    @BindView(R.id.btn_log_out)
    Button btnLogOut;
    @BindView(R.id.ll_settings_pwd)
    LinearLayout llSettingsPwd;
    @BindView(R.id.tv_user_tag)
    TextView tvUserTag;
    @BindView(R.id.tv_new_user_tag)
    TextView tvNewUserTag;
    private SlideBackLayout backLayout;
    /**
     * Request bodies are kept as fields and reused; each call overwrites its single key before
     * sending.
     */
    private Map<String, String> logoutParams = new HashMap<>();
    private Map<String, String> pushParams = new HashMap<>();
    /**
     * Created in initListeners; logOut and openMsgPush hand them to RequestApi, so those calls
     * depend on initListeners having run first.
     */
    private HttpOnNextListener logoutListener;
    /**
     * Holds the value last loaded by islogin and is null when nobody is logged in, so it is read
     * only after islogin returned true.
     */
    private User user;
    /**
     * 1 when the switch was last turned on, 0 when turned off; pushListener reads it when the
     * response arrives to pick the message and the stored value.
     */
    private int msg_flag = 0;
    private HttpOnNextListener pushListener;
    /**
     * Whether the account already has a login password; it chooses between the set and modify
     * screens and becomes true on SetPwdEvent 0.
     */
    private boolean is_lgnpwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // This registration is balanced by the unregister in onDestroy; without it the bus would
        // keep a reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_settings);

    }

    @Override
    public void initViews() {
        // islogin also loads user, which the branch below dereferences.
        if (islogin()) {
            llSettingsPwd.setVisibility(View.VISIBLE);
            // Server flags arrive as values converted with AbStrUtil.toBoolean; a false
            // login-password flag shows the user tag, and a false pay-password flag shows the
            // new-user tag.
            is_lgnpwd = AbStrUtil.toBoolean(user.getIs_lgnpwd());
            if (!AbStrUtil.toBoolean(user.getIs_lgnpwd())) {
                tvUserTag.setVisibility(View.VISIBLE);
            }
            if (!AbStrUtil.toBoolean(user.getIs_paypwd())) {
                tvNewUserTag.setVisibility(View.VISIBLE);
            }

        } else {
            // For logged-out users the logout button reads as login; its click handler checks
            // islogin again and opens LoginActivity instead of logging out.
            btnLogOut.setText("登录");
        }
        // Disk cache bytes are divided by 1024*1024 and shown with two decimals, e.g. 5,242,880
        // bytes gives 5.0 and "5.00 M", and 524,288 bytes gives "0.50 M".
        tvSettingsCacheSize.setText(new DecimalFormat("##0.00").format(FrescoHelper.getDiskCacheSize().longValue()/(1024f*1024))+" M");
        // Mirrors the locally saved preference and defaults to off when nothing is stored.
        swMsgNotification.setChecked((boolean) SPUtils.get(SettingsActivity.this, SPUtils.NEED_PUSH, false));
    }

    @Override
    public void initListeners() {

        // onNext runs only on a successful request, so NEED_PUSH follows what the server accepted;
        // msg_flag tells it which way the switch went.
        pushListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                if (msg_flag == 1) {
                    Toasty.success(SettingsActivity.this, "消息通知已开启").show();
                    SPUtils.put(SettingsActivity.this, SPUtils.NEED_PUSH, true);
                } else {
                    Toasty.success(SettingsActivity.this, "消息通知已关闭").show();
                    SPUtils.put(SettingsActivity.this, SPUtils.NEED_PUSH, false);
                }

            }

            @Override
            public void onError(HttpException e) {
                // On failure NEED_PUSH keeps its previous value and the error message is shown.
                super.onError(e);
                Toasty.error(SettingsActivity.this, e.getMessage()).show();
            }
        };

        logoutListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                // On success the session is torn down locally: analytics sign-off, push alias
                // removal, button and password rows reset, stored user info and API key removed,
                // then LoginEvent(1) posted.
                MobclickAgent.onProfileSignOff();
                PushUtils.deleteAlias(SettingsActivity.this, mPushAgent);
                Toasty.success(SettingsActivity.this, "退出登录成功").show();
                btnLogOut.setText("登录");
                llSettingsPwd.setVisibility(View.GONE);
                SPUtils.remove(SettingsActivity.this, SPUtils.USEINFO);
                SPUtils.remove(SettingsActivity.this, SPUtils.API_KEY);
                // This activity's own LoginEvent handler acts only on 0, so msg 1 does nothing
                // here.
                EventBus.getDefault().post(new LoginEvent(1));


            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(SettingsActivity.this, e.getMessage()).show();
            }
        };

        // Every check change, including one made in code after this listener is attached, sends a
        // request with use_flag 1 or 0.
        swMsgNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    msg_flag = 1;
                    openMsgPush(msg_flag);

                } else {
                    msg_flag = 0;
                    openMsgPush(msg_flag);

                }

            }
        });

        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // do not open a screen or send a request twice; the other rows use the same guard.
        RxView.clicks(tvSettingsOpinion).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    // Feedback needs a logged-in user; otherwise the login screen slides in from
                    // the bottom.
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    startActivity(intent, options);
                    return;
                } else {
                    // The feedback page is a web link read from stored settings and opened through
                    // the JS bridge under the given title.
                    JsToJumpUtil.JsTo(SPUtils.getLinkWap(SettingsActivity.this).getFeedback_url(), SettingsActivity.this, "意见反馈", false);
                }
            }
        });

        RxView.clicks(btnLogOut).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!islogin()) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    startActivity(intent, options);
                    return;
                } else {
                    logOut();
                }
            }
        });


        RxView.clicks(llSettingsClearCache).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The size is compared in megabytes against zero, so any nonzero byte count, even
                // a few bytes, triggers clearing.
                if (FrescoHelper.getDiskCacheSize().longValue()/(1024f*1024) != 0) {
                    FrescoHelper.clearDiskMemory();
                    Toasty.success(SettingsActivity.this, "缓存清理成功").show();
                    // The label is reset directly rather than re-reading the cache size after
                    // clearing.
                    tvSettingsCacheSize.setText("0.00 M");

                }else {
                    Toasty.info(SettingsActivity.this, "暂无缓存清理").show();
                }
            }
        });

        RxView.clicks(tvSettingsPwd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Users without a login password go to set one, users with one go to modify it.
                if (!is_lgnpwd) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this,
                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(SettingsActivity.this, SetLoginPwdActivity.class);
                    startActivity(intent, options);

                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this,
                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(SettingsActivity.this, ModifyLoginPasswordActivity.class);
                    startActivity(intent, options);
                }
            }
        });

        RxView.clicks(tvSettingsPayPwd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this,
                        R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(SettingsActivity.this, PayPasswordActivity.class);
                startActivity(intent, options);
            }
        });

        RxView.clicks(tvSettingsCheckUpdate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                new UpdateManager(SettingsActivity.this).checkUpdate(2);
            }
        });

        RxView.clicks(tvSettingsAboutUs).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(SettingsActivity.this,
                        R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(SettingsActivity.this, AboutUsActivity.class);
                startActivity(intent, options);
            }
        });
    }

    /*用户登录事件的消息接收处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only msg 0 is handled; it restores the logged-in layout and recomputes both tags from
        // freshly loaded user data.
        switch (event.msg) {
            case 0:
                llSettingsPwd.setVisibility(View.VISIBLE);
                btnLogOut.setText("退出登录");
                // islogin reloads user so the tags reflect the account that just logged in.
                if (islogin()) {
                    is_lgnpwd = AbStrUtil.toBoolean(user.getIs_lgnpwd());
                    tvUserTag.setVisibility(is_lgnpwd ? View.GONE : View.VISIBLE);
                    tvNewUserTag.setVisibility(AbStrUtil.toBoolean(user.getIs_paypwd()) ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        // 0 means a login password was set, which hides its tag and sends later taps on the
        // password row to the modify screen; 1 hides the pay-password tag.
        switch (event.msg) {
            case 0:
                tvUserTag.setVisibility(View.GONE);
                is_lgnpwd = true;
                break;
            case 1:
                tvNewUserTag.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.settings);
        // The back arrow closes the screen, throttled like the other clicks.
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*退出登录*/
    public void logOut() {
        // The device IMEI is sent as device_token with the logout request, and the result goes to
        // logoutListener.
        logoutParams.put("device_token", new PhoneInfo(this).getIMEI());
        RequestApi requestApi = new RequestApi(this, logoutListener, logoutParams, "v2/auth/logout", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /*消息推送*/
    public void openMsgPush(int msg_flag) {
        // use_flag is sent as a string, e.g. "1" when turning notifications on; pushListener
        // handles the outcome.
        pushParams.put("use_flag", msg_flag + "");
        RequestApi requestApi = new RequestApi(this, pushListener, pushParams, "v2/msg/settings", false, false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /*判断用户是否已经登录*/
    public boolean islogin() {
        boolean is_login;
        // Every call reloads the user field, so callers can read user right after a true result.
        user = SPUtils.getUser(this);
        if (user == null) {
            is_login = false;
        } else {
            is_login = true;
        }
        return is_login;
    }
}
