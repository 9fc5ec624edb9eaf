/*
 * Shows the user's orders as a paged, pull-to-refresh list fetched over HTTP, with per-row buttons
 * that open cancel, pay, review, re-order and detail screens. onActivityCreated runs init, then
 * initListView, which builds the list and adapter, shows the loading dialog and calls
 * getHXListFromServer. That method sends a GET with offset, limit and the host activity's type and
 * status, and onSuccess parses OrderDetail rows into orderList, appending or replacing. After 100
 * ms it hands orderList to MyAdapter and decides whether pull-up paging stays on.
 * MyAdapter.getView picks each row's text and buttons from its type and statuses. The re-order
 * button may open a popup whose buttons are handled by itemsOnClick, which reads shop values saved
 * in fields when the popup opened.
 */
package com.velvoza.dalu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.Guide_Activity;
import com.velvoza.dalu.ui.MAdd_Orde_Activity6;
import com.velvoza.dalu.ui.MBussinessDetail_Activity;
import com.velvoza.dalu.ui.MCancel_Order_Activity;
import com.velvoza.dalu.ui.MCancel_Pay_Activity;
import com.velvoza.dalu.ui.MComment_ACtivity;
import com.velvoza.dalu.ui.MLogin_Activity;
import com.velvoza.dalu.ui.MLook_Comment_Activity;
import com.velvoza.dalu.ui.MPayOrder_Activty;
import com.velvoza.dalu.ui.MPay_Detail_Activity;
import com.velvoza.dalu.ui.MXFOrderList_Activity;
import com.velvoza.dalu.ui.MXF_Detail_ACtivity;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.ui.Membership_Activity;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.MyCustomCountTimer;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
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

public class MyHXList_Framment_Property extends FragmentBase {

	private MyAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	DataLayout common_data;
	/**
	 * The host is cast to MXFOrderList_Activity in initListView, and its type and status fields go
	 * into every request URL and pick the empty-list message.
	 */
	MXFOrderList_Activity activity;
	protected CustomApplcation mApplication;
	protected SharePreferenceUtil spUtil;
	/**
	 * Page name reported to MobclickAgent when the fragment pauses.
	 */
	private String mPageName = "MyHXList_Framment_Property";
	private String X_API_KEY;
	/**
	 * Created with the fragment, so posted Runnables run on the thread that built it, which is
	 * where the adapter and list views are touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Loading dialog built in initListView and shown before the first request; the response
	 * handlers in getHXListFromServer dismiss it.
	 */
	private MyDialog myDialog = null;
	/** 记录上次点击的时间 */
	private long lastClickTime;

