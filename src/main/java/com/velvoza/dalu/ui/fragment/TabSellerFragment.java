/*
 * Shows the shop-listing tab: a grid of top categories, a paged shop list, and a four-tab
 * drop-down filter menu inside a collapsible app bar. Filter controllers write their choices into
 * the string fields, reset page to 1 and call getShops, which copies every filter field into
 * shopParams and sends a paged request. Each response passes a per-request guard before reaching
 * shopListener, which calls initShops and then advances page. The selected city id in
 * currentCityId gates refresh and load-more, and EventBus city or location events reset paging and
 * reload both lists; onCreateView must bind views, then run initViews before initListeners,
 * because the listeners use the adapters and controllers that initViews builds.
 */
package com.velvoza.dalu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.bean.Categories;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.bean.City;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.event.CityChangeEvent;
import com.velvoza.dalu.event.LocationChangeEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.activity.ChangeCityActivity;
import com.velvoza.dalu.ui.activity.SearchActivity;
import com.velvoza.dalu.ui.adapter.GridCategoriesAdapter;
import com.velvoza.dalu.ui.adapter.ShopListAdapter;
import com.velvoza.dalu.utils.AppUtil;
import com.velvoza.dalu.utils.DensityUtils;
import com.velvoza.dalu.utils.MyLinearLayoutManager;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.filtercontroller.BizareaFilterController;
import com.velvoza.dalu.utils.filtercontroller.CateFilterController;
import com.velvoza.dalu.utils.filtercontroller.DemandFilterController;
import com.velvoza.dalu.utils.filtercontroller.SortFilterController;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.GuideView;
import com.velvoza.dalu.view.RefreshLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * All paging and filter state lives in instance fields that are read when a request is sent, not
 * when a filter is picked.
 */
