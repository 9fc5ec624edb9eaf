/*
 * Shows the result of a payment from the "resultCode" extra and the pay type held by
 * MyApplication. Only "9000" counts as success, and any other code, such as "4000", shows the
 * failure image and text. On success it posts PayWithdrawEvent and picks a message by pay type 1
 * to 4, and types 3 and 4 also post OrderEvent(0). For type 4 with a TradeInfo extra, it shows the
 * order details, wires the order button, and requests share and banner data. The response to that
 * request then wires the share button and banner.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.PayResultData;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.event.PayWithdrawEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PayResultActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_status)
    ImageView imgStatus;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.btn_evaluate)
    Button btnEvaluate;
    @BindView(R.id.btn_view_order)
    Button btnViewOrder;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.iv_banner)
    FrescoImageView ivBanner;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    private HttpOnNextListener listener;
    private Map<String, String> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.wxpay_result);
    }

    @Override
    public void initViews() {
        int payType = MyApplication.getInstance().getPayType();
        switch (getIntent().getStringExtra("resultCode")) {
            case "9000":
                // Posted before the pay type is examined, so subscribers are told of every
                // successful payment whatever its type.
                EventBus.getDefault().post(new PayWithdrawEvent());

                imgStatus.setImageResource(R.mipmap.pay_success);
                switch (payType) {
                    case 1:
                        tvResult.setText("充值成功");
                        break;
                    case 2:
                        tvResult.setText("会员购买成功");
                        break;
                    case 3:
                        // Types 3 and 4 both post OrderEvent(0). Types 1 and 2 and unknown types
                        // do not.
                        EventBus.getDefault().post(new OrderEvent(0));
                        tvResult.setText("预付订金支付成功，等待商家响应订单...");
                        break;
                    case 4:
                        EventBus.getDefault().post(new OrderEvent(0));
                        tvResult.setText("订单支付成功");
                        rlInfo.setVisibility(View.VISIBLE);
                        final String type = getIntent().getStringExtra("type");
                        final TradeInfo info = (TradeInfo) getIntent().getSerializableExtra("tradeInfo");
                        if (info != null) {
                            tvInfo.setText("订单编号：" + info.getTrade_no() + "\n支付金额：¥" + info.getPay_amount());
                            // An "offline" type overrides the title and message and drops the
                            // amount line. For example, "order number plus amount" becomes only
                            // the order number.
                            if (!TextUtils.isEmpty(type) && type.equals("offline")) {
                                toolbar.setTitle("订单已完成");
                                tvResult.setText("订单已完成");
                                tvInfo.setText("订单编号：" + info.getTrade_no());
                            }
                            tvShopName.setText(info.getShop().getShop_name());
                            // Built once and captured by the click handler, so every tap on the
                            // order button reuses the same animation options.
                            final Bundle options = ActivityOptionsCompat.makeCustomAnimation(this,
                                    R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                            RxView.clicks(btnViewOrder)
                                    .throttleFirst(1, TimeUnit.SECONDS)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            Intent intent = new Intent(PayResultActivity.this, OrderDetailActivity.class);
                                            // Only the trade id is passed on, as "trade_id", and
                                            // OrderDetailActivity looks up the rest.
                                            intent.putExtra("trade_id",info.getTrade_id());
                                            startActivity(intent, options);
                                        }
                                    });

                            // Share and banner data are requested only when the TradeInfo extra is
                            // present. Otherwise the evaluate button and banner stay unwired.
                            getShareData(info.getTrade_id());
                        }
                        break;
                    default:
                        tvResult.setText("支付成功");
                        break;
                }
                break;
            default:
                imgStatus.setImageResource(R.mipmap.pay_failed);
                tvResult.setText("支付失败");
                break;
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initToolBar() {
        // The right toolbar button is relabelled and closes the screen. It is the only exit wired
        // in the toolbar here.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("完成");
        RxToolbar.titleRes(toolbar).call(R.string.pay_result);
        RxView.clicks(btnRight)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Posts the trade id to the ad_share endpoint. In the response, the evaluate button gets a
     * share handler only when a share block is present, and the banner is shown only when its url
     * is non-empty. Without a share block, the evaluate button has no click handler at all.
     */
    public void getShareData(final int trade_id) {
        listener = new HttpOnNextListener<PayResultData>() {
            @Override
            public void onNext(final PayResultData o) {
                if (o.getShare() != null)
                    RxView.clicks(btnEvaluate)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    // Each share tap first reports the share to the server, then
                                    // opens the system chooser with the share title and url joined
                                    // by a newline.
                                    shareCallBack(trade_id);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, o.getShare().getTitle() + "\n" + o.getShare().getUrl());
                                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(shareIntent, "请选择"));
                                }
                            });

                if (o.getBanner() != null && !TextUtils.isEmpty(o.getBanner().getUrl())) {
                    ivBanner.setVisibility(View.VISIBLE);
                    // The banner image is loaded through Fresco with default_load_pic as the
                    // placeholder. A tap hands the banner url and title to JsToJumpUtil.JsTo.
                    FrescoHelper.loadFrescoImage(ivBanner, o.getBanner().getImage(), R.drawable.default_load_pic, false);
                    RxView.clicks(ivBanner)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    JsToJumpUtil.JsTo(o.getBanner().getUrl(), PayResultActivity.this, o.getBanner().getTitle(), false);
                                }
                            });
                }
            }
        };
        // The int id becomes a string by concatenation, so 42 becomes "42". The params field is
        // reused, so a later call overwrites the key.
        params.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(this, listener, params, "v2/trade/buy/ad_share", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Fire-and-forget report: it uses its own map and a listener whose onNext does nothing, so the
     * server's reply is ignored and the params field is left untouched.
     */
    public void shareCallBack(final int trade_id) {

        Map<String, String> params1 = new HashMap<>();
        HttpOnNextListener listener1 = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
            }
        };
        params1.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(this, listener1, params1, "v2/trade/buy/share", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }
}
