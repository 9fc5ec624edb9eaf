/*
 * Shows a paged list of income rows fetched from the server in a pull-to-refresh list, grouped by
 * month with a running monthly total. A pull-down resets to page 1 and a pull-up asks for the next
 * page while page_total is larger than page_no. Each response is parsed into Verification rows,
 * which are merged into the shared verifications list. Each month's rebates are then summed onto
 * that month's first row, and the list is handed to MyAdapter after a 500 ms delay. The field
 * upmouth is shared scratch state, used first by the monthly summing and then by
 * MyAdapter.setListData.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.FragmentBase;
import com.velvoza.dalu.ui.MFX_income_Activity;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MFX_Income_Framment_Property extends FragmentBase {
	private String mPageName = "MFX_income_Activity";
	private long lastClickTime;
	private Handler handler = new Handler();
	private ArrayList<Verification> verifications=new ArrayList<Verification>();
	PullToRefreshListView mPullRefreshListView;
	/**
	 * 1-based page being requested; reset to 1 by a pull-down and by the offline retry.
	 */
	public int page_no = 1;
	/**
	 * page_num is the page size sent in the URL; page_numN1 is set after each successful load to
	 * the number of rows held.
	 */
	public String page_num = "8", page_numN1 = "8";
	/**
	 * Stays -1 until the first response sets it from data.page_total, so a pull-up before then
	 * loads nothing.
	 */
	public int page_total = -1;
	private MyDialog myDialog = null;//加载刷新
	private MyAdapter adapter;
	DataLayout common_data;
	MFX_income_Activity activity;

	/**
	 * Month key of the previous row; holds "yyyy-MM" while summing and "MM" inside setListData.
	 */
	private String upmouth = "0";
	/**
	 * Current "yyyy-MM", set once in initListView.
	 */
	private String mouth = "0";
	
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	
	public MFX_Income_Framment_Property() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_property5, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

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

	@Override
	public void onDestroy() {
		// myDialog is created in initListView, so it exists once the view setup has run.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	private void initListView() {
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		activity = (MFX_income_Activity) getActivity();
		
		// "yyyy-MM" gives year and month such as "2015-03". It is compared with each row's
		// "yyyy-MM" date to label the current month "本".
		SimpleDateFormat sDateFormat   =new   SimpleDateFormat("yyyy-MM");   
		mouth=sDateFormat.format(new   Date()); 
		myDialog = new MyDialog(activity, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_no = 1;
				getVerificationFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With page_total still -1, or on the last page, no request is sent and the
				// refresh header is closed after 500 ms.
				if (page_total > page_no) {
					page_no++;
					getVerificationFromServer();
				} else {
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
				}
			}
		});
		
		// The loading dialog is shown for the first fetch and dismissed on every result path.
		myDialog.dialogShow();
		getVerificationFromServer();
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// Shows the end-of-data toast only when the loaded page equals page_total.
				if(page_no==page_total){
					CustomToast.ImageToast(activity, "数据加载完了哦！", Toast.LENGTH_SHORT);
				}
			}
		});
		
	}

	public void getVerificationFromServer() {
		// Re-read on each request so a key stored after setup is still sent.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(activity)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(activity));
			HttpUtils http = new HttpUtils();
			try {
				// Configures the client through HttpConstant; a MalformedURLException is only
				// printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// 设置当前请求的缓存时间
			http.configCurrentHttpCacheExpiry(0);
			// 设置默认缓存超时
			http.configDefaultHttpCacheExpiry(0);
			// 缓存空间
			http.configHttpCacheSize(0);

			// On a page-1 reload, the page size grows to the number of rows already loaded, so one
			// request covers them. Example: three pages of 8 leave page_numN1 at "24", so page_num
			// becomes "24". It then stays 24 for later pages.
			if (page_no == 1 && Integer.valueOf(page_numN1) > Integer.valueOf(page_num))
				page_num = page_numN1;
			// Builds the URL as HOST_SELL_LIST/page_no/page_num, for example ".../2/8" for the
			// second page of eight.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_SELL_LIST+"/"+page_no+"/"+page_num,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(responseInfo.result.length()>0){
						Log.i("responseInfo.result", responseInfo.result);
						try {
							// Only a body starting with "{" is parsed; anything else gets the
							// data-error toast.
							if(responseInfo.result.toString().substring(0, 1).equals("{"))
							{
							
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);//对返回的结果进行处理
							String data=jsonObj.getString("data");
							if(jsonObj.getBoolean("status"))
							{
								if (!data.equals("")) {
									
									// The "data" object carries page_total, which drives pull-up
									// paging and the end-of-data toast.
									page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));
									
									final ArrayList<Verification> list = Verification.parseJSONArrray(data);
									if(list.size()>0)
										verifications.addAll(list);
									//放到adpter中
									if(page_no==1){
										// Page 1 replaces the whole list, so a refresh shows only
										// the rows just fetched.
										verifications.removeAll(verifications);
										adapter.notifyDataSetInvalidated();
										verifications.addAll(list);
									}
									
									// 按月累计收益，记在每月第一条上
									GregorianCalendar gc = new GregorianCalendar();
									// Index of the first row of the month being summed; that row
									// receives each later rebate from the same month.
									int monthStart=0;
									SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM");
									for (int i = 0; i < verifications.size(); i++) {
										// ist_time is in seconds; multiplying by 1000L gives
										// milliseconds in long arithmetic.
										gc.setTimeInMillis(verifications.get(i).getIst_time()*1000L);
										if(i==0){
											upmouth=format1.format(gc.getTime());
											verifications.get(i).setMouth_fees(verifications.get(i).getRebate());
											continue;
										}
										// Rows are compared with the previous row only, so a
										// month's total covers one unbroken run. Example: months
										// 03, 03, 02 with rebates 1, 2, 5 give row 0 a total of 3
										// and row 2 a total of 5, and monthStart becomes 2.
										if(format1.format(gc.getTime()).equals(upmouth)){
											verifications.get(monthStart).setMouth_fees(verifications.get(monthStart).getMouth_fees()+verifications.get(i).getRebate());
										}else{
											verifications.get(i).setMouth_fees(verifications.get(i).getRebate());
											monthStart=i;
										}
										upmouth=format1.format(gc.getTime());
									}
									
									// Cleared so that setListData starts without a month carried
									// over from the loop above.
									upmouth="";
									if(verifications!=null)
										page_numN1 = verifications.size()+"";
									// The adapter, refresh header and dialog are updated on this
									// fragment's handler 500 ms after the response.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											
										adapter.setListData(verifications);
										adapter.notifyDataSetChanged();
										
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										//有没有更多数据加载
										if (page_no == page_total)
											mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										else
											mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

										// An empty first page puts a "no income yet" message into
										// the DataLayout.
										if(list.size()==0&&page_no==1){
											common_data.setOnDataerrorClickListener("还没有经销收益", new DataLayout.onDataerrorClickListener() {
												@Override
												public void onClick() {
												}
											});
										}
									}
									}, 500);
									
								}else {
									mPullRefreshListView.onRefreshComplete();
									myDialog.dialogDismiss();
									CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							}
							else
							{
								mPullRefreshListView.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, jsonObj.getString("msg"), Toast.LENGTH_LONG);
							}
							}
							else{
								mPullRefreshListView.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(activity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							e.getError().print(activity);
						}
					}else{
						mPullRefreshListView.onRefreshComplete();
						myDialog.dialogDismiss();
						CustomToast.ImageToast(activity, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("msg", msg);
					// A failed request empties the list and shows the exception hint both in the
					// DataLayout and as a toast.
					verifications.removeAll(verifications);

					adapter.notifyDataSetChanged();
					myDialog.dialogDismiss();

					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					
					common_data.setOnDataerrorClickListener(activity.getResources().getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
						@Override
						public void onClick() {
						}
					});
					CustomToast.ImageToast(activity, activity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network the list is emptied, and the DataLayout's refresh click restarts
			// from page 1.
			myDialog.dialogDismiss();
			verifications.removeAll(verifications);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					page_no = 1;
					getVerificationFromServer();
				}
			});
		}
	}

	
	
	
	/**
	 * Adapts the verifications list to rows that show time, merchant, status icons, rebate and
	 * monthly total, with a month header on rows that start a month.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Verification> mylist = new ArrayList<Verification>();
		/**
		 * Keeps a reference to the given list and flags each row whose "MM" differs from the
		 * previous row, plus row 0, as a month start. A flag is only ever set to true here.
		 */
		private void setListData(ArrayList<Verification> list) {
			mylist=list;
			SimpleDateFormat format1=new SimpleDateFormat("MM-dd");
			GregorianCalendar gc=new GregorianCalendar();
			for (int i = 0; i < mylist.size(); i++) {
				gc.setTimeInMillis(mylist.get(i).getIst_time()*1000L);
				String mmouth=format1.format(gc.getTime()).substring(0,2);
				if(i==0){
					mylist.get(i).setShowmoth(true);
				}else if(!mmouth.equals(upmouth)){
					mylist.get(i).setShowmoth(true);
				}
					upmouth=mmouth;
			}
			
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

			// Row ids are simply their positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.item_fx_income, null);
				holder = new Holder();
				convertView.setTag(holder);

				holder.rl_yuefen = (RelativeLayout) convertView
						.findViewById(R.id.rl_yuefen);
				holder.iv_fx01 = (ImageView) convertView
						.findViewById(R.id.iv_fx01);
				holder.iv_fx02 = (ImageView) convertView
						.findViewById(R.id.iv_fx02);
				holder.tv_fx_bussname = (TextView) convertView
						.findViewById(R.id.tv_fx_bussname);
				holder.btn_yue = (Button) convertView.findViewById(R.id.btn_yue);
				// Keeps the button's first background so recycled rows can restore it after the
				// "本" drawable was applied.
				holder.btn_yue_bg = holder.btn_yue.getBackground();
				holder.tv_totalmoney = (TextView) convertView
						.findViewById(R.id.tv_totalmoney);
				holder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.txt_time1 = (TextView) convertView
						.findViewById(R.id.txt_time01);
				
				holder.img_logo = (RoundImageView1) convertView
						.findViewById(R.id.img_logo);
				holder.tv_fx_bussname = (TextView) convertView
						.findViewById(R.id.tv_fx_bussname);
				holder.tv_buss_category = (TextView) convertView
						.findViewById(R.id.tv_buss_category);
				holder.tv_shouyi = (TextView) convertView
						.findViewById(R.id.tv_shouyi);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SimpleDateFormat format=new SimpleDateFormat("HH:mm");
			SimpleDateFormat format1=new SimpleDateFormat("MM-dd");
			
			GregorianCalendar gc=new GregorianCalendar();
			gc.setTimeInMillis(mylist.get(position).getIst_time()*1000L);
			holder.txt_time.setText(format.format(gc.getTime()));
			holder.txt_time1.setText(format1.format(gc.getTime()));
			
			// The month number is the first two characters of the "MM-dd" text, for example "03"
			// from "03-15".
			String mmouth=holder.txt_time1.getText().toString().substring(0,2);
			// Position 0 always shows the month header, whatever its flag says.
			if(position!=0)
			{
			if(mylist.get(position).isShowmoth())
				holder.rl_yuefen.setVisibility(View.VISIBLE);
			else 
				holder.rl_yuefen.setVisibility(View.GONE);
			}else{
				holder.rl_yuefen.setVisibility(View.VISIBLE);
			}
			// Rows from the current month get the label "本" and its drawable; others show their
			// month number.
			if(mouth.equals(new SimpleDateFormat("yyyy-MM").format(gc.getTime()))){
				holder.btn_yue.setText("本");
				holder.btn_yue.setBackground(getResources().getDrawable(R.drawable.benyue));
			}else{
				holder.btn_yue.setText(mmouth+"");
				holder.btn_yue.setBackground(holder.btn_yue_bg);
			}
			
			MFX_income_Activity.mImageLoader.displayImage(mylist.get(position).getMer_logo(), holder.img_logo, MFX_income_Activity.options);
			if(mylist.get(position).getDeposit_status()==1)
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02);
			else
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02_no);
			if(mylist.get(position).getAuth_status()==1)
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01);
			else 
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01_no);
			holder.tv_fx_bussname.setText(mylist.get(position).getMer_name());
			
			holder.tv_buss_category.setText(mylist.get(position).getCate_name());
			// Two decimals with at least one integer digit, so 3.5 becomes "3.50", shown as
			// "+3.50".
			DecimalFormat fnum = new DecimalFormat("##0.00");
			// Shows the month total carried by the row, which the summing loop sets on each
			// month's first row.
			holder.tv_totalmoney.setText("+"+fnum.format(mylist.get(position).getMouth_fees()));
			holder.tv_shouyi.setText("+"+fnum.format(mylist.get(position).getRebate()));
			
			return convertView;
		}

		/**
		 * Views of one row, looked up once when the row is inflated and stored as its tag.
		 */
		private class Holder {

			private RelativeLayout rl_yuefen;
			private Button btn_yue;
			private Drawable btn_yue_bg;
			
			private ImageView iv_fx01;
			private ImageView iv_fx02;
			private TextView tv_fx_bussname;
			private TextView tv_totalmoney;
			
			private TextView txt_time;
			private TextView txt_time1;
			
			private RoundImageView1 img_logo;
			private TextView tv_buss_category;
			private TextView tv_shouyi;
		}
	}
}
