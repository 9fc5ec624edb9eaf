/*
 * Shows a paged, pull-to-refresh list of shops that the user narrows with four filter tabs:
 * category, service options, sort order, and area or distance. initView reads the intent extras
 * and the cached base data, wires every adapter, starts a location request and fires the first
 * getBussinessList. Each filter click writes one or more shared string fields (cat_id, sort,
 * district_id, bizarea_id, distance, supply_id and others), resets offset to 0 and calls
 * getBussinessList again, which appends all of those fields to one GET query. Side requests reload
 * services, areas, categories and the search placeholder when the cache lacks them, and some
 * results are written back to the database. Row actions toggle a favourite, open a shop or its
 * reservation screen, and a one-tap booking flow first asks for name and sex when the stored
 * profile has none.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.adapter.GridSupplyAdapter;
import com.velvoza.dalu.adapter.GridViewOrderAdapter;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.BusinessListEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bizarea;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.MClass;
import com.velvoza.dalu.model.Supplies;
import com.velvoza.dalu.model.Supplly;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PixelUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGridView;
import com.velvoza.dalu.view.RangeSeekBar;
import com.velvoza.dalu.view.RangeSeekBar.OnRangeChangedListener;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

/***
 * 点击分类列表，显示每一个分类下的商家
 */
public class MBusinessClassList_Activity extends Base_SwipeBackActivity implements OnClickListener, AMapLocationListener {

    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both
     * calls report the same page.
     */
    private final String mPageName = "MBusinessClassList_Activity";
    /**
     * The six sort options inside the sort panel; setPaiXu and setSelectUI colour the one that
     * matches the current sort value gold.
     */
    private TextView paixu01, paixu02, paixu03, paixu04, paixu05, paixu06;
    /**
     * Tab headers: setSelectUI(1) toggles the category panel, 2 the service panel, 3 the sort
     * panel and 4 the area panel; filter picks also write the chosen name back into tab 1 or tab
     * 4.
     */
    public TextView tv_type01, tv_type02, tv_type03, tv_type04;
    /**
     * Panels shown inside rl_xuanzekuang; at most one of ll_fenlei, ll_paixu and ll_shangquan
     * (plus ll_fuwu) is visible at a time, and a click on ll_huisequyu closes whichever is open.
     */
    private LinearLayout ll_huisequyu, ll_fenlei, ll_paixu, ll_shangquan;
    PullToRefreshListView mPullRefreshListView;
    private MyAdapter adapter;
    private ListView lv_fenlei_parent, lv_parent_sq, lv_filter;
    private GridViewOrderAdapter adapter2;
    /**
     * Container of the filter panels; it is visible exactly while a panel is open, and both the
     * back button and the hardware back key check it so that back closes the panel before it
     * finishes the screen.
     */
    private RelativeLayout rl_xuanzekuang;
    /**
     * Created on the thread that builds the activity, so runnables posted from network callbacks
     * and from onEventAsync run there, some after a short delay.
     */
    private Handler handler = new Handler();
    /**
     * Loading dialog shown before filter reloads and dismissed by the request callbacks on every
     * outcome path.
     */
    private MyDialog myDialog = null;

    /**
     * 服务
     */
    private FrameLayout ll_fuwu;
    private Button btn_wufu_ok, btn_yuding;
    private TextView tv_back;
    private String cat_name = "";
    private String X_API_KEY;
    /**
     * Holds the screen width in pixels once initView has run; 100 is only a placeholder until
     * then, and the banner and tile sizes are derived from it.
     */
    private int width = 100;
    private int width01 = 100;
    /**
     * Backing list for MyAdapter; userJoin and setdelete receive indices into it, and
     * getBussinessList either appends to it or replaces its contents.
     */
    ArrayList<Bussiness> myBussinesseslist = new ArrayList<Bussiness>();
    String real = "0";
    String real_fees = "0";
    String rebate_ratio = "";
    /**
     * Sort code sent as the sort query parameter; setPaiXu stores option n as n-1, so the default
     * "0" matches the first option.
     */
    String sort = "0";
    /**
     * district_id, distance and bizarea_id describe the area filter; SQAdapter, SQ2Adapter and
     * FJAdapter set them, and an empty string is still sent as an empty query parameter.
     */
    String district_id = "";
    String distance = "";
    String bizarea_id = "";
    String is_topbiz = "";
    String longitude = "";
    String latitude = "";
    String bizarea_name = "";
    /**
     * Category filter; pcat_id falls back to "0" and cat_id to "" when the intent lacks them, and
     * LVFL_CAdapter overwrites them on each pick.
     */
    String pcat_id = "", cat_id = "", is_topcat = "";
    String supply_id = "";
    String privilege_id = "";
    /**
     * Sent as is_search; set to 1 only when the intent carried a non-empty keyword.
     */
    int is_search = 0;
    String q = "";
    String buss_id = "";
    /**
     * Index of the first row to request. 0 means a fresh list that replaces myBussinesseslist;
     * after each successful load it is set to the number of rows held, so a pull-up continues from
     * there.
     */
    private int offset = 0;
    /**
     * Page size. After a load it equals the number of rows held, so a later offset-0 request
     * reloads every row already shown; e.g. after two pages of 15, limit is 30, pull-down requests
     * offset 0 and limit 30. Never drops below 15.
     */
    private int limit = 15;
    DataLayout common_data;
    /**
     * Values for the type argument of softinput: OPENSOFTINPUT shows the keyboard, any other value
     * hides it.
     */
    private final int OPENSOFTINPUT = 1, CLOSESOFTINPUT = 0;
    /**
     * Request code matched in onActivityResult; its value is 2048.
     */
    private static final int REFRESH_DATA = 2 * 1024;
    InputMethodManager imm;
    /**
     * Banner height for list rows and tile size for the area grids, computed in initView from the
     * screen width.
     */
    private int heightbigimage = 100;
    private int heightbigimage01 = 100;
    /**
     * Price range read by getBussinessList at request time; onRangeChanged writes them as float
     * strings, so they keep their last value even when the service panel is closed without
     * applying.
     */
    private String per_capita_start = "";
    private String per_capita_end = "";
    private EditText iv_search;
    private ImageView iv_yuyue;
    /**
     * Order option key taken from adapter2.getKey when the service panel is applied and sent as
     * resopt.
     */
    private String resopt = "";
    /**
     * Cached row from DatabaseUtil; its JSON fields seed the search key, services, areas and
     * categories, and its id is the key when getsupply and getSearchKey_FromServer write fresh
     * data back.
     */
    private CacheBaseData mcaheBaseData = new CacheBaseData();
    private DatabaseUtil mDBUtil;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last position from a successful fix, 0 until one arrives; postyuding sends these values
     * directly, while getBussinessList sends the copies stored in preferences.
     */
    double myLat = 0, myLong = 0;
    protected SharePreferenceUtil spUtil;
    EditText et_nickname;
    CheckBox cb_male, cb_female;
    TextView tv_zfje_value;
    private Button btn_determine, btn_cancel01, btn_call;
    /**
     * 0 for none, 1 for male, 2 for female; written by checkUserInfo and sent by
     * changeNicknameAndSex.
     */
    int sex_type = 0;
    User mUser = null;
    private RangeSeekBar rangeSeekBar;
    private MyGridView gridView, gridView01, gridView02;
    private GridSupplyAdapter suadapter01, suadpter02;
    /**
     * Three lists filled by getsupply from the same response through three different parsers; they
     * back the order, service and usage grids in the service panel.
     */
    private ArrayList<Supplies> supply, usage, order;
    /**
     * City used by several requests: the search city id when one is stored, otherwise the local
     * city id.
     */
    private String cityid;
    /**
     * Global service list from the cache; each entry's isselect is "0" or "1" and MyFuwuAdapter
     * toggles it on click.
     */
    private ArrayList<Supplly> supplies = new ArrayList<Supplly>();
    private MyFuwuAdapter fuwuadapter;
    /**
     * Read by itemsOnClick to decide whether reservation is open and which shop to open.
     */
    private int starttime = 0;
    private int endtime = 0;
    private String toshop_id = "";
    /**
     * "search" means the screen was opened from the search screen, so tapping the search box
     * finishes this screen instead of opening a second search screen.
     */
    private String sfrom;
    private YuDing_Dialog_View yuding_view;
    /**
     * Placeholder word from the cache or the server; it fills the search box only while q is
     * empty, so an explicit keyword always wins.
     */
    private String searchkeyword = "";
    private String searchkeyurl = "";

