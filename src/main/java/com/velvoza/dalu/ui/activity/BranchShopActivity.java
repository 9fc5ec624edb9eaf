/*
 * Shows a paged vertical list of shops for one business id, fetched from the v2/shop/all endpoint
 * with the device location and sort set to 1. initListeners builds one response listener, hooks
 * the adapter's load-more callback to getShops, and then asks for the first page. Each successful
 * response goes through initShops and only then advances page, so page always names the page the
 * next request will ask for. A failed request leaves page unchanged and marks load-more as failed,
 * so a retry repeats the same page.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.MyApplication;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.ShopListAdapter;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BranchShopActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ShopListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter as its starting data; initShops adds every page it receives to it.
     */
    private List<Shop> list = new ArrayList<>();
    /**
     * 1-based number of the next page to request; it stays 1 until the first response arrives.
     */
    private int page = 1;
    private HttpOnNextListener shopListener;
    /**
     * Reused for every request; each getShops call overwrites all five keys before sending.
     */
    private Map<String, String> shopParams = new HashMap<>();
    /**
     * Business id from the launching intent; it is 0 when the extra is missing.
     */
    private int buss_id;
    private SlideBackLayout backLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        buss_id = getIntent().getIntExtra("buss_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_branch_list);
    }

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShopListAdapter(this, R.layout.item_shop_list, list);
        // Load-more is on from the start; initShops turns it off with loadMoreEnd once a response
        // reports no more pages.
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        shopListener = new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList o) {
                initShops(o);
                // Advanced after initShops so that initShops still sees 1 while it handles the
                // first page. Example: the first response is handled with page 1, page then
                // becomes 2, and the next load-more asks for page 2.
                page = page + 1;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // page is not advanced here, so the adapter's load-more retry requests the same
                // page again.
                adapter.loadMoreFail();
                Toasty.error(BranchShopActivity.this, e.getMessage()).show();
            }
        };
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests pass false for show, while the first request in initListeners
                // passes true.
                getShops(false);
            }
        }, recyclerView);

        getShops(true);
    }

    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.branch_list);
        // throttleFirst keeps only the first navigation tap in each one-second window, so a double
        // tap calls finish once.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void getShops(boolean show) {
        shopParams.put("page", page + "");
        shopParams.put("buss_id", buss_id + "");
        // Coordinates are read from the application instance when each request is built, so every
        // page carries the location known at that moment.
        shopParams.put("longitude", MyApplication.getInstance().getLongitude() + "");
        shopParams.put("latitude", MyApplication.getInstance().getLatitude() + "");
        shopParams.put("sort","1");
        RequestApi api = new RequestApi(this, shopListener, shopParams, "v2/shop/all", false, show);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void initShops(ShopList shops) {
        // Page 1 replaces everything shown, even when the result is empty, and ends load-more
        // when hasmore is false. Later pages append, then either end load-more or reopen it
        // depending on hasmore.
        if (page == 1) {
            list.clear();
            list.addAll(shops.getShops());
            adapter.setNewData(shops.getShops());
            if (!shops.isHasmore()) {
                adapter.loadMoreEnd();
            }
        } else if (!shops.isHasmore()) {
            adapter.loadMoreEnd();
            list.addAll(shops.getShops());
            adapter.addData(shops.getShops());
        } else {
            list.addAll(shops.getShops());
            adapter.loadMoreComplete();
            adapter.addData(shops.getShops());
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the adapter its onDetachedFromRecyclerView, where it leaves EventBus.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
