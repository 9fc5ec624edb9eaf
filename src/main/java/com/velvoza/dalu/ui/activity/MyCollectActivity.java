/*
 * Shows the user's starred shops as a paged list with pull-to-refresh and load-more, and lets a
 * long press unstar a shop after a confirm dialog. initListeners wires the list callbacks and both
 * network listeners, then starts the first fetch one second later. getData sends the page held in
 * page, and the list listener hands each reply to initData before advancing page. The field list
 * mirrors the adapter rows and decides the empty or success status. A confirmed unstar records its
 * row in pendingDeletePosition, and the delete listener removes that row only when the server
 * reply arrives.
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
import com.jakewharton.rxbinding.view.RxView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.bean.Shop;
import com.velvoza.dalu.bean.ShopList;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.MyCollectAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.utils.OrderUtils;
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

public class MyCollectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btnRight)
    ImageButton btnRight;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.msg_status_layout)
    StatusLayout msgStatusLayout;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Rows as this activity holds them, updated alongside the adapter so that index lookups on
     * long press and the empty check in initData match what is shown.
     */
    private List<Shop> list=new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private MyCollectAdapter adapter;
    /*滑动返回*/
    private SlideBackLayout backLayout;
    /**
     * Handles list page replies; built in initListeners, which must run before getData is called.
     */
    private HttpOnNextListener listener;
    private HttpOnNextListener deleteListener;
    /**
     * Reused for every unstar; each call overwrites both keys, so no earlier shop_id is sent
     * again.
     */
    private Map<String,String> deleteParams=new HashMap<>();

    /**
     * Next page to request: reset to 1 by pull-to-refresh and incremented only after a successful
     * page reply, so a failed request retries the same page. Example: the first load sends page=1,
     * its reply moves page to 2, and the next load-more sends 2.
     */
    private int page=1;
    /**
     * True while a load-more request is pending; pull-to-refresh is refused while it is set, and
     * both outcomes of the list listener clear it.
     */
    private boolean loadingMore=false;
    /** Position of the shop whose unstar request is pending, or -1 when none is. */
    private int pendingDeletePosition=-1;
    private Map<String,String> params=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout=new SlideBackLayout(this);
        backLayout.bind();

    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initViews() {
        // Picks which empty-state variant StatusLayout shows when initData later sets it to Empty.
        msgStatusLayout.setEmptyStatus(StatusLayout.COLLECT_EMPTY);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        adapter = new MyCollectAdapter(this, R.layout.item_collect_list, list);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
               // Nothing is sent until the user confirms; cancelling or touching outside leaves
               // the list untouched.
               final MaterialDialog dialog=new MaterialDialog(MyCollectActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除收藏？");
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
                        pendingDeletePosition=position;
                        postDisCollect(list.get(position).getShop_id());
                    }
                });
                dialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        msgStatusLayout.setOnReloadListener(new StatusLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The only fetch that passes show=true to RequestApi; it keeps the current page.
                getData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Set before the request so that a pull-to-refresh started meanwhile is turned
                // away.
                loadingMore=true;
                getData(false);
            }
        },recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // A refresh now would reset page while the pending load-more reply still increments
               // it, so the spinner is simply stopped.
               if(loadingMore){
                   refreshLayout.setRefreshing(false);
                   return;
               }
               page=1;
                getData(false);
            }
        });
        // Order in onNext matters: initData reads page to choose between replacing and appending,
        // and only then is page advanced.
        listener=new HttpOnNextListener<ShopList>() {
            @Override
            public void onNext(ShopList o) {
                loadingMore=false;
                initData(o);
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore=false;
                refreshLayout.setRefreshing(false);
                // Puts the adapter's load-more footer into its failed state.
                adapter.loadMoreFail();
                Toasty.error(MyCollectActivity.this,e.getMessage()).show();
                // The no-network screen appears only when no rows are loaded; with rows on screen
                // the toast alone reports the error.
                if(!NetworkUtil.isNetConnect(MyCollectActivity.this)&&list.size()==0)
                    msgStatusLayout.setStatus(StatusLayout.No_Network);
            }
        };
        deleteListener=new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                Toasty.success(MyCollectActivity.this,"删除收藏成功").show();
                // The -1 check skips removal when no confirmed unstar is recorded; resetting
                // afterwards keeps a later reply from removing another row.
                if(pendingDeletePosition!=-1){
                    adapter.remove(pendingDeletePosition);
                    list.remove(pendingDeletePosition);
                    pendingDeletePosition=-1;
                }

            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(MyCollectActivity.this,e.getMessage()).show();
            }
        };
        // The spinner shows at once while the first fetch waits 1000 ms; that fetch runs with page
        // still 1.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        },1000);
    }

    @Override
    public void initToolBar() {
        btnRight.setImageResource(R.mipmap.ic_fastorder);
        btnRight.setVisibility(View.VISIBLE);
        // throttleFirst drops repeat taps within one second, so a double tap opens the dialog
        // once.
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        OrderUtils.showFastOrderDialog(MyCollectActivity.this);
                    }
                });
        RxToolbar.titleRes(toolbar).call(R.string.my_collect);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        RxToolbar.navigationClicks(toolbar).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }


    public void getData(boolean show)
    {
        // The page goes in as text because params maps strings to strings; the map is reused, so
        // this key is overwritten on each call.
        params.put("page",page+"");
      RequestApi api=new RequestApi(this,listener,params,"v2/user/star/shops",false,show);
        HttpManager.getInstance().doHttpDeal(api);
    }
    public void postDisCollect(int shop_id)
    {
        // The request goes to the star/shop path with from=delete and the shop's id.
        deleteParams.put("from","delete");
        deleteParams.put("shop_id",shop_id+"");
        RequestApi api=new RequestApi(this,deleteListener,deleteParams,"v2/user/star/shop",false,false);
        HttpManager.getInstance().doHttpDeal(api);
    }
    public void initData(ShopList data)
    {
        refreshLayout.setRefreshing(false);
        // page still holds the number of the page just received, because onNext increments it only
        // after this call: page 1 replaces all rows, later pages append.
        if (page==1)
        {
            list.clear();
            list.addAll(data.getShops());
            adapter.setNewData(data.getShops());
        } else {
            // With no further pages reported, loadMoreEnd stops the adapter asking for more;
            // otherwise loadMoreComplete readies the footer for the next page.
            if(!data.isHasmore()){
                adapter.loadMoreEnd();
                list.addAll(data.getShops());
                adapter.addData(data.getShops());

            }else{
                list.addAll(data.getShops());
                adapter.loadMoreComplete();
                adapter.addData(data.getShops());
            }
        }
        // The status follows the held list: Empty when it is empty after loading, SUCCESS otherwise.
        if(list.size()==0)
            msgStatusLayout.setStatus(StatusLayout.Empty);
        else
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
    }
}
