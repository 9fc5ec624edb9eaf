/*
 * Shows the outcome of a submitted withdrawal, using the card, money and type extras that
 * WithdrawActivity puts. initViews builds a two-entry step list: the first entry is worded for
 * Alipay when type is 1 and for a bank otherwise, and the second gives the arrival time. It also
 * shows the holder name, account and amount, and initToolBar adds a finish button that closes the
 * screen.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.stepview.VerticalStepView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 余额提现
 */

public class WithdrawResultActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private SlideBackLayout backLayout;
    @BindView(R.id.stepView)
    VerticalStepView stepView;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.btnRight)
    Button btnRight;

    private WithdrawAccount card;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_withdraw_result);
    }

    @Override
    public void initViews() {
        // Both extras are put by WithdrawActivity after a successful withdrawal; card is used
        // below without a null check.
        card = (WithdrawAccount) getIntent().getSerializableExtra("card");
        money = getIntent().getStringExtra("money");

        List<String> list = new ArrayList<>();
        // type defaults to 1, so a missing extra gives the Alipay wording.
        if(getIntent().getIntExtra("type",1)==1){
            list.add("提现申请提交成功，等待支付宝处理");
        }else{
            list.add("提现申请提交成功，等待银行处理");
        }
        list.add("一个工作日内到账");
        tvInfo.setText(card.getFull_name() + " "+card.getCard_account()+"\n¥" + money);


        // Position 1 is passed to the step view along with the two-entry list. The other calls set
        // the line and text colours and the complete and attention icons.
        stepView
                .setStepsViewIndicatorComplectingPosition(1)
                .setStepViewTexts(list)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getBaseContext(), R.color.gray))
                .setStepViewComplectedTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_black))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_black))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getBaseContext(), R.mipmap.step_success))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getBaseContext(), R.mipmap.attention));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initToolBar() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("完成");
        RxToolbar.titleRes(toolbar).call(R.string.withdraw_detail);
        // The finish button closes the screen; unlike the buttons in WithdrawActivity, it has no
        // click throttle.
        RxView.clicks(btnRight)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }
}
