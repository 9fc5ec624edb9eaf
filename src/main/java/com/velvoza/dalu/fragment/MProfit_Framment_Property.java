/*
 * Shows a paged list of account records fetched from the server, with pull-down to reload from the
 * start and pull-up to load the next page. onActivityCreated runs init, which calls initListView
 * to set up the adapter and refresh listener, show the waiting dialog and request the first page.
 * getProfitAccumulateFromServer sends a GET carrying the current offset and limit, merges the
 * parsed page into ProfitAccumulates, moves offset to the loaded row count, then hands the list to
 * MyAdapter after 500 ms. offset, ProfitAccumulates, the adapter and the dialog are shared between
 * the listeners and callbacks, and initListView must run before any request because it sets
 * spUtil, activity and myDialog.
 */
package com.velvoza.dalu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.ProfitAccumulate;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MProfit_Detail_Activity;
import com.velvoza.dalu.ui.MProfit_accumulate_Activity;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The host activity must be an MProfit_accumulate_Activity, since initListView casts getActivity()
 * to that type.
 */
public class MProfit_Framment_Property extends FragmentBase {
    DataLayout common_data;                             // 主数据显示层 无数据 加载动画  无网络 布局 点击统一处理
    /**
     * Passed to the analytics page start and end calls, so both calls report the same page.
     */
    private String mPageName = "MProfit_Framment_Property";
    PullToRefreshListView mPullRefreshListView;         // 上下拉的listView
    /**
     * Used only to delay the list update by 500 ms after a successful response.
     */
    private Handler handler = new Handler();

