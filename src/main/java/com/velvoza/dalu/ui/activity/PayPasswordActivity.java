/*
 * Shows the payment-password screen, whose two entries behave differently depending on whether the
 * saved user already has a payment password. The flag is read once from saved user data in
 * initViews. After that it changes only through a SetPwdEvent delivered on the main thread, which
 * is why the activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy. Each click reads the current flag. It then opens ModifyPayPasswordActivity, or
 * PayPwdSendCodeActivity with a "title" extra when no password exists yet.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class PayPasswordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_revise_pwd)
    TextView tvRevisePwd;
    @BindView(R.id.tv_reset_pwd)
    TextView tvResetPwd;
    @BindView(R.id.tv_user_tag)
    TextView tvUserTag;
    /**
     * Read in initViews and set to true by onEvent. Both click handlers check it at click time
     * rather than capturing it, so they always see the latest value.
     */
    private boolean is_paypwd;
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
        // Pairs with the unregister in onDestroy. Without that call, the default bus would keep a
        // reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_pay_pwd);
    }

    @Override
    public void initViews() {
        // The stored string is turned into a boolean by AbStrUtil.toBoolean. When it is false, the
        // reset entry gets the set-password label and the user tag becomes visible. Otherwise both
        // keep their layout defaults.
        is_paypwd = AbStrUtil.toBoolean(SPUtils.getUser(this).getIs_paypwd());
        if (!is_paypwd) {
            tvResetPwd.setText("设置支付密码");
            tvUserTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        // throttleFirst keeps only the first tap in each one-second window, so a burst of taps
        // opens at most one dialog or screen.
        RxView.clicks(tvRevisePwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Without a password the modify entry cannot proceed. The dialog instead
                        // offers to open the code-sending screen with the same title extra that
                        // the reset entry passes in this case.
                        if (!is_paypwd) {
                            final MaterialDialog dialog = new MaterialDialog(PayPasswordActivity.this);

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setTitle("提示");
                            dialog.setMessage("您尚未设置支付密码，请进行设置");
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.setPositiveButton("设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The new screen slides in from the right while this one uses
                                    // slide_out_no_anim. The same options are built before every
                                    // navigation in this class.
                                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayPasswordActivity.this,
                                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                                    Intent intent = new Intent(PayPasswordActivity.this, PayPwdSendCodeActivity.class);
                                    intent.putExtra("title","设置支付密码");
                                    startActivity(intent, options);
                                }
                            });

                            dialog.show();
                        } else {
                            Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayPasswordActivity.this,
                                    R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            Intent intent = new Intent(PayPasswordActivity.this, ModifyPayPasswordActivity.class);
                            startActivity(intent, options);
                        }
                    }
                });
        RxView.clicks(tvResetPwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(PayPasswordActivity.this,
                                R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(PayPasswordActivity.this, PayPwdSendCodeActivity.class);
                        // The title extra is added only when no password exists.
                        // PayPwdSendCodeActivity uses it as its toolbar title and otherwise falls
                        // back to its own string resource.
                        if(!is_paypwd)
                            intent.putExtra("title","设置支付密码");
                        startActivity(intent, options);
                    }
                });
    }

    /**
     * Only msg == 1 is handled, and other values are ignored. It sets the flag, so the next tap on
     * the modify entry goes straight to ModifyPayPasswordActivity, and it hides the tag and
     * relabels the reset entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        switch (event.msg) {
            case 1:
                is_paypwd=true;
                tvUserTag.setVisibility(View.GONE);
                tvResetPwd.setText("重置支付密码");
                break;
        }
    }



    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.pay_pwd);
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription registered in onCreate, so no SetPwdEvent reaches the views
        // after destruction.
        EventBus.getDefault().unregister(this);
    }
}
