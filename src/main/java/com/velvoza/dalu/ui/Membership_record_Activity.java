/*
 * Shows the user's purchase records as a paged pull-to-refresh list filled from a GET request.
 * initView builds the header and list, shows a loading dialog and requests the first page.
 * getMemRecordFromServer sends offset and limit in the URL, parses the JSON reply into mListItems,
 * moves offset to the loaded count and, after a 500 ms delay, refreshes the adapter and chooses
 * the pull mode. The offset and mListItems fields are shared by the refresh listener, the network
 * callbacks and MyAdapter, which renders each record. Setting offset to 0 before a request makes
 * the reply replace the list instead of extending it.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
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
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.MemRecord;
import com.velvoza.dalu.net.HttpConstant;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 订购记录界面
 **/
public class Membership_record_Activity extends Base_SwipeBackActivity {
    /**
     * Passed to the analytics page start and end calls and also used as the log tag in getView.
     */
    private final String mPageName = "Membership_record_Activity";
    protected SharePreferenceUtil spUtil;
    public HeaderLayout common_actionbar;
    private String X_API_KEY;
    PullToRefreshListView mPullRefreshListView;
    DataLayout common_data;
    public MyAdapter adapter;
    private ArrayList<MemRecord> mListItems = new ArrayList<MemRecord>();
    private MyDialog myDialog = null;
    /**
     * Created with the activity, so the delayed row refresh runs on the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    // 数据翻页使用的offset 和 limit
    private int offset = 0;
    /**
     * Page size sent with every request. A reply shorter than this is treated as the last page.
     */
    private int limit = 15;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_messages);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(mContext);// 统计时长
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void initView() {
        spUtil = mApplication.getSpUtil();
        myDialog = new MyDialog(this,R.style.FullHeightDialog);
        common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
        common_actionbar
                .init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        common_actionbar.setTitleAndLeftImageButton("订购记录",
                R.drawable.setting_style_topback,
                new Base_SwipeBackActivity.OnLeftButtonClickListener() {
                    @Override
                    public void onClick() {

                        AnimFinsh();
                    }
                });


        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
        // Starts with only pull-down enabled. Pull-up is turned on after a full page arrives.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        common_data = (DataLayout) findViewById(R.id.common_actiondata);

        adapter = new MyAdapter();
        mPullRefreshListView.setAdapter(adapter);
        // 设置下拉刷新的监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
                // Resetting offset makes the success handler clear the old rows and keep only the
                // first page.
                offset = 0;
                // 从服务器拿数据
                getMemRecordFromServer();

            }

            // Keeps the current offset, so the request asks for the records after those already
            // shown.
            @Override
            public void onPullUpToRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
                // 从服务器拿数据
                getMemRecordFromServer();

            }
        });
        // The dialog stays up until a success, failure or no-network path dismisses it.
        myDialog.dialogShow();
        getMemRecordFromServer();

    }

    @Override
    public void initLinstener() {

    }
    @Override
  	public void onDestroy() {
  		// Dismisses the dialog in case a request is still pending when the activity is destroyed.
  		myDialog.dialogDismiss();
  		super.onDestroy();
  	}



  	/**
  	 * 网络接口调用 获取订购记录
  	 */
  	public void getMemRecordFromServer() {
  		// The key is read again on each call, so the latest stored value goes into the X-API-KEY
  		// header.
  		X_API_KEY = spUtil.getOneyKey();
  		if (NetUtil.hasNetwork(this) == true) {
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

  			// The URL carries the phone info, then offset and limit. For example, the second full
  			// page requests offset=15&limit=15.
  			http.send(HttpRequest.HttpMethod.GET,
  							HttpConstant.VIP_BUYS
  									+ HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit=" + limit
  									,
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
  										Log.i("responseInfo.result",
  												responseInfo.result);
  										JSONObject jsonObj;
  										try {
  											// Only a reply starting with "{" is parsed. The
  											// substring is valid because the length was checked
  											// above.
  											if (responseInfo.result.toString().substring(0, 1)
  													.equals("{")) {
  												jsonObj = JSONObject
  														.parseObject(responseInfo.result);
  												String data = jsonObj
  														.getString("data");

  												// A code of 0 means success. Any other code shows
  												// the server's msg and closes the screen.
  												if (jsonObj
  														.getIntValue("code")==0) {
  													if (!data.equals("")) {
  														final ArrayList<MemRecord> list = MemRecord
  																.parseJSONArrray(data);
  														if (list.size() > 0) {
  															// Each new page is appended first. On a first-page
  															// load, the block below then discards everything and
  															// keeps just this page.
  															mListItems.addAll(list);
  														}
  														// Example: at offset 0 a 15-record page is appended,
  														// then the list is cleared and refilled with those
  														// 15, so the list never duplicates rows on
  														// pull-down.
  														if (offset == 0) {

  															mListItems
  																	.removeAll(mListItems);
  															mListItems.addAll(list);
  														}

  														if (mListItems != null) {
  															// The next request starts after the records now
  															// held. If 15 records are held and 7 more arrive,
  															// offset becomes 22.
  															offset = mListItems
  																	.size();
  														}

  														handler.postDelayed(
  																new Runnable() {

  																		@Override
  																		public void run() {
  																			adapter
  																					.notifyDataSetChanged();
  																			mPullRefreshListView
  																					.onRefreshComplete();
  																			myDialog.dialogDismiss();
  																			// A short page (for example 7 < 15) disables
  																			// pull-up. A full 15-record page enables both
  																			// directions so the user can load more.
  																			if (limit > list.size() ) {
  																				mPullRefreshListView
  																						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

  																			} else {
  																				mPullRefreshListView
  																						.setMode(PullToRefreshBase.Mode.BOTH);

  																			}
  																			// Because offset was just set to the list size, the
  																			// empty message appears only when the whole list is
  																			// empty.
  																			if (list.size() == 0
  																					&& offset == 0
  																					) {
  																				common_data.setOnDataerrorClickListener(
  																						"还没有订购记录哦~",
  																						new DataLayout.onDataerrorClickListener() {
  																							@Override
  																							public void onClick() {

  																							}
  																						});

  																			}

  																		}
  																}, 500);
  													}else {
  														myDialog.dialogDismiss();
  														mPullRefreshListView.onRefreshComplete();
  														CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
  													}
  												} else {
  													myDialog.dialogDismiss();
  													mPullRefreshListView.onRefreshComplete();
  													CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_LONG);

  													// Ends the activity after the server reports a
  													// nonzero code.
  													Membership_record_Activity.this.finish();

  												}
  											}else {
  												myDialog.dialogDismiss();
  												mPullRefreshListView.onRefreshComplete();
  												CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
  											}
  										} catch (NetRequestException e) {
  											myDialog.dialogDismiss();
  											// The parse error reports itself through its own print
  											// method. Only the dialog is dismissed here.
  											e.getError().print(mContext);
  										}

  									} else {
  										myDialog.dialogDismiss();
  										CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
  									}
  								}

  								@Override
  								public void onFailure(HttpException error,
  										String msg) {
  									Log.e("error.getExceptionCode()===", error
  											.getExceptionCode() + "");
  									Log.e(msg, msg);
  									myDialog.dialogDismiss();
  									// The refresh indicator is completed after 500 ms, matching
  									// the delay used on success.
  									mPullRefreshListView.postDelayed(
  											new Runnable() {

  													@Override
  													public void run() {
  														mPullRefreshListView
  																.onRefreshComplete();
  													}
  											}, 500);
  									// Shows the generic exception hint in the data area as well as
  									// in a toast.
  									common_data
  											.setOnDataerrorClickListener(
  													getString(R.string.exception_hint),
  													new DataLayout.onDataerrorClickListener() {

  														@Override
  														public void onClick() {

  														}
  													});
  									CustomToast.ImageToast(
  											mContext,
  											mContext.getResources()
  													.getString(
  															R.string.exception_hint),
  											Toast.LENGTH_SHORT);
  								}

  							});
  		} else {
  			myDialog.dialogDismiss();
  			// Without a network the list is emptied and redrawn, so stale rows are not shown.
  			mListItems.removeAll(mListItems);
  			adapter.notifyDataSetChanged();
  			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
  			mPullRefreshListView.postDelayed(new Runnable() {
  				@Override
  				public void run() {
  					mPullRefreshListView.onRefreshComplete();
  				}
  			}, 500);
  			// The retry action resets offset so the reload starts from the first page.
  			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
  				@Override
  				public void onClick() {
  					offset = 0;
  					getMemRecordFromServer();
  				}
  			});
  		}

  	}

    /**
     * 数据填充适配器
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Reads the activity's shared mListItems directly, so any change to that list needs
         * notifyDataSetChanged to appear.
         */
        @Override
        public int getCount() {
            return mListItems.size();
        }

        @Override
        public MemRecord getItem(int position) {
            return mListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since records carry no id here.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                // A new row is inflated on every call; convertView is never reused.
                View itemView = mContext.getLayoutInflater().inflate(R.layout.item_membership_card,
                null);
                TextView msgTitle = (TextView) itemView
                        .findViewById(R.id.tv_message_title);
                TextView tv_MemRecord_time = (TextView) itemView
                        .findViewById(R.id.tv_message_time);
                TextView tv_MemRecord_content = (TextView) itemView
                        .findViewById(R.id.tv_message_content);
                MemRecord memRecord = getItem(position);
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                GregorianCalendar gc = new GregorianCalendar();
                // created_time is treated as seconds and multiplied by 1000 for milliseconds;
                // 1500000000 becomes 1500000000000.
                gc.setTimeInMillis(memRecord.getCreated_time() * 1000l);
                // The formatted date goes into the view with id tv_message_content, and the fee
                // goes into tv_message_time.
                tv_MemRecord_content.setText(formatter.format(gc.getTime()));

                msgTitle.setText(memRecord.getRemark());
                // An empty fee leaves the field unset, "0" is shown as is, and any other value
                // gets a "-¥" prefix, so "30" shows as "-¥30".
                if (!memRecord.getTotal_fee().equals("")) {
                	 if (memRecord.getTotal_fee().equals("0")) {
                		 tv_MemRecord_time.setText(memRecord.getTotal_fee());
                		
                	}else {
                		tv_MemRecord_time.setText("-¥"+memRecord.getTotal_fee());

					}
                   
                }
                // 只有完整填充后才返回该行视图
                view = itemView;

            } catch (Exception e) {
                Log.e(mPageName, "getView", e);
                // On any exception the row is returned blank, freshly inflated, instead of partly
                // filled.
                view = mContext.getLayoutInflater().inflate(R.layout.item_membership_card,
                null);
            }
            return view;
        }
    }

}
