/*
 * Drives a bill-payment screen for one shop. It fetches trade info for the trade_id and shop_id
 * pair, fills the shop, reservation and privilege views, and either shows an already-priced order
 * or lets the user enter an amount, pick a coupon and a pay way. initListeners builds both HTTP
 * callbacks and every click and text subscription, then starts the info request. The fields
 * amount, pay_amount, coupon and pay_type are shared: the amount watcher and onActivityResult
 * change them, and makePayOrder sends them. The order response opens the payment or result screen
 * by pay_type and then closes this one.
 */
package com.velvoza.dalu.ui.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.frescotextview.SimpleDraweeSpanTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PayOrderActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.rl_shop)
    RelativeLayout rlShop;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_compound)
    LinearLayout llCompound;
    @BindView(R.id.total_count)
    EditText totalCount;
    @BindView(R.id.choose_coupon)
    TextView chooseCoupon;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.ll_privileges)
    LinearLayout llPrivileges;
    @BindView(R.id.tv_full_name)
    TextView tvFullName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_peoples)
    TextView tvPeoples;
    @BindView(R.id.tv_types)
    TextView tvTypes;
    @BindView(R.id.tv_order_result)
    TextView tvOrderResult;
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;
    @BindView(R.id.ll_seller_remark)
    LinearLayout llSellerRemark;
    @BindView(R.id.tv_seller_remark)
    TextView tvSellerRemark;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.ll_pay_info)
    LinearLayout llPayInfo;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_compound_info)
    TextView tvCompoundInfo;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.btn_ensure)
    TextView btnEnsure;
    @BindView(R.id.tv_compound_count)
    TextView tvCompoundCount;
    @BindView(R.id.btn_agin)
    Button btnAgin;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    /**
     * Callback for the info request; getShopInfo hands it to RequestApi, so it must be assigned
     * before getShopInfo runs.
     */
    private HttpOnNextListener listener;
    /**
     * Callback for the order-submit request made by makePayOrder.
     */
    private HttpOnNextListener orderlistener;
    /**
     * Last info response, kept so the offline branch can pass it to PayResultActivity; it stays
     * null until the info request succeeds.
     */
    private TradeInfo tradeInfo;
    /**
     * Coupon picked in ChooseCouponActivity; cleared whenever the amount text changes, so it
     * always belongs to the current amount.
     */
    private Coupon coupon;
    private int trade_id;
    /**
     * Starts as the intent extra, then is replaced by the server's shop id once info arrives.
     */
    private int shop_id;
    private Map<String, String> params = new HashMap<>();
    /**
     * Reused across submits, so keys set by an earlier submit stay unless they are overwritten or
     * removed.
     */
    private Map<String, String> orderparams = new HashMap<>();
    /**
     * Parsed amount from totalCount; 0 when the field is empty or unparsable.
     */
    private float amount = 0.00f;
    /**
     * Amount minus the chosen coupon. For example, 100 entered with a 20 coupon gives 80; with no
     * coupon it equals amount.
     */
    private float pay_amount = 0.00f;
    /**
     * Either "online" or "offline"; it picks the branch in the confirm click handler and in
     * orderlistener.
     */
    private String pay_type = "online";

    @Override
    public void OnLayoutInit() {
        // The shop page's 买单 gives only shop_id: trade_id 0 with that shop_id, sent in both
        // requests, is a new bill of the shop.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        shop_id = getIntent().getIntExtra("shop_id", 0);
        setContentView(R.layout.activity_pay_order);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
        // Runs once the info request succeeds and decides which panel the screen shows.
        listener = new HttpOnNextListener<TradeInfo>() {
            @Override
            public void onNext(final TradeInfo o) {
                tradeInfo = o;
                // Later coupon and order requests use the server's shop id, which also covers
                // screens opened with a trade_id and a zero shop_id.
                shop_id = o.getShop_id();
                FrescoHelper.loadFrescoImageCircle(ivShop, o.getShop().getLogo(), 0, false);
                tvShopName.setText(o.getShop().getShop_name());
                tvAddress.setText(o.getShop().getArea_addr());
                tvFullName.setText(o.getNickname());
                tvPhone.setText(o.getPhone());
                tvTime.setText(o.getRes_timetxt());
                tvPeoples.setText(o.getRes_num());
                tvTypes.setText(o.getRes_env());
                tvOrderResult.setText(o.getRes_result());
                // Empty remark rows are hidden; non-empty ones keep the layout's visibility and
                // only get their text.
                if (TextUtils.isEmpty(o.getRes_remark())) {
                    llRemark.setVisibility(View.GONE);
                } else {
                    tvRemark.setText(o.getRes_remark());
                }
                if (TextUtils.isEmpty(o.getShop_remark())) {
                    llSellerRemark.setVisibility(View.GONE);
                } else {
                    tvSellerRemark.setText(o.getShop_remark());
                }
                // The order already has an amount. The entry panel and pay-way picker are
                // disabled, and the amount and coupon are shown read-only alongside the pay
                // buttons.
                if (o.is_payorder()) {
                    pay_type = "online";
                    RxView.enabled(tvPayWay).call(false);
                    btnEnsure.setVisibility(View.GONE);
                    llCompound.setVisibility(View.GONE);
                    llPayInfo.setVisibility(View.VISIBLE);
                    llBtn.setVisibility(View.VISIBLE);
                    tvMoney.setText("¥" + AbStrUtil.roundfloat(o.getBuy_amount()));
                    // No coupon on the order, so the coupon line is hidden rather than showing a
                    // zero discount.
                    if (o.getCoupon_amount() == 0) {
                        tvCompoundInfo.setVisibility(View.GONE);
                    } else {
                        tvCompoundInfo.setText("优惠券：-" + "¥" + AbStrUtil.roundfloat(o.getCoupon_amount()) + "（" + o.getCoupon_name() + "）");
                    }
                    tvPayWay.setText("在线支付");
                    // The btnAgin button drops the priced order view and returns to amount entry
                    // using the shop's pay method type.
                    RxView.clicks(btnAgin).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            changeState(o.getShop().getPay_method_type());
                        }
                    });
                } else {
                    // No priced order yet, so the entry panel is set up directly from the shop's
                    // pay method type.
                    changeState(o.getShop().getPay_method_type());
                }
                RxView.clicks(rlShop).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_right,
                                R.anim.slide_out_no_anim).toBundle();

                        Intent aIntent = new Intent(PayOrderActivity.this, ShopDetailActivity.class);
                        aIntent.putExtra("shop_id", o.getShop_id());
                        startActivity(aIntent, bb);
                    }
                });
                // An empty privilege list hides both the section and its divider. Otherwise one
                // inflated row per group is appended, and each row opens the shop's privilege
                // list.
                if (o.getShop().getPrivilege_groups().size() == 0) {
                    llPrivileges.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                } else {
                    for (Privilege p : o.getShop().getPrivilege_groups()) {
                        View view = LayoutInflater.from(PayOrderActivity.this).inflate(R.layout.item_privilege_info, null);
                        SimpleDraweeSpanTextView textView = (SimpleDraweeSpanTextView) view.findViewById(R.id.tv_type);
                        TextView name = (TextView) view.findViewById(R.id.tv_name);
                        name.setText(p.getGroup_text());
                        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.to_next_gray, 0);
                        // The privilege name gets a two-space prefix and is drawn with its icon at
                        // 15dp converted to pixels.
                        AppUtil.updateText(PayOrderActivity.this, textView, "  " + p.getName(), p.getIcon(),
                                DensityUtils.dip2px(PayOrderActivity.this, 15));
                        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_right,
                                        R.anim.slide_out_no_anim).toBundle();
                                Intent aIntent = new Intent(PayOrderActivity.this, ShopPrivilegesActivity.class);
                                aIntent.putExtra("shop_id", o.getShop_id());
                                startActivity(aIntent, bb);
                            }
                        });
                        llPrivileges.addView(view);
                    }
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(PayOrderActivity.this, e.getMessage()).show();
            }
        };
        // Branches on pay_type as it stands when the response arrives, not when the request was
        // sent.
        orderlistener = new HttpOnNextListener<TradeInfo>() {
            @Override
            public void onNext(final TradeInfo o) {
                switch (pay_type) {
                    case "online":
                        Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_bottom,
                                R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(PayOrderActivity.this, PayActivity.class);
                        intent.putExtra("orderType", 1);
                        // Uses the trade id from the response, because a new bill starts with
                        // trade_id 0 and only gets its id from the server.
                        intent.putExtra("trade_id", o.getTrade_id());
                        startActivity(intent, bb);
                        break;
                    case "offline":
                        MyApplication.getInstance().setPayType(4);
                        Bundle bb1 = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_right,
                                R.anim.slide_out_no_anim).toBundle();
                        Intent intent2 = new Intent(PayOrderActivity.this, PayResultActivity.class);
                        intent2.putExtra("resultCode", "9000");
                        intent2.putExtra("type", pay_type);
                        // tradeInfo is null if the info request never succeeded; the extra is then
                        // left out.
                        if (tradeInfo != null) {
                            intent2.putExtra("tradeInfo", tradeInfo);
                        }
                        startActivity(intent2, bb1);
                        break;
                }
                // The activity closes after either branch once the order is accepted.
                finish();
            }

            @Override
            public void onError(HttpException e) {
                Toasty.error(PayOrderActivity.this, e.getMessage()).show();
                super.onError(e);
            }
        };
        // Every edit invalidates the chosen coupon and resets its labels, then recomputes amount
        // and pay_amount. For example, "12.5" sets both to 12.5 and labels the button with the
        // rounded total; "." throws NumberFormatException and falls back to 0.
        RxTextView.afterTextChangeEvents(totalCount).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                coupon = null;
                tvCompoundCount.setText("");
                chooseCoupon.setText("优惠券");
                if (!TextUtils.isEmpty(totalCount.getText().toString())) {
                    try {
                        amount = Float.valueOf(totalCount.getText().toString());
                        pay_amount = Float.valueOf(totalCount.getText().toString());
                        btnEnsure.setText("确认支付 ¥" + AbStrUtil.roundfloat(amount));
                    } catch (NumberFormatException e) {
                        amount = 0.00f;
                        pay_amount = 0.00f;
                        btnEnsure.setText("确认支付");
                    }
                } else {
                    amount = 0.00f;
                    pay_amount = 0.00f;
                    btnEnsure.setText("确认支付");
                }
            }
        });
        // Hides the keyboard, then requires a positive amount before opening the coupon chooser.
        // The chooser gets the amount, the shop and any current coupon id so it can mark the
        // current pick.
        RxView.clicks(chooseCoupon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                closeSoftInput();
                String amountStr = totalCount.getText().toString();
                if (TextUtils.isEmpty(amountStr)) {
                    Toasty.error(PayOrderActivity.this, "请输入消费金额").show();
                } else if (amount <= 0) {
                    Toasty.error(PayOrderActivity.this, "消费金额不能小于等于零").show();
                } else {
                    Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_bottom,
                            R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(PayOrderActivity.this, ChooseCouponActivity.class);
                    intent.putExtra("amount", amount);
                    intent.putExtra("shop_id", shop_id);
                    if (coupon != null) {
                        intent.putExtra("coupon_id", coupon.getCou_id());
                    }
                    // Request code 200 is shared with PayWayActivity; onActivityResult tells them
                    // apart by result code.
                    startActivityForResult(intent, 200, bb);
                }
            }
        });
        // Online submits need a non-empty, positive amount. Offline submits skip both checks, so
        // amount may go out as 0.
        RxView.clicks(btnEnsure).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String amountStr = totalCount.getText().toString();
                switch (pay_type) {
                    case "online":
                        if (TextUtils.isEmpty(amountStr)) {
                            Toasty.error(PayOrderActivity.this, "请输入消费金额").show();
                        } else if (amount <= 0) {
                            Toasty.error(PayOrderActivity.this, "消费金额不能为零").show();
                        } else {
                            makePayOrder();
                        }
                        break;
                    case "offline":
                        makePayOrder();
                        break;
                }
            }
        });
        // Pays the existing order using the trade_id from the intent, then closes this screen.
        RxView.clicks(btnPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_bottom,
                        R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(PayOrderActivity.this, PayActivity.class);
                intent.putExtra("orderType", 1);
                intent.putExtra("trade_id", trade_id);
                startActivity(intent, bb);
                finish();
            }
        });
        // Called last so that listener is already assigned when the request is built.
        getShopInfo();
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.titleRes(toolbar).call(R.string.pay_order);
        // Throttled so a double tap on close finishes only once.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    //获取商铺信息
    public void getShopInfo() {
        // Both ids are sent as decimal strings; a new bill sends "0" for trade_id.
        params.put("trade_id", trade_id + "");
        params.put("shop_id", shop_id + "");
        RequestApi api = new RequestApi(this, listener, params, "v2/trade/order/info", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    //生成订单
    public void makePayOrder() {
        orderparams.put("trade_id", trade_id + "");
        orderparams.put("shop_id", shop_id + "");
        // Floats become strings through concatenation, so 80f is sent as "80.0".
        orderparams.put("buy_amount", amount + "");
        orderparams.put("pay_amount", pay_amount + "");
        // Without the explicit remove, a coupon_id from an earlier submit would be sent again
        // after the coupon was cleared.
        if (coupon != null) {
            orderparams.put("coupon_id", coupon.getCou_id() + "");
        } else {
            orderparams.remove("coupon_id");
        }
        orderparams.put("pay_type", pay_type);
        RequestApi api = new RequestApi(this, orderlistener, orderparams, "v2/trade/buy/put", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Every finish, including those after an order or a payment click, plays the slide-out-to-top
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 covers both choosers: RESULT_OK carries a coupon and 201 carries a pay type.
        // Any other result, such as cancel, changes nothing.
        if (requestCode == 200) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    coupon = (Coupon) data.getSerializableExtra("coupon");
                    // The button and pay_amount both use amount minus the coupon value. For
                    // example, 100 and 20 give "确认支付 ¥" plus the rounded 80.
                    btnEnsure.setText("确认支付 ¥" + AbStrUtil.roundfloat(amount - coupon.getCoupon_amount()));
                    pay_amount = amount - coupon.getCoupon_amount();
                    tvCompoundCount.setText("-¥" + AbStrUtil.roundfloat(coupon.getCoupon_amount()));
                    chooseCoupon.setText(coupon.getCoupon_name());
                    break;
                case 201:
                    // A switch back to online clears the coupon and the amount field. Clearing the
                    // field also fires the amount watcher, which sets amount and pay_amount to 0.
                    pay_type = data.getStringExtra("pay_type");
                    switch (pay_type) {
                        case "online":
                            tvPayWay.setText("在线支付");
                            coupon = null;
                            totalCount.setText("");
                            btnEnsure.setVisibility(View.VISIBLE);
                            llCompound.setVisibility(View.VISIBLE);
                            llPayInfo.setVisibility(View.GONE);
                            llBtn.setVisibility(View.GONE);
                            btnEnsure.setText("确认支付");
                            break;
                        // Offline hides the amount and coupon section and keeps the earlier amount
                        // and coupon values untouched.
                        case "offline":
                            tvPayWay.setText("线下支付");
                            btnEnsure.setVisibility(View.VISIBLE);
                            llCompound.setVisibility(View.GONE);
                            llPayInfo.setVisibility(View.GONE);
                            llBtn.setVisibility(View.GONE);
                            btnEnsure.setText("确认订单");
                            break;
                    }
                    break;
                default:
                    break;

            }
        }
        // The superclass result handling runs after this activity has applied its own result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void closeSoftInput() {
        // peekDecorView returns null before the window's view exists, and in that case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps the shop's pay method type to a pay mode: 0 lets the user choose online or offline, 1
     * forces online and 2 forces offline. Any other value keeps pay_type as it was but still shows
     * the entry panel.
     */
    public void changeState(int pay_way_id) {
        switch (pay_way_id) {
            case 0:
                pay_type = "online";
                tvPayWay.setText("在线支付");
                btnEnsure.setText("确认支付");
                llCompound.setVisibility(View.VISIBLE);
                RxView.enabled(tvPayWay).call(true);
                // Only in this mode does tapping the pay-way row open PayWayActivity with the
                // current pay_type. Its reply arrives with result code 201.
                RxView.clicks(tvPayWay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle bb = ActivityOptionsCompat.makeCustomAnimation(PayOrderActivity.this, R.anim.slide_in_from_right,
                                R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(PayOrderActivity.this, PayWayActivity.class);
                        intent.putExtra("pay_type", pay_type);
                        startActivityForResult(intent, 200, bb);
                    }
                });
                // The trailing arrow marks the pay-way row as tappable, and only this mode sets
                // it.
                tvPayWay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.to_next_gray, 0);
                break;
            case 1:
                pay_type = "online";
                tvPayWay.setText("在线支付");
                btnEnsure.setText("确认支付");
                llCompound.setVisibility(View.VISIBLE);
                RxView.enabled(tvPayWay).call(false);
                break;
            case 2:
                pay_type = "offline";
                tvPayWay.setText("线下支付");
                btnEnsure.setText("确认订单");
                llCompound.setVisibility(View.GONE);
                RxView.enabled(tvPayWay).call(false);
                break;
        }
        // Every mode ends in entry state: confirm button shown, priced-order panel and pay buttons
        // hidden.
        btnEnsure.setVisibility(View.VISIBLE);
        llPayInfo.setVisibility(View.GONE);
        llBtn.setVisibility(View.GONE);
    }

}
