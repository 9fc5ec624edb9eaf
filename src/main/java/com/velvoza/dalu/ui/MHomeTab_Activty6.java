/*
 * Builds and drives the home tab: a pull-to-refresh list whose row 0 is an auto-sliding banner,
 * row 1 holds a search box, a horizontal strip of recommended items and stacked topic sections,
 * and later rows are shop cards. On start it fills the shared lists bannerlist, mtuijianSpecial,
 * mallSpecial, likeList and the searchkeyword placeholder from the cached row in the local
 * database, requests from the server only what the cache lacked, and starts a one-shot AMap
 * location. The location result travels through mHandler to getCityIdFromServer, which stores the
 * resolved city and then triggers a full reload or asks the user to pick or switch a city. Each
 * list fetch writes its raw JSON back to the database row and replaces its list in place; the
 * adapter rebuilds headers and cards from those lists when it is notified, as getFXlikeList does
 * after each shop-list fetch. Pull-down refresh, login changes seen in onResume, a TabHomeEvent
 * and the city chooser result repeat these fetches.
 */
package com.velvoza.dalu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Banner;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.City;
import com.velvoza.dalu.model.Special;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.updatesoft.UpdateManager;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.JsToJumpUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PixelUtil;
import com.velvoza.dalu.util.TagAliasUtil;
import com.velvoza.dalu.util.Utils;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGallery;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the location listener in initView; its View.OnClickListener onClick is empty, so
 * clicks are handled by the listeners attached to individual views below.
 */
public class MHomeTab_Activty6 extends BaseActivity implements OnClickListener, AMapLocationListener {
    /**
     * Page name reported to MobclickAgent in onResume and onPause; both calls use this same string
     * so page start and end pair up.
     */
    private final String mPageName = "MHomeTab_Activty6";
    /**
     * Set in loadLayout and used as the context for Picasso requests and views created in code, so
     * loadLayout must have run before those are built.
     */
    private Context context;
    private PullToRefreshListView mPullRefreshListView;// 商家列表
    /**
     * Gives access to the cached home-page row: read once in initView and written back by each
     * fetch through its Up_ method.
     */
    private DatabaseUtil mDBUtil;
    /**
     * Topic sections drawn by setRecomt into header row 1; after initView, getRecombit_FromServer
     * clears and refills this same list object rather than replacing it.
     */
    private ArrayList<Special> mallSpecial = new ArrayList<Special>();// 专题列表
    /**
     * Items of the horizontal strip in header row 1, passed to setRecomHS on each bind and
     * refilled in place by getTuijianSpecial.
     */
    private ArrayList<Banner> mtuijianSpecial = new ArrayList<Banner>();// 首页横向推荐专题
    private String X_API_KEY;
    /**
     * Shop cards shown from list position 2 on. After initView hands it to
     * myLikeAdapter.setListData, the adapter's mylist is this same object, so userJoin and
     * setdelete index it with the card position minus 2.
     */
    private ArrayList<Bussiness> likeList = new ArrayList<Bussiness>();// 精选商家列表
    private final static int REFRESH_DATA = 0x0800;
    private EditText iv_search;
    private RelativeLayout relativeLayout1;
    private MyLikeAdapter myLikeAdapter;
    /**
     * Locating progress dialog, created by message 0 of mHandler and dismissed by
     * onLocationChanged and by messages 1 and 2.
     */
    private ProgressDialog dialog;
    /**
     * Loading dialog shown with dialogShow before multi-request reloads and dismissed from several
     * response and failure callbacks of those requests.
     */
    private MyDialog myDialog = null;
    /**
     * Autoplay gate for the banner: a touch-down on the gallery clears it, and the next slide tick
     * then skips one advance and sets it back to true.
     */
    public boolean mOnTouch = true;
    public int page_no = 1;
    public String page_num = "15";

    public int page_total = -1;
    /**
     * Main-thread handler used to delay list updates after responses and to move EventBus
     * deliveries onto the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Screen width in pixels once initView runs; the banner, strip, topic and card sizes below are
     * fractions of it.
     */
    private int width = 100;
    /**
     * Banner height, set in initView to width*680/1080.
     */
    private int height = 100;
    /**
     * Height of the large card image, derived in initView from the width minus a 20dp margin.
     */
    private int heightbigimage = 100;
    public boolean changecity = false;// 是否切换城市

    /**
     * One ImageView per banner, built by setBanner; its length is the modulus the banner adapter
     * and the click handler use to turn an endless gallery position into a banner index.
     */
    private ImageView[] mImageViews;
    /**
     * Banner entries; setBanner reads it each time row 0 is bound and getBanner_FromServer refills
     * it in place.
     */
    private ArrayList<Banner> bannerlist = new ArrayList<Banner>();
    /**
     * Membership prompt shown from a card's booking button; itemsOnClick dismisses it.
     */
    private YuDing_Dialog_View yuding_view;// 是否开通会员预定键盘

    /**
     * Stored phone captured at the end of initView; an empty value means not logged in.
     */
    String phone = "";// 是否登录
    /**
     * Shared by the fetch methods: each overwrites it with the chosen-city id or the located id
     * just before building its URL.
     */
    private String cityid = "";// 城市id

