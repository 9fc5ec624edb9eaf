/*
 * Runs a balance withdrawal to an Alipay account or a bank card, chosen by the "type" extra (1 or
 * 2). initListeners sends a check request to "v2/user/cash/check". Its reply sets the target
 * account (card), the balance text and the tip, and initData then wires the amount field, the
 * withdraw-all link and the withdraw button. The withdraw button opens a pay-password dialog;
 * finishing the password calls dowithdraw, which posts to "v2/user/cash/put" with the check_code
 * from that reply. A successful withdrawal posts PayWithdrawEvent, opens WithdrawResultActivity
 * and finishes this screen.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.bean.WithdrawInfo;
import com.velvoza.dalu.event.AccoutAddEvent;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.view.ItemPasswordLayout;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 余额提现
 */

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private SlideBackLayout backLayout;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_withdraw_all)
    TextView tvWithdrawAll;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    /**
     * Password input inside the pay-password dialog. It is looked up again each time the dialog is
     * built, and openSoftInput reads it later.
     */
    ItemPasswordLayout passwordLayout;
    private MaterialDialog dialog;
    View dialogView;
    TextView dialogTitle;
    TextView dialogMsg;
    ImageView dialogClose;
    TextView dialogMoney;
    /**
     * Handles the reply to the check request that getData sends.
     */
    private HttpOnNextListener listener;
    /**
     * Handles the reply to the withdrawal request that dowithdraw sends.
     */
    private HttpOnNextListener withdraListener;
    private int type = 1;   //1 支付宝 2 银行卡
    /**
     * Reused for every check request; each getData call overwrites its single "type" key.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Reused for every withdrawal; dowithdraw overwrites all five keys on each call.
     */
    private Map<String, String> withdrawParams = new HashMap<>();

    /**
     * Account the money goes to. Null means no account is set up yet: the account row then opens
     * ValidatePayPwdActivity, and the withdraw button shows an error toast instead of the password
     * dialog.
     */
    private WithdrawAccount card = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that any setup the base onCreate triggers already sees it.
        // initToolBar and initCard switch on it, and a value other than 1 or 2 leaves both the
        // title and the account text unset.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives AccoutAddEvent only
        // while this screen exists.
        EventBus.getDefault().register(this);

        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        // On success the account from the reply replaces card and the account row is redrawn.
        // initData then binds the amount and button handlers to this reply's balance and check
        // code.
        listener = new HttpOnNextListener<WithdrawInfo>() {
            @Override
            public void onNext(WithdrawInfo info) {
                card = info.getCard();
                initCard();

                initData(info);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(WithdrawActivity.this, e.getMessage()).show();
            }
        };

        withdraListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object result) {
                EventBus.getDefault().post(new PayWithdrawEvent());

                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(WithdrawActivity.this, R.anim.slide_in_from_right,
                        R.anim.slide_out_no_anim);

                // The result screen gets type, card and the typed amount as extras, which
                // WithdrawResultActivity reads in initViews.
                Intent intent = new Intent(WithdrawActivity.this, WithdrawResultActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("card", card);
                intent.putExtra("money", etMoney.getText().toString());
                startActivity(intent, options.toBundle());
                // Finishing takes this form off the back stack, so leaving the result screen does
                // not return to it.
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Result code 204 shows a dialog whose positive button opens
                // PayPwdSendCodeActivity. Any other error is shown as a toast with the server
                // message.
                if (e.getResultCode() == 204) {
                    final MaterialDialog dialog = new MaterialDialog(WithdrawActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("提示");
                    dialog.setMessage(e.getMessage());
                    dialog.setPositiveButton("找回密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(WithdrawActivity.this, R.anim.slide_in_from_right,
                                    R.anim.slide_out_no_anim);
                            Intent intent = new Intent(WithdrawActivity.this, PayPwdSendCodeActivity.class);
                            startActivity(intent, options.toBundle());
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    Toasty.error(WithdrawActivity.this, e.getMessage()).show();
                }
            }
        };

        // throttleFirst passes the first click and drops any more within one second, so a double
        // tap opens only one screen.
        RxView.clicks(tvType)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // With no account the user goes through ValidatePayPwdActivity. With one,
                        // ChooseAccountActivity gets the current card_id, and its choice comes
                        // back to onActivityResult under request code 200.
                        if (card == null) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(WithdrawActivity.this, R.anim.slide_in_from_right,
                                    R.anim.slide_out_no_anim);
                            Intent intent = new Intent(WithdrawActivity.this, ValidatePayPwdActivity.class);
                            intent.putExtra("type", type);
                            startActivity(intent, options.toBundle());
                        } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(WithdrawActivity.this, R.anim.slide_in_from_right,
                                    R.anim.slide_out_no_anim);
                            Intent intent = new Intent(WithdrawActivity.this, ChooseAccountActivity.class);
                            intent.putExtra("card_id", card.getCard_id());
                            intent.putExtra("type", type);
                            startActivityForResult(intent, 200, options.toBundle());
                        }
                    }
                });

        // The check request goes out last, once both listeners exist.
        getData();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        switch (type) {
            case 1:
                RxToolbar.titleRes(toolbar).call(R.string.withdraw_to_alipay);
                break;
            case 2:
                RxToolbar.titleRes(toolbar).call(R.string.withdraw_to_bank_card);
                break;
        }
        // A navigation tap closes the screen, with the same one-second throttle.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    ///event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccoutAddEvent event) {
        // Only msg 0 starts a new check request, which reloads card and the balance through
        // listener.
        if (event.msg == 0) {
            getData();
        }
    }

    /**
     * Sets the account row text from type and card: an add prompt when card is null, otherwise the
     * holder's full name and the account number.
     */
    public void initCard() {
        switch (type) {
            case 1:
                if (card == null) {
                    tvType.setText("提现到支付宝： +添加支付宝信息");
                } else {
                    tvType.setText("提现到支付宝： " + card.getFull_name() + " " + card.getCard_account());
                }
                break;
            case 2:
                if (card == null) {
                    tvType.setText("提现到银行卡： +添加银行卡信息");
                } else {
                    tvType.setText("提现到银行卡： " + card.getFull_name() + " " + card.getCard_account());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches the ChooseAccountActivity launch. Only RESULT_OK replaces card;
        // any other result keeps the current account.
        if (requestCode == 200) {
            switch (resultCode) {
                case RESULT_OK:
                    card = (WithdrawAccount) data.getSerializableExtra("choose");
                    initCard();
                    break;
            }
        }
    }

    /**
     * Runs on every successful check reply. The handlers bound here capture this info, so the
     * balance limit and check_code they use come from that reply.
     */
    public void initData(final WithdrawInfo info) {
        tvMoney.setText("可用余额：¥" + AbStrUtil.roundfloat(info.getBalance()));
        tvTip.setText(info.getTiptxt());

        RxTextView.afterTextChangeEvents(etMoney)
                .subscribe(new Action1<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        String string = etMoney.getText().toString();
                        // Enables the button only for non-empty text that matchFloat rejects and
                        // whose parsed value is at most the balance. With a balance of 100, "50"
                        // enables it, and "150" disables it and shows the over-balance message.
                        // "abc" parses to NaN, and every comparison with NaN is false, so it
                        // disables the button without that message.
                        if (!TextUtils.isEmpty(string) && !AbStrUtil.matchFloat(string) && parseMoney(string) <= info.getBalance()) {
                            tvStatus.setVisibility(View.GONE);
                            btnWithdraw.setEnabled(true);
                        } else {
                            btnWithdraw.setEnabled(false);
                            // When matchFloat accepts the text, its last character is removed and
                            // the cursor moves to the end. setText fires this handler again with
                            // the shorter text.
                            if (AbStrUtil.matchFloat(string)) {
                                etMoney.setText(string.substring(0, string.length() - 1));
                                etMoney.setSelection(etMoney.getText().length());
                            }
                            // tvStatus is hidden again only in the branch above, when the button
                            // becomes enabled.
                            if (!TextUtils.isEmpty(string) && parseMoney(string) > info.getBalance()) {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("输入金额不能超过账户余额");
                            }

                        }
                    }
                });

        RxView.clicks(btnWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // With no account, only a toast worded by type is shown.
                        if (card == null) {
                            switch (type) {
                                case 1:
                                    Toasty.error(WithdrawActivity.this, "请添加支付宝信息").show();
                                    break;
                                case 2:
                                    Toasty.error(WithdrawActivity.this, "请添加银行卡信息").show();
                                    break;
                            }
                        } else {
                            // A new dialog and view are built on every tap and stored in the
                            // fields. The close button, the password layout and openSoftInput
                            // therefore all act on the latest dialog.
                            dialog = new MaterialDialog(WithdrawActivity.this);
                            dialogView = LayoutInflater.from(WithdrawActivity.this).inflate(R.layout.dialog_pay_password, null);//自定义的一个View
                            dialog.setContentView(dialogView);
                            dialog.setCanceledOnTouchOutside(true);

                            dialogTitle = ButterKnife.findById(dialogView, R.id.title);
                            dialogMsg = ButterKnife.findById(dialogView, R.id.message);
                            dialogClose = ButterKnife.findById(dialogView, R.id.close);
                            dialogMoney = ButterKnife.findById(dialogView, R.id.tv_money);
                            passwordLayout = ButterKnife.findById(dialogView, R.id.et_pwd);


                            switch (type) {
                                case 1:
                                    dialogMsg.setText("提现到支付宝：" + card.getCard_account());
                                    break;
                                case 2:
                                    dialogMsg.setText("提现到银行卡：" + card.getCard_account());
                                    break;
                            }

                            RxView.clicks(dialogClose)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            dialog.dismiss();
                                        }
                                    });

                            dialogTitle.setText("支付密码");
                            dialogMoney.setText("¥" + etMoney.getText().toString());
                            // Once the password is fully entered, the dialog closes. The amount,
                            // the check code from the check reply and the typed password go to
                            // dowithdraw, and the amount is read from etMoney at that moment.
                            passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
                                @Override
                                public void inputComplete() {
                                    dialog.dismiss();
                                    dowithdraw(etMoney.getText().toString(), info.getCheck_code(), passwordLayout.getStrPassword());
                                }
                            });

                            // Called before show, but openSoftInput waits 300 ms, which gives the
                            // dialog time to appear before the keyboard is requested.
                            openSoftInput();
                            dialog.show();
                        }
                    }
                });

        RxView.clicks(tvWithdrawAll)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Fills in the rounded balance; the text change then runs the amount check
                        // bound above.
                        etMoney.setText(AbStrUtil.roundfloat(info.getBalance()));
                    }
                });
    }

    /**
     * Sends the check request for the current type; its reply goes to listener.
     */
    public void getData() {
        params.put("type", type + "");
        RequestApi api = new RequestApi(this, listener, params, "v2/user/cash/check", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Needs a non-null card, which the withdraw button checks before opening the dialog. The reply
     * goes to withdraListener.
     */
    public void dowithdraw(String money, String check_code, String pay_pwd) {
        withdrawParams.put("type", type + "");
        withdrawParams.put("card_id", card.getCard_id() + "");
        withdrawParams.put("amount", money);
        withdrawParams.put("check_code", check_code);
        withdrawParams.put("pay_pwd", pay_pwd);
        RequestApi api = new RequestApi(this, withdraListener, withdrawParams, "v2/user/cash/put", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns NaN instead of throwing for text that is not a number, so the checks in initData
     * treat it as neither within nor above the balance.
     */
    private static float parseMoney(String string) {
        try {
            return Float.valueOf(string);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * 延迟弹出输入法
     */
    public void openSoftInput() {
        // A one-shot Timer. run cancels it first, so its thread ends after this single task, then
        // asks the input method to show the keyboard for the password field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordLayout.getEditText(), 0);
            }
        }, 300);
    }
}
