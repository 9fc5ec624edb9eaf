/*
 * Lets the user set or reset a payment password in three server steps: request an SMS code, verify
 * that code, then submit a new six-digit password. A successful verification in checkCode stores
 * the server's check_code in a field and swaps the code-entry layout for the password layout. Only
 * after that swap can the password field's watcher call changePayPwd, which sends that check_code
 * together with the new password. The stored phone, API key and "password set" flag all come from
 * spUtil. A successful change sets the flag to 1 and closes the screen.
 */
package com.velvoza.dalu.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.MyCountTimer;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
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

/**
 * Handles taps on both buttons itself through onClick, and builds its screen through the
 * loadLayout, initView and initLinstener overrides.
 */
public class MReset_GetMoneyPassWord extends Base_SwipeBackActivity implements
		View.OnClickListener {
	/** 页面的名称（用于统计） */
	private final String mPageName = "MReset_GetMoneyPassWord";
	/**
	 * Source of the stored phone number, the API key sent with each request, and the flag that
	 * picks the title.
	 */
	protected SharePreferenceUtil spUtil;
	private EditText et_reset_phone, et_reset_code, et_reset_pwd;
	private Button btn_reset_send, btn_next;
	/**
	 * Progress dialog shown only around the SMS-code request; getCodeFromServer dismisses it on
	 * each of its outcomes.
	 */
	private MyDialog myDialog = null;
	/**
	 * Read again from preferences before every request, so a key changed elsewhere is picked up on
	 * the next call.
	 */
	private String X_API_KEY;
	/**
	 * rl_old_pwd wraps the code-entry row (rl_getcode); it is hidden and rl_new_pwd shown once the
	 * code is verified.
	 */
	RelativeLayout rl_old_pwd, rl_new_pwd;


	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_reset_getmoneypwd);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(mContext, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();

		// Must be set here, because softinput uses imm, including in the delayed runnable below.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		String title = "";
		// A flag of 0 means no payment password exists yet, so the "set" title is used; any other
		// value gives the "reset" title.
		if(spUtil.getSet_Cash_Pwd() == 0){
			title = "设置支付密码";
		}else{
			title = "重置支付密码";
		}
		common_actionbar.setTitleAndLeftImageButton(title,
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		et_reset_phone = (EditText) findViewById(R.id.et_reset_phone);
		et_reset_code = (EditText) findViewById(R.id.et_reset_code);
		et_reset_pwd = (EditText) findViewById(R.id.password_text4);
		rl_old_pwd =(RelativeLayout) findViewById(R.id.rl_getcode);
		rl_new_pwd =(RelativeLayout) findViewById(R.id.rl_new_pwd);
		btn_reset_send = (Button) findViewById(R.id.btn_reset_send);
		btn_reset_send.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		// The phone field is filled from preferences and disabled. The number sent for the code
		// request and verification is therefore the stored one, the same value changePayPwd reads
		// directly.
		et_reset_phone.setText(spUtil.getPhone().toString());
		et_reset_phone.setClickable(false);
		et_reset_phone.setEnabled(false);

		// Deferred 500 ms so that focusing the code field and asking for the keyboard happen after
		// initView returns, not during it.
		et_reset_code.postDelayed(new Runnable() {
			@Override
			public void run() {
				et_reset_code.requestFocus();
				softinput(et_reset_code, OPENSOFTINPUT);
			}
		}, 500);
	}

	@Override
	public void initLinstener() {
		et_reset_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field itself rather than s and trims it. Submission fires whenever the
				// trimmed text is exactly 6 characters. Typing the sixth digit submits; a seventh
				// character gives length 7 and does nothing.
				final String str = et_reset_pwd.getText().toString().trim();
				// 输入满6位后直接提交新支付密码
				if (str.length() == 6) {
					changePayPwd(str);
					softinput(et_reset_pwd, CLOSESOFTINPUT);
				}
			}
		});
	}

	/**
	 * Posts the stored phone, the check_code saved by checkCode, and the new password. On code 0
	 * it shows the server message, marks the password as set and finishes. Any other code only
	 * shows the server message. If checkCode has not succeeded, check_code is still the empty
	 * string.
	 */
	public void changePayPwd(String new_pwd) {
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", spUtil.getPhone());
			params.addBodyParameter("check_code", check_code);
			params.addBodyParameter("pay_pwd",new_pwd);

			HttpUtils http = new HttpUtils();
			try {
				// Configures the client through HttpConstant before sending. A
				// MalformedURLException is only printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The endpoint constant is joined with the device-info suffix from getPhoneInfo to
			// form the request URL.
			http.send(
					HttpRequest.HttpMethod.POST,
					HttpConstant.PAY_PWD_RESET
							+ HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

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
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {

									// Only a body whose first character is "{" is parsed as JSON;
									// any other body shows the data-error toast. Parse failures or
									// a missing field throw into the catch, which toasts the
									// exception message.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj;

										jsonObj = JSONObject
												.parseObject(responseInfo.result
														);
										int code = jsonObj
												.getIntValue("code");
										if (code == 0) {
											CustomToast.ImageToast(
													mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
											// Recording the password as set makes the next visit
											// show the reset title.
											spUtil.setSet_Cash_Pwd(1);
											finish();

										}else {
											CustomToast.ImageToast(
													mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);

										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast
											.ImageToast(mContext,
													e.getMessage(),
													Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport-level failures get the generic hint string; there is no
							// dialog to dismiss on this path.
							CustomToast.ImageToast(mContext, mContext
									.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}

	InputMethodManager imm;

	/**
	 * Selector values for softinput: OPENSOFTINPUT shows the keyboard, and any other value hides
	 * it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;

	/**
	 * Showing needs the view itself; hiding needs the view's window token.
	 */
	private void softinput(EditText editText, int type) {
		if (type == OPENSOFTINPUT) {
			// 开启键盘
			imm.showSoftInput(editText, 0);
		} else {
			// 关闭键盘
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Empty until checkCode gets code 0, then holds the server-issued value that changePayPwd
	 * sends.
	 */
	String check_code = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_send:
			// Validators return "" when the input passes, otherwise the message to show; on
			// failure the validator runs a second time to get that message.
			if ((checkPhone_Code().equals(""))) {
				myDialog.dialogShow();
				String phone = et_reset_phone.getText().toString().trim();
				getCodeFromServer(phone);
			} else {
				CustomToast.ImageToast(
						mContext,
						checkPhone_Code(), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_next:
			// The code is checked locally first; only a four-character code is sent for server
			// verification.
			if ((check().equals(""))) {
				String phone = et_reset_phone.getText().toString().trim();
				String code = et_reset_code.getText().toString().trim();
				checkCode(phone,code);
			} else {
				CustomToast.ImageToast(mContext,
						check(), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Empty gives the "cannot be empty" message, any length other than 4 gives the format message,
	 * otherwise "". For example, "12345" gives the format message and "1234" passes. Only the
	 * length is checked, not whether the characters are digits.
	 */
	public String check() {
		String str = "";
		str = (et_reset_code.getText().toString().trim().equals("")) ? "验证码不能为空"
				: (et_reset_code.getText().toString().trim().length() != 4) ? "验证码格式不正确"
						: "";
		return str;
	}
	/**
	 * Same pattern as check, but the trimmed phone must be exactly 11 characters; for example, a
	 * 10-digit number gives the format message.
	 */
	public String checkPhone_Code() {
		String str = "";
		str = (et_reset_phone.getText().toString().trim().equals("")) ? "手机号不能为空"
				: (et_reset_phone.getText().toString().trim().length() != 11) ? "手机号格式不正确"
						: "";
		return str;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart here and onPageEnd in onPause, both under
		// mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}


	/**
	 * Verifies the SMS code with from="check". On code 0 it reads check_code, swaps the visible
	 * layouts and focuses the password field after 500 ms. Any other code shows the server
	 * message.
	 */
	public void checkCode(String phone, String code) {
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("from","check");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(
					HttpRequest.HttpMethod.POST,
					HttpConstant.SMS_CODE_CHECK
							+ HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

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
								try {

									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj;

										jsonObj = JSONObject
												.parseObject(responseInfo.result
														);
										int code = jsonObj
												.getIntValue("code");
										if (code == 0) {
											// The data field holds a nested JSON string, which is
											// parsed a second time to reach check_code.
											String json_data = jsonObj.getString("data");
											JSONObject json_Str = JSONObject.parseObject(json_data);
											check_code =json_Str.getString("check_code");
											rl_old_pwd.setVisibility(View.GONE);
											rl_new_pwd.setVisibility(View.VISIBLE);
											et_reset_pwd.postDelayed(new Runnable() {
												@Override
												public void run() {
													et_reset_pwd.requestFocus();
												}
											}, 500);
										}else {
											CustomToast.ImageToast(
													mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast
											.ImageToast(mContext,
													e.getMessage(),
													Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CustomToast.ImageToast(mContext, mContext
									.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}
	/**
	 * Requests an SMS code with from="reset_paypwd". The dialog opened in onClick is dismissed on
	 * success, on failure and when there is no network.
	 */
	public void getCodeFromServer(String phone) {
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("from","reset_paypwd");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(
					HttpRequest.HttpMethod.POST,
					HttpConstant.HOST_SMS_CODE03
							+ HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Dismissed first, so every branch below runs with the dialog already
							// closed.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {

									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj;

										jsonObj = JSONObject
												.parseObject(responseInfo.result
														);
										int code = jsonObj
												.getIntValue("code");
										// errcode is only consulted when code is non-zero, because
										// the code 0 branch is tested first.
										int errcode = jsonObj
												.getIntValue("errcode");
										if (code == 0) {

											String json_data = jsonObj.getString("data");

											// Button focus is turned off before the countdown
											// starts. MyCountTimer receives the button, two colour
											// values and data.countdown, which is passed
											// unchanged; for example, a countdown of 60 is handed
											// over as 60.
											btn_reset_send.setFocusable(false);
											MyCountTimer timeCount = new MyCountTimer(btn_reset_send, 0xfff30008, 0xff969696,JSONObject.parseObject(json_data).getIntValue("countdown"));
											timeCount.start();
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);

										} else if (errcode == 4401) {
											// 验证码已发送过，按服务器返回的剩余时间继续倒计时
											String json_data = jsonObj.getString("data");

											btn_reset_send.setFocusable(false);
											MyCountTimer timeCount = new MyCountTimer(btn_reset_send, 0xfff30008, 0xff969696,JSONObject.parseObject(json_data).getIntValue("countdown"));
											timeCount.start();
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);

										} else {
											CustomToast.ImageToast(
													mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast
											.ImageToast(mContext,
													e.getMessage(),
													Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Logs the exception code and message before the dialog is closed and
							// the generic hint is shown.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext
									.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {

			// The dialog was already shown in onClick before this network check, so it must be
			// closed here too.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}
}