    /**
     * Serves as the context for the dialog, network check, toasts and resources, and supplies
     * isClickAllowed for row clicks.
     */
    MProfit_accumulate_Activity activity;
    protected SharePreferenceUtil spUtil;               // SharedPreferences 管理类
    /**
     * Read again from spUtil on every request and sent as the X-API-KEY header.
     */
    private String X_API_KEY;
    private MyAdapter adapter;          // 收益信息容器
    /**
     * Holds the rows loaded so far across pages; MyAdapter is given this list by reference, not a
     * copy.
     */
    private ArrayList<ProfitAccumulate> ProfitAccumulates = new ArrayList<ProfitAccumulate>();
    /**
     * Set to 0 by pull-down, retry and failure, and set to the row count after each successful
     * page, e.g. 30 after two full pages of 15.
     */
    private int offset = 0;         // 当前请求列表偏移量
    /**
     * Serves both as the page size in the URL and as the test for whether a further page may
     * exist.
     */
    private int limit = 15;         // 列表数据加载数，每次加载15条数据
    /**
     * Stays null until initListView runs, and onDestroy dismisses it.
     */
    private MyDialog myDialog = null;   // 等待对话框


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_property5, container,
                false);
    }
    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(android.os.Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here rather than in onCreateView because it needs both the inflated views and
        // the attached activity.
        init();
    }

    private void init() {
        initListView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page that onPause ends.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onDestroy() {

        // Dismisses the waiting dialog in case a request is still pending when the fragment goes
        // away.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    private void initListView() {
        // spUtil must be assigned before the first request, because getProfitAccumulateFromServer
        // reads the API key from it.
        spUtil = this.mApplication.getSpUtil();
        activity = (MProfit_accumulate_Activity) getActivity();
        myDialog = new MyDialog(activity, R.style.FullHeightDialog);

        common_data = (DataLayout) findViewById(R.id.common_actiondata);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
        // Starts with pull-down only; pull-up is enabled after a response returns a full page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);

        // 设置上下拉事件监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset = 0;     // 下拉刷新  偏移量 为0
                getProfitAccumulateFromServer();
            }

            /**
             * 上拉加载
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // offset is left as is, so it equals the number of rows already loaded and the
                // request fetches the rows that follow.
                getProfitAccumulateFromServer();
            }
        });

        // Shown before the first request; success and error paths dismiss it, and a successful
        // page does so inside the delayed update.
        myDialog.dialogShow();
        getProfitAccumulateFromServer();
    }

    /**
     * 请求余额网络记录流水
     */
    public void getProfitAccumulateFromServer() {
        X_API_KEY = spUtil.getOneyKey();
        // Without a network the else branch clears the list and offers a retry instead of sending.
        if (NetUtil.hasNetwork(activity)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                // A MalformedURLException here is only printed, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            // Cache expiry and cache size are set to 0 so that each GET goes to the server rather
            // than returning a cached page.
            http.configCurrentHttpCacheExpiry(0);
            http.configDefaultHttpCacheExpiry(0);
            http.configHttpCacheSize(0);
            // The offset and limit are appended to the query, e.g. "&offset=0&limit=15" for the
            // first page and "&offset=15&limit=15" after one full page.
            http.send(HttpRequest.HttpMethod.GET,
                    HttpConstant.ACCOUNT_ALL + HttpConstant.getPhoneInfo(activity) + "&offset=" + offset + "&limit=" + limit,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // An empty body skips parsing and shows the "no result" toast.
                            if (responseInfo.result.length() > 0) {
                                Log.i("responseInfo.result", responseInfo.result);
                                try {
                                    // Only a body whose first character is "{" is parsed as a JSON
                                    // object; any other body shows the data error toast.
                                    if (responseInfo.result.toString().substring(0, 1).equals("{")) {

                                        JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                        String data = jsonObj.getString("data");
                                        // A code of 0 means success; any other code shows the
                                        // server's "msg" text.
                                        if (jsonObj.getInteger("code") == 0) {
                                            // An empty "data" string is handled as a data error,
                                            // not as an empty page.
                                            if (!data.equals("")) {
                                                // Parsing can throw NetRequestException, which the
                                                // catch below reports.
                                                final ArrayList<ProfitAccumulate> list = ProfitAccumulate.parseJSONArrray(data);
                                                // A new list is built so the adapter keeps its
                                                // previous list until setData runs in the delayed
                                                // update.
                                                ProfitAccumulates = new ArrayList<ProfitAccumulate>(ProfitAccumulates);
                                                if (list.size() > 0) {
                                                    // Appends the page for a load-more request.
                                                    ProfitAccumulates.addAll(list);       // 封装到  自定义集合里面
                                                }
                                                /*
                                                  下拉刷新 offset为0时 清空集合后重新填充
                                                */
                                                if (offset == 0) {
                                                    // For a refresh (offset 0) the append above is
                                                    // undone and the list holds only this page, e.g. 30
                                                    // old rows plus 15 new become just those 15.
                                                    ProfitAccumulates.removeAll(ProfitAccumulates);
                                                    ProfitAccumulates.addAll(list);
                                                }
                                                //位置相当于集合的下标
                                                if (ProfitAccumulates != null)
                                                    offset = ProfitAccumulates.size();      // 偏移量等于行长度

                                                // All view updates for a successful page run in this
                                                // runnable, 500 ms after the response.
                                                handler.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The adapter now shares the ProfitAccumulates list
                                                        // object.
                                                        adapter.setData(ProfitAccumulates);
                                                        adapter.notifyDataSetChanged();             // 设定数据  刷新适配器 展示
                                                        mPullRefreshListView.onRefreshComplete();   // 停止刷新操作
                                                        myDialog.dialogDismiss();                 // 隐藏进度条
                                                        // A short page means the end has been reached: 15
                                                        // rows with limit 15 enables BOTH, while 7 rows
                                                        // leaves only pull-down.
                                                        if (limit > list.size()) {
                                                            // 数据已全部加载，不能再上拉加载
                                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                        } else {
                                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                                        }

                                                        // offset already holds the total row count, so the
                                                        // empty message appears only when nothing at all has
                                                        // been loaded.
                                                        if (list.size() == 0 && offset == 0) {
                                                            // Shows the empty-state message with a click handler
                                                            // that does nothing.
                                                            common_data.setOnDataerrorClickListener("暂无账户数据", new DataLayout.onDataerrorClickListener() {
                                                                @Override
                                                                public void onClick() {
                                                                }
                                                            });
                                                        }

                                                    }
                                                }, 500);
                                            } else {
                                                // Each error path ends the refresh and hides the
                                                // dialog but leaves the loaded rows and offset
                                                // unchanged.
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            mPullRefreshListView.onRefreshComplete();
                                            myDialog.dialogDismiss();
                                            // The server's message is shown for the longer toast
                                            // duration.
                                            CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        mPullRefreshListView.onRefreshComplete();
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } catch (NetRequestException e) {
                                    // The exception carries its own error, which prints the
                                    // matching message for the case.
                                    mPullRefreshListView.onRefreshComplete();
                                    myDialog.dialogDismiss();
                                    e.getError().print(activity);       // 打印相应的错误信息 各种情况
                                }
                            } else {
                                mPullRefreshListView.onRefreshComplete();
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("msg", msg);
                            // A failed request clears the loaded rows and resets offset, so the
                            // next request starts again from the first row.
                            ProfitAccumulates.removeAll(ProfitAccumulates);
                            // Together with the clearing above, this makes the next pull or retry
                            // request the first page.
                            offset = 0;
                            adapter.notifyDataSetChanged();
                            // Dismissed at once, while the refresh indicator is ended 500 ms
                            // later.
                            myDialog.dialogDismiss();
                            // 延迟500毫秒后结束刷新
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 停止刷新操作
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            }, 500);
                            // Shows the exception hint in the data layout with a click handler
                            // that does nothing.
                            common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
                                @Override
                                public void onClick() {
                                }
                            });
                            // The same hint is also shown as a toast.
                            CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            // With no network the dialog is hidden, the rows are cleared and a retry handler is
            // registered.
            myDialog.dialogDismiss();
            ProfitAccumulates.removeAll(ProfitAccumulates);
            adapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                @Override
                public void onClick() {
                    // A retry always starts again from the first page.
                    offset = 0;
                    getProfitAccumulateFromServer();
                }
            });
        }
    }

    /**
     * Lists whatever list setData last supplied; it starts with an empty list, so it shows no rows
     * before the first successful page.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<ProfitAccumulate> mylist = new ArrayList<>();

        private void setData(ArrayList<ProfitAccumulate> list) {
            // Keeps the reference, so later changes to that list appear after
            // notifyDataSetChanged.
            mylist = list;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public ProfitAccumulate getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each call, and convertView is not reused.
            View view = MProfit_Framment_Property.this.getActivity().getLayoutInflater().inflate(R.layout.item_profit_income, null);
            TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
            TextView txt_time = (TextView) view.findViewById(R.id.txt_time01);
            TextView txt_money = (TextView) view.findViewById(R.id.txt_money);

            final ProfitAccumulate profitAccumulate = getItem(position);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            GregorianCalendar gc = new GregorianCalendar();
            // created_time is in seconds, so it is multiplied by 1000 to get milliseconds; the
            // long literal keeps the product in long arithmetic.
            gc.setTimeInMillis(profitAccumulate.getCreated_time() * 1000L);
            txt_time.setText(formatter.format(gc.getTime()));
            txt_type.setText(profitAccumulate.getTypetxt());

            // Has no grouping and no forced decimals, so up to 11 fraction digits are shown and
            // trailing zeros are dropped: 12.50 shows as "12.5", 3.0 as "3" and -2.5 as "-2.5".
            DecimalFormat fnum = new DecimalFormat("###################.###########");
            // Negative amounts keep their minus sign and use black text; zero and positive amounts
            // get a "+" prefix and gold text, so 0 shows as "+0".
            if (profitAccumulate.getMoney() < 0) {
                txt_money.setText(fnum.format(profitAccumulate.getMoney()));
                txt_money.setTextColor(activity.getResources().getColor(R.color.text_black));
                txt_type.setTextColor(activity.getResources().getColor(R.color.text_black));
            } else {
                txt_money.setText("+" + fnum.format(profitAccumulate.getMoney()));
                txt_money.setTextColor(activity.getResources().getColor(R.color.text_gold));
                txt_type.setTextColor(activity.getResources().getColor(R.color.text_gold));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page opens only when activity.isClickAllowed() returns true.
                    if (activity.isClickAllowed()) {
                        Intent intent = new Intent(activity, MProfit_Detail_Activity.class);
                        // The detail page receives the record's id under the "id" extra.
                        intent.putExtra("id", profitAccumulate.getId());
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }
}
