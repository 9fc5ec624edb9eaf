/*
 * Shows a user's share-income records in a pull-to-refresh list, loaded from the server one page
 * at a time. initListView sets up the list and the loading dialog, then makes the first request. A
 * pull-down reloads from page 1, and a pull-up asks for the next page only while page_total is
 * greater than page_no. getShareFromServer merges each response into incomes and writes a running
 * total for each month into the first record of that month. After 500 ms it hands the list to
 * MyAdapter, which shows a month header only on rows whose month differs from the row before.
 */
package com.velvoza.dalu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velvoza.dalu.model.Income;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MShare_income_Activity;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MShare_Income_Framment_Property extends FragmentBase
{

	private LinearLayout		ll_fragment_con;

	private Handler				handler		= new Handler();

	private String				X_API_KEY;

	protected SharePreferenceUtil spUtil;

	private MyAdapter			adapter;

	private long				lastClickTime;

	/**
	 * page_no counts pages from 1. page_total stays -1 until the first successful response, so
	 * until then a pull-up never asks for more, because -1 > page_no is false.
	 */
	public int					page_no		= 1;

	/**
	 * page_num is the page size sent in the URL. After each success page_numN1 holds the number of
	 * records loaded. On a page-1 request, a larger page_numN1 replaces page_num, so a refresh
	 * fetches every row already shown: after two pages of 8, page_numN1 is "16" and a pull-down
	 * asks for /1/16.
	 */
	public String				page_num	= "8";

	public String				page_numN1	= "8";

	public int					page_total	= -1;
	MShare_income_Activity	activity;

	DataLayout					common_data;

	PullToRefreshListView						mPullRefreshListView;

	private ArrayList<Income>	incomes		= new ArrayList<Income>();

	private MyDialog myDialog = null;
	
	/**
	 * upmouth holds the "yyyy-MM" of the previous record during the monthly-sum loop. mouth holds
	 * the current month as "MM", set in initListView.
	 */
	private String upmouth="0";
	private String mouth="0";

	private String mPageName="MShare_income_Activity";

	/**
	 * Returns true only if more than 500 ms have passed since the previous call. Every call
	 * updates lastClickTime, even a refused one, so a run of fast taps keeps being refused.
	 */
	private boolean isClickAllowed()
	{
		long time = System.currentTimeMillis();
		boolean flag;
		if (time - lastClickTime > 500)
		{
			lastClickTime = time;
			flag = true;
		}
		else
		{
			lastClickTime = time;
			flag = false;
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.fragment_property5, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init()
	{
		initListView();
	}

	public MShare_Income_Framment_Property()
	{
	}

	@Override
	public void onDestroy()
	{
		// myDialog is created in initListView, so this relies on onActivityCreated having run
		// before the fragment is destroyed.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page named by mPageName; each end pairs with the onPageStart in
		// onResume.
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	};
	
	private void initListView()
	{
		// spUtil must be set before getShareFromServer, which reads the key from it. The cast
		// requires the host activity to be MShare_income_Activity.
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		activity = (MShare_income_Activity) getActivity();
		
		myDialog = new MyDialog(activity,R.style.FullHeightDialog);
		
		common_data = (DataLayout)findViewById(R.id.common_actiondata);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// BOTH turns on pull-down and pull-up. The success handler switches to PULL_FROM_START
		// once the last page is loaded.
		mPullRefreshListView.setMode(Mode.BOTH);
		
		
    	// "MM" gives a two-digit month such as "03", which matches substring(0, 2) of the "MM-dd"
    	// text in getView.
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("MM");
    	mouth=sDateFormat.format(new Date());
		
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				page_no = 1;
				getShareFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (page_total > page_no)
				{
					page_no += 1;
					getShareFromServer();
				}
				else
				{
					// Even with no page left to load, onRefreshComplete must still be called, or
					// the footer's loading indicator keeps spinning.
					mPullRefreshListView.postDelayed(new Runnable()
					{
						public void run()
						{
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
				}
			}
		});
		myDialog.dialogShow();
		getShareFromServer();

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				if (page_no == page_total)
				{
					CustomToast.ImageToast(activity, "数据加载完了哦！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public void getShareFromServer()
	{
		// Reads the key again on each request, so a key stored since the last call is used.
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(activity))
		{
			common_data.setRight();
			RequestParams params2 = new RequestParams();
			params2.addHeader("X-API-KEY", X_API_KEY);
			params2.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try
			{
				HttpConstant.getCommonDigest(http);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			// Sets the cache expiry and size to zero so that every GET goes over the network
			// instead of returning a cached response.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			if (page_no == 1 && Integer.valueOf(page_numN1) > Integer.valueOf(page_num))
			{
				page_num = page_numN1;
			}
			// Builds the path as HOST_NCOME_SHARE/page_no/page_num, for example ".../2/8".
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_NCOME_SHARE + "/" + page_no + "/" + page_num, params2,
					new RequestCallBack<String>()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading)
						{
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{

							// An empty body is handled here, before the code below calls
							// substring(0, 1), which would throw on an empty string.
							if (responseInfo.result.length() > 0)
							{
								Log.i("responseInfo.result", responseInfo.result);
								try
								{
									// Only a body that starts with "{" is parsed as JSON. Any
									// other body shows an error toast and ends the refresh.
									if (responseInfo.result.toString().substring(0, 1).equals("{"))
									{
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");

										// A false status shows the server's msg and closes the
										// host activity.
										if (jsonObj.getBoolean("status"))
										{
											if (!data.equals(""))
											{
												page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));

												final ArrayList<Income> list = Income.parseJSONArrray02(data);
												// The new page is appended first. For page 1 the
												// list is then emptied and refilled with this page
												// alone, so a pull-down replaces everything shown
												// instead of duplicating it.
												if (list.size() > 0)
												{
													incomes.addAll(list);
												}
												if (page_no == 1)
												{
													incomes.removeAll(incomes);
													adapter.notifyDataSetInvalidated();
													incomes.addAll(list);
												}
												adapter.notifyDataSetChanged();
												

												SimpleDateFormat format1= new SimpleDateFormat("yyyy-MM");
												
												// Sum each month's income into the first entry of that month
												int monthStart=0;
												GregorianCalendar gc = new GregorianCalendar();
												for(int i=0;i<incomes.size();i++){
													// log_time is in seconds; multiplying by 1000 gives
													// the milliseconds the calendar expects.
													gc.setTimeInMillis(incomes.get(i).getLog_time()*1000l);
													if(i==0){
														upmouth=format1. format(gc.getTime());
														incomes.get(i).setMouth_income(incomes.get(i).getIncome());
													}else{
														if(!format1. format(gc.getTime()).equals(upmouth)){
															monthStart=i;
															incomes.get(i).setMouth_income(incomes.get(i).getIncome());
														}else{
															incomes.get(monthStart).setMouth_income(incomes.get(monthStart).getMouth_income()+incomes.get(i).getIncome());
														}
														upmouth=format1. format(gc.getTime());
													}
												}
												upmouth="";

												if (incomes != null)
												{
													// Records the loaded count so that the next page-1
													// reload can ask for that many rows.
													page_numN1 = incomes.size() + "";
												}

												// The adapter gets the same incomes list object, not
												// a copy. Later changes to incomes show up at the
												// next notifyDataSetChanged.
												handler.postDelayed(new Runnable()
												{
													@Override
													public void run()
													{
														adapter.setListData(incomes);
														adapter.notifyDataSetChanged();
														mPullRefreshListView.onRefreshComplete();
														myDialog.dialogDismiss();
														// On the last page only pull-down is left, so a
														// pull-up can no longer be started.
														if (page_no == page_total)
														{
															mPullRefreshListView.setMode(Mode.PULL_FROM_START);
														}
														else
														{
															mPullRefreshListView.setMode(Mode.BOTH);
														}
														// A first page with no records shows the empty-state
														// text in common_data.
														if (list.size() == 0 && page_no == 1)
														{
															common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.zanwutixianjilu), new onDataerrorClickListener()
															{
																@Override
																public void onClick()
																{

																}
															});
														}
													}

												}, 500);

											}
											else
											{
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}

										}
										else
										{

											myDialog.dialogDismiss();

											CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
											activity.finish();
										}
									}
									else
									{
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								}
								catch (NetRequestException e)
								{
									mPullRefreshListView.onRefreshComplete();
									myDialog.dialogDismiss();
									e.getError().print(activity);
								}
							}
							else
							{
								mPullRefreshListView.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							// On a request failure the list is emptied and an error state and
							// toast are shown. The refresh indicator is stopped after 500 ms.
							incomes.removeAll(incomes);
							adapter.notifyDataSetChanged();
							
							myDialog.dialogDismiss();
							
							mPullRefreshListView.postDelayed(new Runnable()
							{
								public void run()
								{
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.exception_hint), new onDataerrorClickListener()
							{
								@Override
								public void onClick()
								{

								}
							});
							CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});

		}
		else
		{
			// Without a network the list is cleared, and common_data gets a retry action that
			// reloads from page 1.
			myDialog.dialogDismiss();
			incomes.removeAll(incomes);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			common_data.setOnRefreshClickListener(new onRefreshClickListener()
			{
				@Override
				public void onClick()
				{
					page_no = 1;
					getShareFromServer();
				}
			});
		}

	}

	/*
	 * 分享收入Listview的Adapter
	 */
	private class MyAdapter extends BaseAdapter
	{
		private ArrayList<Income>	mylist	= new ArrayList<Income>();

		/**
		 * Keeps the passed list object itself, so the adapter and incomes share one list.
		 */
		private void setListData(ArrayList<Income> mlist)
		{
			this.mylist = mlist;
		}

		@Override
		public int getCount()
		{
			return mylist.size();
		}

		@Override
		public Object getItem(int i)
		{
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				// Holder saves the looked-up views with the row for reuse. btn_yue_bg keeps the
				// button's first background so that a recycled row can get it back after showing
				// the current-month drawable.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_share_income, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.rl_yuefen = (RelativeLayout) convertView.findViewById(R.id.rl_yuefen);
				holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
				holder.txt_shijian = (TextView) convertView.findViewById(R.id.txt_shijian);
				holder.txt_yuedushu = (TextView) convertView.findViewById(R.id.txt_yuedushu);
				holder.txt_shouyi = (TextView) convertView.findViewById(R.id.txt_shouyi);
				holder.tv_totalmoney = (TextView) convertView.findViewById(R.id.tv_totalmoney);
				holder.btn_yue = (Button) convertView.findViewById(R.id.btn_yue);
				holder.btn_yue_bg = holder.btn_yue.getBackground();
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			SimpleDateFormat format1= new SimpleDateFormat("MM-dd");
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(mylist.get(position).getLog_time()*1000l);

			holder.txt_shijian.setText(format1. format(gc.getTime()));
			// The first two characters of "MM-dd" are the month, which is compared with the
			// previous row and with mouth.
			String mmouth=holder.txt_shijian.getText().toString().substring(0, 2);
			// Show the month header only where the month changes from the previous row
			if(position!=0){
				
				gc.setTimeInMillis(mylist.get(position - 1).getLog_time()*1000l);
				if(!mmouth.equals(format1.format(gc.getTime()).substring(0, 2))){
					holder.rl_yuefen.setVisibility(View.VISIBLE);
					holder.ll_title.setVisibility(View.VISIBLE);
				}else{
					holder.rl_yuefen.setVisibility(View.GONE);
					holder.ll_title.setVisibility(View.GONE);
				}
			}else{
				holder.rl_yuefen.setVisibility(View.VISIBLE);
				holder.ll_title.setVisibility(View.VISIBLE);
			}
			// A row in the current month gets the text "本" and the benyue drawable. Other rows
			// show their month number on the saved background.
			if(mouth.equals(mmouth)){
				holder.btn_yue.setText("本");
				holder.btn_yue.setBackground(getResources().getDrawable(R.drawable.benyue));
			}else{
				holder.btn_yue.setText(mmouth+"");
				holder.btn_yue.setBackground(holder.btn_yue_bg);
			}
			holder.txt_yuedushu.setText(mylist.get(position).getRead_cnt());
			// "##0.00" always shows two decimals: 3.5 becomes "3.50", shown as "￥3.50" and as
			// "+3.50" for a month total.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			holder.txt_shouyi.setText("￥"+fnum.format(mylist.get(position).getIncome()));
			holder.tv_totalmoney.setText("+"+fnum.format(mylist.get(position).getMouth_income()));
			
			upmouth=mmouth;
			return convertView;
		}

		private class Holder
		{
			RelativeLayout	rl_yuefen;
			LinearLayout	ll_title;
			TextView		txt_shijian;
			TextView		txt_yuedushu;
			TextView		txt_shouyi;
			TextView		tv_totalmoney;
			Button		btn_yue;
			Drawable	btn_yue_bg;
		}

	}

}
