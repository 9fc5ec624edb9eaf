/*
 * Shows a pay-the-bill screen for one shop and turns the amount the user enters into an order. The
 * shop is fetched by GET with the incoming shop_id and then displayed. The user types a spending
 * total, and may pick a coupon from a second screen; its amount is subtracted to give the payable
 * amount. The pay button POSTs the order and hands the returned trade_id to the payment screen.
 * The fields buy_amount, pay_amount and the coupon fields are shared state: any edit to the total
 * clears the coupon, and both the back key and the header close button ask before leaving.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.Arith;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

public class MSubmit_Order_Activty extends Base_SwipeBackActivity implements View.OnClickListener {
	private TextView tv_jine2, tv_hx_title2, tv_shifujine, tv_youhuiquan, tv_youhuiquan_name;
	private EditText et_xiaofeizonge;
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	HeaderLayout common_actionbar;
	private RoundImageView iv_shopimage;
	private Bussiness bussiness;
	private LinearLayout ll_selectactivity, ll_youhuiquan;
	/**
	 * buy_amount starts as "" because the coupon button tests it with equals("") before any text
	 * has been typed; the coupon fields are filled only by onActivityResult and cleared on each
	 * edit of the total.
	 */
	private String shop_id, X_API_KEY, buy_amount = "", pay_amount, cou_id, coupon_name, coupon_amount, coupon_id;
	private Button btn_pay;
	DecimalFormat fnum;

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载布局文件
	 * @return void
	 */
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_submitorder);
	}

	/**
	 * 控件初始化
	 * @return void
	 */
	@Override
	public void initView() {
		try {
			//引入参数
			shop_id = this.getIntent().getStringExtra("shop_id");// 商家ID
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置样式
		fnum = new DecimalFormat();
		fnum.setMaximumFractionDigits(2);
		fnum.setGroupingSize(0);
		fnum.setRoundingMode(RoundingMode.FLOOR);

		iv_shopimage = (RoundImageView) findViewById(R.id.iv_shopimage);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		tv_youhuiquan_name = (TextView) findViewById(R.id.tv_youhuiquan_name);
		ll_selectactivity = (LinearLayout) findViewById(R.id.ll_selectactivity);// 选择优惠券按钮
		ll_youhuiquan = (LinearLayout) findViewById(R.id.ll_youhuiquan);
		ll_youhuiquan.setVisibility(View.GONE);
		ll_selectactivity.setVisibility(View.VISIBLE);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		//头部栏初始化配置
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("买单", R.drawable.left_close_icon, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				if (isClickAllowed()) {
					showLeaveUnpaidDialog();
				}
			}
		});
		tv_jine2 = (TextView) findViewById(R.id.tv_jine2);
		tv_hx_title2 = (TextView) findViewById(R.id.tv_hx_title2);
		tv_shifujine = (TextView) findViewById(R.id.tv_shifujine);// 实际支付金额
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		et_xiaofeizonge = (EditText) findViewById(R.id.et_xiaofeizonge);
		// The amount field cannot take focus on touch while the screen opens; the touch listener
		// in initLinstener turns this on at the first touch.
		et_xiaofeizonge.setFocusableInTouchMode(false);
		// The loading dialog stays up until the shop request's callbacks dismiss it.
		myDialog.dialogShow();
		//网络请求商家数据
		getBussinessFromServer();
	}

	/**
	 * Confirm dialog shared by the back key and the header close button: the positive button only
	 * closes the dialog and keeps the order screen, while the negative button finishes the
	 * activity with the custom transition.
	 */
	private void showLeaveUnpaidDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("当前订单尚未支付，是否退出？");
		builder.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MSubmit_Order_Activty.this.mContext.finish();
				mContext.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never runs and the dialog
		// decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showLeaveUnpaidDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化监听事件
	 * @return void
	 */
	@Override
	public void initLinstener() {
		et_xiaofeizonge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_xiaofeizonge.setFocusableInTouchMode(true);
				return false;
			}
		});
		et_xiaofeizonge.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// Any edit of the total drops the chosen coupon and hides its row, because the
				// coupon was picked for the previous total and its amount no longer applies.
				cou_id = "";
				coupon_id = "";
				ll_youhuiquan.setVisibility(View.GONE);
				tv_youhuiquan_name.setText("请选择优惠券");
				coupon_amount = "";
				// Limits input to two decimals by deleting the third digit after the dot, e.g.
				// "12.345": posDot is 2, 6-2-1 = 3 > 2, so index 5 is removed, giving "12.34". The
				// delete fires this watcher again with the shortened text. A dot at index 0 is not
				// checked here.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
				try {
					// A lone "." is cleared; setText re-enters this watcher with empty text, which
					// then sets buy_amount to "".
					if (et_xiaofeizonge.getText().toString().trim().equals(".")) {
						et_xiaofeizonge.setText("");
					} else {
						// Keeps the cursor at the end after any deletion above.
						et_xiaofeizonge.setSelection(s.toString().trim().length());
						if (et_xiaofeizonge.getText().toString().trim().equals("")) {
							buy_amount = "";
						} else {
							buy_amount = et_xiaofeizonge.getText().toString().trim();
						}
						// With no coupon selected, the payable amount equals the typed total.
						pay_amount = buy_amount;
						tv_shifujine.setText(pay_amount + "");
						String payM = "确认支付￥" + pay_amount;
						SpannableStringBuilder style = new SpannableStringBuilder(payM);
						// The span starts at index 4, just past the four characters "确认支付", so "￥"
						// and the amount are drawn in text_gold.
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 4, payM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						btn_pay.setText(style, TextView.BufferType.SPANNABLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ll_selectactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickAllowed()) {
					// The coupon list needs a total to work from. It receives the shop, the amount
					// and the current cou_id, and is started with request code 100.
					if (buy_amount.equals("")) {
						CustomToast.ImageToast(MSubmit_Order_Activty.this, "请先输入消费总额", Toast.LENGTH_SHORT);
					} else {
						Intent intent1 = new Intent(MSubmit_Order_Activty.this, MSelectCard_CouponListActivity.class);
						intent1.putExtra("shop_id", shop_id);
						intent1.putExtra("amount", buy_amount);
						intent1.putExtra("select_id", cou_id);
						startActivityForResult(intent1, 100);
						mContext.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
					}
				}
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tests the field text rather than buy_amount. The loading dialog shown here is
				// dismissed by every branch of submitorder.
				if (et_xiaofeizonge.getText().toString().trim().equals("")) {
					CustomToast.ImageToast(MSubmit_Order_Activty.this, "请先输入消费总额", Toast.LENGTH_SHORT);
				} else {
					myDialog.dialogShow();
					submitorder();
				}
			}
		});
	}


	/**
	 * 设置初始化数据
	 * @return void
	 */
	private void setInitData() {
		mImageLoader.displayImage(bussiness.getLogo(), iv_shopimage, options);// 商家头像
		tv_hx_title2.setText(bussiness.getShop_name());// 商家的名称
		tv_jine2.setText(bussiness.getArea_addr());// 商家的地址
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so the coupon screen must finish with result code 100
		// and put all four extras in the Intent.
		if (resultCode == 100) {
			ll_youhuiquan.setVisibility(View.VISIBLE);
			coupon_amount = data.getStringExtra("coupon_amount");
			cou_id = data.getStringExtra("cou_id");
			coupon_id = data.getStringExtra("coupon_id");
			coupon_name = data.getStringExtra("coupon_name");
			tv_youhuiquan_name.setText(coupon_name);
			tv_youhuiquan.setText(coupon_amount + "");
			// The pattern prints no grouping and no trailing zeros: total "50" minus coupon "10"
			// gives 40.0, shown as "40", while 50.5 minus 10 shows as "40.5".
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			pay_amount = decimalFormat.format(Arith.sub(Double.parseDouble(buy_amount), Double.parseDouble(coupon_amount)));
			tv_shifujine.setText(pay_amount + "");
			String payM = "确认支付￥" + pay_amount;
			SpannableStringBuilder style = new SpannableStringBuilder(payM);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 4, payM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn_pay.setText(style, TextView.BufferType.SPANNABLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交订单
	 * @return void
	 */
	private void submitorder() {
		// Sends every amount and coupon field as a string body parameter, with the stored key in
		// the X-API-KEY header.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", shop_id);
			params.addBodyParameter("buy_amount", String.valueOf(buy_amount));
			params.addBodyParameter("pay_amount", String.valueOf(pay_amount));
			params.addBodyParameter("coupon_amount", String.valueOf(coupon_amount));
			params.addBodyParameter("cou_id", String.valueOf(cou_id));
			params.addBodyParameter("coupon_id", String.valueOf(coupon_id));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.ORDER_CREATE + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("创建订单", responseInfo.result);
					myDialog.dialogDismiss();
					if (responseInfo.result.length() > 0) {
						// Only a body whose first character is "{" is parsed as a JSON object; any
						// other non-empty body gets the generic error toast.
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj;
							jsonObj = JSONObject.parseObject(responseInfo.result);
							String msg = jsonObj.getString("msg");
							// On code "0" two events are posted so order lists and the booking tab
							// can refresh. The payment screen then opens with the returned
							// trade_id, and this screen finishes so back does not return to it.
							if (jsonObj.getString("code").equals("0")) {
								//广播 更新列表
								EventBus.getDefault().post(new OrderListEvent(1));
								EventBus.getDefault().post(new TabYuDingEvent(true));
								String data = jsonObj.getString("data");
								JSONObject jsObject01 = JSONObject.parseObject(data);
								Intent intent = new Intent(MSubmit_Order_Activty.this, MPayOrder_Activty.class);
								intent.putExtra("trade_id", jsObject01.getString("trade_id"));
								startActivity(intent);
								finish();
							} else {
								// Any other code shows the server's msg and leaves the screen
								// open, so the user can retry.
								CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
							}
						} else {
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network, the dialog that btn_pay opened is closed here because no callback
			// will run.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 请求商家数据，内部调用setInitData
	 * @return void
	 */
	public void getBussinessFromServer() {
		// Every failure path in this method finishes the activity, since the screen cannot be used
		// without the shop details.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The shop id is appended to the query string; the request params carry only the API
			// key header.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_MER_DETAIL + HttpConstant.getPhoneInfo(mContext) + "&shop_id=" + shop_id, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("商家详情", responseInfo.result);
								String data = "";
								try {
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getString("code").equals("0")) {
											data = jsonObj.getString("data");

											if (!data.equals("")) {
												bussiness = Bussiness.parseDetail(data);
												// Parsing happens at once, but filling the views and
												// closing the dialog run on the main-thread handler
												// 500 ms later.
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														setInitData();
														myDialog.dialogDismiss();
													}
												}, 500);
											} else {
												// An empty data string counts as a bad response: the
												// dialog closes, the screen finishes and a retry
												// hint is toasted.
												myDialog.dialogDismiss();
												finish();
												CustomToast.ImageToast(MSubmit_Order_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(MSubmit_Order_Activty.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											myDialog.dialogDismiss();
											finish();
										}
									} else {
										CustomToast.ImageToast(MSubmit_Order_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
										myDialog.dialogDismiss();
										finish();
									}
								} catch (NetRequestException e) {
									CustomToast.ImageToast(MSubmit_Order_Activty.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									myDialog.dialogDismiss();
									finish();
									e.getError().print(MSubmit_Order_Activty.this);// 错误处理
								}
							} else {
								myDialog.dialogDismiss();
								finish();
								CustomToast.ImageToast(MSubmit_Order_Activty.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures log the exception code and message, then close
							// the screen with the shared exception hint string.
							Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							finish();
							CustomToast.ImageToast(MSubmit_Order_Activty.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			finish();
			CustomToast.ImageToast(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
		}
	}
}
