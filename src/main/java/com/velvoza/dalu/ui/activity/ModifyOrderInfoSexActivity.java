/*
 * Sets the sex on an order's contact with two checkboxes that act like a radio pair, and saves
 * right after a row is tapped. The sex field holds the value to send: 1 for male and 2 for female.
 * initViews sets it from the OrderInfo in the intent extra "info", and the checkbox listeners keep
 * it in step with the checked box. doModify sends it to "v2/user/profile/reserve". On success a
 * ModifyOrderInfoEvent is posted and the screen closes.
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
import com.velvoza.dalu.bean.OrderInfo;
import com.velvoza.dalu.event.ModifyOrderInfoEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 修改性别
 */
public class ModifyOrderInfoSexActivity extends BaseActivity {

    @BindView(R.id.ll_male)
    LinearLayout llMale;
    @BindView(R.id.cb_select1)
    CheckBox cbSelect1;
    @BindView(R.id.ll_female)
    LinearLayout llFemale;
    @BindView(R.id.cb_select2)
    CheckBox cbSelect2;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private SlideBackLayout backLayout;
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    /**
     * Holds only 1 or 2 as set in this class; it starts at 1, so the male value is sent unless
     * something selects female.
     */
    int sex = 1; //0/1代表男-》1 2代表女-》2
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_order_info_sex);
    }

    @Override
    public void initViews() {
        // Order sex 0 and 1 both map to male (1), and 2 maps to female (2). Any other value leaves
        // both boxes unchecked and sex at its default 1.
        OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("info");
        if(order.getSex()==0){
            cbSelect1.setChecked(true);
            sex = 1;
        }
        if(order.getSex()==1){
            cbSelect1.setChecked(true);
            sex = 1;
        }
        if(order.getSex()==2){
            cbSelect2.setChecked(true);
            sex = 2;
        }
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                //更新订单人
                EventBus.getDefault().post(new ModifyOrderInfoEvent());
                Toasty.success(ModifyOrderInfoSexActivity.this, "保存成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifyOrderInfoSexActivity.this, e.getMessage()).show();
            }
        };
        // Checking either box unchecks the other and sets sex. The false emission caused by that
        // uncheck is ignored, so each box writes sex only when it becomes checked.
        RxCompoundButton.checkedChanges(cbSelect1).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean){
                    cbSelect2.setChecked(false);
                    sex = 1;
                }
            }
        });
        RxCompoundButton.checkedChanges(cbSelect2).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean){
                    cbSelect1.setChecked(false);
                    sex = 2;
                }
            }
        });
        // Tapping a row checks its box before saving. setChecked fires the checked-change handler
        // above at once, so sex is updated before doModify reads it. For example, a tap on the
        // female row checks cbSelect2, unchecks cbSelect1, sets sex to 2 and sends "2". If the box
        // was already checked, no change fires, but sex already matches it.
        RxView.clicks(llMale).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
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
        RxToolbar.titleRes(toolbar).call(R.string.sex);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }


    public void doModify(){
        // Sends the int as a string, "1" or "2", under "sex"; the map is reused and the key is
        // overwritten on each tap.
        params.put("sex", sex + "");
        RequestApi api = new RequestApi(this,listener,params,"v2/user/profile/reserve",false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
