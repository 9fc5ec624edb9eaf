/*
 * Lets the user pick where a withdrawal goes, then hands off to WithdrawActivity. Each row and the
 * toolbar back arrow emit clicks through RxBinding, throttled so only the first tap in any
 * one-second window acts. Both rows go through open, which passes the choice as the int extra
 * "type" and closes this screen.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Where a withdrawal goes: the Alipay row opens WithdrawActivity with type 1, the bank-card row with
 * type 2.
 */
public class WithdrawWayActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_alipay)
    LinearLayout llAlipay;
    @BindView(R.id.ll_bank_card)
    LinearLayout llBankCard;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_withdraw_way);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        // throttleFirst drops repeat taps within one second, so a double tap does not call finish
        // twice.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        RxView.clicks(llAlipay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                open(1);
            }
        });
        RxView.clicks(llBankCard).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                open(2);
            }
        });
    }

    private void open(int type) {
        // Slides the next screen in from the right; the second animation applies to this screen as
        // it leaves.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
        Intent intent = new Intent(this, WithdrawActivity.class);
        // 1 comes from the Alipay row and 2 from the bank-card row; this value is the only thing
        // that tells the receiver which was chosen.
        intent.putExtra("type", type);
        startActivity(intent, options.toBundle());
        // Because this screen finishes here, Back from WithdrawActivity skips this chooser.
        finish();
    }
}
