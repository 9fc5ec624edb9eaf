/*
 * Shows one order's details, requested from the v2/trade/order/info endpoint by the trade_id
 * extra, and offers the actions that the order's status allows. initViews builds the privilege
 * dialog and the reusable intents, initToolBar wires the back arrow, and initListeners creates the
 * two HTTP listeners and sends the first request. getListener hands each result to initData, which
 * fills every section and decides what btn1 and btn2 open. Any OrderEvent on the bus repeats the
 * request, so initData can run many times in one activity and replaces the state it keeps between
 * runs: privilege rows, the countdown subscription and the intent targets. Deleting goes through a
 * confirmation dialog, then deleteOrder and deleteListener, which closes the screen and posts
 * OrderEvent(3).
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Privilege;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.jsbridge.JsToJumpUtil;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.utils.AbDateUtil;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.view.frescotextview.SimpleDraweeSpanTextView;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.iv_banner)
    FrescoImageView ivBanner;
    @BindView(R.id.tv_result_reason)
    TextView tvResultReason;
    @BindView(R.id.tv_cancel_reason)
    TextView tvCancelReason;
    @BindView(R.id.tv_content_describe1)
    TextView tvContentDescribe1;
    @BindView(R.id.tv_content_describe2)
    TextView tvContentDescribe2;
    @BindView(R.id.tv_content_describe3)
    TextView tvContentDescribe3;
    @BindView(R.id.tv_content_describe4)
    TextView tvContentDescribe4;
    @BindView(R.id.btn1)
    Button btn1;
    @BindView(R.id.btn2)
    Button btn2;
    @BindView(R.id.tv_time_describe1)
    TextView tvTimeDescribe1;
    @BindView(R.id.tv_time_describe2)
    TextView tvTimeDescribe2;
    @BindView(R.id.tv_time_describe3)
    TextView tvTimeDescribe3;
    @BindView(R.id.tv_time_describe4)
    TextView tvTimeDescribe4;
    @BindView(R.id.tv_time_describe5)
    TextView tvTimeDescribe5;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.tv_compound_count)
    TextView tvCompoundCount;
    @BindView(R.id.tv_pay_count)
    TextView tvPayCount;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.tv_content_title1)
    TextView tvContentTitle1;
    @BindView(R.id.tv_time_title1)
    TextView tvTimeTitle1;
    @BindView(R.id.tv_content_title2)
    TextView tvContentTitle2;
    @BindView(R.id.tv_time_title2)
    TextView tvTimeTitle2;
    @BindView(R.id.tv_content_title3)
    TextView tvContentTitle3;
    @BindView(R.id.tv_time_title3)
    TextView tvTimeTitle3;
    @BindView(R.id.tv_content_title4)
    TextView tvContentTitle4;
    @BindView(R.id.tv_time_title4)
    TextView tvTimeTitle4;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_money)
    LinearLayout llMoney;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;
    @BindView(R.id.ll_seller_remark)
    LinearLayout llSellerRemark;
    @BindView(R.id.ll_complain)
    LinearLayout llComplain;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_seller_remark)
    TextView tvSellerRemark;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_content_remark)
    TextView tvContentRemark;
    @BindView(R.id.rl_shop)
    RelativeLayout rlShop;
    @BindView(R.id.ll_content1)
    LinearLayout llContent1;
    @BindView(R.id.ll_content2)
    LinearLayout llContent2;
    @BindView(R.id.ll_content3)
    LinearLayout llContent3;
    @BindView(R.id.ll_content4)
    LinearLayout llContent4;
    @BindView(R.id.ll_time1)
    LinearLayout llTime1;
    @BindView(R.id.ll_time2)
    LinearLayout llTime2;
    @BindView(R.id.ll_time3)
    LinearLayout llTime3;
    @BindView(R.id.ll_time4)
    LinearLayout llTime4;
    @BindView(R.id.ll_time5)
    LinearLayout llTime5;
    @BindView(R.id.ll_privileges)
    LinearLayout llPrivileges;
    /**
     * Enables swipe-back for this activity; it is created and bound once in onCreate.
     */
    private SlideBackLayout backLayout;


    /**
     * One privilege-detail dialog shared by every privilege row; each row's click rewrites its
     * four sections before showing it.
     */
    private MaterialDialog dialog;
    private View dialogView;
    private LinearLayout ll01, ll02, ll03, ll04;
    private TextView tv01, tv02, tv03, tv04;
    private TextView title;
    private ImageView close;
    private LayoutInflater inflater;
    /**
     * Second item of the order menu, kept so initData can show or hide deletion by trade status;
     * it stays null until the options menu has been created.
     */
    private MenuItem deleteItem;
    private HttpOnNextListener getListener;
    private HttpOnNextListener deleteListener;
    /**
     * Both request maps are reused across calls; put overwrites the single trade_id key, so each
     * repeat sends one value.
     */
    private HashMap<String, String> getParams = new HashMap<>();
    private HashMap<String, String> deleteParams = new HashMap<>();
    /**
     * Stays 0 when the launching intent carries no trade_id extra.
     */
    private int trade_id = 0;
    /**
     * Countdown of the waiting-for-payment state, kept so a later initData run can cancel it
     * before it starts a new one.
     */
    private Subscription subscription = null;

    /**
     * Targets of btn1 and btn2, created once and retargeted by each initData run through setClass
     * and putExtra.
     */
    Intent intent1, intent2;
    /**
     * option1 slides the next screen in from the right, and option2 slides it in from the bottom;
     * both leave this screen without an exit animation.
     */
    Bundle option1, option2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set during the base-class creation step;
        // getTradeDetail, deleteOrder and shareCallBack all send it.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so OrderEvents reach onEvent only while
        // the activity exists.
        EventBus.getDefault().register(this);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initViews() {
        dialog = new MaterialDialog(this);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because the view is handed to the dialog as its content on the
        // next line.
        dialogView = inflater.inflate(R.layout.dialog_show_privilege_detail, null);
        dialog.setContentView(dialogView);
        ll01 = (LinearLayout) dialogView.findViewById(R.id.ll_01);
        ll02 = (LinearLayout) dialogView.findViewById(R.id.ll_02);
        ll03 = (LinearLayout) dialogView.findViewById(R.id.ll_03);
        ll04 = (LinearLayout) dialogView.findViewById(R.id.ll_04);
        tv01 = (TextView) dialogView.findViewById(R.id.tv_01);
        tv02 = (TextView) dialogView.findViewById(R.id.tv_02);
        tv03 = (TextView) dialogView.findViewById(R.id.tv_03);
        tv04 = (TextView) dialogView.findViewById(R.id.tv_04);
        title = (TextView) dialogView.findViewById(R.id.title);
        close = (ImageView) dialogView.findViewById(R.id.close);
        title.setText("权益说明");
        // Only closes the dialog; its content stays and is overwritten by the next privilege
        // click.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        intent1 = new Intent();
        intent2 = new Intent();
        option1 = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
        option2 = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
    }


    /**
     * Any OrderEvent, whatever its value, reloads the order on the main thread; the countdown
     * posts OrderEvent(1) for this purpose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        getTradeDetail();
    }


    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (menu != null) {
            // The exact-class check limits the reflective call to the support MenuBuilder, whose
            // optional-icon flag makes icons appear in the overflow menu; any failure is swallowed
            // and the menu shows without icons.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {

                }
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_detail, menu);
        // Index 1 depends on the item order in menu_order_detail. If the order arrives before this
        // runs, initData's null checks skip the visibility change and the item keeps its menu-file
        // default.
        deleteItem = menu.getItem(1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.complain:
                // The complaint screen gets the order's id and slides in from the right.
                Intent intent = new Intent(this, OrderComplainActivity.class);
                intent.putExtra("trade_id", trade_id);
                startActivity(intent, option1);
                break;
            case R.id.delete:
                // This local dialog hides the privilege-dialog field, so both button handlers
                // below dismiss the confirmation only.
                MaterialDialog dialog = new MaterialDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("提示");
                dialog.setMessage("订单删除后不可恢复,确认删除？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {//设置取消按钮
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {//设置确认按钮
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Runs only after the user confirms; cancelling or tapping outside sends
                        // no request.
                        deleteOrder();
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
        // Both handled items also fall through to the superclass, which receives every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.order_detail);
        toolbar.setOverflowIcon(ActivityCompat.getDrawable(this, R.mipmap.ic_menu_more));
        setSupportActionBar(toolbar);
        // throttleFirst lets only the first tap in each second through, so a quick double tap
        // calls finish once.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    public void initListeners() {
        // Typed on TradeInfo so that a successful response goes straight to initData; failures
        // show the HttpException message in an error toast.
        getListener = new HttpOnNextListener<TradeInfo>() {
            @Override
            public void onNext(final TradeInfo info) {
                initData(info);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(OrderDetailActivity.this, e.getMessage()).show();
            }
        };

        deleteListener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                // Closes the detail screen and posts OrderEvent(3) to every registered subscriber,
                // then confirms the deletion with a toast.
                finish();
                EventBus.getDefault().post(new OrderEvent(3));
                Toasty.success(OrderDetailActivity.this, "删除成功").show();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(OrderDetailActivity.this, e.getMessage()).show();
            }
        };
        // First load of the order; later loads come only from onEvent.
        getTradeDetail();
    }

    /**
     * Fetches the order, whose result reaches initData through getListener; the same map and
     * listener are reused on every reload.
     */
    public void getTradeDetail() {
        getParams.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(this, getListener, getParams, "v2/trade/order/info", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Asks the server to delete the order through the v2/trade/order/put endpoint; deleteListener
     * handles the result.
     */
    public void deleteOrder() {
        deleteParams.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(this, deleteListener, deleteParams, "v2/trade/order/put", false, true);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Fills the whole page from one order; because it runs again on each OrderEvent, every section
     * either clears, overwrites or hides what a previous run left.
     */
    public void initData(final TradeInfo info) {
        // An empty privilege list hides the whole block, and any other list rebuilds it from
        // scratch.
        if (info.getShop().getPrivileges().size() == 0) {
            llPrivileges.setVisibility(View.GONE);
        } else {
            // Clearing first keeps a reload from appending a second copy of every privilege row.
            llPrivileges.removeAllViews();
            for (final Privilege p : info.getShop().getPrivileges()) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_privilege_info, null);
                SimpleDraweeSpanTextView textView = (SimpleDraweeSpanTextView) view.findViewById(R.id.tv_type);
                TextView textView1 = (TextView) view.findViewById(R.id.tv_name);
                textView1.setText(p.getTitle());
                textView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_notice, 0);
                // The icon size is 15dp converted to pixels for the current screen density.
                AppUtil.updateText(this, textView, "  " + p.getName(), p.getIcon(), DensityUtils.dip2px(this, 15));
                RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Each of the four dialog sections is shown only when its text is
                        // non-empty. For example, a privilege with only desctxt and rule_desc
                        // shows ll01 and ll03 and hides ll02 and ll04.
                        if (TextUtils.isEmpty(p.getDesctxt())) {
                            ll01.setVisibility(View.GONE);
                        } else {
                            ll01.setVisibility(View.VISIBLE);
                            tv01.setText(p.getDesctxt());
                        }
                        if (TextUtils.isEmpty(p.getTime_desc())) {
                            ll02.setVisibility(View.GONE);
                        } else {
                            ll02.setVisibility(View.VISIBLE);
                            tv02.setText(p.getTime_desc());
                        }
                        if (TextUtils.isEmpty(p.getRule_desc())) {
                            ll03.setVisibility(View.GONE);
                        } else {
                            ll03.setVisibility(View.VISIBLE);
                            tv03.setText(p.getRule_desc());
                        }
                        if (TextUtils.isEmpty(p.getOther_desc())) {
                            ll04.setVisibility(View.GONE);
                        } else {
                            ll04.setVisibility(View.VISIBLE);
                            tv04.setText(p.getOther_desc());
                        }
                        dialog.show();
                    }
                });
                llPrivileges.addView(view);
            }
        }


        // Cancels the countdown from a previous run so two timers never write btn2; a fresh one is
        // started below only when the status is 6.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        FrescoHelper.loadFrescoImageCircle(ivShop, info.getShop().getLogo(), 0, false);

        // A banner needs both a banner object and a non-empty image URL; otherwise the view is
        // hidden.
        if (info.getBanner() != null && !TextUtils.isEmpty(info.getBanner().getImage())) {
            FrescoHelper.loadFrescoImage(ivBanner, info.getBanner().getImage(), 0, false);
            RxView.clicks(ivBanner).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The click passes the banner's url and title to JsToJumpUtil.JsTo.
                    JsToJumpUtil.JsTo(info.getBanner().getUrl(), OrderDetailActivity.this, info.getBanner().getTitle(), false);
                }
            });
        } else {
            ivBanner.setVisibility(View.GONE);
        }

        tvName.setText(info.getNickname());
        tvPhone.setText(info.getPhone());

        // Payment details are filled only for pay_status 1. Offline payment shows just the method
        // and hides the amount breakdown. Online payment shows the method with total, coupon and
        // paid amounts, each rounded and prefixed with ¥. Any other pay_type leaves the fields
        // untouched.
        if (info.getPay_status() == 1) {//已支付
            llPay.setVisibility(View.VISIBLE);
            switch (info.getPay_type()) {
                case "offline"://线下支付
                    llMoney.setVisibility(View.GONE);
                    tvPayWay.setText(info.getPay_method());
                    break;
                case "online":
                    tvPayWay.setText(info.getPay_method());
                    tvTotalCount.setText("¥" + AbStrUtil.roundfloat(info.getBuy_amount()));
                    tvCompoundCount.setText("¥" + AbStrUtil.roundfloat(info.getCoupon_amount()));
                    tvPayCount.setText("¥" + AbStrUtil.roundfloat(info.getPay_amount()));
                    break;
                default:
                    break;
            }
        }

        // Only statuses 1 and 2 hide the delete item; 3 to 7 and any unknown status show it.
        switch (info.getTrade_status()) {
            case 1://预订中
            case 2://接单中
                if (deleteItem != null) {
                    deleteItem.setVisible(false);
                }
                break;
            case 3://已接单
            case 4://已取消
            case 5://已完成
            case 6://待支付
            case 7://已评价
            default:
                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                }
                break;
        }

        // A shop_id of 0 hides both the shop name and the shop row.
        if (info.getShop().getShop_id() == 0) {
            tvShopName.setVisibility(View.GONE);
            llShop.setVisibility(View.GONE);
        } else {
            tvShopName.setText(info.getShop().getShop_name());
        }

        // The click opens the shop page with the nested shop's id and a slide-in from the right.
        RxView.clicks(rlShop).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(OrderDetailActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(OrderDetailActivity.this, ShopDetailActivity.class);
                intent.putExtra("shop_id", info.getShop().getShop_id());
                startActivity(intent, options);
            }
        });

        // The info block appears when at least one of the two texts exists, and then each row
        // follows its own text. For example, an empty result with a cancel reason hides llResult
        // and shows llReason.
        if (TextUtils.isEmpty(info.getRes_result()) && TextUtils.isEmpty(info.getCancel_reason())) {
            llInfo.setVisibility(View.GONE);
        } else {
            llInfo.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(info.getRes_result())) {
                llResult.setVisibility(View.GONE);
            } else {
                llResult.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(info.getCancel_reason())) {
                llReason.setVisibility(View.GONE);
            } else {
                llReason.setVisibility(View.VISIBLE);
            }
            tvResultReason.setText(info.getRes_result());
            tvCancelReason.setText(info.getCancel_reason());
        }

        tvContentDescribe1.setText(info.getRes_timetxt());
        tvContentDescribe2.setText(info.getRes_num());
        tvContentDescribe3.setText(info.getRes_env());


        // Each remark row is hidden when its text is empty, and otherwise the text is filled in.
        if (TextUtils.isEmpty(info.getRes_remark())) {
            llRemark.setVisibility(View.GONE);
        } else {
            tvContentRemark.setText(info.getRes_remark());
        }
        if (TextUtils.isEmpty(info.getShop_remark())) {
            llSellerRemark.setVisibility(View.GONE);
        } else {
            tvSellerRemark.setText(info.getShop_remark());
        }

        // An amount of exactly 0 hides the amount row; any other value is shown rounded with a ¥
        // prefix.
        if (info.getRes_amount() != 0f) {
            tvContentDescribe4.setText("¥" + AbStrUtil.roundfloat(info.getRes_amount()));
        } else {
            llContent4.setVisibility(View.GONE);
        }

        tvTimeDescribe1.setText(info.getTrade_no());
        // The times are in seconds and are multiplied by the long 1000L to get milliseconds. For
        // example, 1,500,000,000 s becomes 1,500,000,000,000 ms, which is larger than the int
        // maximum of 2,147,483,647.
        tvTimeDescribe2.setText(AbDateUtil.getStringByFormat(info.getCreated_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // A confirmed or cancelled time of 0 hides its row.
        if (info.getConfirmed_time() == 0) {
            llTime3.setVisibility(View.GONE);
        } else {
            tvTimeDescribe3.setText(AbDateUtil.getStringByFormat(info.getConfirmed_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        if (info.getCancelled_time() == 0) {
            llTime4.setVisibility(View.GONE);
        } else {
            llTime4.setVisibility(View.VISIBLE);
            tvTimeDescribe4.setText(AbDateUtil.getStringByFormat(info.getCancelled_time() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        // The pay time arrives as ready text, so it is shown as given; an empty value hides the
        // row.
        if (TextUtils.isEmpty(info.getPay_trade_time())) {
            llTime5.setVisibility(View.GONE);
        } else {
            llTime5.setVisibility(View.VISIBLE);
            tvTimeDescribe5.setText(info.getPay_trade_time());
        }

        // Sets each button's label, the target of intent1 and intent2, and the status icon. In
        // states that hide btn1, only btn2 carries an action.
        switch (info.getTrade_status()) {
            case 1:
                btn1.setVisibility(View.GONE);
                btn2.setText("取消订单");
                intent2.setClass(this, CancelOrderActivity.class);
                intent2.putExtra("trade_id", info.getTrade_id());
                ivStatus.setImageResource(R.mipmap.ic_status_dealing);
                break;
            case 2:
                btn1.setVisibility(View.GONE);
                btn2.setText("取消订单");
                intent2.setClass(this, CancelOrderActivity.class);
                intent2.putExtra("trade_id", info.getTrade_id());
                ivStatus.setImageResource(R.mipmap.ic_status_order_taking);
                break;
            case 3:
                btn1.setText("取消订单");
                btn2.setText("买单");
                intent1.setClass(this, CancelOrderActivity.class);
                intent1.putExtra("trade_id", info.getTrade_id());
                intent2.setClass(this, PayOrderActivity.class);
                intent2.putExtra("trade_id", info.getTrade_id());
                ivStatus.setImageResource(R.mipmap.ic_status_order_success);
                break;
            case 4:
                // This check uses the order's own shop_id, but the rebooking intent takes its id
                // from the nested shop. With no shop, both buttons are hidden.
                if (info.getShop_id() != 0) {
                    btn1.setVisibility(View.GONE);
                    btn2.setText("重新预订");
                    intent2.setClass(this, AddOrderActivity.class);
                    intent2.putExtra("shop_id", info.getShop().getShop_id());
                } else {
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                }
                ivStatus.setImageResource(R.mipmap.ic_status_closed);
                break;
            case 5:
                btn1.setText("评价");
                btn2.setText("重新预订");
                intent1.setClass(this, EvaluateActivity.class);
                intent1.putExtra("shop_id", info.getShop().getShop_id());
                intent1.putExtra("trade_id", info.getTrade_id());
                intent2.setClass(this, AddOrderActivity.class);
                intent2.putExtra("shop_id", info.getShop().getShop_id());
                ivStatus.setImageResource(R.mipmap.ic_status_order_complete);
                break;
            case 6:
                btn1.setText("取消订单");
                // Ticks once a second on the main thread and stops at activity destroy. The tick
                // count is the seconds left until expired_time. For example, 300 s left gives 300
                // ticks, then onCompleted posts OrderEvent(1), which reloads the order. An order
                // already past expired_time gets no ticks: its button shows 00:00 and it is not
                // reloaded, as the reload would find it unchanged and come straight back here.
                final int left = (int) Math.max(0, info.getExpired_time() - System.currentTimeMillis() / 1000);
                // The timer runs on the main thread, so onNext may set btn2's text directly.
                subscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .take(left)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                if (left > 0) {
                                    EventBus.getDefault().post(new OrderEvent(1));
                                } else {
                                    btn2.setText("重新支付(剩余" + AbDateUtil.countDown(0) + ")");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // The text counts down from the order's countdown value; aLong
                                // starts at 0 and goes up by 1 each second.
                                btn2.setText("重新支付(剩余" + AbDateUtil.countDown(info.getCountdown() - aLong) + ")");
                            }
                        });

                intent1.setClass(this, CancelOrderActivity.class);
                intent1.putExtra("trade_id", info.getTrade_id());
                intent2.setClass(this, PayActivity.class);
                // PayActivity gets orderType 1 when trade_type is 4 and orderType 0 for every
                // other type.
                intent2.putExtra("orderType", info.getTrade_type() == 4 ? 1 : 0);
                intent2.putExtra("trade_id", info.getTrade_id());
                ivStatus.setImageResource(R.mipmap.ic_status_wait_for_pay);
                break;
            case 7:
                btn1.setVisibility(View.GONE);
                btn2.setText("查看评价");
                intent2.setClass(this, CommentDetailActivity.class);
                // The rate id is passed as a string, unlike the int ids passed elsewhere.
                intent2.putExtra("rate_id", "" + info.getRate_id());
                ivStatus.setImageResource(R.mipmap.ic_status_evaluated);
                break;
            default:
                break;
        }

        // Opens whatever intent1 was last pointed at, sliding in from the right.
        RxView.clicks(btn1).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(intent1, option1);
            }
        });

        RxView.clicks(btn2).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Paying an accepted order (target PayOrderActivity, status 3) slides in from the
                // bottom. Statuses other than 4 and 5 start intent2 from the right. Statuses 4 and
                // 5 skip intent2 and rebook through OrderUtils.order with the order's shop.
                if (!TextUtils.isEmpty(intent2.getComponent().getClassName()) && (intent2.getComponent().getClassName().equals(PayOrderActivity.class.getName()))) {
                    startActivity(intent2, option2);
                } else if (info.getTrade_status() != 5 && info.getTrade_status() != 4) {
                    startActivity(intent2, option1);
                } else {
                    OrderUtils.order(OrderDetailActivity.this, info.getShop());
                }
            }
        });

        RxView.clicks(tvShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The share is reported to the server on every tap; the share sheet opens only
                // when the order has share data, with title and url on separate lines.
                shareCallBack(trade_id);
                if (info.getShare() != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, info.getShare().getTitle() + "\n" + info.getShare().getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "请选择"));
                }
            }
        });

        // Runs last, so the complaint row and the scroll view are made visible only after every
        // field above has been filled.
        llComplain.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass teardown, so a destroyed activity no longer reloads on
        // OrderEvents.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports a share for the given order to the v2/trade/buy/share endpoint; the empty onNext
     * ignores the response. The parameter hides the field of the same name, and its only caller
     * passes that field.
     */
    public void shareCallBack(int trade_id) {
        Map<String, String> params = new HashMap<>();
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {

            }
        };
        params.put("trade_id", trade_id + "");
        RequestApi api = new RequestApi(this, listener, params, "v2/trade/buy/share", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }


}
