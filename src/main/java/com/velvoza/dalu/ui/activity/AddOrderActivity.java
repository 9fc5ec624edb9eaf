/*
 * Collects a table reservation for one shop and hands the choices on to a confirmation screen. The
 * shop id comes from the launching intent. A check request fills in the shop header, the first
 * time slot, the full dates and the table types, and a profile request fills in the guest's name
 * and phone. Dialogs let the user change the date and time, party size and type. The fields time,
 * cnt, type, info, isFull and ableToReverse are written by the listeners and dialogs and read by
 * reserve(). Event bus messages reload the profile after an edit, or close the screen after an
 * order event of type 0.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.OrderInfo;
import com.velvoza.dalu.bean.ReserveCheck;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.ModifyOrderInfoEvent;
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
import com.velvoza.dalu.view.calendar.DatePickerDialog;
import com.velvoza.dalu.view.calendar.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class AddOrderActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_shop)
    FrescoImageView ivShop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_shop)
    RelativeLayout rlShop;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.ll_people)
    LinearLayout llPeople;
    @BindView(R.id.ll_type)
    LinearLayout llType;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.edit_remark)
    EditText editRemark;
    @BindView(R.id.btn_order)
    TextView btnOrder;
    @BindView(R.id.revise_info)
    TextView reviseInfo;

    private ListView cntList, envList;
    private MaterialDialog cntDialog, envDialog, quitDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Parameters for the check request; getData() puts the shop id here.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener, infoListener, postListener;
    private String[] cnts;

    private View pickerView;
    private int shop_id;
    Calendar now;
    private String time;
    /**
     * Holds the check code returned by the check request.
     */
    private String check_code = "";
    /**
     * Default party size; it equals cnts[6], the seventh list entry, and is sent as the displayed
     * text.
     */
    private String cnt = "7人";
    private String type;
    private String remark = "";
    private Calendar[] calendars;
    /**
     * Deposit amount from the check response; 0 means no deposit, and that changes both the button
     * text and where postListener navigates.
     */
    private float res_amount = 0;
    private Map<String, String> postParams = new HashMap<>();
    private String[] envs;
    private OrderInfo info;
    private int trade_id;
    /**
     * Written only by spellTime(); false when the chosen day is today and no time point is
     * available, which makes reserve() refuse.
     */
    private boolean ableToReverse = true;
    /**
     * Set from the check response; while true, reserve() shows the fully-booked message instead of
     * continuing.
     */
    private boolean isFull = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set before any setup the base class
        // runs; a missing extra yields 0.
        shop_id = getIntent().getIntExtra("shop_id", 0);
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy().
        EventBus.getDefault().register(this);
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_add_order);
    }


    @Override
    public void initViews() {
        // 52 entries: indices 0 to 49 become "1人" to "50人" (i = 6 gives "7人"), index 50 is the 51
        // to 100 range and index 51 is the over-100 entry.
        cnts = new String[52];
        // Both dialog lists use the same layout; envList gets its adapter only after the check
        // response supplies the types.
        cntList = (ListView) LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        envList = (ListView) LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        for (int i = 0; i <= 51; i++) {
            if (i == 51) {
                cnts[i] = "100人+";
            } else if (i == 50) {
                cnts[i] = "51-100人";
            } else {
                cnts[i] = (i + 1) + "人";
            }
        }
        cntList.setAdapter(new ArrAdapter(cnts));
        cntDialog = new MaterialDialog(this);
        cntDialog.setCanceledOnTouchOutside(true);
        cntDialog.setTitle("选择人数");
        cntDialog.setContentView(cntList);

        envDialog = new MaterialDialog(this);
        envDialog.setCanceledOnTouchOutside(true);
        envDialog.setTitle("选择类型");
        envDialog.setContentView(envList);

        quitDialog = new MaterialDialog(this);
        quitDialog.setCanceledOnTouchOutside(true);
        quitDialog.setTitle("提示");
        quitDialog.setMessage("你确定要退出预订？");
        // The negative button closes the dialog and finishes the activity; the positive button
        // only dismisses it.
        quitDialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                finish();
            }
        });
        quitDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });

        // Captured once; spellTime() compares picked dates against this moment, so the "today"
        // check does not move past midnight while the screen stays open.
        now = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.set60DaysRangeDate();
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<ReserveCheck>() {
            @Override
            public void onNext(final ReserveCheck reserveCheck) {
                check_code = reserveCheck.getCheck_code();
                isFull = reserveCheck.getShop().is_full();
                // Builds the first time from today's date and the slot that
                // Utils.recentAccpetReverse picks from the shop's reservable times and today's
                // weekday. Calendar.MONTH is 0-based, and spellTime() adds 1. Through spellTime()
                // this also sets ableToReverse, so an empty slot for today blocks reserve().
                AddOrderActivity.this.time = spellTime(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH),Utils.recentAccpetReverse(reserveCheck.getShop().getSet_res_time(), now.get(Calendar.DAY_OF_WEEK)));
                tvTime.setText(time);
                //设置不可用的时间
                if (reserveCheck.getShop().getSet_res_fulldate().size() != 0) {
                    calendars = new Calendar[reserveCheck.getShop().getSet_res_fulldate().size()];
                    for (int i = 0; i < reserveCheck.getShop().getSet_res_fulldate().size(); i++) {
                        Calendar calendar = Calendar.getInstance();
                        // Full dates arrive as seconds and are multiplied by 1000 to get Calendar
                        // milliseconds; the long literal keeps the product from overflowing int.
                        calendar.setTimeInMillis(reserveCheck.getShop().getSet_res_fulldate().get(i) * 1000L);
                        calendars[i] = calendar;
                    }
                    // Highlighted days are set only when the list is non-empty; otherwise the
                    // picker keeps its earlier state.
                    datePickerDialog.setHighlightedDays(calendars);
                }
                //设置可用的时间
                if (reserveCheck.getShop().getSet_res_time() != null) {
                    datePickerDialog.setTimes(reserveCheck.getShop().getSet_res_time());
                }
                // The allocated array is replaced at once by the split result on the next line. An
                // empty res_envs string splits to a single empty entry, so envs[0] always exists
                // and becomes the default type.
                envs = new String[reserveCheck.getShop().getRes_envs().split("\\,").length];
                envs = reserveCheck.getShop().getRes_envs().split("\\,");
                tvType.setText(envs[0]);
                type = envs[0];
                envList.setAdapter(new ArrAdapter(envs));
                FrescoHelper.loadFrescoImageCircle(ivShop, reserveCheck.getShop().getLogo(), 0, false);
                tvName.setText(reserveCheck.getShop().getShop_name());
                tvAddress.setText(reserveCheck.getShop().getBizarea_name());
                res_amount = reserveCheck.getShop().getSet_res_amount();
                // With a positive deposit the button shows it rounded through
                // AbStrUtil.roundfloat; otherwise it shows the plain reserve text in
                // btn_txt_color.
                if (reserveCheck.getShop().getSet_res_amount() > 0) {
                    btnOrder.setText(Html.fromHtml("<font color='#5d3a34'>预付订金</font><font color='#ffffff'> ¥" + AbStrUtil.roundfloat(res_amount) + "</font>"));
                } else {
                    btnOrder.setTextColor(ActivityCompat.getColor(AddOrderActivity.this, R.color.btn_txt_color));
                    btnOrder.setText("立即预订");
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AddOrderActivity.this, e.getMessage()).show();
            }
        };

        infoListener = new HttpOnNextListener<OrderInfo>() {
            @Override
            public void onNext(OrderInfo orderInfo) {
                // Stored first so reserve() can read phone, name and sex; until this arrives,
                // reserve() only refetches.
                info = orderInfo;
                // Sex 0 shows the bare name, 1 and 2 append the male or female honorific; any
                // other value leaves the previous text.
                switch (orderInfo.getSex()) {
                    case 0:
                        tvUserName.setText(orderInfo.getFullname());
                        break;
                    case 1:
                        tvUserName.setText(orderInfo.getFullname() + " 先生");
                        break;
                    case 2:
                        tvUserName.setText(orderInfo.getFullname() + " 女士");
                        break;
                }

                tvPhoneNum.setText(orderInfo.getPhone());
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AddOrderActivity.this, e.getMessage()).show();
            }
        };

        postListener = new HttpOnNextListener<TradeInfo>() {
            @Override
            public void onNext(TradeInfo tradeInfo) {
                // With no deposit, posts OrderEvent(0) and opens the success screen. With a
                // deposit, opens PayActivity with orderType 0. Both branches finish this activity.
                // The posted event also reaches this activity's own onEvent, which calls finish as
                // well.
                trade_id = tradeInfo.getTrade_id();
                if (res_amount == 0) {
                    EventBus.getDefault().post(new OrderEvent(0));
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(AddOrderActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(AddOrderActivity.this, OrderSuccessActivity.class);
                    intent.putExtra("trade_id", trade_id);
                    startActivity(intent, options);
                    Toasty.success(AddOrderActivity.this, "预订成功").show();
                } else {
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(AddOrderActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent confirm = new Intent(AddOrderActivity.this, PayActivity.class);
                    confirm.putExtra("trade_id", trade_id);
                    confirm.putExtra("orderType", 0);
                    startActivity(confirm, options);
                }
                finish();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(AddOrderActivity.this, e.getMessage()).show();
            }
        };


        // throttleFirst drops further clicks within one second, so fast taps cannot open the
        // picker twice; the other click streams use the same one-second window.
        RxView.clicks(llTime).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                datePickerDialog.show(getFragmentManager(), "datePickerDialog");
            }
        });

        RxView.clicks(llPeople).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                cntDialog.show();
            }
        });


        RxView.clicks(llType).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                envDialog.show();
            }
        });

        RxView.clicks(reviseInfo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(AddOrderActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(AddOrderActivity.this, OrderInfoActivity.class);
                startActivity(intent, options);
            }
        });

        cntList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cntDialog.dismiss();
                // The position indexes the same cnts array that backs the adapter, so the stored
                // text matches the tapped row.
                cnt = cnts[position];
                tvPeople.setText(cnt);
            }
        });

        envList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                envDialog.dismiss();
                // The position indexes envs, which the check response rebuilds together with this
                // list's adapter.
                type = envs[position];
                tvType.setText(type);
            }
        });

        RxView.clicks(btnOrder).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                reserve();
            }
        });
        // Requests start only after every listener is assigned, because each RequestApi captures
        // the listener reference at construction.
        getData();
        getOrderInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyOrderInfoEvent event) {
        // Refetches the profile so the name and phone shown here, and those reserve() forwards,
        // reflect an edit.
        getOrderInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        // Only type 0 closes this screen; other order event types are ignored.
        if (event.type == 0) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar close icon go through this confirmation instead of
        // leaving at once.
        quitDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish(), so every exit path, including those from the listeners and
        // dialogs, uses the same exit animation.
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }

    public void getData() {
        // The id is sent as a string; a missing intent extra sends "0".
        params.put("shop_id", shop_id + "");
        RequestApi paringApi = new RequestApi(this, listener, params, "v2/trade/reserve/check", false, true);
        HttpManager.getInstance().doHttpDeal(paringApi);
    }

    public void getOrderInfo() {
        RequestApi api = new RequestApi(this, infoListener, "v2/user/profile/reserve", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }


    public void reserve() {
        // Proceeds only when a slot is available and the shop is not full. A full shop takes
        // priority for the error message; otherwise the no-slot message is shown.
        if(ableToReverse && !isFull) {
            if (info == null) {
                // The profile is still missing, so it is requested again and the tap is dropped;
                // the user must tap once more after it loads.
                getOrderInfo();
                return;
            }
            // The remark is read at tap time, so edits made after earlier taps are included.
            remark = editRemark.getText().toString();
            Bundle options = ActivityOptionsCompat.makeCustomAnimation(AddOrderActivity.this, R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
            Intent confirm = new Intent(AddOrderActivity.this, Confirm_OrderInfoActivity.class);
            confirm.putExtra("shop_id", shop_id);
            confirm.putExtra("cnt", cnt);
            confirm.putExtra("time", time);
            confirm.putExtra("remark", remark);
            confirm.putExtra("res_phone", info.getPhone());
            confirm.putExtra("res_nickname", info.getFullname());
            confirm.putExtra("res_sex", info.getSex());
            confirm.putExtra("type", type);

            startActivity(confirm, options);
        }
        else if(isFull){
            Toasty.error(AddOrderActivity.this, "该商家当日预定已满").show();
        }
        else{
            Toasty.error(AddOrderActivity.this, "该商家当日无可预订时段").show();
        }
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.titleRes(toolbar).call(R.string.order);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String timePoint) {
        // Goes through spellTime() so a newly picked date also recomputes ableToReverse.
        time = spellTime(year, monthOfYear, dayOfMonth, timePoint);
        tvTime.setText(time);
    }

    public String spellTime(int year, int monthOfYear, int dayOfMonth, String timePoint) {
        // ableToReverse is false only when the time point is empty and the date equals today as
        // captured in now. An empty time point on any other day still counts as reservable.
        if (TextUtils.isEmpty(timePoint) && (year == now.get(Calendar.YEAR) && dayOfMonth == now.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == monthOfYear)) {
            ableToReverse  = false;
        } else {
            ableToReverse = true;
        }
        // Month is converted from 0-based and both month and day are zero-padded: month index 2
        // and day 5 become "-03-05", followed by a space and the time point (empty if none).
        return year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + " " + timePoint;
    }

    /**
     * Backs both dialog lists with a fixed string array; the item id is the position, and
     * getView() inflates a new row on every call instead of reusing convertView.
     */
    class ArrAdapter extends BaseAdapter {
        private String[] data;

        public ArrAdapter(String[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(AddOrderActivity.this).inflate(R.layout.item_sort_list, null);
            TextView tvSort = (TextView) view.findViewById(R.id.tv_sort);
            tvSort.setText(data[position]);
            // Returns the TextView found inside the inflated row, not the row root.
            return tvSort;
        }
    }

}
