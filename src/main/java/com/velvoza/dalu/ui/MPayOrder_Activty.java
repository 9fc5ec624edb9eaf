/*
 * Shows one order that is waiting for payment and lets the user pay it from the account balance
 * with a six-digit password, through WeChat, through Alipay, or by handing off to
 * TestMainActivity. initView reads trade_id and fromPage from the intent and starts two requests
 * at once: the order detail request feeds `handler` (message 4374), which fills payMoney and the
 * labels, and the balance request fills `money`. The pay button turns the one checked box into
 * pay_type 1 to 4 and sends control to the matching path. A fromPage of "add_order" switches every
 * payment request to its *_ORDER endpoint and the result to MOrder_PayResult_Activity; any other
 * value uses the plain endpoints and MPayResult_Activity. The balance path needs showNoticeDialog
 * to create mYhandler before the response callback posts messages 279 or 280 to it.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.model.WXPay;
import com.velvoza.dalu.model.ZFB;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.zfb.PayResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every network call adds the stored X-API-KEY header and the HttpConstant.getPhoneInfo suffix to
 * its URL, and shows or dismisses the shared loading dialog around the request.
 */
public class MPayOrder_Activty extends Base_SwipeBackActivity implements View.OnClickListener {

	/**
	 * Page name given to MobclickAgent in onResume and onPause, so page start and page end are
	 * always reported under the same name.
	 */
	private final String mPageName = "MPayOrder_Activty";

	LinearLayout header_layout_leftview;

	/**
	 * Clickable rows for balance, WeChat, Alipay and the fourth option; each row toggles its own
	 * checkbox and clears the other three.
	 */
	RelativeLayout rl_dlye, rl_wxzf, rl_zfbzf, rl_ywtzf;
	TextView tv_hx_title2, tv_jine2, tv_dlyue, title_name;
	RoundImageView iv_hx_roundimg1;
	/**
	 * cb_01 to cb_04 map to pay_type 1 to 4 in checkInfo, and onClick treats those as balance,
	 * WeChat, Alipay and the TestMainActivity hand-off.
	 */
	CheckBox cb_01, cb_02, cb_03, cb_04;
	Button btn_zfl;
	// 传递参数
	String trade_id = "", mer_name = "";
	/**
	 * Recomputed by checkInfo on every press of the pay button; 0 means no method is chosen.
	 */
	int pay_type = 0;
	protected SharePreferenceUtil spUtil;
	/**
	 * Loading dialog shown before each request; the request callbacks dismiss it on success,
	 * failure or when there is no network.
	 */
	private MyDialog myDialog = null;
	/**
	 * Flags for softinput: OPENSOFTINPUT shows the keyboard and any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	InputMethodManager imm;// 输入法管理

	private IWXAPI api;

	/**
	 * Set by initData from the server reply; it stays null if parsing fails, and the 4374 handler
	 * then leaves the screen unfilled.
	 */
	private OrderDetail orderDetail = null;

	/**
	 * Balance from getIncomeToday; until that reply arrives it is 0, so checkMoney rejects a
	 * balance payment of any positive amount.
	 */
	double money = 0;

	/**
	 * Read again from spUtil at the start of every request, so each call uses the key stored at
	 * that moment.
	 */
	private String X_API_KEY;

	/**
	 * Created in the password dialog once six characters are typed; toPayDaLu's callback sends it
	 * 279 to clear the field or 280 to close the dialog.
	 */
	Handler mYhandler = null;

	// 大录支付弹框
	private EditText password_text;
	/**
	 * Views inside the password dialog, looked up again each time showNoticeDialog builds a new
	 * dialog.
	 */
	TextView tv_zfsj, tv_zfje_value;
	/**
	 * setRight is called before each request; with no network initData gives it a refresh listener
	 * whose onClick does nothing.
	 */
	private DataLayout common_data;