public class TabSellerFragment extends BaseFragment {


    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * below are usable only between those two calls.
     */
    private Unbinder unbinder;
    @BindView(R.id.tab_main_scan)
    TextView tabMainScan;
    @BindView(R.id.tab_main_location)
    TextView tabMainLocation;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.recycler_view_categories)
    RecyclerView recyclerViewCategories;
    @BindView(R.id.recycler_view_seller)
    RecyclerView recyclerViewSeller;
    @BindView(R.id.tv_phone_order)
    TextView tvPhoneOrder;
    @BindView(R.id.ll_main_bar)
    LinearLayout llMainBar;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    @BindView(R.id.drop_menu)
    DropDownMenu dropMenu;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.bar_layout)
    AppBarLayout barLayout;
    @BindView(R.id.drop_menu_container)
    FrameLayout dropMenuContainer;


    private GridLayoutManager categoriesManager;
    private GridCategoriesAdapter categoriesAdapter;
    private ShopListAdapter shopListAdapter;
    /**
     * The same list object is given to the categories adapter, so initCategories refills it in
     * place and then notifies the adapter.
     */
    private List<Category> categories = new ArrayList<>();
    private List<Shop> shopList = new ArrayList<>();

    private HttpOnNextListener cateListener;
    private HttpOnNextListener shopListener;
    private MyLinearLayoutManager layoutManager;
    private List<View> dropViews = new ArrayList<>();

    private View bizareaView;
    private View cateView;
    private View demandView;
    private View sortView;
    private BizareaFilterController bizareaFilterController;
    private CateFilterController cateFitlerController;
    private DemandFilterController demandFilterController;
    private SortFilterController sortFilterController;
    /**
     * cateParams is replaced with a new map on each getCategories call, while shopParams is reused
     * and has every key overwritten on each getShops call.
     */
    private Map<String, String> cateParams = new HashMap<>();
    private Map<String, String> shopParams = new HashMap<>();
    /**
     * Next page to request; 1 means the response replaces the list, and any higher value means it
     * is appended. It is reset to 1 by each filter, refresh, city and location change, and
     * advanced only after a response is applied.
     */
    private int page = 1;
    /**
     * Incremented each time a page-1 request is sent; a response whose captured generation no
     * longer matches is discarded, so results from before a filter change or refresh cannot land
     * in the new list.
     */
    private int listGeneration = 0;
    /**
     * True while a load-more request is outstanding; pull-to-refresh is refused while it is set,
     * and it is cleared on success, on error and when there is no network.
     */
    private boolean loadingMore = false;
    /**
     * Filter values sent with every shop request; an empty string leaves that filter unset, while
     * is_topcat and sort start at 0 instead.
     */
    String city_id = "";
    String district_id = "";
    String bizarea_id = "";
    String is_topbiz = "";
    String distance = "";
    String pcat_id = "";
    String cat_id = "";
    String is_topcat = "0";
    String supply_id = "";
    String privilege_id = "";
    String resopt = "";
    String per_capita_start = "";
    String per_capita_end = "";
    String sort = "0";
    private GuideView guideView;
    private City defualtCity=null;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    /**
     * Area id of the selected city; 0 means none is chosen, and in that state refresh only stops
     * its spinner and load-more sends nothing.
     */
    private int currentCityId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so the city and location handlers
        // only run while the views are bound.
        EventBus.getDefault().register(this);
        // initListeners uses the adapters and filter controllers created by initViews, so this
        // order must hold.
        initViews();
        initListeners();
        return view;
    }

    @Override
    public void initViews() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        categoriesManager = new GridLayoutManager(getActivity(), 5);
        layoutManager = new MyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(MyLinearLayoutManager.VERTICAL);
        categoriesManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerViewCategories.setLayoutManager(categoriesManager);
        recyclerViewSeller.setLayoutManager(layoutManager);
        categoriesAdapter = new GridCategoriesAdapter(getActivity(), R.layout.item_categories_list, categories);
        shopListAdapter = new ShopListAdapter(getActivity(), R.layout.item_shop_list, shopList);
        // New shop rows scale in from 90% of their size, except the first three rows.
        shopListAdapter.openLoadAnimation(new ScaleInAnimation(0.9f));
        shopListAdapter.setNotDoAnimationCount(3);
        shopListAdapter.setEnableLoadMore(true);
        recyclerViewCategories.setAdapter(categoriesAdapter);
        recyclerViewSeller.setAdapter(shopListAdapter);
        //设置appbar不能滚动
        AppUtil.forbidAppBarScroll(barLayout, true);

        LayoutInflater mInflate = LayoutInflater.from(getActivity());
        bizareaView = mInflate.inflate(R.layout.filter_menu_bizarea, null);
        // Each controller drives its own inflated panel inside the shared menu; their selection
        // callbacks are registered in initListeners.
        bizareaFilterController = new BizareaFilterController(bizareaView, dropMenu, -1);
        cateView = mInflate.inflate(R.layout.filter_menu_cate, null);
        cateFitlerController = new CateFilterController(cateView, dropMenu, -1);
        demandView = mInflate.inflate(R.layout.filter_menu_demand, null);
        demandFilterController = new DemandFilterController(demandView, dropMenu);
        sortView = mInflate.inflate(R.layout.filter_menu_sort, null);
        sortFilterController = new SortFilterController(sortView, dropMenu);
        // The order of dropViews must match the order of the four tab titles passed below, because
        // the menu pairs titles and panels by position.
        dropViews.add(bizareaView);
        dropViews.add(cateView);
        dropViews.add(demandView);
        dropViews.add(sortView);
        dropMenu.setDropDownMenuWithAppbarlayout(new String[]{"附近", "分类", "筛选", "排序"}, dropViews, dropMenuContainer, barLayout);
    }


    @Override
    public void initListeners() {
        // throttleFirst lets at most one click per second through, so a double tap opens one
        // dialog; the scan, location and search buttons below use the same guard.
        RxView.clicks(tvPhoneOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        OrderUtils.showFastOrderDialog(getActivity());


                    }
                });
        bizareaFilterController.setOnSelectLitener(new BizareaFilterController.OnSelectListener() {
            @Override
            public void onSelect(Bizarea bizarea) {
                // Each field of the chosen area falls back to empty when it is null or empty,
                // which clears that filter in the next request.
                if (!TextUtils.isEmpty(bizarea.getArea_id())) {
                    district_id = bizarea.getArea_id();
                } else {
                    district_id = "";
                }
                if (!TextUtils.isEmpty(bizarea.getBizarea_id())) {
                    bizarea_id = bizarea.getBizarea_id();
                } else {
                    bizarea_id = "";
                }
                if (!TextUtils.isEmpty(bizarea.getIs_top())) {
                    is_topbiz = bizarea.getIs_top();
                } else {
                    is_topbiz = "";
                }
                if (!TextUtils.isEmpty(bizarea.getDistancce())) {
                    distance = bizarea.getDistancce();
                } else {
                    distance = "";
                }
                // A filter change restarts at page 1 so the response replaces the list; true is
                // forwarded as the request's showProgress flag.
                page = 1;
                getShops(currentCityId, true);
            }
        });
        cateFitlerController.setOnSelectLitener(new CateFilterController.OnSelectListener() {
            @Override
            public void onSelect(Category category) {
                // A null category clears all three category filters, and sets is_topcat to empty
                // rather than its initial 0.
                if (category != null) {
                    is_topcat = category.getIs_top() + "";
                    cat_id = category.getCat_id() + "";
                    pcat_id = category.getParent_id() + "";
                } else {
                    is_topcat = "";
                    cat_id = "";
                    pcat_id = "";
                }
                page=1;
                getShops(currentCityId, true);
            }
        });
        sortFilterController.setOnSelectListener(new SortFilterController.OnSelectListner() {
            @Override
            public void onSlect(String sortType) {
                page=1;
                sort=sortType;
                getShops(currentCityId, true);

            }
        });
        demandFilterController.setOnSelectListener(new DemandFilterController.OnSelectListner() {
            @Override
            public void onSlect(String min, String max, String privilege_id, String supply_id) {
                page=1;
                per_capita_start=min;
                per_capita_end=max;
                // The qualified this is needed because the callback parameters shadow the fields
                // of the same names.
                TabSellerFragment.this.privilege_id=privilege_id;
                TabSellerFragment.this.supply_id=supply_id;
                getShops(currentCityId, true);
            }
        });
        onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded; any negative offset means it
                // is partly collapsed, and pull-to-refresh is turned off so the gesture moves the
                // bar instead.
                if (i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        };
        barLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh during load-more would reset page while a later page is in flight, so
                // the spinner is dismissed and the refresh is dropped.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                if (currentCityId!=0){
                    // The city id is read again from the stored selection before both lists
                    // reload.
                    currentCityId = SPUtils.getSelectCity(getActivity()).getArea_id();
                    // Both requests skip the progress indicator because the swipe spinner is
                    // already showing.
                    getShops(currentCityId, false);
                    getCategories(currentCityId, false);
                } else {
                    refreshLayout.setRefreshing(false);
                }

            }
        });

        shopListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (currentCityId!=0){
                    // Set before the request so that a pull-to-refresh arriving in the meantime is
                    // refused.
                    loadingMore = true;
                    getShops(currentCityId, false);
                }

            }
        }, recyclerViewSeller);
        // Category responses go straight into initCategories; this listener has no onError
        // override.
        cateListener = new HttpOnNextListener<Categories>() {
            @Override
            public void onNext(Categories categoryData) {
                initCategories(categoryData);
            }
        };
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
                        Intent intent = new Intent(getActivity(),ChangeCityActivity.class);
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
        recyclerViewSeller.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the list at its very top and the app bar collapsed to
                // the drop menu's height or less, the bar is expanded again with animation.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.getScrollY() == 0 && barLayout.getBottom()<=dropMenu.getHeight()) {
                    barLayout.setExpanded(true, true);
                }
            }
        });
        // Shared success and error handler; getShops wraps it per request, so it only sees
        // responses that passed the generation and page check.
        shopListener = new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList shops) {
                loadingMore = false;
                initShops(shops);
                // page advances only after the response is applied, so a failed load-more retries
                // the same page. For example, page 1 succeeds and page becomes 2; if page 2 then
                // fails, page stays 2 and the next load-more asks for page 2 again.
                page=page+1;

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // Marks the footer load as failed; page is left unchanged, so a retry requests the
                // same page.
                shopListAdapter.loadMoreFail();
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };

        // The first load happens only if a city was saved earlier; post runs the spinner and both
        // requests later on the UI thread, after this setup has finished.
        defualtCity = SPUtils.getSelectCity(getActivity());
        if (defualtCity!=null && defualtCity.getArea_id()!= 0) {
            currentCityId = defualtCity.getArea_id();
            tabMainLocation.setText(defualtCity.getArea_name());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getShops(currentCityId, false);
                    getCategories(currentCityId, false);
                }
            });
        }
        setGuideView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityChangeEvent event) {
        // The filter panels reload on every city event, even when the city id is unchanged.
        demandFilterController.refreshData();
        bizareaFilterController.refreshData();
        cateFitlerController.refreshData();
        City city = SPUtils.getSelectCity(getActivity());
        // The lists are cleared and reloaded only if the selected area id differs, so picking the
        // same city again leaves the list as it is.
        if (city.getArea_id() != currentCityId) {
            page = 1;
            categories.clear();
            shopList.clear();
            currentCityId = city.getArea_id();
            tabMainLocation.setText(city.getArea_name());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getShops(currentCityId, false);
                    getCategories(currentCityId, false);
                }
            });

        }

    }

    /**
     * Both lists reload from page 1 with the current filters kept, because the shop request sends
     * the current coordinates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangeEvent event){
       if (currentCityId!=0){
           page = 1;
           refreshLayout.post(new Runnable() {
               @Override
               public void run() {
                   refreshLayout.setRefreshing(true);
                   getCategories(currentCityId, false);
                   getShops(currentCityId, false);
               }
           });
       }
    }



    @Override
    public void onDestroyView() {
        // Unregistered first so that no city or location event reaches views after unbind.
        EventBus.getDefault().unregister(this);
        // Hands the adapter its onDetachedFromRecyclerView, where it leaves EventBus.
        recyclerViewSeller.setAdapter(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Only city_id is sent, and results arrive in cateListener. The cast requires the host
     * activity to be an RxAppCompatActivity.
     */
    public void getCategories(int city_id, boolean is_cache) {
        cateParams = new HashMap<>();
        cateParams.put("city_id", city_id + "");
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), cateListener, cateParams, "v3/category/top", is_cache, false);
        HttpManager.getInstance().doHttpDeal(api);
    }




    private void setGuideView() {
        // The flag is stored as false before the guide is shown, so the hint appears only on the
        // first read that finds it true, even if it is never dismissed.
        boolean is_First=(boolean)SPUtils.get(getActivity(),SPUtils.FIRST_SELLER,true);
        if (is_First){
            SPUtils.put(getActivity(),SPUtils.FIRST_SELLER,false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.mipmap.tips3);
            iv.setLayoutParams(params);
            guideView = GuideView.Builder
                    .newInstance(getActivity())
                    .setTargetView(tvPhoneOrder)
                    .setCustomGuideView(iv)
                    .setOffset(0, DensityUtils.dip2px(getActivity(), 16.0f))
                    .setDirction(GuideView.Direction.TOP)
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView.hide();
                        }
                    }).build();
            guideView.show();
        }

    }

    public void getShops(int city_id,boolean showProgress) {
        // With no connection nothing is sent; the refresh and load-more states are reset here the
        // same way the error path resets them.
        if (NetworkUtil.isNetConnect(getActivity())) {
            // Every filter field is written on every call, so the request always carries the
            // latest selection, whatever control triggered it.
            shopParams.put("page", page + "");
            shopParams.put("city_id", city_id + "");
            shopParams.put("district_id", district_id);
            shopParams.put("bizarea_id", bizarea_id);
            shopParams.put("is_topbiz", is_topbiz);
            // Coordinates are read from the application object at send time.
            shopParams.put("longitude", MyApplication.getInstance().getLongitude() + "");
            shopParams.put("latitude", MyApplication.getInstance().getLatitude() + "");
            shopParams.put("distance", distance);
            shopParams.put("pcat_id", pcat_id);
            shopParams.put("cat_id", cat_id);
            shopParams.put("is_topcat", is_topcat);
            shopParams.put("supply_id", supply_id);
            shopParams.put("privilege_id", privilege_id);
            shopParams.put("resopt", resopt);
            shopParams.put("per_capita_start", per_capita_start);
            shopParams.put("per_capita_end", per_capita_end);
            shopParams.put("sort", sort);
            final int requestedPage = page;
            // A first-page request starts a new generation, and later pages reuse the current one.
            // For example, at generation 4 with page 3 loading, the user picks a sort, page
            // becomes 1 and this sets generation 5; the page-3 reply still carries 4 and is
            // dropped.
            final int generation = page == 1 ? ++listGeneration : listGeneration;
            HttpOnNextListener<ShopList> listener = new HttpOnNextListener<ShopList>() {
                @Override
                public void onNext(ShopList shops) {
                    // Both checks must pass: the generation catches list resets, and requestedPage
                    // catches a page that has since advanced or been reset.
                    if (generation == listGeneration && requestedPage == page) {
                        shopListener.onNext(shops);
                    }
                }

                @Override
                public void onError(HttpException e) {
                    if (generation == listGeneration && requestedPage == page) {
                        shopListener.onError(e);
                    }
                }
            };

            // Caching is off for shop requests, and showProgress is forwarded unchanged.
            RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), listener, shopParams, "v2/shop/all", false, showProgress);
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            loadingMore = false;
            refreshLayout.setRefreshing(false);
            shopListAdapter.loadMoreFail();
            Toasty.error(getActivity(), "网络无连接，请检查您的网络设置").show();
        }

    }

    public void initShops(ShopList shops) {

        refreshLayout.setRefreshing(false);
        // page still holds the requested page here, because shopListener advances it only after
        // this method returns.
        if (page == 1) {
            shopList.clear();
            shopList.addAll(shops.getShops());
           shopListAdapter.setNewData(shopList);
           // An empty first page shows the empty-status layout.
           if (shops.getShops().size()==0){
               shopListAdapter.setEmptyView(R.layout.view_status_empty);
           }

        } else {
            // Later pages are appended; hasmore false ends load-more so the footer stops
            // requesting, otherwise the footer is reset for the next page.
            if (!shops.isHasmore()){
                shopListAdapter.loadMoreEnd();
                shopListAdapter.addData(shops.getShops());
            }else{
                shopListAdapter.loadMoreComplete();
                shopListAdapter.addData(shops.getShops());
            }

        }


    }


    public void initCategories(Categories categoryData) {

        // The grid is rebuilt from the response plus a trailing entry built here, with only a name
        // and the response's all-image icon set.
        categories.clear();
        categories.addAll(categoryData.getCategories());
        Category category = new Category();
        category.setCat_name("全部");
        category.setIcon(categoryData.getAll_img());
        categories.add(category);

        categoriesAdapter.notifyDataSetChanged();


    }


    @Override
    public void onResume() {
        super.onResume();
        // Applies the same rule as initListeners: pull-to-refresh is enabled only while the bar is
        // fully expanded.
        onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        };
        barLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        // Page timing for analytics starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("tabSeller"); //统计页面

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tabSeller");
    }
}
