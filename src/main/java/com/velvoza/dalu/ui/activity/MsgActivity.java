/*
 * Shows the user's messages in a paged list with pull-to-refresh, load-more and delete on long
 * press. getData sends the current page and a stored last-message time to the list endpoint. The
 * shared listener hands the result to initData, which replaces the list on page 1 and appends
 * otherwise, then advances page. The loadingMore flag stops a pull-to-refresh from resetting page
 * while a load-more is in flight. Deleting asks for confirmation and posts the message id, and the
 * row goes only in the success callback. The StatusLayout switches between content, empty and
 * no-network views by list size.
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
import com.velvoza.dalu.bean.Message;
import com.velvoza.dalu.bean.MessageListData;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.MessageAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.SPUtils;
import com.velvoza.dalu.view.MaterialDialog;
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
 * 消息页面
 */

public class MsgActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;

    private SlideBackLayout backLayout;

    private HttpOnNextListener listener;
    private HttpOnNextListener deleteListener;
    private HttpOnNextListener readListener;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> deleteParams = new HashMap<>();
    private LinearLayoutManager layoutManager;
    private MessageAdapter adapter;

    /**
     * The local copy of the loaded messages. It drives the empty check and supplies the id of a
     * long-pressed row.
     */
    private List<Message> list;
    /**
     * The page number of the next request. It starts at 1, rises after each successful load and is
     * set back to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * True from a load-more request until its response or error. While it is set, a
     * pull-to-refresh ends at once.
     */
    private boolean loadingMore = false;
    /** Position of the message whose delete request is pending, or -1 when none is. */
    private int pendingDeletePosition = -1;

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
        list = new ArrayList<>();
        msgStatusLayout.setEmptyStatus(StatusLayout.MESSAGE_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter = new MessageAdapter(this, R.layout.item_msg, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The reload from the status view is the only call here that asks for the progress
                // indicator.
                getData(true);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, View view, final int position) {
                final MaterialDialog dialog = new MaterialDialog(MsgActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("提示");
                dialog.setMessage("您确定要删除此条消息吗？");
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
                        //删除服务端数据
                        postDelete(list.get(position).getMsg_id());
                    }
                });
                dialog.show();
                return true;
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is not changed here because onNext already advanced it to the next page.
                loadingMore = true;
                getData(false);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing now would set page to 1 while a later page is still on its way and
                // mix the two results, so the gesture is just ended.
                if (loadingMore) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                getData(false);
            }
        });

        listener = new HttpOnNextListener<MessageListData>() {
            @Override
            public void onNext(MessageListData dataList) {
                loadingMore = false;
                initData(dataList);
                // Incremented after initData, because initData uses page == 1 to tell a first load
                // from an append. For example, the first response arrives with page 1, replaces
                // the list, and page becomes 2, so the next load-more asks for page 2.
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore = false;
                refreshLayout.setRefreshing(false);
                // loadMoreFail puts the adapter's load-more footer into its failed state. The
                // no-network view appears only when nothing is loaded yet.
                adapter.loadMoreFail();
                Toasty.error(MsgActivity.this, e.getMessage()).show();
                if (!NetworkUtil.isNetConnect(MsgActivity.this) && list.size() == 0) {
                    msgStatusLayout.setStatus(StatusLayout.No_Network);
                }
            }
        };

        deleteListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String str) {
                Toasty.success(MsgActivity.this, "消息删除成功").show();
                //删除本地数据
                if (pendingDeletePosition != -1) {
                    // Removes the row from the adapter's data and the entry from the local list.
                    adapter.remove(pendingDeletePosition);
                    list.remove(pendingDeletePosition);
                    pendingDeletePosition = -1;
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(MsgActivity.this, e.getMessage()).show();
            }
        };

        // Shows the refresh spinner at once and fetches a second later. page is still 1, so the
        // result replaces the list.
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
        RxToolbar.titleRes(toolbar).call(R.string.msg);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    public void getData(boolean showProgress) {
        // If no last-message time is stored, the current time in milliseconds is sent instead.
        params.put("msg_lasttime", ((String) SPUtils.get(this, SPUtils.MSG_LAST_TIME, "" + System.currentTimeMillis())));
        // params is shared by every list request, so each call overwrites both keys.
        params.put("page", "" + page);
        RequestApi api = new RequestApi(this, listener, params, "v2/msg/lists", false, showProgress);
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void postDelete(int msg_id) {
        // The delete request is sent only when connected. Otherwise a toast is shown and the row
        // stays.
        if (NetworkUtil.isNetConnect(this)) {
            deleteParams.put("msg_id", msg_id + "");
            RequestApi api = new RequestApi(this, deleteListener, deleteParams, "v2/msg/put", false, false);
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            Toasty.error(this, "网络无连接，请检查您的网络设置").show();
        }
    }

    public void initData(MessageListData data) {
        refreshLayout.setRefreshing(false);
        // A first page replaces both the local list and the adapter's data, so a refresh drops
        // rows loaded earlier.
        if (page == 1) {    //假如是第一页数据
            list.clear();
            list.addAll(data.getLists());
            adapter.setNewData(data.getLists());
        } else {    //第二页或更多数据
            // When the server reports no more pages, loadMoreEnd stops further load-more requests.
            // Otherwise loadMoreComplete lets the next one fire. Both branches append the same
            // rows.
            if (!data.isHasmore()) {
                adapter.loadMoreEnd();
                list.addAll(data.getLists());
                adapter.addData(data.getLists());
            } else {
                list.addAll(data.getLists());
                adapter.loadMoreComplete();
                adapter.addData(data.getLists());
            }
        }
        //无数据状态显示
        if (list.size() == 0) {
            // Checked after every successful load, so a first page with no messages shows the
            // empty view.
            msgStatusLayout.setStatus(StatusLayout.Empty);
        } else {
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
        }
    }

}
