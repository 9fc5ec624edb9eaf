/*
 * Shows a pull-to-refresh list of booking (预约) messages fetched from the server in pages, and
 * marks one as read when its details link is tapped. initView wires the header, the list and the
 * adapter, shows the loading dialog and starts the first fetch. getBespeakFromServer requests an
 * offset/limit page, fills the shared mListItems and mLoadedMessages lists, moves offset forward,
 * and turns pull-up loading on or off depending on whether a full page arrived. MyAdapter renders
 * each Bespeak from mListItems with a nested MyGoodsAdapter grid, and its details click calls
 * setReadromServer before opening the details screen.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.velvoza.dalu.model.Bespeak;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.model.Message;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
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
import java.util.List;

/**
 * 预约单列表
 */
public class MMsg_OrderList_Activity extends Base_SwipeBackActivity {
	/**
	 * 统计专用
	 */
	private final String mPageName = "MMsg_OrderList_Activity";
	public HeaderLayout common_actionbar;

	/**
	 * Read again from spUtil before every request, so each call sends the key stored at that
	 * moment.
	 */
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	/**
	 * Rows shown by MyAdapter; each response's data is parsed into Bespeak objects for this list
	 * and separately into Message objects for mLoadedMessages.
	 */
	private ArrayList<Bespeak> mListItems = new ArrayList<Bespeak>();
	/**
	 * Only the size of this list is used: it becomes the offset of the next page request.
	 */
	private ArrayList<Message> mLoadedMessages = new ArrayList<Message>();
	private MyDialog myDialog = null;
	/**
	 * Created with the activity on the main thread, so the delayed runnables posted through it can
	 * touch the views.
	 */
	private Handler handler = new Handler();
	public MyAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	DataLayout common_data;

