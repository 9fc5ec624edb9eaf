/*
 * Lists the signed-in user's saved shops in a pull-to-refresh list, pages them from the server,
 * lets the user open a shop, start a booking, or delete a shop with a long press. Setup runs once
 * from onActivityCreated: it reads the API key, finds the views, wires the refresh listener and
 * starts the first load with the loading dialog showing. getMyBussinessFromServer is the only
 * writer of myBussinesses and offset, and the adapter reads myBussinesses directly, so each change
 * is followed by notifyDataSetChanged. A successful delete does not edit the list locally; it
 * reloads from offset 0. The booking dialog's button handler reads fields that the row's booking
 * click fills in just before showing that dialog.
 */
package com.velvoza.dalu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MAdd_Orde_Activity6;
import com.velvoza.dalu.ui.MBussinessDetail_Activity;
import com.velvoza.dalu.ui.MMyBussiness_Activity;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.ui.Membership_Activity;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * 我的商家
 */
public class MyBussiness_Framment_Property extends FragmentBase {
    /**
     * Page name passed to MobclickAgent in onResume and onPause, so the two calls must keep using
     * the same string.
     */
    private String mPageName = "MyBussiness_Framment_Property";
    PullToRefreshListView mPullRefreshListView;
    MMyBussiness_Activity activity;
    /**
     * Created in the field initializer, so it posts to the looper of the thread that builds the
     * fragment; it delays the list refresh after a delete and the end-of-load work.
     */
    private Handler handler = new Handler();
    /**
     * Loading dialog, created in initListView; onDestroy dismisses it, so init must have run
     * before the fragment is destroyed.
     */
    private MyDialog myDialog = null;
    private Boolean delete = false;
    private MyAdapter adapter;
    /**
     * Index of the next page to request, which after each load equals myBussinesses.size(). Being
     * static, it is shared by every instance of this class, so each fresh load sets it to 0 before
     * fetching.
     */
    private static int offset = 0;
    private ArrayList<Bussiness> mListItems = new ArrayList<Bussiness>();
    private ArrayList<Bussiness> myBussinesses = new ArrayList<Bussiness>();
    /**
     * Page size sent as the limit query parameter; a reply shorter than this turns pull-up paging
     * off.
     */
    private int limit = 15;
    private String X_API_KEY;
    protected SharePreferenceUtil spUtil;
    DataLayout common_data;
    private YuDing_Dialog_View yuding_view;
    /**
     * toshop_id, starttime, endtime and resfull copy one row's values when its booking dialog
     * opens, because itemsOnClick has no row position of its own.
     */
    private String toshop_id = "";
    private int starttime = 0;
    private int endtime = 0;
    private int resfull = 0;

    /**
     * Time in milliseconds of the most recent tap, accepted or not; zero until the first tap.
     */
    private long lastClickTime;

