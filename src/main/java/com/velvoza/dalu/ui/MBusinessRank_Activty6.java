/*
 * Shows a ranked list of merchants fetched once from the server, with the top three marked by
 * images and the rest by number. initView's findViewById calls need the layout set in loadLayout
 * to be in place first. initView shows a loading dialog and then calls getBusinessFromServer,
 * which sends a GET request. On success it replaces buslist and, after 500 ms on the handler,
 * fills the header text, gives buslist to MyAdapter and dismisses the dialog. MyAdapter draws each
 * row from that shared list, and tapping a row opens MBussinessDetail_Activity for that merchant.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 查看我的商家排名
 */
public class MBusinessRank_Activty6 extends BaseActivity implements
		OnClickListener {

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * activity. The delayed UI update in onSuccess runs there.
	 */
	private Handler handler = new Handler();
	
	PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	
	private TextView tv_back;
	/**
	 * Holds the rows from the last successful response. The adapter is given this same list
	 * reference, so it shows whatever buslist holds after notifyDataSetChanged.
	 */
	private ArrayList<Bussiness> buslist = new ArrayList<Bussiness>();
	private String X_API_KEY;
	
	private int offset=0;
	/**
	 * Sent as the limit query parameter, giving a request URL of HOST_MER_TOP + "?limit=20".
	 */
	private int limit=20;	
	private MyDialog myDialog = null;
	private TextView tv_info_myinfo;
	private Context context;
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_businessrank);
		context = this;
	}

	@Override
	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_info_myinfo = (TextView) findViewById(R.id.tv_info_myinfo);
		
		tv_back.setOnClickListener(this);

		// Shown before the request, and closed in every outcome path of getBusinessFromServer,
		// including the no-network one.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		// 禁用上拉下拉刷新
		mPullRefreshListView.setMode(Mode.DISABLED);
		// 适配器
		adapter = new MyAdapter();
		// 设置适配器
		mPullRefreshListView.setAdapter(adapter);
		// 下拉上拉刷新事件回调
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		// The dialog must be shown before the request starts because each callback branch
		// dismisses it.
		myDialog.dialogShow();
		getBusinessFromServer();
	}

	@Override
	public void initLinstener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	// 获取商家数据
	public void getBusinessFromServer() {
		// The key is read again on every call and sent in the X-API-KEY header together with the
		// app version.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			
			HttpUtils http = new HttpUtils();
			try {
				// If configuring the digest throws MalformedURLException, the trace is printed and
				// the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (!spUtil.getSearch_city().equals("")) {
				spUtil.getSearch_cityid();
			} else {
				spUtil.getLocalCityId();
			}
			
			http.send(
					HttpMethod.GET,
					HttpConstant.HOST_MER_TOP + "?limit=" + limit,params,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total,
										final long current, boolean isUploading) {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									// An empty body skips parsing and shows the "no result" toast.
									if (responseInfo.result.length() > 0) {
										// 请求成功
										Log.i("商家问题", responseInfo.result);

										try {
											// Only a body whose first character is '{' is parsed
											// as a JSON object. Any other first character gets the
											// generic error toast.
											if (responseInfo.result.toString()
													.substring(0, 1)
													.equals("{")) {

												JSONObject jsonObj = JSONObject
														.parseObject(responseInfo.result);
												final String data = jsonObj.getString("data");

												// When status is false, the server's msg is shown as
												// a long toast and the screen closes.
												if (jsonObj.getBoolean("status")) {

													if (!data.equals("")) {
														ArrayList<Bussiness> list = Bussiness
																.getbussinessList(data);
														if (list.size() > 0)
															buslist.addAll(list);

														// After these two steps buslist holds exactly the
														// parsed rows, so a repeated call replaces the list
														// rather than appending to it.
														buslist.removeAll(buslist);
														buslist.addAll(list);

														// 延迟刷新界面
														handler.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		// 停止刷新
																		
																		JSONObject jsonObj = JSONObject.parseObject(data);
																		// The same data string is parsed a second time as an
																		// object so the header text can come from its
																		// btn_info field. This runs 500 ms after the
																		// response arrives.
																		tv_info_myinfo
																				.setText(jsonObj.getString("btn_info"));
																		mPullRefreshListView
																				.onRefreshComplete();
																		// The adapter receives the buslist reference itself,
																		// not a separate list.
																		adapter.setDataList(buslist);
																		adapter.notifyDataSetChanged();
																		myDialog.dialogDismiss();

																	}
																}, 500);

													} else {

														mPullRefreshListView
																.onRefreshComplete();
														myDialog.dialogDismiss();
														CustomToast.ImageToast(
																MBusinessRank_Activty6.this,
																"返回数据出错，请重试",
																Toast.LENGTH_SHORT);
														

													}

												} else {

													mPullRefreshListView
															.onRefreshComplete();
													myDialog.dialogDismiss();
													CustomToast.ImageToast(
															MBusinessRank_Activty6.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_LONG);
													finish();
												}
											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														MBusinessRank_Activty6.this,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
											}
										} catch (NetRequestException e) {
											// A NetRequestException raised in the parsing block is
											// reported through its error object's print method,
											// with no toast from this code.
											myDialog.dialogDismiss();
											e.getError().print(
													MBusinessRank_Activty6.this);
										}
									} else {

										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(
												MBusinessRank_Activty6.this,
												"请求无结果，请重试",
												Toast.LENGTH_SHORT);
										
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// Logs the exception code and message, closes the spinner and
									// shows the generic exception_hint string.
									Log.e("error.getExceptionCode()===",
											error.getExceptionCode() + "");

									Log.e(msg, msg);
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									
									CustomToast.ImageToast(
											MBusinessRank_Activty6.this,
											getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
								}
							});

		} else {
			// With no network only the spinner is closed, and the user sees no message.
			mPullRefreshListView.onRefreshComplete();
			myDialog.dialogDismiss();
			
		}
	}

	/**
	 * Starts with an empty list, so getCount is 0 until setDataList is called. Passing null also
	 * yields 0 rows.
	 */
	private class MyAdapter extends BaseAdapter {

		private ArrayList<Bussiness> list = new ArrayList<Bussiness>();

		private void setDataList(ArrayList<Bussiness> arrayList) {
			list = arrayList;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			view = getLayoutInflater().inflate(R.layout.item_find_yongjin,
					null);

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			ImageView iconimage = (ImageView) view
					.findViewById(R.id.iv_productlist_discount);

			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_icon = (TextView) view.findViewById(R.id.tv_icon);
			
			tv_name.setText(list.get(position).getMer_name());

			mImageLoader.displayImage(list.get(position).getLogo(), iconimage,
					options);

			// Pattern "##0.00" always shows two decimals and at least one integer digit, for
			// example "12.5" becomes "12.50" and "0.456" becomes "0.46". A value that
			// Float.valueOf cannot parse throws NumberFormatException.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			tv_money.setText("￥"
					+ fnum.format(Float.valueOf(list.get(position)
							.getTotal_rebate())));

			// Positions 0, 1 and 2 show the paiming01, paiming02 and paiming03 images and hide the
			// number. From position 3 on, the text shows position + 1, so position 3 reads "4".
			if (position == 0) {

				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.paiming01));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);
			} else if (position == 1) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.paiming02));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);

			} else if (position == 2) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.paiming03));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);
			} else {

				iv_icon.setVisibility(View.GONE);
				tv_icon.setVisibility(View.VISIBLE);
				tv_icon.setText((position + 1) + "");
			}

			// Each row's click opens the detail screen with that row's mer_id as its shop_id.
			final int pos = position;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent1 = new Intent(MBusinessRank_Activty6.this,
							MBussinessDetail_Activity.class);
					// The row is looked up when the click happens, so it comes from the adapter's
					// list as it is at that moment.
					intent1.putExtra("shop_id", list.get(pos).getMer_id());

					startActivity(intent1);

				}
			});
			return view;
		}

	}

}
