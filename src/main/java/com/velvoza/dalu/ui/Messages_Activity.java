/*
 * Shows a list of messages fetched page by page from the server and lets the user open, mark as
 * read or delete each one. initView builds the header and the pull-to-refresh list, shows the
 * loading dialog and starts the first fetch. getMessageFromServer sends a GET with offset, limit
 * and a stored timestamp, then either replaces or extends mListItems, which MyAdapter renders row
 * by row. Tapping a row opens its url through JsToJumpUtil and sends a PUT to mark it read, and
 * long-pressing asks for confirmation before deleteMsg sends a DELETE. Every request reads the
 * X-API-KEY header from spUtil just before it is sent, and the xUtils callbacks dismiss the shared
 * myDialog.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Message;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.JsToJumpUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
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
 *我的消息界面
 *
 */
public class Messages_Activity extends Base_SwipeBackActivity {
	/** 统计 */
	private final String mPageName = "Messages_Activity";
	/** X_API_KEY */
	private String X_API_KEY;
	/** PullToRefreshListView */
	PullToRefreshListView mPullRefreshListView;
	/** MyAdapter */
	public MyAdapter adapter;
	/** 自定义actionbar */
	public HeaderLayout common_actionbar;
	/** 自定义数据布局 */
	DataLayout common_data;
	/** ArrayList */
	private ArrayList<Message> mListItems = new ArrayList<Message>();
	/** 自定义loading */
	private MyDialog myDialog = null;
	/** SharePreferenceUtil */
	protected SharePreferenceUtil spUtil;
	/** Handler */
	private Handler handler = new Handler();
	/** 开始显示行数 */
	private int offset = 0;
	/** 每页显示行数 */
	private int limit = 15;

