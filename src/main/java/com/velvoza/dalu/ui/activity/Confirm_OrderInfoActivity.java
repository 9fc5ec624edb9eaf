/*
 * Shows a reservation summary built from intent extras, checks it with the server and submits it.
 * initListeners creates both listeners and then calls getData, which posts shop_id to
 * "v2/trade/reserve/check". That reply stores check_code and res_amount and fills in the shop
 * block and the order button. Pressing the button calls reserve directly, or only after a
 * confirmation dialog when res_amount is above 0, and reserve posts the order to
 * "v2/trade/reserve/self". On success the activity posts an OrderEvent, opens OrderSuccessActivity
 * when no amount is due or PayActivity otherwise, and finishes.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.OrderInfo;
import com.velvoza.dalu.bean.ReserveCheck;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class Confirm_OrderInfoActivity extends BaseActivity {

    private int shop_id;
    private int trade_id;
    private int res_sex;
    private int timeType;
    private String res_nickname;
    /**
     * Amount taken from the check reply; it stays 0 until that reply arrives, so a tap before then
     * skips the dialog and reserves at once.
     */
    private float res_amount = 0;

    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_shop)
    RelativeLayout rlShop;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.ll_pull_down)
    LinearLayout llPullDown;
    @BindView(R.id.ll_people)
    LinearLayout llPeople;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.edit_remark)
    TextView editRemark;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.btn_order)
    TextView btnOrder;
    /**
     * Replaced by the "cnt" extra in onCreate; reserve strips "人" from it to send the head count.
     */
    private String cnt = "7人";

    private OrderInfo info;

    private ListView cntList;
    private ListView envList;

    private String remark = "";
    private String time;
    private String res_phone;
    private String type;
    private String[] cnts;
    private String[] envs;
    /**
     * Empty until the check reply sets it; reserve sends whatever it holds at the time of the tap.
     */
    private String check_code = "";
    /**
     * Body of the reserve request, separate from params, which holds only the check request's
     * shop_id.
     */
    private Map<String, String> postParams = new HashMap<>();
    private HttpOnNextListener listener;
    private HttpOnNextListener postListener;
    private Map<String, String> params = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every order field comes from the launching intent and is read before super.onCreate;
        // none of them is re-read later, so the summary and the request use the same values.
        shop_id = getIntent().getIntExtra("shop_id", 0);
        cnt = getIntent().getStringExtra("cnt");
        time = getIntent().getStringExtra("time");
        remark = getIntent().getStringExtra("remark");
        res_phone = getIntent().getStringExtra("res_phone");
        res_nickname = getIntent().getStringExtra("res_nickname");
        res_sex = getIntent().getIntExtra("res_sex", 0);
        type = getIntent().getStringExtra("type");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_confirm_orderinfo);

    }

    @Override
    public void initViews() {
        tvPeople.setText(cnt);
        tvTime.setText(time);
        tvPhoneNum.setText(res_phone);
        // 0 shows the bare nickname, 1 and 2 append " 先生" or " 女士"; any other value leaves the
        // name view untouched.
        switch (res_sex) {
            case 0:
                tvUserName.setText(res_nickname);
                break;
            case 1:
                tvUserName.setText(res_nickname + " 先生");
                break;
            case 2:
                tvUserName.setText(res_nickname + " 女士");
                break;
        }
        tvType.setText(type);
        // A null or empty remark is displayed as "无", while reserve still sends the original
        // value.
        if (TextUtils.isEmpty(remark)) {
            editRemark.setText("无");
        } else {
            editRemark.setText(remark);
        }
    }

    @Override
    public void initListeners() {
        // Tapping the pull-down bar closes the screen; throttleFirst ignores repeat taps within
        // one second.
        RxView.clicks(llPullDown).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(btnOrder).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With a positive amount the user must confirm in the dialog first; the cancel
                // button only dismisses it and nothing is sent.
                if (res_amount > 0) {
                    final MaterialDialog dialog = new MaterialDialog(Confirm_OrderInfoActivity.this);
                    dialog.setTitle("提示");
                    // The amount shown is rounded by AbStrUtil.roundfloat and embedded in HTML so
                    // it gets its own color and bold weight.
                    dialog.setMessage(Html.fromHtml("<font color='#8C8C8C'>当前商家预订需预付 </font><font color='#ffb200'><b> ¥" + AbStrUtil.roundfloat(res_amount) + "</b></font><font color='#8C8C8C'>元订金，订金在订单完成后退还至平台账户中，因用户原因取消订单订金不退。</font>"));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确认预订", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            reserve();
                        }
                    });
                    dialog.show();
                } else {
                    reserve();
                }


            }
        });

        // Receives the check reply, which supplies check_code, the shop details and the amount
        // due.
        listener = new HttpOnNextListener<ReserveCheck>() {
            @Override
            public void onNext(ReserveCheck o) {
                check_code = o.getCheck_code();
                FrescoHelper.loadFrescoImageCircle(ivShop, o.getShop().getLogo(), 0, false);
                tvName.setText(o.getShop().getShop_name());
                tvAddress.setText(o.getShop().getBizarea_name());
                // Stored for the order click handler and for postListener's choice of next screen.
                res_amount = o.getShop().getSet_res_amount();
                // A positive amount is shown on the button itself; otherwise the button switches
                // to btn_txt_color with plain text.
                if (o.getShop().getSet_res_amount() > 0) {
                    btnOrder.setText(Html.fromHtml("<font color='#5d3a34'>预付订金</font><font color='#ffffff'> ¥" + AbStrUtil.roundfloat(res_amount) + "</font>"));
                } else {
                    btnOrder.setTextColor(ActivityCompat.getColor(Confirm_OrderInfoActivity.this, R.color.btn_txt_color));
                    btnOrder.setText("立即预订");
                }

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(Confirm_OrderInfoActivity.this, e.getMessage()).show();
            }
        };
        postListener = new HttpOnNextListener<TradeInfo>() {

            @Override
            public void onNext(TradeInfo o) {
                // Kept so the next screen can load this order.
                trade_id = o.getTrade_id();
                // Tells EventBus subscribers of OrderEvent that an order was placed before this
                // screen leaves.
                EventBus.getDefault().post(new OrderEvent(0));
                // With nothing due the reservation is complete, so the success screen and a toast
                // follow; otherwise PayActivity gets the trade_id with orderType 0.
                if (res_amount == 0) {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(Confirm_OrderInfoActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(Confirm_OrderInfoActivity.this, OrderSuccessActivity.class);
                    intent.putExtra("trade_id", trade_id);
                    startActivity(intent, options);
                    Toasty.success(Confirm_OrderInfoActivity.this, "预订成功").show();
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(Confirm_OrderInfoActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(Confirm_OrderInfoActivity.this, PayActivity.class);
                    intent.putExtra("trade_id", trade_id);
                    intent.putExtra("orderType", 0);
                    startActivity(intent, options);
                }
                // Runs in both branches, so the overridden finish also plays its exit animation
                // here.
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(Confirm_OrderInfoActivity.this, e.getMessage()).show();
            }
        };
        // Called last because getData hands the current listener field to RequestApi; called
        // earlier, it would pass null.
        getData();
    }

    @Override
    public void initToolBar() {

    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }

    /**
     * 预定
     */
    public void reserve() {
        if (!TextUtils.isEmpty(check_code)) {
            postParams.put("check_code", check_code);
        }

        // The time text may end in "之前" (sent as -1) or "之后" (sent as -2), and that suffix is
        // stripped; any other text is sent unchanged with 0. For example "18:00之前" gives res_time
        // "18:00" and res_time_ext "-1". If both words appear, the "之后" check runs second, so its
        // values are the ones sent.
        int timeType = 0;
        String timetxt = null;
        if (time.contains("之前") || time.contains("之后")) {
            if (time.contains("之前")) {
                timetxt = time.replace("之前", "");
                timeType = -1;
            }
            if (time.contains("之后")) {
                timetxt = time.replace("之后", "");
                timeType = -2;
            }
        } else {
            timeType = 0;
            timetxt = time;
        }
        postParams.put("shop_id", "" + shop_id);
        // "7人" is sent as "7".
        postParams.put("res_num", cnt.replace("人", ""));
        postParams.put("res_time", timetxt);
        postParams.put("res_time_ext", "" + timeType);
        postParams.put("res_env", type);
        postParams.put("res_remark", remark);
        postParams.put("check_code", check_code);
        // Float concatenation, so an amount of 50 is sent as "50.0".
        postParams.put("res_amount", "" + res_amount);
        postParams.put("res_phone", res_phone);
        postParams.put("res_nickname", res_nickname);
        postParams.put("res_sex", "" + res_sex);

        // The reply goes to postListener, which picks the next screen.
        RequestApi api = new RequestApi(this, postListener, postParams, "v2/trade/reserve/self", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * 获取数据
     */
    public void getData() {
        // The check request carries only the shop id; its reply fills the shop block and sets the
        // amount.
        params.put("shop_id", "" + shop_id);

        RequestApi api = new RequestApi(this, listener, params, "v2/trade/reserve/check", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
