/*
 * Changes the login password. The screen shows the stored user's phone number, and two checkboxes
 * switch their password fields between masked and plain text. The first field holds the old
 * password and the second holds the new one. A throttled confirm tap runs checkInfo, which
 * requires both fields to be non-empty and at least eight characters long. Only then does postData
 * send the phone, old and new password to the change endpoint. On success the screen shows a toast
 * and closes.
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
import com.velvoza.dalu.R;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ModifyLoginPasswordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.til_reset_pwd_pwd1)
    TextInputLayout tilResetPwdPwd1;
    @BindView(R.id.cb_is_visible1)
    CheckBox cbIsVisible1;
    @BindView(R.id.til_reset_pwd_pwd2)
    TextInputLayout tilResetPwdPwd2;
    @BindView(R.id.cb_is_visible2)
    CheckBox cbIsVisible2;
    @BindView(R.id.btn_ensure)
    Button btnEnsure;
    private SlideBackLayout backLayout;
    private HttpOnNextListener listener;
    /**
     * Reused between attempts; postData overwrites the same three keys each time.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_revise_pwd);
    }

    @Override
    public void initViews() {
        // Needs a saved user; the phone shown here is the same one later sent with the request.
        tvUserPhone.setText("手机号/账号：" + SPUtils.getUser(this).getPhone());
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String response) {
                Toasty.success(ModifyLoginPasswordActivity.this,"修改密码成功").show();
                ModifyLoginPasswordActivity.this.finish();
            }

            @Override
            public void onError(HttpException error) {
                super.onError(error);
                Toasty.error(ModifyLoginPasswordActivity.this, error.getMessage()).show();
            }
        };
        // RxBinding emits the current checked state as soon as it subscribes, so the field's input
        // type matches the box from the start.
        RxCompoundButton.checkedChanges(cbIsVisible1).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // The variation flags only take effect together with TYPE_CLASS_TEXT, which is
                    // why it is OR-ed in both branches.
                    tilResetPwdPwd1.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    tilResetPwdPwd1.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        RxCompoundButton.checkedChanges(cbIsVisible2).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    tilResetPwdPwd2.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    tilResetPwdPwd2.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        RxView.clicks(btnEnsure).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                checkInfo();
            }
        });
    }

    public void checkInfo() {
        //获取输入框的内容
        String oldPassword = tilResetPwdPwd1.getEditText().getText().toString();
        String newPassword = tilResetPwdPwd2.getEditText().getText().toString();
        // The empty check comes first, so an empty field gives one combined message instead of the
        // length errors.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            Toasty.error(ModifyLoginPasswordActivity.this, "输入密码不能为空").show();
        } else if (oldPassword.length() < 8 || newPassword.length() < 8) {
            // The two checks are independent, so both toasts can appear; for example a 6-character
            // old and a 5-character new password show both, while a 6-character old and a
            // 10-character new show only the first.
            if (oldPassword.length() < 8)
                Toasty.error(ModifyLoginPasswordActivity.this, "旧密码输入错误").show();
            if (newPassword.length() < 8)
                Toasty.error(ModifyLoginPasswordActivity.this, "新密码不能少于八位").show();
        } else {
            // The phone comes from the stored user, not from the text view.
            postData(SPUtils.getUser(this).getPhone(), oldPassword, newPassword);
        }
    }

    public void postData(String phone, String pswd, String newPswd) {
        //传递的paramsMap
        params.put("phone", phone);
        // Field 1's text becomes old_lgn_pwd and field 2's text becomes lgn_pwd.
        params.put("old_lgn_pwd", pswd);
        params.put("lgn_pwd", newPswd);
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/lgn_pwd/change", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.revise_log_pwd);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }
}
