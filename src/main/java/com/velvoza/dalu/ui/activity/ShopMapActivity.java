/*
 * Shows a shop's position on a 2D AMap map, finds the user once and marks that spot, and can pass
 * a route from the user to the shop to an installed map app. onCreate reads the shop's coordinates
 * and name from the intent, builds the map and both markers, and registers the activity as the
 * map's LocationSource. The map then calls activate, which creates the location client and asks
 * for one high-accuracy fix. onLocationChanged passes a successful fix to the map's location
 * layer, stores it in the MyApplication singleton and moves the user marker. openRouteInMapApp
 * later reads those stored coordinates as the route start.
 */
package com.velvoza.dalu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.view.Toasty;

import java.net.URISyntaxException;

import rx.functions.Action1;

public class ShopMapActivity extends Activity implements LocationSource, AMapLocationListener {
    private MapView mMapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    public AMapLocationClient mapLocationClient;
    public AMapLocationClientOption mapLocationClientOption;
    private Marker geoMarker;
    private Marker regeoMarker;
    private Toolbar toolbar;
    private TextView textView;
    LatLng latLonPoint;// 纬度，经度
    /**
     * Shop coordinates from the launching intent, kept as the marker position and the route
     * destination.
     */
    private Double lat, lnt;
    private String shop_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra falls back to 0, so with no coordinates the shop is placed at LatLng(0,
        // 0).
        lat = getIntent().getDoubleExtra("latitude", 0);
        lnt = getIntent().getDoubleExtra("longitude", 0);
        shop_name = getIntent().getStringExtra("shop_name");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mMapView = (MapView) findViewById(R.id.mapView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textView = (TextView) findViewById(R.id.tv_other);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.shop_location);
        RxToolbar.navigationClicks(toolbar)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRouteInMapApp();
            }
        });
        // Passing savedInstanceState lets the map restore what onSaveInstanceState wrote into the
        // same bundle.
        mMapView.onCreate(savedInstanceState);//显示地图
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Red, draggable marker for the shop, with the shop name as snippet; its position is set
        // only at the end of onCreate.
        regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .snippet(shop_name)
                .draggable(true)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        // Marker for the user, placed only when a successful fix reaches onLocationChanged.
        geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .snippet("我的位置")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_notice)));
        latLonPoint = new LatLng(lat, lnt);
        // The source is registered before setMyLocationEnabled(true), because enabling the layer
        // is what makes the map call activate on this object.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLonPoint, 100));
        regeoMarker.setPosition(latLonPoint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists here only if activate created it and deactivate has not since
        // released it and set it to null.
        mMapView.onDestroy();
        if (mapLocationClient != null) {
            mapLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
    }

    /**
     * Tries the AMap app first, then the second map package, and otherwise shows an error toast.
     * The start point is whatever MyApplication last stored, normally the fix saved in
     * onLocationChanged. The destination is the shop's lat/lnt. The shop name is URI-encoded so
     * characters like '&' cannot split the query, e.g. "A&B" becomes "A%26B".
     */
    private void openRouteInMapApp() {
        boolean installAutonavi = isInstallByRead("com.autonavi.minimap");
        Intent intent = null;
        if (installAutonavi == true) {
            try {
                // The doubles are joined through their string form, e.g. a latitude of 31.82
                // appears as "slat=31.82".
                intent = Intent.parseUri("androidamap://route?sourceApplication=amap" +
                        "&slat=" + MyApplication.getInstance().getLatitude() + "&slon=" + MyApplication.getInstance().getLongitude() + "&sname=我的位置" +
                        "&dlat=" + lat + "&dlon=" + lnt + "&dname=" + Uri.encode(shop_name) +
                        "&dev=1&m=2&t=2", Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else if (isInstallByRead("com.baidu.BaiduMap")) {
            // The "#Intent;...;package=...;end" fragment lets parseUri with URI_INTENT_SCHEME
            // build an intent aimed at that package with the bdapp scheme.
            String address = "intent://map/direction?" +
                    "origin=latlng:" + MyApplication.getInstance().getLatitude() + "," + MyApplication.getInstance().getLongitude() + "|name:我的位置" + "&destination=latlng:" + lat + "," + lnt + "|name:" + Uri.encode(shop_name) +
                    "&mode=driving&coord_type=gcj02" +
                    "&region=合肥" +
                    "&src=yourCompanyName|yourAppName" +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            try {
                intent = Intent.parseUri(address, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else {
            Toasty.error(ShopMapActivity.this, "没有检测到其他地图").show();
        }
    }

    /**
     * Detects an app by asking the package manager for its package info.
     */
    private boolean isInstallByRead(String packageName) {
        // Flag 0 asks for no extra package details; only whether the lookup throws matters.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed on to the map view to match the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that onCreate passes back to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 定位结果回调函数
     * */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null results are ignored. On a failed fix, a toast is shown and the code and info are
        // logged, while the stored coordinates and the user marker stay as they were.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // mListener is the listener the map passed to activate. The fix is stored in the
                // application singleton after this, so the next route request starts from it.
                mListener.onLocationChanged(aMapLocation);// 显示系统的定位层
                MyApplication.getInstance().setLatitude(aMapLocation.getLatitude());
                MyApplication.getInstance().setLongitude(aMapLocation.getLongitude());
                geoMarker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            } else {
                Toasty.error(this, "定位失败").show();
                Log.i("erro info：", aMapLocation.getErrorCode() + "---" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public Resources getResources() {
        // Returns the base context's Resources directly, rather than using the activity's own
        // getResources path.
        return getBaseContext().getResources();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map's listener is always replaced, but the client is built only when none exists. A
        // second activate while a client is alive does not start a new request.
        // setOnceLocation(true) means each startLocation yields one result.
        mListener = onLocationChangedListener;
        if (mapLocationClient == null) {
            mapLocationClient = new AMapLocationClient(getApplicationContext());//声明定位客户端
            mapLocationClientOption = new AMapLocationClientOption();
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置为高精度定位模式
            mapLocationClientOption.setNeedAddress(true);
            mapLocationClientOption.setOnceLocation(true);//获取一次定位结果
            mapLocationClientOption.setWifiActiveScan(true);
            mapLocationClientOption.setMockEnable(false);
            mapLocationClient.setLocationOption(mapLocationClientOption);//设置定位参数
            mapLocationClient.setLocationListener(this);
            mapLocationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared and the client is stopped, destroyed and set to null. The next
        // activate then builds a fresh one, and onDestroy skips it.
        mListener = null;
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
        }
        mapLocationClient = null;
    }

    @Override
    public void finish() {
        // The exit animation runs after finish, including when the toolbar's back arrow calls
        // finish.
        super.finish();
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_left);
    }
}
