/*
 * Shows one order's detail for the trade_id passed in the intent, and lets the user pay, cancel,
 * review, complain about or delete the order. initView binds the views, shows the loading dialog
 * and calls initData. initData sends a GET for the order; a JSON reply with code 0 is parsed into
 * orderDetail, and message 22 goes to the handler, which fills the views and picks buttons by
 * trade status. Any other reply, a failed request or a missing data field shows a toast and
 * finishes the activity. Returning from the cancel or comment screens, or an OrderListEvent with
 * change 2, runs initData again. setdelete removes the order on the server after the user
 * confirms.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.MyCustomCountTimer;
import com.velvoza.dalu.util.NetUtil;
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

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * 支付中的订单详情
 * 
 */
public class MPay_Detail_Activity extends Base_SwipeBackActivity {

	/**
	 * Passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both calls use
	 * the same page name.
	 */
	private final String mPageName = "MPay_Detail_Activity";
	/**
	 * Created in initView and dismissed in onDestroy, so onDestroy relies on initView having run.
	 * Requests dismiss it from their callbacks.
	 */
	private MyDialog myDialog = null;
	private DataLayout common_data;
	/**
	 * Set by initData's success callback and read by the handler and by the click listeners it
	 * installs. If parsing throws, it keeps its earlier value: null on the first load, so message
	 * 22 then draws nothing.
	 */
	private OrderDetail orderDetail = null;
	private Button btn_pay;
	private Button btn_tousu;
	private ImageView tv_order_icon;
	private TextView tv_delete;
	/**
	 * Comes from the "trade_id" intent extra. It is used in the detail query, the delete body, the
	 * complaint intent and the comment intent.
	 */
	private String trade_id;
	/**
	 * Read again from spUtil before each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	private TextView tv_result;
	private TextView tv_buss_name;
	private TextView tv_yd_time;
	private TextView tv_yd_number;
	private TextView tv_yd_type;
	private TextView tv_yd_bianhao;
	private TextView tv_create_time;
	private Button btn_cancelPay;
	private TextView tv_cancel_reason;
	private LinearLayout ll_data11;
	private TextView tv_zf_time;
	private LinearLayout ll_pay_time;
	/**
	 * Request code for the comment screen. onActivityResult reloads the order when that screen
	 * returns.
	 */
	public static final int DATATAG = 392;
	/**
	 * Drives btn_pay while the order is unpaid. It is kept in a field so a later load can cancel
	 * it, either before starting a new one or once the status is "6".
	 */
	MyCustomCountTimer timeCount = null;

