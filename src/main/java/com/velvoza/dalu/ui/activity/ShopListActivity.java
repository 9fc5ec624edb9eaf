/*
 * Shows a paged list of shops from the "v2/shop/all" request, narrowed by four drop-down filter
 * menus and by extras from the launching Intent. Filter choices live in string fields. Each filter
 * listener overwrites its fields, sets page back to 1 and posts a refresh that calls getShops.
 * getShops copies every field into shopParams and wraps shopListener in a per-request listener
 * that drops stale replies using page and listGeneration. The shared listener hands accepted
 * replies to initShops, which replaces or appends rows and then sets the status view.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Bizarea;
import com.velvoza.dalu.bean.Category;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.ShopListAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.OrderUtils;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.utils.filtercontroller.BizareaFilterController;
import com.velvoza.dalu.utils.filtercontroller.CateFilterController;
import com.velvoza.dalu.utils.filtercontroller.DemandFilterController;
import com.velvoza.dalu.utils.filtercontroller.SortFilterController;
import com.velvoza.dalu.view.DropDownMenu;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShopListActivity extends BaseActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.drop_menu_container)
    FrameLayout dropMenuContainer;
    @BindView(R.id.drop_menu)
    DropDownMenu dropMenu;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.btnRight)
    ImageButton btnRight;
    @BindView(R.id.back)
    ImageButton back;
    private ShopListAdapter shopListAdapter;
    private LinearLayoutManager layoutManager;
    private List<View> dropViews = new ArrayList<>();
    private View bizareaView;
    private BizareaFilterController bizareaFilterController;
    private CateFilterController cateFitlerController;
    private SortFilterController sortFilterController;
    private DemandFilterController demandFilterController;
    private View cateView;
    private View demandView;
    private View sortView;
    /**
     * The filter fields are strings, with "" meaning no selection, because getShops copies them
     * into the request map as they are.
     */
    String district_id = "";            //区域ID
    String bizarea_id = "";             //商圈ID
    String is_topbiz = "";                 //商圈是否置顶
    String distance = "";               //搜索附近
    String pcat_id = "";                //父级分类
    String cat_id = "";                 //子分类
    String is_topcat = "0";                //子分类置顶
    String supply_id = "";
    String privilege_id = "";           //特权
    String resopt = "";
    String per_capita_start = "";       //人均消费开始
    String per_capita_end = "";         //人均消费结束
    String sort = "0";                  //排序
    /**
     * This 0 only applies until getDataFromIntent runs, and that method always reassigns it, with
     * 1 when the Intent has no "is_search" extra.
     */
    private int is_search = 0;            //是否搜索

    private String q = "";                //搜索内容
    /**
     * Next page to request. A value of 1 makes initShops replace the list. It is advanced only
     * after a reply is accepted, in shopListener.onNext.
     */
    private int page = 1;
    /**
     * Raised each time a page-1 request starts; a reply tagged with an older value is ignored by
     * the wrapper built in getShops.
     */
    private int listGeneration = 0;
    /**
     * True from a load-more request until shopListener handles its reply; while it is set,
     * pull-to-refresh is refused.
     */
    private boolean loadingMore = false;

    /**
     * Holds every row shown so far; initShops and onError use its size to tell an empty screen
     * from a filled one.
     */
    private List<Shop> shopList=new ArrayList<>();
    /**
     * Never given to a request directly; getShops wraps it so that only replies matching the
     * current page and generation reach it.
     */
    private HttpOnNextListener<ShopList> shopListener;
   private String from="";
    /**
     * One map reused by every request. getShops writes the same twenty keys each time, so each
     * request reflects the current field values.
     */
    private Map<String,String> shopParams=new HashMap<>();
    private SlideBackLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fields already hold the Intent values during the base
        // class's creation.
        getDataFromIntent();
        super.onCreate(savedInstanceState);
        backLayout=new SlideBackLayout(this);
        backLayout.bind();
    }

    /**
     * Each string extra overwrites its field only when it is non-empty, so a missing or "" extra
     * keeps the default (for example sort stays "0"). is_search is always reassigned, defaulting
     * to 1.
     */
    public void getDataFromIntent(){
        Intent intent= getIntent();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("q"))){
            q = intent.getStringExtra("q");
        }
        is_search = intent.getIntExtra("is_search",1);
        if(!TextUtils.isEmpty(intent.getStringExtra("pcat_id"))){
            pcat_id = intent.getStringExtra("pcat_id");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("cat_id"))){
            cat_id = intent.getStringExtra("cat_id");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("cat_name"))){
            cat_name = intent.getStringExtra("cat_name");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("from"))){
            from = intent.getStringExtra("from");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("bizarea_id"))){
            bizarea_id = intent.getStringExtra("bizarea_id");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("bizarea_name"))){
            bizarea_name = intent.getStringExtra("bizarea_name");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("distance"))){
            distance = intent.getStringExtra("distance");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("distance_name"))){
            distance_name = intent.getStringExtra("distance_name");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("sort"))){
            sort = intent.getStringExtra("sort");
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("sort_name"))){
            sort_name = intent.getStringExtra("sort_name");
        }
    }



    /**
     * Tab labels taken from the Intent. They stay null when not supplied, and initViews then keeps
     * the default tab titles.
     */
    private String bizarea_name;

    private String cat_name;



    private String distance_name;

    private String sort_name;
    @Override
    public void OnLayoutInit(){
        setContentView(R.layout.activity_shop_list);
    }

    @Override
    public void initViews() {
       if(!TextUtils.isEmpty(q)){
           tvSearch.setText(q);
       }
       // The empty state is set to the seller-empty variant before any data arrives, so an empty
       // first result shows that view.
       refreshLayout.setColorSchemeResources(R.color.colorAccent);
       statusLayout.setEmptyStatus(StatusLayout.SELLER_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopListAdapter = new ShopListAdapter(this, R.layout.item_shop_list, shopList);
        shopListAdapter.openLoadAnimation(new ScaleInAnimation(0.9f));
        shopListAdapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shopListAdapter);

        LayoutInflater mInflate = LayoutInflater.from(this);
        bizareaView = mInflate.inflate(R.layout.filter_menu_bizarea, null);    //商圈(行政区)
        // Integer.valueOf needs bizarea_id to be a decimal integer, so a non-numeric extra throws
        // NumberFormatException here. An empty id passes 0 instead.
        if(TextUtils.isEmpty(bizarea_id)){
            bizareaFilterController = new BizareaFilterController(bizareaView, dropMenu, 0);
        }else{
            bizareaFilterController = new BizareaFilterController(bizareaView, dropMenu, Integer.valueOf(bizarea_id));
        }

        cateView = mInflate.inflate(R.layout.filter_menu_cate, null);

        // Same rule as the area controller: a non-empty cat_id must parse as an integer, and an
        // empty one passes 0.
        if(!TextUtils.isEmpty(cat_id)){
          cateFitlerController = new CateFilterController(cateView, dropMenu, Integer.valueOf(cat_id));
        }else{
            cateFitlerController = new CateFilterController(cateView, dropMenu,0);

        }
        demandView = mInflate.inflate(R.layout.filter_menu_demand, null);
        demandFilterController = new DemandFilterController(demandView, dropMenu);
        sortView = mInflate.inflate(R.layout.filter_menu_sort, null);
        sortFilterController = new SortFilterController(sortView, dropMenu);
        // The order of dropViews must match the four titles below, because the tab labels are
        // later set by index 0 to 3.
        dropViews.add(bizareaView);
        dropViews.add(cateView);
        dropViews.add(demandView);
        dropViews.add(sortView);
        dropMenu.setDropDownMenu(new String[]{"商圈", "分类", "筛选", "排序"}, dropViews, dropMenuContainer);
        if(!TextUtils.isEmpty(bizarea_name)){
            dropMenu.setTabTextAt(bizarea_name, 0);
        }
        // This writes to the same tab 0 as bizarea_name, so when both extras are given, the
        // distance label is the one shown.
        if(!TextUtils.isEmpty(distance_name)){
            dropMenu.setTabTextAt(distance_name, 0);
        }
        if(!TextUtils.isEmpty(cat_name)){
            dropMenu.setTabTextAt(cat_name, 1);
        }
        if(!TextUtils.isEmpty(sort_name)){
            dropMenu.setTabTextAt(sort_name, 3);
        }
    }

    @Override
    public void initListeners() {
        // Every field is overwritten, with "" when the chosen Bizarea leaves it empty, so an area
        // choice clears a previous nearby distance, and the reverse.
        bizareaFilterController.setOnSelectLitener(new BizareaFilterController.OnSelectListener() {
            @Override
            public void onSelect(Bizarea bizarea) {
                if (!TextUtils.isEmpty(bizarea.getArea_id())) {
                    district_id = bizarea.getArea_id();                    //区域ID
                } else {
                    district_id = "";
                }
                if (!TextUtils.isEmpty(bizarea.getBizarea_id())) {
                    bizarea_id = bizarea.getBizarea_id();                    //商圈ID
                } else {
                    bizarea_id = "";
                }
                if (!TextUtils.isEmpty(bizarea.getIs_top())) {
                    is_topbiz = bizarea.getIs_top();                    //商圈是否置顶
                } else {
                    is_topbiz = "";
                }
                if (!TextUtils.isEmpty(bizarea.getDistancce())) {
                    distance = bizarea.getDistancce();                    //搜索附近
                } else {
                    distance = "";
                }
                // Resetting to page 1 makes getShops start a new generation and makes initShops
                // replace rather than append.
                page=1;
                // Posting defers the spinner and the request to the view's message queue; the same
                // pattern is used by every filter and the first load.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getShops();
                    }
                });




            }
        });
        cateFitlerController.setOnSelectLitener(new CateFilterController.OnSelectListener() {
            @Override
            public void onSelect(Category category) {
                // For example, a category with cat_id 12 and parent 3 gives cat_id "12" and
                // pcat_id "3". A null category clears all three, leaving is_topcat as "" rather
                // than its initial "0".
                if (category != null) {
                    is_topcat = category.getIs_top() + "";            //子分类置顶
                    cat_id = category.getCat_id() + "";               //子分类
                    pcat_id = category.getParent_id() + "";           //父级分类
                } else {
                    is_topcat = "";            //子分类置顶
                    cat_id = "";               //子分类
                    pcat_id = "";           //父级分类
                }
                page = 1;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getShops();
                    }
                });


            }
        });

        sortFilterController.setOnSelectListener(new SortFilterController.OnSelectListner() {
            @Override
            public void onSlect(String sortParam) {
                page = 1;
                sort=sortParam;
                // The outer runnable only starts the spinner and queues the inner one, which sets
                // it again and issues the single request.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(true);
                                getShops();
                            }
                        });
                    }
                });

            }
        });
        demandFilterController.setOnSelectListener(new DemandFilterController.OnSelectListner() {
            @Override
            public void onSlect(String startText, String endText, String privId, String supId) {
                // All four demand values are replaced together, so clearing one option in the
                // controller also clears it from the next request.
                page = 1;
                per_capita_start=startText;
                per_capita_end=endText;
                privilege_id=privId;
                supply_id=supId;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getShops();
                    }
                });

            }
        });
        // Reload keeps the current page and does not start the spinner, so it retries whichever
        // page last failed.
        statusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getShops();
            }
        });

        shopListener=new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList shops) {
                // initShops must run before page++ because it reads page to choose between replace
                // and append; incrementing first would append a fresh first page to old rows.
                loadingMore = false;
                initShops(shops);
                page++;

            }

            @Override
            public void onError(HttpException e) {
                // page is not advanced on failure, so the next load-more or reload asks for the
                // same page again.
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                shopListAdapter.loadMoreFail();
                // The no-network view replaces the list only when nothing is shown; otherwise the
                // existing rows stay and only the toast reports the error.
                if (!NetworkUtil.isNetConnect(ShopListActivity.this) &&shopList.size()==0) {
                    statusLayout.setStatus(StatusLayout.No_Network);
                }
                Toasty.error(ShopListActivity.this,e.getMessage()).show();
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a load-more the pull gesture is refused and its spinner stopped, so the
                // outstanding page request can finish.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page=1;
                getShops();
            }
        });

        shopListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is set before the request so that a pull-to-refresh arriving meanwhile
                // is refused.
                loadingMore = true;
                getShops();
            }
        },recyclerView);
        // Initial load with the filters taken from the Intent, showing the spinner while the first
        // page is fetched.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getShops();
            }
        });

    }

    @Override
    public void initToolBar() {
        // throttleFirst(1, SECONDS) passes the first tap and drops further taps within the next
        // second, so repeated clicks cannot open a screen or dialog twice.
        RxView.clicks(back).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(tvSearch).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ShopListActivity.this,
                        R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ShopListActivity.this, SearchActivity.class);
                startActivity(intent, options);
            }
        });
        RxView.clicks(btnRight).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                OrderUtils.showFastOrderDialog(ShopListActivity.this);
            }
        });
    }

    /**
     * Builds the request from the current fields. The page and generation captured at call time
     * let the wrapper tell whether a reply still belongs to the list being shown.
     */
    public void getShops(){

        shopParams.put("q",q);
        shopParams.put("is_search",is_search+"");
        shopParams.put("page",page+"");
        // The city comes from the stored selection read through SPUtils, not from the Intent, so
        // every request uses the city currently selected.
        shopParams.put("city_id",""+ SPUtils.getSelectCity(this).getArea_id());
        shopParams.put("district_id",district_id);
        shopParams.put("bizarea_id",bizarea_id);
        shopParams.put("is_topbiz",is_topbiz);
        shopParams.put("longitude",MyApplication.getInstance().getLongitude()+"");
        shopParams.put("latitude",MyApplication.getInstance().getLatitude()+"");
        shopParams.put("distance",distance);
        shopParams.put("pcat_id",pcat_id);
        shopParams.put("cat_id",cat_id);
        shopParams.put("is_topcat",is_topcat);
        shopParams.put("supply_id",supply_id);
        shopParams.put("privilege_id",privilege_id);
        shopParams.put("resopt",resopt);
        shopParams.put("per_capita_start",per_capita_start);
        shopParams.put("per_capita_end",per_capita_end);
        shopParams.put("sort",sort);
        shopParams.put("from",from);
        final int requestedPage = page;
        // Example: with listGeneration at 2, a refresh makes it 3, and a page-2 load-more started
        // earlier still carries 2, so its reply is dropped. Load-more calls reuse the current
        // value without raising it.
        final int generation = page == 1 ? ++listGeneration : listGeneration;
        HttpOnNextListener<ShopList> listener = new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList shops) {
                // requestedPage == page also drops duplicate replies. If two page-2 requests are
                // in flight, the first accepted reply moves page to 3, and the second then fails
                // the test instead of appending the same rows again.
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
        RequestApi requestApi=new RequestApi(this,listener,shopParams,"v2/shop/all",false,false);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }
    /**
     * Called with page still set to the page just received, because shopListener increments it
     * only afterwards.
     */
    public void initShops(ShopList shops){
        refreshLayout.setRefreshing(false);
        // On page 1, shopList is refilled from the response while the adapter is handed the
        // response list itself.
        if(page==1){
            shopList.clear();
            shopList.addAll(shops.getShops());
            shopListAdapter.setNewData(shops.getShops());
        }else{
            // With no more pages, loadMoreEnd stops the adapter from requesting further pages;
            // otherwise loadMoreComplete re-arms load-more for the next scroll.
            if(!shops.isHasmore()){
                shopListAdapter.loadMoreEnd();
                shopList.addAll(shops.getShops());
                shopListAdapter.addData(shops.getShops());

            }else{
                shopList.addAll(shops.getShops());
                shopListAdapter.loadMoreComplete();
                shopListAdapter.addData(shops.getShops());
            }

        }
        // Empty is used for an empty result and SUCCESS once any shop is present, judged on the
        // whole accumulated list, not just this response.
        if(shopList.size()==0){
            statusLayout.setStatus(StatusLayout.Empty);
        }else{
            statusLayout.setStatus(StatusLayout.SUCCESS);
        }

    }

    @Override
    protected void onDestroy() {
        // Hands the adapter its onDetachedFromRecyclerView, where it leaves EventBus.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
