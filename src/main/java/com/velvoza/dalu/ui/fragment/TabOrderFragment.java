/*
 * Shows the user's reservation orders in a pull-to-refresh list and offers a toolbar button that
 * opens a code scanner. onCreateView binds the views, registers with EventBus, and then sets up
 * the toolbar, the list and the listeners in that order. A refresh, a login event or an order
 * event calls getData, which sends a request to "v2/trade/reserve/panel". Its response comes back
 * through the shared listener into initData, which refills the two lists and hands them to the
 * adapter. onDestroyView unbinds the views and unregisters from EventBus, so callbacks that arrive
 * later find null view fields.
 */
package com.velvoza.dalu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.PanelTradeList;
import com.velvoza.dalu.bean.TradeInfo;
import com.velvoza.dalu.event.LoginEvent;
import com.velvoza.dalu.event.OrderEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.OrderPanelAdapter;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class TabOrderFragment extends BaseFragment {

    private Unbinder unbinder;
    @BindView(R.id.btnRight)
    ImageButton btnRight;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Created once in initListeners and passed to every getData request. It must exist before the
     * first getData call runs.
     */
    private HttpOnNextListener listener;


    private OrderPanelAdapter adapter;
    /**
     * reservingList holds the getReserving() rows and reservedList the getReserved() rows. Both are
     * cleared and refilled in place before they are handed to the adapter.
     */
    private List<TradeInfo> reservingList = new ArrayList<TradeInfo>();
    private List<TradeInfo> reservedList = new ArrayList<TradeInfo>();
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Binding has to happen before the init methods, because they use the bound views.
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();
        initListeners();
        return view;
    }

    @Override
    public void initViews() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderPanelAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // onNext forwards the parsed result to initData. onError stops the spinner and shows the
        // error message.
        listener = new HttpOnNextListener<PanelTradeList>() {
            @Override
            public void onNext(PanelTradeList o) {
                initData(o);
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // A failed response can arrive after onDestroyView has nulled the views. In that
                // case the method returns without touching the UI.
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                Toasty.error(getActivity(), e.getMessage()).show();
            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // With no stored user, the screen shows the not-logged-in state and no request is sent.
        if (SPUtils.getUser(getActivity()) == null) {
            statusLayout.setStatus(StatusLayout.NO_LOGIN);
        } else {
            // post defers the work to the view's message queue, so the spinner is turned on and
            // the request starts after the view is attached.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getData();
                }
            });
        }

    }

    public void initToolbar() {
        RxToolbar.titleRes(toolbar).call(R.string.order_tab);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.ic_scan);
        // throttleFirst passes the first tap and drops the taps in the next second. For taps at 0
        // s, 0.4 s and 1.2 s, only the ones at 0 s and 1.2 s open the scanner.
        RxView.clicks(btnRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The scanner slides in from the bottom.
                        Bundle options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.slide_out_no_anim).toBundle();
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivity(intent, options);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // msg 0 reloads the data and msg 1 shows the not-logged-in state. Any other value is
        // ignored.
        switch (event.msg) {
            case 0:
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getData();
                    }
                });
                break;
            case 1:
                statusLayout.setStatus(StatusLayout.NO_LOGIN);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    public void initData(PanelTradeList data) {
        // Guards against a response that lands after the views were unbound.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        reservingList.clear();
        reservedList.clear();
        // When getReserves() is empty, both lists stay cleared, the status becomes NO_LOGIN and
        // the adapter is not called. getReserving() and getReserved() are read only when it is
        // non-empty.
        if (data.getReserves().size() == 0) {
            statusLayout.setStatus(StatusLayout.NO_LOGIN);
        } else {
            statusLayout.setStatus(StatusLayout.SUCCESS);
            reservingList.addAll(data.getReserving());
            reservedList.addAll(data.getReserved());
            adapter.setData(reservingList, reservedList);
        }
    }

    public void getData() {
        // The cast requires the host activity to be an RxAppCompatActivity, otherwise a
        // ClassCastException is thrown.
        RequestApi api = new RequestApi((RxAppCompatActivity) getActivity(), listener, "v2/trade/reserve/panel", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields before EventBus unregisters this fragment.
        unbinder.unbind();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("tabOrder"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tabOrder");
    }

}
