/*
 * Runs a phone-number quick-login screen: the user enters a phone number, asks the server for a
 * verification code, then submits phone and code to a combined login-and-register endpoint.
 * onClick checks the inputs locally through checkPhone or checkPhone_Code, and only then calls
 * getCodeFromServer or Login_Reg_FromServer. Both post through xUtils HttpUtils with the stored
 * key in an X-API-KEY header and parse a fastjson reply carrying code, msg and data. A code of "0"
 * starts a resend countdown on the send button or, for login, saves the profile and new api_key
 * into SharePreferenceUtil and closes the activity.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.MyCountTimer;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.HeaderLayout.HeaderStyle;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class Login_Activity extends Base_SwipeBackActivity implements
		OnClickListener {
	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end of this page
	 * are recorded under the same name.
	 */
	private final String mPageName = "Login_Activity";
	private EditText et_phone;// 手机号
	private EditText et_code;// 验证码
	private Button btn_send;// 发送
	private Button btn_login;// 登录
	private TextView btn_xieyi;// 登录协议 选择按钮
	private TextView tv_xieyi;// 登录协议 文字
	protected SharePreferenceUtil spUtil;
	InputMethodManager imm;
	/**
	 * Reloaded from spUtil before each request, so a key saved by a successful login is the one
	 * sent on the next call.
	 */
	private String X_API_KEY;
	/**
	 * softinput shows the keyboard only for this value; any other tag, CLOSESOFTINPUT included,
	 * hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	private Handler handler = new Handler();
	/**
	 * Shown only on the code-request path; getCodeFromServer dismisses it on success, on failure
	 * and when offline, while the login path never shows it.
	 */
	private MyDialog myDialog = null;
	LinkWap linkWap = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_quick_login);
	}

	@Override
	public void initView() {
		// Set first because linkWap here and the X-API-KEY lookups in both request methods read
		// from it.
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		final HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("手机号快捷登录",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		et_phone = (EditText) findViewById(R.id.et_login_phone);
		et_code = (EditText) findViewById(R.id.et_login_code);
		btn_send = (Button) findViewById(R.id.btn_login_send);
		btn_send.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		btn_xieyi = (TextView) findViewById(R.id.btn_xieyi);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		btn_send = (Button) findViewById(R.id.btn_login_send);

		// With btn_xieyi GONE, its toggle listener in initLinstener cannot be reached by a tap, so
		// btn_login keeps whatever clickable state the layout gives it.
		btn_xieyi.setText("\t我已阅读并同意");
		btn_xieyi.setVisibility(View.GONE);
		SpannableString sp = new SpannableString("《用户协议》");
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(Login_Activity.this,
						Guide_Activity.class);
				intent.putExtra("url", linkWap.getAgreen_url());
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		};
		// The span covers the whole six-character string, indices 0 to 6, so a tap anywhere on the
		// agreement title opens Guide_Activity with linkWap's agreement URL.
		sp.setSpan(clickSpan, 0, sp.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_xieyi.append(sp);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
		tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Returns an empty string when the phone is acceptable, otherwise the message to show; it
	 * reads the trimmed text of et_phone. Example: "12345" trims to 5 characters, which is not 11,
	 * so the format message is returned.
	 */
	public String checkPhone(String p) {
		String showText = "";
		if (et_phone.getText().toString().trim().equals("")) {
			showText = "手机号不能为空";
		} else {
			if (et_phone.getText().toString().trim().length() != 11) {
				showText = "手机号格式不正确";
			}
		}
		return showText;
	}

	/**
	 * Checks run in order and the first failure decides the message: empty phone, phone length not
	 * 11, empty code, code length not 4. Example: an 11-character phone with code "123" passes the
	 * phone checks and returns the code-format message.
	 */
	public String checkPhone_Code(String p, String c) {
		String showText = "";
		if (et_phone.getText().toString().trim().equals("")) {
			showText = "手机号不能为空";
		} else {
			if (et_phone.getText().toString().trim().length() != 11) {
				showText = "手机号格式不正确";
			} else {
				if (et_code.getText().toString().trim().equals("")) {
					showText = "验证码不能为空";
				} else {
					if (et_code.getText().toString().trim().length() != 4) {
						showText = "验证码格式不正确";
					}
				}
			}
		}
		return showText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_send:
			// The request runs only when isClickAllowed() returns true.
			if (isClickAllowed()) {
				try {
					String result = checkPhone(et_phone.getText().toString()
							.trim());
					if (result.equals("")) {
						// The dialog goes up before the request; every outcome in
						// getCodeFromServer, the offline branch included, takes it down again.
						myDialog.dialogShow();
						getCodeFromServer(et_phone.getText().toString().trim());
					} else {
						CustomToast.ImageToast(Login_Activity.this, result, Toast.LENGTH_SHORT);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_login:
			// Same click guard as the send button, so a rapid second tap is ignored while
			// isClickAllowed returns false.
			if (isClickAllowed()) {
				try {
					String result = checkPhone_Code(et_phone.getText()
							.toString().trim(), et_code.getText().toString()
							.trim());
					if (result.equals("")) {
						// The analytics event fires before Login_Reg_FromServer checks the
						// network, so it is counted even when the device is offline.
						MobclickAgent.onEvent(mContext, "Login");
						Login_Reg_FromServer(et_phone.getText().toString()
								.trim(), et_code.getText().toString().trim());
					} else {
						CustomToast.ImageToast(Login_Activity.this, result, Toast.LENGTH_SHORT);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void initLinstener() {
		btn_xieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickAllowed()) {
					// The tag is a String flag: a tap on "true" unchecks the box, disables
					// btn_login and greys it, and a tap on "false" checks it and restores the
					// normal style.
					if (btn_xieyi.getTag().equals("true")) {
						btn_xieyi.setCompoundDrawablesRelativeWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.btn_check),
								null, null, null);
						btn_login.setClickable(false);
						btn_login.setBackground(getResources().getDrawable(
								R.drawable.tixian_normal_bukedianji));
						btn_xieyi.setTag("false");
					} else {
						btn_xieyi.setCompoundDrawablesRelativeWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.btn_check_on),
								null, null, null);
						btn_login.setClickable(true);
						btn_login.setBackground(getResources().getDrawable(
								R.drawable.button_style));
						btn_xieyi.setTag("true");
					}
				}
			}
		});

		// 手机号
		et_phone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Turning on focusable-in-touch-mode before asking for the keyboard lets the field
				// take focus; returning false lets the EditText still handle the touch itself,
				// such as placing the cursor.
				et_phone.setFocusableInTouchMode(true);
				softinput(et_phone, OPENSOFTINPUT);
				return false;
			}
		});

		// 验证码
		et_code.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_code.setFocusableInTouchMode(true);
				softinput(et_code, OPENSOFTINPUT);
				return false;
			}
		});
	}

	/**
	 * Shows the keyboard for editText when tag equals OPENSOFTINPUT, otherwise hides it using the
	 * field's window token.
	 */
	private void softinput(EditText editText, int tag) {
		if (tag == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	// 获取验证码
	@SuppressWarnings("deprecation")
	public void getCodeFromServer(String phone) throws ClientProtocolException,
			IOException {
		// When offline, no request is built; the else branch dismisses the dialog that onClick
		// opened and shows a network toast.
		if (NetUtil.hasNetwork(Login_Activity.this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("from", "lgnreg");
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			// The request URL is HOST_SMS_CODE01 with the getPhoneInfo suffix appended.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_SMS_CODE01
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
							// Dismissed before any parsing, so the dialog closes even when a later
							// step throws into the catch below.
							myDialog.dialogDismiss();
							// The length test comes first because substring(0, 1) would throw on
							// an empty reply.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										com.alibaba.fastjson.JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										if (jsonObj.getString("code").equals(
												"0")) {
											String data = jsonObj.getString("data");
											btn_send.setFocusable(false);
											CustomToast.ImageToast(Login_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											// The countdown comes from the data object, for
											// example {"countdown":60} passes 60 to MyCountTimer
											// along with the send button and two colours;
											// fastjson's getIntValue gives 0 if the key is absent.
											new MyCountTimer(btn_send, 0xFFF30008, 0xFF969696, JSONObject.parseObject(data).getIntValue("countdown")).start();
										} else {
											CustomToast.ImageToast(Login_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									}else {
										CustomToast.ImageToast(Login_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Dismissed here too, so a network failure does not leave the dialog
							// on screen.
							myDialog.dialogDismiss();
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							CustomToast.ImageToast(
									mContext,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	// 登录和注册服务
	@SuppressWarnings({ "deprecation" })
	public void Login_Reg_FromServer(String phone, String code)
			throws ClientProtocolException, IOException {
		if (NetUtil.hasNetwork(Login_Activity.this)) {
			// The push registration id from mPushAgent is sent with the login as device_token.
			String device_token = mPushAgent.getRegistrationId();
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("device_token", device_token);
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_LOGIN_REG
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
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									com.alibaba.fastjson.JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									// Comparing from the constant side keeps a missing code field
									// from throwing; it just falls to the message toast.
									if ("0".equals(jsonObj.getString("code"))) {
										String data = jsonObj
												.getString("data");
										if (data != null && !data.equals("")) {
											// The same data string is parsed twice: once into User
											// for setUser, and again as a JSONObject to read
											// single fields.
											User user = JSON.parseObject(data,
													User.class);
											if (user != null) {
												spUtil.setUser(user, mContext);
												spUtil.setPhone(et_phone
														.getText().toString()
														.trim());
												// The returned api_key replaces the stored key, so
												// the next getOneyKey call, in this screen or
												// elsewhere, sends the new one.
												spUtil.setOneyKey(JSONObject
														.parseObject(data)
														.getString("api_key"));
												com.alibaba.fastjson.JSONObject jsonStr = JSONObject
														.parseObject(data);
												spUtil.setSetPwd(jsonStr
														.getIntValue("is_lgnpwd"));
												spUtil.setSet_Cash_Pwd(jsonStr
														.getIntValue("is_paypwd"));
												spUtil.setMsgFlag(1);
												spUtil.setVipEnd(JSONObject
														.parseObject(data)
														.getLongValue("vip_end"));
												spUtil.setVipType(jsonStr
														.getIntValue("vip_type"));
												MobclickAgent
														.onProfileSignIn(et_phone
																.getText()
																.toString()
																.trim());// 友盟统计
												CustomToast.ImageToast(
														Login_Activity.this,
														jsonObj.getString("msg"),
														Toast.LENGTH_SHORT);
												// finish runs only after every preference above has
												// been written, so the screen that reappears sees
												// the saved login.
												finish();
											} else {
												CustomToast
														.ImageToast(
																Login_Activity.this,
																"数据出错",
																Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(
													Login_Activity.this,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(
												Login_Activity.this,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(
											Login_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							CustomToast.ImageToast(
									mContext,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so each visible period of this screen is
		// bracketed by matching analytics calls.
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