	/**
	 * Only sets the content view, and the ids looked up in initView come from activity_messages.
	 */
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_messages);
	}
    /**
     * 页面显示和时长统计
     */
    @Override
    public void onResume() {
        // onPageStart here pairs with onPageEnd in onPause, so MobclickAgent can time how long
        // this page is visible.
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
	/**
	 * The order matters: spUtil and myDialog must exist and the adapter must be attached before
	 * the first getMessageFromServer call at the end, because that call reads the key and later
	 * dismisses the dialog and notifies the adapter.
	 */
	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("消息",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						Messages_Activity.this.AnimFinsh();
					}
				});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// Only pull-down is enabled at first, and getMessageFromServer turns on pull-up once a
		// full page has arrived.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Setting offset back to 0 makes the next response replace the list instead of
				// appending to it.
				offset = 0;
				getMessageFromServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// offset is left as it is, and it equals the number of items already loaded, so
				// this request asks for the next page.
				getMessageFromServer();
			}

		});
		// Every outcome of the fetch (success, bad data, failure, no network) dismisses this
		// dialog.
		myDialog.dialogShow();
		getMessageFromServer();
	}

	@Override
	public void initLinstener() {
	}

	/**
	 * The adapter reads mListItems directly, so each change to that list is followed by
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Message getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not identify a message once the list
			// changes.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			try {
				// A new row is inflated on every call and convertView is never reused. If anything
				// in binding throws, the exception is rethrown with its original cause.
				view = mContext.getLayoutInflater().inflate(
						R.layout.item_message, null);
				final TextView msgTitle = (TextView) view
						.findViewById(R.id.tv_message_title);
				final TextView tv_message_time = (TextView) view
						.findViewById(R.id.tv_message_time);
				final TextView tv_message_content = (TextView) view
						.findViewById(R.id.tv_message_content);
				final ImageView img_have_msg = (ImageView) view
						.findViewById(R.id.img_have_msg);
				final ImageView imgIcon = (ImageView) view
						.findViewById(R.id.iv_icons01);
				final Message message = getItem(position);
				// The pattern shows month-day hour:minute with no year, in the device's default
				// time zone.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

				GregorianCalendar gc = new GregorianCalendar();
				// created_time is in seconds and is converted to milliseconds. The long literal
				// keeps the product in long arithmetic, so 1700000000 seconds becomes
				// 1700000000000 ms without int overflow.
				gc.setTimeInMillis(message.getCreated_time() * 1000L);
				tv_message_time.setText(format.format(gc.getTime()));
				// is_read 0 shows the unread marker and a dark title, and 1 hides it with a gray
				// title. Any other value leaves whatever the inflated layout sets.
				if (message.getIs_read() == 0) {
					img_have_msg.setVisibility(View.VISIBLE);
					msgTitle.setTextColor(getResources().getColor(R.color.text_black));
				} else if (message.getIs_read() == 1) {
					img_have_msg.setVisibility(View.GONE);
					msgTitle.setTextColor(getResources().getColor(R.color.text_light_gray));
				}
				msgTitle.setText(message.getTitle());
				tv_message_content.setText(message.getInfo());
				 mImageLoader.displayImage(message.getIcon(), imgIcon, options);
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// position is passed on, but deleteMsg finds the item to remove by msg_id.
						showNoticeDialogCancel("您确定要删除该条消息吗？",
								message.getMsg_id(), position);
						return true;
					}
				});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The url is opened first, then the read request is sent. On success that
						// request recolors only the two views captured from this row.
						JsToJumpUtil.JsTo(message.getUrl(), Messages_Activity.this, message.getTitle(),2);
						setReadromServer(msgTitle,img_have_msg, message.getMsg_id());
						
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return view;
		}
	}

	/**
	 * Only the positive button leads to deleteMsg. The negative button just closes the dialog, and
	 * nothing is sent.
	 */
	private void showNoticeDialogCancel(String msg, final String msg_id,
			final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteMsg(msg_id, position);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The API key is read again on every call, so a key changed in preferences is picked up by the
	 * next request.
	 */
	private void deleteMsg(final String msg_id, final int index) {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("msg_id", msg_id);
			HttpUtils http = new HttpUtils();
			try {
				// getCommonDigest configures the HttpUtils instance. A MalformedURLException is
				// only logged, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// The message id travels in the request body. The URL is MSG_PUT followed by the
			// phone-info string.
			http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.MSG_PUT
					+ HttpConstant.getPhoneInfo(mContext), params,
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
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							// An empty body and a body not starting with "{" each give their own
							// retry toast. Otherwise code 0 removes the item, and both code
							// branches show the server's msg text.
							if (responseInfo.result.length() > 0) {
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								int code = jsonObj.getIntValue("code");
								String msg = jsonObj.getString("msg");
								if (code == 0) {  
									// The message is looked up by msg_id, so the removal matches the
									// tapped message even if the list has changed since the row was bound.
									for (int i = 0; i < mListItems.size(); i++) {
										if (msg_id.equals(mListItems.get(i).getMsg_id())) {
											mListItems.remove(i);
											break;
										}
									}
									adapter.notifyDataSetChanged();
									CustomToast.ImageToast(mContext,
											msg.toString(),
											Toast.LENGTH_SHORT);
								} else {
									CustomToast.ImageToast(mContext,
											msg.toString(),
											Toast.LENGTH_SHORT);
								}
								}else{
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast
					.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}

	}

	/**
	 * Dismissing before super.onDestroy keeps the dialog from staying attached to the window that
	 * is being torn down.
	 */
	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	/**
	 * Sends a PUT to MSG_READ with msg_id in the body. Unlike the other requests there is no
	 * network check, and a failure is only logged, with no toast.
	 */
	public void setReadromServer(final TextView txtView,final ImageView imgView,final String msg_id) {
		X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("msg_id", msg_id);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			//设置过期时间
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			//设置缓存数量
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.PUT, HttpConstant.MSG_READ
					+ HttpConstant.getPhoneInfo(mContext), params,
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
							if (responseInfo.result.length() > 0) {
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								int code = jsonObj.getIntValue("code");
								// Only code 0 changes anything: the row is grayed, its marker
								// hidden, and data.msg_cnt is saved through setUnread. A non-zero
								// code is ignored without a message.
								if (code == 0) {
									txtView.setTextColor(getResources().getColor(R.color.text_light_gray));
									imgView.setVisibility(View.GONE);
									 String data = jsonObj.getString("data");
									 JSONObject dataObj = JSONObject.parseObject(data);
									 String msg_cnt =  dataObj.getString("msg_cnt");
									 spUtil.setUnread(msg_cnt);
								} 
								}else{
									CustomToast.ImageToast(Messages_Activity.this,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} 
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e(msg, msg);
						}
					});
	}

	/**
	 * Uses the offset field as the page start and limit as the page size. A pull-down sets offset
	 * to 0 first, and each successful response sets offset to the number of items now held.
	 */
	public void getMessageFromServer() {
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
			String last_timestamp = spUtil.getMsgTimestamp();
			// When no timestamp has been stored yet, "0" is sent in its place.
			if (last_timestamp.equals("")) {
				last_timestamp = "0";
			} 
			// The current time in milliseconds is stored before the request is sent, so it is
			// updated even when the request then fails.
			spUtil.setMsgTimestamp(String.valueOf(System.currentTimeMillis()));
			// For example, with offset 15 and limit 15 the URL ends in
			// "&offset=15&limit=15&last_timestamp=" followed by the previously stored value.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_LISTS
					+ HttpConstant.getPhoneInfo(mContext) + "&offset="
					+ offset + "&limit=" + limit + "&last_timestamp="
					+ last_timestamp, params, new RequestCallBack<String>() {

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
						Log.i("responseInfo.result", responseInfo.result);
						try {
							if(responseInfo.result.toString().substring(0, 1).equals("{")){
							JSONObject jsonObj = JSONObject
									.parseObject(responseInfo.result);
							String data = jsonObj.getString("data");
							int code = jsonObj.getIntValue("code");
							if (code == 0) {
								if (!data.equals("")) {
									// parseJSONArrray can throw NetRequestException, which the
									// catch below turns into a printed error after dismissing the
									// dialog.
									final ArrayList<Message> list = Message.parseJSONArrray(data);
									// The net effect is that at offset 0 this page replaces the
									// list, and otherwise it is appended. For example, with 15
									// items held, a page of 7 gives 22 items and offset 22.
									if (list.size() > 0) {
										mListItems.addAll(list);
									}
									if(offset == 0 ){
										mListItems.removeAll(mListItems);
										mListItems.addAll(list);
									}
									if (mListItems != null) {
										offset = mListItems.size();
									}
									// 刷新成功后的动作
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											adapter.notifyDataSetChanged();
											mPullRefreshListView
													.onRefreshComplete();
											myDialog.dialogDismiss();
											// A page shorter than limit, such as 7 against 15, is
											// treated as the last one, and only pull-down stays
											// enabled. A full page of 15 enables pulling in both
											// directions.
											if (limit > list.size()) {
												mPullRefreshListView
														.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												
											}else{
												mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
											}
											// An empty first page shows the no-messages text in
											// the data layout, and its click listener does
											// nothing.
											if (list.size() == 0 && offset ==0 ) {
												common_data
												.setOnDataerrorClickListener(
														getString(R.string.message),
														new DataLayout.onDataerrorClickListener() {

															@Override
															public void onClick() {
															}

														});
											}
										}
									}, 500);
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(
											Messages_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								// A non-zero code shows the server's msg and closes the activity.
								myDialog.dialogDismiss();
								CustomToast.ImageToast(Messages_Activity.this,
										jsonObj.getString("msg"),
										Toast.LENGTH_LONG);
								Messages_Activity.this.finish();
							}
							}else{
								// A body that is not JSON ends the pull animation at once and
								// keeps the current list.
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(
										Messages_Activity.this, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							e.getError().print(Messages_Activity.this);
						} 
					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(Messages_Activity.this,
								"请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===",
							error.getExceptionCode() + "");
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					mPullRefreshListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView
									.onRefreshComplete();
						}
					}, 500);
					common_data
							.setOnDataerrorClickListener(
									getString(R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {

										@Override
										public void onClick() {
										}

									});
					CustomToast.ImageToast(Messages_Activity.this,
							getResources().getString(R.string.exception_hint),
							Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network the list is emptied, and the data layout's refresh button resets
			// offset to 0 before trying again.
			myDialog.dialogDismiss();
			mPullRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView
							.onRefreshComplete();
				}
			}, 500);
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(Messages_Activity.this,
					"网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
					offset = 0;
					getMessageFromServer();
				}
			});
		}

	}

}
