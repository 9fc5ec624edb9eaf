/*
 * Shows one reservation order fetched from the server and offers the actions its status allows:
 * cancel, pay the deposit, rebook, comment, report or delete. initView reads trade_id from the
 * Intent, shows the loading dialog and calls initData. initData's network callback stores the
 * parsed OrderDetail in orderDetail and posts message 22 to the handler, which then sets every
 * view and most click listeners from that field. Reloads come from onActivityResult when the
 * cancel, rebook or comment screens return, and from an OrderListEvent with isChange 2. A
 * successful delete finishes the screen and posts events for other screens.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.MyCustomCountTimer;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * 预订订单详情
 * 
 */
public class MXF_Detail_ACtivity extends Base_SwipeBackActivity {
	/**
	 * Page name passed to MobclickAgent in both onResume and onPause, so the page start and end
	 * are recorded under the same name.
	 */
	private final String mPageName = "MXF_Detail_ACtivity";

	private DataLayout common_data;
	private String X_API_KEY;

	private MyDialog myDialog = null;

	private TextView tv_result;
	private TextView tv_buss_name;
	private TextView tv_yd_time;
	private TextView tv_yd_number;
	private TextView tv_yd_type;
	private TextView tv_yd_remark;
	private TextView tv_yd_result;
	private TextView tv_yd_bianhao;
	private TextView tv_create_time;
	private TextView tv_cancel_time;
	private TextView tv_zf_time;
	private TextView tv_delete;
	private ImageView tv_order_icon;
	LinearLayout ll_data110;
	LinearLayout ll_data11;
	LinearLayout ll_cancel_time;
	LinearLayout ll_order_info;
	LinearLayout ll_shop_name;
	LinearLayout ll_remark;
	LinearLayout ll_queding_time;
	private ImageView img_line11;
	private Button btn_comment;
	private Button btn_pay;
	private Button btn_tousu;

	/**
	 * Set only by initData's success callback. It is null until the first load, and the handler
	 * and the delete tap check for that before using it. If parsing throws, the previous value
	 * stays.
	 */
	private OrderDetail orderDetail = null;
	/**
	 * Countdown for the deposit pay button. A new one is created on each render of a pending,
	 * unpaid deposit order, and it is cancelled when the order renders as cancelled (status 4).
	 */
	MyCustomCountTimer timeCount = null;
	private Button btn_againPay;

	TextView tv_cancel_reason;
	TextView tv_res_amount;
	LinearLayout ll_res_amount;

