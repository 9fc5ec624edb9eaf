/*
 * Lets the user pick male or female and sends the choice at once to the profile sex endpoint. Two
 * check boxes act as a single choice: checking either one unchecks the other and sets sex to 1 or
 * 2, the value doModify sends. Tapping a row checks its box and then posts the request. On success
 * a toast is shown, the screen finishes and a UserEvent(0) is posted on the default EventBus. The
 * first check comes from the stored user.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.User;
import com.velvoza.dalu.event.UserEvent;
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

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 修改性别页面
 */

public class ModifySexActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.cb_select1)
    CheckBox cbSelect1;
    @BindView(R.id.ll_male)
    LinearLayout llMale;
    @BindView(R.id.cb_select2)
    CheckBox cbSelect2;
    @BindView(R.id.ll_female)
    LinearLayout llFemale;

    private SlideBackLayout backLayout;

    private HttpOnNextListener listener;
    private Map<String, String> params = new HashMap<>();
    /**
     * The value sent as "sex": 1 for the male box and 2 for the female box. It starts at 1.
     */
    int sex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_modify_sex);
    }

    @Override
    public void initViews() {
        User user = SPUtils.getUser(this);

        // A stored sex of 0 is treated like 1, so a user saved with 0 sees male checked and sends
        // 1 if nothing changes. A value other than 0, 1 or 2 leaves both boxes unchecked and sex
        // at 1.
        if (user.getSex() == 0) {
            cbSelect1.setChecked(true);
            sex = 1;
        }
        if (user.getSex() == 1) {
            cbSelect1.setChecked(true);
            sex = 1;
        }
        if (user.getSex() == 2) {
            cbSelect2.setChecked(true);
            sex = 2;
        }
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object str) {
                Toasty.success(ModifySexActivity.this, "性别修改成功").show();
                finish();
                EventBus.getDefault().post(new UserEvent(0));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifySexActivity.this, e.getMessage()).show();
            }
        };

        // The two subscribers keep the boxes mutually exclusive. Only a change to checked acts, so
        // unchecking the other box does not bounce back.
        RxCompoundButton.checkedChanges(cbSelect1).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    cbSelect2.setChecked(false);
                    sex = 1;
                }
            }
        });
        RxCompoundButton.checkedChanges(cbSelect2).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    cbSelect1.setChecked(false);
                    sex = 2;
                }
            }
        });
        // throttleFirst drops more taps within one second, which limits duplicate requests.
        RxView.clicks(llMale).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Checking the box first updates sex through the subscriber above, before the
                // request is built. If the box was already checked, setChecked raises no change
                // and sex keeps its current value.
                cbSelect1.setChecked(true);
                doModify();
            }
        });
        RxView.clicks(llFemale).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cbSelect2.setChecked(true);
                doModify();
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.modify_sex);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void doModify() {
        // Sent as decimal text, "1" or "2"; the shared map keeps only this key.
        params.put("sex", sex + "");

        RequestApi api = new RequestApi(this, listener, params, "v2/user/profile/sex", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