	/**
	 * Lets a tap through only if more than 500 ms passed since the previous call, and every call,
	 * allowed or not, moves lastClickTime forward. For taps at t, t+300 and t+700 ms, the first
	 * passes, the second is refused, and the third is refused too because it is only 400 ms after
	 * the second. The pay, re-order, review, shop and detail handlers share it; the cancel button
	 * does not use it.
	 */
	private boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD > 500) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_property, container,
				false);
	}

	@Override
	public void onDestroy() {
		// Unregisters the host activity from EventBus and closes the loading dialog; this relies
		// on initListView having already created myDialog.
		EventBus.getDefault().unregister(activity);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup waits until here because initListView casts getActivity() and needs the host to
		// exist.
		init();
	}

	private void init() {
		initListView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started under mPageName.
		MobclickAgent.onPageEnd(mPageName);
	}
	private void initListView() {
		mApplication = CustomApplcation.getInstance();
		spUtil = mApplication.getSpUtil();
		// The key is stored for the X-API-KEY request header.
		X_API_KEY = spUtil.getOneyKey();
		activity = (MXFOrderList_Activity) getActivity();
		myDialog = new MyDialog(activity, R.style.FullHeightDialog);
		common_data = (DataLayout) this.findViewById(R.id.common_actiondata);
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.zListView);
		// Only pull-down is allowed at first; onSuccess turns on pull-up once a full page comes
		// back.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down restarts from the first page, and onSuccess then replaces
						// orderList instead of appending to it.
						offset = 0;
						getHXListFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up leaves offset alone, so the next request starts after the rows
						// already loaded, for example offset 15 after one full page of 15.
						getHXListFromServer();
					}
				});
		// The dialog is shown once, before the first load; later pull refreshes rely on the list's
		// own indicator.
		myDialog.dialogShow();
		getHXListFromServer();
	}

	public void UpdateUI() {
		// Public entry point for the host to reload from the first page, which makes onSuccess
		// replace orderList rather than append.
		offset = 0;
		getHXListFromServer();
	}

	/**
	 * Confirm dialog shown before cancelling; the confirm button opens MCancel_Order_Activity with
	 * the trade id and request code 0x800, and the other button only closes the dialog.
	 */
	private void showNoticeDialog(String msg, final String trade_ids) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent1 = new Intent(
								activity,
								MCancel_Order_Activity.class);
						intent1.putExtra("trade_id", trade_ids);
						startActivityForResult(intent1, 0x800);
					}
				});
		builder.setNegativeButton("再想想",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * One list shared by the loader and the adapter: setData hands this same instance to
	 * MyAdapter, so appends here are what getView reads.
	 */
	private ArrayList<OrderDetail> orderList = new ArrayList<OrderDetail>();
	/**
	 * Loads one page of orders into orderList. The API key is read again on every call so a key
	 * stored after init is picked up.
	 */
	public void getHXListFromServer() {
		mApplication = CustomApplcation.getInstance();
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		// Without a network the else branch clears the list and offers a retry instead of sending
		// a request.
		if (NetUtil.hasNetwork(activity)) {
			// Puts the DataLayout back into its normal state and sets the image it shows when
			// there are no orders.
			common_data.setRight();
			common_data.setdataerrorImg(R.drawable.nodingdan);
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException from getCommonDigest is only printed; the request below
				// is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The query carries offset and limit for paging, plus type and status read from the
			// host activity at the moment of the call.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.ORDER_LIST
					+ HttpConstant.getPhoneInfo(activity) + "&offset="
					+ offset + "&limit=" + limit + "&type="+activity.type+"&status="+activity.status,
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
							// An empty body skips parsing and shows the "no result" toast from the
							// final else.
							if(responseInfo.result.length() > 0){
								Log.i("我的订单=======", responseInfo.result);
								try {
									// Only a body whose first character is "{" is parsed as a JSON
									// object; anything else gets the "data error" toast.
									if(responseInfo.result.toString().substring(0, 1).equals("{")){
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										// Code "0" means success; any other code closes the host
										// screen and shows the server's msg text.
										if(jsonObj.getString("code").equals("0")){
											// An empty data string counts as an error, not as an
											// empty list.
											if(!data.equals("")){
												// OrderDetail.orderlist parses the data string; its
												// NetRequestException is caught below and shown as a
												// data-error toast.
												final ArrayList<OrderDetail> list = OrderDetail.orderlist(data);
												// Each countdown becomes its deadline in seconds of the elapsed
												// clock, so a row drawn again later shows the time still left.
												for (OrderDetail order : list)
													order.setCountdown(order.getCountdown() + (int) (SystemClock.elapsedRealtime() / 1000));
												// Rows are appended first; when offset is 0 the list
												// is then emptied and refilled with only this page,
												// so a first-page load replaces any earlier rows.
												// For example, with 30 rows loaded and offset reset
												// to 0, a 15-row reply leaves 15 rows, not 45.
												if(list.size() >0){
													orderList.addAll(list);
												}
												if(offset==0){
													orderList.removeAll(orderList);
													orderList.addAll(list);
												}
												offset = orderList.size();
												adapter.notifyDataSetChanged();
												// The UI update is posted 100 ms later. The adapter
												// is given orderList itself, so it always reads the
												// current contents.
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														adapter.setData(orderList);
														adapter.notifyDataSetChanged();
														mPullRefreshListView.onRefreshComplete();
														myDialog.dialogDismiss();
														// 返回条数不足一页时关闭上拉加载
														if (limit > (list.size())) {
															mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
														} else {
															mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
														}
														// offset was just set to orderList.size(), so this
														// holds only when the whole list is empty, not
														// merely the last page.
														if(offset==0 && list.size()==0){
															// Types "0" and "1" with status "0" get the booking
															// prompt, which has a tutorial link; every other
															// type or status just shows a plain "no order data"
															// text with an empty click handler.
															if(activity.type.equals("0") || activity.type.equals("1")){
																if(activity.status.equals("0")){
																	common_data.setOnDataerrorClickListener(
																			"您还没有预订，马上预订 >",
																			"点击查看预订教程 轻松完成订单",
																			new DataLayout.onDataerrorClickListener() {
																				@Override
																				public void onClick() {
																					// The prompt sends the user to tab 1 of the main
																					// screen and closes this list's host.
																					MainTabActivity.switchTab(1);
																					activity.finish();
																				}
																			},
																			new DataLayout.onTopTitleClickListener() {
																				@Override
																				public void onClick() {
																					Intent intent = new Intent(activity,
																							Guide_Activity.class);
																					intent.putExtra("url", "http://www.app.example/app/jiao/reserve");
																					intent.putExtra("title", "预订教程");
																					activity.startActivity(intent);
																				}
																			},
																			R.drawable.nodingdan);
																}
																else{
																	common_data.setOnDataerrorClickListener("暂无订单数据 ", new DataLayout.onDataerrorClickListener(){
																		@Override
																		public void onClick() {
																		}
																	});
																}
															}
															else{
																common_data.setOnDataerrorClickListener("暂无订单数据 ", new DataLayout.onDataerrorClickListener(){
																	@Override
																	public void onClick() {
																	}
																});
															}
														}
													}
												}, 100);
											}
											else{
												// Each early-exit branch stops both the loading
												// dialog and the pull indicator before toasting, so
												// neither stays spinning.
												myDialog.dialogDismiss();
												mPullRefreshListView.onRefreshComplete();
												CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										}
										else{
											myDialog.dialogDismiss();
											mPullRefreshListView.onRefreshComplete();
											// finish() is called before the toast, but the toast
											// still uses the activity as its context.
											activity.finish();
											CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
										}
									}
									else{
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							}
							else{
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
							Log.e(msg, msg);
							// A failed request empties the list and resets offset, so the next
							// load starts from the first page.
							orderList.removeAll(orderList);
							offset = 0;
							adapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							// The pull indicator is completed 500 ms later rather than at once.
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							// The DataLayout shows the exception_hint text with an empty click
							// handler, and the same text is also toasted.
							common_data.setOnDataerrorClickListener(activity
									.getResources().getString(
											R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {
										@Override
										public void onClick() {
											
										}
									});
							CustomToast.ImageToast(activity, activity
									.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}

					});
		}
		else{
			// The offline path mirrors the failure path: list emptied, offset reset, indicator
			// completed after 500 ms.
			myDialog.dialogDismiss();
			orderList.removeAll(orderList);
			offset = 0;
			adapter.notifyDataSetChanged();
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			// The DataLayout's refresh click retries from offset 0.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					offset = 0;
					getHXListFromServer();
				}
			});
		}
	}

	/**
	 * Renders rows from orderList. getItem returns null, so callers must index mylist directly.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Null until the first delayed setData, so getCount returns 0 before the first successful
		 * load.
		 */
		ArrayList<OrderDetail> mylist;

		private void setData(ArrayList<OrderDetail> list) {
			this.mylist = list;
		}

		@Override
		public int getCount() {
			return (null == mylist ? 0 : mylist.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * View cache stored as the row's tag; timeCount stays with the row so a recycled view can
		 * stop its old countdown.
		 */
		private class Holder {
			TextView tv_buss_name,tv_status,tv_01,tv_jiantou,tv_02,tv_jyzhi;
			LinearLayout lv_hx_count;
			RelativeLayout rl_sxing;
			ImageView iv_ordertype;
			Button btn_comment, btn_cancleorder, btn_reorder, btn_pay;
			MyCustomCountTimer timeCount;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new row inflates item_hexiaodan and looks up its views once; recycled rows reuse
			// the Holder from the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_hexiaodan, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.tv_buss_name = (TextView) convertView
						.findViewById(R.id.tv_buss_name);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_01 = (TextView) convertView
						.findViewById(R.id.tv_01);
				holder.tv_jiantou = (TextView) convertView
						.findViewById(R.id.tv_jiantou);
				holder.tv_02 = (TextView) convertView
						.findViewById(R.id.tv_02);
				holder.tv_jyzhi = (TextView) convertView
						.findViewById(R.id.tv_jyzhi);
				holder.lv_hx_count = (LinearLayout) convertView
						.findViewById(R.id.lv_hx_count);
				holder.rl_sxing = (RelativeLayout) convertView
						.findViewById(R.id.rl_sxing);
				holder.btn_comment = (Button) convertView
						.findViewById(R.id.btn_comment);
				holder.btn_cancleorder = (Button) convertView
						.findViewById(R.id.btn_cancleorder);
				holder.btn_reorder = (Button) convertView
						.findViewById(R.id.btn_reorder);
				holder.btn_pay = (Button) convertView
						.findViewById(R.id.btn_pay);
				holder.iv_ordertype = (ImageView) convertView
						.findViewById(R.id.iv_ordertype);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// All four buttons are hidden and the name cleared first because a recycled row still
			// shows the previous order's state; the status branches below only turn on what they
			// need.
			holder.btn_comment.setVisibility(View.GONE);
			holder.btn_cancleorder.setVisibility(View.GONE);
			holder.btn_reorder.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.tv_buss_name.setText("");
			// A countdown the row's earlier order started would go on writing to btn_pay.
			if (holder.timeCount != null)
				holder.timeCount.cancel();
			// The stored deadline minus the current elapsed seconds gives the seconds left. If the
			// server sent 900 while elapsedRealtime was 5000 s, the stored value is 5900, and a
			// redraw at 5120 s gives 780 seconds.
			int countdown = mylist.get(position).getCountdown() - (int) (SystemClock.elapsedRealtime() / 1000);
			// A shop id of "0" has no shop name to show, so the name line shows a progress text
			// chosen by res_status and, for res_status "2", by trade_status; the arrow is hidden
			// in that case.
			if(mylist.get(position).getShop_id().equals("0")){
				holder.rl_sxing.setVisibility(View.VISIBLE);
				holder.tv_jiantou.setVisibility(View.GONE);
				if(mylist.get(position).getRes_status().equals("1")){
					holder.tv_buss_name.setText("发起预订...");
				}
				else if(mylist.get(position).getRes_status().equals("3")){
					holder.tv_buss_name.setText("客服处理...");
				}
				else if(mylist.get(position).getRes_status().equals("2")){
					if(mylist.get(position).getTrade_status().equals("3")){
						holder.tv_buss_name.setText("未筛选等到合适商家");
					}
					else if(mylist.get(position).getTrade_status().equals("4")){
						holder.tv_buss_name.setText("预订已取消");
					}
				}
			}
			else{
				holder.tv_buss_name.setText(mylist.get(position).getShop()
						.getShop_name());
				holder.rl_sxing.setVisibility(View.VISIBLE);
				holder.tv_jiantou.setVisibility(View.VISIBLE);
			}
			holder.tv_status.setText(mylist.get(position).getStatustxt());
			holder.tv_02.setText("");
			// For type "1", tv_02 joins res_num (skipped when "0"), res_timetxt and res_env with
			// tabs. With res_num "4", time "18:00" and empty env it reads "4\t18:00"; with res_num
			// "0" it starts with a tab.
			if(mylist.get(position).getType().equals("1")){
				holder.iv_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.top_yuding));
				holder.tv_01.setVisibility(View.VISIBLE);
				holder.tv_02.setVisibility(View.VISIBLE);
				holder.tv_01.setText(mylist.get(position).getTypetxt());
				if(!mylist.get(position).getRes_num().equals("0")){
					holder.tv_02.setText(mylist.get(position).getRes_num());
				}
				if(!mylist.get(position).getRes_timetxt().equals("")){
					holder.tv_02.setText(holder.tv_02.getText().toString()+"\t"+mylist.get(position).getRes_timetxt());
				}
				if(!mylist.get(position).getRes_env().equals("")){
					holder.tv_02.setText(holder.tv_02.getText().toString()+"\t"+mylist.get(position).getRes_env());
				}
				holder.tv_jyzhi.setVisibility(View.GONE);
			}
			else{
				// Other types hide the booking lines and show the paid amount instead.
				holder.iv_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.shifuicon));
				holder.tv_01.setVisibility(View.GONE);
				holder.tv_02.setVisibility(View.GONE);
				holder.tv_jyzhi.setVisibility(View.VISIBLE);
				holder.tv_jyzhi.setText("实付：￥"+mylist.get(position).getPay_amount());
			}
			// trade_status chooses which buttons appear; a status outside "1" to "8" leaves all
			// four hidden from the reset above.
			if(mylist.get(position).getTrade_status().equals("1")){
				holder.btn_comment.setVisibility(View.GONE);
				holder.btn_cancleorder.setVisibility(View.VISIBLE);
				holder.btn_reorder.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.GONE);
			}
			else if(mylist.get(position).getTrade_status().equals("2")){
				holder.btn_comment.setVisibility(View.VISIBLE);
				holder.btn_cancleorder.setVisibility(View.VISIBLE);
				holder.btn_reorder.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.GONE);
				// A rate_id of "0" means no review yet, so the button offers to write one; any
				// other id opens the existing review.
				if(mylist.get(position).getRate_id().equals("0")){
					holder.btn_comment.setText("评价");
				}
				else{
					holder.btn_comment.setText("查看评价");
				}
			}
			else if(mylist.get(position).getTrade_status().equals("3") || mylist.get(position).getTrade_status().equals("4")){
				holder.btn_comment.setVisibility(View.GONE);
				holder.btn_cancleorder.setVisibility(View.GONE);
				if(mylist.get(position).getShop_id().equals("0")){
					holder.btn_reorder.setVisibility(View.GONE);
				}
				else{
					holder.btn_reorder.setVisibility(View.VISIBLE);
				}
				holder.btn_pay.setVisibility(View.GONE);
			}
			else if(mylist.get(position).getTrade_status().equals("5")){
				holder.btn_comment.setVisibility(View.GONE);
				holder.btn_cancleorder.setVisibility(View.VISIBLE);
				holder.btn_reorder.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.VISIBLE);
				// The countdown timer is started only while time is left; at zero or below no
				// timer is created.
				if(countdown>0){
					holder.btn_pay.setFocusable(true);
					holder.timeCount = new MyCustomCountTimer(activity, holder.btn_pay, R.color.text_light_gray, R.drawable.huise_bgkuang02, R.color.black02, R.drawable.jianban01, countdown);  
					holder.timeCount.start();//开始计时
				}
			}
			else if(mylist.get(position).getTrade_status().equals("6") || mylist.get(position).getTrade_status().equals("7")){
				holder.btn_comment.setVisibility(View.VISIBLE);
				holder.btn_cancleorder.setVisibility(View.GONE);
				holder.btn_reorder.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.GONE);
				if(mylist.get(position).getRate_id().equals("0")){
					holder.btn_comment.setText("评价");
				}
				else{
					holder.btn_comment.setText("查看评价");
				}
			}
			else if(mylist.get(position).getTrade_status().equals("8")){
				holder.btn_comment.setVisibility(View.GONE);
				holder.btn_cancleorder.setVisibility(View.GONE);
				holder.btn_reorder.setVisibility(View.GONE);
				holder.btn_pay.setVisibility(View.GONE);
			}
			// A trade_type "1" order in trade_status "1" overrides the choice above. With a
			// res_amount above 0 and pay_flag "0" it shows pay and cancel, and the pay button
			// either counts down or, once the time is used up, is disabled and greyed with the
			// expired text. With a non-zero pay_flag, or an empty or zero res_amount, only cancel
			// is shown.
			if(mylist.get(position).getTrade_type().equals("1") && mylist.get(position).getTrade_status().equals("1")){
				if(!mylist.get(position).getRes_amount().equals("") && Double.valueOf(mylist.get(position).getRes_amount())>0){
					if(mylist.get(position).getPay_flag().equals("0")){
						holder.btn_cancleorder.setVisibility(View.VISIBLE);
						holder.btn_pay.setVisibility(View.VISIBLE);
						holder.btn_comment.setVisibility(View.GONE);
						holder.btn_reorder.setVisibility(View.GONE);
						if(countdown>0){
							holder.btn_pay.setFocusable(true);
							holder.timeCount = new MyCustomCountTimer(activity, holder.btn_pay, R.color.text_light_gray, R.drawable.huise_bgkuang02, R.color.black02, R.drawable.jianban01, countdown);  
							holder.timeCount.start();//开始计时
						}
						else{
							holder.btn_pay.setFocusable(false);
							holder.btn_pay.setEnabled(false);
							holder.btn_pay.setText(activity.getResources().getString(R.string.txt_getPayCode_validate));
							holder.btn_pay.setTextColor(activity.getResources().getColor(R.color.text_light_gray));
							holder.btn_pay.setBackgroundResource(R.drawable.huise_bgkuang02);
						}
					}
					else{
						holder.btn_cancleorder.setVisibility(View.VISIBLE);
						holder.btn_pay.setVisibility(View.GONE);
						holder.btn_comment.setVisibility(View.GONE);
						holder.btn_reorder.setVisibility(View.GONE);
					}
				}
				else{
					holder.btn_cancleorder.setVisibility(View.VISIBLE);
					holder.btn_pay.setVisibility(View.GONE);
					holder.btn_comment.setVisibility(View.GONE);
					holder.btn_reorder.setVisibility(View.GONE);
				}
			}
			// Type "1" labels the button as a booking cancel and type "2" as a plain cancel; any
			// other type keeps whatever label the recycled view had.
			if(mylist.get(position).getType().equals("1")){
				holder.btn_cancleorder.setText("取消预订");
			}
			else if(mylist.get(position).getType().equals("2")){
				holder.btn_cancleorder.setText("取消");
			}
			// Listeners are set again on every bind so each one captures the current position.
			holder.btn_cancleorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "1" orders in trade_status "2" with a res_amount above 0 first show the
					// deposit warning dialog; other type "1" orders go straight to
					// MCancel_Order_Activity, and type "2" opens MCancel_Pay_Activity. All use
					// request code 0x800.
					if(mylist.get(position).getType().equals("1")){
						if(mylist.get(position).getTrade_status().equals("2")){
							if(Double.valueOf(mylist.get(position).getRes_amount())>0){
								showNoticeDialog("商家已接受预订，取消预订订金不退还", mylist.get(position).getTrade_id());
							}
							else{
								Intent intent1 = new Intent(
										activity,
										MCancel_Order_Activity.class);
								intent1.putExtra("trade_id", mylist.get(position).getTrade_id());
								startActivityForResult(intent1, 0x800);
							}
						}
						else{
							Intent intent1 = new Intent(
									activity,
									MCancel_Order_Activity.class);
							intent1.putExtra("trade_id", mylist.get(position).getTrade_id());
							startActivityForResult(intent1, 0x800);
						}
					}
					else if(mylist.get(position).getType().equals("2")){
						Intent intent = new Intent(activity,MCancel_Pay_Activity.class);
						intent.putExtra("trade_id", mylist.get(position).getTrade_id());
						startActivityForResult(intent, 0x800);
					}
				}
			});
			holder.btn_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						Intent intent = new Intent(
								activity,
								MPayOrder_Activty.class);
						intent.putExtra("trade_id", mylist.get(position).getTrade_id());
						// fromPage is "add_order" for type "1" and empty for type "2"; other types
						// send no fromPage extra.
						if(mylist.get(position).getType().equals("1")){
							intent.putExtra("fromPage", "add_order");
						}
						else if(mylist.get(position).getType().equals("2")){
							intent.putExtra("fromPage", "");
						}
						startActivityForResult(intent, 0x800);
					}
				}
			});
			holder.btn_reorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						// An expired membership, unless vip type is 3, shows the reminder popup
						// first. The shop's window, id and full flag are stored in fields because
						// itemsOnClick reads them after the popup closes.
						if (DataUtils.compare(spUtil
								.getVipEnd()) <= 0 && spUtil
								.getVipType() != 3) {
							// 会员已到期，先弹出预订提示窗口
							starttime = mylist.get(position).getShop().getSet_supres_start();
							endtime = mylist.get(position).getShop().getSet_supres_end();
							toshop_id = mylist.get(position).getShop_id();
							resfull = mylist.get(position).getShop().getSet_resfull();
							yuding_view = new YuDing_Dialog_View(
									activity, spUtil.getVipEnd(), itemsOnClick, 1);
							yuding_view.showAtLocation(mPullRefreshListView,
									Gravity.CENTER, 0, 0);
						} else {
							// Without the popup, an order is allowed only when compareTime returns
							// 1 for the shop's start and end values and set_resfull is not 1;
							// otherwise a toast shows either "full" or the time text from
							// secToTime.
							if(DataUtils.compareTime(mylist.get(position).getShop().getSet_supres_start(), mylist.get(position).getShop().getSet_supres_end())==1){
								if(mylist.get(position).getShop().getSet_resfull()==1){
									CustomToast.ImageToast(activity, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
								}
								else{
									Intent intent = new Intent(activity,MAdd_Orde_Activity6.class);
									intent.putExtra("shop_id", mylist.get(position).getShop_id());
									startActivityForResult(intent, 0x800);
									activity.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
								}
							}
							else{
								CustomToast.ImageToast(activity, 
										"该商家"+DataUtils.secToTime(mylist.get(position).getShop().getSet_supres_start(),mylist.get(position).getShop().getSet_supres_end())+"\t开始预订", Toast.LENGTH_SHORT);
							}
						}
					}
				}
			});
			holder.btn_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						// A rate_id of "0" opens the review form with the trade and shop ids for a
						// result; otherwise the existing review opens by rate_id without waiting
						// for a result.
						if(mylist.get(position).getRate_id().equals("0")){
							Intent intent = new Intent(activity, MComment_ACtivity.class);
							intent.putExtra("trade_id", mylist.get(position).getTrade_id());
							intent.putExtra("shop_id", mylist.get(position).getShop().getShop_id());
							intent.putExtra("fromPage", "listPage");
							startActivityForResult(intent, 0x800);
							activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
						else{
							Intent intent = new Intent(activity, MLook_Comment_Activity.class);
							intent.putExtra("rate_id", mylist.get(position).getRate_id());
							startActivity(intent);
							activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				}
			});
			holder.rl_sxing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows without a shop do nothing on tap; with a shop, an empty stored phone
					// sends the user to login, otherwise to the shop's detail screen, and any
					// exception is only printed.
					if(!mylist.get(position).getShop_id().equals("0")){
						if(isClickAllowed()){
							try {
								if(spUtil.getPhone().equals("")){
									startAnimActivity(MLogin_Activity.class);
									activity.overridePendingTransition(
											R.anim.activity_open01,
											R.anim.activity_close01);
								}
								else{
									Intent intent = new Intent(
											activity, MBussinessDetail_Activity.class);
									intent.putExtra("shop_id", mylist.get(position)
											.getShop_id());
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			/**
			 * 进入订单详情
			 */
			holder.lv_hx_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						Intent intent;
						// Type "1" orders open MXF_Detail_ACtivity and every other type opens
						// MPay_Detail_Activity, both keyed by trade id and started with request
						// code 0x800.
						if(mylist.get(position).getType().equals("1")){
							intent = new Intent(
									activity,
									MXF_Detail_ACtivity.class);
						}
						else{
							intent = new Intent(
									activity,
									MPay_Detail_Activity.class);
						}
						intent.putExtra("trade_id", mylist.get(position).getTrade_id());
						startActivityForResult(intent, 0x800);
					}
				}
			});
			return convertView;
		}
	}

	// 预订提示窗口的按钮点击
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The popup is dismissed before the tapped button is handled; btn_kaitong opens the
		// membership screen and btn_jixu continues with the order.
		public void onClick(View v) {
			yuding_view.dismiss();
			switch (v.getId()) {
			case R.id.btn_kaitong:
				startActivity(new Intent(activity,
						Membership_Activity.class));
				break;
			case R.id.btn_jixu:
				// The same time-window and fullness checks as the direct re-order path, using the
				// values stored when the popup was opened.
				if (DataUtils.compareTime(starttime, endtime) == 1) {
					if (resfull == 1) {
						CustomToast.ImageToast(activity, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
						break;
					}
					// Unlike the direct re-order path, this one starts the order screen without a
					// request code.
					Intent intent = new Intent(activity,
							MAdd_Orde_Activity6.class);
					intent.putExtra("shop_id", toshop_id);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_open01,
							R.anim.activity_close01);
				} else {
					CustomToast.ImageToast(
							activity,
							"该商家" + DataUtils.secToTime(starttime, endtime)
									+ "\t开始预订", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The popup from the expired-membership path; itemsOnClick dismisses it, so it must be set
	 * before any of its buttons can be tapped.
	 */
	private YuDing_Dialog_View yuding_view;
	/**
	 * Public so the host can reset paging. It always equals the number of rows in orderList after a
	 * successful load.
	 */
	public int offset = 0;
	/**
	 * Page size sent with every request and compared with the reply's row count to decide whether
	 * pull-up stays on.
	 */
	public int limit = 15;
	/**
	 * Values copied from the tapped row's shop when the popup opens and read by itemsOnClick
	 * afterwards; they keep the last opened row's values.
	 */
	private int starttime = 0, endtime = 0;
	private String toshop_id = "";
	private int resfull = 0;
}
