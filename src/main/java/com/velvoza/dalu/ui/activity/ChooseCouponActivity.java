/*
 * Shows a paged list of coupons returned for one shop and amount, which the caller passes in as
 * intent extras along with a coupon id. getData sends the shop, the amount and the current page,
 * and the shared listener hands each response to initData. initData replaces the list when the
 * requested page is 1 and appends otherwise; page is advanced only after that. Pull-to-refresh
 * resets page to 1, and reaching the end of the list triggers load-more. The loadingMore flag
 * blocks a refresh while a load-more request is pending, and the status layout switches between
 * empty, no-network and success from the size of the backing list.
 */
package com.velvoza.dalu.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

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
import com.velvoza.dalu.ui.adapter.UsableCouponAdapter;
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

public class ChooseCouponActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;
    @BindView(R.id.btnRight)
    ImageButton btnRight;

    private SlideBackLayout backLayout;
    private UsableCouponAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Backing copy of every coupon loaded so far; its size decides the empty and no-network
     * states, so it must grow and clear in step with what the adapter shows.
     */
    private List<Coupon> list = new ArrayList<>();

    private HttpOnNextListener listener;
    /**
     * Reused for every request; getData overwrites the same three keys each time.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Next page to request, starting at 1. It advances only after a successful response, so a
     * failed load-more retries the same page.
     */
    private int page = 1;
    /**
     * True from a load-more trigger until its response or error arrives; while it is set,
     * pull-to-refresh is refused.
     */
    private boolean loadingMore = false;


    private float amount = 0;
    private int shop_id = 0;
    private int cou_id = 0; //原有结算临时券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields already hold the passed values
        // during anything the base class runs while creating; each defaults to 0 when absent.
        shop_id = getIntent().getIntExtra("shop_id", 0);
        amount = getIntent().getFloatExtra("amount", 0);
        cou_id = getIntent().getIntExtra("coupon_id", 0);
        super.onCreate(savedInstanceState);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public void initViews() {
        msgStatusLayout.setEmptyStatus(StatusLayout.COUPON_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new UsableCouponAdapter(this, R.layout.item_coupon_list, list ,cou_id);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retry from the status layout asks for a progress indicator, unlike the other
                // loads, and requests whatever page is current.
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
                // Refusing here keeps page from being reset to 1 while a load-more response is
                // still due; otherwise that response would reach initData with page 1 and replace
                // the list instead of appending.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                getData(false);
            }
        });

        listener = new HttpOnNextListener<CouponListData>() {
            @Override
            public void onNext(CouponListData o) {
                loadingMore = false;
                initData(o);
                // Incremented after initData so initData still sees the page that was requested:
                // the first response arrives with page 1, replaces the list, and page becomes 2
                // for the next load-more.
                page += 1;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // Lets the adapter's load-more footer show a failure instead of staying in its
                // loading state.
                adapter.loadMoreFail();
                Toasty.error(ChooseCouponActivity.this, e.getMessage()).show();
                // The no-network page appears only when offline and nothing has been loaded yet;
                // with coupons already on screen, only the toast shows.
                if (!NetworkUtil.isNetConnect(ChooseCouponActivity.this)) {
                    if (list.size() == 0) {
                        msgStatusLayout.setStatus(StatusLayout.No_Network);
                    }
                }
            }
        };
        // Posted so that setRefreshing(true) runs after the layout is attached and measured; the
        // first load then runs with showProgress false, relying on the spinner instead.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData(false);
            }
        });
    }

    @Override
    public void initToolBar() {
        RxToolbar
                .titleRes(toolbar)
                .call(R.string.choose_coupon);
        toolbar.setNavigationIcon(R.mipmap.ic_close);
        // throttleFirst ignores further close clicks for one second after the first.
        RxToolbar.navigationClicks(toolbar)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

    public void getData(boolean showProgress) {
        // Values are sent as strings, so a float amount of 25 becomes "25.0".
        params.put("page", "" + page);
        params.put("shop_id", "" + shop_id);
        params.put("amount", "" + amount);
        RequestApi api = new RequestApi(ChooseCouponActivity.this, listener, params, "v2/user/coupon/select_use", false, showProgress);
        HttpManager.getInstance().doHttpDeal(api);
    }


    public void initData(CouponListData data) {
        refreshLayout.setRefreshing(false);
        // page still holds the requested page here, because the caller advances it afterwards, so
        // 1 means a first load or a refresh.
        if (page == 1) {
            list.clear();
            list.addAll(data.getCoupons());
            adapter.setNewData(data.getCoupons());
        } else {
            // When the server reports no further pages, load-more is ended so it does not fire
            // again; otherwise it is marked complete so the next scroll to the end can trigger it.
            if (!data.isHasmore()) {
                adapter.loadMoreEnd();
                list.addAll(data.getCoupons());
                adapter.addData(data.getCoupons());
            } else {
                list.addAll(data.getCoupons());
                adapter.loadMoreComplete();
                adapter.addData(data.getCoupons());
            }

        }
        // The status comes from the backing list rather than this response, so an empty later page
        // keeps the success state.
        if (list.size() == 0) {
            msgStatusLayout.setStatus(StatusLayout.Empty);
        } else {
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_out_no_anim, R.anim.slide_out_from_top);
    }
}
