/*
 * Lists the user's membership purchase records page by page from "v2/user/vip/buys", with
 * pull-to-refresh, load-more at the end of the list and a status layout for the empty, no-network
 * and reload states. page holds the next page to request and loading marks an outstanding request.
 * getData sends the current page; on success initData merges the result and page is then
 * incremented, so page 1 replaces the list and later pages append to it. The local list mirrors
 * what has been added to the adapter and decides between the empty and success states. The first
 * load starts one second after listener setup, with the refresh spinner already showing.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.BuyRecord;
import com.velvoza.dalu.bean.BuyRecordList;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.VipBuyRecordAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Description: 会员购买记录
 */

public class MemberBuyRecordActivity extends BaseActivity {
    private SlideBackLayout backLayout;
    private LinearLayoutManager layoutManager;
    private VipBuyRecordAdapter adapter;
    private Map<String, String> params;
    private HttpOnNextListener listener;
    private List<BuyRecord> list;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;

    /**
     * The next page to request. It starts at 1, is reset to 1 by pull-to-refresh and is
     * incremented after each successful response.
     */
    private int page = 1;

    /** True while a request is in flight. */
    private boolean loading;


    public MemberBuyRecordActivity() {
        params = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_account_detail_list);

    }

    @Override
    public void initViews() {
        list = new ArrayList<>();
        // Selects the empty-state variant shown when no purchase records come back.
        msgStatusLayout.setEmptyStatus(StatusLayout.VIP_RECORD_BUY_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new VipBuyRecordAdapter(this, R.layout.item_account_detail, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // Reload requests the current page with the progress indicator shown.
        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                getData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(false);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during an outstanding request is dropped and its spinner stopped.
                // Resetting page now would be undone by the increment that follows the earlier
                // response.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Back to page 1 so that initData replaces the list instead of appending.
                page = 1;
                getData(false);
            }
        });

        listener = new HttpOnNextListener<BuyRecordList>() {
            @Override
            public void onNext(BuyRecordList o) {
                // page is incremented only after initData, because initData tests page == 1 to
                // choose between replacing and appending.
                loading = false;
                initData(o);
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loading = false;
                refreshLayout.setRefreshing(false);
                // Marks the load-more footer as failed so the user can trigger it again.
                adapter.loadMoreFail();
                Toasty.error(MemberBuyRecordActivity.this, e.getMessage()).show();

                // The no-network status is shown only when there is no connection and nothing has
                // been loaded yet, so records already on screen stay visible.
                if (!NetworkUtil.isNetConnect(MemberBuyRecordActivity.this) && list.size() == 0) {
                    msgStatusLayout.setStatus(StatusLayout.No_Network);
                }
            }
        };
        // The spinner is shown at once and the first request goes out 1000 ms later without a
        // progress dialog.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }

    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.buy_record);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void getData(final boolean showProgress) {
        // Set before sending and cleared in both onNext and onError, so the refresh guard sees
        // every outstanding request.
        loading = true;
        params.put("page", "" + page);
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/vip/buys", false, showProgress);
        HttpManager.getInstance().doHttpDeal(requestApi);
    }

    /**
     * Stops the spinner and merges one page. For page 1 with has_more false, the list and adapter
     * are replaced and load-more is ended. For page 2 with has_more true, the records are appended
     * and load-more is completed so that the next page can be requested. The status then follows
     * the total size of list.
     */
    public void initData(BuyRecordList data) {
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            list.clear();
            list.addAll(data.getBuys());
            adapter.setNewData(data.getBuys());
            if (!data.isHas_more()) {
                adapter.loadMoreEnd();
            }
        } else {
            if (!data.isHas_more()) {
                adapter.loadMoreEnd();
                list.addAll(data.getBuys());
                adapter.addData(data.getBuys());
            } else {
                list.addAll(data.getBuys());
                adapter.loadMoreComplete();
                adapter.addData(data.getBuys());
            }
        }
        if (list.size() == 0) {
            msgStatusLayout.setStatus(StatusLayout.Empty);
        } else {
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
        }
    }
}
