/*
 * Edits the full name stored on an order's contact info. The OrderInfo passed in the starting
 * intent under "info" prefills the field, so the intent must carry it. The toolbar's confirm
 * button checks the length before doModify sends "fullname" to "v2/user/profile/reserve", the same
 * endpoint the phone and sex screens post to. The listener built in initListeners handles the
 * reply: on success it posts a ModifyOrderInfoEvent, shows a toast and closes the screen.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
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
 * 修改姓名
 */
public class ModifyOrderInfoNameActivity extends BaseActivity {

    @BindView(R.id.et_nickname)
    AppCompatEditText etNickname;
    @BindView(R.id.ib_clear)
    ImageButton ibClear;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private SlideBackLayout backLayout;
    /**
     * Holds only the "fullname" key, which each save overwrites, so repeated saves send one field.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_modify_order_info_name);
    }

    @Override
    public void initViews() {

        // The cast is unchecked and info is used with no null check, so a start without an
        // OrderInfo under "info" fails here.
        OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("info");

        // An empty or null full name leaves the field as the layout defines it rather than setting
        // blank text.
        if(!TextUtils.isEmpty(info.getFullname())) etNickname.setText(info.getFullname());
    }

    @Override
    public void initListeners() {
        // Posts ModifyOrderInfoEvent before the toast and finish, so screens listening on EventBus
        // can reload the order contact. On error the server's message is shown and the user can
        // retry.
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                //更新订单人
                EventBus.getDefault().post(new ModifyOrderInfoEvent());
                Toasty.success(ModifyOrderInfoNameActivity.this, "保存成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifyOrderInfoNameActivity.this, e.getMessage()).show();
            }
        };
        // Clears the field; a second click within one second is dropped by throttleFirst.
        RxView.clicks(ibClear).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                etNickname.setText("");
            }
        });
    }

    @Override
    public void initToolBar() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("确定");
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.name);
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String nickname = etNickname.getText().toString();
                // Same range as the nickname screen: 2 to 12 chars inclusive. For example "李" (1
                // char) is rejected and "李四" (2) is sent.
                if(nickname.length()>12 || nickname.length()<2){
                    if(nickname.length()>12) Toasty.error(ModifyOrderInfoNameActivity.this,"姓名长度要小于12个汉字").show();
                    if(nickname.length()<2) Toasty.error(ModifyOrderInfoNameActivity.this,"姓名长度要大于1个汉字").show();
                }else{
                    doModify(nickname);
                }
            }
        });
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }


    public void doModify(String nickname){
        params.put("fullname", nickname);
        // Shares its endpoint with the phone and sex screens; only the key in params differs.
        RequestApi api = new RequestApi(this,listener,params,"v2/user/profile/reserve",false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
