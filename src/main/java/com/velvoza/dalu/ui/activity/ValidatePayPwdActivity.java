/*
 * Asks for the user's payment password and, once the server accepts it, opens the screen for
 * adding an Alipay account or a bank card. The "type" extra read in onCreate picks the next
 * screen, and the keyboard is raised 600 ms later through a one-shot Timer. When the password
 * layout reports complete input, doCheck sends the stored phone with the entered password; success
 * forwards the server's check code to the next screen and finishes, failure clears the input and
 * shows the error.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.CheckCode;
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

public class ValidatePayPwdActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_password)
    ItemPasswordLayout etPassword;

    private HttpOnNextListener listener;
    /**
     * Request body reused across attempts; doCheck overwrites the same two keys each time.
     */
    private Map<String, String> params = new HashMap<>();
    private SlideBackLayout backLayout;
    /**
     * Chooses the screen after a successful check: 1, also the default when the extra is absent,
     * adds an Alipay account; anything else a bank card.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Called in onCreate; the keyboard request itself runs 600 ms later, see openSoftInput.
        openSoftInput();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_validate_paypwd);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<CheckCode>() {
            @Override
            public void onNext(CheckCode o) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(ValidatePayPwdActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent = new Intent();
                // The server's check code is forwarded as the "check_code" extra, and this screen
                // finishes so back does not return to it.
                intent.putExtra("check_code", o.getCheck_code());
                // type 1 adds an Alipay account, anything else a bank card
                if (type == 1) {
                    intent.setClass(ValidatePayPwdActivity.this, AddAlipayAccountActivity.class);
                } else {
                    intent.setClass(ValidatePayPwdActivity.this, AddBankCardActivity.class);
                }
                startActivity(intent, options.toBundle());
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // The entered digits are cleared so the user can retype; completing the input
                // again sends another check.
                etPassword.reset();
                Toasty.error(ValidatePayPwdActivity.this, e.getMessage()).show();
            }
        };
        etPassword.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Each completed input sends exactly one check request with the full password
                // string.
                doCheck(etPassword.getStrPassword());
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.validate_pay_pwd);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * One-shot Timer: run cancels it on its first execution, so its thread ends; run executes on
     * the Timer's thread, not the main thread.
     */
    public void openSoftInput() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword.getEditText(), 0);
            }
        }, 600);
    }

    public void doCheck(String password) {
        // The phone comes from the stored user and is paired with the entered password for the
        // check.
        params.put("phone", SPUtils.getUser(this).getPhone());
        params.put("pay_pwd", password);
        RequestApi api = new RequestApi(this, listener, params, "v2/user/pay_pwd/check", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
