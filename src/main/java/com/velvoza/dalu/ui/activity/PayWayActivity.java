/*
 * Lets the user pick between two payment options, "online" and "offline", and returns the choice
 * to the caller. A preselection can arrive in the pay_type extra, which replaces the default
 * "online" and decides which checkbox initViews ticks. Tapping either row stores the choice in
 * pay_type and sets both checkboxes. It then finishes with result code 201 and an Intent carrying
 * pay_type. Leaving by the toolbar arrow finishes without setting a result.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PayWayActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_select1)
    CheckBox cbSelect1;
    @BindView(R.id.ll_online)
    LinearLayout llOnline;
    @BindView(R.id.cb_select2)
    CheckBox cbSelect2;
    @BindView(R.id.ll_offline)
    LinearLayout llOffline;
    SlideBackLayout backLayout;
    /**
     * Only ever holds one of the two literals or a non-empty intent extra, so the string switch in
     * initViews never sees null.
     */
    String pay_type = "online";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        // An absent or empty extra keeps the default "online", so callers may leave it out.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pay_type")))
            pay_type = getIntent().getStringExtra("pay_type");
        setContentView(R.layout.activity_pay_way);
    }

    @Override
    public void initViews() {
        // Any other value, such as an unknown extra like "cash", matches neither case and leaves
        // both boxes unchecked.
        switch (pay_type) {
            case "online":
                cbSelect1.setChecked(true);
                break;
            case "offline":
                cbSelect2.setChecked(true);
                break;
        }

    }

    @Override
    public void initListeners() {
        // Both rows work the same way: the checkboxes are set explicitly rather than toggled, so
        // exactly one ends up checked, and then the result is returned at once.
        RxView.clicks(llOnline).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                pay_type = "online";
                cbSelect1.setChecked(true);
                cbSelect2.setChecked(false);
                Intent intent = new Intent();
                intent.putExtra("pay_type", pay_type);
                setResult(201, intent);
                finish();
            }
        });
        RxView.clicks(llOffline).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                pay_type = "offline";
                cbSelect1.setChecked(false);
                cbSelect2.setChecked(true);
                Intent intent = new Intent();
                intent.putExtra("pay_type", pay_type);
                setResult(201, intent);
                finish();
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.choice_pay_way);
        // throttleFirst drops further arrow taps for one second after the first, so finish is not
        // triggered repeatedly by a double tap.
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