	/**
	 * Number of messages already loaded, sent as the offset query parameter; 0 means the next
	 * response replaces the lists instead of appending.
	 */
	private int offset = 0;
	/**
	 * Page size; a response with fewer messages than this turns pull-up loading off.
	 */
	private int limit = 15;
	/**
	 * Stays 0 until a response contains at least one booking, then keeps that first non-zero page
	 * size; the empty-list hint appears only while it is 0.
	 */
	private int noCount = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_msg_orderlist);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为
												// onPause 中会保存信息
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void initView() {
		// spUtil must be set before the first getBespeakFromServer call below, which reads the API
		// key from it.
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("预约单",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
		// Only pull-down works at first; pull-up is enabled after a response brings a full page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		// The adapter must be attached before the first fetch, because the response handler calls
		// notifyDataSetChanged on it.
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		// 下拉刷新上拉加载
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting offset makes the coming response replace both lists with the first
				// page.
				offset = 0;
				getBespeakFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps the current offset, so the next page is appended to the rows already
				// shown.
				getBespeakFromServer();
			}
		});
		// The dialog is closed by the branches of getBespeakFromServer's response handling or by
		// its no-network branch.
		myDialog.dialogShow();
		getBespeakFromServer();
	}

	@Override
	public void initLinstener() {
	}

	/***
	 * 调用接口将预约消息设置为已读
	 */
	public void setReadromServer(int msg_id,final ImageView img_weidu) {
		// Posts msg_id with msg_type 3, the same type the list query uses, to the MSG_READ
		// endpoint.
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("msg_id", msg_id+"");
		params.addBodyParameter("msg_type", "3");
		HttpUtils http = new HttpUtils();
		try {
			// A MalformedURLException here is only printed; the request is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Cache expiry and cache size are set to zero so that a stored reply is not returned in
		// place of a new one.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.MSG_READ, params,
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Only a non-empty body starting with "{" is parsed; when status is true the
					// server's unread count is saved and the tapped row's badge is hidden, and
					// when status is false nothing changes.
					if (responseInfo.result.length() > 0) {
						if (responseInfo.result.toString().substring(0,1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							boolean status = jsonObj.getBoolean("status");
							if (status) {
								String data = jsonObj.getString("data");
								JSONObject mJSONObject = JSONObject.parseObject(data);
								String msg_cnt = mJSONObject.getString("msg_cnt"); // 未读消息数量
								spUtil.setOrderUnread(msg_cnt);
								img_weidu.setVisibility(View.GONE);
							}
						} else {
							CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request is only logged, so the unread badge stays visible.
					Log.e(msg, msg);
				}
		});
	}

	@Override
	public void onDestroy() {
		// Closes the dialog while the activity window still exists, before the superclass tears
		// the activity down.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * 加载预约数据
	 */
	public void getBespeakFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		// Without a network the else branch clears the rows and installs a retry action instead of
		// sending a request.
		if (NetUtil.hasNetwork(this)) {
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
			// With offset 0 and limit 15 the request path ends in "?offset=0&limit=15&msg_type=3".
			http.send(
					HttpRequest.HttpMethod.GET,
					HttpConstant.MSG_LISTS + "?offset=" + offset
							+ "&limit=" + limit + "&msg_type=3",
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result11==",responseInfo.result);
								try {
									boolean status;
									// Only a body starting with "{" is parsed as JSON; any other
									// body shows a toast and closes the loading dialog.
									if (responseInfo.result.toString().substring(0,1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										// 返回数据为空 错误
										status = jsonObj.getBoolean("status");
										if (status) {
											// An empty data string leaves the lists unchanged and
											// only ends the loading state with an error toast.
											if (data.equals("")) {
												myDialog.dialogDismiss();
												mPullRefreshListView.onRefreshComplete();
												CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
											} else {
												// The same data string is parsed twice, once as
												// messages for paging and once as bookings for
												// display; a NetRequestException thrown in this
												// block is handled in the catch below.
												ArrayList<Message> listNew = Message
														.parseJSONArrray2(data);
												ArrayList<Bespeak> list = Bespeak
														.parseJSONArrray2(data);
												if (noCount == 0) {
													noCount = list.size();
												}
												// The new page is appended first; the offset == 0
												// check below may then discard the appended rows.
												if (list.size() > 0) {
													mListItems.addAll(list);
												}
												if (listNew.size() > 0) {
													mLoadedMessages.addAll(listNew);
												}
												// On the first page both lists are replaced by this
												// page only. Example: after 30 loaded rows, a
												// pull-down that returns 15 leaves 15 rows, and the
												// next offset is 15.
												if (offset == 0) {
													mListItems
															.removeAll(mListItems);
													mListItems.addAll(list);
													mLoadedMessages.removeAll(mLoadedMessages);
													mLoadedMessages.addAll(listNew);
												}
												// Paging offset is the count of parsed messages held
												// in mLoadedMessages, not in mListItems. Example: two full
												// pages of 15 make the next request use offset=30.
												if (mLoadedMessages != null) {
													offset = mLoadedMessages.size();
												}
												// The adapter is refreshed right after the lists
												// change; end of the pull animation and dialog
												// dismissal wait 500 ms.
												adapter.notifyDataSetChanged();
												// The pull animation ends and the dialog closes 500
												// ms after the lists have been updated.
												handler.postDelayed(new Runnable() {
															public void run() {
																mPullRefreshListView.onRefreshComplete();
																myDialog.dialogDismiss();

																// Example: 15 messages fill the page, so the mode
																// becomes BOTH and pull-up asks for the next page; 7
																// messages set PULL_FROM_START and turn pull-up off.
																if (limit > listNew
																		.size()) {
																	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
																} else {
																	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
																}

																// The no-bookings hint appears only when this page
																// is empty and no earlier response held rows; its
																// click listener does nothing.
																if (list.size() == 0
																		&& noCount == 0) {
																	common_data.setOnDataerrorClickListener(
																			getString(R.string.no_bespeak),
																			new DataLayout.onDataerrorClickListener() {
																				public void onClick() {
																				}
																			});
																}
															}
														}, 500);
											}
										} else {
											// 错误提示
											myDialog.dialogDismiss();
											CustomToast.ImageToast(mContext,jsonObj.getString("msg"),Toast.LENGTH_LONG);
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(mContext);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a network failure the rows already loaded stay; the exception
							// code is logged, the pull animation ends after 500 ms, and both the
							// data layout and a toast show the exception hint.
							Log.e("error.getExceptionCode()===", error
									.getExceptionCode()
									+ "");
							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);
							common_data
									.setOnDataerrorClickListener(
											getString(R.string.exception_hint),
											new DataLayout.onDataerrorClickListener() {
												public void onClick() {

												}
											});
							CustomToast.ImageToast(
									mContext,
									mContext.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Offline branch: empties the displayed rows, ends any pull in progress, and sets a
			// retry action that resets offset to 0, so the next successful response replaces both
			// lists.
			myDialog.dialogDismiss();
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				public void onClick() {
					offset = 0;
					getBespeakFromServer();
				}
			});

		}
	}

	/**
	 * Reads mListItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListItems.size();
		}
		@Override
		public Bespeak getItem(int position) {
			return mListItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			try {
				// A fresh row view is inflated on every call and convertView is not used, so each
				// row's listeners bind only to its own booking.
				View view = mContext.getLayoutInflater().inflate(R.layout.item_msg_orderlist,null);
				TextView tv_bespeak_time = (TextView) view.findViewById(R.id.tv_message_time);
				TextView tv_sj_value = (TextView) view.findViewById(R.id.tv_sj_value);//商家
				TextView tv_ysj1_value = (TextView) view.findViewById(R.id.tv_ysj1_value);//就餐时间
				TextView tv_hy1_value = (TextView) view.findViewById(R.id.tv_hy1_value);//就餐人
				TextView tv_df1_value = (TextView) view.findViewById(R.id.tv_df1_value);//就餐人数
				TextView tv_hf1_value = (TextView) view.findViewById(R.id.tv_hf1_value);//回复
				TextView tv_ckxq = (TextView) view.findViewById(R.id.tv_ckxq);//查看详情
				GridView gv_sp = (GridView) view.findViewById(R.id.gv_sp);//商品列表
				TextView tv_time_type = (TextView) view.findViewById(R.id.tv_time_type11);//就餐时段
				TextView tv_sp1=(TextView) view.findViewById(R.id.tv_sp1);
				ImageView img_weidu=(ImageView) view.findViewById(R.id.img_weidu);
				final Bespeak bespeak = getItem(position);
				final Bussiness mer = bespeak.getMer();
				List<MGoods> goods= bespeak.getGoods();
				// An is_read value of 1 hides the unread badge; any other value shows it.
				if(bespeak.getIs_read()==1){
					img_weidu.setVisibility(View.GONE);
				}else{
					img_weidu.setVisibility(View.VISIBLE);
				}

				if (mer != null) {
					tv_sj_value.setText(mer.getMer_name());
				}
				// A null or empty goods list hides both the grid and its label; otherwise the grid
				// gets its own adapter and Utility sets its height from the number of goods.
				if(goods==null){//商品列表
					gv_sp.setVisibility(View.GONE);
					tv_sp1.setVisibility(View.GONE);
				}else if(goods.size()==0){
					gv_sp.setVisibility(View.GONE);
					tv_sp1.setVisibility(View.GONE);
				}else{
					gv_sp.setVisibility(View.VISIBLE);
					tv_sp1.setVisibility(View.VISIBLE);
					gv_sp.setAdapter(new MyGoodsAdapter(goods));
					Utility.setGridViewHeightBasedOnChildren1(gv_sp,
							0, goods.size(), 5);
				}
				// The creation time is formatted as month-day hour:minute in the device's default
				// time zone.
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
				GregorianCalendar gc = new GregorianCalendar();
				// Times come in seconds, held as long, so the millisecond value cannot overflow
				// int. Example: 1,500,000,000 s becomes 1,500,000,000,000 ms.
				gc.setTimeInMillis(bespeak.getCreated_time() * 1000);
				tv_bespeak_time.setText(format.format(gc.getTime()));
				SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
				GregorianCalendar gc2 = new GregorianCalendar();
				// The booking time is also given in seconds and goes through the same
				// seconds-to-milliseconds conversion.
				gc2.setTimeInMillis(bespeak.getTimer() * 1000);
				tv_ysj1_value.setText(format2.format(gc2.getTime()));
				tv_time_type.setText(GetData.convertTimer_Type(bespeak.getTimer_type()));

				tv_hy1_value.setText(bespeak.getContacts());//就餐人
				tv_df1_value.setText(bespeak.getNumbers() + "人");//就餐人数
				// A non-empty reply is shown in black; an empty one is replaced by 商家暂未回复 in light
				// gray.
				if(!bespeak.getReply().equals("")){
					tv_hf1_value.setText(bespeak.getReply());
					tv_hf1_value.setTextColor(getResources().getColor(R.color.text_black));
				}else{
					tv_hf1_value.setText("商家暂未回复");
					tv_hf1_value.setTextColor(getResources().getColor(R.color.text_light_gray));
				}
				tv_ckxq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation runs only when isClickAllowed() returns true.
						if (isClickAllowed()) {
							// Only unread bookings send the read request, and the details screen
							// opens without waiting for its reply.
							if(bespeak.getIs_read()==0){
								setReadromServer(bespeak.getMsg_id(),img_weidu);
							}
							Intent intent = new Intent(MMsg_OrderList_Activity.this,MMsg_Order_Details_Activity.class);
							// The whole Bespeak is passed under the key "bespeak2", so the details
							// screen receives the object instead of an id.
							intent.putExtra("bespeak2", bespeak);
							startActivity(intent);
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
	
	/**
	 * Renders each good of one booking as a circular thumbnail inside the row's grid; it holds the
	 * list it was given and returns one view per good.
	 */
	private class MyGoodsAdapter extends BaseAdapter {
		private List<MGoods> image;

		public MyGoodsAdapter(List<MGoods> item) {
            image = item;
        }

		@Override
		public int getCount() {
			return image.size();
		}
		@Override
		public MGoods getItem(int position) {
			return image.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mContext.getLayoutInflater().inflate(
					R.layout.item_img_circle_orderlist, null);
			ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo2);
			// Each call inflates a new view and hands the good's thumbnail URL to mImageLoader
			// with the shared display options.
			mImageLoader.displayImage(getItem(position).getThumburl(), img, options);
			return view;
		}
	}
}
