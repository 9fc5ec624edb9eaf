/*
 * Lets the user pick one of two payment rows and returns the choice to the caller as a result
 * code: 101 for the row bound to llAlipay, 102 for the row bound to llWechat. A click on either
 * row checks its own box, clears the other, sets the code and finishes at once. Leaving by the
 * navigation icon finishes without setting a result, so the caller receives the default
 * RESULT_CANCELED.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ChoosePayWayActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_select1)
    CheckBox cbSelect1;
    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;
    @BindView(R.id.cb_select2)
    CheckBox cbSelect2;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_choose_way_for_pay);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // throttleFirst drops repeat taps within one second, so a quick double tap does not set
        // the result or call finish twice.
        RxView.clicks(llAlipay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        cbSelect1.setChecked(true);
                        cbSelect2.setChecked(false);
                        // The checkbox changes show only briefly, because finish follows
                        // immediately; the caller learns the choice from this code alone.
                        setResult(101);
                        finish();
                    }
                });
        RxView.clicks(llWechat)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        cbSelect2.setChecked(true);
                        cbSelect1.setChecked(false);
                        setResult(102);
                        finish();
                    }
                });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.choice_pay_way);
        RxToolbar.navigationClicks(toolbar).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }
}
