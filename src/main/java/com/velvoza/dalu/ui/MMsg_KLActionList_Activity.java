/*
 * Shows a pull-to-refresh list of activity announcements fetched page by page from the server, and
 * reports a message as read when the user opens one of its links. initView builds the header and
 * list, then starts the first request. Each getActionItemFromServer call reads the shared offset,
 * and its response either replaces or appends to the two parallel lists behind MyAdapter. It then
 * sets offset to the new size of the loaded messages, so the next pull-up continues from there.
 * Rows with one entry use a single-card layout, and rows with several show the first as a banner
 * above a nested MyActionAdapter list.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.ActionItem;
import com.velvoza.dalu.model.ActionMsg;
import com.velvoza.dalu.model.Message;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 活动列表
 */

public class MMsg_KLActionList_Activity extends Base_SwipeBackActivity {
    /**
     * Parsed from the same response data as mListItems; only its size is read, and that size
     * becomes the next request offset.
     */
    private ArrayList<Message> mLoadedMessages = new ArrayList<Message>();
    public HeaderLayout common_actionbar;
    protected SharePreferenceUtil spUtil;
    PullToRefreshListView mPullRefreshListView;
    public MyAdapter adapter;
    /**
     * Backs MyAdapter, giving one row per ActionItem; it is cleared when there is no network,
     * while mLoadedMessages is not.
     */
    private ArrayList<ActionItem> mListItems = new ArrayList<ActionItem>();
    DataLayout common_data;
    private MyDialog myDialog = null;
    private Handler handler = new Handler();
    private String X_API_KEY;
    private final String mPageName = "MMsg_KLActionList_Activity";
    private int offset = 0;//每次请求的偏移量
    private int limit = 15;//每次请求的数量
    /**
     * Placeholder size for row images until initView replaces it with the screen width and a
     * height derived from it.
     */
    private int width = 100;
    private int height = 100;
    /**
     * Set once, from the first page that returns at least one item, and never reset; while it is
     * still 0, an empty page shows the no-activity message.
     */
    private int noCount = 0;

    @Override
    public void loadLayout() {
        setContentView(R.layout.mactivity_msg_klactionlist);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void initView() {
        spUtil = mApplication.getSpUtil();
        // Loading dialog shown for the first request; every response branch of
        // getActionItemFromServer dismisses it.
        myDialog = new MyDialog(MMsg_KLActionList_Activity.this, R.style.FullHeightDialog);
        common_actionbar = (HeaderLayout) this.findViewById(R.id.common_actionbar);
        common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("大鹿活动", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
            @Override
            public void onClick() {
                AnimFinsh();
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
        // Only pull-down is allowed at first; the success handler switches to BOTH once a full
        // page has arrived.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With offset at 0, the success handler replaces both lists instead of appending,
                // so a pull-down shows a fresh first page.
                offset = 0;
                getActionItemFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the current offset, so the server returns the next page and the success
                // handler appends it.
                getActionItemFromServer();
            }
        });
        myDialog.dialogShow();
        getActionItemFromServer();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        // Keeps images at the 1080:362 proportion of the screen width; for example, a width of 720
        // gives 720 * 362 / 1080 = 241 after integer division.
        height = width * 362 / 1080;
    }

    public void initLinstener() {
    }