	/**
	 * Created on the main thread, so views can be touched here. Message 22 from the network
	 * callback and the Runnables posted by onEventAsync both run on this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 22 renders orderDetail. The first status chain sets the icon, the title, the
			// cancel-time row and the comment button. Several of those rows are set again further
			// down, and the later setting is the one that shows: ll_data110 by the cancel reason,
			// ll_cancel_time by the cancelled time, and img_line11 by the reservation type.
			case 22:
				if (orderDetail != null) {
					// Trade_Status 1:预订中 2:预订成功 3:预订失败 4:已取消 7:已评价
					if (orderDetail.getTrade_status().equals("2")) {
						// 2预订成功
						tv_order_icon.setImageResource(R.drawable.zf_success);
						tv_order_icon.setVisibility(View.VISIBLE);
						tv_result.setText("预订成功");

						ll_cancel_time.setVisibility(View.GONE);
						btn_comment.setVisibility(View.VISIBLE);
						ll_data110.setVisibility(View.GONE);
					} else if (orderDetail.getTrade_status().equals("1")) {
						// 1预订中
						tv_order_icon.setVisibility(View.GONE);

						tv_result.setText("预订中");

						ll_cancel_time.setVisibility(View.GONE);
						btn_comment.setVisibility(View.GONE);
						ll_data110.setVisibility(View.GONE);
					} else if (orderDetail.getTrade_status().equals("3")) {
						// 3预订失败
						tv_order_icon.setImageResource(R.drawable.zf_fail);
						tv_order_icon.setVisibility(View.VISIBLE);
						tv_result.setText("预订失败");

						ll_cancel_time.setVisibility(View.VISIBLE);
						btn_comment.setVisibility(View.GONE);
						ll_data110.setVisibility(View.GONE);
					} else if (orderDetail.getTrade_status().equals("4")) {
						// 4已取消
						tv_order_icon.setVisibility(View.GONE);
						tv_result.setText("已取消");

						ll_cancel_time.setVisibility(View.VISIBLE);
						btn_comment.setVisibility(View.GONE);
						ll_data110.setVisibility(View.VISIBLE);
						btn_againPay.setVisibility(View.GONE);
						// Stops a countdown started by an earlier render, for example when the
						// order was pending at first load and was cancelled before a reload.
						if (timeCount != null) {
							timeCount.cancel();
						}
					} else if (orderDetail.getTrade_status().equals("7")) {
						// 7已评价
						tv_order_icon.setVisibility(View.GONE);
						tv_result.setText("已评价");

						ll_cancel_time.setVisibility(View.GONE);
						btn_comment.setVisibility(View.VISIBLE);
						ll_data110.setVisibility(View.GONE);
					}

					if (!orderDetail.getCancel_reason().equals("")) {
						ll_data110.setVisibility(View.VISIBLE);
						tv_cancel_reason.setText(orderDetail.getCancel_reason());
					} else {
						ll_data110.setVisibility(View.GONE);
					}

					// The deposit pay button is shown only for trade_type 1 in status 1 with a
					// positive deposit and pay_flag 0. Example: res_amount "30.00", pay_flag "0"
					// and countdown 120 show the button and start the timer with 120. A countdown
					// of 0 shows it disabled with the expired text. The empty check runs before
					// Double.valueOf, so "" is never parsed. Orders outside type 1 and status 1
					// leave btn_againPay untouched.
					if (orderDetail.getTrade_type().equals("1") && orderDetail.getTrade_status().equals("1")) {
						if (!orderDetail.getRes_amount().equals("") && Double.valueOf(orderDetail.getRes_amount()) > 0) {
							if (orderDetail.getPay_flag().equals("0")) {
								btn_againPay.setVisibility(View.VISIBLE);

								// 预约支付 【倒计时】
								if (orderDetail.getCountdown() > 0) {
									btn_againPay.setFocusable(true);
									timeCount = new MyCustomCountTimer(mContext, btn_againPay, R.color.wite_color, R.drawable.tixian_normal_bukedianji, R.color.wite_color,
											R.drawable.button_style, orderDetail.getCountdown());
									timeCount.start();
								} else {
									btn_againPay.setFocusable(false);
									btn_againPay.setEnabled(false);
									btn_againPay.setText(mContext.getResources().getString(R.string.txt_getPayCode_validate));
									btn_againPay.setTextColor(mContext.getResources().getColor(R.color.wite_color));
									btn_againPay.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
								}
							} else {
								// 已经支付的 预约支付 【倒计时】 隐藏
								btn_againPay.setVisibility(View.GONE);
							}
						} else {
							// 没有交金额的 预约支付 【倒计时】 隐藏
							btn_againPay.setVisibility(View.GONE);
						}
					}

					// 店铺为0
					if (orderDetail.getShop() != null) {
						// The shop row shows only when a shop object exists, shop_id is not "0"
						// and the name is non-empty. Otherwise the row and its divider img_line11
						// are hidden.
						if (!orderDetail.getShop_id().equals("0")) {
							if (!orderDetail.getShop().getShop_name().equals("")) {
								ll_shop_name.setVisibility(View.VISIBLE);
								tv_buss_name.setText(orderDetail.getShop().getShop_name());
							} else {
								img_line11.setVisibility(View.GONE);
								ll_shop_name.setVisibility(View.GONE);
							}
						} else {
							img_line11.setVisibility(View.GONE);
							ll_shop_name.setVisibility(View.GONE);
						}
					} else {
						img_line11.setVisibility(View.GONE);
						ll_shop_name.setVisibility(View.GONE);
					}

					// 定金
					if (!orderDetail.getRes_amount().equals("")) {
						// Only the exact string "0.00" hides the deposit row. Any other value is
						// parsed and formatted without trailing zeros, so "50.00" shows ¥50 and
						// "12.50" shows ¥12.5.
						if (orderDetail.getRes_amount().equals("0.00")) {
							ll_res_amount.setVisibility(View.GONE);
						} else {
							DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
							tv_res_amount.setText("¥" + decimalFormat.format(Double.valueOf(orderDetail.getRes_amount())));
							ll_res_amount.setVisibility(View.VISIBLE);
						}
					} else {
						ll_res_amount.setVisibility(View.GONE);
					}

					// 点击跳转商家详情
					ll_shop_name.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent1 = new Intent(mContext, MBussinessDetail_Activity.class);
							intent1.putExtra("shop_id", orderDetail.getShop().getShop_id());
							startActivity(intent1);
						}
					});

					// The reservation block depends on res_env being non-empty. It also re-shows
					// the divider img_line11 even when the shop check above hid it.
					if (!orderDetail.getRes_env().equals("")) {
						img_line11.setVisibility(View.VISIBLE);
						ll_order_info.setVisibility(View.VISIBLE);

						if (!orderDetail.getRes_time().equals("")) {
							SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy");
							GregorianCalendar start1 = new GregorianCalendar();
							// res_time is in seconds, so it is multiplied by 1000 to get
							// milliseconds. Only the year is taken from it; that year is followed
							// by "-" and the server's res_timetxt.
							start1.setTimeInMillis(Long.valueOf(orderDetail.getRes_time()) * 1000);
							tv_yd_time.setText(simpleDateFormat2.format(start1.getTime()) + "-" + orderDetail.getRes_timetxt());
						}
						if (!orderDetail.getRes_num().equals("")) {
							tv_yd_number.setText(orderDetail.getRes_num());
						}
						tv_yd_type.setText(orderDetail.getRes_env());
						if (!orderDetail.getRes_remark().equals("")) {
							ll_remark.setVisibility(View.VISIBLE);
							tv_yd_remark.setText(orderDetail.getRes_remark());
						} else {
							ll_remark.setVisibility(View.GONE);
						}

					} else {
						ll_order_info.setVisibility(View.GONE);
					}
					if (!orderDetail.getRes_result().equals("")) {
						ll_data11.setVisibility(View.VISIBLE);
						tv_yd_result.setText(orderDetail.getRes_result());
					} else {
						ll_data11.setVisibility(View.GONE);
					}
					tv_yd_bianhao.setText(orderDetail.getTrade_no());

					// created_time is expected to hold numeric seconds, since it is parsed with no
					// empty check. The same yyyy-MM-dd HH:mm:ss formatter is reused for the
					// confirmed and cancelled times.
					SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					GregorianCalendar start = new GregorianCalendar();
					start.setTimeInMillis(Long.valueOf(orderDetail.getCreated_time()) * 1000);
					tv_create_time.setText(simpleDateFormat1.format(start.getTime()));

					// The confirmed and cancelled times are skipped when the field is empty or
					// holds the literal text "null".
					if (!orderDetail.getConfirmed_time().equals("null") && !orderDetail.getConfirmed_time().equals("")) {
						ll_queding_time.setVisibility(View.VISIBLE);
						GregorianCalendar start2 = new GregorianCalendar();
						start2.setTimeInMillis(Long.valueOf(orderDetail.getConfirmed_time()) * 1000);
						tv_zf_time.setText(simpleDateFormat1.format(start2.getTime()));
					} else {
						ll_queding_time.setVisibility(View.GONE);
					}

					if (!orderDetail.getCancelled_time().equals("null") && !orderDetail.getCancelled_time().equals("")) {
						ll_cancel_time.setVisibility(View.VISIBLE);
						GregorianCalendar start3 = new GregorianCalendar();
						start3.setTimeInMillis(Long.valueOf(orderDetail.getCancelled_time()) * 1000);
						tv_cancel_time.setText(simpleDateFormat1.format(start3.getTime()));
					} else {
						ll_cancel_time.setVisibility(View.GONE);
					}

					// Opens the payment screen with fromPage "add_order". It is started without a
					// request code, so returning from it does not reload this order.
					btn_againPay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// 跳转去支付
							Intent intent1 = new Intent(mContext, MPayOrder_Activty.class);
							intent1.putExtra("trade_id", orderDetail.getTrade_id());
							intent1.putExtra("fromPage", "add_order");
							startActivity(intent1);
						}
					});

					// Base colours for btn_pay: yellow with black text when the order is confirmed
					// (2), otherwise the default style with white text. The status-1 branch below
					// recolours it again.
					if (orderDetail.getTrade_status().equals("2")) {
						btn_pay.setBackgroundResource(R.drawable.yellowbg3);
						btn_pay.setTextColor(mContext.getResources().getColor(R.color.text_black));
					} else {
						btn_pay.setBackgroundResource(R.drawable.button_style);
						btn_pay.setTextColor(mContext.getResources().getColor(R.color.wite_color));
					}

					if (orderDetail.getTrade_status().equals("2")) {
						// 2 预订成功
						btn_pay.setVisibility(View.VISIBLE);

						btn_pay.setText("取消预订");
						btn_pay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// When the deposit is above zero, the user first confirms in
								// showNoticeDialog that it will not be refunded. Both paths open
								// the cancel screen with request code 2048, so onActivityResult
								// reloads the order. res_amount is parsed here with no empty
								// check.
								if (Double.valueOf(orderDetail.getRes_amount()) > 0) {
									showNoticeDialog("商家已接受预订，取消预订订金不退还");
								} else {
									Intent intent1 = new Intent(mContext, MCancel_Order_Activity.class);
									intent1.putExtra("trade_id", orderDetail.getTrade_id());
									startActivityForResult(intent1, 2048);
								}
							}
						});
					} else if (orderDetail.getTrade_status().equals("1")) {
						// 1预订中

						if (btn_againPay.getVisibility() == View.VISIBLE) {
							btn_pay.setBackgroundResource(R.drawable.yellowbg3);
							btn_pay.setTextColor(mContext.getResources().getColor(R.color.text_black));
						} else {
							btn_pay.setBackgroundResource(R.drawable.button_style);
							btn_pay.setTextColor(mContext.getResources().getColor(R.color.wite_color));
						}

						btn_pay.setVisibility(View.VISIBLE);
						btn_pay.setText("取消预订");
						btn_pay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent1 = new Intent(mContext, MCancel_Order_Activity.class);
								intent1.putExtra("trade_id", orderDetail.getTrade_id());
								startActivityForResult(intent1, 2048);
							}
						});
					} else if (orderDetail.getTrade_status().equals("7")) {
						// 7已评价
						btn_pay.setVisibility(View.INVISIBLE);
						btn_comment.setText("查看评价");
						btn_comment.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// The screen opens only when isClickAllowed() returns true.
								if (isClickAllowed()) {
									Intent intent1 = new Intent(mContext, MLook_Comment_Activity.class);
									intent1.putExtra("rate_id", orderDetail.getRate_id());
									startActivity(intent1);
								}

							}
						});
					} else {

						// shop_id 为 0 没有店铺时隐藏重新预订按钮
						if (orderDetail.getShop_id().equals("0")) {
							btn_pay.setVisibility(View.INVISIBLE);
						} else {
							btn_pay.setVisibility(View.VISIBLE);
						}

						// This branch covers every status other than 1, 2 and 7, including 3 and
						// 4, and offers rebooking at the same shop.
						btn_pay.setText("重新预订");
						btn_pay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// vip已到期且会员类型不为3时弹出预订提示窗
								if (DataUtils.compare(spUtil.getVipEnd()) <= 0 && spUtil.getVipType() != 3) {
									// The shop's booking window, shop id and full flag are copied
									// into fields before YuDing_Dialog_View is shown, because
									// itemsOnClick reads them once the user picks a button.
									starttime = orderDetail.getShop().getSet_supres_start();
									endtime = orderDetail.getShop().getSet_supres_end();
									toshop_id = orderDetail.getShop_id();
									resfull = orderDetail.getShop().getSet_resfull();
									yuding_view = new YuDing_Dialog_View(mContext, spUtil.getVipEnd(), itemsOnClick, 1);
									yuding_view.showAtLocation(ll_order_info, Gravity.CENTER, 0, 0);
								} else {
									// Booking goes ahead only when compareTime returns 1 and the
									// shop is not marked full (resfull 1). Otherwise a toast names
									// the booking window built by secToTime. The booking screen is
									// started with 2048, so returning from it reloads this order.
									if (DataUtils.compareTime(orderDetail.getShop().getSet_supres_start(), orderDetail.getShop().getSet_supres_end()) == 1) {
										if (orderDetail.getShop().getSet_resfull() == 1) {
											CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
										} else {
											Intent intent1 = new Intent(mContext, MAdd_Orde_Activity6.class);
											intent1.putExtra("shop_id", orderDetail.getShop_id());
											startActivityForResult(intent1, 2048);
											mContext.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
										}
									} else {
										CustomToast.ImageToast(mContext, "该商家" + DataUtils.secToTime(orderDetail.getShop().getSet_supres_start(), orderDetail.getShop().getSet_supres_end())
												+ "\t开始预订", Toast.LENGTH_SHORT);
									}

								}
							}
						});
					}

					if (orderDetail.getTrade_status().equals("2")) {
						// Rate_id 为 0 表示未评价，否则跳转至查看评价界面

						if (orderDetail.getRate_id().equals("0")) {
							// 0未评价
							btn_comment.setText("评价");
							btn_comment.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									if (isClickAllowed()) {
										Intent intent1 = new Intent(mContext, MComment_ACtivity.class);
										// Uses the trade_id from the launching Intent, not
										// orderDetail. Its request code DATATAG triggers a reload
										// in onActivityResult.
										intent1.putExtra("trade_id", trade_id);
										intent1.putExtra("shop_id", orderDetail.getShop().getShop_id());
										intent1.putExtra("fromPage", "detailPage");
										startActivityForResult(intent1, DATATAG);
									}
								}
							});
						} else {
							btn_comment.setText("查看评价");
							btn_comment.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									if (isClickAllowed()) {
										Intent intent1 = new Intent(mContext, MLook_Comment_Activity.class);
										intent1.putExtra("rate_id", orderDetail.getRate_id());
										startActivity(intent1);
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
	/**
	 * Request code for the comment screen. onActivityResult treats it like 2048 and reloads the
	 * order.
	 */
	public static final int DATATAG = 0x188;

