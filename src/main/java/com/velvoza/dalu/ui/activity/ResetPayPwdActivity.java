/*
 * Collects a new payment password once the password widget reports its input as complete. It
 * submits that password together with the stored user's phone and a check code passed in the
 * starting intent. The keyboard is opened after a short delay on creation and closed when input
 * completes. The listener built in initListeners handles the reply: on success it posts a
 * SetPwdEvent and finishes, and on failure it clears the password widget so the user can try
 * again.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.SetPwdEvent;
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

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ResetPayPwdActivity extends BaseActivity {

    private SlideBackLayout backLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_password)
    ItemPasswordLayout etPassword;
    /**
     * Created in initListeners; resetPayPwd passes it to RequestApi, so it must be set before
     * input can complete.
     */
    private HttpOnNextListener listener;
    /**
     * A reused map; resetPayPwd overwrites the same three keys on each submission.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();

        openSoftInput();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_reset_pay_pwd);
    }

    @Override
    public void initViews() {
        etPassword.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                closeSoftInput();
                // Without a non-empty "check_code" extra nothing is submitted, although the
                // keyboard has already been closed.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("check_code"))) {
                    resetPayPwd(SPUtils.getUser(ResetPayPwdActivity.this).getPhone(), getIntent().getStringExtra("check_code"), etPassword.getStrPassword());
                }
            }
        });
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                Toasty.success(ResetPayPwdActivity.this, "支付密码设置成功").show();
                // Posts SetPwdEvent(1) on the default EventBus before finishing, so any
                // subscribers hear that the payment password was set.
                EventBus.getDefault().post(new SetPwdEvent(1));
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Clearing the widget lets the user enter the password again; completing it a
                // second time submits a new request.
                etPassword.reset();
                Toasty.error(ResetPayPwdActivity.this, e.getMessage()).show();
            }
        };
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.reset_pay_pwd);

        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }


    public void resetPayPwd(String phone, String check_code, String pay_pwd) {
        params.put("phone", phone);
        params.put("check_code", check_code);
        params.put("pay_pwd", pay_pwd);
        RequestApi api = new RequestApi(this, listener, params, "v2/user/pay_pwd/reset", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }


    /**
     * 弹出软键盘
     */
    public void openSoftInput() {
        //打开软键盘
        final Timer timer = new Timer();
        // The task runs once, 600 ms after onCreate, on the Timer's own thread; calling cancel
        // inside run lets this run finish while ending the timer, so no thread is left waiting.
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword.getEditText(), 0);
            }
        }, 600);
    }

    /**
     * @方法描述：关闭软键盘
     */
    public void closeSoftInput() {
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // nothing to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