    /**
     * initView calls findViewById on views from this layout, so this must run before it; context
     * is also assigned here.
     */
    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_hometab6);
        context = this;
    }

    /**
     * One-shot AMap client configured in initView and destroyed in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    TagAliasUtil tagUtil = null;

    /**
     * Placeholder keyword for the search boxes, from the cache or getSearchKey_FromServer; an
     * empty value makes initView fetch it.
     */
    private String searchkeyword = "";// 默认搜索关键词
    private String searchkeyurl = "";// 默认搜索关键词跳转接口

    /**
     * Replaced in initView with the first cached row; its id selects the row that each Up_ call
     * overwrites.
     */
    private CacheBaseData mcaheBaseData = new CacheBaseData();

    /**
     * Routes location progress onto the main thread: 0 creates the progress dialog, 1 carries an
     * AMapLocation in obj, 2 stops locating and prompts for a city when none is stored. It
     * overrides dispatchMessage, so messages reach this switch directly rather than through
     * handleMessage.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 开始定位
                case 0:
                    // The dialog is created on every start so the later dismiss calls have an
                    // object, but it is shown only when no located city id is stored yet, so
                    // returning users see no dialog.
                    dialog = new ProgressDialog(MHomeTab_Activty6.this);
                    dialog.setMessage("正在定位...");
                    dialog.setCancelable(true);
                    if (spUtil.getLocalCityId().equals("")) {
                        dialog.show();
                    }
                    break;
                // 定位完成
                case 1:
                    // getLocationStr gives either a city name or the failure text compared just
                    // below.
                    currentcity = Utils.getLocationStr((AMapLocation) msg.obj);
                    if (currentcity.equals("定位失败")) {
                        // A manually chosen city is enough to keep working, so the chooser opens
                        // only when none is stored.
                        if (spUtil.getSearch_cityid().equals("")) {
                            Toast.makeText(MHomeTab_Activty6.this, "定位失败，请重新定位，或者选择您所在城市", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, ChoiceCity_Activity.class);
                            AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                            // Request code 16 is handled in onActivityResult, which keeps
                            // reopening the chooser until some city is stored.
                            startActivityForResult(intent, 16);
                        }
                    } else {
                        // The stored display name drops the 市 suffix while the server lookup
                        // receives the full name; getCityIdFromServer may later replace this name
                        // with the server's area name.
                        spUtil.setLocalCity(currentcity.replace("市", ""));
                        getCityIdFromServer(currentcity);
                    }
                    // Location was requested as once-only; stopping here keeps the client idle
                    // until the next startLocation.
                    locationClient.stopLocation();
                    dialog.dismiss();
                    break;
                case 2:
                    locationClient.stopLocation();
                    dialog.dismiss();
                    // The prompt appears only when neither a located nor a chosen city name is
                    // stored.
                    if (spUtil.getLocalCity().equals("") && spUtil.getSearch_city().equals("")) {
                        Toast.makeText(MHomeTab_Activty6.this, "重新定位，或者选择所在城市", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MHomeTab_Activty6.this, ChoiceCity_Activity.class);
                        AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                        startActivityForResult(intent, 16);
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Subscribes onEventAsync for TabHomeEvent deliveries; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        tagUtil = new TagAliasUtil(mPushAgent);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // Battery_Saving mode; together with setOnceLocation below, a single fix is requested per
        // startLocation.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        width = metric.widthPixels; // 屏幕宽度（像素）
        Log.i("px=", width + "");
        // Banner height keeps a 1080:680 ratio, and multiplying before dividing keeps integer
        // precision. Example: width 720 gives 720*680/1080 = 453.
        height = width * 680 / 1080;
        // Card image spans the width minus 20dp at a 1080:400 ratio. Example: width 1080 with 20dp
        // = 60px gives 1020*400/1080 = 377.
        heightbigimage = (width - PixelUtil.dp2px(20)) * 400 / 1080;
        spUtil = mApplication.getSpUtil();
        // The fetch methods re-read this key before each request too, so a key stored later is
        // still used.
        X_API_KEY = spUtil.getOneyKey();

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

        // islogin snapshots the login state; onResume compares it with the stored phone to detect
        // a login or logout and reload.
        if (spUtil.getPhone().equals("")) {
            islogin = 0;
        } else {
            islogin = 1;
        }

        iv_search = (EditText) findViewById(R.id.iv_search);
        myDialog = new MyDialog(MHomeTab_Activty6.this, R.style.FullHeightDialog);

        mDBUtil = new DatabaseUtil(this);
        // Cached JSON for every home section; it is parsed below so the screen renders before any
        // network reply.
        mcaheBaseData = mDBUtil.queryFirstData();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
        // Only pull-down is enabled; onPullUpToRefresh below just ends the gesture.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        myLikeAdapter = new MyLikeAdapter();
        // Passing null still sets the inflater that getView needs; getCount turns the null list
        // into an empty one and reports 3 rows, so both headers and the no-data card show.
        myLikeAdapter.setListData(null);
        myLikeAdapter.notifyDataSetChanged();
        mPullRefreshListView.setAdapter(myLikeAdapter);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Hide the pinned search bar during refresh; onScroll shows it again once the list
                // scrolls past the headers.
                relativeLayout1.setVisibility(View.GONE);

                // Five requests run side by side; the refresh indicator is ended from their
                // callbacks, mainly getFXlikeList and getTuijianSpecial on success.
                if (NetUtil.hasNetwork(mContext)) {
                    getTuijianSpecial();
                    getBanner_FromServer();
                    getFXlikeList();
                    getRecombit_FromServer();
                    getSearchKey_FromServer();
                } else {
                    // Without network no callback would end the refresh, so it is ended here after
                    // 100ms.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                    CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }, 10);
            }
        });

        mPullRefreshListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                Picasso picasso = Picasso.with(context);
                // Every image request on this screen uses the tag HomeTab, so this pauses or
                // resumes all of them together while flinging.
                if (scrollState == SCROLL_STATE_IDLE) {
                    picasso.resumeTag("HomeTab");
                } else {
                    picasso.pauseTag("HomeTab");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 显示搜索框
                if (firstVisibleItem > 1) {
                    // The pinned search bar relativeLayout1 is visible only while the first
                    // visible position is past 1, that is, once the banner and search headers have
                    // scrolled off.
                    relativeLayout1.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout1.setVisibility(View.GONE);
                }
            }
        });

        // Any exception here, such as no cached row or an empty or malformed field, resets all
        // five values to empty, even those already parsed, so the checks below request every
        // section.
        try {
            bannerlist = Banner.parseJSONArrray(mcaheBaseData.getHomebanner());
            mtuijianSpecial = Banner.parseJSONArrray(mcaheBaseData.getHomespecial1());
            Log.i("mtuijianSpecial3=", mtuijianSpecial.size() + "");
            mallSpecial = Special.parseJSONArrray(mcaheBaseData.getHomespecial2());
            likeList = Bussiness.cainixihuanList(mcaheBaseData.getHomelikebuss());
            // The cached search key is a JSON object whose word field is the placeholder text.
            searchkeyword = JSONObject.parseObject(mcaheBaseData.getSearchkey()).getString("word");
            // Hand the parsed list to the adapter; from here mylist and likeList are the same
            // object.
            myLikeAdapter.setListData(likeList);
            myLikeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            bannerlist = new ArrayList<Banner>();
            mallSpecial = new ArrayList<Special>();
            mtuijianSpecial = new ArrayList<Banner>();
            likeList = new ArrayList<Bussiness>();
            searchkeyword = "";
            e.printStackTrace();
        }
        // From here on, only sections the cache did not supply are requested.
        if (!searchkeyword.equals(""))
            iv_search.setText(searchkeyword);
        if (bannerlist.size() == 0)
            getBanner_FromServer();
        if (likeList.size() == 0)
            getFXlikeList();
        // The strip request needs a city id, so it is skipped when neither a chosen nor a located
        // id is stored yet; the location path requests it later.
        if (mtuijianSpecial.size() == 0) {
            if (!spUtil.getSearch_cityid().equals("") || !spUtil.getLocalCityId().equals(""))
                getTuijianSpecial();
        }
        if (mallSpecial.size() == 0)
            getRecombit_FromServer();
        if (searchkeyword.equals(""))
            getSearchKey_FromServer();

        // 判断是否需要软件更新
        try {
            // The update check runs unless getIsIgnore returns true; exceptions from it are only
            // logged.
            if (!spUtil.getIsIgnore()) {

                new UpdateManager(this).checkUpdate(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        phone = spUtil.getPhone();
        // Options must be applied before startLocation; with once-location the client reports a
        // single fix to onLocationChanged per start.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
        // Message 0 creates the progress dialog on the main thread; onLocationChanged and message
        // 1 dismiss it.
        mHandler.sendEmptyMessage(0);

    }

    /**
     * City text from the last location result, set by message 1 of mHandler.
     */
    String currentcity;

    /**
     * Looks up the located city name on the server and decides what the home screen loads next. A
     * code 0 reply with data stores the server's area name and id as the located city. Then no
     * located id leads to a reload for the chosen city or to the chooser, a chosen id that differs
     * from the located one leads to a switch prompt, and otherwise all sections reload for the
     * current city.
     */
    public void getCityIdFromServer(String cityname) {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(this)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpMethod.GET, HttpConstant.AREA_LOCATION_CITY + HttpConstant.getPhoneInfo(mContext) + "&city_name=" + cityname, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The length check comes first because substring(0, 1) on an empty reply would
                    // throw.
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);
                        // A reply that does not start with { is treated as not JSON and only
                        // toasted.
                        if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                            CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                        String data = jsonObj.getString("data");
                        try {
                            if (jsonObj.getString("code").equals("0")) {
                                if (!data.equals("")) {
                                    // City.mcity may yield null, in which case the stored located
                                    // city is left as it was.
                                    City mcity = City.mcity(data);
                                    if (mcity != null) {
                                        spUtil.setLocalCity(mcity.getArea_name());
                                        spUtil.setLocalCityId(mcity.getArea_id());
                                    }
                                    myDialog.dialogDismiss();
                                }
                            }
                            // Still no located id: the name is cleared too, so the header does not
                            // show a located name without an id.
                            if (spUtil.getLocalCityId().equals("")) {
                                spUtil.setLocalCity("");
                                // A chosen city exists, so everything reloads for it;
                                // getAreaCityBizarea also refreshes the cached business areas.
                                if (!spUtil.getSearch_cityid().equals("")) {
                                    myDialog.dialogShow();
                                    getAreaCityBizarea();
                                    getBanner_FromServer();
                                    getRecombit_FromServer();
                                    getSearchKey_FromServer();
                                    getTuijianSpecial();
                                    getFXlikeList();
                                } else {
                                    Toast.makeText(MHomeTab_Activty6.this, "定位失败，请重新定位，或者选择您所在城市", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(MHomeTab_Activty6.this, ChoiceCity_Activity.class);
                                    AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                                    startActivityForResult(intent, 16);
                                }
                            } else if (!spUtil.getSearch_cityid().equals("") && (!spUtil.getLocalCityId().equals("")) && !spUtil.getSearch_cityid().equals(spUtil.getLocalCityId())) {
                                showNoticeDialog("您的当前定位城市" + spUtil.getLocalCity() + "，是否切换到" + spUtil.getLocalCity() + "？");
                            } else {
                                // No chosen city, or it matches the located one: reload all
                                // sections.
                                myDialog.dialogShow();
                                getBanner_FromServer();
                                getTuijianSpecial();
                                getAreaCityBizarea();
                                getRecombit_FromServer();
                                getSearchKey_FromServer();
                                getFXlikeList();
                            }

                        } catch (Exception e) {
                            myDialog.dialogDismiss();
                            e.printStackTrace();
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(MHomeTab_Activty6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // The client was started as once-only, so it is stopped at the first callback.
        locationClient.stopLocation();
        dialog.dismiss();
        // The result is passed to mHandler, so city handling runs on the main thread. Coordinates
        // are saved only for LOCATION_SUCCESS; getFXlikeList sends them with the shop list request.
        if (null != loc) {
            // A null result skips this block, so neither message 1 nor a city lookup follows.
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
            //解析定位结果
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                spUtil.setLatitude(loc.getLatitude() + "");
                spUtil.setLongitude(loc.getLongitude() + "");
            }
        }
    }

    @Override
    public void initLinstener() {
        // The top search box acts as a button: a click opens the search screen with ic_id 0
        // instead of accepting typed text.
        iv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isClickAllowed()) {
                    Intent intent = new Intent(MHomeTab_Activty6.this, MBussinesSearch_Activity.class);
                    intent.putExtra("ic_id", "0");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 0 logged out, 1 logged in, as last seen by initView or onResume.
     */
    private int islogin = 0; // 登录状态

    // 收藏
    private void userJoin(final int i) {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(mContext)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            // i is a likeList index, which the card passes as its list position minus 2.
            params.addBodyParameter("shop_id", likeList.get(i).getShop_id());
            params.addBodyParameter("from", "home-App");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            http.send(HttpMethod.POST, HttpConstant.MER_USER_JOIN + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("responseInfo.result", responseInfo.result);
                    // The loading dialog is closed before the reply is checked, so every success
                    // path leaves it closed.
                    myDialog.dialogDismiss();
                    if (responseInfo.result.length() > 0) {

                        if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                            CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);

                        String status = jsonObj.getString("code");
                        String msg = jsonObj.getString("msg");
                        if (status.equals("0")) {
                            CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                            // 需要延时的动作
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    // The star flag is toggled from its current value; is_star 1
                                    // renders as favorited in getView.
                                    if (likeList.get(i).getIs_star() == 1) {
                                        likeList.get(i).setIs_star(0);

                                    } else {
                                        likeList.get(i).setIs_star(1);

                                    }
                                    myLikeAdapter.notifyDataSetChanged();

                                }
                            }, 100);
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
            myDialog.dialogDismiss();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
        }

    }

    /**
     * Removes the shop at likeList index i from favorites with a DELETE request, then toggles
     * is_star the same way userJoin does. Failures are only logged, and the loading dialog is
     * closed here only on an empty reply or when offline.
     */
    public void setdelete(final int i) {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(this)) {
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("shop_id", likeList.get(i).getShop_id());
            params.addBodyParameter("from", "cancel");
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpMethod.DELETE, HttpConstant.HOST_USER_MER + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {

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
                        if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                            CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                        if (jsonObj.getString("code").equals("0")) {
                            CustomToast.ImageToast(MHomeTab_Activty6.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            // 需要延时的动作
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (likeList.get(i).getIs_star() == 1) {
                                        likeList.get(i).setIs_star(0);

                                    } else {
                                        likeList.get(i).setIs_star(1);
                                    }
                                    myLikeAdapter.notifyDataSetChanged();
                                }
                            }, 100);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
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

    // 绑定头部banner
    public void setBanner(ViewGroup group, MyGallery gallery) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views.removeAll(views);
        try {
            LayoutParams layout1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout1.setMargins(5, 0, 5, 0);
            // Dot and page arrays are reallocated to the banner count; selectListener and the
            // banner adapter read these new arrays.
            indicators = new ImageView[bannerlist.size()];
            group.removeAllViews();
            mImageViews = new ImageView[bannerlist.size()];

            for (int i = 0; i < bannerlist.size(); i++) {

                // Each page comes from item_banner at the full width and the banner height
                // computed in initView.
                View convertView = inflater.inflate(R.layout.item_banner, null);
                ImageView v = (ImageView) convertView.findViewById(R.id.img_banner);
                v.setLayoutParams(new Gallery.LayoutParams(width, height));
                v.setScaleType(ScaleType.FIT_XY);
                Picasso.with(mContext).load(bannerlist.get(i).getImage()).fit().tag("HomeTab").error(R.drawable.default_pic_detail).into(v);
                mImageViews[i] = v;
                views.add(convertView);

                indicators[i] = new ImageView(context);
                indicators[i].setLayoutParams(layout1);
                indicators[i].setBackgroundResource(R.drawable.indicators_default);
                // The first dot starts highlighted to match a starting position that maps to
                // banner 0.
                if (i == 0) {
                    indicators[i].setBackgroundResource(R.drawable.indicators_now);
                }
                group.addView(indicators[i]);
            }

            // With a single banner the dots are hidden, since there is nothing to page to.
            if (bannerlist.size() == 1) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
            }

            gallery.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    if (isClickAllowed()) {
                        if (NetUtil.hasNetwork(mContext)) {
                            // position is an endless gallery position, so modulo by the banner
                            // count picks the entry. Example: 3 banners, position 301 opens banner
                            // 1.
                            JsToJumpUtil.JsTo(bannerlist.get(position % mImageViews.length).getUrl(), MHomeTab_Activty6.this, bannerlist.get(position % mImageViews.length).getTitle(), 1);
                        } else {
                            CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                        }
                    }

                }
            });
            gallery.setAdapter(pagerAdapter);
            // With 3 or more banners the adapter count is endless, so starting at count*100 lets
            // the user swipe backward too, and that start maps to banner 0. Example: 4 banners
            // start at 400, and 400 % 4 = 0. With 1 or 2 banners the count is exact, so the start
            // is 0.
            if (mImageViews.length >= 3) {
                gallery.setSelection(mImageViews.length * 100);
            } else {
                gallery.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the horizontal strip with one cell per entry, or hides the strip when the list is
     * empty. Each cell is a square of width/5, 216px on a 1080px screen, showing an image and
     * title; a click opens the entry's url through JsToJumpUtil.
     */
    public void setRecomHS(ArrayList<Banner> tuijianSpecial, HorizontalScrollView gv_category, LinearLayout ll_gallary) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views.removeAll(views);

        try {
            if (tuijianSpecial.size() == 0) {
                gv_category.setVisibility(View.GONE);
                ll_gallary.removeAllViews();
            } else {
                gv_category.setVisibility(View.VISIBLE);
                ll_gallary.removeAllViews();

                for (int position = 0; position < tuijianSpecial.size(); position++) {
                    View convertView = inflater.inflate(R.layout.item_gv, null);
                    LinearLayout rl_gv = (LinearLayout) convertView.findViewById(R.id.rl_gv);
                    ImageView img = (ImageView) convertView.findViewById(R.id.img);
                    TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 5, width / 5);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl_gv.setLayoutParams(layoutParams);

                    // Image loading has its own try so one bad entry does not stop the remaining
                    // cells.
                    try {
                        Picasso.with(context).load(tuijianSpecial.get(position).getImage()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ll_gallary.addView(convertView);
                    tv_name.setText(tuijianSpecial.get(position).getTitle());
                    // Copied into a final variable so the click listener keeps this cell's index.
                    final int i = position;
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isClickAllowed()) {
                                JsToJumpUtil.JsTo(tuijianSpecial.get(i).getUrl(), mContext, tuijianSpecial.get(i).getTitle(), 1);
                            }

                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the stacked topic sections in ll_home01 from mallSpecial on every bind of header
     * row 1. Type 3 is a wide image over a row of square shop logos, type 4 a titled row of wide
     * shop banners, and type 2 a single image. A 10dp divider follows each section except the
     * last.
     */
    public void setRecomt(LinearLayout ll_home01) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            LayoutParams layout1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout1.setMargins(0, 0, 0, 0);
            View convertView = null;
            ll_home01.removeAllViews();
            for (int i = 0; i < mallSpecial.size(); i++) {
                final int mi = i;
                // Type 3: image height width*306/1080, e.g. 306px at width 1080; tapping it opens
                // the topic url.
                if (mallSpecial.get(i).getType().equals("3")) {
                    convertView = inflater.inflate(R.layout.item_banner_hs3, null);
                    ImageView v = (ImageView) convertView.findViewById(R.id.img_banner);
                    v.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 306 / 1080));
                    v.setScaleType(ScaleType.FIT_XY);
                    Picasso.with(context).load(mallSpecial.get(i).getImage()).fit().tag("HomeTab").placeholder(R.drawable.default_pic_detail).error(R.drawable.default_pic_detail).into(v);
                    v.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isClickAllowed()) {
                                JsToJumpUtil.JsTo(mallSpecial.get(mi).getUrl(), MHomeTab_Activty6.this, mallSpecial.get(mi).getSpec_name(), 1);
                            } else {
                                CustomToast.ImageToast(context, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                            }
                        }
                    });

                    LinearLayout ll_gallary = (LinearLayout) convertView.findViewById(R.id.ll_gallary);

                    // Shop tiles use a square logo of width/3, e.g. 360px at width 1080; tapping a
                    // tile opens that shop's detail page.
                    for (int position = 0; position < mallSpecial.get(i).getShops().size(); position++) {
                        View convertView01 = inflater.inflate(R.layout.item_bussimg, null);
                        ImageView iv_image = (ImageView) convertView01.findViewById(R.id.iv_image);
                        TextView tv_busname = (TextView) convertView01.findViewById(R.id.tv_busname);
                        TextView tv_catename = (TextView) convertView01.findViewById(R.id.tv_catename);
                        tv_busname.setText(mallSpecial.get(i).getShops().get(position).getShop_name());
                        tv_catename.setText(mallSpecial.get(i).getShops().get(position).getCat_name());
                        iv_image.setLayoutParams(new LayoutParams(width / 3, width / 3));
                        tv_busname.setLayoutParams(new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT));

                        Picasso.with(context).load(mallSpecial.get(i).getShops().get(position).getLogo()).fit().tag("HomeTab").error(R.drawable.home_78).into(iv_image);

                        ll_gallary.addView(convertView01);
                        // mi and j capture the section and tile indexes for the click listener.
                        final int j = position;
                        convertView01.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isClickAllowed()) {
                                    Intent intent = new Intent(MHomeTab_Activty6.this, MBussinessDetail_Activity.class);
                                    intent.putExtra("shop_id", mallSpecial.get(mi).getShops().get(j).getShop_id() + "");
                                    startActivity(intent);
                                } else {
                                    CustomToast.ImageToast(context, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                } else if (mallSpecial.get(i).getType().equals("4")) {
                    convertView = inflater.inflate(R.layout.item_banner_hs2, null);
                    TextView tv_specialname = (TextView) convertView.findViewById(R.id.tv_specialname);

                    tv_specialname.setText(mallSpecial.get(i).getSpec_name());
                    LinearLayout ll_gallary = (LinearLayout) convertView.findViewById(R.id.ll_gallary);

                    for (int position = 0; position < mallSpecial.get(i).getShops().size(); position++) {
                        View convertView01 = inflater.inflate(R.layout.item_bussimg, null);
                        TextView tv_busname = (TextView) convertView01.findViewById(R.id.tv_busname);
                        TextView tv_catename = (TextView) convertView01.findViewById(R.id.tv_catename);

                        tv_busname.setText(mallSpecial.get(i).getShops().get(position).getShop_name());
                        tv_catename.setText(mallSpecial.get(i).getShops().get(position).getCat_name());

                        ImageView iv_image = (ImageView) convertView01.findViewById(R.id.iv_image);
                        // Type 4 tiles are width/2 minus 20dp wide at a 474:242 ratio. Example:
                        // width 1080 and 20dp = 60px give 480 wide and 480*242/474 = 245 high,
                        // inside a cell of width/2.
                        iv_image.setLayoutParams(new LayoutParams(width / 2 - PixelUtil.dp2px(20), (width / 2 - PixelUtil.dp2px(20)) * 242 / 474));
                        tv_busname.setLayoutParams(new LayoutParams(width / 2 - PixelUtil.dp2px(20), LayoutParams.WRAP_CONTENT));
                        Picasso.with(context).load(mallSpecial.get(i).getShops().get(position).getBanner()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(iv_image);
                        LinearLayout ll_bussimg = (LinearLayout) convertView01.findViewById(R.id.ll_bussimg);
                        ll_bussimg.setLayoutParams(new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT));
                        ll_gallary.addView(convertView01);
                        final int j = position;
                        convertView01.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isClickAllowed()) {
                                    Intent intent = new Intent(MHomeTab_Activty6.this, MBussinessDetail_Activity.class);
                                    intent.putExtra("shop_id", mallSpecial.get(mi).getShops().get(j).getShop_id() + "");
                                    startActivity(intent);
                                } else {
                                    CustomToast.ImageToast(context, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                                }

                            }
                        });

                    }
                } else if (mallSpecial.get(i).getType().equals("2")) {
                    convertView = inflater.inflate(R.layout.item_banner, null);
                    ImageView v = (ImageView) convertView.findViewById(R.id.img_banner);
                    // Type 2: single image at width*420/1080, e.g. 420px high at width 1080.
                    v.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 420 / 1080));

                    v.setScaleType(ScaleType.FIT_XY);
                    Picasso.with(context).load(mallSpecial.get(i).getImage()).fit().tag("HomeTab").placeholder(R.drawable.default_pic_detail).error(R.drawable.default_pic_detail).into(v);
                    final int index = i;
                    v.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isClickAllowed()) {
                                JsToJumpUtil.JsTo(mallSpecial.get(index).getUrl(), MHomeTab_Activty6.this, mallSpecial.get(index).getSpec_name(), 1);
                            } else {
                                CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }

                ll_home01.addView(convertView);

                // The divider is skipped after the last section, so the list ends flush.
                if (i != mallSpecial.size() - 1) {
                    TextView tv_bg = new TextView(context);
                    tv_bg.setLayoutParams(new LayoutParams(width, PixelUtil.dp2px(10, MHomeTab_Activty6.this)));
                    tv_bg.setBackgroundResource(R.color.bg_text_color);
                    ll_home01.addView(tv_bg);
                }

            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Filled with inflated banner pages by setBanner; cleared at the start of setBanner and
     * setRecomHS.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * One dot per banner, rebuilt by setBanner and highlighted by setImageBackground.
     */
    private ImageView[] indicators = null;
    /**
     * A single banner adapter instance, re-attached to the gallery on each setBanner.
     */
    private MyAdapterbanner pagerAdapter = new MyAdapterbanner();

    /**
     * Serves the prebuilt banner ImageViews to the gallery. With more than 2 banners it reports
     * Integer.MAX_VALUE items so the carousel runs without reaching an end; with 0 to 2 it reports
     * the real count. Positions wrap by modulo onto mImageViews.
     */
    public class MyAdapterbanner extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 2 banners report 2, 5 banners report Integer.MAX_VALUE, and before
            // setBanner first runs the null array reports 0.
            return mImageViews != null ? (mImageViews.length <= 2 ? mImageViews.length : Integer.MAX_VALUE) : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Records the banner index for the page; mItemSelectIndex turning non-negative lets
            // autoplay start advancing. Example: 3 banners, position 302 gives index 2.
            if (position >= mImageViews.length) {
                mItemSelectIndex = (position % mImageViews.length);
            } else {
                mItemSelectIndex = position;
            }
            return mImageViews[mItemSelectIndex];
        }
    }

    /**
     * Adapter for the whole home list: position 0 is the banner header, 1 the search, strip and
     * topic header, and positions from 2 map to mylist index position minus 2.
     */
    private class MyLikeAdapter extends BaseAdapter {

        /**
         * Set by setListData, so setListData must be called before the first getView, as initView
         * does.
         */
        private LayoutInflater inflater;
        private ArrayList<Bussiness> mylist = new ArrayList<Bussiness>();
        /**
         * Matches the three values getItemViewType returns; ListView expects every type to be
         * below this count when recycling rows.
         */
        final int VIEW_TYPE = 3;

        /**
         * Stores the list reference without copying, so later changes to the passed list show
         * after notifyDataSetChanged.
         */
        private void setListData(ArrayList<Bussiness> list) {
            inflater = LayoutInflater.from(MHomeTab_Activty6.this);
            mylist = list;
        }

        @Override
        public int getViewTypeCount() {//viewType的数量
            return VIEW_TYPE;
        }

        /**
         * @return 0 for the banner header, 1 for the category header, 2 for every shop row
         */
        @Override
        public int getItemViewType(int position) {
            return (position >= 2 ? 2 : position);
        }

        @Override
        public int getCount() {
            if (mylist == null) {
                mylist = new ArrayList<Bussiness>();
            }
            // Two header rows plus either the shops or one no-data row. Example: 0 shops give 3
            // rows, 10 shops give 12.
            return mylist.size() == 0 ? 3 : mylist.size() + 2;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Holder holder;
            int viewType = getItemViewType(i);
            if (view == null) {
                holder = new Holder();

                switch (viewType) {
                    case 0:
                        view = inflater.inflate(R.layout.view_home_top1, null);
                        holder.gallery = (MyGallery) view.findViewById(R.id.viewgallery_banner);
                        holder.group = (ViewGroup) view.findViewById(R.id.indicator);
                        holder.iv_class = (ImageView) view.findViewById(R.id.iv_class);
                        holder.txt_city = (TextView) view.findViewById(R.id.txt_city12);
                        break;
                    case 1:
                        view = inflater.inflate(R.layout.view_home_top, null);
                        holder.iv_searchtop = (EditText) view.findViewById(R.id.iv_searchtop);
                        holder.gv_category = (HorizontalScrollView) view.findViewById(R.id.hc_category);
                        holder.ll_gallary = (LinearLayout) view.findViewById(R.id.ll_gallary);
                        holder.ll_home01 = (LinearLayout) view.findViewById(R.id.ll_home01);
                        break;
                    default:
                        view = getLayoutInflater().inflate(R.layout.item_fx, null);
                        holder.iv_fx_img = (ImageView) view.findViewById(R.id.iv_fx_img);
                        holder.tv_fx_bussname = (TextView) view.findViewById(R.id.tv_fx_bussname_fx);
                        holder.tv_fx_describe = (TextView) view.findViewById(R.id.tv_fx_describe);
                        holder.img_good_shop = (ImageView) view.findViewById(R.id.img_good_shop);
                        holder.ratingbar_total = (RatingBar) view.findViewById(R.id.ratingbar_total);
                        holder.ll_huodongshuoming01 = (LinearLayout) view.findViewById(R.id.ll_huodongshuoming01);
                        holder.ll_huodongshuoming02 = (LinearLayout) view.findViewById(R.id.ll_huodongshuoming02);
                        holder.tv_huodongshuoming01 = (TextView) view.findViewById(R.id.tv_huodongshuoming01);
                        holder.tv_huodongshuoming02 = (TextView) view.findViewById(R.id.tv_huodongshuoming02);
                        holder.tv_renjunxiaofei = (TextView) view.findViewById(R.id.tv_renjunxiaofei);
                        holder.tv_address_fx = (TextView) view.findViewById(R.id.tv_address_fx);
                        holder.iv_bigimage = (ImageView) view.findViewById(R.id.iv_bigimage);
                        holder.iv_huodongshuoming01 = (ImageView) view.findViewById(R.id.iv_huodongshuoming01);
                        holder.iv_huodongshuoming02 = (ImageView) view.findViewById(R.id.iv_huodongshuoming02);
                        holder.tv_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
                        holder.tv_juli = (TextView) view.findViewById(R.id.tv_juli);
                        holder.tv_yuding = (TextView) view.findViewById(R.id.tv_yuding);
                        holder.tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
                        holder.tv_all = (TextView) view.findViewById(R.id.tv_all);
                        holder.rl_renwu01 = (RelativeLayout) view.findViewById(R.id.rl_renwu01);
                        break;

                }
                view.setTag(holder);

            } else {
                holder = (Holder) view.getTag();
            }

            switch (viewType) {
                case 0:
                    // Sized to the full width and the 1080:680 banner height computed in initView.
                    holder.gallery.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    holder.gallery.setOnItemSelectedListener(selectListener);
                    // A touch-down clears mOnTouch so the next autoplay tick skips; returning
                    // false leaves the gesture to the gallery.
                    holder.gallery.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mOnTouch = false;
                            }
                            return false;
                        }
                    });

                    if (bannerlist != null) {
                        setBanner(holder.group, holder.gallery);
                        // starthander is 0 only until startSlide runs, so a single autoplay loop
                        // is started and later binds reuse it.
                        if (starthander == 0) {
                            startSlide(holder.gallery);
                        }
                    }
                    holder.iv_class.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (isClickAllowed()) {
                                startActivity(new Intent(MHomeTab_Activty6.this, CaptureActivity.class));
                                AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                            }
                        }
                    });

                    // The chosen city takes precedence over the located one in the header label.
                    if (!spUtil.getSearch_cityid().equals("")) {
                        holder.txt_city.setText(spUtil.getSearch_city() + " ");
                    } else {
                        holder.txt_city.setText(spUtil.getLocalCity() + " ");
                    }
                    holder.txt_city.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (isClickAllowed()) {
                                // Started without a request code, so onActivityResult does not
                                // reload after this chooser closes.
                                Intent intent = new Intent(MHomeTab_Activty6.this, ChoiceCity_Activity.class);
                                AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 1:
                    // Header row 1 is rebuilt on each bind from searchkeyword, mtuijianSpecial and
                    // mallSpecial, which is how refetched data appears after notifyDataSetChanged.
                    if (!searchkeyword.equals(""))
                        holder.iv_searchtop.setText(searchkeyword);
                    holder.gv_category.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = holder.gv_category.getLayoutParams();
                    // Strip height matches the width/5 cell size used by setRecomHS.
                    params.height = width / 5;
                    params.width = width;
                    holder.gv_category.setLayoutParams(params);
                    Log.i("mtuijianSpecial2", mtuijianSpecial.size() + "");
                    setRecomHS(mtuijianSpecial, holder.gv_category, holder.ll_gallary);

                    holder.iv_searchtop.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (isClickAllowed()) {
                                Intent intent = new Intent(MHomeTab_Activty6.this, MBussinesSearch_Activity.class);
                                intent.putExtra("ic_id", "0");
                                startActivity(intent);
                            }
                        }
                    });
                    setRecomt(holder.ll_home01);

                    break;

                case 2:

                    // The last position gets the link to the full shop list; with no shops it is
                    // hidden again below.
                    if (i == getCount() - 1) {
                        holder.tv_all.setVisibility(View.VISIBLE);
                        holder.tv_all.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isClickAllowed()) {
                                    Intent intent = new Intent(MHomeTab_Activty6.this, MBusinessClassList_Activity.class);
                                    intent.putExtra("sort", "");
                                    startActivity(intent);
                                }
                            }
                        });

                    } else {
                        holder.tv_all.setVisibility(View.GONE);
                    }

                    // Empty list: position 2 is the only card and shows the no-data text instead
                    // of shop details.
                    if (mylist.size() == 0) {
                        holder.tv_all.setVisibility(View.GONE);
                        holder.rl_renwu01.setVisibility(View.GONE);
                        holder.tv_nodata.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_renwu01.setVisibility(View.VISIBLE);
                        holder.tv_nodata.setVisibility(View.GONE);
                        // From here the mylist index is the list position minus 2, e.g. position 5
                        // shows shop 3.
                        holder.tv_juli.setText(mylist.get(i - 2).getDistance_text());
                        holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
                        holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);

                        // The booking button appears only for shops whose is_privilege is not 0.
                        if (mylist.get(i - 2).getIs_privilege() == 0) {
                            holder.tv_yuding.setVisibility(View.GONE);
                        } else {
                            holder.tv_yuding.setVisibility(View.VISIBLE);
                        }
                        // Per-person price rendered as ￥ amount /人.
                        holder.tv_renjunxiaofei.setText("￥" + mylist.get(i - 2).getPer_capita() + "/人");
                        holder.ratingbar_total.setRating(mylist.get(i - 2).getScore());
                        if (mylist.get(i - 2).getIs_star() == 1) {
                            holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.fx_guanzhued), null, null, null);
                            holder.tv_guanzhu.setText(" 已收藏");
                        } else {
                            holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.fx_guanzhu), null, null, null);
                            holder.tv_guanzhu.setText(" 收藏");
                        }

                        // Card image spans the width minus 20dp at the heightbigimage height from
                        // initView; centerCrop fills that box.
                        holder.iv_bigimage.setLayoutParams(new RelativeLayout.LayoutParams(width - PixelUtil.dp2px(20), heightbigimage));

                        Picasso.with(mContext).load(mylist.get(i - 2).getBanner()).fit().centerCrop().tag("HomeTab").error(R.drawable.default_pic_detail).into(holder.iv_bigimage);
                        Log.i("getPrivileges().size() ", mylist.get(i - 2).getPrivileges().size() + "===");
                        // At most two privileges are shown; a third and later ones are not drawn.
                        if (mylist.get(i - 2).getPrivileges().size() == 0) {
                            holder.ll_huodongshuoming01.setVisibility(View.GONE);
                            holder.ll_huodongshuoming02.setVisibility(View.GONE);
                        } else if (mylist.get(i - 2).getPrivileges().size() == 1) {
                            holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
                            holder.tv_huodongshuoming01.setText(mylist.get(i - 2).getPrivileges().get(0).getTitle());
                            Picasso.with(context).load(mylist.get(i - 2).getPrivileges().get(0).getIcon()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
                            holder.ll_huodongshuoming02.setVisibility(View.GONE);
                        } else {
                            holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
                            holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
                            holder.tv_huodongshuoming01.setText(mylist.get(i - 2).getPrivileges().get(0).getTitle());
                            Picasso.with(context).load(mylist.get(i - 2).getPrivileges().get(0).getIcon()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
                            holder.tv_huodongshuoming02.setText(mylist.get(i - 2).getPrivileges().get(1).getTitle());
                            Picasso.with(context).load(mylist.get(i - 2).getPrivileges().get(1).getIcon()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming02);
                        }
                        holder.tv_address_fx.setText(" " + mylist.get(i - 2).getBizarea_name());

                        holder.tv_guanzhu.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Not logged in opens login; otherwise a starred shop is removed
                                // with setdelete and an unstarred one added with userJoin, both by
                                // likeList index i - 2.
                                if (spUtil.getPhone().equals("")) {
                                    startActivity(new Intent(MHomeTab_Activty6.this, MLogin_Activity.class));
                                    AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                                } else {
                                    if (mylist.get(i - 2).getIs_star() == 1) {
                                        setdelete(i - 2);
                                    } else {
                                        userJoin(i - 2);
                                    }

                                }
                            }
                        });

                        holder.tv_fx_bussname.setText(mylist.get(i - 2).getShop_name());
                        holder.tv_fx_describe.setText(mylist.get(i - 2).getCat_name());
                        holder.tv_fx_describe.setVisibility(View.GONE);
                        // The pledge badge shows only when pledge_flag is 1.
                        if (mylist.get(i - 2).getPledge_flag() == 1) {
                            holder.img_good_shop.setVisibility(View.VISIBLE);
                        } else {
                            holder.img_good_shop.setVisibility(View.GONE);
                        }

                        Picasso.with(context).load(mylist.get(i - 2).getLogo()).fit().tag("HomeTab").placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_fx_img);

                        // j copies the position for the listeners below; the detail and booking
                        // handlers both read mylist at j - 2.
                        final int j = i;
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isClickAllowed()) {
                                    Intent intent = new Intent(MHomeTab_Activty6.this, MBussinessDetail_Activity.class);
                                    intent.putExtra("shop_id", mylist.get(j - 2).getShop_id() + "");
                                    intent.putExtra("from", "tabhome");
                                    startActivity(intent);
                                }

                            }
                        });

                        holder.tv_yuding.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isClickAllowed()) {
                                    if (spUtil.getPhone().equals("")) {
                                        startActivity(new Intent(MHomeTab_Activty6.this, MLogin_Activity.class));
                                        AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                                    } else {
                                        // When DataUtils.compare on the stored VIP end returns 0
                                        // or less and the VIP type is not 3, the shop's booking
                                        // fields are saved to activity fields and the membership
                                        // prompt is shown; itemsOnClick later reads those fields.
                                        // Any other user goes straight to the checks below.
                                        if ((DataUtils.compare(spUtil.getVipEnd()) <= 0)) {
                                            if (spUtil.getVipType() != 3) {
                                                starttime = mylist.get(j - 2).getSet_supres_start();
                                                endtime = mylist.get(j - 2).getSet_supres_end();
                                                toshop_id = mylist.get(j - 2).getShop_id();
                                                resfull = mylist.get(j - 2).getSet_resfull();
                                                yuding_view = new YuDing_Dialog_View(MHomeTab_Activty6.this, spUtil.getVipEnd(), itemsOnClick, 1);
                                                yuding_view.showAtLocation(iv_search, Gravity.CENTER, 0, 0);
                                                return;
                                            }
                                        }

                                        // compareTime returning 1 allows booking unless the shop
                                        // is marked full; any other result toasts the time text
                                        // from secToTime.
                                        if (DataUtils.compareTime(mylist.get(j - 2).getSet_supres_start(), mylist.get(j - 2).getSet_supres_end()) == 1) {
                                            if (mylist.get(j - 2).getSet_resfull() == 1) {
                                                CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
                                            } else {
                                                Intent intent = new Intent(MHomeTab_Activty6.this, MAdd_Orde_Activity6.class);
                                                intent.putExtra("shop_id", mylist.get(j - 2).getShop_id());
                                                startActivity(intent);
                                                AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                                            }
                                        } else
                                            CustomToast.ImageToast(MHomeTab_Activty6.this, "该商家" + DataUtils.secToTime(mylist.get(j - 2).getSet_supres_start(), mylist.get(j - 2).getSet_supres_end()) + "\t开始预订", Toast.LENGTH_SHORT);

                                    }
                                }

                            }
                        });
                    }

                    break;

            }

            return view;
        }

        /**
         * Holds views for all three row layouts; only the fields of the row's own type are set.
         */
        private class Holder {
            ImageView iv_fx_img;
            TextView tv_fx_bussname;
            TextView tv_fx_describe;
            ImageView img_good_shop;
            LinearLayout ll_huodongshuoming01;
            LinearLayout ll_huodongshuoming02;
            TextView tv_huodongshuoming01;
            TextView tv_huodongshuoming02;
            TextView tv_renjunxiaofei;
            TextView tv_address_fx;
            TextView tv_guanzhu;
            TextView tv_juli;
            TextView tv_yuding;
            TextView tv_nodata;
            TextView tv_all;
            ImageView iv_huodongshuoming01;
            ImageView iv_huodongshuoming02;
            ImageView iv_bigimage;
            RatingBar ratingbar_total;
            RelativeLayout rl_renwu01;

            MyGallery gallery;
            private ViewGroup group;
            TextView txt_city;
            ImageView iv_class;
            EditText iv_searchtop;
            LinearLayout ll_home01;
            HorizontalScrollView gv_category;
            LinearLayout ll_gallary;
        }
    }

    /**
     * -1 until the banner adapter builds its first page; startSlide advances only after that.
     */
    private int mItemSelectIndex = -1;

    /**
     * Advances the banner every 3000ms on slideHandler through a runnable that reposts itself each
     * tick until onDestroy removes it. With 2 pages it toggles between 0 and 1, with more it moves
     * to the next position, which the endless count never runs out of, and with 1 it stays. A tick
     * after a touch-down skips the advance and re-arms mOnTouch. Example: 4 banners at position
     * 400 move to 401, which selectListener maps to dot 1.
     */
    public void startSlide(MyGallery gallery) {
        // Set before posting so getView's starthander check does not start a second loop.
        starthander = 1;
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOnTouch) {
                        if (mItemSelectIndex >= 0) {
                            if (gallery.getCount() == 2 && gallery.getSelectedItemPosition() == 1) {
                                gallery.setSelection(0);
                            } else if (gallery.getCount() == 2 && gallery.getSelectedItemPosition() == 0) {
                                gallery.setSelection(1);
                            } else if (gallery.getCount() > 2) {
                                gallery.setSelection((gallery.getSelectedItemPosition() + 1));
                            }


                        }
                        slideHandler.postDelayed(this, 3000);
                    } else {
                        slideHandler.postDelayed(this, 3000);
                        mOnTouch = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    /**
     * Highlights the dot at selectItems and resets the rest; selectItems must be below
     * indicators.length.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[selectItems].setBackgroundResource(R.drawable.indicators_now);
            if (selectItems != i) {
                indicators[i].setBackgroundResource(R.drawable.indicators_default);
            }
        }
    }

    /**
     * Kept apart from handler so onDestroy can clear every slide callback with
     * removeCallbacksAndMessages(null) without touching other delayed work.
     */
    private final Handler slideHandler = new Handler();

    /**
     * 0 until startSlide runs, then 1.
     */
    private int starthander = 0;

    // 轮播切换时同步指示点
    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Gallery positions are endless, so they are reduced modulo the dot count. Example: 3
            // dots, position 301 highlights dot 1.
            setImageBackground(position >= indicators.length ? position % indicators.length : position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Reports a banner click with a PUT of ab_id, sending 0 when the id is empty; the reply and
     * any failure are only logged.
     */
    public void sendBannerClickCount(String ab_id) {
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("ab_id", ab_id.equals("") ? "0" : ab_id);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // Zero expiry and zero cache size turn off xUtils' response cache for this client, so
            // each request reaches the server.
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);

            http.send(HttpMethod.PUT, HttpConstant.HOST_HOME_BANNER + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("banner click", responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.i("banner error", error.getExceptionCode() + "");
                }
            });

        }
    }

    /**
     * Fetches the horizontal strip for the current city. A code 0 reply with data is cached,
     * parsed and copied into mtuijianSpecial in place, then after 100ms the refresh indicator and
     * loading dialog are closed. The adapter is not notified here, so the strip appears the next
     * time header row 1 is bound.
     */
    public void getTuijianSpecial() {
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // A stored chosen city name selects the chosen id; otherwise the located id is used.
            // Most other fetches follow the same rule.
            if (!spUtil.getSearch_city().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            Log.i("cityid", cityid + "哈哈");

            http.send(HttpMethod.GET, HttpConstant.SET_SPEC_ALL + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("推荐横向专题", responseInfo.result);
                        try {
                            if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                                CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                return;
                            }
                            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                            String data = jsonObj.getString("data");
                            if (jsonObj.getString("code").equals("0")) {
                                if (!data.equals("")) {
                                    // The raw JSON is written to the cache row before parsing, so
                                    // the next start renders it straight from the database.
                                    mDBUtil.Up_Homespecial1(data, mcaheBaseData.getId());
                                    ArrayList<Banner> list = Banner.parseJSONArrray(data);
                                    mtuijianSpecial.removeAll(mtuijianSpecial);
                                    mtuijianSpecial.addAll(list);
                                    Log.i("mtuijianSpecial1=", mtuijianSpecial.size() + "");
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            mPullRefreshListView.onRefreshComplete();
                                            myDialog.dialogDismiss();
                                        }
                                    }, 100);
                                } else {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } else {
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(MHomeTab_Activty6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);

                            }
                        } catch (NetRequestException e) {
                            e.getError().print(MHomeTab_Activty6.this);
                        }

                    } else {
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("推荐行业", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(MHomeTab_Activty6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public void getFXlikeList() {//首页精选列表
        // Fetches the first page of shop cards (offset 0) for the current city, sending the
        // coordinates saved by onLocationChanged. A code 0 reply with data is cached and copied
        // into likeList in place, and 100ms later the adapter is re-pointed at likeList and
        // notified, which also rebuilds both headers with whatever the other fetches stored. Most
        // paths end the refresh indicator, so pull-to-refresh relies on this call to finish.
        Log.i("getFXlikeList", "getFXlikeList");
        if (NetUtil.hasNetwork(mContext)) {

            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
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

            if (!spUtil.getSearch_city().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            // 推荐接口
            http.send(HttpMethod.GET, HttpConstant.HOST_SELL_LIKE + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid + "&offset=0" + "&longitude=" + spUtil.getLongitude() + "&latitude=" + spUtil.getLatitude(), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result.length() > 0) {
                        Log.i("猜你喜欢", responseInfo.result);
                        try {
                            if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                                CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                return;
                            }

                            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                            String data = jsonObj.getString("data");
                            if (jsonObj.getString("code").equals("0")) {
                                if (!data.equals("")) {
                                    mDBUtil.Up_Homelikebuss(data, mcaheBaseData.getId());
                                    ArrayList<Bussiness> list01 = Bussiness.cainixihuanList(data);
                                    likeList.removeAll(likeList);
                                    likeList.addAll(list01);

                                    // Runs 100ms later on the main thread; by then likeList
                                    // already holds the new shops.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (list01 != null) {
                                                myLikeAdapter.setListData(likeList);
                                                myLikeAdapter.notifyDataSetChanged();
                                            }
                                            mPullRefreshListView.onRefreshComplete();
                                            myDialog.dialogDismiss();
                                        }
                                    }, 100);
                                } else {
                                    myDialog.dialogDismiss();
                                    mPullRefreshListView.onRefreshComplete();
                                    CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } else {
                                myDialog.dialogDismiss();
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(MHomeTab_Activty6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (NetRequestException e1) {
                            mPullRefreshListView.onRefreshComplete();
                            e1.getError().print(MHomeTab_Activty6.this);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mPullRefreshListView.onRefreshComplete();
                    Log.e("猜你喜欢===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(MHomeTab_Activty6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

                }
            });
        } else {

            // Offline: the refresh and dialog are ended right away, since no callback will run.
            mPullRefreshListView.onRefreshComplete();
            myDialog.dialogDismiss();
            CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
        }
    }

    public void getRecombit_FromServer() {// 查询所有专题推荐接口
        // Fetches the topic sections for the current city into mallSpecial in place and caches the
        // raw JSON. The loading dialog closes as soon as any reply arrives. A non-zero code
        // changes nothing and shows nothing; the sections appear on the next rebuild of header row
        // 1, such as after getFXlikeList notifies the adapter.
        Log.i("getRecombit_FromServer", "getRecombit_FromServer");
        if (NetUtil.hasNetwork(mContext)) {
            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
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

            http.send(HttpMethod.GET, HttpConstant.SET_SPEC_PAGES + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid, params, new RequestCallBack<String>() {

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
                        Log.i("首页专题全部", responseInfo.result);
                        try {
                            if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                                CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                return;
                            }
                            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getString("code").equals("0")) {
                                String data = jsonObj.getString("data");
                                if (!data.equals("")) {
                                    mDBUtil.Up_Homespecial2(data, mcaheBaseData.getId());
                                    ArrayList<Special> speciallist = Special.parseJSONArrray(data);
                                    mallSpecial.removeAll(mallSpecial);
                                    mallSpecial.addAll(speciallist);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {

                                        }
                                    }, 100);
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (NetRequestException e) {
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(MHomeTab_Activty6.this);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    mPullRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                    myDialog.dialogDismiss();
                    CustomToast.ImageToast(MHomeTab_Activty6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });

        }
    }

    public void getBanner_FromServer() {// 首页banner接口
        // Fetches home banners (place=home) for the current city, replacing bannerlist in place
        // and caching the JSON. setBanner picks up the new entries the next time row 0 is bound;
        // the running autoplay loop continues, since only the gallery's adapter and selection are
        // reset.
        Log.i("getBanner_FromServer", "getBanner_FromServer");
        if (NetUtil.hasNetwork(mContext)) {

            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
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

            http.send(HttpMethod.GET, HttpConstant.HOST_HOME_BANNER + HttpConstant.getPhoneInfo(mContext) + "&place=home" + "&city_id=" + cityid, params, new RequestCallBack<String>() {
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
                        Log.i("首页banner", responseInfo.result);
                        try {
                            if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                                CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                return;
                            }
                            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                            if (jsonObj.getString("code").equals("0")) {
                                String data = jsonObj.getString("data");
                                if (!data.equals("")) {
                                    ArrayList<Banner> list = Banner.parseJSONArrray(data);
                                    mDBUtil.Up_HomeBanner(data, mcaheBaseData.getId());

                                    bannerlist.removeAll(bannerlist);
                                    bannerlist.addAll(list);

                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                        }
                                    }, 500);
                                } else {
                                    mPullRefreshListView.onRefreshComplete();
                                    CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (NetRequestException e) {
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(MHomeTab_Activty6.this);
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 100);

                    CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                    myDialog.dialogDismiss();
                }
            });

        }
    }

    public void getAreaCityBizarea() {
        // Caches the business areas of the current city into the database row; nothing on this
        // screen is redrawn, and non-JSON replies and failures produce at most a log line.
        Log.i("getAreaCityBizarea", "getAreaCityBizarea");
        if (NetUtil.hasNetwork(this)) {
            X_API_KEY = spUtil.getOneyKey();

            RequestParams params = new RequestParams();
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
            // A local cityid shadows the field, and here the chosen id itself decides, rather than
            // the chosen name as in the other fetches.
            String cityid = "";
            if (!spUtil.getSearch_cityid().equals("")) {
                cityid = spUtil.getSearch_cityid();
            } else {
                cityid = spUtil.getLocalCityId();
            }
            http.send(HttpMethod.GET, HttpConstant.HOST_AREA_CITY_BIZAREA + HttpConstant.getPhoneInfo(this) + "&city_id=" + cityid, params, new RequestCallBack<String>() {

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

                        if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                            return;
                        }

                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                        String data = jsonObj.getString("data");
                        if (jsonObj.getString("code").equals("0")) {
                            if (!data.equals("")) {
                                mDBUtil.Up_Bizareas(data, mcaheBaseData.getId());
                            }
                        }
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("s商圈===", error.getExceptionCode() + "");
                }
            });
        }
    }

    public void getSearchKey_FromServer() {// 首页搜索框接口，默认搜索关键字,类型
        // Fetches the search placeholder for the current city. The data field is a JSON object
        // whose word value becomes searchkeyword and the pinned box text; header row 1's box takes
        // it on its next bind.
        Log.i("getSearchKey_FromServer", "getSearchKey_FromServer");
        if (NetUtil.hasNetwork(mContext)) {

            X_API_KEY = spUtil.getOneyKey();
            RequestParams params = new RequestParams();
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

            http.send(HttpMethod.GET, HttpConstant.SET_SEARCH_PLACEHOLDER + HttpConstant.getPhoneInfo(mContext) + "&city_id=" + cityid, params, new RequestCallBack<String>() {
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
                        Log.i("搜索框占位关键词", responseInfo.result);
                        if (!responseInfo.result.toString().substring(0, 1).equals("{")) {
                            CustomToast.ImageToast(MHomeTab_Activty6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                        if (jsonObj.getString("code").equals("0")) {
                            String data = jsonObj.getString("data");
                            if (!data.equals("")) {
                                mDBUtil.Up_Searchkey(data, mcaheBaseData.getId());
                                searchkeyword = JSONObject.parseObject(data).getString("word");
                                if (!searchkeyword.equals(""))
                                    iv_search.setText(searchkeyword);
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                    }
                                }, 500);
                            }
                        }
                    } else {
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    Log.e(msg, msg);
                    CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                    myDialog.dialogDismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16 is the chooser request started from the location handling. With still no city at all
        // the chooser is reopened, so it keeps coming back until a city is stored; otherwise every
        // section except the horizontal strip reloads.
        if (requestCode == 16) {
            try {
                if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
                    Toast.makeText(MHomeTab_Activty6.this, "请重新定位，或者选择您所在城市", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MHomeTab_Activty6.this, ChoiceCity_Activity.class);
                    AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                    startActivityForResult(intent, 16);
                } else {
                    myDialog.dialogShow();
                    getAreaCityBizarea();
                    getBanner_FromServer();
                    getRecombit_FromServer();
                    getSearchKey_FromServer();
                    getFXlikeList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks whether to switch to the located city. Switching clears the chosen city, so every fetch
     * falls back to the located id, and then reloads all sections; cancelling keeps the chosen
     * city.
     */
    private void showNoticeDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("切换", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                spUtil.setSearch_city("");
                spUtil.setSearch_cityid("");
                myDialog.dialogShow();
                getBanner_FromServer();
                getTuijianSpecial();
                getRecombit_FromServer();
                getSearchKey_FromServer();
                getAreaCityBizarea();
                getFXlikeList();

            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * EventBus delivers onEventAsync on a background thread, so the work is posted to handler to
     * start the fetches from the main thread. isChange 1 reloads every section, 2 only the shop
     * list, and other values do nothing.
     */
    public void onEventAsync(TabHomeEvent event) {
        Log.d("jdoe", "OnEvent收到了消息：TabHomeEvent" + event.getIsChange());
        final int isChange = event.getIsChange();
        handler.post(new Runnable() {
            public void run() {
                if (isChange == 1) {
                    getBanner_FromServer();
                    getTuijianSpecial();
                    getRecombit_FromServer();
                    getSearchKey_FromServer();
                    getAreaCityBizarea();
                    getFXlikeList();
                } else if (isChange == 2) {
                    getFXlikeList();
                }
            }
        });


    }

    @Override
    public void onResume() {
        Picasso.with(context).resumeTag("HomeTab");
        // Reload only when the login state differs from the islogin snapshot, e.g. after logging
        // in from a card's favorite button; the snapshot is updated first so this happens once per
        // change.
        if ((islogin == 0 && !spUtil.getPhone().equals("")) || (islogin == 1 && spUtil.getPhone().equals(""))) {
            if (spUtil.getPhone().equals(""))
                islogin = 0;
            else
                islogin = 1;

            myDialog.dialogShow();
            getBanner_FromServer();
            getRecombit_FromServer();
            getSearchKey_FromServer();
            getFXlikeList();
        }
        super.onResume();

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        Picasso.with(context).pauseTag("HomeTab");
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this tab; it hands shutdown to the application object.
        mApplication.shutDown(MHomeTab_Activty6.this);
    }

    @Override
    protected void onDestroy() {
        // Pending image loads are cancelled, events and location stopped, and the autoplay
        // runnable removed so nothing touches these views after destruction; the image loader
        // caches are cleared last.
        Picasso.with(context).cancelTag("HomeTab");
        EventBus.getDefault().unregister(this);
        locationClient.stopLocation();
        locationClient.onDestroy();
        slideHandler.removeCallbacksAndMessages(null);
        myDialog.dialogDismiss();
        super.onDestroy();
        mImageLoader.clearMemoryCache();
        mImageLoader.clearDiscCache();
    }

    /*
     * 开通会员通用购买键盘点击事件
     */
    private int starttime = 0;
    /**
     * Booking fields of the shop whose booking button opened the membership prompt; set in getView
     * just before yuding_view is shown and read by itemsOnClick.
     */
    private int endtime = 0;
    private String toshop_id = "";
    private int resfull = 0;
    /**
     * Handles the membership prompt buttons: btn_jixu continues with the same time and full checks
     * as a direct booking using the saved fields, and btn_kaitong opens the membership page. Both
     * dismiss the prompt first; other ids are ignored.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_jixu:
                    yuding_view.dismiss();
                    if (DataUtils.compareTime(starttime, endtime) == 1) {
                        if (resfull == 1) {
                            CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
                        } else {
                            Intent intent = new Intent(MHomeTab_Activty6.this, MAdd_Orde_Activity6.class);
                            intent.putExtra("shop_id", toshop_id);
                            startActivity(intent);
                            AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
                        }
                    } else
                        CustomToast.ImageToast(MHomeTab_Activty6.this, "该商家" + DataUtils.secToTime(starttime, endtime) + "\t开始预订", Toast.LENGTH_SHORT);
                    break;
                case R.id.btn_kaitong:
                    yuding_view.dismiss();
                    startActivity(new Intent(MHomeTab_Activty6.this, Membership_Activity.class));
                    break;
                default:
                    break;
            }
        }
    };

}
