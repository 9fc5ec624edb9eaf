/*
 * Shows the user's account balance as a total, a pie chart and a per-group list, and routes to
 * recharge, withdrawal, the record list and a help page. initListeners assigns the response
 * listener and then calls getData, whose reply feeds initData; initData fills the views and binds
 * the withdraw button to the loaded data. Withdrawal needs a non-zero first-group balance and a
 * payment password; without the password a dialog offers to set one. EventBus events reload the
 * panel after a payment or withdrawal and mark the password as set.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AmountCount;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.BalanceAdapter;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.CakeView;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.MyListView;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class UserBalanceActivity extends BaseActivity {

    @BindView(R.id.btnRight)
    ImageButton btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.amount_pie)
    CakeView amountPie;
    @BindView(R.id.amount_detail)
    MyListView amountDetail;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;
    @BindView(R.id.tv_problem)
    TextView tvProblem;
    @BindView(R.id.tv_no)
    TextView tvNo;

    private HttpOnNextListener listener;
    private SlideBackLayout backLayout;
    /**
     * Whether a payment password exists: read from the stored user in initViews, set true by a
     * SetPwdEvent with msg 1, and used by the withdraw click to choose WithdrawWayActivity or the
     * prompt dialog.
     */
    private boolean is_pay_pwd = false;
    /**
     * Built once in initViews and shown from the withdraw click when no payment password is set.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers receive
        // events only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_user_balance);
    }

    @Override
    public void initViews() {
        // The stored user's is_paypwd value is turned into the flag once here; later changes
        // arrive only through SetPwdEvent.
        is_pay_pwd = AbStrUtil.toBoolean(SPUtils.getUser(this).getIs_paypwd());
        dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("提示");
        dialog.setMessage("您尚未设置支付密码，请进行设置");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The positive button opens PayPwdSendCodeActivity with a title extra and does not finish
        // this screen, which stays on the back stack.
        dialog.setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(UserBalanceActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent = new Intent(UserBalanceActivity.this, PayPwdSendCodeActivity.class);
                intent.putExtra("title", "设置支付密码");
                startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    public void initListeners() {

        RxView.clicks(tvProblem)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the stored WAP link's help URL through JsToJumpUtil with the page
                        // title 常见问题.
                        JsToJumpUtil.JsTo(SPUtils.getLinkWap(UserBalanceActivity.this).getAccknowl_url(),
                                UserBalanceActivity.this, "常见问题", false);
                    }
                });

        // Must be assigned before getData at the end of this method, since the request is built
        // with this listener.
        listener = new HttpOnNextListener<AmountCount>() {
            @Override
            public void onNext(AmountCount o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // A failed load leaves the current views as they are and only shows the error
                // message.
                Toasty.error(UserBalanceActivity.this, e.getMessage()).show();
            }
        };

        RxView.clicks(btnRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(UserBalanceActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                        Intent intent = new Intent(UserBalanceActivity.this, RechargeActivity.class);
                        startActivity(intent, options.toBundle());
                    }
                });

        // The first load runs here, after listener is set.
        getData();

    }

    @Override
    public void initToolBar() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.ic_record);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.account);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(UserBalanceActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent = new Intent(UserBalanceActivity.this, AccountDetailListActivity.class);
                startActivity(intent, options.toBundle());
            }
        });
    }

    /**
     * Renders the account panel and binds the withdraw click with this amountCount captured, so
     * the withdraw checks use the data of the latest load.
     */
    public void initData(final AmountCount amountCount) {
        // A zero total only shows the "no assets" text; the total, pie and list are emptied, as
        // they are before the first load.
        if (amountCount.getAmount() != 0) {
            tvNo.setVisibility(View.GONE);
            tvTotal.setText(AbStrUtil.roundfloat(amountCount.getAmount()) + "元");
            amountPie.setCakeData(amountCount.getAmount_group());
            amountDetail.setAdapter(new BalanceAdapter(this, amountCount.getAmount_group()));
        } else {
            tvNo.setVisibility(View.VISIBLE);
            RxTextView.text(tvNo).call("暂无资产");
            tvTotal.setText("");
            amountPie.setCakeData(null);
            amountDetail.setAdapter(null);
        }
        RxView.clicks(btnWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The first amount group holds the withdrawable account balance
                        if (amountCount.getAmount_group().get(0).getMoney() == 0) {
                            // Example: a total of 80 held entirely in groups after the first still
                            // lands here, since only the first group's money is checked.
                            Toasty.error(UserBalanceActivity.this, "暂无账户余额可供提现").show();
                        } else {
                            if (is_pay_pwd) {
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(UserBalanceActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                                Intent intent = new Intent(UserBalanceActivity.this, WithdrawWayActivity.class);
                                startActivity(intent, options.toBundle());
                            } else {
                                dialog.show();
                            }
                        }
                    }
                });
    }

    public void getData() {
        // Requests the account panel; the reply goes to listener and from there to initData.
        RequestApi api = new RequestApi(this, listener, "v2/user/account/panel", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayWithdrawEvent event) {
        // After a payment or withdrawal, reloads so the total, pie, list and the withdraw check
        // reflect the new balance.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        // Only msg 1 changes the flag; other values leave it, and nothing here sets it back to
        // false.
        if (event.msg == 1) {
            is_pay_pwd = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
