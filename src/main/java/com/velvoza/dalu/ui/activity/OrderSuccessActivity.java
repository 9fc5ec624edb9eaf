/*
 * Confirmation screen opened with a trade_id extra. One button closes it; the other opens
 * OrderDetailActivity for that trade while leaving this screen on the back stack.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class OrderSuccessActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.btn_view_order)
    Button btnViewOrder;
    /**
     * Read in OnLayoutInit before the layout is set. A missing extra gives 0, which is still
     * forwarded unchanged.
     */
    private int trade_id;

    @Override
    public void OnLayoutInit() {
        trade_id = getIntent().getIntExtra("trade_id", 0);
        setContentView(R.layout.activity_order_success);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // This button and the toolbar's close icon both end in finish(), so they share the exit
        // animation below.
        RxView.clicks(btnOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        RxView.clicks(btnViewOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(OrderSuccessActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        // Forwarded under the same "trade_id" key this activity read it from.
                        Intent intent = new Intent(OrderSuccessActivity.this, OrderDetailActivity.class);
                        intent.putExtra("trade_id", trade_id);
                        startActivity(intent, options);
                    }
                });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.titleRes(toolbar).call(R.string.order);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }
}
