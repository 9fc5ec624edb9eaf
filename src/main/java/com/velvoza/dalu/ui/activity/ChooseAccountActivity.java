/*
 * Shows the user's saved withdrawal accounts of one kind, picked by the caller's type extra, in a
 * paged RecyclerView, and returns the tapped account to the caller as the choose extra with
 * RESULT_OK. Every load goes through getData, which sends the shared page counter and type. The
 * listener hands each reply to initData and only then advances page, so page always names the next
 * page to fetch. Pull-to-refresh and an AccoutAddEvent with msg 0 reset the counter to 1, the
 * status layout's reload reuses it, and load-more fetches the following page. The add button opens
 * ValidatePayPwdActivity with the same type.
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
import android.widget.ImageButton;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.bean.WithdrawAccountList;
import com.velvoza.dalu.event.AccoutAddEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.ChooseAccountAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;

import java.io.Serializable;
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
 * 选择提现账号
 */
public class ChooseAccountActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.btnRight)
    ImageButton btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LinearLayoutManager layoutManager;
    private ChooseAccountAdapter adapter;
    private HttpOnNextListener listener;
    private int page = 1;
    private boolean loadingMore = false;
    private Map<String, String> params = new HashMap<>();
    private List<WithdrawAccount> list;
    private int type = 1; // 1支付宝，其他为银行卡
    /**
     * Read from the caller's card_id extra (1 when absent) and handed to ChooseAccountAdapter.
     */
    private int card_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so type and card_id already hold the caller's
        // values if any setup hook that reads them runs during it.
        type = getIntent().getIntExtra("type", 1);
        card_id = getIntent().getIntExtra("card_id", 1);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEvent can reload the list.
        EventBus.getDefault().register(this);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();

    }

    private SlideBackLayout backLayout;

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_withdraw_manage);
    }

    @Override
    public void initViews() {
        // Must stay in the same order as the adapter's data, since the click handler picks the
        // account by adapter position and initData checks its size for the empty state.
        list = new ArrayList<>();
        statusLayout.setEmptyStatus(StatusLayout.WITHDRAW_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new ChooseAccountAdapter(this, R.layout.item_choose_account, list, card_id);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreEnd(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The cast is needed to pick the Serializable overload of putExtra.
                intent.putExtra("choose",(Serializable) list.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        statusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks a page fetch as in flight so that the refresh handler can refuse to reset
                // page meanwhile.
                loadingMore = true;
                getData(false);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: a load-more for page 3 is pending, and a refresh sets page to 1; the
                // page-3 reply would then reach initData with page 1 and replace the list.
                // Refusing the refresh here avoids that.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                getData(false);
            }
        });
        listener = new HttpOnNextListener<WithdrawAccountList>() {
            @Override
            public void onNext(WithdrawAccountList o) {
                loadingMore = false;
                initData(o);
                // Advanced after initData, which compares page with 1 to choose between replacing
                // and appending. The first reply has page 1 and replaces the list, then page
                // becomes 2 for the next load-more.
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // page is not advanced on failure, so a retry fetches the same page again. The
                // no-network status appears only when nothing is listed yet, so rows already shown
                // stay visible.
                adapter.loadMoreFail();
                Toasty.error(ChooseAccountActivity.this, e.getMessage()).show();
                if (!NetworkUtil.isNetConnect(ChooseAccountActivity.this) && list.size() == 0) {
                    statusLayout.setStatus(StatusLayout.No_Network);
                }
            }
        };
        refreshLayout.setRefreshing(true);
        // page is still 1, so the reply replaces the empty list; the spinner was set above and
        // initData clears it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }


    /**
     * params is shared and overwritten on every call, so each request carries the current page and
     * type. showProgress is true only when called from the status layout's reload.
     */
    public void getData(boolean showProgress) {
        params.put("page", page + "");
        params.put("type", type + "");
        RequestApi api = new RequestApi(this, listener, params, "v2/user/cash_card/all", false, showProgress);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccoutAddEvent event) {
        // Only msg 0 triggers a reload, and it restarts at page 1 so that the new account shows up
        // in a replaced list.
        if (event.msg == 0) {
            page = 1;
            getData(false);
        }
    }

    @Override
    public void initToolBar() {
        btnRight.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right_word).setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.ic_add);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        // Type 1 gets the Alipay title and every other value gets the bank card title, matching
        // the rule on the type field.
        if (type == 1) {
            RxToolbar.titleRes(toolbar).call(R.string.withdraw_to_alipay);
        } else {
            RxToolbar.titleRes(toolbar).call(R.string.withdraw_to_bank_card);
        }
        setSupportActionBar(toolbar);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                finish();
            }
        });
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Slide-in from the right for the new screen while this one stays still.
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(ChooseAccountActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                Intent intent = new Intent(ChooseAccountActivity.this, ValidatePayPwdActivity.class);

                intent.putExtra("type", type);
                startActivity(intent, options);
            }
        });
    }

    /**
     * Keeps list and the adapter's data in step. Page 1 replaces both. Later pages append to both,
     * and the load-more footer is ended when has_more is false and completed otherwise. Refresh
     * state is cleared first on every reply.
     */
    public void initData(WithdrawAccountList data) {
        refreshLayout.setRefreshing(false);
        if (page == 1) {
            list.clear();
            list.addAll(data.getCards());
            adapter.setNewData(data.getCards());
        } else {
            if (!data.isHas_more()) {
                adapter.loadMoreEnd();
                list.addAll(data.getCards());
                adapter.addData(data.getCards());
            } else {
                list.addAll(data.getCards());
                adapter.loadMoreComplete();
                adapter.addData(data.getCards());
            }
        }
        // Empty when no items remain, SUCCESS otherwise, checked after every successful load.
        if (list.size() == 0) {
            statusLayout.setStatus(StatusLayout.Empty);
        } else {
            statusLayout.setStatus(StatusLayout.SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so no events reach this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
