/*
 * Shows the user's consumption records in a pull-to-refresh list that is fetched from the server
 * page by page. Each row shows the merchant name, the date or a cancelled label, the amount, and
 * up to five goods thumbnails. initView builds the views, shows the loading dialog and makes the
 * first getxfList call. Pull-down resets offset to zero to reload, and pull-up appends the next
 * page from offset. Tapping a row opens the detail screen, and onActivityResult then either marks
 * that row as status "1" or reloads from offset zero. The cached tips decide whether the add
 * screen opens at once or only after setTips fetches tips from the server.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Consu;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.model.Tips;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 类描述：消费单列表
 */

public class MXF_List_Activity extends Base_SwipeBackActivity{

	// 自定义的弹出框类
	private MyDialog myDialog = null;
	/**
	 * Posts the adapter and widget update 100 ms after a page loads successfully.
	 */
	private Handler handler = new Handler();
	private Button btn_hx_back;
	private ImageButton btn_hx_search2;
	/**
	 * Index of the next record to request; it is reset to 0 for a full reload and set to the
	 * number of held records after each good page, e.g. 15 after one full page.
	 */
	private int offset = 0;
	/**
	 * Page size sent as limit; a page shorter than this turns pull-up loading off.
	 */
	private int limit = 15;
	/**
	 * All loaded records; setdata hands this same list to the adapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Consu> consulist = new ArrayList<Consu>();
	DataLayout common_data;
	PullToRefreshListView mPullRefreshListView;
	public  MyAdapter adapter;
	private LinearLayout ll_msgdata;
	protected SharePreferenceUtil spUtil;
	ImageView image_tip;

	private String X_API_KEY;
	/**
	 * Used both as request codes and as the result codes that onActivityResult checks:
	 * REFRESH_DATA updates the tapped row, and REFRESH_DATA2 reloads the whole list.
	 */
	private final static int REFRESH_DATA = 0x1000;
	private final static int REFRESH_DATA2 = 0x1200;
	/**
	 * Position of the row whose detail screen was last opened for a result; onActivityResult reads
	 * it and resets it to 0.
	 */
	private int updateindex = 0;
	/**
	 * Hint text passed to the add screen as the tishiYu extra.
	 */
	String hitYu = "";
	
