/*
 * Shows the user's consumption-dispute messages (message type 4) in a pull-to-refresh list that
 * loads page by page. getDisputeFromServer fetches a page using the shared offset and limit fields
 * and either replaces or extends mListItems, and the adapter draws rows from that list. Tapping a
 * row marks its message read through setReadromServer and opens the detail screen. For disputes
 * whose status is not 5, the tapped position is kept in updateindex so that onActivityResult can
 * write the returned status back into the same row.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.data.GetData;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.Dispute;
import com.velvoza.dalu.model.Message;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MMsg_Dispute_Activity6 extends Base_SwipeBackActivity {
    /**
     * Used as the request code when the detail screen is opened, and compared against the result
     * code in onActivityResult to decide whether the row's status should be updated.
     */
    private static final int REFRESH_DATA = 0x9100;
    protected SharePreferenceUtil spUtil;
    /**
     * Parsed from the same response data as mListItems; its size, not the dispute list's size,
     * sets the next paging offset.
     */
    private ArrayList<Message> mLoadedMessages = new ArrayList<Message>();
    private ArrayList<Dispute> mListItems = new ArrayList<Dispute>();
    private MyDialog myDialog = null;
    public HeaderLayout common_actionbar;
    PullToRefreshListView mPullRefreshListView;
    private Handler handler = new Handler();
    /**
     * Paging start index sent with each list request; 0 means the next successful response
     * replaces the lists instead of extending them.
     */
    private int offset = 0;
    /**
     * Page size; a response with fewer messages than this disables pull-up loading.
     */
    private int limit = 15;
    public MyAdapter adapter;
    private String X_API_KEY;
    DataLayout common_data;
    /**
     * Position of the row most recently opened for a result; onActivityResult resets it to 0 after
     * each handled result.
     */
    private int updateindex = 0;
    private int noCount = 0; // 剔除掉0条故障提示

    @Override
    public void loadLayout() {
        setContentView(R.layout.mactivity_dispute_manage6);// 加载布局文件
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    private final String mPageName = "MMsg_Dispute_Activity6";

    @Override
    public void initView() {
        spUtil = mApplication.getSpUtil();
        myDialog = new MyDialog(this, R.style.FullHeightDialog);
        common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("消费纠纷",
                R.drawable.setting_style_topback,
                new Base_SwipeBackActivity.OnLeftButtonClickListener() {
                    @Override
                    public void onClick() {
                        AnimFinsh();
                    }
                });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.disputeListView);
        // Starts with pull-down only; pull-up is enabled after a full page has been loaded.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting the offset makes the response handler clear both lists and
                        // load from the start instead of appending a duplicate page.
                        offset = 0;
                        getDisputeFromServer();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Keeps the offset set by the previous response, so this requests the next
                        // page.
                        getDisputeFromServer();
                    }
                });
        // The first load runs from here with the progress dialog shown; every response path in
        // getDisputeFromServer dismisses it.
        myDialog.dialogShow();
        getDisputeFromServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only when the result code equals REFRESH_DATA. The size check keeps a stale
        // index from going past the list end, for example after a refresh that shrank it.
        if (resultCode == REFRESH_DATA) {
            try {
                if (mListItems.size() > updateindex) {
                    // Rows with status 5 are never opened for a result, so they are left unchanged
                    // here.
                    if (mListItems.get(updateindex).getStatus() != 5) {
                        // Falls back to 0 when the extra is missing. If data itself is null, the
                        // catch below absorbs the exception and updateindex is not reset.
                        int status_dispute = data.getIntExtra("status_dispute", 0);
                        mListItems.get(updateindex).setStatus(status_dispute);
                        adapter.notifyDataSetChanged();
                    }
                }
                updateindex = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Row source backed directly by mListItems, so callers must call notifyDataSetChanged after
     * each change to that list.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public Dispute getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;

            try {
                view = mContext.getLayoutInflater().inflate(R.layout.item_msg_dispute_manage, null);


                TextView tv_sj1 = (TextView) view.findViewById(R.id.tv_sj1);
                TextView tv_sj_value = (TextView) view.findViewById(R.id.tv_sj_value);
                TextView tv_ysj1_value = (TextView) view.findViewById(R.id.tv_ysj1_value);
                TextView tv_hy1_value = (TextView) view.findViewById(R.id.tv_hy1_value);
                TextView tv_df1_value = (TextView) view.findViewById(R.id.tv_df1_value);
                TextView tv_hf1_value = (TextView) view.findViewById(R.id.tv_hf1_value);
                ImageView imgs = (ImageView) view.findViewById(R.id.imgs);


                final ImageView img_weidu = (ImageView) view.findViewById(R.id.img_weidu1);

                final Dispute dispute = getItem(position);
                Verification ver = dispute.getSell();
                final Bussiness bus = dispute.getMer();

                // The unread marker shows for any is_read value other than 1.
                if (dispute.getIs_read() == 1) {
                    img_weidu.setVisibility(View.GONE);
                } else {
                    img_weidu.setVisibility(View.VISIBLE);
                }

                // The merchant name is set only when a merchant object is present; otherwise the
                // label keeps its text from the layout.
                if (bus != null) {
                    tv_sj1.setText(bus.getMer_name());
                }

                tv_sj_value.setText(GetData.disputeStatus(dispute.getStatus())); // 纠纷状态
                tv_hy1_value.setText(dispute.getDesc()); // 消费纠纷描述

                // The refund amount and sale number come from the attached sale record and stay at
                // the layout defaults when it is absent.
                if (ver != null) {
                    tv_df1_value.setText("¥" + ver.getRebate()); // 优惠券-->退款金额
                    tv_ysj1_value.setText(ver.getSell_no());
                }

                // 代金券-->商家补销
                if (dispute.getSell_sales() != 0) {
                    tv_hf1_value.setVisibility(View.VISIBLE);
                    imgs.setVisibility(View.VISIBLE);
                    tv_hf1_value.setText("商家补销：¥" + dispute.getSell_sales());
                } else {
                    tv_hf1_value.setVisibility(View.GONE);
                    imgs.setVisibility(View.INVISIBLE);
                }

                final String dispute_id = dispute.getDispute_id();

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click only proceeds when isClickAllowed() returns true.
                        if (isClickAllowed()) { // 是否快速双击

                            // Only an is_read value of exactly 0 triggers a read request. The
                            // marker is hidden only after the server confirms.
                            if (dispute.getIs_read() == 0) {
                                setReadromServer(dispute.getMsg_id(), img_weidu);
                            }

                            Intent intent = new Intent(MMsg_Dispute_Activity6.this, MDispute_Details_Activity6.class);
                            intent.putExtra("dispute_id", dispute_id); // 纠纷编号
                            intent.putExtra("dispute_status",
                                    dispute.getStatus()); // 消费纠纷状态
                            intent.putExtra("from_disManage",
                                    "msg_dispute");

                            // Status 5 disputes open without a result. Any other status registers
                            // the row position so a status change made on the detail screen can be
                            // written back.
                            if (dispute.getStatus() == 5) {
                                startActivity(intent);
                            } else {
                                startActivityForResult(intent, REFRESH_DATA);
                                updateindex = position;
                            }

                            // Runs after both branches so the slide-in animation applies whichever
                            // way the screen was started.
                            overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                        }
                    }
                });
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void initLinstener() {
    }

    /**
     * Posts the read flag for one message and, on success, mirrors it locally. The server's
     * remaining unread count goes into preferences, every dispute with a matching msg_id is
     * flagged read, and the row's marker is hidden. Failures are only logged.
     */
    public void setReadromServer(final int msg_id, final ImageView img_weidu) {
        X_API_KEY = spUtil.getOneyKey();

        RequestParams params = new RequestParams();
        params.addHeader("X-API-KEY", X_API_KEY);
        params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

        params.addBodyParameter("msg_id", msg_id + "");
        params.addBodyParameter("msg_type", "4");
        HttpUtils http = new HttpUtils();
        try {
            // A MalformedURLException from this setup is only printed, and the request is still
            // sent.
            HttpConstant.getCommonDigest(http);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // All three cache settings are zeroed so every call goes to the server instead of reusing
        // a cached response.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.configHttpCacheSize(0);// 设置最大缓存0M
        http.send(HttpRequest.HttpMethod.POST, HttpConstant.MSG_READ, params,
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

                        // Only a body whose first character is '{' is parsed as JSON. An empty
                        // body does nothing, and any other body shows an error toast.
                        if (responseInfo.result.length() > 0) {
                            if (responseInfo.result.toString().substring(0, 1)
                                    .equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                // A false status leaves the marker and the local flags untouched.
                                if (jsonObj.getBoolean("status")) {
                                    String data = jsonObj.getString("data");
                                    String msg_cnt = JSONObject.parseObject(data).getString("msg_cnt");
                                    spUtil.setDisputeUnread(msg_cnt);
                                    // Flags every row with the same msg_id, not just the tapped
                                    // one, so the list stays consistent if a message appears more
                                    // than once.
                                    for (Dispute d : mListItems) {
                                        if (d.getMsg_id() == msg_id) {
                                            d.setIs_read(1);
                                        }
                                    }
                                    img_weidu.setVisibility(View.GONE);
                                }
                            } else {

                                CustomToast.ImageToast(mContext,
                                        "返回数据出错，请重试", Toast.LENGTH_SHORT);

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        Log.e(msg, msg);
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog before the activity is torn down, so it is not left
        // attached to a finished window.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    // 获取到消费纠纷列表
    public void getDisputeFromServer() {
        X_API_KEY = spUtil.getOneyKey();

        // With no network, the list is emptied and a retry listener is attached to the data
        // layout. That retry resets the offset, so it reloads from the first page.
        if (!NetUtil.hasNetwork(this)) {// 判断网络通不通
            myDialog.dialogDismiss();
            mListItems.removeAll(mListItems);
            adapter.notifyDataSetChanged();
            CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                @Override
                public void onClick() {
                    offset = 0;
                    getDisputeFromServer();
                }
            });
            return;
        }
        // Switches the data layout back from any earlier error or empty display before the request
        // starts.
        common_data.setRight();
        RequestParams params = new RequestParams();
        params.addHeader("X-API-KEY", X_API_KEY);
        params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

        HttpUtils http = new HttpUtils();
        try {
            HttpConstant.getCommonDigest(http);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.configHttpCacheSize(0);// 设置最大缓存0M
        // The paging values go into the query string. For example, the second page after a full
        // first page requests offset=15&limit=15.
        http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_LISTS + "?offset=" + offset + "&limit=" + limit + "&msg_type=4",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        if (responseInfo.result.length() > 0) {
                            Log.i("responseInfo.result_dispute", responseInfo.result);
                            try {
                                if (responseInfo.result.toString()
                                        .substring(0, 1).equals("{")) {
                                    JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                    String data = jsonObj.getString("data");

                                    if (jsonObj.getBoolean("status")) {
                                        // An empty data string is treated as a bad response, not
                                        // as an empty page.
                                        if (!data.equals("")) {
                                            final ArrayList<Message> listNew = Message.parseJSONArrray2(data);
                                            // Both lists are parsed from the same data string. A
                                            // NetRequestException from parsing is handled by the
                                            // catch below.
                                            final ArrayList<Dispute> list = Dispute.parseJSONArrray2(data);

                                            // noCount stays 0 only while every response so far has
                                            // had no disputes. The empty-state hint below depends
                                            // on that.
                                            if (noCount == 0) {
                                                noCount = list.size();
                                            }
                                            if (list.size() > 0) {
                                                mListItems.addAll(list);
                                            }
                                            if (listNew.size() > 0) {
                                                mLoadedMessages.addAll(listNew);
                                            }

                                            // On a first-page load the append above is undone and
                                            // both lists are replaced, so a pull-down refresh does
                                            // not duplicate rows.
                                            if (offset == 0) {
                                                mListItems.removeAll(mListItems);
                                                mListItems.addAll(list);

                                                mLoadedMessages.removeAll(mLoadedMessages);
                                                mLoadedMessages.addAll(listNew);


                                            }

                                            if (null != mLoadedMessages) {
                                                // The next offset equals the number of messages held
                                                // so far. For example, pages of 15 and then 15 give
                                                // offset 30, and a reset page of 15 gives offset 15.
                                                offset = mLoadedMessages.size();
                                            }

                                            // The list updates at once; refresh completion and
                                            // dialog dismissal wait 500 ms.
                                            adapter.notifyDataSetChanged();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPullRefreshListView.onRefreshComplete();
                                                    myDialog.dialogDismiss();
                                                    // A short page means the end has been reached. For
                                                    // example, 10 messages against a limit of 15 leave
                                                    // only pull-down enabled, while exactly 15 enables
                                                    // both directions.
                                                    if (limit > listNew.size()) {
                                                        mPullRefreshListView
                                                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                    } else {
                                                        mPullRefreshListView
                                                                .setMode(PullToRefreshBase.Mode.BOTH);
                                                    }
                                                    // Shows the no-dispute hint only when this page is
                                                    // empty and no earlier response returned any
                                                    // disputes.
                                                    if (list.size() == 0 && noCount == 0) {
                                                        common_data.setOnDataerrorClickListener(getString(R.string.no_dispute), new DataLayout.onDataerrorClickListener() {
                                                            @Override
                                                            public void onClick() {

                                                            }
                                                        });
                                                    }

                                                }
                                            }, 500);

                                        } else {
                                            myDialog.dialogDismiss();
                                            mPullRefreshListView.onRefreshComplete();
                                            CustomToast.ImageToast(mContext,
                                                    "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        // A false status shows the server's message and closes the
                                        // screen.
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(mContext,
                                                jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                        finish();
                                    }
                                } else {
                                    // A non-JSON body keeps the current list and only ends the
                                    // refresh and shows a retry toast.
                                    myDialog.dialogDismiss();
                                    mPullRefreshListView.onRefreshComplete();
                                    CustomToast.ImageToast(mContext,
                                            "返回数据出错，请重试", Toast.LENGTH_SHORT);

                                }
                            } catch (NetRequestException e) {
                                myDialog.dialogDismiss();
                                mPullRefreshListView.onRefreshComplete();
                                // The parse error reports itself through its own print method.
                                e.getError().print(mContext);
                            }
                        } else {
                            myDialog.dialogDismiss();
                            mPullRefreshListView.onRefreshComplete();
                            CustomToast.ImageToast(mContext, "请求无结果，请重试",
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        // On a transport failure, the refresh animation is ended after a 500 ms
                        // delay on the list view. The dialog is dismissed at once, and the data
                        // layout switches to the exception hint with a click handler that does
                        // nothing.
                        Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                        myDialog.dialogDismiss();
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 500);
                        common_data.setOnDataerrorClickListener(getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                        CustomToast.ImageToast(mContext,
                                mContext.getResources().getString(
                                        R.string.exception_hint), Toast.LENGTH_SHORT);
                    }
                });
    }
}
