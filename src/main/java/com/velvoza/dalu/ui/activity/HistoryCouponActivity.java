/*
 * Shows a paged list of the user's past coupons from "v2/user/coupon/history", with
 * swipe-to-refresh, load-more and a status layout for empty, success and no-network states.
 * getData sends the current page number. On success the listener calls initData, which replaces
 * the list on page 1 and appends on later pages, and then advances page. The page counter and the
 * loadingMore flag are shared by all the triggers. Refresh resets page to 1, while load-more and
 * reload request whatever page comes next. The first load starts one second after the listeners
 * are installed, with the refresh spinner already showing.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.bean.CouponListData;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.CouponListAdapter;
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

public class HistoryCouponActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;
    private CouponListAdapter adapter;
    private SlideBackLayout backLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Mirrors what the adapter shows; its size decides the empty status and whether a failed load
     * switches to the no-network status.
     */
    private List<Coupon> list = new ArrayList<>();
    private HttpOnNextListener listener;
    private Map<String,String> params = new HashMap<>();
    /**
     * Set when the adapter asks for more and cleared on any response; while it is true,
     * pull-to-refresh is ignored.
     */
    private boolean loadingMore = false;
    /**
     * The next page to request: it starts at 1 and advances only after a successful response, so
     * after a failure the same page is requested again.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_msg);
    }

    @Override
    public void initViews() {
        msgStatusLayout.setEmptyStatus(StatusLayout.COUPON_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new CouponListAdapter(this, R.layout.item_coupon_list, list, 1);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retries the current page with the progress indicator shown. After a failed first
                // load, page is still 1, so this replaces rather than appends.
                getData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadingMore = true;
                getData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a pending load-more would reset page while that response is in
                // flight, so the spinner is dropped and the refresh is skipped.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Resetting to 1 makes initData replace the list instead of appending to it.
                page = 1;
                getData(false);
            }
        });
        listener = new HttpOnNextListener<CouponListData>() {
            @Override
            public void onNext(CouponListData o) {
                loadingMore = false;
                initData(o);
                // Incremented after initData because initData tests page == 1 to choose between
                // replacing and appending; incrementing first would append the first page.
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // Called on every failure, including refresh failures, so the load-more footer
                // does not stay stuck loading.
                adapter.loadMoreFail();
                Toasty.error(HistoryCouponActivity.this, e.getMessage()).show();
                // No_Network is set only when the device is offline and nothing has loaded yet.
                // Otherwise the toast alone reports the error.
                if (!NetworkUtil.isNetConnect(HistoryCouponActivity.this)) {
                    if (list.size() == 0) {
                        msgStatusLayout.setStatus(StatusLayout.No_Network);
                    }
                }
            }
        };
        refreshLayout.setRefreshing(true);
        // Starts the first load. listener is assigned above before this runs, which matters
        // because getData passes the listener field into the request.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }

    @Override
    public void initToolBar() {
        RxToolbar.titleRes(toolbar).call(R.string.history_coupon);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    public void getData(boolean showProgress) {
        // The shared map is overwritten per call, so only the current page goes out; page 3 is
        // sent as "3".
        params.put("page",""+page);
        RequestApi api = new RequestApi(this, listener, params, "v2/user/coupon/history",
                false, showProgress);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void initData(CouponListData data) {
        refreshLayout.setRefreshing(false);
        // On page 1 the old entries are cleared and the adapter gets the fresh list.
        if(page==1){
            list.clear();
            list.addAll(data.getCoupons());
            adapter.setNewData(data.getCoupons());
        }else{
            // hasmore false marks the end so the adapter stops asking for further pages. The items
            // of this last page are still appended.
            if(!data.isHasmore()){
                adapter.loadMoreEnd();
                list.addAll(data.getCoupons());
                adapter.addData(data.getCoupons());
            }else{
                list.addAll(data.getCoupons());
                adapter.loadMoreComplete();
                adapter.addData(data.getCoupons());
            }
        }
        // Judged on the whole list: an empty later page leaves SUCCESS, while an empty first page
        // shows the empty status.
        if(list.size() == 0){
            msgStatusLayout.setStatus(StatusLayout.Empty);
        }else{
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
        }
    }
}