	/**
	 * Tips read from preferences in initView; null tips, or an empty consumption tip, mean they
	 * are fetched through setTips before the add screen opens.
	 */
	Tips tip = null;
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_myxflist);

	}

	@Override
	public void initView() {
		image_tip = (ImageView) findViewById(R.id.image_tip12);
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(MXF_List_Activity.this,
				R.style.FullHeightDialog);
		btn_hx_back = (Button) findViewById(R.id.btn_hx_back);
		btn_hx_search2 = (ImageButton) findViewById(R.id.btn_hx_search2);

		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// 是否支持上拉动作
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		ll_msgdata = (LinearLayout) findViewById(R.id.ll_msgdata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);

		// Pull-down clears offset so the first page replaces the list; pull-up keeps offset so the
		// next page is appended.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						offset = 0;
						getxfList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getxfList();
					}
				});

		// getxfList dismisses the dialog when its request finishes or fails, or at once when there
		// is no network.
		myDialog.dialogShow();
		getxfList();
		// Read before isToTips, whose click handler checks this field.
		tip = spUtil.getTips();
		isToTips();
	}
	
	/**
	 * Shows the tip overlay only on the first visit and only when a phone number is stored; the
	 * flag is cleared at once, so the overlay is not shown on later visits even if it is never
	 * tapped.
	 */
	private void isToTips(){
		if(spUtil.isFristToXF()&&!spUtil.getPhone().equals("")){
			image_tip.setBackgroundResource(R.drawable.tipsthree);
			image_tip.setVisibility(View.VISIBLE);
			image_tip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					image_tip.setVisibility(View.GONE);
					if(tip!=null){
						// An empty consumption tip is handled like missing tips and triggers a
						// server fetch.
						if(tip.getConsu().equals("")){
							setTips();
						}else{
							hitYu = tip.getConsu();
							Intent intent = new Intent(MXF_List_Activity.this, MAdd_HXDan_Activity6.class);
							intent.putExtra("tishiYu",hitYu);
							startActivityForResult(intent,REFRESH_DATA2);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}else{
						setTips();
					}
				}
			});
			spUtil.setFristToXF(false);
		}
	}

	@Override
	public void initLinstener() {

		btn_hx_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		// Routes the same way as the tip overlay: open the add screen with the cached hint, or
		// fetch tips first; this path also hides the overlay and clears the first-visit flag.
		btn_hx_search2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isClickAllowed()) {
					if(tip!=null){
						if(tip.getConsu().equals("")){
							setTips();
						}else{
							image_tip.setVisibility(View.GONE);
							spUtil.setFristToXF(false);
							hitYu = tip.getConsu();
							Intent intent = new Intent(MXF_List_Activity.this, MAdd_HXDan_Activity6.class);
							intent.putExtra("tishiYu",hitYu);
							startActivityForResult(intent,REFRESH_DATA2);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}else{
						setTips();
					}
				}
			}
		});

	}
	
	/**
	 * Fetches tips, stores them in preferences and then opens the add screen with the consumption
	 * hint; a failed request, a false status or empty data leaves the screen unchanged with no
	 * message.
	 */
	private void setTips(){
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_TIPS, params,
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
						try {
							if (responseInfo.result.length() > 0) {
								// Only a body that starts with { is parsed as JSON; any other body
								// shows an error toast.
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									String data = jsonObj.getString("data");
									if (jsonObj.getBoolean("status")) {
										if(!data.equals("")){
											// The tips sit inside data, which is itself a JSON
											// string and is parsed a second time.
											String tips = JSONObject.parseObject(data).getString("tips");
											Tips tip = JSON.parseObject(tips,  Tips.class);
											spUtil.setTips(tip);
											hitYu = tip.getConsu();
											Intent intent = new Intent(MXF_List_Activity.this, MAdd_HXDan_Activity6.class);
											intent.putExtra("tishiYu",hitYu);
											startActivityForResult(intent,REFRESH_DATA2);
											overridePendingTransition(R.anim.in_from_right,
													R.anim.out_to_left);
										}
									}
								}else{
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",	Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	/**
	 * Binds each Consu record to an inflated item_xiaofei row; setdata supplies the list it reads.
	 */
	public class MyAdapter extends BaseAdapter {

		private ArrayList<Consu> list = new ArrayList<Consu>();

		@Override
		public int getCount() {

			return list == null ? 0 : list.size();
		}

		private void setdata(ArrayList<Consu> arrayList) {

			list = arrayList;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View itemView;
			try {
				// A new row is inflated on every call; if binding throws, the row falls back to an
				// empty TextView so the rest of the list still draws.
				itemView = MXF_List_Activity.this.mContext.getLayoutInflater().inflate(
						R.layout.item_xiaofei, null);

				// 商品图片
				GridView gv_mgoods = (GridView) itemView
						.findViewById(R.id.gv_pl_pic);

				TextView tv_business_name = (TextView) itemView
						.findViewById(R.id.tv_business_name);

				TextView txt_time = (TextView) itemView
						.findViewById(R.id.txt_time);

				TextView tv_pl_cont = (TextView) itemView
						.findViewById(R.id.tv_pl_cont);

				tv_business_name.setText(list.get(position).getMer()
						.getMer_name());
				
				// Status "1" shows the cancelled label in place of the date.
				if(list.get(position).getStatus().equals("1")){
					txt_time.setText("已取消");
				}else{
					SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
					GregorianCalendar gc = new GregorianCalendar();
					// created_time is in seconds; multiplying by 1000L gives milliseconds in long
					// arithmetic, e.g. 1500000000 becomes 1500000000000.
					gc.setTimeInMillis(list.get(position).getCreated_time()*1000L);
					txt_time.setText(format.format(gc.getTime()));
				}

				// Shows at least one integer digit and two decimals, e.g. 5 shows as 5.00 and 0.5
				// as 0.50.
				DecimalFormat fnum = new DecimalFormat("##0.00");
				
				tv_pl_cont.setText("消费金额："
						+ fnum.format(list
								.get(position).getSales()));

				gv_mgoods.setAdapter(new MyGoodsAdapter(list.get(position)
						.getGoods()));

				// Captured as final so both click listeners open the detail screen for this row's
				// record.
				final Consu consu = list.get(position);
				gv_mgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int goodsPosition, long id) {

						if (isClickAllowed()) {
							Intent intent = new Intent(MXF_List_Activity.this, MXFDan_Details_Activity.class);
							intent.putExtra("Consu", consu);
							// Cancelled records open without waiting for a result; status "0"
							// records wait for one and remember their position for
							// onActivityResult; any other status opens nothing but still plays the
							// transition.
							if(consu.getStatus().equals("1")){
								startActivity(intent);
							}else if(consu.getStatus().equals("0")){
								startActivityForResult(intent, REFRESH_DATA);
								updateindex = position;
							}
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}

					}
				});

				// A tap anywhere else on the row does the same as a tap on a goods thumbnail.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isClickAllowed()) {
							Intent intent = new Intent(MXF_List_Activity.this, MXFDan_Details_Activity.class);
							intent.putExtra("Consu", consu);
							if(consu.getStatus().equals("1")){
								startActivity(intent);
							}else if(consu.getStatus().equals("0")){
								startActivityForResult(intent, REFRESH_DATA);
								updateindex = position;
							}
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});
				
				
			} catch (Exception e) {
				itemView = new TextView(MXF_List_Activity.this);
			}

			return itemView;
		}

	}

	/**
	 * Feeds the goods thumbnails of one record into that row's grid.
	 */
	private class MyGoodsAdapter extends BaseAdapter {

		private ArrayList<MGoods> image = null;

		public MyGoodsAdapter(ArrayList<MGoods> item) {

			this.image = item;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, otherwise the size capped at 5, e.g. 8 goods give 5 cells
			// and 3 goods give 3.
			int count = 0;
			if (image == null) {

			} else {
				if (image.size() > 5) {

					count = 5;
				} else {
					count = image.size();

				}

			}

			return count;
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
			View view = getLayoutInflater().inflate(
					R.layout.item_image_yuanjiao, null);
			ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo);

			// mImageLoader and options come from the base activity.
			mImageLoader.displayImage(image.get(position).getThumburl(), img,
					options);

			return view;
		}

	}

	/**
	 * Checks the result code set by the child screen, not the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == REFRESH_DATA) {
			try {

				if (consulist.size() >= updateindex) {

					// Only a record still at status "0" is flipped to "1", and only in memory, so
					// the row updates without a reload.
					if (consulist.get(updateindex).getStatus().equals("0")) {
						consulist.get(updateindex).setStatus("1");
						adapter.notifyDataSetChanged();
					}
				}
				updateindex = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode == REFRESH_DATA2){
			// A record was added, so reload from the first page.
			offset = 0;
			getxfList();
		}
	}

	/**
	 * Requests one page starting at offset and merges it into consulist; when offline, it only
	 * stops the refresh indicator and shows a network toast.
	 */
	public void getxfList() {
		if (NetUtil.hasNetwork(mContext)) {
			ll_msgdata.setVisibility(View.GONE);
			common_data.setRight();
			// The API key is reread from preferences for each request and kept in the field, where
			// setTips also reads it.
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {

				e1.printStackTrace();
			}

			// 清除缓存
			http.configCurrentHttpCacheExpiry(0);
			// 清除缓存
			http.configDefaultHttpCacheExpiry(0);
			// 清除缓存
			http.configHttpCacheSize(0);

			// offset and limit go in the query string, e.g. offset=15&limit=15 for the second
			// page.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.XIAOFEIDAN
					+ "?offset=" + offset + "&limit=" + limit, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								try {
									if(responseInfo.result.toString().substring(0, 1).equals("{")){
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										if (jsonObj.getBoolean("status")) {
											if (!data.equals("")) {
												final ArrayList<Consu> list = Consu
														.getlist(data);
												// New records are appended; when offset is 0 the
												// list is then cleared and refilled so that it holds
												// only this page, e.g. a pull-down after 30 records
												// leaves 15.
												if (list.size() > 0) {
													consulist.addAll(list);
												}
												if (offset == 0) {
													consulist.removeAll(consulist);
													consulist.addAll(list);
												}

												// The next request starts after every record now
												// held.
												offset = consulist.size();
												// The adapter, refresh widget and dialog are updated
												// 100 ms later through the handler.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.setdata(consulist);
																adapter.notifyDataSetChanged();
																mPullRefreshListView
																		.onRefreshComplete();
																// A page shorter than limit means there is no more
																// data, so pull-up is turned off; a full page
																// enables both directions, e.g. 15 of 15 keeps
																// pull-up and 9 of 15 removes it.
																if (limit > list
																		.size()) {
																	// 是否支持上拉动作
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
																} else {
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.BOTH);
																}
																myDialog.dialogDismiss();
																// offset was set to consulist.size() above, so this
																// holds only when the whole list is empty, and it
																// shows the no-data layout.
																if (list.size() == 0
																		&& offset == 0) {
																	ll_msgdata
																			.setVisibility(View.VISIBLE);
																	common_data
																			.setOnDataerrorClickListener(
																					"暂无数据",
																					new DataLayout.onDataerrorClickListener() {

																						@Override
																						public void onClick() {

																						}
																					});
																}
															}
														}, 100);
											} else {
												mPullRefreshListView
														.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														MXF_List_Activity.this,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
											}
										} else {
											// A false status shows the server's msg text in a long
											// toast.
											mPullRefreshListView
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	mPullRefreshListView
																			.onRefreshComplete();
																}
															}, 100);
											myDialog.dialogDismiss();
											CustomToast
													.ImageToast(
															MXF_List_Activity.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_LONG);
										}
									}else{
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MXF_List_Activity.this, "返回数据出错，请重试",	Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									// NetRequestException carries its own error, which prints
									// itself on this screen.
									mPullRefreshListView
											.postDelayed(new Runnable() {
												@Override
												public void run() {
													mPullRefreshListView
															.onRefreshComplete();
												}
											}, 100);
									myDialog.dialogDismiss();
									e.getError().print(
											MXF_List_Activity.this);
								}
							} else {
								// An empty body is reported as a request with no result.
								mPullRefreshListView
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												mPullRefreshListView
														.onRefreshComplete();
											}
										}, 100);
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MXF_List_Activity.this,
										"请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Logs the error code and message, then stops the dialog and refresh
							// indicator and shows the generic exception hint.
							Log.e("消费单===", error.getExceptionCode()+"");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 100);
							CustomToast.ImageToast(MXF_List_Activity.this,
									getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {

			// Without network no request is sent; the refresh indicator stops after 100 ms and the
			// dialog closes.
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 100);

			myDialog.dialogDismiss();
			CustomToast.ImageToast(MXF_List_Activity.this, "网络异常请重试",
					Toast.LENGTH_LONG);
		}

	}

}
