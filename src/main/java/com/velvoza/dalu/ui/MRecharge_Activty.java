/*
 * Runs the recharge screen: the user types an amount, picks one of three payment modes through a
 * picker activity, and confirms. The shared field selectRecharge drives both the mode icon and
 * title and which payment path the confirm button takes. For the Alipay and WeChat modes, the
 * amount is posted to the server. The server's reply feeds either a background PayTask, whose
 * result comes back through mHandler and opens the result screen, or a PayReq handed to the WeChat
 * app. Both paths then finish this activity with result code 265. The third mode passes the raw
 * amount to TestMainActivity without contacting the server.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.WXPay;
import com.velvoza.dalu.model.ZFB;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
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

import java.net.MalformedURLException;

public class MRecharge_Activty extends Base_SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Page name reported to the analytics page-start and page-end calls in onResume and onPause.
	 */
	private final String mPageName = "MRecharge_Activty";
	/**
	 * Serves as the request code for the mode picker and as the result code that onActivityResult
	 * expects, so the picker must return 38 for a new selection to be applied.
	 */
	public static final int DATATAG = 38;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	LinearLayout header_layout_leftview;
	Button btn_cz;
	EditText et_cz_value;
	RelativeLayout rl_czfs;
	ImageView iv_hx_roundimg1;
	TextView tv_hx_title2;
	
	private DataLayout common_data;
	private MyDialog myDialog = null;
	
	/**
	 * Mode code: "1" is Alipay, "2" is WeChat and "3" is the third mode. Any other value leaves
	 * the icon and title unchanged, and the confirm button then does nothing.
	 */
	String selectRecharge = "1";
	/**
	 * Created in loadLayout, before initView runs. It is used for the install and API-support
	 * checks and for sending the PayReq.
	 */
	private IWXAPI api;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_recharge);
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID");
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		rl_czfs = (RelativeLayout) findViewById(R.id.rl_czfs01);
		rl_czfs.setOnClickListener(this);
		iv_hx_roundimg1 = (ImageView) findViewById(R.id.iv_hx_roundimg1);
		tv_hx_title2 = (TextView) findViewById(R.id.tv_hx_title2);
		header_layout_leftview = (LinearLayout) findViewById(R.id.header_layout_leftview);
		btn_cz = (Button) findViewById(R.id.btn_cz);
		btn_cz.setOnClickListener(this);
		et_cz_value = (EditText) findViewById(R.id.et_cz_value);
		// Sets the same icon and title mapping that onActivityResult applies after a new
		// selection, so the two blocks must change together.
		if (selectRecharge.equals("1")) {
			iv_hx_roundimg1.setImageResource(R.drawable.zfbzf);
			tv_hx_title2.setText("支付宝充值");
		} else if (selectRecharge.equals("2")) {
			iv_hx_roundimg1.setImageResource(R.drawable.wxzf);
			tv_hx_title2.setText("微信充值");
		} else if (selectRecharge.equals("3")) {
			iv_hx_roundimg1.setImageResource(R.drawable.ywtzf);
			tv_hx_title2.setText("一网通充值");
		}
	}

	@Override
	public void initLinstener() {
		header_layout_leftview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimFinsh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_czfs01:// 选择充值方式
			// The action runs only when isClickAllowed() returns true.
			if (isClickAllowed()) {
				Intent intent = new Intent(mContext,
						MSelect_Recharge_Mode.class);
				// Passes the current mode so the picker knows the existing choice.
				intent.putExtra("selectRecharge", selectRecharge);
				startActivityForResult(intent, DATATAG);
			}
			break;
		case R.id.btn_cz:// 充值
			if (isClickAllowed()) {
				// checkInfo shows its own toast on failure, so nothing else is needed when it
				// returns false.
				if (checkInfo()) {
					if (selectRecharge.equals("1")) {
						// Shows the progress dialog before the request. alipayMethod dismisses it
						// in onSuccess, in onFailure or in its no-network branch.
						myDialog.dialogShow();
						// 支付宝支付
						alipayMethod();
					} else if (selectRecharge.equals("2")) {// 判断微信是否安装
						// 微信支付
						// 未安装
						if(!api.isWXAppInstalled()){
							CustomToast.ImageToast(mContext, "没有安装微信", Toast.LENGTH_SHORT);
							return ;
						}
						// 微信版本不支持支付时不发起支付
						else if(!api.isWXAppSupportAPI()){
							CustomToast.ImageToast(mContext, "当前版本不支持支付功能", Toast.LENGTH_SHORT);
							return ;
						} else {
							// Disabled before the request so repeated taps cannot start a second
							// WeChat order. It is re-enabled once the server has answered or the
							// request has failed.
							btn_cz.setEnabled(false);
							myDialog.dialogShow();
							wxpayMethod();
						}
					} else if (selectRecharge.equals("3")) {
						// 一网通支付
						SharePreferenceUtil.tempActivity3.add(this);
						Intent intent4 = new Intent(mContext,TestMainActivity.class);
						intent4.putExtra("fromActivity", "recharge");
						intent4.putExtra("rech_money", et_cz_value.getText().toString());
						startActivity(intent4);
					}
				}
			}
			break;
		}
	}
	
	//微信支付
	private void wxpayMethod(){
		// Reads the key from stored preferences on each call and sends it as the X-API-KEY header.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			// Posts the trimmed text, which is the same value checkInfo just validated.
			params.addBodyParameter("amount", et_cz_value.getText()
					.toString().trim());
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException here is only logged, and the request below is still
				// sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,HttpConstant.WXPAY_RECHARGE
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
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							btn_cz.setEnabled(true);
							// An empty body leads to the "no result" toast. A non-empty body that
							// does not start with "{" (for example "<html>") leads to the
							// data-error toast, and only JSON objects are parsed.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									// Only code 0 goes on to build the payment request; any other
									// code shows the server's msg field.
									if (code == 0) {
										String data = jsonObj
												.getString("data");
										if (data != null) {
											try {
												WXPay wxPay = WXPay.parseDetail(data);
												PayReq request = new PayReq();
												request.appId = wxPay.getAppid();
												request.partnerId = wxPay.getPartnerid();
												request.prepayId= wxPay.getPrepayid();
												// packageValue is the fixed string "Sign=WXPay",
												// while every other field comes from the server's
												// data object.
												request.packageValue = "Sign=WXPay";
												request.nonceStr= wxPay.getNoncestr();
												request.timeStamp= wxPay.getTimestamp();
												request.sign= wxPay.getSign();
												// Hands the request to the WeChat app and does not
												// wait for its outcome.
												api.sendReq(request);
												btn_cz.setEnabled(true);
												// Three seconds after handing off, it returns result
												// 265 and closes, whatever happens in the WeChat
												// app.
												new Handler().postDelayed(new Runnable() {
														@Override
														public void run() {
															setResult(
																	265,
																	new Intent());
															mContext.finish();
														}
													}, 3000);
											} catch (NetRequestException e) {
												e.printStackTrace();
												CustomToast.ImageToast(mContext, "异常："+e.getMessage(), Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast
													.ImageToast(
															mContext,
															"返回数据出错，请重试",
															Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(
												mContext,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast
											.ImageToast(mContext, "返回数据出错，请重试",
													Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Re-enables the button so the user can retry after a network failure.
							myDialog.dialogDismiss();
							btn_cz.setEnabled(true);
							CustomToast.ImageToast(mContext,
									mContext
											.getResources()
											.getString(
													R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			// onClick already showed the dialog and disabled the button, so both are undone here
			// when there is no connection.
			myDialog.dialogDismiss();
			btn_cz.setEnabled(true);
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	}

	// 支付宝支付
	private void alipayMethod() {
		// Uses the same header, body and response checks as wxpayMethod, but posts to
		// ALIPAY_RECHARGE and passes the result on to PayTask.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("amount", et_cz_value.getText()
					.toString().trim());
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,HttpConstant.ALIPAY_RECHARGE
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
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										String data = jsonObj
												.getString("data");
										if (data != null) {
											try {
												// The parsed data supplies the signed order string
												// passed to PayTask.pay.
												final ZFB zfb = ZFB.parseDetail(data);
												// PayTask.pay blocks until the payment flow ends, so
												// it runs on a new thread. Its result goes back
												// through mHandler to the main thread before any
												// view is touched.
												Runnable payRunnable = new Runnable() {

													@Override
													public void run() {
														// 构造PayTask 对象
														PayTask alipay = new PayTask(
																mContext);
														// 调用支付接口，获取支付结果
														String result = alipay.pay(
																zfb.getSignatures(),
																true);

														// Tags the raw result string with SDK_PAY_FLAG so
														// handleMessage can recognise it.
														Message msg = new Message();
														msg.what = SDK_PAY_FLAG;
														msg.obj = result;
														mHandler.sendMessage(msg);

													}
												};

												Thread payThread = new Thread(
														payRunnable);
												payThread.start();
											} catch (NetRequestException e) {
												e.printStackTrace();
												CustomToast.ImageToast(mContext, "异常："+e.getMessage(), Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast
													.ImageToast(
															mContext,
															"返回数据出错，请重试",
															Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(
												mContext,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast
											.ImageToast(mContext, "返回数据出错，请重试",
													Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext,
									mContext
											.getResources()
											.getString(
													R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Checks run in order: empty, then not parseable, then not positive. Only the first failure is
	 * shown. For example, "" fails the first check, "abc" the second and "0" or "-5" the third,
	 * while " 12.5 " is trimmed and passes.
	 */
	private boolean checkInfo() {
		boolean flag = false;
		String money = et_cz_value.getText().toString().trim();
		if (money.equals("")) {
			CustomToast.ImageToast(this, "充值金额不能为空", Toast.LENGTH_SHORT);
		} else if (!isNumber(money)) {
			CustomToast.ImageToast(this, "充值金额格式不正确", Toast.LENGTH_SHORT);
		} else if (Double.valueOf(money.toString()) <= 0) {
			CustomToast.ImageToast(this, "充值金额必须大于0", Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Accepts anything Double.valueOf parses, such as "1e2".
	 */
	private boolean isNumber(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static final int SDK_PAY_FLAG = 10;

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
	 * even though the pay thread sends the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only resultStatus is forwarded, and the result screen decides success from it.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				Intent intent = new Intent(mContext,
						MRecharge_Result_Activity.class);
				intent.putExtra("resultStatus", resultStatus);
				// Re-reads the amount from the field at the moment the pay result arrives.
				intent.putExtra("rech_money", et_cz_value.getText().toString());
				startActivity(intent);
				// Returns result 265 and closes, in the same way as the WeChat path.
				setResult(265, new Intent());
				mContext.finish();
				break;

			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the result code, not the request code, against DATATAG.
		if (DATATAG == resultCode) {
			selectRecharge = data.getExtras()
					.getString("selectRecharge");
			if (selectRecharge.equals("1")) {
				iv_hx_roundimg1.setImageResource(R.drawable.zfbzf);
				tv_hx_title2.setText("支付宝充值");
			} else if (selectRecharge.equals("2")) {
				iv_hx_roundimg1.setImageResource(R.drawable.wxzf);
				tv_hx_title2.setText("微信充值");
			} else if (selectRecharge.equals("3")) {
				iv_hx_roundimg1.setImageResource(R.drawable.ywtzf);
				tv_hx_title2.setText("一网通充值");
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page tracking is paired with onPageEnd in onPause, so the two must stay balanced.
	    MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(mContext);
	}
}
