/*
 * Changes the payment password by taking the old code and then the new one in the same password
 * widget, then posting both with the stored user's phone number. A counter in the input-complete
 * listener tells which entry is being typed. The first completion stores the old password and
 * clears the widget. The second hides the keyboard and sends the request. On failure the counter,
 * prompt and widget are reset so the user starts again from the old password, and on success the
 * screen closes.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.ItemPasswordLayout;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 修改支付密码页面
 */

public class ModifyPayPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_password)
    ItemPasswordLayout etPassword;

    private SlideBackLayout backLayout;

    private HttpOnNextListener listener;
    private Map<String, String> params = new HashMap<>();
    @BindView(R.id.tv_enter_pwd)
    TextView tvEnterPwd;

    /**
     * Counts completed entries in this round: 0 before any, 1 after the old password, 2 after the
     * new one. Only the error handler resets it to 0.
     */
    int time = 0;
    private String oldPwd;
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Raises the keyboard after a short delay so the password field can be typed into on
        // entry.
        openSoftInput();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_revise_pay_pwd);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {

        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                Toasty.success(ModifyPayPasswordActivity.this, "支付密码修改成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Returns to the first step, so the next completion is read as the old password
                // again.
                time = 0;
                RxTextView.textRes(tvEnterPwd).call(R.string.please_enter_origin_pwd);
                etPassword.reset();
                openSoftInput();
                Toasty.error(ModifyPayPasswordActivity.this, e.getMessage()).show();
            }
        };

        etPassword.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                time++;
                // Completions past the second match neither branch and do nothing until an error
                // resets the counter.
                if (time == 1) {
                    RxTextView.textRes(tvEnterPwd).call(R.string.new_password_hint);
                    oldPwd = etPassword.getStrPassword();
                    etPassword.reset();

                }
                if (time == 2) {
                    closeSoftInput();
                    newPwd = etPassword.getStrPassword();
                    // The phone comes from the stored user, so a user must be saved before this
                    // step runs.
                    doRevise(SPUtils.getUser(ModifyPayPasswordActivity.this).getPhone(), oldPwd, newPwd);
                }
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.pay_pwd);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void openSoftInput() {
        // The task fires once after 600 ms and then cancels its own timer, so the timer thread
        // ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ModifyPayPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword.getEditText(), 0);
                timer.cancel();
            }
        }, 600);
    }

    public void doRevise(String phone, String old_pwd, String new_Pwd) {
        // The same map is reused for every attempt, and each put overwrites its key, so a retry
        // sends the fresh values.
        params.put("phone", phone);
        params.put("old_pay_pwd", old_pwd);
        params.put("pay_pwd", new_Pwd);

        RequestApi api = new RequestApi(this, listener, params, "v2/user/pay_pwd/change", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }


    /**
     * 关闭软键盘
     */
    public void closeSoftInput() {
        // peekDecorView gives null when no decor view exists yet, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