	/**
	 * Message code that carries the Alipay result string from the pay thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	// 哪个页面穿来的值
	String fromPage = "";

	/**
	 * Amount to pay, already formatted by the 4374 handler; it stays empty until the order detail
	 * arrives, and checkMoney refuses an empty value.
	 */
	String payMoney = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_payorder);
		// WeChat API handle used later to check that WeChat is installed and supports payment, and
		// to send the PayReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		cb_01 = (CheckBox) findViewById(R.id.cb_gxuan1);
		cb_02 = (CheckBox) findViewById(R.id.cb_gxuan2);
		cb_03 = (CheckBox) findViewById(R.id.cb_gxuan3);
		cb_04 = (CheckBox) findViewById(R.id.cb_gxuan4);

		btn_zfl = (Button) findViewById(R.id.btn_zfl);
		btn_zfl.setOnClickListener(this);

		rl_dlye = (RelativeLayout) findViewById(R.id.rl_dlye);
		rl_wxzf = (RelativeLayout) findViewById(R.id.rl_wxzf);
		rl_zfbzf = (RelativeLayout) findViewById(R.id.rl_zfbzf);
		rl_ywtzf = (RelativeLayout) findViewById(R.id.rl_ywtzf);
		title_name = (TextView) findViewById(R.id.title_name);
		iv_hx_roundimg1 = (RoundImageView) findViewById(R.id.iv_hx_roundimg1);
		tv_jine2 = (TextView) findViewById(R.id.tv_jine2);
		tv_hx_title2 = (TextView) findViewById(R.id.tv_hx_title2);
		tv_dlyue = (TextView) findViewById(R.id.tv_dlyue);

		header_layout_leftview = (LinearLayout) findViewById(R.id.header_layout_leftview);
		header_layout_leftview.setOnClickListener(this);
		// A missing trade_id extra leaves trade_id null; fromPage is forced to "" so the later
		// fromPage.equals calls never see null.
		try {
			Intent intent = getIntent();
			trade_id = intent.getStringExtra("trade_id");
			fromPage = intent.getStringExtra("fromPage");
			if (fromPage == null) {
				fromPage = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			fromPage = "";
		}
		// One loading dialog covers both requests started next; the first of the two callbacks to
		// finish dismisses it.
		myDialog.dialogShow();
		initData();
		getIncomeToday();
	}

	@Override
	public void initLinstener() {

		// Clicking a checked row unchecks it, so the user can end up with no method chosen;
		// clicking an unchecked row checks it and clears the rest.
		rl_dlye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cb_01.isChecked()) {
					cb_01.setChecked(false);
				} else {
					cb_01.setChecked(true);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
				}
			}
		});
		rl_wxzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cb_02.isChecked()) {
					cb_02.setChecked(false);
				} else {
					cb_01.setChecked(false);
					cb_02.setChecked(true);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
				}
			}
		});

		rl_zfbzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cb_03.isChecked()) {
					cb_03.setChecked(false);
				} else {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(true);
					cb_04.setChecked(false);
				}
			}
		});
		rl_ywtzf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cb_04.isChecked()) {
					cb_04.setChecked(false);
				} else {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(true);
				}
			}
		});

		// Checking any box unchecks the other three. setChecked only fires a listener when the
		// state really changes, so the calls that set a box to the state it already has do not
		// loop back into these listeners.
		cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					cb_01.setChecked(true);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
				} else {
					cb_01.setChecked(false);
				}
			}
		});

		cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(true);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
				} else {
					cb_02.setChecked(false);
				}
			}
		});

		cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(true);
					cb_04.setChecked(false);
				} else {
					cb_03.setChecked(false);
				}
			}
		});
		cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(true);
				} else {
					cb_04.setChecked(false);
				}
			}
		});
	}

	/**
	 * Reads the boxes in order and the last checked one wins; with the exclusive listeners only
	 * one can be checked. Example: only cb_03 checked gives pay_type 3 and true; none checked
	 * shows a toast and returns false.
	 */
	private boolean checkInfo() {
		boolean valid = false;
		pay_type = 0;
		if (cb_01.isChecked()) {
			pay_type = 1;
		}
		if (cb_02.isChecked()) {
			pay_type = 2;
		}
		if (cb_03.isChecked()) {
			pay_type = 3;
		}
		if (cb_04.isChecked()) {
			pay_type = 4;
		}
		if (pay_type == 0) {
			CustomToast.ImageToast(mContext, "请选择您要支付的方式", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * "继续支付" only closes the prompt and keeps the screen; "退出" finishes the activity with the
	 * slide-out animation.
	 */
	private void showLeaveUnpaidDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("当前订单尚未支付，是否退出？");
		builder.setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.finish();
				mContext.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through the
		// confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showLeaveUnpaidDialog();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.header_layout_leftview:
			// Both branches run only when the base class's isClickAllowed check passes.
			if (isClickAllowed()) {
				showLeaveUnpaidDialog();
			}
			break;
		case R.id.btn_zfl:
			if (isClickAllowed()) {
				if (checkInfo()) {
					if (pay_type == 1) {
						// A stored value of 0 sends the user to set a payment password instead of
						// opening the password dialog.
						if (spUtil.getSet_Cash_Pwd() == 0) {
							showNoticeDialogNew("您尚未设置支付密码，为了您的帐户安全，请进行设置");
						} else {
							// The password dialog opens only when the balance covers payMoney.
							if (checkMoney()) {
								showNoticeDialog();
							}
						}
					} else if (pay_type == 2) {
						// Both WeChat checks run before any request, so no loading dialog or
						// disabled button is left behind when they fail.
						if (!api.isWXAppInstalled()) {
							CustomToast.ImageToast(mContext, "没有安装微信", Toast.LENGTH_SHORT);
							return;
						}
						if (!api.isWXAppSupportAPI()) {
							CustomToast.ImageToast(mContext, "当前版本不支持支付功能", Toast.LENGTH_SHORT);
							return;
						}
						// The button stays disabled while the WeChat order request is pending. It
						// is enabled again once the request has answered or failed.
						btn_zfl.setEnabled(false);
						myDialog.dialogShow();
						wxpayMethod(); // 微信支付
					}else if (pay_type == 3) {
						//支付宝
						myDialog.dialogShow();
						// Unlike the WeChat path, the pay button stays enabled here.
						alipayMethod(); // 支付宝支付方法
					} else {
						// Registers this activity in the shared tempActivity3 list and opens
						// TestMainActivity with fromPage and trade_id; this screen stays open
						// behind it.
						SharePreferenceUtil.tempActivity3.add(this);
						Intent intent = new Intent(mContext, TestMainActivity.class);
						intent.putExtra("fromActivity", fromPage);
						intent.putExtra("trade_id", trade_id);
						startActivity(intent);
					}
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * The "设置" button opens MReset_GetMoneyPassWord, and "取消" only closes the dialog.
	 */
	private void showNoticeDialogNew(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startAnimActivity(MReset_GetMoneyPassWord.class);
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
	 * Compares the balance with the amount. Example: money 50 and payMoney "45.5" pass; payMoney
	 * "60" or "" shows the not-enough-balance toast and returns false.
	 */
	private boolean checkMoney() {
		boolean valid = false;
		String needPay = payMoney;
		if (needPay.length() == 0 || money < Double.valueOf(needPay)) {
			CustomToast.ImageToast(mContext, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
	}

	// 微信支付
	private void wxpayMethod() {
		// Posts trade_id to the WeChat payment endpoint and expects JSON with code 0 and a data
		// object holding the fields for a WeChat PayReq.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			// 有网络
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);

			params.addBodyParameter("trade_id", trade_id);

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String url = HttpConstant.PAYMENT_WXPAY;
			if (fromPage.equals("add_order")) {
				// 点单成功之后到微信支付
				url = HttpConstant.PAYMENT_WXPAY_ORDER;
			} else {
				// 订单创建页面到顶峰之后的微信支付
				url = HttpConstant.PAYMENT_WXPAY;
			}
			// The device info suffix from getPhoneInfo is appended to the chosen endpoint.
			http.send(HttpRequest.HttpMethod.POST, url + HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							btn_zfl.setEnabled(true);
							// A body that does not start with "{" is reported as a data error and
							// is not parsed.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										String data = jsonObj.getString("data");
										if (data != null) {
											try {
												// Copies the server-signed fields into the PayReq;
												// packageValue is the fixed "Sign=WXPay", and
												// sendReq hands the request to the WeChat app.
												WXPay wxPay = WXPay.parseDetail(data);
												PayReq request = new PayReq();
												request.appId = wxPay.getAppid();
												request.partnerId = wxPay.getPartnerid();
												request.prepayId = wxPay.getPrepayid();
												request.packageValue = "Sign=WXPay";
												request.nonceStr = wxPay.getNoncestr();
												request.timeStamp = wxPay.getTimestamp();
												request.sign = wxPay.getSign();
												api.sendReq(request);
												btn_zfl.setEnabled(true);
												// Three seconds after handing off, it posts refresh
												// events 2 and 1 for order lists and closes this
												// screen, without waiting for any WeChat result.
												new Handler().postDelayed(new Runnable() {

													public void run() {
														EventBus.getDefault().post(new OrderListEvent(2));
														EventBus.getDefault().post(new OrderListEvent(1));
														mContext.finish();
													}
												}, 3000);
											} catch (NetRequestException e) {
												e.printStackTrace();
												CustomToast.ImageToast(mContext, "异常：" + e.getMessage(),
														Toast.LENGTH_SHORT);
											}
										} else {
											// A reply with code 0 but no data closes the screen
											// after the toast.
											CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											finish();
										}
									} else {
										// A non-zero code shows the server's msg text and keeps
										// the screen open for another try.
										CustomToast.ImageToast(MPayOrder_Activty.this, jsonObj.getString("msg"),
												Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MPayOrder_Activty.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								// Empty response body: the loading dialog is dismissed again and a
								// no-result toast is shown.
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							// Re-enables the button disabled in onClick so the user can retry
							// after a network failure.
							btn_zfl.setEnabled(true);
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// 网络异常
			myDialog.dialogDismiss();
			// Undoes what onClick did before calling: hides the loading dialog and re-enables the
			// button.
			btn_zfl.setEnabled(true);
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}

	}

	// 支付宝支付
	private void alipayMethod() {
		// Same request shape as wxpayMethod, sent to the Alipay endpoint for the current fromPage;
		// the data object is parsed into a ZFB holding the order string for the Alipay SDK.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			// 有网络
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);

			params.addBodyParameter("trade_id", trade_id);

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String url = HttpConstant.PAYMENT_ALIPAY;
			if (fromPage.equals("add_order")) {
				// 点单成功之后到支付宝支付
				url = HttpConstant.PAYMENT_ALIPAY_ORDER;
			} else {
				url = HttpConstant.PAYMENT_ALIPAY;
			}
			http.send(HttpRequest.HttpMethod.POST, url + HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										String data = jsonObj.getString("data");
										if (data != null) {
											try {
												final ZFB zfb = ZFB.parseDetail(data);
												Runnable payRunnable = new Runnable() {
													@Override
													public void run() {
														// 构造PayTask 对象
														PayTask alipay = new PayTask(MPayOrder_Activty.this);
														// PayTask.pay blocks until the Alipay flow returns,
														// so it runs on a worker thread; the result string
														// goes back to the main thread through mHandler as
														// SDK_PAY_FLAG.
														String result = alipay.pay(zfb.getSignatures(), true);
														Message msg = new Message();
														msg.what = SDK_PAY_FLAG;
														msg.obj = result;
														mHandler.sendMessage(msg);
													}
												};
												// 必须异步调用
												Thread payThread = new Thread(payRunnable);
												payThread.start();
											} catch (NetRequestException e) {
												e.printStackTrace();
												CustomToast.ImageToast(mContext, "异常：" + e.getMessage(),
														Toast.LENGTH_SHORT);

											}
										} else {
											CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											// A reply with code 0 but no data closes the screen
											// after the toast.
											finish();
										}
									} else {
										// A non-zero code shows the server's msg text and keeps
										// the screen open.
										CustomToast.ImageToast(MPayOrder_Activty.this, jsonObj.getString("msg"),
												Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MPayOrder_Activty.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only the loading dialog is dismissed here; there is no button state
							// to restore on this path.
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// 网络异常
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}

	}

	// 显示或隐藏输入键盘
	private void softinput(EditText editText, int type) {
		// Takes OPENSOFTINPUT to show the keyboard for the field; any other type hides it using
		// the field's window token.
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘

		}
	}

	// 输入支付密码
	private void showNoticeDialog() {
		// Builds a new password dialog each time, showing the merchant name and payMoney taken
		// from the order detail.
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
		builder.setTitle("支付密码");
		View v = LayoutInflater.from(mContext).inflate(R.layout.pay_confrim2, null);

		tv_zfsj = (TextView) v.findViewById(R.id.tv_zfsj);
		tv_zfje_value = (TextView) v.findViewById(R.id.tv_zfje_value);
		password_text = (EditText) v.findViewById(R.id.password_text3);
		builder.setContentView(v);

		final Dialog dialog = builder.create(); // 创建对话框
		tv_zfsj.setText("向 " + mer_name + " 支付");
		tv_zfje_value.setText("\u00A5" + payMoney);
		// After 500 ms the timer task cancels its own Timer, so it runs once, and posts the focus
		// and keyboard work to the EditText, because views may only be touched on the main thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				password_text.post(new Runnable() {
					public void run() {
						password_text.setFocusable(true);
						password_text.setFocusableInTouchMode(true);
						password_text.requestFocus();
						softinput(password_text, OPENSOFTINPUT);
					}
				});
			}
		}, 500);
		password_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = password_text.getText().toString();
				// Submits exactly when the text reaches six characters; shorter input does
				// nothing, and the setText("") from message 279 leaves length 0, so it does not
				// submit again.
				if (str.length() == 6) {
					myDialog.dialogShow();
					toPayDaLu(str);
					// mYhandler is assigned right after toPayDaLu starts its request; the response
					// callback that uses it runs later.
					mYhandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// 密码错误，清空重输
							case 279:
								// Wrong password: the field is cleared and the keyboard reopened
								// so the user can type six new characters in the same dialog.
								password_text.setText("");
								softinput(password_text, OPENSOFTINPUT);
								break;
							// 关闭密码框
							case 280:
								// Closes the dialog and hides the keyboard, used both after
								// success and after code 204.
								dialog.dismiss();
								softinput(password_text, CLOSESOFTINPUT);
								break;
							default:
								break;
							}
						}

					};
				}
			}
		});
		dialog.show(); // 显示对话框
	}

	private void toPayDaLu(String pay_pwd) {
		// Posts trade_id and the six-character pay_pwd to the balance endpoint chosen by fromPage;
		// the reply code picks among success, 203, 204 and any other value.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("trade_id", trade_id);
			params.addBodyParameter("pay_pwd", pay_pwd);

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			String url = "";
			if (fromPage.equals("add_order")) {
				url = HttpConstant.PAYMENT_BALANCE_ORDER;
			} else {
				url = HttpConstant.PAYMENT_BALANCE;
			}
			http.send(HttpRequest.HttpMethod.POST, url + HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								final Message msg;
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String rs_msg = jsonObj.getString("msg");
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										// On success, order list refresh events 1 and 2 are posted
										// before the password dialog is closed through message
										// 280.
										EventBus.getDefault().post(new OrderListEvent(1));
										EventBus.getDefault().post(new OrderListEvent(2));
										msg = mYhandler.obtainMessage();
										msg.what = 280;
										msg.sendToTarget();
										//下单成功之后之后到支付页面，用来判断点单成功之后的返回值；
										String resultStatus="9000";
										Intent intent;
										if (fromPage.equals("add_order")) {

											intent = new Intent(mContext, MOrder_PayResult_Activity.class);
										} else {

											intent = new Intent(mContext, MPayResult_Activity.class);
										}
										intent.putExtra("resultStatus", resultStatus);
										intent.putExtra("trade_id", trade_id);
										intent.putExtra("from_page", fromPage);
										startActivity(intent);
										mContext.finish();
										overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									} else if (code == 203) {
										msg = mYhandler.obtainMessage();
										msg.what = 279;
										msg.sendToTarget();
										CustomToast.ImageToast(MPayOrder_Activty.this, rs_msg,
												Toast.LENGTH_SHORT);
									} else if (code == 204) {
										msg = mYhandler.obtainMessage();
										msg.what = 280;
										msg.sendToTarget();
										showNoticeDialogNew2(rs_msg, "找回密码", "取消");
									} else {
										CustomToast.ImageToast(MPayOrder_Activty.this, rs_msg,
												Toast.LENGTH_SHORT);
									}

								} else {
									CustomToast.ImageToast(MPayOrder_Activty.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Same as showNoticeDialogNew, but the caller supplies both button labels; the positive button
	 * opens MReset_GetMoneyPassWord.
	 */
	private void showNoticeDialogNew2(String msg, String queding, String quxiao) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton(queding, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startAnimActivity(MReset_GetMoneyPassWord.class);
			}
		});
		builder.setNegativeButton(quxiao, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 初始化数据 **/
	private void initData() {
		// Sends a GET for the order detail with trade_id in the query string, then hands the
		// parsed OrderDetail to the main thread through handler message 4374.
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
			// Cache expiry and cache size are set to 0, so each open of the screen fetches the
			// current order state instead of a cached reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.ORDER_DETAIL + HttpConstant.getPhoneInfo(mContext) + "&trade_id=" + trade_id, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result9", responseInfo.result);
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										String data = jsonObj.getString("data");
										if (data != null) {
											try {
												// If parsing throws, orderDetail keeps its old
												// value; message 4374 is still sent, and the handler
												// skips the UI update when orderDetail is null.
												orderDetail = OrderDetail.parseDetail(data);
											} catch (NetRequestException e) {
												e.printStackTrace();
											}
											Message msg = handler.obtainMessage();
											msg.what = 4374;
											msg.sendToTarget();
											myDialog.dialogDismiss();
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											// A reply with code 0 but no data closes the screen,
											// because there is nothing to pay.
											mContext.finish();
										}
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
						public void onFailure(HttpException error, String arg1) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
							Log.e(arg1, arg1);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// 没有网络
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			// With no network the refresh listener is set with an empty body, so tapping refresh
			// does nothing.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
				}
			});
		}

	}

	/**
	 * Runs on the main thread for the Alipay result: posts refresh events, reads resultStatus from
	 * PayResult and passes it to the result screen, which gets every status, cancelled or failed
	 * ones included, then this screen closes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				EventBus.getDefault().post(new OrderListEvent(1));
				EventBus.getDefault().post(new OrderListEvent(2));
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				Intent intent;
				if (fromPage.equals("add_order")) {

					intent = new Intent(mContext, MOrder_PayResult_Activity.class);
				} else {

					intent = new Intent(mContext, MPayResult_Activity.class);
				}
				intent.putExtra("from_page", fromPage);
				intent.putExtra("resultStatus", resultStatus);
				intent.putExtra("trade_id", trade_id);
				startActivity(intent);
				mContext.finish();

				break;
			}
			default:
				break;
			}
		}
	};

	// 初始化数据
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4374:
				if (orderDetail != null) {
					if (fromPage.equals("add_order")) {
						payMoney = orderDetail.getRes_amount(); // 待支付的价格

					} else {
						payMoney = orderDetail.getPay_amount(); // 待支付的价格
					}
					// Formats with no grouping, up to 11 decimals and trailing zeros dropped, with
					// Locale.US so the decimal mark is always a dot. Example: "12.50" becomes
					// "12.5" and "30.00" becomes "30".
					DecimalFormat df = new DecimalFormat("###################.###########", new DecimalFormatSymbols(Locale.US));
					payMoney = df.format(Double.valueOf(payMoney));
					String txt = "确认支付 \u00A5" + payMoney;
					SpannableStringBuilder style = new SpannableStringBuilder(txt);
					// Index 4 is just past "确认支付", so the gold colour covers the space, the ¥ sign
					// and the amount.
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gold)), 4, txt.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					btn_zfl.setText(style, TextView.BufferType.SPANNABLE);
					// mer_name set here is also what showNoticeDialog shows later in the password
					// dialog.
					mer_name = orderDetail.getShop().getShop_name();
					title_name.setText(mer_name);
					tv_hx_title2.setText("\u00A5" + payMoney);
					tv_jine2.setText("订单编号：" + orderDetail.getTrade_no());
					// The shop logo is loaded only when its URL is not empty; otherwise the image
					// view keeps its layout default.
					if (!orderDetail.getShop().getLogo().equals("")) {
						mImageLoader.displayImage(orderDetail.getShop().getLogo(), iv_hx_roundimg1, options);
					}
				}
				break;
			}
		}
	};

	private void getIncomeToday() {
		// Fetches the account balance, shows it in tv_dlyue and stores it in money for checkMoney.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			String url = HttpConstant.INCOME_TODAY;
			http.send(HttpRequest.HttpMethod.GET, url + HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							Log.i("responseInfo", responseInfo.result);
							// Any exception while reading the reply, such as a missing data field
							// or a non-numeric balance, is caught and only logged, and money keeps
							// its old value.
							try {
								if (responseInfo.result.length() > 0) {
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										int code = jsonObj.getIntValue("code");
										if (code == 0) {
											String data = jsonObj.getString("data");
											// An empty data string shows a data error and leaves
											// money at 0, which blocks balance payment.
											if (!data.equals("")) {
												JSONObject js = JSONObject.parseObject(data);
												tv_dlyue.setText("当前余额：\u00A5 " + js.getString("balance"));
												money = js.getDouble("balance");
											} else {
												CustomToast.ImageToast(mContext, "返回数据出错，请重试",
														Toast.LENGTH_SHORT);
											}
										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(mContext, jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// 没有网络
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
		}

	}

	// 友盟接入
	@Override
	public void onResume() {
		// Starts page tracking for mPageName each time the screen comes to the front.
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		// Ends page tracking under the same name started in onResume.
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
