/*
 * Lets the user change their nickname and send it to the server. The text field starts with the
 * nickname from the stored user read through SPUtils. The toolbar's confirm button checks the
 * length before doModify puts the text into the shared params map and sends it through
 * HttpManager. The reply goes to the listener built in initListeners, so that listener must exist
 * before the first confirm click. On success the screen closes and a UserEvent is posted on the
 * default EventBus.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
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
 * 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivity {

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
     * Reused by every save; each doModify call overwrites the single "nickname" key, so the map
     * never grows past one entry.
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
        setContentView(R.layout.activity_modify_nickname);
    }

    @Override
    public void initViews() {
        // Prefills the field with the nickname of the user stored in SPUtils.
        etNickname.setText(SPUtils.getUser(this).getNickname());
    }

    @Override
    public void initListeners() {
        // Shared reply handler for every nickname request. On success it shows a toast, closes the
        // screen and notifies EventBus subscribers; on failure it shows the exception's message
        // and the screen stays open.
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                Toasty.success(ModifyNicknameActivity.this, "昵称修改成功").show();
                finish();
                // The post still runs after finish, because finish only schedules the close and
                // does not stop this method.
                EventBus.getDefault().post(new UserEvent(0));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(ModifyNicknameActivity.this, e.getMessage()).show();
            }
        };
        // throttleFirst accepts one click and then drops any more clicks for the next second.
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
        RxToolbar.titleRes(toolbar).call(R.string.modify_nickname);
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String nickname = etNickname.getText().toString();
                // Accepts 2 to 12 UTF-16 chars, ends included: "张三" (2) is sent, "张" (1) gets the
                // second toast and a 13-char name gets the first. Only one of the two toasts can
                // fire for a given length.
                if(nickname.length()>12 || nickname.length()<2){
                    if(nickname.length()>12) Toasty.error(ModifyNicknameActivity.this,"昵称长度要小于12个汉字").show();
                    if(nickname.length()<2) Toasty.error(ModifyNicknameActivity.this,"昵称长度要大于2个汉字").show();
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
        params.put("nickname", nickname);
        // The request goes to "v2/user/profile/nickname" with the shared listener, so its result
        // comes back through onNext or onError above.
        RequestApi api = new RequestApi(this,listener,params,"v2/user/profile/nickname",false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
