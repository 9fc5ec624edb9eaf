/*
 * Shows a contact record's name, sex and phone fetched from the server, and opens a separate edit
 * screen for each of the three. initListeners first creates the HTTP callback, then wires the
 * three rows, then starts the first fetch. Each successful response is cached in info and rendered
 * by initData. The activity listens on the default EventBus between onCreate and onDestroy, and
 * each ModifyOrderInfoEvent triggers another fetch, so edits made elsewhere appear here once the
 * event is posted.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class OrderInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    private SlideBackLayout backLayout;
    /**
     * Shared by the first fetch and every event-triggered refetch. It is null until initListeners
     * runs, so getOrderInfo must not run earlier.
     */
    private HttpOnNextListener listener;
    /**
     * The last successful response, replaced whole by each later one. It is null until the first
     * fetch succeeds.
     */
    private OrderInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy. EventBus requires at
        // least one @Subscribe method on the class, which onEvent provides.
        EventBus.getDefault().register(this);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_order_info);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // onError keeps the base handling and adds a toast with the exception message, leaving
        // info and the shown text as they were.
        listener = new HttpOnNextListener<OrderInfo>() {
            @Override
            public void onNext(OrderInfo o) {
                info = o;
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(OrderInfoActivity.this, e.getMessage()).show();
            }
        };
        // throttleFirst passes the first click and drops the rest for one second. Clicks at 0 ms,
        // 300 ms and 1200 ms open the editor only at 0 ms and 1200 ms.
        RxView.clicks(llNickname)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clicks made before the first successful fetch do nothing, since there is
                        // no record to hand to the editor.
                        if (info != null) {
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(OrderInfoActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(OrderInfoActivity.this, ModifyOrderInfoNameActivity.class);
                            intent.putExtra("info", info);
                            startActivity(intent, options);
                        }
                    }
                });
        RxView.clicks(llSex)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (info != null) {
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(OrderInfoActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(OrderInfoActivity.this, ModifyOrderInfoSexActivity.class);
                            intent.putExtra("info", info);
                            startActivity(intent, options);
                        }
                    }
                });
        RxView.clicks(llPhone)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (info != null) {
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(OrderInfoActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(OrderInfoActivity.this, ModifyOrderInfoPhoneActivity.class);
                            intent.putExtra("info", info);
                            startActivity(intent, options);
                        }
                    }
                });
        // Placed after the listener assignment above because RequestApi is given that listener.
        getOrderInfo();
    }

    /**
     * MAIN mode delivers the event on the UI thread. The event's contents are ignored and the
     * whole record is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyOrderInfoEvent event) {
        getOrderInfo();
    }

    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.order_info);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    public void getOrderInfo() {
        RequestApi api = new RequestApi(this, listener, "v2/user/profile/reserve", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void initData(OrderInfo o) {
        if (TextUtils.isEmpty(o.getFullname())) {
            tvName.setText("未填写");
        } else {
            tvName.setText(o.getFullname());
        }
        // A sex code of 0 shows the same placeholder as an empty name or phone, and 1 shows the
        // first title. Every other value, including 2 or a negative number, falls to the last
        // branch.
        if (o.getSex() == 0) {
            tvSex.setText("未填写");
        } else if (o.getSex() == 1) {
            tvSex.setText("先生");
        } else {
            tvSex.setText("女士");
        }
        if (TextUtils.isEmpty(o.getPhone())) {
            tvPhone.setText("未填写");
        } else {
            tvPhone.setText(o.getPhone());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
