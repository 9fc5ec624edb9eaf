/*
 * Edits an invitation identified by the "trade_id" intent extra. initViews prepares a reusable
 * time-picker dialog whose confirm button writes the picked time into tvTime. initListeners sets
 * up two HTTP callbacks, loads the current invitation into the form, and wires the save button and
 * the time field. Saving requires a non-empty name. edit then splits the time text into an
 * invite_time and an invite_time_ext flag and posts them with the name and remark. On success an
 * EditInvitationEvent is posted and the screen closes.
 */
package com.velvoza.dalu.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.InvitationStyle;
import com.velvoza.dalu.event.EditInvitationEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.timepicker.TimePickerController;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class EditInvitationActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.edt_remark)
    EditText edtRemark;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_destination)
    TextView tvDestination;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> editParams = new HashMap<>();
    private HttpOnNextListener listener;
    private HttpOnNextListener editListener;
    private SlideBackLayout backLayout;
    private int trade_id;
    private MaterialDialog dialog;
    private View pickerView;
    private TimePickerController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so trade_id is already set if the base onCreate runs a hook
        // such as initListeners, which leads to getData.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        super.onCreate(savedInstanceState);

        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_invatation_edit);
    }

    @Override
    public void initViews() {
        // Built once and shown again on every tap of tvTime, so the picker keeps its last
        // selection between openings.
        dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("选择时间");
        pickerView = LayoutInflater.from(this).inflate(R.layout.pickerview_time, null);
        // This controller is used as-is only in November and December. For earlier months the
        // branch below replaces it with one whose first flag is false.
        controller = new TimePickerController(pickerView, new boolean[]{true, true, true, true}, 17, 18);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The range starts today; fields not set here keep the current time of day from
        // getInstance.
        startDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        // MONTH is zero-based, so the branches cover January to October (0 to 9), November (10)
        // and December (11).
        int month = startDate.get(Calendar.MONTH);
        if (month <= 9) {
            controller = new TimePickerController(pickerView, new boolean[]{false, true, true, true}, 17, 18);
            // The end is the same day two months later; e.g. April 15 (month 3) gives June 15
            // (month 5). A day missing from the target month rolls forward, because Calendar is
            // lenient by default.
            endDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 2, calendar.get(Calendar.DAY_OF_MONTH));
        } else if (month == 10) {
            // From November the end is January of the next year, which is still two months ahead.
            endDate.set(calendar.get(Calendar.YEAR) + 1, 0, calendar.get(Calendar.DAY_OF_MONTH));
        } else if (month == 11) {
            // From December the end is February of the next year.
            endDate.set(calendar.get(Calendar.YEAR) + 1, 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        controller.setRangDate(startDate, endDate);
        // The initial selection is today at the current local hour, with minutes and seconds at 0.
        controller.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new Date().getHours(), 0, 0);
        controller.setCyclic(false);
        controller.setDividerColor(Color.parseColor("#BEA474"));
        controller.setTextColorCenter(Color.parseColor("#BEA474"));
        controller.setLabels();
        dialog.setContentView(pickerView);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The text from controller.getTime is what edit later parses for the before/after markers.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                tvTime.setText(controller.getTime());
            }
        });
    }

    @Override
    public void initListeners() {
        // Fills every form field from the server copy, so any edits made before the response
        // arrives are overwritten.
        listener = new HttpOnNextListener<InvitationStyle>() {
            @Override
            public void onNext(InvitationStyle data) {
                tvTime.setText(data.getInvite_time());
                tvDestination.setText(data.getShop_name());
                tvAdd.setText(data.getShop_address());
                edtRemark.setText(data.getRemark());
                edtName.setText(data.getName());
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(EditInvitationActivity.this, e.getMessage()).show();
            }
        };

        // The event is posted before finish so listening screens can refresh the invitation.
        editListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String obj) {
                EventBus.getDefault().post(new EditInvitationEvent());
                Toasty.success(EditInvitationActivity.this, "保存成功").show();
                EditInvitationActivity.this.finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(EditInvitationActivity.this, e.getMessage()).show();
            }
        };

        // Called after both listeners exist, because getData passes the listener field into the
        // request.
        getData();

        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only the name is checked; an empty time or remark is still sent.
                        if (!TextUtils.isEmpty(edtName.getText().toString())) {
                            edit(edtName.getText().toString(), tvTime.getText().toString(), edtRemark.getText().toString());
                        } else {
                            Toasty.error(EditInvitationActivity.this, "称呼不能为空").show();
                        }
                    }
                });

        RxView.clicks(tvTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        dialog.show();
                    }
                });
    }

    public void getData() {
        params.put("trade_id", trade_id + "");
        RequestApi requestApi = new RequestApi(EditInvitationActivity.this, listener, params, "v3/invitation/style", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    public void edit(String name, String time, String remark) {
        // Defaults for plain times; the branches below set the flag only when a marker is found.
        int invite_time_ext = 0;
        String invite_time = null;
        // A time with the 之前 marker is sent without it and with flag -1, and a time with 之后 is
        // sent without it and with flag -2. Any other text is sent unchanged with flag 0. Example:
        // "18:00之后" gives invite_time "18:00" and invite_time_ext -2. If both markers appear, the
        // second check wins, so the flag is -2 and only 之后 is removed.
        if (time.contains("之前") || time.contains("之后")) {
            if (time.contains("之前")) {
                invite_time = time.replace("之前", "");
                invite_time_ext = -1;
            }
            if (time.contains("之后")) {
                invite_time = time.replace("之后", "");
                invite_time_ext = -2;
            }
        } else {
            invite_time = time;
            invite_time_ext = 0;
        }

        // editParams is reused across saves; each put replaces the value from the previous
        // attempt.
        editParams.put("trade_id", trade_id + "");
        editParams.put("name", name);
        editParams.put("invite_time", invite_time);
        editParams.put("invite_time_ext", invite_time_ext + "");
        // The remark text from edtRemark is sent under the "remark" key.
        if (remark != null) {
            editParams.put("remark", remark);
        }
        // The response goes to editListener, which closes the screen only on success.
        RequestApi requestApi = new RequestApi(EditInvitationActivity.this, editListener, editParams, "v3/invitation/edit", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }


    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.edit_invitation);
        // Back navigation is throttled like the other clicks, so a double tap calls finish only
        // once.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }
}
