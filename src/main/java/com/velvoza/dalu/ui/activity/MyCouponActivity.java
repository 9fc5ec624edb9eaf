/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more, opens a coupon's
 * detail screen on tap and deletes a coupon on a confirmed long press. Paging works through page
 * and loadingMore: getData sends the current page, and the list listener passes each reply to
 * initData before advancing it. A confirmed delete records its row in pendingDeletePosition,
 * removes it only when the server replies, and then posts a UserEvent. Separately, the activity is
 * registered on the default EventBus from onCreate to onDestroy, and a CouponDeleteEnvent with msg
 * 0 removes the row last opened from the list, tracked in deletePosition.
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
import com.velvoza.dalu.bean.Coupon;
import com.velvoza.dalu.bean.CouponListData;
import com.velvoza.dalu.event.CouponDeleteEnvent;
import com.velvoza.dalu.event.UserEvent;
import com.velvoza.dalu.network.Api.RequestApi;
import com.velvoza.dalu.network.exception.HttpException;
import com.velvoza.dalu.network.http.HttpManager;
import com.velvoza.dalu.network.listener.HttpOnNextListener;
import com.velvoza.dalu.ui.adapter.CouponListAdapter;
import com.velvoza.dalu.utils.NetworkUtil;
import com.velvoza.dalu.view.MaterialDialog;
import com.velvoza.dalu.view.SlideBackLayout;
import com.velvoza.dalu.view.StatusLayout;
import com.velvoza.dalu.view.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MyCouponActivity extends BaseActivity {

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
     * Rows as this activity holds them, updated alongside the adapter; item clicks, long presses
     * and the empty check all index into it.
     */
    private List<Coupon> list=new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private CouponListAdapter adapter;
    /*滑动返回*/
    private SlideBackLayout backLayout;
    /**
     * listener handles list page replies and deleteListener handles delete replies; both are built
     * in initListeners before any request is sent.
     */
    private HttpOnNextListener listener, deleteListener;
    private Map<String,String> params=new HashMap<>();
    /**
     * Reused for every delete; each call overwrites both keys, so ids from an earlier delete are
     * not sent again.
     */
    private Map<String,String> deleteParams=new HashMap<>();
    /**
     * Next page to request, reset to 1 by pull-to-refresh and advanced only after a successful
     * page reply. Example: the first load sends page=1, and its reply makes the next load-more
     * send 2.
     */
    private int page=1;
    /**
     * True while a load-more request is pending; pull-to-refresh is refused while it is set, and
     * both outcomes of the list listener clear it.
     */
    private boolean loadingMore=false;
    /**
     * Position of the coupon last opened from the list; onEvent removes the row at this position
     * when a CouponDeleteEnvent with msg 0 arrives.
     */
    private int deletePosition=-1;
    /** Position of the coupon whose delete request is pending, or -1 when none is. */
    private int pendingDeletePosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayout=new SlideBackLayout(this);
        backLayout.bind();
        // Registration lets onEvent receive posted events; it is paired with the unregister in
        // onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);


    }

    @Override
    public void OnLayoutInit() {
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public void initViews() {
        msgStatusLayout.setEmptyStatus(StatusLayout.COUPON_EMPTY);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
       adapter=new CouponListAdapter(this,R.layout.item_coupon_list,list,0);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both ids go to the detail screen, and the position is recorded before it starts
                // so a later delete event can find the row.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(MyCouponActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                Intent intent = new Intent(MyCouponActivity.this, CouponDetailActivity.class);
                intent.putExtra("cou_id", list.get(position).getCou_id());
                intent.putExtra("coupon_id", list.get(position).getCoupon_id());
                deletePosition=position;
                startActivity(intent, compat.toBundle());
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Deletion waits for confirmation; cancelling or touching outside leaves the list
                // unchanged.
                final MaterialDialog dialog=new MaterialDialog(MyCouponActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("提示");
                dialog.setMessage("您确定要删除此张卡券吗？卡券删除后不可恢复");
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
                        // The row's cou_id and coupon_id together identify the coupon to the
                        // server.
                        postDelete(list.get(position).getCou_id(),list.get(position).getCoupon_id());

                    }
                });
                dialog.show();
                return true;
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
            // Set before the request so that a pull-to-refresh started meanwhile is turned away.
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
        listener=new HttpOnNextListener<CouponListData>() {

            @Override
            public void onNext(CouponListData o) {
                loadingMore=false;
                initData(o);
                page++;
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                loadingMore=false;
                refreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
                Toasty.error(MyCouponActivity.this,e.getMessage()).show();
                // The no-network screen appears only when no rows are loaded; with rows on screen
                // the toast alone reports the error.
                if(!NetworkUtil.isNetConnect(MyCouponActivity.this)&&list.size()==0)
                    msgStatusLayout.setStatus(StatusLayout.No_Network);
            }
        };
        deleteListener=new HttpOnNextListener<String>() {

            @Override
            public void onNext(String o) {
                Toasty.success(MyCouponActivity.this,"卡券删除成功").show();
                // The -1 check skips removal when no confirmed delete is recorded; resetting
                // afterwards keeps a later reply from removing another row.
                if(pendingDeletePosition!=-1){
                    adapter.remove(pendingDeletePosition);
                    list.remove(pendingDeletePosition);
                    pendingDeletePosition=-1;
                }
                // After a successful delete, a UserEvent(0) is posted on the default EventBus for
                // whatever subscribes to it.
                org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent(0));
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                Toasty.error(MyCouponActivity.this,e.getMessage()).show();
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

    /**
     * Delivered on the main thread, so the adapter and list can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponDeleteEnvent event) {
        // msg 0 removes the row at deletePosition when one has been opened; msg 1 and any other
        // value leave the list unchanged.
        switch (event.msg) {
            case 0:{
                if(deletePosition!=-1){

                    adapter.remove(deletePosition);
                    list.remove(deletePosition);
                }
            }
            break;
            case 1:

                break;
        }
    }




    @Override
    public void initToolBar() {
        btnRight.setImageResource(R.mipmap.ic_record);
        btnRight.setVisibility(View.VISIBLE);
        // Shows the word label beside the right toolbar button, which opens the coupon history
        // screen.
        findViewById(R.id.tv_right_word).setVisibility(View.VISIBLE);
        // throttleFirst drops repeat taps within one second, so a double tap opens the history
        // screen once.
        RxView.clicks(btnRight).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(MyCouponActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_no_anim);
                        Intent intent = new Intent(MyCouponActivity.this, HistoryCouponActivity.class);
                        startActivity(intent, compat.toBundle());
                    }
                });
        RxToolbar.titleRes(toolbar).call(R.string.coupon);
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
        RequestApi api=new RequestApi(this,listener,params,"v2/user/coupon/all",false,show);
        HttpManager.getInstance().doHttpDeal(api);
    }
    public void postDelete(int cou_id, int coupon_id)
    {
        // Unlike the list fetch, a delete checks connectivity first; when offline nothing is sent
        // and only an error toast appears.
        if(NetworkUtil.isNetConnect(this)){
            deleteParams.put("cou_id",cou_id+"");
            deleteParams.put("coupon_id",coupon_id+"");
            RequestApi api =new RequestApi(this,deleteListener,deleteParams,"v2/user/coupon/put",false,false);
            HttpManager.getInstance().doHttpDeal(api);
        }else {
            Toasty.error(this,"网络无连接，请检查您的网络设置").show();
        }

    }

    public void initData(CouponListData data)
    {
        refreshLayout.setRefreshing(false);
        // page still holds the number of the page just received, because onNext increments it only
        // after this call: page 1 replaces all rows, later pages append.
        if (page==1)
        {  list.clear();
            list.addAll(data.getCoupons());
            adapter.setNewData(data.getCoupons());
        } else {
            // With no further pages reported, loadMoreEnd stops the adapter asking for more;
            // otherwise loadMoreComplete readies the footer for the next page.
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
        // The status follows the held list: Empty when it is empty after loading, SUCCESS otherwise.
        if(list.size()==0)
            msgStatusLayout.setStatus(StatusLayout.Empty);
        else
            msgStatusLayout.setStatus(StatusLayout.SUCCESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events reaching this activity once it is destroyed; it pairs
        // with the register call in onCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
