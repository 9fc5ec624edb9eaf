/*
 * Shows a paged list of cash-withdrawal records fetched over HTTP, with pull-down refresh and
 * pull-up loading of further pages. initListView wires the list, its adapter and its listeners,
 * then starts the first fetch. getCash_logsFromServer requests the page numbered page_no with
 * page_num rows and either replaces cashList (page 1) or appends to it. It then updates the list
 * mode, the loading dialog and the empty or error state. MyAdapter renders each record with a
 * month badge that appears where the month changes from the row above.
 */
package com.velvoza.dalu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Cash_logs;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.PresentRecord_Activity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.client.ClientProtocolException;

public class AllReadeFramment_Property extends FragmentBase {

	PresentRecord_Activity activity;

    /**
     * Name reported to Umeng page tracking in onResume and onPause.
     */
    private final String mPageName = "AllReadeFramment_Property";
    private String X_API_KEY;
	private ArrayList<Cash_logs> cashList = new ArrayList<Cash_logs>();
	private MyAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	private Handler handler = new Handler();
	/**
	 * Page number of the next request, starting at 1; pull-up raises it and a failed request
	 * lowers it again.
	 */
	public int page_no = 1;
    /**
     * Rows requested per page, sent as the last segment of the request path.
     */
    public String page_num = "8";
    /**
     * Stays at -1 until the first response sets page_total, so pull-up before then does not
     * request.
     */
    public int page_total = -1;
    DataLayout common_data;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_property4, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	// 初始化数据
	private void init() {
		initListView();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	protected SharePreferenceUtil spUtil;// 操作sp
	/**
	 * Current month, 1 to 12, set in initListView and compared with each row's month for the
	 * current-month badge.
	 */
	private int mouth = 0;
	/**
	 * Month of the row above, written by getView each time it renders a row after the first.
	 */
	private int upmouth = 0;
	private MyDialog myDialog = null;

	private void initListView() {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 通过SimpleDateFormat定制日期格式
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 时间戳转换成时间
		String date = sDateFormat.format(new java.util.Date());
		// Formats the current time and parses it back to read its month; Date.getMonth is 0-based,
		// so adding 1 gives March as 3.
		try {
			Date d1 = df.parse(date);
			mouth = d1.getMonth() + 1;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The API key is read from shared preferences and sent as the X-API-KEY header.
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		// The cast requires this fragment to be hosted by PresentRecord_Activity.
		activity = (PresentRecord_Activity) getActivity();
		myDialog = new MyDialog(activity, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// Only pull-down is enabled until a response shows more pages exist.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		// 数据不满一页时取消加载更多
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down restarts at page 1, and that page's response replaces the
						// list instead of appending.
						page_no = 1;
						try {
							getCash_logsFromServer();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With page_total 3, page_no 1 or 2 is incremented and fetched; at page_no
						// 3 nothing is requested and the refresh indicator closes after 500 ms.
						if (page_total > page_no) {
							page_no++;
						} else {
							mPullRefreshListView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);
							return;
						}
						try {
							getCash_logsFromServer();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Tells the user the last page has been reached when the list is scrolled
						// to its end.
						if (page_no == page_total) {
							CustomToast.ImageToast(activity, "数据加载完了哦！",
									Toast.LENGTH_SHORT);
						}
					}
				});

		try {
			// The loading dialog shows only for this first fetch; each response branch dismisses
			// it.
			myDialog.dialogShow();
			getCash_logsFromServer();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 获取网络数据
	public void getCash_logsFromServer() throws ClientProtocolException,
			IOException {
		// The key is read again on every fetch so a changed stored key is used.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			// 设置请求头
			params.addHeader("X-API-KEY", X_API_KEY);
			// 设置app版本号
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));

			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);



			// The request path ends with page number and page size, for example /2/8 for the
			// second page of 8 rows.
			http.send(HttpMethod.GET, HttpConstant.HOST_INCOME_CASH_LOG + "/"
                    + page_no + "/" + page_num, params,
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

							// An empty body skips parsing and shows a retry toast.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								// Only a body whose first character is "{" is parsed as a JSON
								// object; anything else falls to the error toast.
								try {
									// 判断返回的是否是JSON对象
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// A false status shows the server's msg and closes the
										// whole activity.
										if (jsonObj.getBoolean("status")) {
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												// The total page count comes from data.page_total
												// and decides whether pull-up stays enabled.
												page_total = Integer
														.parseInt(jsonObj
																.getJSONObject(
																		"data")
																.getString(
																		"page_total"));
												final ArrayList<Cash_logs> list = Cash_logs
														.parseJSONArrray(data);
												// The new rows are appended first; on page 1 the
												// list is then emptied and refilled, so page 1
												// replaces and later pages append.
												if (list.size() >0){
													cashList.addAll(list);
												}
												if(page_no == 1){
													cashList.removeAll(cashList);
													adapter.notifyDataSetInvalidated();
													cashList.addAll(list);
												}
												adapter.notifyDataSetChanged();


												// About 500 ms later the list is notified again, the
												// refresh and dialog close, and the pull mode is
												// recalculated.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.notifyDataSetChanged();
																mPullRefreshListView
																		.onRefreshComplete();
																myDialog.dialogDismiss();
																// On the last page only pull-down remains; otherwise
																// both directions are enabled for loading the next
																// page.
																if (page_no == page_total){
                                                                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                                                                }else{
                                                                    mPullRefreshListView.setMode(Mode.BOTH);
                                                                }
																// An empty first page shows the empty-state message
																// on the data layout.
																if ((list.size() == 0) && (page_no ==1)) {
																	common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.tixianjilu), new onDataerrorClickListener() {

																		@Override
																		public void onClick() {
																		}
																	});
																}
															}
														}, 500);
											} else {
												mPullRefreshListView.onRefreshComplete();
                                                myDialog.dialogDismiss();
												CustomToast.ImageToast(activity,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(activity,
													jsonObj.getString("msg"),
													Toast.LENGTH_LONG);
											myDialog.dialogDismiss();
											
											activity.finish();
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(activity,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									// If a NetRequestException is raised, the dialog and refresh
									// close and its error is shown to the user.
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									e.getError().print(activity);
								}
							} else {
								myDialog.dialogDismiss();
								mPullRefreshListView
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												mPullRefreshListView
														.onRefreshComplete();
											}
										}, 500);
								CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							// On failure the list is cleared and page_no steps back, so the next
							// pull-up asks for the failed page again.
							cashList.removeAll(cashList);
							if (page_no > 1) {
								page_no--;
							}
							adapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);

							// Switches the data layout to its error message alongside the toast.
							common_data.setOnDataerrorClickListener(
									activity.getResources().getString(
											R.string.exception_hint),
									new onDataerrorClickListener() {
										@Override
										public void onClick() {
										}
									});
							CustomToast.ImageToast(activity,
									activity.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);

						}

					});

		} else {
			// Without a network the list is cleared and the data layout's refresh button is armed.
			myDialog.dialogDismiss();
			cashList.removeAll(cashList);
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(activity, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {

				@Override
				public void onClick() {
					// The retry restarts from page 1.
					page_no = 1;
					try {
						getCash_logsFromServer();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	@Override
	public void onDestroy() {
		// Dismisses the loading dialog before the fragment is destroyed.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * Renders cashList rows with amount, status, date and a month badge, reading the fragment's
	 * mouth and upmouth fields.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;
			try {
				// A new row view and Holder are made on every call.
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_leijishouyi, null);
				holder = new Holder();
			} catch (Exception e) {
				return null;
			}
			// Any exception while binding stops further binding and returns the view as filled so
			// far.
			try {
				view.setTag(holder);
				holder.tv_timeView = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) view.findViewById(R.id.money);
				holder.iconimage = (Button) view.findViewById(R.id.iv_productlist_discount);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);

				holder.tv_money.setText("￥" + cashList.get(position).getCash());
				DecimalFormat fnum = new DecimalFormat("##0.00");
				// The cash string is parsed as a float and shown with two decimals, so "12.5"
				// becomes "12.50".
				holder.tv_money.setText("￥" +fnum.format(Float.valueOf(cashList.get(position).getCash())));
				String strStatus ="";
				// Status "1" shows the success text and "0" the in-progress text; any other value
				// leaves the status empty.
				int status =Integer.valueOf(cashList.get(position).getIs_success());
				if(status == 1){
					strStatus ="提现成功";
				}else if(status == 0){
					strStatus="进行中";
				}
				holder.tv_status.setText(strStatus);
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 时间戳转换成时间
				GregorianCalendar gc = new GregorianCalendar();
				// Log times are in seconds and are multiplied by 1000 for milliseconds.
				gc.setTimeInMillis(cashList.get(position).getLog_time() * 1000L);
				// The first 10 characters of "yyyy-MM-dd HH:mm:ss" give only the date.
				holder.tv_timeView.setText(format.format(gc.getTime()).substring(0, 10));
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 通过SimpleDateFormat定制日期格式
				Date d1;
				int mmouth = -1;
				try {
					// The row's month, 1 to 12, is found by formatting the time and parsing it
					// back.
					mmouth = df.parse(format.format(gc.getTime())).getMonth() + 1;
					Log.i("" + mmouth ,mmouth+"");
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// For rows after the first, upmouth is set from the previous row's log time.
				if (position != 0){
					GregorianCalendar gcup = new GregorianCalendar();
					gcup.setTimeInMillis(cashList.get(position-1).getLog_time() * 1000L);
					d1 = df.parse(format.format(gcup.getTime()));
					upmouth = d1.getMonth() + 1;
				}
					
				holder.iconimage.setText("" + mmouth);
				holder.iconimage.setVisibility(View.INVISIBLE);
				// The badge shows the month number on the first row and wherever the month
				// changes; for months 3, 3, 2 it shows on rows 0 and 2.
				if (position == 0){
					holder.iconimage.setVisibility(View.VISIBLE);
				}else if (mmouth != upmouth){
					holder.iconimage.setVisibility(View.VISIBLE);

				}

				// Rows from the current month get the benyue background and "本". Both the month and
				// the year are compared.
				if (mmouth == mouth && gc.get(Calendar.YEAR) == new GregorianCalendar().get(Calendar.YEAR)) {
					holder.iconimage
							.setBackground(getResources().getDrawable(
									R.drawable.benyue));
					holder.iconimage.setText("本");
				}
			} catch (Exception e) {

				return view;
			}
			return view;
		}

		/**
		 * Holds the child views of one record row.
		 */
		private class Holder {
			TextView tv_timeView, tv_money,tv_status;
			Button iconimage;
		}
	}

}
