/*
 * Paged list of income and expense records with pull-to-refresh and automatic load-more. A page
 * counter starting at 1 is sent with each request and advanced only after a successful response,
 * so initData always sees the page number that was requested: page 1 replaces the list and later
 * pages are appended. A loadingMore flag, set on load-more and cleared on any response, makes
 * pull-to-refresh do nothing while a load-more is pending. The first load starts one second after
 * the listeners are set, with the refresh spinner already showing. Tapping a row opens
 * AccountDetailActivity for that record's id.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.AccountDetail;
import com.velvoza.dalu.bean.AccountDetailList;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.AccountDetailAdapter;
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
 * 收支明细列表
 */
public class AccountDetailListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private SlideBackLayout backLayout;
    private AccountDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Reused for every request; put overwrites "page" each time.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Kept alongside the adapter's data in the same order, so a clicked position also indexes this
     * list.
     */
    private List<AccountDetail> list;

    private HttpOnNextListener listener;
    /**
     * Page number that the next request asks for.
     */
    private int page = 1;
    private boolean loadingMore = false;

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
        msgStatusLayout.setEmptyStatus(StatusLayout.ACCOUNT_DETAIL_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new AccountDetailAdapter(this, R.layout.item_account_detail, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {

        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload asks for the current page with a progress indicator and does not reset
                // page.
                getData(true);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle options =
                        ActivityOptionsCompat.
                                makeCustomAnimation(AccountDetailListActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim)
                                .toBundle();
                Intent intent = new Intent(AccountDetailListActivity.this, AccountDetailActivity.class);
                intent.putExtra("id",list.get(position).getId());
                startActivity(intent,options);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {//自动上拉加载
                // Set before the request, so a pull-to-refresh that arrives meanwhile is ignored.
                loadingMore = true;
                getData(false);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉加载
                // Resetting page now would make the pending load-more response arrive with page 1,
                // and that response would replace the list instead of appending to it.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                getData(false);
            }
        });

        listener = new HttpOnNextListener<AccountDetailList>() {

            @Override
            public void onNext(AccountDetailList o) {
                // loadingMore is cleared before initData, and page is advanced only afterwards:
                // after page 1 loads, page becomes 2 and the next load-more asks for 2.
                loadingMore = false;
                initData(o);
                page++;
            }


            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // Tells the adapter that the load-more attempt failed. page stays unchanged, so a
                // retry asks for the same page.
                adapter.loadMoreFail();
                Toasty.error(AccountDetailListActivity.this, e.getMessage()).show();
                // The no-network status replaces the list only when nothing is shown yet; with
                // rows on screen, the toast alone reports the error.
                if (!NetworkUtil.isNetConnect(AccountDetailListActivity.this) && list.size() == 0)
                    msgStatusLayout.setStatus(StatusLayout.No_Network);
            }
        };
        // The spinner shows at once while the first request waits one second; that request passes
        // false, so no separate progress indicator is requested.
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
        RxToolbar.titleRes(toolbar).call(R.string.account_detail);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }


    /**
     * 获取数据
     *
     * @param showProgress 是否显示加载提示
     */
    public void getData(boolean showProgress) {
        // Sent as a decimal string, for example "3" for the third page.
        params.put("page", "" + page);
        RequestApi requestApi = new RequestApi(this, listener, params, "v2/user/account/all", false, showProgress);
        HttpManager.getInstance().doHttpDeal(requestApi);//用来处理http请求
    }


    /**
     * 成功后回调方法
     *
     * @param data 数据
     */
    public void initData(final AccountDetailList data) {
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            list.clear();
            list.addAll(data.getRecords());
            // list is cleared and refilled from the records, and the adapter receives the same
            // records, so both hold page 1 in the same order.
            adapter.setNewData(data.getRecords());
        } else {
            // The response's has_more flag decides whether load-more ends or stays enabled; either
            // way the records are appended to both list and adapter.
            if (!data.isHas_more()) {//已加载全部数据
                adapter.loadMoreEnd();
                list.addAll(data.getRecords());
                adapter.addData(data.getRecords());
            } else {
                list.addAll(data.getRecords());
                adapter.loadMoreComplete();
                adapter.addData(data.getRecords());
            }
        }
        // The status follows the merged list size, so an empty first page shows the empty status.
        if (list.size() == 0)
            msgStatusLayout.setStatus(StatusLayout.Empty);
        else
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
    }
}