    /**
     * Handles the buttons of the reservation dialog: it dismisses the dialog first, then btn_jixu
     * opens the order screen for toshop_id when DataUtils.compareTime returns 1 and otherwise
     * shows a toast with the opening time from secToTime; btn_kaitong opens the membership screen.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            yuding_view.dismiss();
            switch (v.getId()) {
                case R.id.btn_jixu:
                    if (DataUtils.compareTime(starttime, endtime) == 1) {
                        Intent intent = new Intent(MBusinessClassList_Activity.this, MAdd_Orde_Activity6.class);
                        intent.putExtra("shop_id", toshop_id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
                    } else {
                        CustomToast.ImageToast(MBusinessClassList_Activity.this,
                                "该商家" + DataUtils.secToTime(starttime, endtime) + "\t开始预订", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.btn_kaitong:
                    startActivity(new Intent(MBusinessClassList_Activity.this, Membership_Activity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void loadLayout() {
        this.setContentView(R.layout.mactivity_businessclasslist);
    }

    @Override
    public void initView() {
        // Registers for onEventAsync; onDestroy unregisters, so the pair must stay balanced or
        // events reach a destroyed screen.
        EventBus.getDefault().register(this);
        mDBUtil = new DatabaseUtil(this);
        // The cached row holds JSON strings for the search key, services, areas and categories,
        // parsed in the try block further down so the panels can draw before any request returns.
        mcaheBaseData = mDBUtil.queryFirstData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）

        // Banner keeps a 400:1080 ratio. Example: width 1080 and dp2px(20) giving 60 yields
        // (1080-60)*400/1080 = 377 after integer division.
        heightbigimage = (width - PixelUtil.dp2px(20)) * 400 / 1080;
        // Two tiles per row with a 243:473 ratio. Example: width 1080 and 40dp giving 120 yields
        // width01 = 480 and heightbigimage01 = 480*243/473 = 246.
        width01 = (width - PixelUtil.dp2px(40, MBusinessClassList_Activity.this)) / 2;
        heightbigimage01 = width01 * 243 / 473;

        iv_search = (EditText) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        Intent intent = getIntent();
        // Each group of extras is read in its own try so a failure in one keeps the others;
        // missing extras leave null, replaced by the defaults below.
        try {
            cat_name = intent.getStringExtra("cat_name");
            cat_id = intent.getStringExtra("cat_id");
            pcat_id = intent.getStringExtra("parent_id");
            // Only overwritten when the extra exists, so bizarea_id stays "" rather than null;
            // adapters call bizarea_id.equals and the query appends it.
            if (intent.getStringExtra("bizarea_id") != null) {
                bizarea_id = intent.getStringExtra("bizarea_id");
            }
            bizarea_name = intent.getStringExtra("bizarea_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no keyword was passed q is null here; the catch absorbs any exception from logging
        // it and the null check below resets q to "".
        try {
            // 搜索关键词
            q = intent.getStringExtra("keyword");
            Log.i("q", q);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sfrom = intent.getStringExtra("sfrom");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sfrom == null) {
            sfrom = "";
        }
        // Defaults keep every filter field non-null, since the adapters call equals on them and
        // the query concatenates them; cat_name falls back to the generic tab label.
        if (cat_id == null) {
            cat_id = "";
        }
        if (pcat_id == null) {
            pcat_id = "0";
        }
        if (cat_name == null) {
            cat_name = "分类";
        }
        if (q == null) {
            q = "";
        }
        // A passed keyword is shown in the box and switches the request into search mode through
        // is_search.
        if (!q.equals("")) {
            iv_search.setText(q);
            is_search = 1;
        }
        spUtil = mApplication.getSpUtil();
        X_API_KEY = spUtil.getOneyKey();
        ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei);
        ll_fuwu = (FrameLayout) findViewById(R.id.ll_fuwu);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangebar1);
        gridView = (MyGridView) findViewById(R.id.gv_order);
        gridView02 = (MyGridView) findViewById(R.id.gv_usage);
        gridView01 = (MyGridView) findViewById(R.id.gv_supply);
        supply = new ArrayList<Supplies>();
        usage = new ArrayList<Supplies>();
        order = new ArrayList<Supplies>();

        // The three grid adapters share the lists that getsupply fills; they start empty and are
        // notified when the response arrives.
        adapter2 = new GridViewOrderAdapter(this, gridView, order);
        suadapter01 = new GridSupplyAdapter(this, supply);
        suadpter02 = new GridSupplyAdapter(this, usage);

        gridView.setAdapter(adapter2);
        gridView01.setAdapter(suadapter01);
        gridView02.setAdapter(suadpter02);
        getsupply();

        // Stores the range as strings, e.g. min 50 and max 200 give "50.0" and "200.0"; the top
        // value 501 is sent as "500+" to mean no upper bound.
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // 记录人均价格区间，最大值501表示500以上
                if (max != 501) {
                    per_capita_end = max + "";
                } else {
                    per_capita_end = "500+";
                }
                per_capita_start = min + "";
            }
        });
        iv_yuyue = (ImageView) findViewById(R.id.iv_yuyue);
        iv_yuyue.setOnClickListener(this);
        // 服务标签适配器
        fuwuadapter = new MyFuwuAdapter();
        ll_paixu = (LinearLayout) findViewById(R.id.ll_paixu);
        ll_shangquan = (LinearLayout) findViewById(R.id.ll_shangquan);
        ll_huisequyu = (LinearLayout) findViewById(R.id.ll_huisequyu);
        rl_xuanzekuang = (RelativeLayout) findViewById(R.id.rl_xuanzekuang);
        btn_wufu_ok = (Button) findViewById(R.id.btn_wufu_ok);
        btn_wufu_ok.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        ll_huisequyu.setOnClickListener(this);
        tv_type01 = (TextView) findViewById(R.id.tv_type01);
        tv_type01.setOnClickListener(this);
        tv_type02 = (TextView) findViewById(R.id.tv_type02);
        tv_type02.setOnClickListener(this);
        tv_type03 = (TextView) findViewById(R.id.tv_type03);
        tv_type03.setOnClickListener(this);
        tv_type04 = (TextView) findViewById(R.id.tv_type04);
        tv_type04.setOnClickListener(this);
        tv_type01.setText(cat_name);
        paixu01 = (TextView) findViewById(R.id.rl_paixu01);
        paixu01.setOnClickListener(this);
        paixu02 = (TextView) findViewById(R.id.rl_paixu02);
        paixu02.setOnClickListener(this);
        paixu03 = (TextView) findViewById(R.id.rl_paixu03);
        paixu03.setOnClickListener(this);
        paixu04 = (TextView) findViewById(R.id.rl_paixu04);
        paixu04.setOnClickListener(this);
        paixu05 = (TextView) findViewById(R.id.rl_paixu05);
        paixu05.setOnClickListener(this);
        paixu06 = (TextView) findViewById(R.id.rl_paixu06);
        paixu06.setOnClickListener(this);
        if (!TextUtils.isEmpty(bizarea_name)) {
            tv_type04.setText(bizarea_name);
        }
        lv_fenlei_parent = (ListView) findViewById(R.id.lv_fenlei_parent);
        lv_parent_sq = (ListView) findViewById(R.id.lv_parent_sq);

        lv_fenlei_parent.setAdapter(lvflpAdapter);
        // Chooses the city for the area list: a stored search city wins over the located city.
        if (!spUtil.getSearch_cityid().equals("")) {
            cityid = spUtil.getSearch_cityid();
        } else {
            cityid = spUtil.getLocalCityId();
        }

        // districtCityAdapter is initialised where it is declared, which runs before initView, so
        // it already exists here even though all_bizarea may still be empty.
        lv_parent_sq.setAdapter(districtCityAdapter);
        districtCityAdapter.notifyDataSetChanged();

        myDialog = new MyDialog(MBusinessClassList_Activity.this, R.style.FullHeightDialog);
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
        // Starts with pull-down only; getBussinessList switches to BOTH after a full page so
        // pull-up paging becomes possible.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);
        // Pull-down restarts location and reloads from offset 0 with the current limit, so all
        // rows already shown are refetched; pull-up continues from the current offset.
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                initLocationView();
                offset = 0;
                getBussinessList();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                getBussinessList();
            }
        });

        // Any exception while parsing the cache resets searchkeyword and supplies; area and
        // category lists keep whatever was assigned before the failure, and the size checks below
        // then fetch the missing ones from the server.
        try {
            searchkeyword = JSONObject.parseObject(mcaheBaseData.getSearchkey()).getString("word");
            if (q.equals("")) {
                if (!searchkeyword.equals("")) {
                    iv_search.setText(searchkeyword);
                }
            }
            // 全局服务
            supplies = Supplly.parseJSONArrray1(mcaheBaseData.getSupplies());
            fuwuadapter.notifyDataSetChanged();

            // 商圈
            all_bizarea = Bizarea.parseJSONArrray(mcaheBaseData.getBizareas());
            // Hot areas come from the hot_bizareas key of the same JSON and become the second row
            // of the area panel.
            hot_bizarea = JSON.parseObject(JSONObject.parseObject(mcaheBaseData.getBizareas()).getString(
                    "hot_bizareas"), Bizarea.class);
            districtCityAdapter.notifyDataSetChanged();

            // 分类
            mmclassList = MClass.parseJSONArrray(mcaheBaseData.getCategories());
            // Hot categories come from the hot_categories key and become the first row of the
            // category panel.
            hotclass = JSON.parseObject(
                    JSONObject.parseObject(mcaheBaseData.getCategories()).getString("hot_categories"),
                    MClass.class);
            lvflpAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            searchkeyword = "";
            supplies = new ArrayList<Supplly>();
        }
        // First load: dialog shown and offset reset so the response replaces the list.
        myDialog.dialogShow();
        offset = 0;
        getBussinessList();

        // Server fetches run only for data the cache did not supply.
        if (searchkeyword.equals("")) {
            getSearchKey_FromServer();
        }
        if (all_bizarea.size() == 0) {
            getAreaCityBizarea();
        }
        if (mmclassList.size() == 0) {
            getSuoyouhangye();
        }

        // Every image load in the adapters uses the "buslist" tag; loads pause while the list is
        // scrolling and resume when it stops.
        mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                Picasso picasso = Picasso.with(mContext);
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    picasso.resumeTag("buslist");
                } else {
                    picasso.pauseTag("buslist");
                }

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            }
        });

        // Location starts last; its result is stored in preferences and only used by later list
        // requests, not by the first one fired above.
        initLocationView();
    }

    private void initLocationView() {
        // An earlier client is stopped and destroyed before a new one replaces it, so repeated
        // pull-downs never leave several clients running.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗，Battery_Saving
        locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // Asks for fixes every 2000 ms; onLocationChanged stops the client after the first
        // success, so repeats only happen while fixes fail.
        locationOption.setInterval(2000);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Only LOCATION_SUCCESS counts as a fix. Zero coordinates are kept in myLat/myLong but are
        // never written to preferences, so the list request keeps the last stored non-zero
        // position.
        if (null != loc) {
            // 解析定位结果
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Log.i("dddd", "lat=" + loc.getLatitude() + "  long=" + loc.getLongitude());
                myLat = loc.getLatitude();
                myLong = loc.getLongitude();
                if (myLat != 0) {
                    spUtil.setLatitude(String.valueOf(myLat));
                }
                if (myLong != 0) {
                    spUtil.setLongitude(String.valueOf(myLong));
                }
                // Stopping after one good fix limits location work to one position per refresh;
                // the next pull-down builds a new client.
                locationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
            }
        }
    }

    /**
     * 收藏
     */
    private void userJoin(final int i) {
        // The key is reread on each call so a login made after this screen opened is used. Sends a
        // POST with the shop id and from=list to add the shop as a favourite.
        X_API_KEY = spUtil.getOneyKey();

        if (NetUtil.hasNetwork(mContext)) {
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("shop_id", myBussinesseslist.get(i).getShop_id());
            params.addBodyParameter("from", "list");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.MER_USER_JOIN + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("responseInfo.result", responseInfo.result);
                    myDialog.dialogDismiss();
                    // Responses are handled in three tiers: empty text shows one toast, text not
                    // starting with "{" shows another, and a JSON body with a non-zero code shows
                    // nothing.
                    if (responseInfo.result.length() > 0) {
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            String status = jsonObj.getString("code");
                            String msg = jsonObj.getString("msg");
                            if (status.equals("0")) {
                                CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                                // On code "0" the row's is_star flips after 100 ms on the handler
                                // and the list redraws, so the label changes between favourite and
                                // not without reloading the list.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (myBussinesseslist.get(i).getIs_star() == 1) {
                                            myBussinesseslist.get(i).setIs_star(0);
                                        } else {
                                            myBussinesseslist.get(i).setIs_star(1);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 100);
                            }
                        } else {
                            CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            // Without a network the request is not sent and only a toast is shown.
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }
    }

