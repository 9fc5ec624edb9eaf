/*
 * Shows one status's orders as a paged list, with a single request listener shared by every load.
 * The first load starts once the view is laid out. Pull-to-refresh and an OrderEvent both reset
 * page to 1, while the adapter's load-more asks for the current page. Each success either replaces
 * the data (page 1) or appends to it, marks whether more pages remain, and advances page; a
 * failure leaves page unchanged, so the same page is asked for again. The loadingMore flag keeps a
 * refresh from resetting page while a next-page request is still pending.
 */
package com.velvoza.dalu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.OrderList;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.OrderListAdapter;
import com.velvoza.dalu.view.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of OrderActivity: the user's orders of one status (argument "orderStatus", see OrderType),
 * paged from v2/trade/order/all; pull down reloads, scrolling to the end loads the next page.
 */
public class OrderListFragment extends BaseFragment {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private OrderListAdapter adapter;
    /**
     * Handed to the adapter when it is built; after that, setNewData and addData manage the data
     * shown.
     */
    private List<TradeInfo> list = new ArrayList<>();
    private HttpOnNextListener listener;
    /**
     * Reused for every request; each call overwrites both keys.
     */
    private Map<String, String> params = new HashMap<>();
    private int orderStatus;
    /** The next page to ask for; 1 reloads the list. */
    private int page = 1;
    /**
     * True from a load-more request until its reply or error arrives.
     */
    private boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its views are live.
        EventBus.getDefault().register(this);
        // Missing arguments fall back to status 0.
        orderStatus = getArguments() == null ? 0 : getArguments().getInt("orderStatus", 0);
        initViews();
        initListeners();
        return view;
    }

    @Override
    public void initViews() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderListAdapter(getActivity(), R.layout.item_order_list, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        listener = new HttpOnNextListener<OrderList>() {
            @Override
            public void onNext(OrderList o) {
                loadingMore = false;
                // After onDestroyView the unbinder has cleared the bound views, so a late reply is
                // dropped here.
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Example: the first reply arrives while page is 1, so it replaces the data, and
                // page becomes 2; the next load-more then asks for page 2 and appends it.
                if (page == 1) {
                    adapter.setNewData(o.getOrders());
                } else {
                    adapter.addData(o.getOrders());
                }
                if (o.isHas_more()) {
                    adapter.loadMoreComplete();
                } else {
                    // No more pages remain, so the adapter shows its end state instead of asking
                    // for another page.
                    adapter.loadMoreEnd();
                }
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // page was not advanced, so the retry the adapter offers asks for the same page.
                adapter.loadMoreFail();
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load-more is cancelled so page is not reset under the pending
                // reply; that reply would otherwise replace the list with the later page's orders.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                getData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadingMore = true;
                getData();
            }
        }, recyclerView);
        // Posted so the spinner is turned on once the layout is ready; the first request starts at
        // the same time.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        params.put("status", "" + orderStatus);
        params.put("page", "" + page);
        // The host activity must be an RxAppCompatActivity or this cast fails.
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), listener, params, "v2/trade/order/all", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        // An order changed elsewhere, so the list reloads from page 1.
        page = 1;
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