	/**
	 * Snapshot of the shop's booking window, shop id and full flag. It is written just before the
	 * membership dialog is shown and read by itemsOnClick's continue button.
	 */
	private int starttime = 0;
	private int endtime = 0;
	private String toshop_id = "";
	private int resfull = 0;
	private YuDing_Dialog_View yuding_view;

	/**
	 * Order id from the launching Intent. It is used in the detail URL, the delete body, and the
	 * report and comment screens.
	 */
	private String trade_id;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivty_hx_detail);
	}

	/**
	 * Unregisters from EventBus, pairing with the register in initView, then closes the loading
	 * dialog.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	public void initView() {
		// Registered before anything else, so reload events are received for the whole life of the
		// screen.
		EventBus.getDefault().register(this);

		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondatahh);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);

		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("订单详情", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
			}
		});

		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_tousu = (Button) findViewById(R.id.btn_tousu);
		tv_order_icon = (ImageView) findViewById(R.id.tv_order_icon);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_buss_name = (TextView) findViewById(R.id.tv_buss_name3);
		tv_yd_time = (TextView) findViewById(R.id.tv_yd_time);
		tv_yd_number = (TextView) findViewById(R.id.tv_yd_number);
		tv_yd_type = (TextView) findViewById(R.id.tv_yd_type);
		tv_yd_remark = (TextView) findViewById(R.id.tv_yd_remark);
		tv_yd_result = (TextView) findViewById(R.id.tv_yd_result);
		img_line11 = (ImageView) findViewById(R.id.img_line11);
		tv_yd_bianhao = (TextView) findViewById(R.id.tv_yd_bianhao);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_zf_time = (TextView) findViewById(R.id.tv_zf_time);
		tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);
		ll_cancel_time = (LinearLayout) findViewById(R.id.ll_cancel_time);
		ll_order_info = (LinearLayout) findViewById(R.id.ll_order_info);
		ll_shop_name = (LinearLayout) findViewById(R.id.ll_shop_name);

		ll_data11 = (LinearLayout) findViewById(R.id.ll_data11);
		ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
		ll_queding_time = (LinearLayout) findViewById(R.id.ll_queding_time);
		btn_againPay = (Button) findViewById(R.id.btn_againPay);
		ll_data110 = (LinearLayout) findViewById(R.id.ll_data110);
		tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);

		tv_res_amount = (TextView) findViewById(R.id.tv_res_amount);
		ll_res_amount = (LinearLayout) findViewById(R.id.ll_res_amount);

		// trade_id is read and every view is found before initData, because the request URL and
		// the handler's render both need them.
		trade_id = getIntent().getStringExtra("trade_id");
		myDialog.dialogShow();
		initData();
	}

	/**
	 * EventBus calls onEventAsync methods on a background thread. Only isChange == 2 triggers a
	 * reload, posted to the main handler; other values are only logged.
	 */
	public void onEventAsync(OrderListEvent event) {
		Log.d("harvic", "OnEvent收到了消息：OrderListEvent" + event.getIsChange());
		if (event.getIsChange() == 2) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		}
	}

	/**
	 * Confirm dialog shown before cancelling a confirmed order that has a deposit. Only the
	 * positive button opens the cancel screen, with request code 2048 so a reload follows.
	 */
	private void showNoticeDialog(String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent1 = new Intent(mContext, MCancel_Order_Activity.class);
				intent1.putExtra("trade_id", orderDetail.getTrade_id());
				startActivityForResult(intent1, 2048);

			}
		});
		builder.setNegativeButton("再想想", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initData() {
		// The API key is re-read from preferences on every call rather than kept from an earlier
		// load.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			final HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Cache expiry and cache size are set to zero so each reload goes to the server
			// instead of reusing an older copy of the order.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);

			http.send(HttpRequest.HttpMethod.GET, HttpConstant.ORDER_DETAIL + HttpConstant.getPhoneInfo(mContext) + "&trade_id=" + trade_id, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("responseInfo.result5", responseInfo.result);
					// Success needs a non-empty body that starts with "{", code 0 and a non-null
					// data field. Every other case dismisses the dialog, shows a toast and
					// finishes the screen.
					if (responseInfo.result.length() > 0) {
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							int code = jsonObj.getIntValue("code");

							if (code == 0) {
								String datastr = jsonObj.getString("data");
								if (datastr != null) {
									try {
										// If parseDetail throws, the exception is only printed and
										// message 22 is still sent. The handler then renders
										// whatever orderDetail held before, which is null on the
										// first load.
										orderDetail = OrderDetail.parseDetail(datastr);
									} catch (NetRequestException e) {
										e.printStackTrace();
									}
									Message msg = handler.obtainMessage();
									msg.what = 22;
									msg.sendToTarget();
									myDialog.dialogDismiss();
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									mContext.finish();
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								mContext.finish();
							}
						} else {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							mContext.finish();
						}
					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
						mContext.finish();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport failures also close the screen after the toast.
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					mContext.finish();
				}
			});

		} else {
			// Offline, unlike the error paths above, the screen stays open with orderDetail still
			// null. The refresh listener has an empty body, so tapping refresh does nothing.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
				}
			});
		}
	}

	/**
	 * Binds the two listeners that are set once rather than on each render. The delete tap reads
	 * orderDetail only at click time.
	 */
	@Override
	public void initLinstener() {
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Orders still in status "1" cannot be deleted. Every other status goes through
				// the confirm dialog. Before the order has loaded (offline) the tap does nothing.
				if (orderDetail == null) {
					return;
				}
				if (orderDetail.getTrade_status().equals("1")) {
					CustomToast.ImageToast(mContext, "预订中的订单不能删除", Toast.LENGTH_SHORT);
				} else {
					showNoticeDialogNew("订单删除后不可恢复");
				}

			}
		});

		btn_tousu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The report screen gets the Intent's trade_id, so it can open even before the
				// order has loaded.
				Intent intent = new Intent(mContext, MJuBao_Order_Activity.class);
				intent.putExtra("trade_id", trade_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Delete confirmation. The positive button shows the loading dialog and runs setdelete; the
	 * negative one only closes the dialog.
	 */
	private void showNoticeDialogNew(String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The loading dialog is shown before setdelete, and every setdelete path dismisses
				// it: success, failure and no network.
				myDialog.dialogShow();
				setdelete();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends the delete request for trade_id. Outcomes are reported with toasts, and the screen
	 * closes only when the server answers code 0. With no network it just dismisses the dialog
	 * without a message.
	 */
	public void setdelete() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			// The order id goes in the body of a DELETE request. Unlike initData, no cache
			// settings are changed here.
			params.addBodyParameter("trade_id", trade_id);
			final HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_DELETE_ORDER + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					myDialog.dialogDismiss();
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result删除", responseInfo.result);
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							int code = jsonObj.getIntValue("code");

							// On code 0 the server's msg is shown, the screen finishes, and
							// TabYuDingEvent(true) and OrderListEvent(1) are posted for other
							// screens. This screen's own onEventAsync reloads only for isChange 2,
							// so the value 1 does not reload it.
							if (code == 0) {
								CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
								mContext.finish();
								EventBus.getDefault().post(new TabYuDingEvent(true));
								EventBus.getDefault().post(new OrderListEvent(1));
							} else {
								// A non-zero code shows the server's msg and keeps the screen
								// open.
								CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							}
						} else {
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});

		} else {
			myDialog.dialogDismiss();
		}
	}

	/**
	 * 响应回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both 2048 (cancel and rebook) and DATATAG (comment) reload the order behind the loading
		// dialog. resultCode is not checked, so the reload also happens when those screens are
		// left without a result.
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
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume under the same mPageName.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 预订提示弹窗的按钮点击监听
	 */
	private android.view.View.OnClickListener itemsOnClick = new OnClickListener() {

		// Handles the membership dialog's buttons. btn_kaitong opens the membership screen.
		// btn_jixu repeats the booking-window and full checks using the fields copied when the
		// dialog was opened.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_kaitong:
				yuding_view.dismiss();
				startActivity(new Intent(MXF_Detail_ACtivity.this, Membership_Activity.class));
				break;
			case R.id.btn_jixu:
				yuding_view.dismiss();
				if (DataUtils.compareTime(starttime, endtime) == 1) {
					if (resfull == 1) {
						CustomToast.ImageToast(MXF_Detail_ACtivity.this, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent(MXF_Detail_ACtivity.this, MAdd_Orde_Activity6.class);
						intent.putExtra("shop_id", toshop_id);
						// Started with startActivity rather than for a result, so unlike the
						// direct rebook path, returning here does not reload the order.
						startActivity(intent);
						overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
					}
				} else {
					CustomToast.ImageToast(MXF_Detail_ACtivity.this, "该商家" + DataUtils.secToTime(starttime, endtime) + "\t开始预订", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}

	};
}
