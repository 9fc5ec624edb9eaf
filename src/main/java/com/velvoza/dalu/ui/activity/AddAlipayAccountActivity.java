/*
 * Collects an account holder name and an account that must look like an email or a mobile number.
 * It submits them to the v2/user/cash_card/alipay endpoint along with the check_code carried by
 * the launching Intent. initListeners builds the shared HTTP listener and wires the throttled
 * confirm button to validateInfo, which calls doAdd only when both fields pass. On success the
 * screen posts AccoutAddEvent(0) on the default EventBus and closes; on failure it stays open and
 * shows the error message.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.AccoutAddEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 添加支付宝账号
 */
public class AddAlipayAccountActivity extends BaseActivity {

    private SlideBackLayout backLayout;
    /**
     * One map is reused for every submit, and doAdd overwrites the same three keys each time, so a
     * retry sends only the latest values.
     */
    private Map<String,String> params=new HashMap<>();
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.btn_ensure)
    Button btnEnsure;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Assigned in initListeners and passed to each RequestApi built by doAdd, so it is null until
     * initListeners has run.
     */
    private HttpOnNextListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_add_alipay_account);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        listener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                Toasty.success(AddAlipayAccountActivity.this,"添加成功").show();
                // Posted before finish so that subscribers to AccoutAddEvent learn of the new
                // account even though this screen closes right after.
                EventBus.getDefault().post(new AccoutAddEvent(0));
                finish();
            }

            @Override
            public void onError(HttpException exception) {
                super.onError(exception);
                Toasty.error(AddAlipayAccountActivity.this,exception.getMessage()).show();
            }
        };
            // throttleFirst passes only the first tap in each one-second window: taps at 0.0 s and
            // 0.4 s give one validation, and a tap at 1.2 s gives another.
            RxView.clicks(btnEnsure)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            validateInfo(etName.getText().toString(),etAccount.getText().toString());
                        }
                    });

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.add_alipay_info);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Both fields must be non-empty before the account format is checked; if both are empty, two
     * error toasts are shown, one for each field.
     */
    public void validateInfo(String name,String num){
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(num)){
            if(AbStrUtil.isEmail(num)||AbStrUtil.isMobileNo(num)){
                doAdd(name,num);
            }else{
                Toasty.error(AddAlipayAccountActivity.this,"支付宝账号错误").show();
            }
        }else{
            if(TextUtils.isEmpty(name)){
                Toasty.error(AddAlipayAccountActivity.this,"支付宝名称不能为空").show();
            }
            if(TextUtils.isEmpty(num)){
                Toasty.error(AddAlipayAccountActivity.this,"支付宝账号不能为空").show();
            }
        }
    }
    public void doAdd(String name,String num){
        params.put("full_name",name);
        params.put("card_account",num);
        // getStringExtra returns null when the Intent has no check_code extra, and that null is
        // stored in the map as is.
        params.put("check_code",getIntent().getStringExtra("check_code"));
        RequestApi requestApi=new RequestApi(this,listener,params,"v2/user/cash_card/alipay",false,true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