    /**
     * Posts msg_id with msg_type 1 to the read endpoint and stores the returned msg_cnt as the
     * unread activity count; a failure is only logged.
     */
    public void setReadromServer(int msg_id) {
        X_API_KEY = spUtil.getOneyKey();
        RequestParams params = new RequestParams();
        params.addHeader("X-API-KEY", X_API_KEY);
        params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
        params.addBodyParameter("msg_id", msg_id + "");
        params.addBodyParameter("msg_type", "1");
        HttpUtils http = new HttpUtils();
        try {
            HttpConstant.getCommonDigest(http);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // Turns off xUtils response caching so every read report reaches the server and msg_cnt is
        // always a fresh value.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.POST, HttpConstant.MSG_READ, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An empty body is silently ignored; the stored unread count stays as it was.
                if (responseInfo.result.length() > 0) {
                    com.alibaba.fastjson.JSONObject jsonObj;
                    // Only a body beginning with "{" is parsed as a JSON object; anything else
                    // gives the error toast.
                    if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                        jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                        if (jsonObj.getBoolean("status")) {
                            String data = jsonObj.getString("data");
                            com.alibaba.fastjson.JSONObject jsonObj1 = com.alibaba.fastjson.JSONObject.parseObject(data);
                            String msg_cnt = jsonObj1.getString("msg_cnt");
                            spUtil.setActionUnread(msg_cnt);
                        }
                    } else {
                        CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure message is used as both the log tag and the log text.
                Log.e(msg, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the activity goes, so it does not stay attached to the
        // destroyed window.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    /**
     * Description:请求活动列表
     */
    public void getActionItemFromServer() {
        X_API_KEY = spUtil.getOneyKey();
        // 判断网络是否连接
        boolean isNetConnected = NetUtil.hasNetwork(MMsg_KLActionList_Activity.this);
        // Without a network, no request is sent; the else branch clears the rows and offers a
        // retry.
        if (isNetConnected) {// 网络已连接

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
            // Offset and limit go in the query string; for example, the second page after 15 items
            // asks for offset=15&limit=15&msg_type=1.
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_LISTS + "?offset=" + offset + "&limit=" + limit + "&msg_type=1", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // An empty body goes to the final else, which toasts that the request had no
                    // result.
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result", responseInfo.result);
                        try {
                            com.alibaba.fastjson.JSONObject jsonObj;
                            // A body not starting with "{" is treated as an error response and is
                            // not parsed.
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                jsonObj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");
                                // A false status ends this screen: the server's msg is toasted and
                                // the activity finishes.
                                if (jsonObj.getBoolean("status")) {
                                    // An empty data string is reported as a data error; the lists
                                    // and offset are left unchanged.
                                    if (!data.equals("")) {
                                        // Both models are parsed from the same data string. Each
                                        // parse can throw NetRequestException, which the catch
                                        // below turns into an error display.
                                        final ArrayList<Message> listNew = Message.parseJSONArrray2(data);
                                        final ArrayList<ActionItem> list = ActionItem.parseJSONArrray2(data);
                                        if (noCount == 0) {
                                            noCount = list.size();
                                        }
                                        // The page is first appended to both lists; the offset ==
                                        // 0 block below then discards that append for a first
                                        // page.
                                        if (list.size() > 0) {
                                            mListItems.addAll(list);
                                        }
                                        if (listNew.size() > 0) {
                                            mLoadedMessages.addAll(listNew);
                                        }
                                        // A first page, from start-up, pull-down or retry,
                                        // replaces the lists with just this page. For example, 40
                                        // loaded items become the 15 just received.
                                        if (offset == 0) {
                                            mListItems.removeAll(mListItems);
                                            mListItems.addAll(list);
                                            mLoadedMessages.removeAll(mLoadedMessages);
                                            mLoadedMessages.addAll(listNew);
                                        }
                                        // The next offset is the count of loaded messages, so 15
                                        // items followed by a page of 7 moves the offset to 22.
                                        if (mLoadedMessages != null) {
                                            offset = mLoadedMessages.size();
                                        }
                                        // The view updates at once, with the lists. The refresh
                                        // indicator stops and the dialog closes 500 ms later.
                                        adapter.notifyDataSetChanged();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                // A page shorter than limit is taken as the last
                                                // one, so pull-up is disabled; a page of exactly 15
                                                // enables it again, even if the next page turns out
                                                // empty.
                                                if (limit > listNew.size()) {
                                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                } else {
                                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                                }
                                                // The empty-state message appears only when no page
                                                // has ever returned items, so an empty later page
                                                // keeps the list already shown.
                                                if (list.size() == 0 && noCount == 0) {
                                                    common_data.setOnDataerrorClickListener(getString(R.string.no_action), new DataLayout.onDataerrorClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                        }
                                                    });
                                                }
                                            }
                                        }, 500);
                                    } else {
                                        // Stops the spinner and the dialog but keeps existing
                                        // rows, so the user can pull again.
                                        myDialog.dialogDismiss();
                                        mPullRefreshListView.onRefreshComplete();
                                        CustomToast.ImageToast(MMsg_KLActionList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    // No onRefreshComplete here, since the activity is finishing
                                    // anyway.
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(MMsg_KLActionList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    finish();
                                }
                            } else {
                                myDialog.dialogDismiss();
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }
                        } catch (NetRequestException e) {
                            // The exception carries its own error object, which shows itself in
                            // this activity.
                            myDialog.dialogDismiss();
                            mPullRefreshListView.onRefreshComplete();
                            e.getError().print(MMsg_KLActionList_Activity.this);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        mPullRefreshListView.onRefreshComplete();
                        CustomToast.ImageToast(MMsg_KLActionList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The exception code is logged; the data layout then switches to the exception
                    // hint and a toast repeats it.
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    myDialog.dialogDismiss();
                    // Ends the refresh indicator 500 ms later, matching the delay used in the
                    // success path.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                    // The error click listener is empty, so tapping the hint does nothing; pulling
                    // down is the way to retry.
                    common_data.setOnDataerrorClickListener(getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
                        @Override
                        public void onClick() {
                        }
                    });
                    CustomToast.ImageToast(MMsg_KLActionList_Activity.this, MMsg_KLActionList_Activity.this.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        } else {
            myDialog.dialogDismiss();
            // onRefreshComplete is posted to the list's message queue instead of being called
            // directly, so it runs after the current call returns.
            mPullRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            });
            // Clears the visible rows; mLoadedMessages and offset keep their values until a retry
            // resets offset.
            mListItems.removeAll(mListItems);
            adapter.notifyDataSetChanged();
            CustomToast.ImageToast(MMsg_KLActionList_Activity.this, "网络异常", Toast.LENGTH_LONG);
            // The retry button starts again from the first page by resetting offset before
            // requesting.
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                @Override
                public void onClick() {
                    offset = 0;
                    getActionItemFromServer();
                }
            });
        }
    }

    /**
     * Description： 活动列表适配器
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Row count follows mListItems only, so rows change only when the request code changes
         * that list.
         */
        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public ActionItem getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused, because
            // the two layouts differ by row.
            View view = null;
            ActionItem item = getItem(position);
            // A count of exactly 1 picks the single-card layout; any other count, including 0,
            // picks the banner-plus-list layout.
            int count = item.getCount();
            long time = item.getCreated_time();
            List<ActionMsg> actionMsg = item.getItems();
            final int msgId = item.getMsg_id();
            try {
                if (count != 1) {
                    view = mContext.getLayoutInflater().inflate(R.layout.item_msg_actionlist1, null);
                    TextView tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
                    ImageView img_details1 = (ImageView) view.findViewById(R.id.img_details1);
                    TextView tv_ckxq1 = (TextView) view.findViewById(R.id.tv_ckxq1);
                    ListView lv_action = (ListView) view.findViewById(R.id.lv_action);

                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    GregorianCalendar gc = new GregorianCalendar();
                    // created_time is in seconds and is multiplied into milliseconds before
                    // formatting as MM-dd HH:mm in the device's default time zone.
                    gc.setTimeInMillis(time * 1000L);
                    tv_message_time.setText(format.format(gc.getTime()));

                    // The banner gets the screen-wide size computed in initView.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    img_details1.setLayoutParams(layoutParams);
                    if (actionMsg != null) {
                        // The first entry always feeds the banner; an empty list throws here, and
                        // the catch turns the row into a blank TextView.
                        final ActionMsg msg = actionMsg.get(0);
                        if (msg.getPic_url().equals("")) {
                            img_details1.setImageResource(R.drawable.default_pic);
                        } else {
                            mImageLoader.displayImage(msg.getPic_url(), img_details1, options1);
                        }

                        // Entries with no URL get no click listener, so tapping their image does
                        // nothing.
                        if (!msg.getUrl().equals("")) {
                            img_details1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports the whole row's msg_id as read before opening the
                                    // page; the request runs in the background and does not delay
                                    // the navigation.
                                    setReadromServer(msgId);
                                    Intent intent = new Intent(MMsg_KLActionList_Activity.this, Guide_Activity.class);
                                    // This layout passes the entry's desc as the page title, while
                                    // the other two click handlers pass its title.
                                    intent.putExtra("title", msg.getDesc());
                                    intent.putExtra("url", msg.getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                        tv_ckxq1.setText(msg.getTitle());
                        // The nested adapter shows every entry except the first, since the first
                        // is already the banner.
                        MyActionAdapter acAdapter = new MyActionAdapter(actionMsg, msgId);
                        lv_action.setAdapter(acAdapter);
                        // A ListView placed inside a list row does not measure its full height on
                        // its own, so the helper sizes it to its children.
                        Utility.setListViewHeightBasedOnChildren(lv_action, 0);
                    }

                } else {
                    // Single-entry layout: title, description and a separate "more" link instead
                    // of a clickable image.
                    view = mContext.getLayoutInflater().inflate(R.layout.item_msg_actionlist2, null);
                    TextView tv_message_time = (TextView) view.findViewById(R.id.tv_message_time1);
                    ImageView img_details1 = (ImageView) view.findViewById(R.id.img_details11);
                    TextView tv_action_title = (TextView) view.findViewById(R.id.tv_action_title1);
                    TextView tv_action_desc = (TextView) view.findViewById(R.id.tv_action_desc);
                    TextView tv_more = (TextView) view.findViewById(R.id.tv_more1);

                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTimeInMillis(time * 1000L);
                    tv_message_time.setText(format.format(gc.getTime()));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    img_details1.setLayoutParams(layoutParams);

                    if (actionMsg != null) {
                        final ActionMsg msg = actionMsg.get(0);
                        if (msg.getPic_url().equals("")) {
                            img_details1.setImageResource(R.drawable.default_pic);
                        } else {
                            mImageLoader.displayImage(msg.getPic_url(), img_details1, options1);
                        }
                        tv_action_title.setText(msg.getTitle());
                        tv_action_title.setVisibility(View.VISIBLE);
                        tv_action_desc.setText(msg.getDesc());
                        if (!msg.getUrl().equals("")) {
                            // Here only the "more" text opens the page; the image itself has no
                            // click listener.
                            tv_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setReadromServer(msgId);
                                    Intent intent = new Intent(MMsg_KLActionList_Activity.this, Guide_Activity.class);
                                    intent.putExtra("title", msg.getTitle());
                                    intent.putExtra("url", msg.getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } catch (Exception ex) {
                // Any error while building the row, such as a missing entry or a null URL, yields
                // an empty TextView so one bad item does not break the list.
                ex.printStackTrace();
                view = new TextView(mContext);
            }
            return view;
        }
    }

    /**
     * Description： 活动子项适配器（不含第一项）
     */
    private class MyActionAdapter extends BaseAdapter {
        /**
         * Copy of the row's entries without the first one; the caller's list is not modified.
         */
        private List<ActionMsg> image;
        int msg_id = 0;

        /**
         * msgId is the parent row's id, which each entry reports as read when tapped.
         */
        public MyActionAdapter(List<ActionMsg> item, int msgId) {
            // 复制一份，避免每次绘制时从数据源中删掉第一项
            image = new ArrayList<ActionMsg>(item);
            // Drops the entry shown as the banner. An empty source list throws here, and
            // MyAdapter's catch turns the whole row into a blank TextView.
            image.remove(0);
            msg_id = msgId;
        }

        @Override
        public int getCount() {
            return image.size();
        }

        @Override
        public ActionMsg getItem(int position) {
            return image.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated fresh for each position; the nested list is fully measured by the height
            // helper, so every child is built anyway.
            View view = mContext.getLayoutInflater().inflate(R.layout.item_ac_msg, null);
            RoundImageView1 img = (RoundImageView1) view.findViewById(R.id.iv_ac_roundimg);
            TextView tv_ac_title = (TextView) view.findViewById(R.id.tv_ac_title);
            final ActionMsg msg = getItem(position);
            tv_ac_title.setText(msg.getTitle());
            // Uses the options set rather than options1, unlike the banner and single-card images.
            mImageLoader.displayImage(msg.getPic_url(), img, options);
            if (!msg.getUrl().equals("")) {
                // The whole child row is clickable, but only when the entry has a non-empty URL.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReadromServer(msg_id);
                        Intent intent = new Intent(MMsg_KLActionList_Activity.this, Guide_Activity.class);
                        intent.putExtra("title", msg.getTitle());
                        intent.putExtra("url", msg.getUrl());
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
}
