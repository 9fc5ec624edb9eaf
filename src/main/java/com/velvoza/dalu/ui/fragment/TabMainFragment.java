/*
 * Hosts the home tab: a feed list with pull-to-refresh, a top bar that fades in and widens its
 * search box as the user scrolls, and buttons that open scanning, city change, search and quick
 * ordering. Three HTTP listeners are built first in initListeners, and only then are the first
 * requests sent for the saved city: the home feed, the start-page advert and, unless a saved
 * first-launch flag is still true, a popup banner. City and location events from EventBus
 * re-request the feed for currentCityId. The EventBus registration and view bindings made in
 * onCreateView are undone in onDestroyView.
 */
package com.velvoza.dalu.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.DialogBanner;
import com.velvoza.dalu.bean.MainTabData;
import com.velvoza.dalu.bean.StartAdData;
import com.velvoza.dalu.event.CityChangeEvent;
import com.velvoza.dalu.event.LocationChangeEvent;
import com.velvoza.dalu.imageloader.frescohelper.FrescoHelper;
import com.velvoza.dalu.imageloader.frescoview.FrescoImageView;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.ChangeCityActivity;
import com.velvoza.dalu.ui.activity.SearchActivity;
import com.velvoza.dalu.ui.adapter.MainTabAdapter;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.MyLinearLayoutManager;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.ScreenUtils;
import com.velvoza.dalu.view.BannerDialog;
import com.velvoza.dalu.view.FeedRootRecyclerView;
import com.velvoza.dalu.view.GuideView;
import com.velvoza.dalu.view.OrderDialog;
import com.velvoza.dalu.view.RefreshLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class TabMainFragment extends BaseFragment {

    /**
     * Bound by TabMainFragment_ViewBinding, so these fields are non-null only between onCreateView
     * and onDestroyView.
     */
    @BindView(R.id.tab_main_location)
    TextView tabMainLocation;
    @BindView(R.id.tab_main_scan)
    TextView tabMainScan;
    @BindView(R.id.recycler_view)
    FeedRootRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_main_bar)
    LinearLayout llMainBar;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_phone_order)
    TextView tvPhoneOrder;

    public Unbinder unbinder;

    private MainTabAdapter adapter;
    private MyLinearLayoutManager layoutManager;

    private HttpOnNextListener listener;
    private HttpOnNextListener adlistener;
    private HttpOnNextListener dialogBannerListener;

    /**
     * Scroll offset reported by the layout manager, read only while one of the first three items
     * is visible.
     */
    private int mDistanceY;
    /**
     * Tracks whether the bar is in its scrolled state, so expand and reduce run once per crossing
     * and not on every scroll event.
     */
    private boolean isExpand = false;
    /**
     * Held in fields because each guide's click callback refers to them; guideView's callback uses
     * guideView1, which is built after it but only read when the first guide is clicked.
     */
    private GuideView guideView;
    private GuideView guideView1;

    private AutoTransition mSet;
    private Map<String, String> getParams = new HashMap<>();
    private City defualtCity = null;
    /**
     * Zero means no city has been chosen yet; refresh and location events skip their request in
     * that case.
     */
    private int currentCityId = 0;
    /**
     * Each request map is reused, so every call overwrites the same keys instead of adding new
     * ones.
     */
    private Map<String, String> adParams = new HashMap<>();
    private Map<String, String> dialogParams = new HashMap<>();

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initListeners();

        return view;
    }

    @Override
    public void initViews() {
        // May be null when no city has been saved; initListeners then sends no first requests.
        defualtCity = SPUtils.getSelectCity(getActivity());
        LayoutInflater.from(getActivity());
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Places the refresh spinner 105dp down so it shows below the top bar.
        refreshLayout.setProgressViewEndTarget(false, DensityUtils.dip2px(getActivity(), 105));
        layoutManager = new MyLinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the list's recycled view pool, so nested lists it creates can share
        // views with the outer list.
        adapter = new MainTabAdapter(recyclerView.getRecycledViewPool());
        recyclerView.setAdapter(adapter);
        //如果应用第一次启动，就让引导界面出现
        setGuideView();
    }

    @Override
    public void initListeners() {
        // Fresh data and cached JSON both go through initData, and both stop the spinner so a
        // pull-to-refresh ends whichever arrives.
        listener = new HttpOnNextListener<MainTabData>() {
            @Override
            public void onNext(MainTabData mainTabData) {
                initData(mainTabData);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCacheNext(String cacheString) {
                super.onCacheNext(cacheString);
                // The cached string is the full response; only its "data" object is turned into a
                // MainTabData.
                initData(JSON.parseObject(cacheString).getObject("data", MainTabData.class));
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };
        adlistener = new HttpOnNextListener<StartAdData>() {
            @Override
            public void onNext(StartAdData o) {
                // The advert is saved whether or not it has an image; only a non-empty image URL
                // is loaded, into a new 720x1080 view that is not added to any layout.
                SPUtils.setAdvert(getActivity(), o);
                if (!TextUtils.isEmpty(o.getImage())) {
                    FrescoHelper.loadFrescoImage(new FrescoImageView(getActivity()), o.getImage(), 0, false, new Point(720, 1080));
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };
        dialogBannerListener = new HttpOnNextListener<DialogBanner>() {
            @Override
            public void onNext(DialogBanner o) {
                // Type 1 shows a BannerDialog, type 2 an OrderDialog; any other type shows
                // nothing.
                switch (o.getType()) {
                    case 1:
                        new BannerDialog(getActivity(), o).show();
                        break;
                    case 2:
                        new OrderDialog(getActivity(), o).show();
                        break;
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no city the spinner is stopped at once, since the feed request needs a city
                // id.
                if (currentCityId == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                getData(currentCityId, false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Color and size changes happen only near the top; once the first visible item is
                // at position 3 or later, the bar keeps its last state.
                if (layoutManager.findFirstVisibleItemPosition() < 3) {
                    mDistanceY = layoutManager.getScrollY();
                    // The bar is fully colored once the scroll reaches the header's height (screen
                    // width divided by 1.59) minus the bar's bottom edge; for a 1080px-wide screen
                    // and a bar ending at 150px that is 679 - 150 = 529px.
                    int fadeDistance = (int) (ScreenUtils.getScreenWidth(getActivity()) / 1.59f) - llMainBar.getBottom();
                    if (mDistanceY >= fadeDistance) {
                        if (!isExpand) {
                            expand();
                            tabMainLocation.setTextColor(ActivityCompat.getColor(getActivity(), R.color.text_black));
                            tabMainLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.drop_down, 0);
                            tabMainScan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_scan, 0);
                            isExpand = true;
                        }
                    }
                    // The bar returns to its white, narrow state only when the list is scrolled
                    // all the way back to the top, not on crossing the fade distance again.
                    if (mDistanceY <= 0) {
                        if (isExpand) {
                            reduce();
                            tabMainLocation.setTextColor(ActivityCompat.getColor(getActivity(), R.color.white));
                            tabMainLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.drop_down_white, 0);
                            tabMainScan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_scan_white, 0);
                            isExpand = false;
                        }
                    }

                    if (mDistanceY <= fadeDistance) {
                        // Alpha grows linearly with scroll: with a fade distance of 529 and a
                        // scroll of 264, alpha is 264 / 529 * 255, about 127, so half opaque.
                        float alpha = (float) mDistanceY / fadeDistance * 255;
                        llMainBar.setBackgroundColor(Color.argb((int) alpha, 255, 178, 0));
                    } else {
                        llMainBar.setBackgroundResource(R.color.colorPrimary);
                    }
                }
            }
        });
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // opens one screen.
        RxView.clicks(tabMainScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivity(intent, options);
                    }
                });
        RxView.clicks(tabMainLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
                        startActivity(intent, options);
                    }
                });
        RxView.clicks(flSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent, options);
                    }
                });
        RxView.clicks(tvPhoneOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        OrderUtils.showFastOrderDialog(getActivity());
                    }
                });
        // Runs last so that the listeners used by the requests below are already assigned.
        if (defualtCity != null) {
            currentCityId = defualtCity.getArea_id();
            tabMainLocation.setText(defualtCity.getArea_name());
            getData(currentCityId, true);
            getAdData(currentCityId);
            // Reads a different first-launch key from FIRST_MAIN; the popup banner is requested
            // only once this key has been set to false.
            boolean is_First = (boolean) SPUtils.get(getActivity(), SPUtils.IS_FIRST, true);
            if (!is_First) {
                getDialogBanner(currentCityId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityChangeEvent event) {
        // The new city is read back from saved settings instead of from the event; nothing happens
        // if its id equals the current one.
        City city = SPUtils.getSelectCity(getActivity());
        if (city.getArea_id() != currentCityId) {
            currentCityId = city.getArea_id();
            tabMainLocation.setText(city.getArea_name());
            getAdData(currentCityId);
            // Posting queues the spinner and the feed request on the refresh view's message queue
            // instead of running them inside the event callback.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getData(currentCityId, false);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangeEvent event) {
        // Without a city there is nothing to reload for the new location.
        if (currentCityId == 0)
            return;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData(currentCityId, false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Hands the adapter its onDetachedFromRecyclerView, where it leaves EventBus.
        recyclerView.setAdapter(null);
        // Nulls the bound view fields, so no callback may touch them after this point.
        unbinder.unbind();
    }

    /**
     * 设置引导界面
     */
    private void setGuideView() {
        // The flag defaults to true and is written false before the guides are built, so the
        // guides show at most once per install.
        boolean is_First = (boolean) SPUtils.get(getActivity(), SPUtils.FIRST_MAIN, true);
        if (is_First) {
            SPUtils.put(getActivity(), SPUtils.FIRST_MAIN, false);

            // Both images share one params object; each guide positions its own view relative to
            // tvPhoneOrder.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.mipmap.tips1);
            iv.setLayoutParams(params);

            ImageView iv1 = new ImageView(getActivity());
            iv1.setImageResource(R.mipmap.tips2);
            iv1.setLayoutParams(params);


            guideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(tvPhoneOrder)
                    .setCustomGuideView(iv)
                    .setDirction(GuideView.Direction.TOP)
                    .setOffset(0, -DensityUtils.dip2px(getActivity(), 16))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView.hide();
                            guideView1.show();
                        }
                    })
                    .build();

            // The second guide targets the same view with the opposite 16dp offset and is shown
            // only from the first guide's click.
            guideView1 = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(tvPhoneOrder)
                    .setCustomGuideView(iv1)
                    .setDirction(GuideView.Direction.TOP)
                    .setOffset(0, DensityUtils.dip2px(getActivity(), 16))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView1.hide();
                        }
                    })
                    .build();
            guideView.show();
        }

    }

    /**
     * The width change is set before the transition starts; it applies on the next layout pass, so
     * the 300ms transition still animates the box growing to full width.
     */
    private void expand() {
        tvSearch.setText("搜索你想要的内容");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flSearch.setLayoutParams(params);
        beginDelayedTransition(flSearch);
    }

    private void reduce() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        flSearch.setLayoutParams(params);
        beginDelayedTransition(flSearch);
        tvSearch.setText("搜索");
    }

    /**
     * A new AutoTransition is made on every call, so mSet holds only the most recent one.
     */
    void beginDelayedTransition(ViewGroup view) {
        mSet = new AutoTransition();
        mSet.setDuration(300);
        TransitionManager.beginDelayedTransition(view, mSet);
    }

    /**
     * Sends the city plus the current longitude and latitude from the application object; is_cache
     * is true only for the first load from initListeners.
     */
    public void getData(int city_id, boolean is_cache) {
        getParams.put("city_id", city_id + "");
        getParams.put("longitude", MyApplication.getInstance().getLongitude() + "");
        getParams.put("latitude", MyApplication.getInstance().getLatitude() + "");

        // The host activity must be an RxAppCompatActivity, or this cast fails.
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), listener, getParams, "v3/page/home", is_cache, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void getAdData(int city_id) {
        adParams.put("city_id", city_id + "");
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), adlistener, adParams, "v2/set/advert/start_page", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Its result goes to dialogBannerListener, which may open a dialog right away.
     */
    public void getDialogBanner(int city_id) {
        dialogParams.put("city_id", city_id + "");
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), dialogBannerListener, dialogParams, "v3/activity/banner", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void initData(MainTabData data) {
        adapter.setData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same "tabMain" name, so the pair
        // covers the time the tab is in the foreground.
        MobclickAgent.onPageStart("tabMain");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tabMain");
    }
}
