/*
 * Shows a cashback income screen: a date-based line chart of rebates, two totals and a paged list
 * of sale records, each loaded by its own GET request that carries the host activity's date_type.
 * Setup in initListView builds the chart on an empty series, shows the activity's loading dialog
 * and starts both requests. refreshUI and the no-network retry repeat that pair from page 1. Chart
 * responses fill chartlist and the totals, and list responses fill verifications. The adapter
 * shows those rows after a 500 ms delayed post on the main handler, and pulling up past the end
 * loads the next page while page_total exceeds page_no.
 */
package com.velvoza.dalu.fragment;

import android.graphics.Paint.Align;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.chart.PmChartView;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MIncome_Chart_Activty;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.RoundImageView1;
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
import java.util.GregorianCalendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表
 */
public class Income_Chart_FX_Framment_Property extends FragmentBase{
	
	/**
	 * Page name reported to Umeng analytics in onResume and onPause; both calls use this same
	 * value so the start and end of a visit pair up.
	 */
	private final String mPageName = "MIncome_Chart_Activty";
	
	/**
	 * Host activity, cast in initListView; supplies date_type, the shared loading dialog, the
	 * image loader and its display options, so it must be set before any request or onDestroy
	 * runs.
	 */
	MIncome_Chart_Activty activity;
	
	private GraphicalView chart;
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer renderer;
	private TimeSeries series;
	PmChartView pmChartView;
	GraphicalView graphicalView;
	
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private MyAdapter adapter;
	private ListView lv_sell;
	LinearLayout ll_chat;
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	
	private TextView tv_xiaoshoue;
	private TextView tv_yongjin;
	private TextView tv_fenxiaoshouru;
	private TextView tv_jiequjiaodian;
	private TextView tv_shouruwenzi;
	DataLayout common_data;
	/**
	 * Totals from the chart response, kept in fields so the delayed runnable can format them after
	 * the callback returns.
	 */
	private double sales_sum;
	private double fees_sum;
	/**
	 * Handler bound to the thread that created the fragment; used to post UI updates 500 ms after
	 * a response arrives.
	 */
	private Handler handler = new Handler();
	/**
	 * Rows shown in the list: a page-1 response replaces them, later pages append to them.
	 */
	private ArrayList<Verification> verifications = new ArrayList<Verification>();
	/**
	 * Points drawn on the chart; each successful chart response replaces the whole contents.
	 */
	private ArrayList<Verification> chartlist = new ArrayList<Verification>();
	/**
	 * Paging state: page_no is the last requested page and page_size is sent as page_num;
	 * page_total of -1 means unknown, so pull-up loads nothing until the first list response sets
	 * it.
	 */
	public int page_no = 1;
	public String page_num = "15";
	public int page_total = -1;
	/**
	 * Count of rows held after the last list response, as a string; used to widen page_num on a
	 * page-1 reload.
	 */
	public String page_numN1="15";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_chart_fx_income, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onDestroy() {
		// Dismisses the activity's shared dialog so it does not stay up if a request was still
		// pending when the fragment goes away.
		activity.myDialog.dialogDismiss();
		super.onDestroy();
	}

	private void init() {
		initListView();
	}