	@Override
	public void loadLayout() {
		// Supplies the layout whose view ids initView looks up.
		setContentView(R.layout.mactivity_pay_detail);

	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initView, so EventBus no longer holds this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void initView() {
		// Registration is what lets onEventAsync receive OrderListEvent posts from other screens.
		EventBus.getDefault().register(this);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondatahh);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("订单详情",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_tousu = (Button) findViewById(R.id.btn_tousu);
		tv_order_icon = (ImageView) findViewById(R.id.tv_order_icon);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_buss_name = (TextView) findViewById(R.id.tv_buss_name3);
		tv_yd_time = (TextView) findViewById(R.id.tv_yd_time);
		tv_yd_number = (TextView) findViewById(R.id.tv_yd_number);
		tv_yd_type = (TextView) findViewById(R.id.tv_yd_type);
		tv_yd_bianhao = (TextView) findViewById(R.id.tv_yd_bianhao);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_zf_time = (TextView) findViewById(R.id.tv_zf_time);
		ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
		btn_cancelPay = (Button) findViewById(R.id.btn_cancelPay);
		tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
		ll_data11 = (LinearLayout) findViewById(R.id.ll_data11);
		// Read before initData, because the detail URL is built from it.
		trade_id = this.getIntent().getStringExtra("trade_id");
		// Shown before the first load. Each branch of initData, including the no-network branch,
		// dismisses it.
		myDialog.dialogShow();
		initData();
	}

	private void initData() {
		// Re-read on every load, so a reload sends whatever key spUtil holds at that moment.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			
			// With cache expiry and cache size set to zero, a reload after cancelling or reviewing
			// asks the server again instead of reusing a stored GET reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			
			// The phone-info part is appended right after ORDER_DETAIL, and the trade id is added
			// as a further "&trade_id=" query parameter.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.ORDER_DETAIL + HttpConstant.getPhoneInfo(mContext) + "&trade_id=" + trade_id,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result3", responseInfo.result);
							// Checks run in order: an empty body gives the "no result" toast; a
							// body not starting with "{" (for example an HTML error page starting
							// with "<") gives the data-error toast; a JSON code other than 0 gives
							// the same data-error toast. Each of these finishes the page.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										// 请求成功返回数据处理
										String orderresult = jsonObj.getString("data");
										// getString returns null when the reply has no "data" key.
										// That case is treated as a data error below.
										if (orderresult != null) {
											try {
												orderDetail = OrderDetail.parseDetail(orderresult);
											} catch (NetRequestException e) {
												e.printStackTrace();
											}

											// The view update is handed to the handler, so it runs
											// on the main thread the handler was created on.
											// Message 22 is sent even if parsing threw.
											Message msg = handler
													.obtainMessage();
											msg.what = 22;
											msg.sendToTarget();
											myDialog.dialogDismiss();
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													mContext,
													"返回数据出错，请重试",
													Toast.LENGTH_SHORT);
											// With no order data there is nothing to show, so the
											// page closes instead of staying half filled.
											mContext.finish();
										}

									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(
												mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
										mContext.finish();
									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(
											mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
									mContext.finish();
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(
										mContext,
										"请求无结果，请重试",
										Toast.LENGTH_SHORT);
								mContext.finish();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast
							.ImageToast(
									mContext,
									mContext.getResources()
									.getString(
											R.string.exception_hint),
											Toast.LENGTH_SHORT);
							// A transport failure also closes the page, after showing the shared
							// exception_hint string.
							mContext.finish();

						}
					});
		} else {
			// Without a network no request is made. The dialog is closed and a long toast is
			// shown, and the page stays open.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data
			.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
				}
			});
		}
	}

	@Override
	public void initLinstener() {
		// Delete goes through a confirmation dialog. Only its positive button reaches setdelete.
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNoticeDialogNew("订单删除后不可恢复");

			}
		});

		// The complaint screen gets the same trade_id this page loaded.
		btn_tousu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MJuBao_Order_Activity.class);
				intent.putExtra("trade_id", trade_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示提示窗
	 * 
	 * @param msg
	 */
	private void showNoticeDialogNew(String msg) {

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The loading dialog is shown before setdelete. Every branch of setdelete
				// dismisses it, including the no-network branch.
				myDialog.dialogShow();
				setdelete();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Sends a DELETE to HOST_DELETE_ORDER plus the phone-info suffix, with trade_id in the body
	 * and the API key as a header. On code 0 it shows the server's msg, closes this page and posts
	 * TabYuDingEvent(true) and OrderListEvent(1) for other subscribers. A nonzero code shows the
	 * server's msg and leaves the page open.
	 */
	public void setdelete() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("trade_id",trade_id);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.DELETE,
					HttpConstant.HOST_DELETE_ORDER
					+ HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// Dismissed before any check, so each reply branch closes the loading
							// dialog.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result删除", responseInfo.result);
								if (responseInfo.result.toString().substring(0,1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);

										mContext.finish();
										EventBus.getDefault().post(new TabYuDingEvent(true));
										EventBus.getDefault().post(new OrderListEvent(1));
									} else {
										CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(mContext,"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
								
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()
									+ "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext,
									mContext.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});
		} else {
			// Without a network only the dialog is closed. No toast is shown and no request is
			// sent.
			myDialog.dialogDismiss();
		}
	}

	/**
	 * EventBus calls onEventAsync on a background thread, so the reload is posted to the main
	 * handler. Only a change value of 2 reloads the order. The value 1 that this page posts after
	 * a delete is ignored here.
	 */
	public void onEventAsync(OrderListEvent event) {
		Log.d("harvic", "OnEvent收到了消息：OrderListEvent" + event.getIsChange());
		if(event.getIsChange() == 2){
			handler.post(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		}
	};

	/**
	 * Created as an activity field without a Looper argument, so it handles messages on the main
	 * thread. Only what == 22 is handled, which draws orderDetail.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 22:
				if (orderDetail != null) {
					// Status decides the header and buttons. "6" shows the success icon with
					// delete; "5" shows the fail icon with pay and cancel; "7" hides the icon and
					// shows delete; "8" hides pay and cancel. Any other status leaves these views
					// as the layout or an earlier load set them.
					if (orderDetail.getTrade_status().equals("6")) {
						tv_order_icon.setImageResource(R.drawable.zf_success);
						tv_order_icon.setVisibility(View.VISIBLE);
						tv_result.setText("支付成功");
						btn_pay.setVisibility(View.VISIBLE);
						btn_cancelPay.setVisibility(View.GONE);
						ll_data11.setVisibility(View.GONE);
						tv_delete.setVisibility(View.VISIBLE);

					} else if (orderDetail.getTrade_status().equals("5")) {
						tv_order_icon.setImageResource(R.drawable.zf_fail);
						tv_order_icon.setVisibility(View.VISIBLE);
						tv_result.setText("未支付");
						btn_pay.setVisibility(View.VISIBLE);
						btn_cancelPay.setVisibility(View.VISIBLE);
						ll_data11.setVisibility(View.GONE);
						tv_delete.setVisibility(View.GONE);
					} else if (orderDetail.getTrade_status().equals("7")) {
						tv_order_icon.setVisibility(View.GONE);
						tv_result.setText("已评价");
						btn_pay.setVisibility(View.VISIBLE);
						btn_cancelPay.setVisibility(View.GONE);
						ll_data11.setVisibility(View.GONE);
						tv_delete.setVisibility(View.VISIBLE);
					} else if (orderDetail.getTrade_status().equals("8")) {
						tv_order_icon.setVisibility(View.GONE);
						tv_result.setText("已取消");
						btn_pay.setVisibility(View.GONE);
						btn_cancelPay.setVisibility(View.GONE);   
						ll_data11.setVisibility(View.VISIBLE);
						tv_delete.setVisibility(View.VISIBLE);
					}
					// Runs after the status branch and overrides its ll_data11 setting. A
					// non-empty cancel reason shows the row, and an empty one hides it even for
					// status "8".
					if(!orderDetail.getCancel_reason().equals("")){
						ll_data11.setVisibility(View.VISIBLE);
						tv_cancel_reason.setText(orderDetail.getCancel_reason());
					}else{
						ll_data11.setVisibility(View.GONE);
					}
					// The shop name is set and made clickable only when a shop exists with a
					// non-empty name. The click opens the shop detail screen with that shop_id.
					if (orderDetail.getShop() != null
							&& !orderDetail.getShop().getShop_name().equals("")) {
						tv_buss_name.setText(orderDetail.getShop()
								.getShop_name());
						tv_buss_name.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										MBussinessDetail_Activity.class);
								intent.putExtra("shop_id", orderDetail
										.getShop().getShop_id());
								startActivity(intent);
							}
						});
					}
					// Three amounts are shown with a "¥" prefix: buy amount, coupon amount (as a
					// deduction with "-¥") and pay amount. The trade number is shown as is.
					tv_yd_time.setText("¥" + orderDetail.getBuy_amount());
					tv_yd_number.setText("-¥" + orderDetail.getCoupon_amount());
					tv_yd_type.setText("¥" + orderDetail.getPay_amount());
					tv_yd_bianhao.setText(orderDetail.getTrade_no());
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					GregorianCalendar gc = new GregorianCalendar();
					// created_time holds seconds and is multiplied by 1000 to get milliseconds.
					// For example, "1500000000" becomes 1500000000000 ms before it is formatted as
					// yyyy-MM-dd HH:mm:ss.
					gc.setTimeInMillis(Long.valueOf(orderDetail
							.getCreated_time()) * 1000);
					tv_create_time.setText(dateformat.format(gc.getTime()));
					
					// The pay-time row appears only when pay_time is neither empty nor the text
					// "null". Otherwise the row is hidden.
					if (!orderDetail.getPay_time().equals("null") && !orderDetail
							.getPay_time().equals("")) {				
						GregorianCalendar gc1 = new GregorianCalendar();
						gc1.setTimeInMillis(Long.valueOf(orderDetail
								.getPay_time()) * 1000);
						tv_zf_time.setText(dateformat.format(gc1.getTime()));
						ll_pay_time.setVisibility(View.VISIBLE);
					}else{
						ll_pay_time.setVisibility(View.GONE);
					} 

					// Only an unpaid order gets the cancel action. It opens the cancel screen with
					// request code 2048, which reloads this page when it returns.
					if (orderDetail.getTrade_status().equals("5")) {
						btn_cancelPay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The next screen opens only when isClickAllowed() returns
								// true.
								if (isClickAllowed()) {
									Intent intent = new Intent(mContext,
											MCancel_Pay_Activity.class);
									intent.putExtra("trade_id",
											orderDetail.getTrade_id());
									startActivityForResult(intent, 2048);
								}
							}
						});

						// A positive countdown starts a timer that receives btn_pay, two
						// color/drawable pairs and the remaining count. At zero or below, the
						// button is disabled and shows the txt_getPayCode_validate text on the
						// inactive background.
						if (orderDetail.getCountdown() > 0) {
							btn_pay.setFocusable(true);
							// A reload while unpaid replaces the earlier load's timer, which would go
							// on driving btn_pay.
							if (timeCount != null) {
								timeCount.cancel();
							}
							// 启动count定时器
							timeCount = new MyCustomCountTimer(mContext,
									btn_pay, R.color.wite_color,
									R.drawable.tixian_normal_bukedianji,
									R.color.wite_color,
									R.drawable.button_style, orderDetail
									.getCountdown());
							timeCount.start();
						} else {
							btn_pay.setFocusable(false);
							btn_pay.setEnabled(false);
							btn_pay.setText(mContext.getResources().getString(
									R.string.txt_getPayCode_validate));
							btn_pay.setTextColor(mContext.getResources()
									.getColor(R.color.wite_color));
							btn_pay.setBackgroundResource(
									R.drawable.tixian_normal_bukedianji);
						}

						// Opens the payment screen for this trade. While btn_pay is disabled in
						// the zero-countdown case, Android delivers no clicks to it.
						btn_pay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										MPayOrder_Activty.class);
								intent.putExtra("trade_id",
										orderDetail.getTrade_id());
								startActivity(intent);
							}
						});
					}

					// A reviewed order turns btn_pay into a link to the existing review,
					// identified by rate_id.
					if (orderDetail.getTrade_status().equals("7")) {
						btn_pay.setPadding(65, 0, 65, 0);
						btn_pay.setText("查看评价");
						btn_pay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isClickAllowed()) {
									Intent intent = new Intent(mContext,
											MLook_Comment_Activity.class);
									intent.putExtra("rate_id",
											orderDetail.getRate_id());
									startActivity(intent);
								}
							}
						});
					}

					// A paid order stops any countdown first, so a timer from an earlier unpaid
					// load no longer changes btn_pay.
					if (orderDetail.getTrade_status().equals("6")) {
						
						if (timeCount != null) {
							timeCount.cancel();
						}
						
						btn_pay.setPadding(65, 0, 65, 0);
						// A rate_id of "0" means no review yet, so the button opens the comment
						// screen for result DATATAG. Any other rate_id opens that review.
						if (orderDetail.getRate_id().equals("0")) {
							btn_pay.setText("评价");
							btn_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isClickAllowed()) {
										Intent intent = new Intent(mContext,
												MComment_ACtivity.class);
										intent.putExtra("trade_id", trade_id);
										intent.putExtra("shop_id", orderDetail.getShop().getShop_id());
										intent.putExtra("fromPage", "detailPage");
										startActivityForResult(intent, DATATAG);
									}
								}
							});
						} else {
							btn_pay.setText("查看评价");
							btn_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isClickAllowed()) {
										Intent intent = new Intent(mContext,
												MLook_Comment_Activity.class);
										intent.putExtra("rate_id", orderDetail.getRate_id());
										startActivity(intent);
									}
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the cancel screen (2048) and the comment screen (DATATAG) trigger a reload whatever
		// resultCode they return, so the shown status catches up with changes made there.
		if (requestCode == 2048) {
			myDialog.dialogShow();
			initData();
		} else if (requestCode == DATATAG) {
			myDialog.dialogShow();
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// These Umeng calls start page and duration tracking. onPause ends them with the same page
		// name and context.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

}
