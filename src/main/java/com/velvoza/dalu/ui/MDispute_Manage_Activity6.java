/*
 * Shows a paged, pull-to-refresh list of consumer disputes fetched from the server, and opens a
 * details screen when an item is tapped. initView sets up the header buttons and the list, then
 * fetches the first page. getDisputeFromServer sends a GET request with offset and limit, appends
 * or replaces mListItems, and moves offset to the new list size; MyAdapter renders mListItems.
 * Tapping a dispute whose status is not 5 opens details for a result and stores its position in
 * updateindex, which onActivityResult uses to update that row's status. mListItems, offset and
 * updateindex are the state these callbacks share.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.velvoza.dalu.data.GetData;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.Dispute;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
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
import java.util.ArrayList;

public class MDispute_Manage_Activity6 extends Base_SwipeBackActivity {

	/**
	 * Page name passed to MobclickAgent in onResume and onPause so analytics can pair the start
	 * and end of this page.
	 */
	private final String mPageName = "MDispute_Manage_Activity6";
	private String X_API_KEY;
	public MyAdapter adapter;
	/********* 初始化控件 ***********/
	public HeaderLayout common_actionbar;
	DataLayout common_data;
	PullToRefreshListView mPullRefreshListView;
	protected SharePreferenceUtil spUtil;

	/********** 参数配置 ***************/
	private ArrayList<Dispute> mListItems = new ArrayList<Dispute>();
	/**
	 * Loading dialog shown before the first fetch and dismissed by every success, failure and
	 * no-network path, and again in onDestroy.
	 */
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	/**
	 * Used as the request code for the details screen and compared against the result code in
	 * onActivityResult, so the details screen must return this value as its result code for the
	 * list to update.
	 */
	private static final int REFRESH_DATA = 33024;
	/**
	 * Start index of the next page; reset to 0 on pull-down, otherwise set to the list size after
	 * each successful load, e.g. 15 after a first full page, so the next request asks for
	 * offset=15&limit=15.
	 */
	private int offset = 0;
	/**
	 * Page size; a reply shorter than this turns off pull-up loading.
	 */
	private int limit = 15;
	/**
	 * Position of the row whose details screen was opened for a result; reset to 0 after the
	 * result is handled.
	 */
	private int updateindex = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_dispute_manage6);

	}

	@Override
	public void onResume() {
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

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("消费纠纷",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		common_actionbar.setTitleAndRightImageButton("消费纠纷",
				R.drawable.add_fx_ahah, new HeaderLayout.onRightImageButtonClickListener() {

					@Override
					public void onClick() {
						startAnimActivity(MFX_Dispute_Activity.class);
					}
				});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.disputeListView);
		// Only pull-down works until a full page arrives and the success callback switches the
		// mode to BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from the first page, so the success handler replaces
						// the list instead of appending to it.
						offset = 0;
						getDisputeFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDisputeFromServer();

					}
				});
		// The first fetch runs as soon as the view is built, with the dialog covering the empty
		// list.
		myDialog.dialogShow();
		getDisputeFromServer();
	}

	@Override
	public void initLinstener() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result code equal to REFRESH_DATA updates the list; other results leave it as it
		// is.
		if (resultCode == REFRESH_DATA) {
			try {
				// 返回的纠纷若未结束，更新列表中该项的状态
					if (mListItems.size() >= updateindex) {
						// The row's status is replaced by the returned "status_dispute" extra,
						// which defaults to 0 when absent, unless the row already has status 5;
						// exceptions here are only printed.
						if (mListItems.get(updateindex).getStatus() != 5) {
							int status_dispute = data.getIntExtra(
									"status_dispute", 0);
							mListItems.get(updateindex).setStatus(
									status_dispute);
							adapter.notifyDataSetChanged();
						}
					}
					updateindex = 0;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * 网络获取消费纠纷列表
	 */
	public void getDisputeFromServer() {
		// The key is read from preferences on each call, so a key changed elsewhere is used on the
		// next fetch.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException from this setup is only printed, and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(
					HttpRequest.HttpMethod.GET,
					HttpConstant.SELL_DISPUTE + "?offset=" + offset
							+ "&limit=" + limit, params,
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
							// An empty body falls through to the "no result" toast; a non-empty
							// body is parsed only if it starts with "{", otherwise a data error
							// toast is shown.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result_dispute",
										responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");
										// A false status shows the server's "msg" and closes this
										// activity; a true status with an empty "data" string
										// shows a retry toast and keeps the activity open.
										if (jsonObj.getBoolean("status")) {
											if (!data.equals("")) {
												final ArrayList<Dispute> list = Dispute
														.parseJSONArrray(data);
												if (list.size() > 0) {
													// The new page is appended first; on a first-page
													// load (offset 0) the list is then cleared and
													// refilled with only this page, so pull-down
													// replaces the old rows, e.g. 15 old rows plus 10
													// new end as the 10 new rows.
													mListItems.addAll(list);
												}
												if (offset == 0) {
													mListItems
															.removeAll(mListItems);
													mListItems.addAll(list);
												}
												////// 比较健壮的偏移计算
												if (mListItems != null) {
													// Taking the list size as the next offset keeps
													// paging in step with the rows actually held.
													offset = mListItems.size();
													adapter.notifyDataSetChanged();
												}
												/////////
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.notifyDataSetChanged();
																// 数据加载完毕，退出刷新状态
																mPullRefreshListView
																		.onRefreshComplete();
																myDialog.dialogDismiss();
																// With limit 15, a page of 7 rows leaves only
																// pull-down, while a page of 15 enables pull-up for
																// the next page.
																if (limit > list
																		.size()) {
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
																} else {
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.BOTH);
																}

																// An empty first page shows the no-dispute message
																// in the data layout; offset is still 0 here because
																// the cleared list holds nothing.
																if (list
																		.size() == 0
																		&& offset == 0) {
																	common_data
																			.setOnDataerrorClickListener(
																					getString(R.string.no_dispute),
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
												mPullRefreshListView.onRefreshComplete();
												CustomToast.ImageToast(
														MDispute_Manage_Activity6.this,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
											}
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													MDispute_Manage_Activity6.this,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
											finish();
										}

									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast
												.ImageToast(
														MDispute_Manage_Activity6.this,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									e.getError().print(
											MDispute_Manage_Activity6.this);
								}

							} else {
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(
										MDispute_Manage_Activity6.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a request failure the list is kept; the refresh ends after 500 ms
							// and the data layout plus a toast show the exception hint.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");

							myDialog.dialogDismiss();
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							common_data.setOnDataerrorClickListener(
									getString(R.string.exception_hint),
									new DataLayout.onDataerrorClickListener() {

										@Override
										public void onClick() {

										}
									});
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources().getString(
													R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the list is emptied, and the data layout's refresh button resets
			// offset to 0 and retries from the first page.
			myDialog.dialogDismiss();
			// onRefreshComplete is posted rather than called directly so it runs on the list's
			// next message-loop pass.
			mPullRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			});
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
					offset = 0;
					getDisputeFromServer();
				}
			});
		}
	}

	/**
	 * 消费纠纷列表 适配器
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come straight from mListItems, so every change to that list is followed by
			// notifyDataSetChanged.
			return mListItems.size();
		}

		@Override
		public Dispute getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				// A new row view is inflated for every call and convertView is not reused; if any
				// step throws, the method returns null.
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.item_dispute_manage6, null);
				TextView tv_sj1 = (TextView) convertView
						.findViewById(R.id.tv_sj1);
				TextView tv_sj_value = (TextView) convertView
						.findViewById(R.id.tv_sj_value);
				TextView tv_ysj1_value = (TextView) convertView
						.findViewById(R.id.tv_ysj1_value);
				TextView tv_hy1_value = (TextView) convertView
						.findViewById(R.id.tv_hy1_value);
				TextView tv_df1_value = (TextView) convertView
						.findViewById(R.id.tv_df1_value);
				TextView tv_hf1_value = (TextView) convertView
						.findViewById(R.id.tv_hf1_value);
				ImageView imgs = (ImageView) convertView.findViewById(R.id.imgs);
				
				final Dispute dispute = getItem(position);
				Verification ver = dispute.getSell();
				Bussiness bus = dispute.getMer();
				// Merchant and sale details are filled only when present; otherwise those text
				// views keep their layout defaults.
				if (bus != null) {
					tv_sj1.setText(bus.getMer_name());
				}

				tv_sj_value.setText(GetData.disputeStatus(dispute.getStatus()));
				tv_hy1_value.setText(dispute.getDesc());
				if (ver != null) {
					tv_df1_value.setText("¥"+ver.getRebate());
					tv_ysj1_value.setText(ver.getSell_no());
				}

				// A non-zero supplementary sale amount shows its text and the icon; a zero amount
				// hides the text with GONE and the icon with INVISIBLE, so the icon keeps its
				// space.
				if (dispute.getSell_sales() != 0.0) {
					tv_hf1_value.setVisibility(View.VISIBLE);
					imgs.setVisibility(View.VISIBLE);
					tv_hf1_value.setText("商家补销：¥"+dispute.getSell_sales());
				}else{
					tv_hf1_value.setVisibility(View.GONE);
					imgs.setVisibility(View.INVISIBLE);
				}

				final String dispute_id = dispute.getDispute_id();
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isClickAllowed gates the tap; when it returns false nothing is started.
						if (isClickAllowed()) {
							Intent intent = new Intent(
									MDispute_Manage_Activity6.this,
									com.velvoza.dalu.ui.MDispute_Details_Activity6.class);
							intent.putExtra("dispute_id", dispute_id);
							intent.putExtra("dispute_status",
									dispute.getStatus());
							intent.putExtra("from_disManage", "dispute_manage");
							// Status 5 rows open details without expecting a result; all other
							// rows expect a result and record their position so onActivityResult
							// can update that row.
							if (dispute.getStatus() == 5) {
								startActivity(intent);
							} else {
								startActivityForResult(intent, REFRESH_DATA);// 从消费纠纷详情页面返回消费纠纷列表的判断
								updateindex = position;
							}
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return convertView;
		}
	}

}