	private void initListView(){
		spUtil = mApplication.getSpUtil();
		activity=(MIncome_Chart_Activty) getActivity();
		common_data=(DataLayout)findViewById(R.id.common_actiondata);
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		ll_chat=(LinearLayout) findViewById(R.id.ll_chat);
		lv_sell=(ListView) findViewById(R.id.lv_sell);
		// The list is made non-focusable here and the text view below requests focus, so initial
		// focus lands on that text view rather than on the list inside the scroll view.
		lv_sell.setFocusable(false);
		tv_xiaoshoue=(TextView) findViewById(R.id.tv_xiaoshoue);
		tv_yongjin=(TextView) findViewById(R.id.tv_yongjin);
		tv_fenxiaoshouru=(TextView) findViewById(R.id.tv_fenxiaoshouru);
		tv_shouruwenzi=(TextView) findViewById(R.id.tv_shouruwenzi);
		adapter=new MyAdapter();
		lv_sell.setAdapter(adapter);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview04);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉
				if (refreshView.isShownHeader()) {
					// With a network, this branch only resets page_no and starts no request;
					// without one, the refresh indicator is closed after 500 ms and a toast is
					// shown.
					if (NetUtil.hasNetwork(activity)) {
						page_no=1;
					} else {
						mPullRefreshScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}, 500);
						CustomToast.ImageToast(activity, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
					}
				}
				// 上拉
				if (refreshView.isShownFooter()) {
					Log.i("上拉","上拉");
					// Loads the next page only while the server's total exceeds the current page:
					// page_total 3 and page_no 2 requests page 3, while page_no 3 or page_total -1
					// just closes the indicator after 500 ms.
					if (page_total>page_no && page_total>0) {
						page_no +=1;
						getVerificationFromServer();
					} else {
						mPullRefreshScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}, 500);
					}

				}
			}
		});
		
		lv_sell=(ListView) findViewById(R.id.lv_sell);
		tv_jiequjiaodian=(TextView) findViewById(R.id.tv_jiequjiaodian);
		tv_jiequjiaodian.setFocusable(true);
		tv_jiequjiaodian.setFocusableInTouchMode(true);
		tv_jiequjiaodian.requestFocus();
		// Only pulling from the end is enabled; the list callback later switches between this mode
		// and DISABLED.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 20);
		
		
		// One time series is registered in the dataset; updateChart removes, refills and re-adds
		// this same object rather than creating a new one.
		series = new TimeSeries( "title");
		mDataset = new XYMultipleSeriesDataset();
		mDataset.addSeries(series); 
		renderer=buildRenderer(activity.getResources().getColor(R.color.text_lanse), PointStyle.CIRCLE, true);
		setChartSettings(renderer, "X", "Y",0, 8, 0, 10, activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.wite_color));
		// Time chart whose x-axis labels are the point dates formatted as "M/d".
		chart = ChartFactory.getTimeChartView(activity, mDataset, renderer, "M/d");
		ll_chat.removeAllViews();
		ll_chat.addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Draws the chart once with the still-empty chartlist so the view exists before any data
		// arrives.
		updateChart();
		// The dialog is dismissed from the callbacks of either request, so whichever finishes
		// first closes it.
		activity.myDialog.dialogShow();
		getChartFromServer();
		getVerificationFromServer();
		
	}
	 /**
	  * Builds a renderer with one line style, matching the single series in mDataset; the style
	  * argument is applied after the fixed CIRCLE setting, so it decides the point shape.
	  */
	 protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style, boolean fill) {
		 	//1.创建XYMultipleSeriesRenderer对象
		 	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		 	//2.创建XYSeriesRenderer对象
		 	XYSeriesRenderer r = new XYSeriesRenderer();
		 	r.setChartValuesTextSize(15);
        	r.setChartValuesSpacing(3);
        	r.setPointStyle(PointStyle.CIRCLE);
        	r.setFillPoints(true);
		 	//3.设置折线颜色
	        r.setColor(color);
		 	//4.设置折线的点类型
	        r.setPointStyle(style);
		 	//5.设置加粗显示
	        r.setLineWidth(3);
		 	//6.添加一条线即XYSeriesRender对象
	        renderer.addSeriesRenderer(r);
		 	return renderer;
	 }
	 
	 /**
	  * Applies a fixed look: title, white margins and background, no zoom or click, 5 x and 7 y
	  * labels, no grid or legend, and a y-axis starting at 0; axis and label colours come from the
	  * arguments.
	  */
	 protected void setChartSettings(XYMultipleSeriesRenderer renderer, String xTitle, String yTitle, double xMin, double xMax,
		        double yMin, double yMax, int axesColor, int labelsColor) {
	    renderer.setChartTitle("发现统计图");
	    renderer.setChartTitleTextSize(40);
	    //设置外边距
	    renderer.setMargins(new int[] { 40, 60, 0,20 });	 
	    //不可缩放
	    renderer.setZoomEnabled(false, false);
	    //不可点击
	    renderer.setClickEnabled(false);    
	    renderer.setMarginsColor(activity.getResources().getColor(R.color.wite_color)); 
	    renderer.setBackgroundColor(activity.getResources().getColor(R.color.wite_color));	    
	    //设置坐标颜色余坐标标尺颜色
	    renderer.setAxesColor(axesColor);
	    renderer.setLabelsColor(labelsColor);	    
	    //不显示网格
	    renderer.setShowGrid(false);
	    renderer.setGridColor(activity.getResources().getColor(R.color.text_lanse));	    
	    //设置x轴与y轴的标签数量
	    renderer.setXLabels(5);
	    renderer.setYLabels(7);	    
	    renderer.setLabelsTextSize(40);
	    renderer.setLegendTextSize(40);
	    
	    //设置坐标上下左右视图边界值
	    renderer.setPanLimits(new double[] {0,4,0,5});
	    renderer.setZoomLimits(new double[] {0,4,0,5});
	    
	    //设置点size
	    renderer.setPointSize(10);
	    renderer.setXLabelsAlign(Align.CENTER);
	    // This second call replaces the earlier size of 10, so points are drawn at size 2.
	    renderer.setPointSize(2);
        //不显示图例说明
        renderer.setShowLegend(false);
        
        renderer.setYAxisMin(0);
        renderer.setYLabelsAlign(Align.RIGHT);
	}
	 
	/**
	 * Rebuilds the series from chartlist: each date string is parsed as yyyy-MM-dd for x, with the
	 * rebate as y. An entry whose date fails to parse is logged and skipped while the rest are
	 * still added. The series is detached while cleared and refilled, then re-added and the chart
	 * invalidated to redraw; it touches views, so it runs on the UI thread.
	 */
	private void updateChart() {
		mDataset.removeSeries(series);
		series.clear();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < chartlist.size(); i += 1) {
			try {
				 series.add(sdf.parse(chartlist.get(i).getDate()), chartlist.get(i).getRebate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		mDataset.addSeries(series);
		// 重绘  
        chart.invalidate(); 
        
	}
	/**
	 * List adapter over mylist. setListData stores the caller's list reference, so later changes
	 * to verifications show after notifyDataSetChanged. The count stays 0 until the first
	 * setListData call.
	 */
	private class MyAdapter extends BaseAdapter{
		private ArrayList<Verification> mylist=new ArrayList<Verification>();
		private void setListData(ArrayList<Verification> list){
			mylist = list;
		}
		@Override
		public int getCount() {
			Log.i("count==", "count=="+mylist.size());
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// First use of a row view inflates the layout and caches its children in a Holder on
			// the tag; recycled views reuse that Holder.
			if(convertView==null){
				convertView=getActivity().getLayoutInflater().inflate(R.layout.item_fx_income, null);
				holder=new Holder();
				convertView.setTag(holder);
				holder.rl_yuefen=(RelativeLayout) convertView.findViewById(R.id.rl_yuefen);
				holder.iv_fx01=(ImageView) convertView.findViewById(R.id.iv_fx01);
				holder.iv_fx02=(ImageView) convertView.findViewById(R.id.iv_fx02);
				holder.tv_fx_bussname=(TextView) convertView.findViewById(R.id.tv_fx_bussname);
				
				holder.txt_time= (TextView) convertView.findViewById(R.id.txt_time);
				holder.txt_time1= (TextView) convertView.findViewById(R.id.txt_time01);
				holder.img_logo=(RoundImageView1) convertView.findViewById(R.id.img_logo);
				holder.tv_fx_bussname=(TextView) convertView.findViewById(R.id.tv_fx_bussname);
				
				holder.tv_buss_category=(TextView) convertView.findViewById(R.id.tv_buss_category);
				holder.tv_shouyi=(TextView) convertView.findViewById(R.id.tv_shouyi);
				
			}else{
				holder=(Holder) convertView.getTag();
			}
			// The month header inside each row is hidden on every bind, including recycled views.
			holder.rl_yuefen.setVisibility(View.GONE);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
			
			GregorianCalendar gc = new GregorianCalendar();         
			// ist_time is treated as seconds and multiplied by 1000 for milliseconds; the long
			// literal keeps the product a long (90 becomes 90,000 ms). It is shown as HH:mm and
			// MM-dd in the device's default time zone.
			gc.setTimeInMillis(
					 mylist.get(position).getIst_time()*1000l);
			holder.txt_time.setText(format.format(gc.getTime()));
			holder.txt_time1.setText(format1.format(gc.getTime()));
			activity.mImageLoader.displayImage(mylist.get(position).getMer_logo(), holder.img_logo, activity.options);
			// Status 1 picks the filled icon; any other value picks the "_no" variant. The same
			// rule applies to auth_status below.
			if(mylist.get(position).getDeposit_status()==1){
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02);
			}else{
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02_no);
			}
			if(mylist.get(position).getAuth_status()==1){
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01);
			}else{
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01_no);
			}
			holder.tv_fx_bussname.setText(mylist.get(position).getMer_name());
			holder.tv_buss_category.setText(mylist.get(position).getCate_name());
			// "##0.00" gives two decimals and at least one integer digit, so a rebate of 0.5 shows
			// as "+0.50".
			DecimalFormat fnum = new DecimalFormat("##0.00"); 
			holder.tv_shouyi.setText("+"+fnum.format(mylist.get(position).getRebate()));
			return convertView;
		}
		private class Holder{
			RelativeLayout rl_yuefen;
			ImageView iv_fx01;
			ImageView iv_fx02;
			RoundImageView1 img_logo;
			TextView tv_fx_bussname;
			TextView tv_buss_category;
			TextView tv_shouyi;
			TextView txt_time;
			TextView txt_time1;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd(mPageName);
	}
	/**
	 * Reloads both chart and list from page 1 with the dialog shown, using the activity's current
	 * date_type.
	 */
	public void refreshUI() {
		activity.myDialog.dialogShow();
		page_no=1;
		getChartFromServer();
		getVerificationFromServer();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Fetches chart points and totals for the activity's date_type; without a network it only
	 * dismisses the dialog.
	 */
	public void getChartFromServer(){
		// The key is re-read on each call so the latest stored value is sent.
		X_API_KEY=spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Cache expiry and cache size are set to 0 so each GET goes to the server instead of
			// returning a cached body.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_INCOME_SELL_CHART+"?date_type="+activity.date_type,params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					
					// The length check comes first, so the substring below always has a first
					// character to compare with "{".
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
					
						if(responseInfo.result.toString().substring(0, 1).equals("{")){
						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
						String data = jsonObj.getString("data");
						try {
							// Parsing proceeds only when status is true and data is non-empty; a
							// false status shows the server's msg instead.
							if (jsonObj.getBoolean("status")) {
								if (!data.equals("")) {
									 sales_sum=Double.parseDouble(jsonObj.getJSONObject("data").getString("sales_sum"));
									 fees_sum=Double.parseDouble(jsonObj.getJSONObject("data").getString("rebate_sum"));
									ArrayList<Verification> list =Verification.parseJSONArrray(data);
									// Replaces chartlist's contents with the new points rather
									// than appending.
									chartlist.removeAll(chartlist);
									chartlist.addAll(list);
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											activity.myDialog.dialogDismiss();
											updateChart();
											// Values 1, 2 and 3 select the 7-, 30- and 90-day
											// caption; any other date_type leaves the previous
											// text.
											if(activity.date_type==1){
												tv_shouruwenzi.setText("近七天返现收入");
											}
											if(activity.date_type==2){
												tv_shouruwenzi.setText("近30天返现收入");
											}
											if(activity.date_type==3){
												tv_shouruwenzi.setText("近90天返现收入");
											}
											DecimalFormat fnum = new DecimalFormat("##0.00"); 
											tv_xiaoshoue.setText(fnum.format(sales_sum));
											tv_yongjin.setText(fnum.format(fees_sum));
											tv_fenxiaoshouru.setText("+"+fnum.format(fees_sum));
										}
									}, 500);
									
								} else {
									activity.myDialog.dialogDismiss();
									CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							activity.myDialog.dialogDismiss();
							e.printStackTrace();
						}
						}else{
							CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						} 
					} else {
						activity.myDialog.dialogDismiss();
						CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure logs the message with the exception code, closes the
					// dialog and shows the generic error hint.
					Log.e("",msg.toString()+"code="+error.getExceptionCode());
					activity.myDialog.dialogDismiss();
					CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			activity.myDialog.dialogDismiss();
		}
	}
	
	/**
	 * Fetches one page of records and merges them into verifications. Without a network it clears
	 * the rows and arms a retry that reloads both requests from page 1.
	 */
	public void getVerificationFromServer() {
		X_API_KEY=spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			
			// A page-1 reload widens the page size to the number of rows already loaded. After
			// three pages of 15, page_numN1 is "45", so the request becomes page 1 of size 45.
			// page_num keeps that value afterwards.
			if (page_no==1 && Integer.valueOf((page_numN1))>Integer.valueOf(page_num)) {
				page_num=page_numN1;
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_SELL_LIST+"/"+page_no+"/"+page_num+"?date_type="+activity.date_type,params, new RequestCallBack<String>() {
				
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
						try{
							
						if(responseInfo.result.toString().substring(0, 1).equals("{")){
						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
						String data = jsonObj.getString("data");
							if (data != null && !data.equals("")) {
								
									// page_total is read from the data object and drives both the
									// pull-up check and the mode switch below.
									page_total =Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));
								final ArrayList<Verification> list =Verification.parseJSONArrray(data);
								Log.i("list.size()==","count=="+list.size());
								// Rows are appended first; for page 1 they are then cleared and
								// refilled with only this page, so a reload never keeps older
								// rows.
								if(list.size()>0){
									verifications.addAll(list);
								}
								if(page_no==1){
									verifications.removeAll(verifications);
									verifications.addAll(list);
								}
								// Records how many rows are now held, for the page-size widening
								// on the next page-1 request.
								if (verifications!=null) {
									page_numN1=verifications.size()+"";
								}
								// Runs immediately. The adapter is given verifications itself only
								// in the delayed runnable, before the second notify.
								adapter.notifyDataSetChanged();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// An empty page shows the error state with the qiangrenwu
										// text; tapping it switches the main tab to index 1 and
										// finishes the activity.
										if (list.size()==0) {
											common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.qiangrenwu),new onDataerrorClickListener() {
												@Override
												public void onClick() {
													MainTabActivity.switchTab(1);
													activity.finish();
												}
										});
										}
										activity.myDialog.dialogDismiss();
										adapter.setListData(verifications);
										Log.i("verifications.size()==","verifications=="+verifications.size());
										mPullRefreshScrollView.onRefreshComplete();
										adapter.notifyDataSetChanged();
										// Pulling is disabled once the last page is loaded and
										// re-enabled otherwise; with page_total 1, the first load
										// already disables it.
										if (page_no == page_total) {
											mPullRefreshScrollView.setMode(Mode.DISABLED);
										} else {
											mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
										}
										// Called after the adapter holds the new rows, since the
										// list sits inside the scroll view.
										Utility.setListViewHeightBasedOnChildren(lv_sell, 0);
										if (list.size()==0) {
										}
									}
								}, 500);
							} else {
								// A null or empty data field is treated as a bad response: the
								// indicator and dialog close and a retry toast appears.
								mPullRefreshScrollView.onRefreshComplete();
								activity.myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
							} else {
								CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								mPullRefreshScrollView.onRefreshComplete();
								activity.myDialog.dialogDismiss();
							} 
						}catch (NetRequestException e) {
							// A NetRequestException raised in the try block closes the indicator
							// and dialog and lets the error print itself on the activity.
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
					Log.e("msg",msg);
					// On failure, the rows are cleared and the error state is shown with a click
					// handler that does nothing, plus the generic error toast.
					verifications.removeAll(verifications);
					adapter.notifyDataSetChanged();
					mPullRefreshScrollView.onRefreshComplete();
					activity.myDialog.dialogDismiss();
					common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.exception_hint),new onDataerrorClickListener() {
						@Override
						public void onClick() {
						}
					});
					CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			activity.myDialog.dialogDismiss();
			mPullRefreshScrollView.onRefreshComplete();
			verifications.removeAll(verifications);
			adapter.notifyDataSetChanged();
			// Retry for the no-network case: tapping resets to page 1, shows the dialog and starts
			// both requests again.
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {
				@Override
				public void onClick() {
					page_no=1;
					activity.myDialog.dialogShow();
					getChartFromServer();
					getVerificationFromServer();
				}
			});
		}
	}
}
