/*
 * Lets the user pick a service city, either from a server-fetched list shown in a RecyclerView or
 * from the device's current city found by a single AMap location request. Location runs alongside
 * the list request: the location callback writes the city name into the list's header view and
 * then asks the server for a matching city record, and each outcome moves the flag field to a new
 * state. Tapping the header or pressing back reads flag to retry location, show a notice, or save
 * the located city through SPUtils and post a CityChangeEvent before finishing. The location
 * client is created and started in onCreate and torn down in onDestroy.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Cities;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.CityClass;
import com.velvoza.dalu.bean.LocationCity;
import com.velvoza.dalu.event.CityChangeEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.CityAdapter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ChangeCityActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private CityAdapter adapter;
    /**
     * Backing list for CityAdapter; initData clears and refills this same instance and passes it
     * back through setNewData.
     */
    private List<CityClass> datas = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private HttpOnNextListener listener;
    private HttpOnNextListener idListener;
    private View headView;
    private TextView tvLocation;
    private ProgressBar bar;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Reused across getCityId calls; each call overwrites its single city_name key, so the map
     * never grows.
     */
    private Map<String, String> params = new HashMap<>();
    // -1 定位中，0 定位失败，1 已定位但城市未开通，2 定位城市可选
    private int flag = -1;
    /**
     * Server record for the located city, set only when the lookup succeeds (flag 2); it is what
     * the header tap and the back key save as the selected city.
     */
    private City locationCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startLocation shows the header's progress bar, so the header view must already be
        // inflated by the time these two calls run.
        initLocation();
        startLocation();
    }


    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_change_city);
    }

    @Override
    public void initViews() {
        // Inflated without a parent and added to the adapter below as its header, so the located
        // city sits above the city list as the first row.
        headView = LayoutInflater.from(this).inflate(R.layout.view_chage_city_loaction, null);
        tvLocation = ButterKnife.findById(headView,R.id.tv_location);
        bar = ButterKnife.findById(headView, R.id.location_progress);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CityAdapter(this, R.layout.item_city_list, datas);
        adapter.addHeaderView(headView);
        // The whole city list arrives in one request, so paging is turned off.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllCity();
            }
        });
        // Both outcomes stop the refresh spinner, so a failed load can be retried simply by
        // pulling again.
        listener = new HttpOnNextListener<Cities>() {
            @Override
            public void onNext(Cities o) {
                refreshLayout.setRefreshing(false);
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
                Toasty.error(ChangeCityActivity.this, e.getMessage()).show();
            }
        };
        // Reply to the lookup started by the location callback. Flag is already 1 when the request
        // goes out, so it only becomes 2 if the server returns a city; on error it stays 1 and
        // taps on the header are disabled.
        idListener = new HttpOnNextListener<LocationCity>() {
            @Override
            public void onNext(LocationCity o) {
                flag = 2;
                locationCity = o.getCity();
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                flag = 1;
                tvLocation.setClickable(false);
                tvLocation.setText("您当前所在的城市正在开发中，敬请期待");
            }
        };
        // Posting defers this until the view has been laid out, where setRefreshing(true) reliably
        // shows the spinner; the first list load starts at the same moment.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getAllCity();
            }
        });
        // throttleFirst drops repeat taps within one second, so a double tap cannot start two
        // locations or post two change events. While flag is -1 (still locating) no case matches
        // and a tap does nothing.
        RxView.clicks(tvLocation).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                switch (flag) {
                    case 0:
                        startLocation();
                        break;
                    case 1:
                        Toasty.info(ChangeCityActivity.this, "您当前所在的城市正在开发中，敬请期待").show();
                        break;
                    case 2:
                        // The located city is saved before the event is posted, so subscribers
                        // reading SPUtils already see the new city.
                        SPUtils.setSelectCity(ChangeCityActivity.this, locationCity);
                        EventBus.getDefault().post(new CityChangeEvent());
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.titleRes(toolbar).call(R.string.change_city);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onBackPressed();
            }
        });
    }


    /**
     * Fetches the full city list; the reply goes to listener.
     */
    public void getAllCity() {
        RequestApi api = new RequestApi(this, listener, "v2/area/city?catformat=dict", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Looks up the located city by its name; the reply goes to idListener.
     */
    public void getCityId(String city_name) {
        params.put("city_name", city_name);
        RequestApi api = new RequestApi(this, idListener, params, "v2/area/location_city", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void initData(Cities cities) {
        datas.clear();
        datas.addAll(cities.getCities());
        adapter.setNewData(datas);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the exits from the header tap and the back key, so
        // each exit plays the same slide-out animation.
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //实例化定位服务
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数和回调监听
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Called for each location result. The progress bar is hidden first whatever the outcome. On
     * success the coordinates go to MyApplication, the city name is shown and flag becomes 1
     * before the server lookup, so a tap before the reply shows the not-yet-available notice. A
     * null location changes nothing, leaving flag at its previous value.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            bar.setVisibility(View.GONE);
            if (location != null) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    MyApplication.getInstance().setLatitude(location.getLatitude());
                    MyApplication.getInstance().setLongitude(location.getLongitude());
                    tvLocation.setText(location.getCity());
                    flag = 1;
                    getCityId(location.getCity());
                } else {
                    //定位失败
                    tvLocation.setText("定位失败，请重试");
                    flag = 0;
                }

            }
        }
    };

    /**
     * setNeedAddress is what fills location.getCity(), which the listener both shows and sends to
     * the server, so removing it would break the lookup.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时30秒
        mOption.setInterval(300000);//定位间隔5分钟
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(true); //等待wifi刷新
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Hidden again at the top of the location callback, so it is visible exactly while a
        // request is pending.
        bar.setVisibility(View.VISIBLE);
        //重新设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check together with clearing both fields lets this run more than once without
        // touching a destroyed client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must come before destroyLocation, because stopLocation uses locationClient without a
        // null check and destroyLocation sets it to null.
        stopLocation();
        destroyLocation();
    }

    @Override
    public void onBackPressed() {
        // With a city already saved, back simply leaves. With none saved, it accepts the located
        // city only once the lookup has succeeded (flag 2); otherwise it shows a prompt and stays,
        // so the screen cannot be left without a city.
        if (SPUtils.getSelectCity(this) == null){
            if (flag == 2){
                SPUtils.setSelectCity(this,locationCity);
                EventBus.getDefault().post(new CityChangeEvent());
                finish();
            }else {
                Toasty.error(this, "请选择城市").show();
            }
        }else {
            finish();
        }
    }
}
