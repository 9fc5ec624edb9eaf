/*
 * Shows the user's coupons in a pull-to-refresh list, loaded from a server in pages of 15, and
 * lets the user delete a coupon with a long press. Every load goes through getCardFromServer. It
 * reads the API key from preferences, sends a GET with offset and limit, and parses the JSON. A
 * reload from the start replaces the list, while a later page is appended, and offset then moves
 * to the list size. Pull-down, a returned activity result, a successful delete, a CardCouponEvent
 * with change flag 1 and the network retry button all reset offset to 0 first; pull-up keeps it to
 * fetch the next page. The offset field and mcard_couponlist, which the adapter holds by
 * reference, carry state between requests, and every response outcome dismisses the loading
 * dialog.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.CardCouponEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Coupon;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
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

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Suppresses the lint warning raised because getView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class MCard_CouponList_Activity extends Base_SwipeBackActivity {
	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "MCard_CouponList_Activity";
	/**
	 * Re-read from preferences before each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	PullToRefreshListView mPullRefreshListView;// ListView刷新对象
	public MyAdapter adapter;
	/**
	 * All loaded coupons; setData hands the adapter this same list object, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<Coupon> mcard_couponlist = new ArrayList<Coupon>();
	private MyDialog myDialog = null;
	DataLayout common_data;
	RelativeLayout rl_back;
	ImageButton btn_old_coupon;
	/**
	 * Built with the activity on the main thread, so posted runnables run there; used to move
	 * event callbacks back to the UI thread and to delay the end of a refresh.
	 */
	private Handler handler = new Handler();
	/**
	 * Index of the first coupon to request; 0 means reload from the start. After each page it
	 * becomes the list size, e.g. 15 after the first full page, so the next pull-up asks for
	 * offset=15&limit=15.
	 */
	private int offset = 0;// 数据范围
	/**
	 * Page size; a page shorter than this turns pull-up off.
	 */
	private int limit = 15;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_card_couponlist);
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 页面时间统计
		 */
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 页面时间统计
		 */
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void initView() {
		// Registered here and unregistered in onDestroy, so onEventAsync only reloads while the
		// activity exists.
		EventBus.getDefault().register(this);
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_old_coupon = (ImageButton) findViewById(R.id.btn_old_coupon);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.orderListView);// 获得刷新对象
		// Starts with pull-down only; pull-up is turned on after a full page arrives.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		// 设置刷新事件监听
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				getCardFromServer();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offset is left as is, so the server returns the page after the items already
				// shown.
				getCardFromServer();
			}
		});
		// The dialog shown here is dismissed by whichever outcome the request reaches.
		myDialog.dialogShow();
		getCardFromServer();

	}

	@Override
	public void initLinstener() {
		btn_old_coupon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The next screen opens only when isClickAllowed() returns true.
						if (isClickAllowed()) {
							startAnimActivity(MOld_Card_CouponList_Activity.class);
						}
					}
				});
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimFinsh();
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		offset = 0;
		getCardFromServer();

	}

	/**
	 * Only the positive button deletes, showing the loading dialog before the request; the
	 * negative button just closes the prompt.
	 */
	private void showNoticeDialogCancel(String msg, final String mcou_id,
			final String mcoupon_id) {

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						dialog.dismiss();
						myDialog.dialogShow();
						setdelete(mcou_id, mcoupon_id);

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops EventBus from calling into a destroyed activity, and the loading
		// dialog is closed so it does not outlive the window.
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/***
	 * 删除卡券
	 */
	@SuppressWarnings("deprecation")
	public void setdelete(String mcou_id, String mcoupon_id) {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("cou_id", mcou_id);
			params.addBodyParameter("coupon_id",mcoupon_id );
			HttpUtils http = new HttpUtils();
			try {
				// If this throws MalformedURLException the trace is logged and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.DELETE,
					HttpConstant.COUPON_DETELE+ HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							// The length check runs before substring(0, 1), which would throw on
							// an empty string; an empty body gets the no-result toast instead.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",responseInfo.result);
								// Only a body starting with "{" is parsed as JSON; anything else
								// gets a generic retry toast.
								if ((responseInfo.result.toString().substring(0, 1)).equals("{")) {
									
									com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										CustomToast.ImageToast(MCard_CouponList_Activity.this,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										// The dialog is shown again because the reload that
										// follows dismisses it.
										myDialog.dialogShow();
										offset = 0;
										getCardFromServer();

									} else {
										CustomToast.ImageToast(MCard_CouponList_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);

									}
								} else {
									CustomToast.ImageToast(
											MCard_CouponList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MCard_CouponList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()+ "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							// The toast shows only the generic exception hint; the HTTP message
							// goes to the log.
							CustomToast.ImageToast(MCard_CouponList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});
		} else {
			myDialog.dialogDismiss();
		}

	}

	/***
	 * 联网获取此用户所有卡券
	 */
	@SuppressWarnings("deprecation")
	public void getCardFromServer() {

		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_COUPON_ALL
							+ HttpConstant.getPhoneInfo(mContext)+"&offset="+offset+"&limit="+limit,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result11==",
										responseInfo.result);
								try {
									if ((responseInfo.result.toString()
											.substring(0, 1)).equals("{")) {

										com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
												.parseObject(responseInfo.result);
										// The data string is read before the code is checked and
										// is used only when the code is "0".
										String data = jsonObj.getString("data");
										
										if (jsonObj.getString("code").equals(
												"0")) {
											// A success code with an empty data string is still
											// treated as an error.
											if (data.equals("")) {
												myDialog.dialogDismiss();
												mPullRefreshListView.onRefreshComplete();
												CustomToast.ImageToast(MCard_CouponList_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								                } else {
							                       // Parsing may throw NetRequestException, which the
							                       // catch below handles by dismissing the dialog and
							                       // letting the error print itself.
							                       final ArrayList<Coupon> list = Coupon.parseJSONArrray(data);
							                       mcard_couponlist.addAll(list);
										
								                    // On a reload from the start the list is cleared and
								                    // refilled with just this page, dropping the copy
								                    // appended above. E.g. with 30 coupons shown, a
								                    // pull-down returning 15 leaves exactly those 15.
								                    if (offset == 0) {
							                    	
								    	              mcard_couponlist.removeAll(mcard_couponlist);
								                      mcard_couponlist.addAll(list);
							

								                          }
								                          adapter.setData(mcard_couponlist);
								                          adapter.notifyDataSetChanged();
								                           // Moves the paging window past everything held, e.g.
								                           // from 15 to 30 after a second full page.
								                           offset = mcard_couponlist.size();
														  // The handler was created with the activity, so this
														  // runs on the main thread. The end of the pull
														  // gesture and the dialog dismissal wait 500 ms
														  // after parsing.
														  handler.postDelayed(new Runnable() {

														      @Override
														      public void run() {
															adapter.notifyDataSetChanged();
															mPullRefreshListView.onRefreshComplete();
															myDialog.dialogDismiss();
															// A short page means nothing follows: 9 items < 15
															// gives pull-down only. A full 15 enables BOTH, so
															// pull-up stays on after a last page of exactly 15,
															// until a pull-up returns fewer.
															if (limit  > list.size()) {
																mPullRefreshListView.setMode(Mode.PULL_FROM_START);
															} else {
																mPullRefreshListView.setMode(Mode.BOTH);
															}
															// Offset is the list size by now, so this holds only
															// when the list is empty after a load, and the
															// empty-list message is shown.
															if (list.size() == 0 && offset == 0) {
																common_data.setOnDataerrorClickListener(
																				"暂无可用卡券",
																				new onDataerrorClickListener() {
																					@Override
																					public void onClick() {
																						
																					}
																				});
															}
														}
													}, 500);
								                        }
										} else {
											// A non-zero code shows the server message and closes
											// the screen.
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													MCard_CouponList_Activity.this,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										// The pull gesture is ended here as well, so the indicator
										// does not stay spinning after a bad response.
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(
												MCard_CouponList_Activity.this.mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(
											MCard_CouponList_Activity.this);

								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MCard_CouponList_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");

							myDialog.dialogDismiss();
							// Ended after the same 500 ms delay as the success path.
							mPullRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
							// The data layout shows the error hint; its click handler does
							// nothing.
							common_data.setOnDataerrorClickListener(
									getString(R.string.exception_hint),
									new onDataerrorClickListener() {
										@Override
										public void onClick() {

										}
									});
							CustomToast.ImageToast(MCard_CouponList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without network the pull is ended at once, and the layout gets a retry handler that
			// reloads from offset 0.
			myDialog.dialogDismiss();
			mPullRefreshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(this, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {
						@Override
						public void onClick() {
							offset = 0;
							getCardFromServer();
						}
					});

		}

	}

	/**
	 * 卡券变更事件
	 */
	public void onEventAsync(CardCouponEvent event) {
		Log.d("harvic", "OnEvent收到了消息：CardCouponEvent" + event.getIsChange());
		if (event.getIsChange() == 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					offset = 0;
					getCardFromServer();
				}
			});
		}
	}

	/**
	 * Builds list rows from couponlist and wires each row's tap and long press to that row's
	 * coupon ids.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<Coupon> couponlist = new ArrayList<Coupon>();

		/**
		 * Keeps the reference rather than a copy, so the activity's list and the adapter stay the
		 * same object.
		 */
		private void setData(ArrayList<Coupon> mcoupon) {
			couponlist = mcoupon;
		}

		@Override
		public int getCount() {
			return couponlist.size();
		}

		@Override
		public Coupon getItem(int position) {
			return couponlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				// A fresh row is inflated on every call and convertView is not reused.
				final View view = mContext.getLayoutInflater().inflate(
						R.layout.item_card_coupon, null);
				TextView tv_buss_name = (TextView) view
						.findViewById(R.id.tv_buss_name);
				TextView tv_buss_yongjin = (TextView) view
						.findViewById(R.id.tv_buss_yongjin);
				Button img_bussicon = (Button) view
						.findViewById(R.id.img_bussicon);
				TextView tv_shuoming = (TextView) view
						.findViewById(R.id.tv_shuoming);
				tv_buss_name.setTextColor(getResources().getColor(R.color.black02));
				img_bussicon.setBackgroundColor(getResources().getColor(R.color.text_gold));
				img_bussicon.setText(couponlist.get(position).getShowtxt());
				tv_buss_name.setText(couponlist.get(position).getCoupon_name());
				tv_buss_yongjin.setText(couponlist.get(position).getRuletxt());
				tv_shuoming.setText(couponlist.get(position).getTiptxt());
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The ids come from the coupon at this row's position and are passed
						// unchanged to the confirmation prompt.
						showNoticeDialogCancel("卡券删除后不可恢复",
								couponlist.get(position).getCou_id(),
								couponlist.get(position).getCoupon_id());
						// Returning true consumes the long press, so no click follows on
						// release.
						return true;
					}
				});
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping opens the detail screen with both ids. setResult(100, intent)
						// also sets those ids as this activity's result, returned to its caller
						// when it finishes.
						if (isClickAllowed()) {
							Intent intent = new Intent(mContext,
									MCard_Coupon_Detail.class);
							intent.putExtra("cou_id",couponlist.get(position).getCou_id());
							intent.putExtra("coupon_id",couponlist.get(position).getCoupon_id());
							setResult(100, intent);
							startActivity(intent);
						}

					}

				});
				return view;
			} catch (Exception e) {
				return null;
			}

		}

	}
}
