/*
 * Lets the user pick a birthday on an embedded date wheel and save it. initViews reads the
 * "birthday" extra, puts the picker into the container and limits it to the span from 1 January
 * 1900 to today. The wheel opens on the stored date, or on today when the value is "0000-00-00".
 * The confirm button sends the picked date to the profile birthday endpoint; on success the screen
 * shows a toast, closes and posts UserEvent(0).
 */
package com.velvoza.dalu.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.timepicker.TimePickerController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ModifyBirthdayActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private SlideBackLayout backLayout;
    private TimePickerController controller;
    private View pickerView;
    @BindView(R.id.layout_container)
    FrameLayout layoutContainer;
    @BindView(R.id.btnRight)
    Button btnRight;
    private HttpOnNextListener listener;
    /**
     * Reused across taps; each doModify overwrites the single "birthday" key.
     */
    private Map<String, String> params = new HashMap<>();
    private String birthday = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_modify_birthday);
    }

    @Override
    public void initViews() {
        birthday = getIntent().getStringExtra("birthday");
        // Passing the container as root attaches the inflated picker to it, and the returned view
        // is what the controller drives.
        pickerView = LayoutInflater.from(this).inflate(R.layout.pickerview_time, layoutContainer);
        controller = new TimePickerController(pickerView, new boolean[]{true, true, true, false}, 17, 18);
        Calendar current = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Today's date is the upper bound, so a future birthday cannot be picked.
        endDate.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        controller.setRangDate(startDate, endDate);
        // The extra must be present, since equals is called on it; "0000-00-00" marks an unset
        // birthday and falls back to today.
        if (birthday.equals("0000-00-00"))
            controller.setPicker(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        else {
            // Expects a fixed yyyy-MM-dd layout, for example "1990-07-15" gives 1990, 7 - 1 = 6
            // (July, zero-based) and 15; any other layout makes parseInt or substring throw.
            controller.setPicker(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(5, 7)) - 1, Integer.parseInt(birthday.substring(8, 10)));
        }
        // Divider and centre text share the same colour so the selected row stands out.
        controller.setDividerColor(Color.parseColor("#BEA474"));
        controller.setTextColorCenter(Color.parseColor("#BEA474"));
        controller.setLabels();
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object response) {
                Toasty.success(ModifyBirthdayActivity.this, "生日设置成功").show();
                ModifyBirthdayActivity.this.finish();
                //发送UserEvent，更新用户信息
                EventBus.getDefault().post(new UserEvent(0));
            }

            @Override
            public void onError(HttpException error) {
                super.onError(error);
                Toasty.error(ModifyBirthdayActivity.this, error.getMessage()).show();
            }
        };
    }

    @Override
    public void initToolBar() {
        // The right-hand toolbar button is hidden by default in the layout and used here as the
        // confirm button.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("确定");
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.modify_birthday);
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Sends whatever the wheel currently shows; the date is not checked again here.
                doModify(controller.getDate());
            }
        });
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void doModify(String birthday) {
        params.put("birthday", birthday);
        // Goes through the shared HttpManager, and the result lands in listener.
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/profile/birthday", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
