/*
 * Collects a card holder name and a card number, and while the number is typed it shows a bank
 * name looked up from the first six digits. It submits the card to the v2/user/cash_card/bankcard
 * endpoint with the check_code from the launching Intent. initListeners creates the shared HTTP
 * listener, the text watcher that fills tvCheckCard and the throttled confirm button that calls
 * validateInfo. validateInfo checks length, bank prefix and AbStrUtil.matchLuhn in that order, and
 * only then calls doAdd, which sends the label text as card_name. Success posts AccoutAddEvent(0)
 * and closes the screen; failure shows the error message.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.velvoza.dalu.R;
import com.velvoza.dalu.event.AccoutAddEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.BankInfo;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 描述:添加银行卡账号
 */
public class AddBankCardActivity extends BaseActivity {
    private SlideBackLayout backLayout;
    /**
     * Reused across submits, and doAdd overwrites the same four keys each time, so a retry sends
     * only the latest values.
     */
    private Map<String, String> params = new HashMap<>();
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.btn_ensure)
    Button btnEnsure;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.tv_check_card)
    TextView tvCheckCard;
    /**
     * Set in initListeners and given to every RequestApi that doAdd builds, so it is null until
     * initListeners has run.
     */
    private HttpOnNextListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_add_bank_account);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                // The event is posted before the toast and finish, so subscribers hear of the new
                // card even though this screen closes right after.
                EventBus.getDefault().post(new AccoutAddEvent(0));
                Toasty.success(AddBankCardActivity.this, "添加成功").show();
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AddBankCardActivity.this, e.getMessage()).show();
            }
        };
        // Runs after every edit. At 6 or more characters the first six are looked up and the bank
        // label is filled. Below 6 the label is cleared. The label text is later sent as card_name.
        RxTextView.afterTextChangeEvents(etAccount).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                if (etAccount.getText().toString().length() >= 6) {
                    String cardname = BankInfo.getNameOfBank(AddBankCardActivity.this, etAccount.getText().toString().substring(0, 6));
                    // The unsupported-card text is still put in the label, but in the notice
                    // colour instead of black.
                    if (!cardname.equals("暂不支持该卡")) {
                        // Only the text before the first '-' is kept; a lookup result with no '-'
                        // is shown whole.
                        tvCheckCard.setText(cardname.split("-")[0]);
                        tvCheckCard.setTextColor(ActivityCompat.getColor(AddBankCardActivity.this, R.color.text_black));


                    } else {
                        tvCheckCard.setText(cardname.split("-")[0]);
                        tvCheckCard.setTextColor(ActivityCompat.getColor(AddBankCardActivity.this, R.color.msg_notice_bg));
                    }
                } else if (etAccount.getText().toString().length() < 6) {
                    tvCheckCard.setText("");
                }
            }
        });
        // Throttled to the first tap in each one-second window, so a quick double tap submits
        // once.
        RxView.clicks(btnEnsure)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The card name comes from the label, not from a fresh lookup, so it is
                        // the text set by the lookup after the last edit.
                        validateInfo(etName.getText().toString(), etAccount.getText().toString(), tvCheckCard.getText().toString());
                    }
                });

    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.add_bank_card_info);
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure. A number under six characters, e.g.
     * "12345", gets the wrong-number toast before any lookup. An unsupported six-digit prefix gets
     * the unsupported toast, and after that the full number must pass AbStrUtil.matchLuhn. Empty
     * fields each get their own toast, so leaving both empty gives two.
     */
    public void validateInfo(String name, String num, String cardname) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
            if (num.length() >= 6) {
                // The prefix is looked up again from num rather than read from the label, so the
                // support check follows the number being submitted.
                if (!BankInfo.getNameOfBank(AddBankCardActivity.this, num.substring(0, 6)).equals("暂不支持该卡")) {
                    if (!AbStrUtil.matchLuhn(num)) {
                        Toasty.error(AddBankCardActivity.this, "请填写正确卡号").show();
                    } else {
                        // cardname is the label text passed in from the click handler, and doAdd
                        // takes name, cardname and num in that order.
                        doAdd(name, cardname, num);
                    }

                } else {
                    Toasty.error(AddBankCardActivity.this, "暂不支持该卡").show();
                }


            } else {
                Toasty.error(AddBankCardActivity.this, "请填写正确卡号").show();
            }

        } else {
            if (TextUtils.isEmpty(name)) {
                Toasty.error(AddBankCardActivity.this, "持卡人姓名不能为空").show();
            }
            if (TextUtils.isEmpty(num)) {
                Toasty.error(AddBankCardActivity.this, "卡号不能为空").show();
            }
        }
    }

    public void doAdd(String name, String cardname, String num) {
        params.put("full_name", name);
        params.put("card_account", num);
        params.put("card_name", cardname);
        // Null when the launching Intent has no check_code extra, and that null is stored in the
        // map as is.
        params.put("check_code", getIntent().getStringExtra("check_code"));
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/cash_card/bankcard", false, true);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
}
