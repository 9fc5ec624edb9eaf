/*
 * Shows an income line chart and a paged list of income entries inside a pull-to-refresh scroll
 * view, both filled by two GET requests keyed by the host activity's date_type. Once the activity
 * exists, initListView binds the views, builds an empty time chart, shows the activity's dialog
 * and starts getChartFromServer and getShareFromServer; refreshUI and the retry listeners rerun
 * that pair from page 1. The chart response replaces chartlist and the totals, then redraws
 * through updateChart; the list response appends to or replaces incomes, which MyAdapter renders
 * by reference. Both responses post their widget updates through one Handler 500 ms later, and
 * page_no, page_num and page_total steer paging between pulls.
 */
package com.velvoza.dalu.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.chart.PmChartView;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Income;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MIncome_Chart_Activty;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 收入统计图及明细列表的fragment
 */
public class Income_Chart_FS_Framment_Property extends FragmentBase {

	/**
	 * Host activity, cast in initListView; its myDialog and date_type are used by both requests,
	 * by refreshUI and by onDestroy.
	 */
	MIncome_Chart_Activty activity;
	// 蓝线
	private GraphicalView chart;
	// 存储点的数据集
	private XYMultipleSeriesDataset mDataset;
	// 表示数据源中的一个用来画点集的点
	private TimeSeries series;
	// 用来管理点的样式和构造整图
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Taken from the application in initListView; both request methods reread the API key from it
	 * before each call, so the latest stored key goes into the X-API-KEY header.
	 */
	protected SharePreferenceUtil spUtil;
	GraphicalView graphicalView;
	private double fees_sum; // 总收益
	private String sales_sum;// 总阅读数
	LinearLayout ll_chat;
	private ListView lv_sell;
	DataLayout common_data;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	PmChartView pmChartView;
	private final String mPageName = "MIncome_Chart_Activty";
	private Handler handler = new Handler();
	/**
	 * Rows of the income list; MyAdapter keeps this same list object, so changes here reach the
	 * adapter on the next notify.
	 */
	private ArrayList<Income> incomes = new ArrayList<Income>();
	/**
	 * Chart points, emptied and refilled in place on each chart response and read by updateChart.
	 */
	private ArrayList<Income> chartlist = new ArrayList<Income>();
	/**
	 * 1-based page index for the list request; reset to 1 on refresh and retry, and raised by one
	 * for each footer pull that finds a further page.
	 */
	public int page_no = 1;
	/**
	 * Page size sent in the list URL, kept as text; it only changes when page 1 is requested and
	 * page_numN1 is larger, so it can grow but never shrink.
	 */
	public String page_num = "15";
	/**
	 * Total page count from the last list response; it stays -1 until one arrives, which blocks
	 * footer paging because the check needs page_total > 0.
	 */
	public  int page_total = -1;
	private MyAdapter adapter;
	/**
	 * Number of rows held after the last list response, used so a page-1 reload asks for as many
	 * rows as were already shown.
	 */
	public String page_numN1 = "15";
	private String upmouth = "0";
	private String mouth = "0";
	private TextView tv_xiaoshoue,tv_yongjin,tv_fenxiaoshouru,tv_shouruwenzi;
	private  String X_API_KEY;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; views are bound in onActivityCreated, once getActivity() can
		// be cast.
		return inflater.inflate(R.layout.item_chart_fs_income, container, false);
	}

	/**
	 * Setup runs here rather than in onCreateView because initListView casts getActivity() and
	 * uses it for resources, the dialog and the requests.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	private void init() {

		initListView();
	}

	/**
	 * Dismisses the activity's progress dialog, which a request still in flight may have left
	 * showing.
	 */
	@Override
	public void onDestroy() {
		activity.myDialog.dialogDismiss();
		super.onDestroy();
	}


	/**
	 * Order matters: activity and spUtil are set first because chart styling and both requests use
	 * them; the chart is attached and drawn empty before the dialog is shown and the two requests
	 * start, and the response handlers dismiss that dialog.
	 */
	private void initListView() {
		spUtil = mApplication.getSpUtil();
		activity =  (MIncome_Chart_Activty) getActivity();
		common_data = (DataLayout)findViewById(R.id.common_actiondata);
		spUtil=mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM");
		mouth = sDateFormat.format(new Date());
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		lv_sell = (ListView)findViewById(R.id.lv_sell);
		tv_xiaoshoue = (TextView)findViewById(R.id.tv_xiaoshoue);
		tv_yongjin = (TextView)findViewById(R.id.tv_yongjin);
		tv_fenxiaoshouru = (TextView)findViewById(R.id.tv_fenxiaoshouru);
		tv_shouruwenzi = (TextView)findViewById(R.id.tv_shouruwenzi);
		adapter =new MyAdapter();
		lv_sell.setAdapter(adapter);
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview03);
		// The header branch, when online, only resets page_no; offline it shows a toast and closes
		// the spinner after 500 ms. The footer branch loads the next page when one remains.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if(refreshView.isShownHeader()){
					if(NetUtil.hasNetwork(activity)){
						page_no = 1 ;
					}else{
						mPullRefreshScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshScrollView.onRefreshComplete();
							}
						},500);
						CustomToast.ImageToast(activity,"没有检测到网络，请检查你的网络设置" , Toast.LENGTH_SHORT);
					}
				}
				if (refreshView.isShownFooter()) {
					Log.i("上拉", "上拉");
					// A next page exists only when page_total is known and above page_no: with
					// page_total 3 and page_no 2 it loads page 3; at page_no 3 the spinner just
					// closes after 500 ms.
					if(page_total>page_no&&page_total>0){

						page_no += 1;
						getShareFromServer();
					}else{
						mPullRefreshScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshScrollView.onRefreshComplete();
							}
						},500);
					}
				}
			}
		});
		lv_sell = (ListView)findViewById(R.id.lv_sell);
		// Starts with pull-from-bottom only; getShareFromServer later switches between this mode
		// and DISABLED.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 20);
		// One time series in one dataset; updateChart detaches, refills and reattaches this same
		// series object.
		series = new TimeSeries("title");
		mDataset= new XYMultipleSeriesDataset();
		mDataset.addSeries(series);
		renderer = buildRenderer(activity.getResources().getColor(R.color.text_lanse), PointStyle.CIRCLE, true);
		setChartSettings(renderer, "X", "Y", 0, 8,
				0, 10,activity. getResources().
				getColor(R.color.transparent),activity.getResources().
				getColor(R.color.wite_color));
		// Time chart whose x labels show month/day, taken from the dates that updateChart parses.
		chart = ChartFactory.getTimeChartView(activity, mDataset, renderer,  "M/d");
		ll_chat.removeAllViews();
		ll_chat.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Draws the still-empty chartlist so the chart appears before any data arrives.
		updateChart();
		activity.myDialog.dialogShow();
		getChartFromServer();//线上数据
		getShareFromServer();
	}

	/**
	 * Builds a single series renderer with filled points, the given color, line width 3 and value
	 * text size 15; setPointStyle runs twice, so the passed style wins over CIRCLE.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style,
			boolean fill) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setChartValuesTextSize(15f);
		r.setChartValuesSpacing(3);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setColor(color);
		r.setPointStyle(style);
		r.setLineWidth(3);
		renderer.addSeriesRenderer(r);

		return renderer;
	}

	/**
	 * Applies fixed styling: title, white margins and background, grid off, 5 x and 7 y labels,
	 * label and legend text size 40, zoom off, legend hidden and the y axis starting at 0; axes
	 * and label colors come from the arguments.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle("经销统计图");//经销统计图
		renderer.setChartTitleTextSize(40);
		renderer.setMargins(new int[] {  40,60, 0,20 });
		renderer.setZoomEnabled(false, false);
		renderer.setMarginsColor(activity.getResources().
				getColor(R.color.wite_color));
		renderer.setBackgroundColor(activity.getResources().
				getColor(R.color.wite_color));
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(false);
		renderer.setGridColor(activity.getResources().
				getColor(R.color.text_lanse));
		renderer.setXLabels(5);
		renderer.setYLabels(7);
		renderer.setLabelsTextSize(40);
		renderer.setLegendTextSize(40);
		renderer.setPanLimits(new double[] {0, 4, 0, 5});
		renderer.setZoomLimits(new double[] {0, 4, 0, 5});
		renderer.setYAxisMin(0);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPointSize(2);
		renderer.setShowLegend(false);
	}

	/**
	 * 更新图表
	 */
	private void updateChart() {
		// The series is detached before it is cleared and refilled, then attached again and
		// invalidated so the chart redraws with the new points.
		mDataset.removeSeries(series);
		series.clear();
		// Each entry's date must parse as yyyy-MM-dd; an entry that fails is skipped after its
		// stack trace is printed, and the loop goes on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for(int k = 0;k<chartlist.size();k++){
			try {
				series.add(sdf.parse(chartlist.get(k).getDate()),chartlist.get(k).getIncome());
			} catch (ParseException e) {
				e.printStackTrace();
				e.printStackTrace();
			}
		}
		mDataset.addSeries(series);
		chart.invalidate();
	}
	/**
	 * Reports page start here and page end in onPause to the analytics agent under mPageName.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * Public reload from page 1: shows the dialog and reruns both requests, so the list is
	 * replaced rather than appended to.
	 */
	public void refreshUI(){
		activity.myDialog.dialogShow();
		page_no = 1 ;
		getChartFromServer();//线上数据
		getShareFromServer();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Loads the chart points and totals for activity.date_type; when offline it only dismisses the
	 * dialog.
	 */
	public void getChartFromServer(){
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {

				e1.printStackTrace();
			}
			// Cache expiry and cache size set to 0 so every GET reaches the server instead of
			// returning a cached reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_INCOME_SHARE_CHART+"?date_type="+activity.date_type, params,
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

							if(responseInfo.result.length()>0){
								Log.i("responseInfo.result", responseInfo.result);
								// Only a body that starts with { is parsed as JSON; anything else
								// shows the data-error toast.
								if(responseInfo.result.toString().substring(0,1).equals("{")){
									final JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String data = jsonObj.getString("data");
									try {
										// Needs status true and non-empty data; read_total_cnt is
										// kept as text, income_sum is parsed to a double, and the
										// same data string is parsed into points.
										if(jsonObj.getBoolean("status")){
											if(!data.equals("")){
												sales_sum = jsonObj.getJSONObject("data").getString("read_total_cnt");
												fees_sum = Double.parseDouble(jsonObj.getJSONObject("data").getString("income_sum"));
												final ArrayList<Income> list = Income.parseJSONArrray02(data);
												// removeAll on itself empties chartlist, so the new
												// points replace the old ones instead of adding to
												// them.
												chartlist.removeAll(chartlist);
												chartlist.addAll(list);

												// Widget updates wait 500 ms on the handler;
												// date_type 1, 2 and 3 choose the 7-, 30- and 90-day
												// label, and any other value keeps the current text.
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {

														activity.myDialog.dialogDismiss();
														updateChart();
														if(activity.date_type == 1 ){
															tv_shouruwenzi.setText("近七天任务收入");
														}
														if(activity.date_type == 2 ){
															tv_shouruwenzi.setText("近30天任务收入");
														}
														if(activity.date_type == 3){
															tv_shouruwenzi.setText("近90天任务收入");
														}
														// ##0.00 keeps two decimals and at least one integer
														// digit: 1234.5 becomes 1234.50 and 0.5 becomes
														// 0.50.
														DecimalFormat fnum = new  DecimalFormat("##0.00");
														tv_xiaoshoue.setText(sales_sum);
														tv_yongjin.setText(fnum.format(fees_sum));
														tv_fenxiaoshouru.setText("+"+fnum.format(fees_sum));
													}
												}, 500);
											}else{
												activity.myDialog.dialogDismiss();
												CustomToast.ImageToast(activity,"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										}else{
											activity.myDialog.dialogDismiss();
											CustomToast.ImageToast(activity,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} catch (Exception e) {
										activity.myDialog.dialogDismiss();
										e.printStackTrace();
									}
								}else{
									CustomToast.ImageToast(activity,"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							}else{
								activity.myDialog.dialogDismiss();
								CustomToast.ImageToast(activity,"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the dialog is dismissed, and the exception hint appears
							// both in the data layout and as a toast.
							Log.e("", msg.toString() + "code=" + error.getExceptionCode());
							activity.myDialog.dialogDismiss();
							common_data.setOnDataerrorClickListener(activity.getResources().
									getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
								@Override
								public void onClick() {
								}
							});
							CustomToast.ImageToast(activity,activity.getResources().
									getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			activity.myDialog.dialogDismiss();
		}
	}

	/**
	 * Loads one list page for activity.date_type; online it first calls common_data.setRight(),
	 * while offline it clears the rows and sets a retry listener.
	 */
	public void getShareFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// On page 1 the page size grows to the row count last held: after two pages of 15,
			// page_numN1 is 30, so the reload requests /1/30 and refills all 30 rows, and page_num
			// stays 30 for later pages.
			if (page_no == 1) {
				if (Integer.valueOf(page_numN1) > Integer.valueOf(page_num)) {
					page_num = page_numN1;
				}
			}
			http.send(
					HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_NCOME_SHARE + "/"+page_no+"/"+page_num+"?date_type="+activity.date_type,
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
								Log.i("responseInfo.result",responseInfo.result);
								try {

									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										final JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getBoolean("status")) {
											String data = jsonObj.getString("data");
											if (!data.equals("")) {

												// page_total from this response drives both the
												// footer check and the mode switch below.
												page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));
												final ArrayList<Income> list = Income.parseJSONArrray02(data);

												// Rows are appended first; on page 1 the list is
												// then emptied and refilled with only this page, so
												// page 1 always replaces and later pages append.
												if (list.size()>0) {
													incomes.addAll(list);
												}

												if (page_no == 1) {
													incomes.removeAll(incomes);
													adapter.notifyDataSetInvalidated();
													incomes.addAll(list);
												}
												// Records the row count now held, for example 15
												// after page 1 and 30 after page 2.
												if (incomes != null) {
													page_numN1 = incomes.size() + "";
												}
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {

														// An empty page puts a prompt in the data layout;
														// tapping it switches the main tab to index 2 and
														// finishes this activity.
														if (list.size() == 0) {
															common_data
																	.setOnDataerrorClickListener(
																			activity.getResources()
																					.getString(R.string.qiangrenwu),
																			new DataLayout.onDataerrorClickListener() {
																				@Override
																				public void onClick() {
																					MainTabActivity.switchTab(2);
																					activity.finish();
																				}
																			});
														}

														adapter.setListData(incomes);
														adapter.notifyDataSetChanged();
														mPullRefreshScrollView.onRefreshComplete();
														activity.myDialog.dialogDismiss();
														// Reaching the last page turns pulling off;
														// otherwise pull-from-bottom stays on for the next
														// page.
														if (page_no == page_total) {
															mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
														} else {
															mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
														}
														Utility.setListViewHeightBasedOnChildren(lv_sell, 0);
														if (list.size() == 0){
														}
													}
												}, 500);
											} else {
												mPullRefreshScrollView.onRefreshComplete();
												activity.myDialog.dialogDismiss();
											}
										} else {
											activity.myDialog.dialogDismiss();
											CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
										}
									} else {
										mPullRefreshScrollView.onRefreshComplete();
										activity.myDialog.dialogDismiss();
										CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									mPullRefreshScrollView.onRefreshComplete();
									activity.myDialog.dialogDismiss();
									e.getError().print(activity);
								}
							} else {
								mPullRefreshScrollView.onRefreshComplete();
								activity.myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure empties the list, closes the spinner after 500 ms and sets a
							// retry that reloads the chart and the list from page 1.
							incomes.removeAll(incomes);
							adapter.notifyDataSetChanged();
							activity.myDialog.dialogDismiss();
							mPullRefreshScrollView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshScrollView
													.onRefreshComplete();
										}
									}, 500);
							common_data
									.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
										@Override
										public void onClick() {
											page_no = 1;
											getChartFromServer();
											getShareFromServer();
										}
									});
							CustomToast.ImageToast(activity,
									activity.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});

		} else {
			// Offline: clear the rows, close the spinner and set a retry that shows the dialog and
			// reloads both requests from page 1.
			activity.myDialog.dialogDismiss();
			incomes.removeAll(incomes);
			adapter.notifyDataSetChanged();
			mPullRefreshScrollView.onRefreshComplete();
			common_data
					.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
						@Override
						public void onClick() {
							page_no = 1;
							activity.myDialog.dialogShow();
							getChartFromServer();
							getShareFromServer();
						}
					});

		}

	}

	/**
	 * Renders each Income as a row showing the date as MM-dd, the read count, the income and the
	 * month income with two decimals; the list is the reference passed to setListData, so the
	 * fragment's later edits to incomes change the row count directly.
	 */
	private class MyAdapter extends BaseAdapter{
		private ArrayList<Income> mylist = new ArrayList<Income>();
		private void setListData(ArrayList<Income> list) {

			mylist = list;
		}

		@Override
		public int getCount() {
			return mylist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView =  getActivity().getLayoutInflater().
						inflate(R.layout.item_share_income,null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.rl_yuefen = (RelativeLayout) convertView.findViewById(R.id.rl_yuefen);
				holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
				holder.txt_shijian = (TextView) convertView.findViewById(R.id.txt_shijian);
				holder.txt_yuedushu = (TextView) convertView.findViewById(R.id.txt_yuedushu);
				holder.txt_shouyi = (TextView) convertView.findViewById(R.id.txt_shouyi);
				holder.tv_totalmoney = (TextView) convertView.findViewById(R.id.tv_totalmoney);
				holder.iv_topline = (ImageView) convertView.findViewById(R.id.iv_topline);
				holder.btn_yue =(Button) convertView.findViewById(R.id.btn_yue);
			}else{
				holder = (Holder) convertView.getTag();
			}
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
			GregorianCalendar gc = new GregorianCalendar();
			// log_time is in seconds; multiplying by 1000L gives a long millisecond value for the
			// calendar.
			gc.setTimeInMillis(mylist.get(position).getLog_time()*1000L);
			holder.txt_shijian.setText(format1.format(gc.getTime()));
			// The first two characters of the MM-dd text are the month, which is stored into
			// upmouth once the row is filled.
			String mmouth = holder.txt_shijian.getText().toString().substring(0,2);
			// Only the first row shows the title header, and the month header is hidden on every
			// row.
			if (position == 0) {
				holder.ll_title.setVisibility(View.VISIBLE);
			} else {
				holder.ll_title.setVisibility(View.GONE);
			}
			holder.rl_yuefen.setVisibility(View.GONE);

			holder.txt_yuedushu.setText(mylist.get(position).getRead_cnt());
			// Both amounts use ##0.00, so 12.3 shows as 12.30, and the month total is prefixed
			// with +.
			DecimalFormat fnum = new  DecimalFormat("##0.00");
			holder.txt_shouyi.setText("\uffe5"+fnum.format(mylist.get(position).getIncome()));
			holder.tv_totalmoney.setText("+"+fnum.format(mylist.get(position).getMouth_income()));
			upmouth = mmouth;
			return convertView;
		}
		/**
		 * Row view references are cached in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		private class Holder{
			TextView txt_shijian,txt_yuedushu,txt_shouyi,tv_totalmoney;
			LinearLayout ll_title;
			RelativeLayout rl_yuefen;
			ImageView iv_topline;
			Button btn_yue;
		}

	}

}