    /**
     * Debounces taps with a 500 ms window. The timestamp moves on rejected taps too, so a steady
     * run of quick taps stays blocked: taps at 1000, 1300 and 1700 ms give true, false (300 ms
     * gap), false (400 ms gap since 1300).
     */
    private boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        boolean result;
        // Strictly greater, so a tap exactly 500 ms after the last one is rejected.
        if (time - lastClickTime > 500L) {
            lastClickTime = time;
            result = true;
        } else {
            lastClickTime = time;
            result = false;
        }
        return result;
    }

    /**
     * Handles the buttons of the booking dialog. The dialog is dismissed first for every button.
     * It depends on the row's booking click having set starttime, endtime, resfull and toshop_id
     * beforehand.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            yuding_view.dismiss();
            switch (v.getId()) {
                case R.id.btn_jixu:
                    // A result of 1 from DataUtils.compareTime for the stored window is the case
                    // that lets booking go ahead; any other result shows the window text from
                    // DataUtils.secToTime instead.
                    if (DataUtils.compareTime(starttime, endtime) == 1) {
                        // A full shop (resfull 1) stops here with a toast; break leaves the switch
                        // so the order screen is not opened.
                        if (resfull == 1) {
                            CustomToast.ImageToast(activity, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
                            break;
                        }
                        Intent intent = new Intent(activity, MAdd_Orde_Activity6.class);
                        intent.putExtra("shop_id", toshop_id);
                        startActivity(intent);
                        activity.overridePendingTransition(
                                R.anim.activity_open01,
                                R.anim.activity_close01
                        );
                    } else {
                        CustomToast
                                .ImageToast(
                                        activity,
                                        "该商家"
                                                + DataUtils
                                                .secToTime(
                                                        starttime,
                                                        endtime)
                                                + "\t开始预订",
                                        Toast.LENGTH_SHORT
                                );
                    }
                    break;
                // The other button opens the membership screen and carries no shop data.
                case R.id.btn_kaitong:
                    startActivity(new Intent(
                            activity, Membership_Activity.class
                    ));
                    break;

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property4, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        // 注销EventBus
        EventBus.getDefault().unregister(activity);
        // Dismisses the loading dialog in case a request is still in flight when the fragment goes
        // away.
        myDialog.dialogDismiss();
        super.onDestroy();
    }

    private void init() {
        initListView();
    }

    /**
     * Public entry that reloads from the first page, with the same effect as a pull-down.
     */
    public void change() {
        offset = 0;
        getMyBussinessFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @SuppressWarnings("unchecked")
    private void initListView() {
        // The API key is read here and read again before each request, so every call uses the
        // current stored value.
        spUtil = mApplication.getSpUtil();
        X_API_KEY = spUtil.getOneyKey();
        // The cast means this fragment can only be hosted by MMyBussiness_Activity; the activity
        // is also used later as the Context for dialogs, toasts and intents.
        activity = (MMyBussiness_Activity) getActivity();
        myDialog = new MyDialog(
                activity, R.style.FullHeightDialog
        );
        common_data = (DataLayout) findViewById(R.id.common_actiondata);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
        // Pull-down only to begin with; a load that returns a full page switches to BOTH so that
        // pull-up can fetch the next page.
        mPullRefreshListView
                .setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new MyAdapter();

        mPullRefreshListView.setAdapter(adapter);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts from the first page, and the reply then replaces the
                        // list.
                        offset = 0;
                        getMyBussinessFromServer();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up keeps offset, which is the current list size, so the server
                        // returns the rows that follow the ones already shown.
                        getMyBussinessFromServer();
                    }

                });

        // The dialog is shown before the first request; each handled outcome in
        // getMyBussinessFromServer dismisses it.
        myDialog.dialogShow();
        offset = 0;
        getMyBussinessFromServer();
    }

    /**
     * Adapter over myBussinesses; getCount follows that list's size, so the list must only be
     * changed on the UI thread and followed by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return myBussinesses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view;
            try {
                // Recycled rows are reused as they are, so every view state and listener below is
                // set again on each bind; a value left unset would carry over from another shop.
                if (convertView == null) {

                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.item_bussiness, null);
                }

                RoundImageView iv_fx_img = (RoundImageView) convertView
                        .findViewById(R.id.iv_productlist_discount);
                TextView tv_mer_name = (TextView) convertView
                        .findViewById(R.id.tv_mer_name);
                TextView tv_renjunxiaofei = (TextView) convertView
                        .findViewById(R.id.tv_renjunxiaofei);
                TextView tv_buss_category = (TextView) convertView
                        .findViewById(R.id.tv_buss_category);
                TextView tv_fx_describe = (TextView) convertView
                        .findViewById(R.id.tv_fx_describe);
                TextView tv_guanbi = (TextView) convertView
                        .findViewById(R.id.tv_guanbi);
                final TextView tv_yuding = (TextView) convertView
                        .findViewById(R.id.tv_yuding);
                tv_buss_category.setText(myBussinesses.get(i)
                        .getCat_name());

                tv_buss_category.setVisibility(View.GONE);

                tv_renjunxiaofei.setText("￥"
                        + myBussinesses.get(i).getPer_capita() + "/人");
                tv_mer_name.setText(myBussinesses.get(i).getShop_name());

                // Any status other than 1 shows the closed label in grey and hides booking. With
                // status 1 the name is shown in black, and booking appears only when is_privilege
                // is non-zero.
                if (myBussinesses.get(i).getStatus() != 1) {
                    tv_yuding.setVisibility(View.GONE);
                    tv_guanbi.setVisibility(View.VISIBLE);
                    tv_mer_name.setTextColor(getResources().getColor(
                            R.color.text_light_gray));
                } else {

                    tv_mer_name.setTextColor(getResources().getColor(
                            R.color.black02));

                    tv_yuding.setVisibility(View.VISIBLE);
                    tv_guanbi.setVisibility(View.GONE);
                    if (myBussinesses.get(i).getIs_privilege() == 0) {
                        tv_yuding.setVisibility(View.GONE);
                    } else {
                        tv_yuding.setVisibility(View.VISIBLE);
                    }
                }

                // The listener captures position i, so it acts on the shop bound at this moment;
                // re-binding the row replaces it.
                tv_yuding.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 防止快速点击
                        if (isClickAllowed()) {
                            // When DataUtils.compare on the stored VIP end value gives 0 or less
                            // and the VIP type is not 3, the booking dialog is shown. Otherwise
                            // the time-window and full checks run directly, as in itemsOnClick.
                            if (DataUtils.compare(spUtil.getVipEnd()) <= 0
                                    && spUtil.getVipType() != 3) {

                                // These fields are written before the dialog is created, because
                                // itemsOnClick reads them when a dialog button is pressed.
                                starttime = myBussinesses.get(i)
                                        .getSet_supres_start();
                                endtime = myBussinesses.get(i)
                                        .getSet_supres_end();

                                toshop_id = myBussinesses.get(i).getShop_id();
                                resfull = myBussinesses.get(i).getSet_resfull();

                                // The dialog gets the VIP end value, the shared itemsOnClick
                                // handler and mode 1, and is centred on the screen through the
                                // tapped view.
                                yuding_view = new YuDing_Dialog_View(
                                        activity, spUtil.getVipEnd(),
                                        itemsOnClick, 1
                                );
                                yuding_view.showAtLocation(
                                        tv_yuding,
                                        Gravity.CENTER, 0, 0
                                );

                            } else {

                                // The same rules as itemsOnClick, read straight from the row: a
                                // result of 1 means the window allows booking, and then a
                                // set_resfull of 1 blocks it with a toast.
                                if (DataUtils.compareTime(
                                        myBussinesses.get(i)
                                                .getSet_supres_start(),
                                        myBussinesses.get(i)
                                                .getSet_supres_end()
                                ) == 1) {

                                    // 客满
                                    if (myBussinesses.get(i)
                                            .getSet_resfull() == 1) {
                                        CustomToast.ImageToast(
                                                activity,
                                                "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT
                                        );
                                    } else {

                                        Intent intent = new Intent(
                                                activity,
                                                MAdd_Orde_Activity6.class
                                        );
                                        intent.putExtra("shop_id",
                                                myBussinesses.get(i)
                                                        .getShop_id()
                                        );
                                        startActivity(intent);
                                        activity.overridePendingTransition(
                                                R.anim.activity_open01,
                                                R.anim.activity_close01
                                        );
                                    }
                                } else {
                                    CustomToast
                                            .ImageToast(
                                                    activity,
                                                    "该商家"
                                                            + DataUtils
                                                            .secToTime(
                                                                    myBussinesses.get(
                                                                            i
                                                                    )
                                                                            .getSet_supres_start(),
                                                                    myBussinesses.get(
                                                                            i
                                                                    )
                                                                            .getSet_supres_end()
                                                            )
                                                            + "\t开始预订",
                                                    Toast.LENGTH_SHORT
                                            );
                                }
                            }
                        }

                    }
                });
                // Loads the logo using the host activity's static image loader and display
                // options.
                MMyBussiness_Activity.mImageLoader.displayImage(
                        myBussinesses.get(i).getLogo(), iv_fx_img,
                        MMyBussiness_Activity.options
                );

                tv_fx_describe.setText(myBussinesses.get(i)
                        .getBizarea_name());

                // Opens the shop detail unless the status is 2, which shows the "taken off the
                // shelf" toast instead. Status 2 blocks only this screen; booking visibility
                // depends only on status 1.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防止快速点击
                        if (isClickAllowed()) {

                            if (myBussinesses.get(i)
                                    .getStatus() == 2) {
                                CustomToast.ImageToast(
                                        activity, "该商家已下架", Toast.LENGTH_SHORT
                                );
                            } else {
                                Intent intent = new Intent(
                                        activity,
                                        MBussinessDetail_Activity.class
                                );
                                // The id is appended to an empty string so the extra is always put
                                // as a String. "from" tells the detail screen that it was opened
                                // from this list.
                                intent.putExtra(
                                        "shop_id",
                                        myBussinesses.get(i)
                                                .getShop_id()
                                                + ""
                                );
                                intent.putExtra("from", "mybuslist");
                                startActivity(intent);
                            }
                        }

                    }
                });

                // Returning true consumes the long press, so lifting the finger does not also
                // run the row's click listener.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showNoticeDialogCancel1(myBussinesses.get(i).getShop_id());
                        return true;
                    }
                });
                // Any exception while binding is printed, and a blank TextView is returned in its
                // place, so one bad row does not stop the list from drawing.
                view = convertView;

            } catch (Exception e) {
                e.printStackTrace();
                view = new TextView(activity);
            }
            return view;
        }
    }

    /**
     * Confirmation before a delete. Only the positive button goes on to the request, after first
     * showing the loading dialog, which setdelete's callbacks dismiss.
     */
    private void showNoticeDialogCancel1(final String shop_id) {

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("确认删除");
        builder.setTitle("提示");

        builder.setPositiveButton("删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        myDialog.dialogShow();
                        setdelete(shop_id);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends an HTTP DELETE for one shop, with the shop id and from=cancel in the body and the API
     * key in the header. Without a network it only dismisses the loading dialog, and the list is
     * left as it is.
     */
    public void setdelete(String shop_id) {
        X_API_KEY = spUtil.getOneyKey();
        if (NetUtil.hasNetwork(activity)) {
            RequestParams params = new RequestParams();

            params.addHeader("X-API-KEY", X_API_KEY);

            params.addBodyParameter("shop_id", shop_id);
            params.addBodyParameter("from", "cancel");

            HttpUtils http = new HttpUtils();

            try {
                // Sets up the HttpUtils instance for digest access; a MalformedURLException is
                // only printed, and the request is still sent.
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            // The phone-info string from HttpConstant is appended straight to the host constant to
            // form the request URL.
            http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_USER_MER
                    + HttpConstant.getPhoneInfo(activity), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {

                            // The length check comes first because substring(0, 1) would throw on
                            // an empty body.
                            if (responseInfo.result.length() > 0) {
                                Log.i("responseInfo.result", responseInfo.result);
                                // Any body that does not start with '{' is treated as bad data and
                                // is not passed to the JSON parser.
                                if (!responseInfo.result.toString()
                                        .substring(0, 1).equals("{")) {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(
                                            activity,
                                            "返回数据出错，请重试",
                                            Toast.LENGTH_SHORT
                                    );
                                    return;
                                }
                                final JSONObject jsonObj = JSONObject
                                        .parseObject(responseInfo.result);

                                // Code "0" is success. The server's msg is shown, and the loading
                                // dialog stays up until the reload that follows dismisses it.
                                if (jsonObj.getString("code").equals("0")) {

                                    CustomToast.ImageToast(
                                            activity,
                                            jsonObj.getString("msg"),
                                            Toast.LENGTH_SHORT
                                    );
                                    // Reloads the first page after 100 ms, so the list shows the
                                    // server's state after the delete rather than a local edit.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            offset = 0;
                                            getMyBussinessFromServer();
                                        }
                                    }, 100);

                                } else {
                                    myDialog.dialogDismiss();
                                    CustomToast.ImageToast(
                                            activity,
                                            jsonObj.getString("msg"),
                                            Toast.LENGTH_SHORT
                                    );
                                }
                            } else {
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(
                                        activity, "请求无结果，请重试", Toast.LENGTH_SHORT
                                );
                            }

                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {

                            Log.e("error.getExceptionCode()===",
                                    error.getExceptionCode() + "");
                            Log.e(msg, msg);
                            myDialog.dialogDismiss();

                        }
                    });
        } else {
            myDialog.dialogDismiss();
        }
    }

    /**
     * Fetches one page of saved shops at the current offset and merges it into myBussinesses. It
     * then sets the pull mode, ends the refresh animation and dismisses the loading dialog.
     * Without a network it clears the list and arms a retry in the empty-state layout.
     */
    public void getMyBussinessFromServer() {

        X_API_KEY = spUtil.getOneyKey();

        if (NetUtil.hasNetwork(activity)) {
            common_data.setRight();
            RequestParams params = new RequestParams();

            params.addHeader("X-API-KEY", X_API_KEY);

            HttpUtils http = new HttpUtils();

            try {
                HttpConstant.getCommonDigest(http);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            // The query string carries offset and limit; with offset 0 and limit 15 the request
            // asks for the first 15 shops.
            http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_USER_MER_LIST
                    + HttpConstant.getPhoneInfo(activity) + "&offset="
                    + offset + "&limit=" + limit, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {

                            // An empty body shows a toast and returns; unlike the other error
                            // paths, it does not call onRefreshComplete.
                            if (responseInfo.result.length() <= 0) {
                                myDialog.dialogDismiss();
                                CustomToast.ImageToast(
                                        activity,
                                        "请求无结果，请重试",
                                        Toast.LENGTH_SHORT
                                );
                                return;
                            }

                            try {
                                Log.i("responseInfo.result", responseInfo.result);
                                // The same first-character check as setdelete. Bad data shows a
                                // toast and ends the refresh, and the current list is kept.
                                if (!responseInfo.result.toString()
                                        .substring(0, 1).equals("{")) {
                                    CustomToast.ImageToast(
                                            activity,
                                            "返回数据出错，请重试",
                                            Toast.LENGTH_SHORT
                                    );
                                    myDialog.dialogDismiss();
                                    mPullRefreshListView.onRefreshComplete();
                                } else {

                                    final JSONObject jsonObj = JSONObject
                                            .parseObject(responseInfo.result);
                                    String data = jsonObj
                                            .getString("data");

                                    if (jsonObj.getString("code")
                                            .equals("0")) {

                                        // An empty data string under code "0" counts as an error
                                        // and does not clear the list.
                                        if (!data.equals("")) {
                                            boolean append;
                                            final ArrayList<Bussiness> list = Bussiness
                                                    .cainixihuanList(data);

                                            // A page is appended only when it has rows and offset
                                            // is past the start. An empty later page leaves the
                                            // list unchanged, and offset then stays at the same
                                            // size.
                                            append = list.size() > 0;
                                            append &= offset > 0;
                                            if (append) {

                                                myBussinesses.addAll(list);
                                            }
                                            // With offset 0 the reply replaces the whole list;
                                            // removeAll on the list itself empties it, and even an
                                            // empty reply clears it.
                                            if (offset == 0) {
                                                myBussinesses.removeAll(myBussinesses);
                                                myBussinesses.addAll(list);
                                            }
                                            // The next pull-up starts from the rows now held. For
                                            // example, a first load of 15 sets offset to 15, and a
                                            // next page of 7 sets it to 22.
                                            offset = myBussinesses.size();
                                            adapter.notifyDataSetChanged();

                                            // The refresh is notified once at once and again after
                                            // 500 ms, together with ending the refresh, the mode
                                            // change and the empty-state check.
                                            handler.postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            adapter.notifyDataSetChanged();
                                                            mPullRefreshListView
                                                                    .onRefreshComplete();
                                                            myDialog.dialogDismiss();
                                                            // A short page means no more rows, so pull-up is
                                                            // switched off. A full page (15 of 15) enables BOTH,
                                                            // and a page of 7 goes back to PULL_FROM_START.
                                                            if (limit > list.size()) {
                                                                mPullRefreshListView
                                                                        .setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                                                            } else {
                                                                mPullRefreshListView
                                                                        .setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                                                            }

                                                            // offset was just set to the list size, so offset 0
                                                            // together with an empty page means the user has no
                                                            // saved shops at all. That case shows the prompt,
                                                            // not a blank list.
                                                            if (list.size() == 0
                                                                    && offset == 0) {
                                                                common_data
                                                                        .setOnDataerrorClickListener(
                                                                                "暂无收藏的商家，点击收藏 >",
                                                                                new DataLayout.onDataerrorClickListener() {

                                                                                    @Override
                                                                                    public void onClick() {
                                                                                        // The prompt's click switches the main screen to tab
                                                                                        // 1 and closes this activity.
                                                                                        MainTabActivity
                                                                                                .switchTab(1);
                                                                                        activity.finish();
                                                                                    }
                                                                                }
                                                                        );
                                                            }

                                                        }
                                                    }, 500);
                                        } else {
                                            myDialog.dialogDismiss();
                                            CustomToast
                                                    .ImageToast(
                                                            activity,
                                                            "返回数据出错，请重试",
                                                            Toast.LENGTH_SHORT
                                                    );
                                        }
                                    } else {
                                        // Any code other than "0" shows the server's msg for a
                                        // long toast and closes the host activity.
                                        myDialog.dialogDismiss();
                                        CustomToast.ImageToast(
                                                activity,
                                                jsonObj.getString("msg"),
                                                Toast.LENGTH_LONG
                                        );
                                        activity.finish();
                                    }
                                }
                            } catch (NetRequestException e) {
                                // The exception's error object shows itself using the activity as
                                // its context.
                                myDialog.dialogDismiss();
                                e.getError().print(activity);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {

                            Log.e("error.getExceptionCode()===",
                                    error.getExceptionCode() + "");
                            Log.e(msg, msg);

                            // A failed request empties the list and replaces it with the exception
                            // hint in the empty-state layout, whose click does nothing, plus a
                            // toast.
                            myBussinesses.removeAll(myBussinesses);
                            adapter.notifyDataSetChanged();
                            myDialog.dialogDismiss();
                            // The refresh is completed through a post 100 ms later instead of
                            // directly, so it runs after the current callback returns.
                            mPullRefreshListView.postDelayed(new Runnable() {
                                public void run() {
                                    mPullRefreshListView
                                            .onRefreshComplete();
                                }

                            }, 100);

                            common_data
                                    .setOnDataerrorClickListener(
                                            activity.getResources()
                                                    .getString(
                                                            R.string.exception_hint
                                                    ),
                                            new DataLayout.onDataerrorClickListener() {

                                                @Override
                                                public void onClick() {
                                                }
                                            }
                                    );

                            CustomToast.ImageToast(
                                    activity,
                                    activity.getResources().getString(
                                            R.string.exception_hint
                                    ),
                                    Toast.LENGTH_SHORT
                            );
                        }
                    });
        } else {
            // With no network nothing is sent. The list is cleared, the refresh is ended on a
            // later post, because this path can run inside the pull-down callback, and the
            // layout's refresh click restarts from offset 0.
            myDialog.dialogDismiss();
            myBussinesses.removeAll(myBussinesses);
            adapter.notifyDataSetChanged();
            mPullRefreshListView.postDelayed(new Runnable() {
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 100);
            common_data
                    .setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
                        @Override
                        public void onClick() {
                            offset = 0;
                            getMyBussinessFromServer();
                        }
                    });

        }
    }

}
