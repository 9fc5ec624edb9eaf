/*
 * Shows the menus of one shop, identified by the "shop_id" intent extra (0 when absent), paging
 * through "v2/shop/menus" with load-more at the end of the list. page starts at 1, is sent with
 * shop_id by getData and is incremented after each successful response. This makes the first
 * response replace the list and later ones append to it. The first request is sent with a progress
 * indicator from initListeners, and finish plays a slide-out-to-top exit animation.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.MenuData;
import com.velvoza.dalu.bean.Menus;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.MenuListAdapter;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MenuListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private List<MenuData> list = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    private SlideBackLayout backLayout;
    private LinearLayoutManager layoutManager;
    private MenuListAdapter adapter;
    private HttpOnNextListener listener;


    private int shop_id;
    /**
     * The next page to request; it is never reset, so each success moves it forward by one.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, and defaults to 0 when the intent has no "shop_id" extra.
        shop_id = getIntent().getIntExtra("shop_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_menu);

    }

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MenuListAdapter(this, R.layout.item_menu, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<Menus>() {
            @Override
            public void onNext(Menus o) {
                // initData runs before the increment because it tests page == 1 to decide between
                // replacing and appending.
                initData(o);
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // Marks the load-more footer as failed so that scrolling to the end retries the
                // same page, since page was not incremented.
                adapter.loadMoreFail();
                Toasty.error(MenuListActivity.this, e.getMessage()).show();
            }
        };

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests go out without the progress indicator.
                getData(false);
            }
        }, recyclerView);

        // Only this first request shows the progress indicator.
        getData(true);

    }

    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.menu);
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void getData(final boolean showProgress) {
        // Both values are sent as strings and overwrite the previous entries in the shared map.
        params.put("shop_id", "" + shop_id);
        params.put("page", "" + page);
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/shop/menus", false, showProgress);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a slide out towards the top.
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }

    /**
     * Merges one page of menus. On page 1 the list and adapter are replaced and has_more is not
     * consulted. On later pages the menus are appended, and has_more false ends load-more while
     * true completes it so the next page can be requested.
     */
    public void initData(Menus data) {
        if (page == 1) {
            list.clear();
            list.addAll(data.getMenus());
            adapter.setNewData(data.getMenus());
        } else {
            if (!data.isHas_more()) {
                adapter.loadMoreEnd();
                list.addAll(data.getMenus());
                adapter.addData(data.getMenus());
            } else {
                list.addAll(data.getMenus());
                adapter.loadMoreComplete();
                adapter.addData(data.getMenus());
            }
        }
    }
}
