/*
 * Shows the user's withdrawal accounts in a paged list with pull-to-refresh, and lets the user
 * delete an account with a long-press or add one from the toolbar menu. To list accounts, getData
 * sends the shared page counter to the server. The listener passes each response to initData,
 * which replaces or appends rows, and then advances page. To delete, dodelete sends the request
 * and deleteListener removes the row only once the server confirms it. Event-bus messages from
 * other screens can set the pay-password flag or reload from page 1, and adding an account needs a
 * pay password first.
 */
package com.velvoza.dalu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.WithdrawAccount;
import com.velvoza.dalu.bean.WithdrawAccountList;
import com.velvoza.dalu.event.AccoutAddEvent;
import com.velvoza.dalu.event.SetPwdEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.WithdrawAccountAdapter;
import com.velvoza.dalu.utils.AbStrUtil;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class WithDrawManageActivity extends BaseActivity {

    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;


    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh or an account-added event,
     * and goes up by one after each successful list response.
     */
    private int page = 1;
    /**
     * True while a load-more request is running. It blocks pull-to-refresh, and either outcome of
     * listener clears it.
     */
    private boolean loadingMore = false;
    /** Position of the account whose delete request is pending, or -1 when none is. */
    private int pendingDeletePosition = -1;

    /**
     * The activity's own copy of the rows. It is used to find card ids by position and to choose
     * the empty status, and initData and deleteListener keep it in step with the adapter's data.
     */
    private List<WithdrawAccount> list;
    private LinearLayoutManager layoutManager;
    private WithdrawAccountAdapter adapter;
    /**
     * Reused for every list request; getData overwrites the page entry each time.
     */
    private Map<String, String> params = new HashMap<>();
    private HttpOnNextListener listener;
    private HttpOnNextListener deleteListener;
    private SlideBackLayout backLayout;
    /**
     * Whether the user has a pay password. initViews reads it from the stored user and a
     * SetPwdEvent sets it to true; it controls what the add-account menu does.
     */
    private boolean is_pay_pwd =false;


    /**
     * Reused for delete requests; dodelete overwrites card_id on each call.
     */
    private Map<String, String> deleteParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so the two onEvent methods
        // receive events only while the activity exists.
        EventBus.getDefault().register(this);
        backLayout = new SlideBackLayout(this);
        backLayout.bind();
    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_withdraw_manage);
    }

    @Override
    public void initViews() {
        list = new ArrayList<>();
        is_pay_pwd = AbStrUtil.toBoolean(SPUtils.getUser(this).getIs_paypwd());
        statusLayout.setEmptyStatus(StatusLayout.WITHDRAW_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new WithdrawAccountAdapter(this, R.layout.item_withdraw_accout, list);
        adapter.setEnableLoadMore(true);
        adapter.loadMoreEnd(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {

        statusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The no-network reload asks for a progress indicator and keeps the current page
                // value rather than resetting it.
                getData(true);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Set before the request so that a pull-to-refresh arriving in the meantime is
                // ignored.
                loadingMore = true;
                getData(false);
            }

        }, recyclerView);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long-press asks for confirmation before deleting; the cancel button only
                // closes the dialog.
                final MaterialDialog dialog = new  MaterialDialog(WithDrawManageActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("提示");
                dialog.setMessage("您确定要删除此条提现账户吗？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The position is kept so that the row is removed only after the server
                        // confirms the deletion.
                        pendingDeletePosition = position;
                        dodelete(list.get(position).getCard_id());
                    }
                });
                dialog.show();

                return true;
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more share page, so a refresh during load-more is dropped and
                // its spinner stopped instead of resetting page under the pending request.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Starting again at page 1 makes initData replace the rows instead of appending.
                page = 1;
                getData(false);
            }
        });

        deleteListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                Toasty.success(WithDrawManageActivity.this, "提现账户删除成功").show();
                // Adapter and list are removed at the same index to keep them in step.
                if (pendingDeletePosition != -1) {
                    adapter.remove(pendingDeletePosition);
                    list.remove(pendingDeletePosition);
                    pendingDeletePosition = -1;
                }
            }
            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(WithDrawManageActivity.this, e.getMessage()).show();

            }
        };


        listener = new HttpOnNextListener<WithdrawAccountList>() {

            @Override
            public void onNext(WithdrawAccountList o) {
                loadingMore = false;
                initData(o);
                // Incremented after initData, which reads page to decide between replacing and
                // appending. Example: the first response with page 1 replaces the list and moves
                // page to 2; the next load-more asks for page 2, appends, and moves page to 3.
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
                Toasty.error(WithDrawManageActivity.this, e.getMessage()).show();
                // The no-network status appears only when the device is offline and nothing is
                // listed, so existing rows stay visible after a failed refresh or load-more.
                if (!NetworkUtil.isNetConnect(WithDrawManageActivity.this) && list.size() == 0) {
                    statusLayout.setStatus(StatusLayout.No_Network);
                }
            }
        };
        // The spinner shows at once, and the first fetch runs 1000 ms later through the refresh
        // layout, with page still at 1.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        }, 1000);
    }

    public void getData(boolean showProgress) {
        params.put("page", "" + page);
        // Sends the current page to the account-list endpoint; the response arrives in listener's
        // onNext or onError.
        RequestApi api = new RequestApi(this, listener, params, "v2/user/cash_card/all", false, showProgress);
        HttpManager.getInstance().doHttpDeal(api);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Force icons to show in the overflow menu
        if (menu != null) {
            // Only an exact MenuBuilder class is handled; subclasses are skipped, and any
            // exception from the reflective call is swallowed so the panel is still prepared.
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.withdraw_manage_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Without a pay password, every menu item opens this prompt instead of the add screen.
        if (!is_pay_pwd){
            final MaterialDialog dialog = new  MaterialDialog(WithDrawManageActivity.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle("提示");
            dialog.setMessage("您尚未设置支付密码，请进行设置");
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(WithDrawManageActivity.this,
                            R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
                    Intent intent = new Intent(WithDrawManageActivity.this, PayPwdSendCodeActivity.class);
                    intent.putExtra("title","设置支付密码");
                    startActivity(intent,options);
                }
            });
            dialog.show();
        }else {
            // The Alipay item gives type 1, the card item gives 2, and any other item id keeps the
            // default of 1. The type is passed to the pay-password check screen.
            int type = 1;
            switch (item.getItemId()) {
                case R.id.add_alipay:
                    type = 1;
                    break;
                case R.id.add_card:
                    type = 2;
                    break;
            }

            Bundle options = ActivityOptionsCompat.makeCustomAnimation(WithDrawManageActivity.this,
                    R.anim.slide_in_from_right, R.anim.slide_out_no_anim).toBundle();
            Intent intent = new Intent(WithDrawManageActivity.this, ValidatePayPwdActivity.class);
            intent.putExtra("type",type);
            startActivity(intent,options);
        }
        return super.onOptionsItemSelected(item);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetPwdEvent event) {
        // Only msg 1 marks the password as set; any other value leaves the flag unchanged.
        if (event.msg == 1){
            is_pay_pwd = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccoutAddEvent event) {
        // msg 0 reloads from the first page so the new account appears; other values are ignored.
        if (event.msg == 0){
            page = 1;
            getData(false);
        }
    }
    /**
     * Sends the card id to the delete endpoint. On success, deleteListener removes the row itself
     * using pendingDeletePosition.
     */
    public void dodelete(int id){
        deleteParams.put("card_id",""+id);
        RequestApi api = new RequestApi(this, deleteListener, deleteParams, "v2/user/cash_card/card", false, false);
        HttpManager.getInstance().doHttpDeal(api);
    }



    @Override
    public void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.titleRes(toolbar).call(R.string.withdraw_manage);
        toolbar.setOverflowIcon(ActivityCompat.getDrawable(this, R.mipmap.ic_add));
        setSupportActionBar(toolbar);
        // Navigation clicks are throttled to the first one in each second, so a double tap calls
        // finish only once.
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

    }


    public void initData(WithdrawAccountList data) {
        refreshLayout.setRefreshing(false);
        // page still holds the requested page here, because listener increments it only after this
        // call. Page 1 replaces all rows and later pages append.
        if (page == 1) {
            list.clear();
            list.addAll(data.getCards());
            adapter.setNewData(data.getCards());
        } else {
            // When the server reports no more pages, load-more is ended; otherwise it is marked
            // complete so the next scroll to the end can request another page.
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
        // The status follows the activity's list: the empty view for zero rows, the content view
        // otherwise.
        if (list.size() == 0) {
            statusLayout.setStatus(StatusLayout.Empty);
        } else {
            statusLayout.setStatus(StatusLayout.SUCCESS);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
