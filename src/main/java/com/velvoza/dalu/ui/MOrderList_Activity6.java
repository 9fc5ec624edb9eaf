/*
 * Shows the user's reservations as a pull-to-refresh list loaded from the BESPEAK endpoint in
 * pages of limit items. offset is shared between pulls, the response handler and the retry paths:
 * a pull-down or a return from the add screen resets it to 0, and each successful load sets it to
 * the list size so the next pull-up fetches the following page. Tapping an open reservation, or
 * long-pressing and confirming a cancel, starts a child screen for a result and records its row in
 * updateindex; a REFRESH_DATA result marks that row cancelled locally instead of reloading.
 * Network failures, server errors and an empty result are reported by toast and by the DataLayout
 * placeholder.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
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

public class MOrderList_Activity6 extends Base_SwipeBackActivity {
	// 友盟自定义调用Activitytitle
	private final String mPageName = "MOrderList_Activity6";
	public HeaderLayout common_actionbar;
	PullToRefreshListView mPullRefreshListView;
	public MyAdapter adapter;
	private ArrayList<Bespeak> mListItems = new ArrayList<Bespeak>();
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	/**
	 * offset is the number of items already loaded and is sent as the query offset; limit is the
	 * page size and also decides whether pull-up stays enabled.
	 */
	private int offset = 0;
	private int limit = 15;
	private String X_API_KEY;
	DataLayout common_data;
	/**
	 * 4 << 10 is 4 × 1024 = 4096. Both constants serve as request codes and are also compared with
	 * the resultCode in onActivityResult, so a child screen only triggers an update when it
	 * returns one of these values.
	 */
	private static final int REFRESH_DATA = 4 << 10;
	private static final int REFRESH_DATA2 = 4608;
	/**
	 * Row position of the reservation last opened for a result; onActivityResult reads it and then
	 * resets it to 0.
	 */
	private int updateindex = 0;
	protected SharePreferenceUtil spUtil;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_orderlist6);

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
		common_actionbar.setTitleAndLeftImageButton("预约单",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		common_actionbar.setTitleAndRightImageButton("预约单",
				R.drawable.add_fx_ahah,
				new HeaderLayout.onRightImageButtonClickListener() {
					@Override
					public void onClick() {
						if (isClickAllowed()) {
							Intent intent = new Intent(MOrderList_Activity6.this,
									MAdd_Orde_Activity6.class);
							startActivityForResult(intent, REFRESH_DATA2);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);
		// Only pull-down is possible at first; a successful load switches to BOTH when a full page
		// arrives.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Resetting offset makes the next response replace the list rather than
						// extend it.
						offset = 0;
						getBespeakFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps the current offset, so the request asks for the page after
						// the items already shown.
						getBespeakFromServer();
					}

				});
		// The progress dialog is shown before the first request; the response, failure and
		// no-network paths of getBespeakFromServer dismiss it.
		myDialog.dialogShow();
		getBespeakFromServer();
	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on each call. Any exception while binding leaves layout null,
			// and null is returned for that position.
			View layout;
			try {
				layout = mContext.getLayoutInflater().inflate(
						R.layout.item_orderlist6, null);
				TextView tv_sj1 = (TextView) layout.findViewById(R.id.tv_sj1);
				TextView tv_sj_value = (TextView) layout
						.findViewById(R.id.tv_sj_value);
				TextView tv_ysj1_value = (TextView) layout
						.findViewById(R.id.tv_ysj1_value);
				TextView tv_hy1_value = (TextView) layout
						.findViewById(R.id.tv_hy1_value);
				TextView tv_ysj2_value = (TextView) layout
						.findViewById(R.id.tv_ysj2_value);

				final Bespeak bespeak = getItem(position);
				Bussiness mer = bespeak.getMer();
				int status = bespeak.getStatus();// --订单状态（0.正常,1.取消,2.完成预约单）
				SimpleDateFormat mSDF = new SimpleDateFormat("MM-dd HH:mm");
				// Status 0 shows the creation time (seconds × 1000 to milliseconds) in gray;
				// statuses 1 and 2 replace it with a fixed label in the highlight color; any other
				// value leaves the field as inflated.
				if (status == 0) {
					GregorianCalendar mGC2 = new GregorianCalendar();
					mGC2.setTimeInMillis(bespeak.getCreated_time() * 1000L);
					tv_sj_value.setText(mSDF.format(mGC2.getTime()));
					tv_sj_value.setTextColor(getResources().getColor(
							R.color.text_light_gray));
				} else if (status == 1) {
					tv_sj_value.setText("已取消");
					tv_sj_value.setTextColor(getResources().getColor(
							R.color.text_huang01));
				} else if (status == 2) {
					tv_sj_value.setText("已核销");
					tv_sj_value.setTextColor(getResources().getColor(
							R.color.text_huang01));
				}
				if (mer != null) {
					tv_sj1.setText(mer.getMer_name());
				}
				tv_hy1_value.setText(bespeak.getContacts());
				GregorianCalendar mGC = new GregorianCalendar();
				mGC.setTimeInMillis(bespeak.getTimer() * 1000L);
				tv_ysj1_value.setText(mSDF.format(mGC.getTime()));
				tv_ysj2_value.setText(GetData.convertTimer_Type(bespeak
						.getTimer_type()));
				// Only status 0 rows get a long-press cancel prompt, so finished or cancelled
				// reservations cannot be cancelled from here.
				if (bespeak.getStatus() == 0) {
					layout.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showNoticeDialogCancel("您确定要取消该预约单？",
									bespeak.getBespeak_id(), position);
							return true;
						}
					});
				}
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isClickAllowed()) {
							Intent intent = new Intent(MOrderList_Activity6.this,
									MOrder_Details_Activity6.class);
							intent.putExtra("bespeak", bespeak);
							// Closed reservations (1 or 2) open the detail screen without
							// expecting a result; an open one (0) is opened for REFRESH_DATA and
							// its position is stored so a cancel there can be shown on return.
							if (bespeak.getStatus() == 1
									|| bespeak.getStatus() == 2) {
								startActivity(intent);
							} else if (bespeak.getStatus() == 0) {
								startActivityForResult(intent, REFRESH_DATA);
								updateindex = position;
							}
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});
				return layout;

			} catch (Exception e) {
				layout = null;
			}
			return layout;
		}
	}

	@Override
	public void initLinstener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Updates the stored row in place instead of reloading: if it is still status 0, it
		// becomes 1 and the adapter redraws.
		if (resultCode == REFRESH_DATA) {
			try {
				// The size check guards against the list having shrunk, for example through a
				// reload, while the child screen was open.
				if (mListItems.size() > updateindex) {
					if (mListItems.get(updateindex).getStatus() == 0) {
						mListItems.get(updateindex).setStatus(1);
						adapter.notifyDataSetChanged();
					}
				}
				updateindex = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == REFRESH_DATA2) {
			// A REFRESH_DATA2 result, which the add screen is launched for, reloads from the first
			// page so the new entry appears.
			offset = 0;
			getBespeakFromServer();
		}
	}

	private void showNoticeDialogCancel(String Message,
			final String bespeak_id, final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(Message);
		builder.setTitle("取消预约");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(MOrderList_Activity6.this,
								MCancel_Order_Activity.class);
						intent.putExtra("trade_id", bespeak_id);
						// The cancel screen receives the reservation id as "trade_id" and is
						// launched with REFRESH_DATA, so returning that code marks the row as
						// cancelled.
						startActivityForResult(intent, REFRESH_DATA);
						updateindex = position;
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		builder.create().show();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the activity is torn down.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	public void getBespeakFromServer() {
		// The API key is read again on each call.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",
					GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// If getCommonDigest throws MalformedURLException, the error is only logged and
				// the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// With offset 15 and limit 15 the query becomes "?offset=15&limit=15", which asks for
			// the second page.
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.BESPEAK + "?offset=" + offset + "&limit="
							+ limit, params, new RequestCallBack<String>() {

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
								Log.i("responseInfo.result11==",
										responseInfo.result);
								try {
									// Only a body whose first character is '{' is parsed as JSON;
									// any other non-empty body ends the refresh and shows a
									// generic error toast.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj
												.getString("data");

										// A false status shows the server's "msg" text and closes
										// this screen.
										if (jsonObj.getBoolean("status")) {
											if (!data.equals("")) {
												final ArrayList<Bespeak> list = Bespeak
														.parseJSONArrray(data);
												if (list.size() > 0) {
													// Items are appended first; when offset is 0 the
													// next block clears the list and adds the page
													// again, so a first-page load replaces the list
													// rather than duplicating it.
													mListItems.addAll(list);
												}

												if (offset == 0) {
													mListItems
															.removeAll(mListItems);
													mListItems.addAll(list);
												}
												if (mListItems != null) {
													// The new offset is the total held: 15 items after
													// the first page; a second page of 7 gives 22.
													offset = mListItems.size();
												}
												// The adapter refresh, end of the pull animation and
												// dialog dismissal are posted with a 500 ms delay
												// through the handler created with the activity.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																adapter.notifyDataSetChanged();
																mPullRefreshListView
																		.onRefreshComplete();
																myDialog.dialogDismiss();
																// A page shorter than limit (e.g. 7 < 15) means
																// there is nothing more, so pull-up is turned off; a
																// full page of 15 keeps both directions enabled.
																if (limit > list
																		.size()) {
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

																} else {
																	mPullRefreshListView
																			.setMode(PullToRefreshBase.Mode.BOTH);
																}
																// offset has already been set to the list size here,
																// so this holds only when the list is empty overall;
																// the no-reservation hint is then shown.
																if (list
																		.size() == 0
																		&& offset == 0) {
																	common_data.setOnDataerrorClickListener(
																			getString(R.string.no_bespeak),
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
												CustomToast
														.ImageToast(
																MOrderList_Activity6.this,
																"返回数据出错，请重试",
																Toast.LENGTH_SHORT);
											}
										} else {
											myDialog.dialogDismiss();
											CustomToast
													.ImageToast(
															MOrderList_Activity6.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_LONG);
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast
												.ImageToast(
														mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(
											MOrderList_Activity6.this);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast
										.ImageToast(
												MOrderList_Activity6.this,
												"请求无结果，请重试",
												Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a transport failure the dialog is closed, the pull animation ends
							// after 500 ms, and the exception hint is shown both in the DataLayout
							// and as a toast.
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
											MOrderList_Activity6.this,
											getResources()
													.getString(
															R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});

		} else {
			myDialog.dialogDismiss();
			// Without a network connection the list is cleared and redrawn, so no entries from an
			// earlier load stay visible.
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			CustomToast.ImageToast(this, "网络异常",
					Toast.LENGTH_LONG);
			// Tapping refresh in the placeholder reloads from the first page.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					offset = 0;
					getBespeakFromServer();
				}
			});
		}
	}
}