    /**
     * 取消收藏
     */
    public void setdelete(final int i) {
        // Removes a favourite with a DELETE request carrying the shop id and from=cancel; success
        // flips is_star exactly as userJoin does, while failure is only logged.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(MBusinessClassList_Activity.this)) {
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("shop_id", myBussinesseslist.get(i).getShop_id());
            params.addBodyParameter("from", "cancel");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_USER_MER + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getString("code").equals("0")) {
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (myBussinesseslist.get(i).getIs_star() == 1) {
                                            myBussinesseslist.get(i).setIs_star(0);
                                        } else {
                                            myBussinesseslist.get(i).setIs_star(1);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 100);
                            }
                        } else {
                            CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // The loading dialog is dismissed only on this empty-response path.
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);

                }
            });
        } else {
            myDialog.dialogDismiss();
        }
    }

    // 获取商家列表
    public void getBussinessList() {
        // Builds one GET request from every filter field and merges the returned page into
        // myBussinesseslist, then updates offset, limit, the pull mode and the empty state.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(MBusinessClassList_Activity.this)) {
            common_data.setRight();
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // Local city value chosen the same way as the field, recomputed per request so a
            // changed search city takes effect on the next load.
            String cityid;
            if (!spUtil.getSearch_cityid().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            String newStr = "";
            // Only the keyword is URL-encoded as UTF-8, since it may hold non-ASCII text that
            // cannot go raw into the URL; the other fields are appended unencoded.
            try {
                newStr = URLEncoder.encode(q, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Paging requests always ask for 15 rows, while an offset-0 request keeps a larger
            // limit so that a refresh covers every loaded row; e.g. limit 30 stays 30, limit 10
            // becomes 15.
            if (offset > 0) {
                // 加载更多
                limit = 15;
            } else {
                if (limit < 15) {
                    limit = 15;
                }
            }
            // Copy of this request's page size for the delayed runnable, since limit is
            // overwritten before the runnable runs.
            final int pageLimit = limit;
            Log.i("dddd1", "lat=" + spUtil.getLatitude() + "  long=" + spUtil.getLongitude());
            Log.i("supply_id===", supply_id);
            // Latitude and longitude come from preferences, written by onLocationChanged; empty
            // filter fields are still appended as empty parameters.
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_SHOP_ALL + HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit=" + limit + "&city_id=" + cityid + "&is_topcat=" + is_topcat + "&is_topbiz=" + is_topbiz + "&longitude=" + spUtil.getLongitude() + "&latitude=" + spUtil.getLatitude() + "&bizarea_id=" + bizarea_id + "&pcat_id=" + pcat_id + "&cat_id=" + cat_id + "&supply_id=" + supply_id + "&is_search=" + is_search + "&q=" + newStr + "&sort=" + sort + "&district_id=" + district_id + "&distance=" + distance + "&privilege_id=" + privilege_id + "&resopt=" + resopt + "&per_capita_start=" + per_capita_start + "&per_capita_end=" + per_capita_end, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    myDialog.dialogDismiss();

                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result22", responseInfo.result);
                        try {
                            // 1.判断返回的是不是json数据

                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");
                                if (jsonObj.getString("code").equals("0")) {
                                    // An empty data string is treated as an error: the refresh
                                    // ends and a toast is shown.
                                    if (!data.equals("")) {
                                        final ArrayList<Bussiness> list01 = Bussiness.cainixihuanList(data);
                                        Log.i("list01.size()", list01.size() + "");
                                        // Rows are appended first; when offset is 0 the list is
                                        // then cleared and holds only this page. Example: offset
                                        // 15 with 15 new rows gives 30 rows, while offset 0 with
                                        // 15 rows gives exactly those 15.
                                        if (list01.size() > 0) {
                                            myBussinesseslist.addAll(list01);
                                        }
                                        if (offset == 0) {
                                            // 首次请求
                                            myBussinesseslist.removeAll(myBussinesseslist);
                                            myBussinesseslist.addAll(list01);
                                        }
                                        // Next pull-up starts after the last row held, and a later
                                        // refresh reloads them all; e.g. 30 rows give offset 30
                                        // and limit 30.
                                        offset = myBussinesseslist.size();
                                        limit = offset;
                                        // Redraw, refresh completion and the pull mode switch run
                                        // after 500 ms on the handler.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                // pageLimit is the row count this request asked
                                                // for. A full page keeps pull-up on; a shorter
                                                // page means no more rows, so the list goes back
                                                // to pull-down only.
                                                if (pageLimit > list01.size()) {
                                                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                                                } else {
                                                    mPullRefreshListView.setMode(Mode.BOTH);
                                                }
                                                // Only an empty first page shows the no-shops
                                                // message; an empty later page just turns pull-up
                                                // off.
                                                if (list01.size() == 0 && offset == 0) {
                                                    common_data.setOnDataerrorClickListener(getString(R.string.meiyoushanghu),
                                                            new DataLayout.onDataerrorClickListener() {
                                                                @Override
                                                                public void onClick() {
                                                                }
                                                            });
                                                }
                                            }
                                        }, 500);

                                    } else {
                                        mPullRefreshListView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPullRefreshListView.onRefreshComplete();
                                            }
                                        }, 100);
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    mPullRefreshListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPullRefreshListView.onRefreshComplete();
                                        }
                                    }, 100);
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    finish();
                                }
                            } else {
                                // Non-JSON text completes the refresh at once rather than after
                                // the 100 ms delay used on the other paths.
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (NetRequestException e) {
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            }, 100);
                            myDialog.dialogDismiss();
                            e.getError().print(MBusinessClassList_Activity.this);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 100);
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    // On failure the list is emptied and the data layout shows the generic error
                    // text with a click listener that does nothing.
                    myBussinesseslist.removeAll(myBussinesseslist);
                    adapter.notifyDataSetChanged();
                    myDialog.dialogDismiss();
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                    common_data.setOnDataerrorClickListener(getResources().getString(R.string.exception_hint),
                            new DataLayout.onDataerrorClickListener() {
                                @Override
                                public void onClick() {
                                }
                            });
                    CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }

            });
        } else {
            // Without a network the list is emptied and the data layout gets a refresh listener
            // that resets offset and retries the whole load.
            myDialog.dialogDismiss();
            myBussinesseslist.removeAll(myBussinesseslist);
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);
            adapter.notifyDataSetChanged();
            common_data.setOnRefreshClickListener(new onRefreshClickListener() {
                @Override
                public void onClick() {
                    offset = 0;
                    getBussinessList();
                }
            });
        }
    }

    @Override
    public void initLinstener() {

    }

    /**
     * 软键盘显示与隐藏
     */
    private void softinput(final EditText editText, final int type) {
        // OPENSOFTINPUT shows the keyboard for editText; any other type hides it using that
        // field's window token.
        if (type == OPENSOFTINPUT) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showNoticeDialogOrder() {
        // Quick-booking dialog. Both buttons recheck the stored sex: 0 sends the user to the
        // profile dialog, which reopens this one after saving; otherwise the booking button sends
        // postyuding and the call button opens the dialer.
        final CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("一键预订");
        View v = LayoutInflater.from(mContext).inflate(R.layout.order_confrim3, null);
        tv_zfje_value = (TextView) v.findViewById(R.id.tv_zfje_value);
        btn_yuding = (Button) v.findViewById(R.id.btn_yuding01);
        btn_call = (Button) v.findViewById(R.id.btn_call);
        builder.setContentView(v);
        final Dialog dialog = builder.create();
        // Tells the user which stored phone number will receive the callback.
        tv_zfje_value.setText("客服回电：示例平台客服将回电至 " + spUtil.getPhone() + " 全程为您服务，请注意接听");

        btn_yuding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sex 0 means the profile lacks the data booking needs.
                if (spUtil.getUser(mContext).getSex() == 0) {
                    showNoticeDialogUserInfo();
                } else {
                    dialog.dismiss();
                    myDialog.dialogShow();
                    postyuding();
                }
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (spUtil.getUser(mContext).getSex() == 0) {
                    showNoticeDialogUserInfo();
                } else {
                    dialog.dismiss();
                    Intent intentPhone = new Intent();
                    intentPhone.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    intentPhone.setData(Uri.parse("tel:" + "000-00000000"));
                    startActivity(intentPhone);
                }
            }
        });
        dialog.show();
    }

    private void showNoticeDialogUserInfo() {
        // The dialog's views are kept in fields so checkUserInfo and changeNicknameAndSex read the
        // dialog shown most recently.
        final CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("完善预订信息");
        View v = LayoutInflater.from(mContext).inflate(R.layout.userinfo_confrim, null);
        et_nickname = (EditText) v.findViewById(R.id.et_nickname);
        cb_male = (CheckBox) v.findViewById(R.id.cb_male);
        cb_female = (CheckBox) v.findViewById(R.id.cb_female);
        btn_cancel01 = (Button) v.findViewById(R.id.btn_cancel01);
        btn_determine = (Button) v.findViewById(R.id.btn_determine);

        builder.setContentView(v);
        final Dialog dialog = builder.create();
        // Stored user kept in mUser so a successful save can update it and write it back.
        mUser = spUtil.getUser(mContext);
        if (mUser != null) {
            et_nickname.setText(mUser.getNickname());
            // A stored sex of 0 preselects male, so the form starts with a valid choice.
            if (mUser.getSex() != 0) {
                if (mUser.getSex() == 1) {
                    cb_male.setChecked(true);
                    cb_female.setChecked(false);
                } else {
                    cb_male.setChecked(false);
                    cb_female.setChecked(true);
                }
            } else {
                cb_male.setChecked(true);
                cb_female.setChecked(false);
            }
        }

        // 选择男
        cb_male.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_male.setChecked(true);
                    cb_female.setChecked(false);
                } else {
                    cb_male.setChecked(false);
                }
            }
        });
        // 选择女
        cb_female.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_male.setChecked(false);
                    cb_female.setChecked(true);
                } else {
                    cb_female.setChecked(false);
                }
            }
        });
        // 取消
        btn_cancel01.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        // 确定
        btn_determine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Saving only starts after both fields pass validation.
                if (checkUserInfo()) {
                    changeNicknameAndSex(dialog);
                }
            }
        });
        dialog.show();
    }

    private boolean checkUserInfo() {
        // Name is trimmed, so "  " counts as empty. sex_type is set from the boxes, with female
        // checked last so it wins if both were checked. Returns true only when the name is
        // non-empty and a sex is chosen.
        boolean ishave = false;
        String nickname = et_nickname.getText().toString().trim();
        sex_type = 0;
        if (cb_male.isChecked()) {
            sex_type = 1;
        }
        if (cb_female.isChecked()) {
            sex_type = 2;
        }
        if (nickname.equals("")) {
            CustomToast.ImageToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
        } else if (sex_type == 0) {
            CustomToast.ImageToast(mContext, "性别不能为空", Toast.LENGTH_SHORT);
        } else {
            ishave = true;
        }
        return ishave;
    }

    /**
     * 保存名称和性别
     */
    public void changeNicknameAndSex(final Dialog dialog) {
        // POSTs the nickname and sex. On code 0 the returned user's nickname and sex are copied
        // into mUser and stored, then the profile dialog closes and the booking dialog opens
        // again.
        if (NetUtil.hasNetwork(mContext)) {
            RequestParams params = new RequestParams();
            X_API_KEY = spUtil.getOneyKey();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("nickname", et_nickname.getText().toString().trim());
            params.addBodyParameter("sex", sex_type + "");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.PROFILE_INFO + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("mContext, responseInfo.result", responseInfo.result.toString());
                        try {
                            // 1.判断返回的是不是json数据

                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                // The code is read as an int here, so "0" and 0 both pass.
                                if (jsonObj.getIntValue("code") == 0) {
                                    String data = jsonObj.getString("data");
                                    if (!data.equals("")) {
                                        User user = JSON.parseObject(data, User.class);
                                        if (user != null) {
                                            mUser.setNickname(user.getNickname());
                                            mUser.setSex(user.getSex());
                                            spUtil.setUser(mUser, mContext);
                                        }
                                    }
                                    dialog.dismiss();
                                    showNoticeDialogOrder();
                                } else {
                                    CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                                }
                            } else {
                                CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToast.ImageToast(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_search: // 搜索
                // Search tap: when this screen came from the search screen it finishes to return
                // there, otherwise it opens the search screen.
                if (isClickAllowed()) {
                    if (sfrom.equals("search")) {
                        finish();
                    } else {
                        startActivity(new Intent(this, MBussinesSearch_Activity.class));
                    }
                }
                break;
            case R.id.tv_back: // 返回
                // Back button closes an open filter panel first and only finishes when none is
                // open.
                if (rl_xuanzekuang.getVisibility() == View.VISIBLE) {
                    closePop();
                } else {
                    finish();
                }
                break;
            case R.id.iv_yuyue: // 一键预定
                // An empty stored phone is treated as logged out and opens login; a logged-in user
                // without a sex fills in the profile before booking.
                if (spUtil.getPhone().equals("")) {
                    // 未登录状态
                    startActivity(new Intent(mContext, MLogin_Activity.class));
                    mContext.overridePendingTransition(R.anim.activity_open01,
                            R.anim.activity_close01);
                } else {
                    if (spUtil.getUser(mContext).getSex() == 0) {
                        showNoticeDialogUserInfo();
                    } else {
                        showNoticeDialogOrder();
                    }
                }
                break;

            case R.id.tv_type04:
                setSelectUI(4);
                break;
            case R.id.tv_type01:
                setSelectUI(1);
                break;
            case R.id.tv_type02:
                setSelectUI(2);
                break;
            case R.id.tv_type03:
                setSelectUI(3);
                break;
            case R.id.ll_huisequyu:
                closePop();
                break;
            // Applies the service panel: selections from the two service grids and the order grid
            // become supply_id, privilege_id and resopt, and the list reloads from offset 0.
            case R.id.btn_wufu_ok:
                // 筛选
                closePop();

                offset = 0;
                supply_id = suadapter01.getSupply();
                privilege_id = suadpter02.getSupply();
                resopt = adapter2.getKey();
                myDialog.dialogShow();
                getBussinessList();
                break;
            // Each sort option passes its number to setPaiXu and puts its name on the sort tab.
            case R.id.rl_paixu01:
                setPaiXu(1);
                tv_type03.setText("排序");
                break;
            case R.id.rl_paixu02:
                setPaiXu(2);
                tv_type03.setText("距离最近");
                break;
            case R.id.rl_paixu03:
                setPaiXu(3);
                tv_type03.setText("人均最低");
                break;
            case R.id.rl_paixu04:
                setPaiXu(4);
                tv_type03.setText("人均最高");
                break;
            case R.id.rl_paixu05:
                setPaiXu(5);
                tv_type03.setText("预订最多");
                break;
            case R.id.rl_paixu06:
                setPaiXu(6);
                tv_type03.setText("评分最高");
                break;
        }
    }

    private void setPaiXu(int mpaixu) {
        // 重置
        paixu01.setTextColor(getResources().getColor(R.color.text_black));
        paixu02.setTextColor(getResources().getColor(R.color.text_black));
        paixu03.setTextColor(getResources().getColor(R.color.text_black));
        paixu04.setTextColor(getResources().getColor(R.color.text_black));
        paixu05.setTextColor(getResources().getColor(R.color.text_black));
        closePop();
        offset = 0;
        myDialog.dialogShow();
        switch (mpaixu) {
            case 1:
                paixu01.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "0";
                getBussinessList();
                break;

            case 2:
                paixu02.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "1";
                getBussinessList();
                break;

            case 3:
                paixu03.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "2";
                getBussinessList();
                break;

            case 4:
                paixu04.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "3";
                getBussinessList();
                break;

            case 5:
                paixu05.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "4";
                getBussinessList();
                break;
            case 6:
                paixu06.setTextColor(getResources().getColor(R.color.text_gold));
                sort = "5";
                getBussinessList();
                break;
        }
    }

    private void closePop() {
        // Shows the list again, sets all four tabs back to a down arrow and black text, and hides
        // the container with every panel. Used by back, the overlay and after each filter pick.
        mPullRefreshListView.setVisibility(View.VISIBLE);
        tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type01.setTextColor(getResources().getColor(R.color.black02));
        tv_type02.setTextColor(getResources().getColor(R.color.black02));
        tv_type03.setTextColor(getResources().getColor(R.color.black02));
        tv_type04.setTextColor(getResources().getColor(R.color.black02));
        rl_xuanzekuang.setVisibility(View.GONE);
        ll_fenlei.setVisibility(View.GONE);
        ll_fuwu.setVisibility(View.GONE);
        ll_paixu.setVisibility(View.GONE);
        ll_shangquan.setVisibility(View.GONE);
    }

    private void setSelectUI(final int i) {
        // All tabs are reset first; then a tab whose panel is already open closes it and shows the
        // list, while any other tab opens its panel, hides the others and the list, and turns gold
        // with an up arrow.
        tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_down), null);
        tv_type01.setTextColor(getResources().getColor(R.color.black02));
        tv_type02.setTextColor(getResources().getColor(R.color.black02));
        tv_type03.setTextColor(getResources().getColor(R.color.black02));
        tv_type04.setTextColor(getResources().getColor(R.color.black02));

        switch (i) {
            case 1:
                if (ll_fenlei.getVisibility() == View.VISIBLE) {
                    rl_xuanzekuang.setVisibility(View.GONE);
                    ll_fenlei.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    tv_type01.setTextColor(getResources().getColor(R.color.black02));
                } else {
                    tv_type01.setTextColor(getResources().getColor(R.color.text_gold));
                    rl_xuanzekuang.setVisibility(View.VISIBLE);
                    ll_fenlei.setVisibility(View.VISIBLE);
                    ll_fuwu.setVisibility(View.GONE);
                    ll_paixu.setVisibility(View.GONE);
                    ll_shangquan.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_up), null);
                    lvflpAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (ll_fuwu.getVisibility() == View.VISIBLE) {
                    rl_xuanzekuang.setVisibility(View.GONE);
                    ll_fuwu.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    tv_type02.setTextColor(getResources().getColor(R.color.black02));
                } else {
                    tv_type02.setTextColor(getResources().getColor(R.color.text_gold));
                    rl_xuanzekuang.setVisibility(View.VISIBLE);
                    ll_fuwu.setVisibility(View.VISIBLE);
                    ll_fenlei.setVisibility(View.GONE);
                    ll_paixu.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    ll_shangquan.setVisibility(View.GONE);
                    tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_up), null);
                }

                break;
            case 3:
                if (ll_paixu.getVisibility() == View.VISIBLE) {
                    rl_xuanzekuang.setVisibility(View.GONE);
                    ll_paixu.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    tv_type03.setTextColor(getResources().getColor(R.color.black02));
                } else {
                    mPullRefreshListView.setVisibility(View.GONE);
                    tv_type03.setTextColor(getResources().getColor(R.color.text_gold));
                    rl_xuanzekuang.setVisibility(View.VISIBLE);
                    ll_fuwu.setVisibility(View.GONE);
                    ll_shangquan.setVisibility(View.GONE);
                    ll_fenlei.setVisibility(View.GONE);
                    ll_paixu.setVisibility(View.VISIBLE);
                    tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_up), null);
                    paixu01.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    paixu02.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    paixu03.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    paixu04.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    paixu05.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    paixu06.setTextColor(getResources().getColor(R.drawable.button_font_style));
                    // Reverse of the setPaiXu mapping: sort "n" highlights option n+1, so
                    // reopening the panel shows the active choice.
                    if (sort.equals("0")) {
                        paixu01.setTextColor(getResources().getColor(R.color.text_gold));
                    } else if (sort.equals("1")) {
                        paixu02.setTextColor(getResources().getColor(R.color.text_gold));
                    } else if (sort.equals("2")) {
                        paixu03.setTextColor(getResources().getColor(R.color.text_gold));
                    } else if (sort.equals("3")) {
                        paixu04.setTextColor(getResources().getColor(R.color.text_gold));
                    } else if (sort.equals("4")) {
                        paixu05.setTextColor(getResources().getColor(R.color.text_gold));
                    } else if (sort.equals("5")) {
                        paixu06.setTextColor(getResources().getColor(R.color.text_gold));
                    }
                }
                break;
            case 4:
                if (ll_shangquan.getVisibility() == View.VISIBLE) {
                    rl_xuanzekuang.setVisibility(View.GONE);
                    ll_shangquan.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    tv_type04.setTextColor(getResources().getColor(R.color.black02));
                } else {
                    tv_type04.setTextColor(getResources().getColor(R.color.text_gold));
                    rl_xuanzekuang.setVisibility(View.VISIBLE);
                    ll_fuwu.setVisibility(View.GONE);
                    ll_fenlei.setVisibility(View.GONE);
                    ll_paixu.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    ll_shangquan.setVisibility(View.VISIBLE);
                    tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.type_up), null);
                    // Recomputes the city before redrawing the area list.
                    if (!spUtil.getSearch_city().equals("")) {
                        cityid = spUtil.getSearch_cityid();
                    } else {
                        cityid = spUtil.getLocalCityId();
                    }

                    districtCityAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Districts, each holding its own areas, for rows 2 and up of the area panel; hot_bizarea is a
     * single entry whose areas form the hot row.
     */
    private ArrayList<Bizarea> all_bizarea = new ArrayList<Bizarea>();
    private Bizarea hot_bizarea = new Bizarea();

    /**
     * 城市商圈
     */
    public void getAreaCityBizarea() {
        // Loads the districts and areas for the current city and replaces both area models, then
        // redraws the area panel.
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // Turns off xUtils' response cache for this client so each call reaches the server.
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            String cityid;
            if (!spUtil.getSearch_cityid().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            http.send(HttpRequest.HttpMethod.GET,
                    HttpConstant.HOST_AREA_CITY_BIZAREA + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.result.length() > 0) {

                                Log.i("所有商圈", responseInfo.result);
                                try {
                                    if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                        JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                        String data = jsonObj.getString("data");
                                        if (jsonObj.getString("code").equals("0")) {
                                            if (!data.equals("")) {
                                                final ArrayList<Bizarea> list01 = Bizarea.parseJSONArrray(data);
                                                Bizarea hotlist01 = JSON.parseObject(JSONObject.parseObject(data).getString("hot_bizareas"),
                                                        Bizarea.class);
                                                // The list is cleared and refilled in place because
                                                // DistrictCityAdapter reads this same list object.
                                                all_bizarea.removeAll(all_bizarea);
                                                all_bizarea.addAll(list01);
                                                hot_bizarea = hotlist01;
                                                districtCityAdapter.notifyDataSetChanged();
                                                myDialog.dialogDismiss();
                                                mPullRefreshListView.onRefreshComplete();
                                            } else {
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            mPullRefreshListView.onRefreshComplete();
                                            myDialog.dialogDismiss();
                                            CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }

                                } catch (NetRequestException e) {
                                    mPullRefreshListView.onRefreshComplete();
                                    e.getError().print(MBusinessClassList_Activity.this);
                                }
                            } else {
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("s商圈===", error.getExceptionCode() + "");
                            Log.e(msg, msg);
                            myDialog.dialogDismiss();
                            mPullRefreshListView.onRefreshComplete();
                            CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
        }

    }

    /**
     * 服务
     */
    public void getsupply() {
        // Loads the service options once. On success the raw data is written to the cached
        // database row, then the same data is parsed three ways into order, supply and usage and
        // each grid is notified.
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.SUPPLY_ALL + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {

                        Log.i("responseInfo.result", responseInfo.result);
                        try {
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");
                                if (jsonObj.getString("code").equals("0")) {
                                    if (!data.equals("")) {
                                        mDBUtil.Up_Supplies(data, mcaheBaseData.getId());
                                        // The lists are appended to without clearing, which relies
                                        // on this method running once per screen.
                                        order.addAll(Supplies.parseJSONArrray(data));
                                        adapter2.notifyDataSetChanged();
                                        supply.addAll(Supplies.parseJSONArrray1(data));
                                        suadapter01.notifyDataSetChanged();
                                        usage.addAll(Supplies.parseJSONArrray2(data));
                                        suadpter02.notifyDataSetChanged();
                                        mPullRefreshListView.onRefreshComplete();
                                    } else {
                                        mPullRefreshListView.onRefreshComplete();
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                }
                            } else {
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (NetRequestException e) {
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(MBusinessClassList_Activity.this);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("服务===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    mPullRefreshListView.onRefreshComplete();
                    CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
            CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
        }

    }

    public void getSearchKey_FromServer() {
        // Loads the search placeholder word for the city. On success it is saved to the database
        // row and, after 500 ms, shown in the search box only while there is no keyword; a
        // non-zero code does nothing.
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            if (!spUtil.getSearch_city().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_SEARCH_PLACEHOLDER + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Any response ends the pull refresh and dismisses the loading dialog before
                    // the body is checked.
                    mPullRefreshListView.onRefreshComplete();
                    myDialog.dialogDismiss();
                    if (responseInfo.result.length() > 0) {
                        Log.i("搜索框占位关键词", responseInfo.result);
                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getString("code").equals("0")) {
                                String data = jsonObj.getString("data");
                                if (!data.equals("")) {
                                    mDBUtil.Up_Searchkey(data, mcaheBaseData.getId());
                                    searchkeyword = JSONObject.parseObject(data).getString("word");
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (!searchkeyword.equals("")) {
                                                if (q.equals("")) {
                                                    iv_search.setText(searchkeyword);
                                                }
                                            }
                                        }
                                    }, 500);
                                }

                            }
                        } else {
                            CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                    myDialog.dialogDismiss();
                }
            });
        }

    }

    /**
     * 所有行业
     */
    public void getSuoyouhangye() {
        // Loads all categories with from=list. On success the top categories and hot categories
        // replace the models, and after 100 ms tab 1 shows the generic label when no cat_id is
        // set, otherwise cat_name. A non-zero code closes the screen.
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            String cityid;
            if (!spUtil.getSearch_cityid().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_IND_CATS_ + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid + "&from=list", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    myDialog.dialogDismiss();
                    if (responseInfo.result.length() > 0) {
                        Log.i("分类", responseInfo.result);
                        try {
                            // 1.判断返回的是不是json数据

                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");
                                if (jsonObj.getString("code").equals("0")) {
                                    if (!data.equals("")) {
                                        final ArrayList<MClass> list = MClass.parseJSONArrray(data);
                                        MClass hotlist = JSON.parseObject(
                                                JSONObject.parseObject(data).getString("hot_categories"),
                                                MClass.class);
                                        // Cleared and refilled in place because LVFL_PAdapter
                                        // reads this same list object.
                                        mmclassList.removeAll(mmclassList);
                                        mmclassList.addAll(list);
                                        hotclass = hotlist;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (cat_id.equals("")) {
                                                        tv_type01.setText("分类");
                                                    } else {
                                                        tv_type01.setText(cat_name);
                                                    }
                                                    lvflpAdapter.notifyDataSetChanged();
                                                    myDialog.dialogDismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 100);
                                    } else {
                                        mPullRefreshListView.onRefreshComplete();
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    finish();
                                }
                            } else {
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (NetRequestException e) {
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(MBusinessClassList_Activity.this);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    mPullRefreshListView.onRefreshComplete();
                    CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        }

    }

    /**
     * 发布预定
     */
    public void postyuding() {
        // Sends a quick reservation for shop "0" with the last fix from myLat and myLong in the
        // URL, which is 0.0 if no fix has arrived. On code 0 it posts TabYuDingEvent(true) through
        // EventBus and shows the server message.
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(MBusinessClassList_Activity.this)) {
            final RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("shop_id", "0");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.TRADE_RESERVE_QUICK + HttpConstant.getPhoneInfo(mContext) + "&latitude=" + myLat + "&longitude=" + myLong, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    myDialog.dialogDismiss();
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);

                        if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                            JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getString("code").equals("0")) {
                                EventBus.getDefault().post(new TabYuDingEvent(true));
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);

                            } else {
                                CustomToast.ImageToast(MBusinessClassList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            }
                        } else {
                            CustomToast.ImageToast(MBusinessClassList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(MBusinessClassList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only REFRESH_DATA is handled, by resetting updateindex; super is called for every
        // request code.
        if (requestCode == REFRESH_DATA) {
            try {
                updateindex = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels pending tagged image loads and stops location before unregistering from EventBus
        // and dismissing the dialog, so no callback reaches a destroyed screen.
        Picasso.with(mContext).cancelTag("buslist");
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resumes tagged image loads paused in onPause and starts page tracking; onPageStart here
        // pairs with onPageEnd in onPause.
        Picasso.with(mContext).resumeTag("buslist");
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        Picasso.with(mContext).pauseTag("buslist");
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always consumed: it closes an open panel or finishes the screen. Other keys go
        // to the default handling.
        boolean flag = true;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            flag = super.onKeyDown(keyCode, event);
        } else {
            if (rl_xuanzekuang.getVisibility() == View.VISIBLE) {
                closePop();
            } else {
                finish();
            }
        }
        return flag;
    }

    /**
     * 商家列表需要刷新时收到的事件
     */
    public void onEventAsync(BusinessListEvent event) {
        // EventBus calls onEventAsync methods on a background thread, so the reload is posted to
        // the handler; only isChange 1 triggers a fresh load from offset 0.
        Log.d("eventlog", "OnEvent收到了消息：BusinessListEvent" + event.getIsChange());
        if (event.getIsChange() == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    offset = 0;
                    getBussinessList();
                }
            });
        }
    }

    /**
     * Rows of the area panel: row 0 is the nearby distances, row 1 the hot areas, and row n for n
     * >= 2 is all_bizarea.get(n-2).
     */
    class DistrictCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // No rows at all until districts load; otherwise districts plus the two fixed rows,
            // e.g. 5 districts give 7 rows.
            return all_bizarea == null ? 0 : all_bizarea.size() == 0 ? 0 : all_bizarea.size() + 2;
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            Log.i("count", getCount() + "'");
            // A new row view is inflated on every call, so each notifyDataSetChanged rebuilds the
            // child grids and their adapters from the current models.
            View view = getLayoutInflater().inflate(R.layout.item_class3, null);
            TextView tv_classp = (TextView) view.findViewById(R.id.tv_classp);
            GridView gv_children = (GridView) view.findViewById(R.id.gv_children);
            GridView gv_children2 = (GridView) view.findViewById(R.id.gv_children2);
            TextView tvmore = (TextView) view.findViewById(R.id.tvmore);
            Log.i("position==", position + "");
            int ercount = 0;
            int erispull = 0;
            FJAdapter fjAdapter;
            SQAdapter sqAdapter;
            // 第0行为附近，第1行为热门，其余为各区域商圈
            if (position == 0) {

                fjAdapter = new FJAdapter();
                gv_children.setAdapter(fjAdapter);
                // Six matches the fixed count of FJAdapter and the length of the fujin arrays.
                ercount = 6;

                tv_classp.setText("附近");
                erispull = fujinmore;
            } else if (position == 1) {
                tv_classp.setText("热门");
                if (hot_bizarea != null) {
                    sqAdapter = new SQAdapter();
                    gv_children.setAdapter(sqAdapter);
                    if (hot_bizarea == null) {
                        hot_bizarea = new Bizarea();
                    }
                    sqAdapter.setListData(hot_bizarea.getBizareas(), hot_bizarea.getOpen(),
                            hot_bizarea.getImage(), "", "热门", "1");
                    ercount = hot_bizarea.getBizareas().size();
                    erispull = hot_bizarea.getOpen();
                    // With more than three areas the first three sit in the image grid and the
                    // rest in the text grid; e.g. 8 areas give SQAdapter 4 cells (district tile
                    // plus 3) and SQ2Adapter 5 cells.
                    if (hot_bizarea.getBizareas().size() > 3) {
                        SQ2Adapter sq2Adapter = new SQ2Adapter();
                        gv_children2.setAdapter(sq2Adapter);
                        sq2Adapter.setListData(hot_bizarea.getBizareas());
                        // Screen density 4.0 is the only case that passes 1 as the second argument
                        // of the height call.
                        if (getResources().getDisplayMetrics().density == 4.0) {
                            Utility.setGridViewHeightBasedOnChildren1(
                                    gv_children2, 1, hot_bizarea.getBizareas().size() - 3, 3);
                        } else {
                            Utility.setGridViewHeightBasedOnChildren1(
                                    gv_children2, 0, hot_bizarea.getBizareas().size() - 3, 3);
                        }
                    }
                }
            } else {
                sqAdapter = new SQAdapter();
                gv_children.setAdapter(sqAdapter);
                tv_classp.setText(all_bizarea.get(position - 2).getArea_name());
                sqAdapter.setListData(
                        all_bizarea.get(position - 2).getBizareas(),
                        all_bizarea.get(position - 2).getOpen(), all_bizarea
                                .get(position - 2).getImage(), all_bizarea
                                .get(position - 2).getArea_id(), all_bizarea
                                .get(position - 2).getArea_name(), all_bizarea
                                .get(position - 2).getIs_top());

                ercount = all_bizarea.get(position - 2).getBizareas().size();
                erispull = all_bizarea.get(position - 2).getOpen();
                if (all_bizarea.get(position - 2).getBizareas().size() > 3) {
                    SQ2Adapter sq2Adapter = new SQ2Adapter();
                    gv_children2.setAdapter(sq2Adapter);
                    sq2Adapter.setListData(all_bizarea.get(position - 2)
                            .getBizareas());
                    if (getResources().getDisplayMetrics().density == 4.0) {

                        Utility.setGridViewHeightBasedOnChildren1(
                                gv_children2, 1, all_bizarea.get(position - 2)
                                        .getBizareas().size() - 3, 3);
                    } else {
                        Utility.setGridViewHeightBasedOnChildren1(
                                gv_children2, 0, all_bizarea.get(position - 2)
                                        .getBizareas().size() - 3, 3);
                    }
                }
            }
            // Nearby row: while fujinmore is 0 the grid height is set for 4 cells and the more
            // link shows; after more it is set for 6 and the link hides.
            if (position == 0) {

                if (fujinmore == 0) {
                    Utility.setGridViewHeightBasedOnChildren1(
                            gv_children, 0, 4, 2);
                    tvmore.setVisibility(View.VISIBLE);
                } else {
                    Utility.setGridViewHeightBasedOnChildren1(
                            gv_children, 0, 6, 2);
                    tvmore.setVisibility(View.GONE);
                }
            } else {
                // Other rows: the text grid shows when there are three areas or fewer or the row
                // is open, and hides for a closed row with more than three; the more link shows
                // only for that closed case.
                if (ercount <= 3 || erispull != 0) {
                    Utility.setGridViewHeightBasedOnChildren1(
                            gv_children, 0, 4, 2);
                    gv_children2.setVisibility(View.VISIBLE);
                } else {
                    Utility.setGridViewHeightBasedOnChildren1(
                            gv_children, 0, 4, 2);
                    gv_children2.setVisibility(View.GONE);
                }
                if (erispull == 1 || ercount <= 3) {
                    tvmore.setVisibility(View.GONE);

                } else {
                    tvmore.setVisibility(View.VISIBLE);
                }
            }
            // The more link stores the open state in fujinmore or in the row's model, then
            // redraws, so the row stays expanded until its model is replaced by new data.
            tvmore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        fujinmore = 1;
                    } else if (position == 1) {
                        hot_bizarea.setOpen(1);
                    } else {
                        all_bizarea.get(position - 2).setOpen(1);
                    }
                    districtCityAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

    }

    /**
     * Image tiles for one district row or the hot row: cell 0 selects the whole district using
     * pimage, cells 1 to 3 select the first three areas of that row.
     */
    private class SQAdapter extends BaseAdapter {
        private ArrayList<Bizarea> list;
        private int open = 0;
        private String marea_id, mpis_top, marea_name, pimage = "";

        private SQAdapter() {
        }

        /**
         * Must be called before the grid draws; the hot row passes an empty area id, the hot label
         * and is_top "1".
         */
        private void setListData(final ArrayList<Bizarea> mlist, final int open,
                                 String pimage, final String area_id, final String area_name, String pis_top) {
            list = mlist;
            this.open = open;
            this.pimage = pimage;
            marea_id = area_id;
            marea_name = area_name;
            mpis_top = pis_top;

        }


        @Override
        public int getCount() {
            // At most four cells; e.g. 2 areas give 3 cells and 6 areas give 4.
            return list == null ? 0 : list.size() >= 3 ? 4 : list.size() + 1;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_shangquan, null);
            ImageView v = (ImageView) view.findViewById(R.id.image01);
            LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
            RelativeLayout.LayoutParams gParams = new RelativeLayout.LayoutParams(
                    width01,
                    heightbigimage01);
            rl_image.setLayoutParams(gParams);
            v.setScaleType(ScaleType.FIT_XY);
            ll_bg.setVisibility(View.GONE);
            if (position == 0) {
                Picasso.with(mContext)
                        .load(pimage)
                        .fit()
                        .centerCrop()
                        .tag("buslist")
                        .error(R.drawable.default_pic_detail)
                        .into(v);

                // Whole-district tile is marked when it is the current district, no single area is
                // chosen, the row has a name and nearby mode is off.
                if (district_id.equals(marea_id)
                        && bizarea_id.equals("") && !marea_name.equals("") && !isselectfuj) {
                    ll_bg.setVisibility(View.VISIBLE);
                }
            } else {
                Log.i("iamge==", "position=" + position + "image==" + list.get(position - 1).getImage() + "name===" + list.get(position - 1).getBizarea_name());
                // Area tile is marked only when both its area id and its district id match the
                // current filter.
                if (bizarea_id.equals(list.get(position - 1).getBizarea_id())
                        && district_id.equals(list.get(position - 1).getArea_id())) {
                    ll_bg.setVisibility(View.VISIBLE);
                }
                try {
                    Picasso.with(mContext)
                            .load(list.get(position - 1).getImage())
                            .fit()
                            .centerCrop()
                            .tag("buslist")
                            .error(R.drawable.default_pic_detail)
                            .into(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Selecting a tile leaves nearby mode and clears distance; cell 0 filters the whole
            // district with an empty bizarea_id, the other cells filter one area, and the list
            // reloads from offset 0 before the panel closes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    isselectfuj = false;
                    distance = "";
                    if (position == 0) {
                        district_id = marea_id;
                        bizarea_id = "";
                        is_topbiz = mpis_top;
                        tv_type04.setText(marea_name);

                    } else {
                        district_id = list
                                .get(position - 1).getArea_id();
                        bizarea_id = list
                                .get(position - 1).getBizarea_id();
                        is_topbiz = list
                                .get(position - 1).getIs_top();
                        tv_type04.setText(list.get(position - 1)
                                .getBizarea_name());
                    }
                    offset = 0;
                    myDialog.dialogShow();
                    getBussinessList();
                    closePop();
                }
            });
            return view;
        }

    }

    /**
     * 商家列表适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Rows of the shop list, built from myBussinesseslist; views are reused through the Holder
         * kept in each view's tag.
         */
        @Override
        public int getCount() {
            return myBussinesseslist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_fx, null);
                holder = new Holder();
                holder.iv_fx_img = (ImageView) convertView.findViewById(R.id.iv_fx_img);
                holder.tv_fx_bussname = (TextView) convertView.findViewById(R.id.tv_fx_bussname_fx);
                holder.tv_fx_describe = (TextView) convertView.findViewById(R.id.tv_fx_describe);
                holder.img_good_shop = (ImageView) convertView.findViewById(R.id.img_good_shop);
                holder.ratingbar_total = (RatingBar) convertView.findViewById(R.id.ratingbar_total);
                holder.ll_huodongshuoming01 = (LinearLayout) convertView
                        .findViewById(R.id.ll_huodongshuoming01);
                holder.ll_huodongshuoming02 = (LinearLayout) convertView
                        .findViewById(R.id.ll_huodongshuoming02);
                holder.tv_huodongshuoming01 = (TextView) convertView
                        .findViewById(R.id.tv_huodongshuoming01);
                holder.tv_huodongshuoming02 = (TextView) convertView
                        .findViewById(R.id.tv_huodongshuoming02);
                holder.tv_renjunxiaofei = (TextView) convertView.findViewById(R.id.tv_renjunxiaofei);

                holder.tv_address_fx = (TextView) convertView.findViewById(R.id.tv_address_fx);
                holder.iv_bigimage = (ImageView) convertView.findViewById(R.id.iv_bigimage);
                holder.iv_huodongshuoming01 = (ImageView) convertView
                        .findViewById(R.id.iv_huodongshuoming01);
                holder.iv_huodongshuoming02 = (ImageView) convertView
                        .findViewById(R.id.iv_huodongshuoming02);

                holder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
                holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
                holder.tv_yuding = (TextView) convertView.findViewById(R.id.tv_yuding);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The reserve button appears only for shops whose is_privilege is non-zero.
            if (myBussinesseslist.get(i).getIs_privilege() == 0) {
                holder.tv_yuding.setVisibility(View.GONE);
            } else {
                holder.tv_yuding.setVisibility(View.VISIBLE);
            }
            holder.tv_juli.setText(myBussinesseslist.get(i).getDistance_text());
            // Both offer lines are made visible and the privilege count below narrows them,
            // because a reused view keeps the visibility of its previous row.
            holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
            holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
            holder.tv_renjunxiaofei.setText("￥" + myBussinesseslist.get(i).getPer_capita() + "/人");
            holder.ratingbar_total.setRating(myBussinesseslist.get(i).getScore());

            // Favourite label and icon follow is_star, which userJoin and setdelete flip after the
            // server confirms.
            if (myBussinesseslist.get(i).getIs_star() == 1) {
                holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.fx_guanzhued), null, null, null);
                holder.tv_guanzhu.setText(" 已收藏");
            } else {
                holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.fx_guanzhu), null, null, null);
                holder.tv_guanzhu.setText(" 收藏");
            }
            // Banner spans the screen width minus 20dp, with the height from initView.
            android.widget.RelativeLayout.LayoutParams paramsbigimage = new RelativeLayout.LayoutParams(
                    width - PixelUtil.dp2px(20),
                    heightbigimage);
            holder.iv_bigimage.setLayoutParams(paramsbigimage);
            Picasso.with(mContext)
                    .load(myBussinesseslist.get(i).getBanner())
                    .fit()
                    .centerCrop()
                    .tag("buslist")
                    .error(R.drawable.default_pic_detail)
                    .into(holder.iv_bigimage);
            // Zero privileges hide both offer lines, one shows the first, and two or more show the
            // first two; any further entries are not displayed.
            if (myBussinesseslist.get(i).getPrivileges().size() == 0) {
                holder.ll_huodongshuoming01.setVisibility(View.GONE);
                holder.ll_huodongshuoming02.setVisibility(View.GONE);
            } else if (myBussinesseslist.get(i).getPrivileges().size() == 1) {
                holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
                holder.tv_huodongshuoming01
                        .setText(myBussinesseslist.get(i).getPrivileges().get(0).getTitle());
                Picasso.with(mContext)
                        .load(myBussinesseslist.get(i).getPrivileges().get(0).getIcon())
                        .fit()
                        .tag("buslist").placeholder(R.drawable.home_78)
                        .error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
                holder.ll_huodongshuoming02.setVisibility(View.GONE);
            } else {
                holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
                holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
                holder.tv_huodongshuoming01
                        .setText(myBussinesseslist.get(i).getPrivileges().get(0).getTitle());
                Picasso.with(mContext)
                        .load(myBussinesseslist.get(i).getPrivileges().get(0).getIcon())
                        .fit()
                        .tag("buslist").placeholder(R.drawable.home_78)
                        .error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
                holder.tv_huodongshuoming02
                        .setText(myBussinesseslist.get(i).getPrivileges().get(1).getTitle());
                Picasso.with(mContext)
                        .load(myBussinesseslist.get(i).getPrivileges().get(1).getIcon())
                        .fit()
                        .tag("buslist").placeholder(R.drawable.home_78)
                        .error(R.drawable.home_78).into(holder.iv_huodongshuoming02);
            }
            holder.tv_address_fx.setText(" " + myBussinesseslist.get(i).getBizarea_name());
            // Logged-out users go to login; otherwise a starred shop is removed with setdelete and
            // an unstarred one added with userJoin, both keyed by this row index.
            holder.tv_guanzhu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (spUtil.getPhone().equals("")) {
                        // 未登录状态

                        startActivity(new Intent(MBusinessClassList_Activity.this,
                                MLogin_Activity.class));
                        MBusinessClassList_Activity.this.overridePendingTransition(
                                R.anim.activity_open01, R.anim.activity_close01);
                    } else {
                        if (myBussinesseslist.get(i).getIs_star() == 1) {
                            setdelete(i);
                        } else {
                            userJoin(i);
                        }
                    }
                }
            });
            holder.tv_fx_bussname.setText(myBussinesseslist.get(i).getShop_name());
            holder.tv_fx_describe.setText(myBussinesseslist.get(i).getCat_name());
            // The category text is filled but the view stays hidden in this layout.
            holder.tv_fx_describe.setVisibility(View.GONE);
            if (myBussinesseslist.get(i).getPledge_flag() == 1) {
                holder.img_good_shop.setVisibility(View.VISIBLE);
            } else {
                holder.img_good_shop.setVisibility(View.GONE);
            }
            Picasso.with(mContext)
                    .load(myBussinesseslist.get(i).getLogo())
                    .fit()
                    .tag("buslist").placeholder(R.drawable.home_78)
                    .error(R.drawable.home_78).into(holder.iv_fx_img);
            final int position = i;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isClickAllowed()) {
                        // 点击进入商家详情
                        Intent intent = new Intent(MBusinessClassList_Activity.this,
                                MBussinessDetail_Activity.class);
                        intent.putExtra("shop_id", myBussinesseslist.get(position).getShop_id() + "");
                        intent.putExtra("from", "busineslist");
                        startActivity(intent);
                    }
                }
            });
            // Reserve: login first; then, when DataUtils.compareTime returns 1 for the shop's
            // start and end, a shop with set_resfull 1 shows the full toast and any other shop
            // opens the order screen; otherwise a toast gives the opening time from secToTime.
            holder.tv_yuding.setOnClickListener(new OnClickListener() {
                public void onClick(final View v) {
                    if (isClickAllowed()) {
                        if (spUtil.getPhone().equals("")) {
                            // 未登录状态
                            startActivity(new Intent(MBusinessClassList_Activity.this,
                                    MLogin_Activity.class));
                            AnimationUtil.setLayout(R.anim.activity_open01,
                                    R.anim.activity_close01);
                        } else {
                            if (DataUtils.compareTime(
                                    myBussinesseslist.get(position).getSet_supres_start(),
                                    myBussinesseslist.get(position).getSet_supres_end()) == 1) {
                                if (myBussinesseslist.get(i).getSet_resfull() == 1) {
                                    CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
                                } else {
                                    Intent intent = new Intent(MBusinessClassList_Activity.this,
                                            MAdd_Orde_Activity6.class);
                                    intent.putExtra("shop_id",
                                            myBussinesseslist.get(position).getShop_id());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_open01,
                                            R.anim.activity_close01);
                                }

                            } else {
                                CustomToast.ImageToast(
                                        MBusinessClassList_Activity.this,
                                        "该商家"
                                                + DataUtils
                                                .secToTime(
                                                        myBussinesseslist
                                                                .get(position)
                                                                .getSet_supres_start(),
                                                        myBussinesseslist.get(position)
                                                                .getSet_supres_end())
                                                + "\t开始预订", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * View references for one shop row, created once per inflated view and reused through
         * setTag.
         */
        private class Holder {
            ImageView iv_fx_img;
            TextView tv_fx_bussname;
            TextView tv_fx_describe;
            ImageView img_good_shop;
            RatingBar ratingbar_total;
            LinearLayout ll_huodongshuoming01, ll_huodongshuoming02;
            TextView tv_huodongshuoming01, tv_huodongshuoming02;
            TextView tv_address_fx, tv_renjunxiaofei;

            ImageView iv_bigimage;
            ImageView iv_huodongshuoming01, iv_huodongshuoming02;
            TextView tv_guanzhu, tv_juli, tv_yuding;
        }

    }

    // 服务
    private class MyFuwuAdapter extends BaseAdapter {
        /**
         * Square tiles of the global services in supplies; each click toggles that entry's
         * isselect between "0" and "1" and its tick at once, without a redraw.
         */
        @Override
        public int getCount() {
            return supplies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_imagefuwu, null);
            ImageView v = (ImageView) view.findViewById(R.id.image01);
            RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
            final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(supplies.get(i).getSupply_name());
            // Tile side is a quarter of the screen width, e.g. 270 px on a 1080 px screen.
            android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width / 4,
                    width / 4);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_image.setLayoutParams(layoutParams);
            rl_image.setBackground(getResources().getDrawable(R.drawable.erji_bg));
            iv_select.setVisibility(View.GONE);
            if (supplies.get(i).getIsselect().equals("0")) {
                iv_select.setVisibility(View.GONE);
            } else {

                iv_select.setVisibility(View.VISIBLE);
            }
            v.setScaleType(ScaleType.FIT_XY);
            Picasso.with(mContext)
                    .load(supplies.get(i).getIcon())
                    .fit()
                    .centerCrop()
                    .tag("buslist")
                    .error(R.drawable.default_pic_detail)
                    .into(v);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isClickAllowed()) {
                        if (supplies.get(i).getIsselect().equals("0")) {
                            supplies.get(i).setIsselect("1");
                            iv_select.setVisibility(View.VISIBLE);
                        } else {
                            supplies.get(i).setIsselect("0");

                            iv_select.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return view;
        }


    }

    /**
     * Fixed six distance tiles; cell p uses index p of fujinbg for its image, fujinStr for its
     * label and fujinvalue for the distance value.
     */
    private class FJAdapter extends BaseAdapter {

        private ArrayList<Bizarea> list;
        private int open = 0;
        private String marea_id, mpis_top, marea_name, pimage = "";

        private FJAdapter() {
        }

        private void setListData(final ArrayList<Bizarea> mlist, final int open,
                                 String pimage, final String area_id, final String area_name, String pis_top) {
            list = mlist;
            this.open = open;
            this.pimage = pimage;
            marea_id = area_id;
            marea_name = area_name;
            mpis_top = pis_top;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_shangquan, null);
            ImageView v = (ImageView) view.findViewById(R.id.image01);
            LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            RelativeLayout rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
            RelativeLayout.LayoutParams gParams = new RelativeLayout.LayoutParams(
                    width01,
                    heightbigimage01);
            rl_image.setLayoutParams(gParams);
            v.setScaleType(ScaleType.FIT_XY);
            ll_bg.setVisibility(View.GONE);

            v.setImageDrawable(getResources().getDrawable(fujinbg[position]));
            // A tile is marked when its value is the current distance, no district is chosen and
            // nearby mode is on; at start this marks the first tile.
            if (distance.equals(fujinvalue[position]) && district_id.equals("") && isselectfuj) {
                ll_bg.setVisibility(View.VISIBLE);

            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Without a located city only the first tile (whole city) is allowed; the
                    // others show a location failure toast. The panel closes either way.
                    if (spUtil.getLocalCity().equals("") && position > 0) {
                        CustomToast.ImageToast(MBusinessClassList_Activity.this, "定位失败，请重新定位后尝试", Toast.LENGTH_SHORT);
                    } else {
                        // Nearby mode: e.g. tile 2 sends distance "1" with label "1km", clears
                        // district and area, and sets is_topbiz to "0" before reloading from
                        // offset 0.
                        isselectfuj = true;
                        distance = fujinvalue[position];
                        district_id = "";
                        bizarea_id = "";
                        is_topbiz = "0";
                        tv_type04.setText(fujinStr[position]);
                        offset = 0;
                        myDialog.dialogShow();
                        getBussinessList();

                    }

                    closePop();
                }
            });
            return view;
        }

    }

    /**
     * Text cells for the areas after the first three of a row; it is only attached when a row has
     * more than three areas, so the count is positive.
     */
    private class SQ2Adapter extends BaseAdapter {

        private ArrayList<Bizarea> list = new ArrayList<Bizarea>();

        private SQ2Adapter() {
        }

        private void setListData(final ArrayList<Bizarea> mlist) {
            list = mlist;
        }

        @Override
        public int getCount() {
            // Cell p shows list.get(p+3); e.g. 5 areas give 2 cells showing the entries at 3 and
            // 4.
            return list == null ? 0 : list.size() - 3;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.gv_textview, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_fenlei);
            tv_name.setBackground(getResources().getDrawable(R.drawable.erji_bg));
            tv_name.setTextColor(getResources().getColor(R.color.black02));
            tv_name.setText(list.get(position + 3).getBizarea_name());
            // Marked when both area and district match the current filter, the same rule SQAdapter
            // uses.
            if (bizarea_id.equals(list.get(position + 3).getBizarea_id()) && district_id.equals(list.get(position + 3).getArea_id())) {
                tv_name.setBackground(getResources().getDrawable(R.drawable.erji_bged));
                tv_name.setTextColor(getResources().getColor(R.color.text_gold));
            }
            // Picking an area sets district, area and is_topbiz from its model, labels tab 4,
            // reloads from offset 0 and closes the panel.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isClickAllowed()) {
                        district_id = list.get(position + 3).getArea_id();
                        bizarea_id = list.get(position + 3).getBizarea_id();
                        is_topbiz = list.get(position + 3).getIs_top();
                        tv_type04.setText(list.get(position + 3).getBizarea_name());
                        offset = 0;
                        myDialog.dialogShow();
                        getBussinessList();
                        closePop();
                    }
                }
            });
            return view;
        }

    }

    /**
     * Initialised at declaration, before initView runs, so initView and the request callbacks can
     * use it at once.
     */
    DistrictCityAdapter districtCityAdapter = new DistrictCityAdapter();
    /**
     * 0 keeps the nearby row collapsed; the row's more link sets 1 to expand it.
     */
    private int fujinmore = 0;
    /**
     * Parallel arrays indexed by FJAdapter cell; fujinvalue is the distance parameter, where ""
     * for the whole city sends no distance limit and "0.5" stands for 500m.
     */
    private int[] fujinbg = {R.drawable.fujin01, R.drawable.fujin02, R.drawable.fujin03,
            R.drawable.fujin04, R.drawable.fujin05, R.drawable.fujin06};
    private String[] fujinStr = {"全城", "500m", "1km", "3km", "5km", "10km"};
    private String[] fujinvalue = {"", "0.5", "1", "3", "5", "10"};
    /**
     * True at start so the first distance tile is marked; FJAdapter sets it true and SQAdapter
     * sets it false.
     */
    private Boolean isselectfuj = true;

    /**
     * Category panel state: mmclassList holds the top categories with their children, hotclass
     * holds the hot categories for the first row.
     */
    LVFL_PAdapter lvflpAdapter = new LVFL_PAdapter();
    private ArrayList<MClass> mmclassList = new ArrayList<MClass>();
    private MClass hotclass = new MClass();
    /**
     * Parent id whose grid was expanded through "more"; "-1" is the hot row.
     */
    String open_parentid = "";
    /**
     * Reset to 0 by onActivityResult for REFRESH_DATA.
     */
    private int updateindex = 0;

    /**
     * Rows of the category panel: row 0 is the hot categories, row n for n >= 1 is
     * mmclassList.get(n-1).
     */
    private class LVFL_PAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The hot row always exists, so an empty list still gives one row.
            return mmclassList.size() == 0 ? 1 : mmclassList.size() + 1;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_class2, null);
            TextView tv_classp = (TextView) view.findViewById(R.id.tv_classp);
            GridView gv_children = (GridView) view.findViewById(R.id.gv_children);
            LVFL_CAdapter gvAdapter = new LVFL_CAdapter();
            gv_children.setAdapter(gvAdapter);
            int ercount = 0;
            int erispull = 0;
            if (position == 0) {
                tv_classp.setText("热门分类");
                // A row whose id matches open_parentid is marked open in its model, so it stays
                // expanded on later redraws.
                if (open_parentid.equals("-1")) {
                    hotclass.setOpen(1);
                }
                // The hot row passes "-1" as its parent id; LVFL_CAdapter turns that into an empty
                // cat_id when "全部" is picked.
                gvAdapter.setListData(
                        hotclass.getCategories(), hotclass.getOpen(), "-1",
                        "热门", "1");
                ercount = hotclass.getCategories().size();
                erispull = hotclass.getOpen();
            } else {
                tv_classp.setText(mmclassList.get(position - 1).getCat_name());
                if (open_parentid.equals(mmclassList.get(position - 1).getCat_id())) {
                    mmclassList.get(position - 1).setOpen(1);
                }
                gvAdapter.setListData(
                        mmclassList.get(position - 1).getCategories(),
                        mmclassList.get(position - 1).getOpen(),
                        mmclassList.get(position - 1).getCat_id(),
                        mmclassList.get(position - 1).getCat_name(),
                        mmclassList.get(position - 1).getIs_top());
                ercount = mmclassList.get(position - 1).getCategories().size();
                erispull = mmclassList.get(position - 1).getOpen();
            }
            // Grid height is sized for all children when there are at most 8 or the row is open,
            // otherwise for 8.
            if (ercount <= 8 || erispull != 0) {
                Utility.setGridViewHeightBasedOnChildren1(
                        gv_children, 0, ercount, 4);
            } else {
                Utility.setGridViewHeightBasedOnChildren1(
                        gv_children, 0, 8, 4);
            }
            return view;
        }

    }

    /**
     * Text cells for one category row: cell 0 is "全部" for the whole parent and cell n is child
     * n-1.
     */
    private class LVFL_CAdapter extends BaseAdapter {
        private ArrayList<MClass> list = new ArrayList<MClass>();
        private int open = 0;
        private String mparent_id = "", mparent_name = "", mpis_top = "";

        LVFL_CAdapter() {

        }

        private void setListData(final ArrayList<MClass> mlist, final int open,
                                 final String parent_id, String parent_name, String pis_top) {
            list = mlist;
            this.open = open;
            mparent_id = parent_id;
            mparent_name = parent_name;
            mpis_top = pis_top;
        }

        @Override
        public int getCount() {

            // One extra cell for "全部"; e.g. 10 children give 11 cells.
            return list == null ? 0 : list.size() + 1;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.gv_textview, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_fenlei);
            tv_name.setBackground(getResources().getDrawable(R.drawable.erji_bg));
            tv_name.setTextColor(getResources().getColor(R.color.black02));
            if (position == 0) {
                tv_name.setText("全部");
                // "全部" is marked when the current filter equals this parent by both name and id.
                if (mparent_name.equals(cat_name) &&
                        mparent_id.equals(cat_id)) {
                    tv_name.setBackground(getResources().getDrawable(R.drawable.erji_bged));
                    tv_name.setTextColor(getResources().getColor(R.color.text_gold));
                }
            } else {
                // In a closed row with more than 7 children, cell 7 shows "more" in place of child
                // 6.
                if (position == 7 && list.size() > 7 && open == 0) {
                    tv_name.setText("more");
                } else {
                    tv_name.setText(list.get(position - 1).getCat_name());
                    // Children are marked by name match only.
                    if (list.get(position - 1).getCat_name().equals(cat_name)) {
                        tv_name.setBackground(getResources().getDrawable(R.drawable.erji_bged));
                        tv_name.setTextColor(getResources().getColor(R.color.text_gold));
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isClickAllowed()) {
                        // "全部" filters the whole parent: pcat_id becomes "0", the hot row's "-1"
                        // becomes an empty cat_id, and the list reloads from offset 0 before the
                        // panel closes.
                        if (position == 0) {
                            pcat_id = "0";
                            cat_name = mparent_name;
                            if (mparent_id.equals("-1")) {
                                cat_id = "";
                            } else {
                                cat_id = mparent_id;
                            }
                            is_topcat = mpis_top;
                            tv_type01.setText(cat_name);
                            myDialog.dialogShow();
                            offset = 0;
                            getBussinessList();
                            closePop();
                        } else if (position == 7 && list.size() > 7
                                && open == 0) {
                            open_parentid = mparent_id;
                            lvflpAdapter.notifyDataSetChanged();
                        } else {
                            // A child pick copies parent id, name, id and is_top from the child
                            // model and reloads from offset 0.
                            pcat_id = list.get(position - 1).getParent_id();
                            cat_name = list.get(position - 1).getCat_name();
                            cat_id = list.get(position - 1).getCat_id();
                            is_topcat = list.get(position - 1).getIs_top();
                            tv_type01.setText(cat_name);
                            myDialog.dialogShow();
                            offset = 0;
                            getBussinessList();
                            closePop();
                        }
                    }
                }
            });
            return view;
        }


    }

}
