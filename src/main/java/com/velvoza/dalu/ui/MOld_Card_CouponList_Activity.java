/*
 * Shows a paged list of coupons fetched from the server and lets the user delete one by
 * long-pressing it. initView builds the pull-to-refresh list and makes the first getCardFromServer
 * call. Pull-down resets offset to 0 and reloads; pull-up asks for the page starting at the
 * current offset. Each successful page is merged into mcard_couponlist, which the adapter shares
 * by reference, and offset then becomes the list's size. A confirmed delete goes through
 * setdelete, and on success the list reloads from offset 0; myDialog is the loading indicator
 * shown before requests and dismissed in their callbacks.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Coupon;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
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
import java.util.ArrayList;

public class MOld_Card_CouponList_Activity extends Base_SwipeBackActivity {

    private final String mPageName = "MOld_Card_CouponList_Activity";
    /**
     * Read again from spUtil before every request and sent as the X-API-KEY header.
     */
    private String X_API_KEY;

    PullToRefreshListView mPullRefreshListView;
    public MyAdapter adapter;
    /**
     * Holds every coupon loaded so far; after the first setData call the adapter reads this same
     * list object, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<Coupon> mcard_couponlist = new ArrayList<Coupon>();


    DataLayout common_data;


    RelativeLayout rl_back;
    private MyDialog myDialog = null;
    protected SharePreferenceUtil spUtil;
    private Handler handler = new Handler();


    /**
     * Start index for the next page request; set to 0 to reload from the top, and set to the list
     * size after each successful load.
     */
    private int offset = 0;
    /**
     * Page size sent as limit; a page shorter than this turns pull-up loading off.
     */
    private int limit=15;

    @Override
    public void loadLayout() {
        setContentView(R.layout.mactivity_old_card_couponlist);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause stay paired so the analytics agent can count
        // time on this page.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void initView() {
        spUtil = mApplication.getSpUtil();
        myDialog = new MyDialog(this, R.style.FullHeightDialog);
        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
        // Starts in pull-down-only mode; pull-up is enabled only after a full page arrives.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        common_data = (DataLayout) this.findViewById(R.id.common_actiondata);

        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With offset at 0 the success handler replaces the list instead of appending to
                // it.
                offset = 0;
                getCardFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


                // Keeps the current offset, so the request asks for the page after the items
                // already shown.
                getCardFromServer();
            }
        });
        // The loading dialog shown here is dismissed by getCardFromServer's callbacks or by its
        // no-network branch.
        myDialog.dialogShow();
        getCardFromServer();


    }

    @Override
    public void initLinstener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimFinsh();
            }

        });

    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the activity goes away, since a request may still be
        // running.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    /**
     * Binds coupons to rows; it starts with its own empty list until setData hands it
     * mcard_couponlist.
     */
    public class MyAdapter extends BaseAdapter {

        private ArrayList<Coupon> couponlist = new ArrayList<Coupon>();

        private void setData(ArrayList<Coupon> couponlist1) {
            // Stores the reference, not a copy, so later changes to the passed list are what
            // getCount and getView read.
            couponlist = couponlist1;
        }

        public int getCount() {
            return couponlist.size();
        }

        public Coupon getItem(int position) {
            return couponlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            try {
                // Inflates a new row on every call without reusing convertView, and every row gets
                // the same gray styling.
                view = mContext.getLayoutInflater().inflate(R.layout.item_card_coupon, null);
                TextView tv_buss_name = (TextView) view.findViewById(R.id.tv_buss_name);
                tv_buss_name.setTextColor(getResources().getColor(R.color.text_light_gray));
                TextView tv_buss_yongjin = (TextView) view.findViewById(R.id.tv_buss_yongjin);
                Button img_bussicon = (Button) view.findViewById(R.id.img_bussicon);
                TextView tv_shuoming = (TextView) view.findViewById(R.id.tv_shuoming);

                tv_buss_name.setTextColor(getResources().getColor(R.color.text_light_gray));
                img_bussicon.setBackgroundColor(getResources().getColor(R.color.gray));


                img_bussicon.setText(couponlist.get(position).getShowtxt());
                tv_buss_name.setText(couponlist.get(position).getCoupon_name());
                tv_buss_yongjin.setText(couponlist.get(position).getRuletxt());
                tv_shuoming.setText(couponlist.get(position).getTiptxt());
                // Long-pressing a row asks for confirmation before deleting that coupon by its
                // cou_id and coupon_id.
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showNoticeDialogCancel("卡券删除后不可恢复", couponlist.get(position).getCou_id(),
                                couponlist.get(position).getCoupon_id());
                        // Returning false leaves the long-click unconsumed, so other handlers can
                        // still react to it.
                        return false;
                    }
                });

            } catch (Exception e) {
                // If inflating or binding throws, this row's view is returned as null.
                view = null;
            }
            return view;
        }

    }

    /**
     * Builds a two-button confirm dialog; only the positive button starts the delete, and it shows
     * the loading dialog first because setdelete's callbacks dismiss it.
     */
    private void showNoticeDialogCancel(String msg, final String mcou_id, final String mcoupon_id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                myDialog.dialogShow();
                setdelete(mcou_id, mcoupon_id);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Sends a DELETE with both coupon ids as body parameters and the API key header; without a
     * network it only hides the loading dialog and sends nothing.
     */
    public void setdelete(String mcou_id, String mcoupon_id) {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(this)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            params.addBodyParameter("cou_id", mcou_id);
            params.addBodyParameter("coupon_id", mcoupon_id);
            HttpUtils http = new HttpUtils();
            try {
                // A digest setup failure is only logged, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.DELETE, (HttpConstant.COUPON_DETELE) + HttpConstant.getPhoneInfo(mContext), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            myDialog.dialogDismiss();

                            // An empty body, a body not starting with '{', or a code other than
                            // "0" each ends in a toast and leaves the list as it is.
                            if (responseInfo.result.length() > 0) {
                                Log.i("responseInfo.result", responseInfo.result);
                                if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                    JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                    // Code "0" counts as success: the server message is shown and
                                    // the list reloads from offset 0, so the deleted coupon drops
                                    // out.
                                    if (jsonObj.getString("code").equals("0")) {
                                        CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                                                jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                                        myDialog.dialogShow();
                                        offset = 0;
                                        getCardFromServer();

                                    } else {
                                        CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                                                jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                                            "返回数据出错，请重试", Toast.LENGTH_SHORT);
                                }
                            } else {
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(MOld_Card_CouponList_Activity.this, "请求无结果，请重试",
                                        Toast.LENGTH_SHORT);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                            Log.e(msg, msg);
                            myDialog.dialogDismiss();
                            CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                                    getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            myDialog.dialogDismiss();
        }

    }

    /**
     * Fetches one page, with offset and limit in the query string, and merges it into
     * mcard_couponlist. Every path dismisses the loading dialog, and most also end the
     * pull-to-refresh animation.
     */
    public void getCardFromServer() {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(this)) {
            common_data.setRight();
            RequestParams params = new RequestParams();
            params.addHeader("X-API-KEY", X_API_KEY);
            HttpUtils http = new HttpUtils();
            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.GET, (HttpConstant.HOST_COUPON_DISABLE) + HttpConstant.getPhoneInfo(mContext)
                    + "&offset=" + offset + "&limit=" + limit, params, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // An empty body only hides the dialog and shows a toast; the refresh animation
                    // is not ended on this path.
                    if (responseInfo.result.length() > 0) {
                        Log.i("responseInfo.result11==", responseInfo.result);
                        try {
                            // Only a body starting with '{' is parsed as JSON; anything else is
                            // reported as bad data.
                            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
                                JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                String data = jsonObj.getString("data");

                                if (jsonObj.getString("code").equals("0")) {
                                    // An empty data string with code "0" is treated as an error,
                                    // not as an empty page.
                                    if (!data.equals("")) {
                                        // parseJSONArrray can throw NetRequestException, which the
                                        // catch below handles.
                                        final ArrayList<Coupon> list = Coupon.parseJSONArrray(data);

                                        // The page is appended first; on a first-page load the
                                        // block below clears the list and keeps only this page, so
                                        // a pull-down replaces what was shown.
                                        mcard_couponlist.addAll(list);

                                        if (offset == 0) {

                                            // Calling removeAll with the list itself empties it.
                                            mcard_couponlist.removeAll(mcard_couponlist);
                                            mcard_couponlist.addAll(list);

                                        }

                                        adapter.setData(mcard_couponlist);
                                        adapter.notifyDataSetChanged();
                                        // The next pull-up starts after everything loaded so far:
                                        // a first page of 15 gives offset 15, and a second page of
                                        // 7 then gives 22.
                                        offset = mcard_couponlist.size();

                                        // Redrawing the list, ending the refresh and hiding the
                                        // dialog all wait 500 ms.
                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();

                                                mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
                                                // A short page means there is no more data: with
                                                // limit 15, a page of 7 leaves pull-down only, while
                                                // a full page of 15 sets BOTH so pull-up can load
                                                // more.
                                                if (limit> list.size()) {
                                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                } else {
                                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                                }
                                                // offset now equals the whole list's size, so the
                                                // empty message appears only when nothing is loaded
                                                // at all.
                                                if (list.size() == 0 && offset == 0) {
                                                    common_data.setOnDataerrorClickListener(
                                                            "暂无历史卡券", new DataLayout.onDataerrorClickListener() {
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
                                        CustomToast.ImageToast(MOld_Card_CouponList_Activity.this, "返回数据出错，请重试",
                                                Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    myDialog.dialogDismiss();
                                    mPullRefreshListView.onRefreshComplete();
                                    CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                                            jsonObj.getString("msg"), Toast.LENGTH_LONG);
                                    // A code other than "0" shows the server's message and then
                                    // closes the screen.
                                    finish();
                                }

                            } else {
                                myDialog.dialogDismiss();
                                mPullRefreshListView.onRefreshComplete();
                                CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                            }

                        } catch (NetRequestException e) {
                            myDialog.dialogDismiss();
                            // The exception's own error object reports the parse failure.
                            e.getError().print(MOld_Card_CouponList_Activity.this);
                        }
                    } else {
                        myDialog.dialogDismiss();
                        CustomToast.ImageToast(MOld_Card_CouponList_Activity.this, "请求无结果，请重试",
                                Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
                    myDialog.dialogDismiss();
                    // Ending the refresh waits 500 ms, as on the success path.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                    common_data.setOnDataerrorClickListener(getString(R.string.exception_hint),
                            new DataLayout.onDataerrorClickListener() {

                                @Override
                                public void onClick() {

                                }
                            });
                    CustomToast.ImageToast(MOld_Card_CouponList_Activity.this,
                            getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
                }
            });
        }
        else {
            // With no network nothing is sent; the user gets a toast and a refresh click on the
            // data layout that reloads from the first page.
            myDialog.dialogDismiss();
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
            adapter.notifyDataSetChanged();
            CustomToast.ImageToast(MOld_Card_CouponList_Activity.this, "网络异常", Toast.LENGTH_LONG);
            common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                public void onClick() {
                    offset = 0;
                    getCardFromServer();
                }

            });
        }

    }

}
