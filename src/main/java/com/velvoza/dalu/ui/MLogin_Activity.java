/*
 * Password login screen. It takes a phone number and a password, checks them locally with
 * checkPhone_pwd, then POSTs them with xUtils HttpUtils to the login endpoint. A success reply is
 * parsed with fastjson, and the user, phone, API key and several account flags go into the shared
 * SharePreferenceUtil before the screen closes. That same stored phone is checked in onResume, so
 * this screen closes itself whenever a phone is already saved. Registration, code login and
 * password recovery open other activities, and the agreement link opens Guide_Activity with a URL
 * from the stored LinkWap.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MLogin_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {
	private TextView tv_xieyi, tv_login;
	
	private Button register;
	/**
	 * Page name passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private final String mPageName = "MLogin_Activity";
	/**
	 * Re-read from spUtil on each login request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	private EditText et_phone;
	private EditText et_pwd;
	private TextView tv_find_pwd, tv_login_code;
	protected SharePreferenceUtil spUtil;
	private Button btn_login;
	private TextView btn_xieyi;
	InputMethodManager imm;
	/**
	 * Type codes for softinput; the touch listeners only ever pass OPENSOFTINPUT.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	private Handler handler = new Handler();
	/**
	 * Request code for the registration screen; onActivityResult compares it with the result code.
	 */
	public static final int IS_REG = 0x1020;
	/**
	 * Filled in initView; the agreement span reads its agreement URL only when tapped.
	 */
	LinkWap linkWap = null;
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_login);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_login_phone);
		et_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
		tv_find_pwd.setOnClickListener(this);
		tv_login_code = (TextView) findViewById(R.id.tv_login_code);
		tv_login_code.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_xieyi = (TextView) findViewById(R.id.btn_xieyi);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		// The checkbox label is set but hidden, though its toggle listener is still attached in
		// initLinstener.
		btn_xieyi.setText("\t我已阅读并同意");
		btn_xieyi.setVisibility(View.GONE);
		SpannableString spStr = new SpannableString("《用户协议》");
		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(MLogin_Activity.this,
						Guide_Activity.class);
				intent.putExtra("url", linkWap.getAgreen_url());
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		};
		// The span covers the whole bracketed text, so a tap anywhere on it opens the agreement.
		spStr.setSpan(clickSpan, 0, spStr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_xieyi.append(spStr);
		// Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
		tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// An empty string means the input passed; any other value is the message to show
			// instead.
			if (checkPhone_pwd().equals("")) {
				Login_FromServer(et_phone.getText().toString().trim(), et_pwd
						.getText().toString().trim());
			}else{
				CustomToast.ImageToast(MLogin_Activity.this, checkPhone_pwd(), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.tv_login:
			finish();

			overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			break;
		case R.id.btn_register:
			if (isClickAllowed()) {
				Intent intent = new Intent(MLogin_Activity.this,
						MRegister_Activity.class);
				// Started for a result so that onActivityResult can close this screen after
				// registration.
				this.startActivityForResult(intent, IS_REG);
			}
			break;
		case R.id.tv_login_code:
			startAnimActivity(Login_Activity.class);
			break;
		case R.id.tv_find_pwd:
			if (isClickAllowed()) {
				startAnimActivity(MForget_PassWord.class);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on resultCode, not requestCode, so the registration screen must return
		// IS_REG as its result code.
		if (resultCode==IS_REG) {
			// Login_FromServer replaces the stored key with the server's api_key. The screen
			// closes only when the stored key no longer equals this literal.
			if (!spUtil.getOneyKey().equals("androidapiv1key")) {
				 finish();
				 overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			}
		}
	}


	/**
	 * Checks in order: empty phone, phone length not 11, empty password. For example, a
	 * 10-character phone returns the format message even if the password is empty. Only the length
	 * is checked, not whether the characters are digits.
	 */
	public String checkPhone_pwd() {
		if (et_phone.getText().toString().trim().equals("")) {
			return "手机号不能为空";
		} else if (et_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		} else if (et_pwd.getText().toString().trim().equals("")) {
			return "密码不能为空";
		} else {
			return "";
		}
	}

	@Override
	public void initLinstener() {
		btn_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickAllowed()) {
					// The tag switches between the strings "true" and "false". In the "false"
					// state the login button is made unclickable and greyed out.
					if (btn_xieyi.getTag().equals("true")) {
						btn_xieyi.setCompoundDrawablesRelativeWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.btn_check),
								null, null, null);
						btn_login.setClickable(false);
						btn_login
								.setBackground(getResources().getDrawable(
										R.drawable.tixian_normal_bukedianji));
						btn_xieyi.setTag("false");
					} else {
						btn_xieyi
								.setCompoundDrawablesRelativeWithIntrinsicBounds(
										getResources().getDrawable(
												R.drawable.btn_check_on), null,
										null, null);
						btn_login.setClickable(true);
						btn_login.setBackground(getResources().getDrawable(
								R.drawable.button_style));
						btn_xieyi.setTag("true");
					}
				}
			}
		});
		et_phone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is enabled before the keyboard is shown. Returning false lets the EditText
				// still handle the touch itself, for example to place the cursor.
				et_phone.setFocusableInTouchMode(true);
				softinput(et_phone, OPENSOFTINPUT);
				return false;
			}
		});

		et_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_pwd.setFocusableInTouchMode(true);
				softinput(et_pwd, OPENSOFTINPUT);
				return false;
			}
		});
	}

	/**
	 * Any type other than OPENSOFTINPUT hides the keyboard for the field's window.
	 */
	private void softinput(final EditText editText, int type) {
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes the screen with the same animation pair used by the other exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			mContext.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The phone is saved only by a successful login, so a login finished elsewhere also closes
		// this screen when it comes back to the front.
		if (!spUtil.getPhone().equals("")) {
			finish();
			overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	// 登录
	public void Login_FromServer(String phone, String password) {
		// With no network, only a toast is shown and no request is sent.
		if (NetUtil.hasNetwork(this)) {
			// The push registration id is sent with the login as device_token.
			String device_token = mPushAgent.getRegistrationId();
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("device_token", device_token);
			params.addBodyParameter("lgn_pwd", password);
			HttpUtils http = new HttpUtils();
			try {
				// Sets up the client before sending. A MalformedURLException is only printed, and
				// the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The URL is the login endpoint followed by the device info string from
			// HttpConstant.getPhoneInfo.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_USER_LOGIN + HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				// 连接网络获取到信息
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// An empty body or one not starting with "{" is not parsed, and an error toast
					// is shown instead.
					if (responseInfo.result.length() > 0) {
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							// Code "0" means success; any other code shows the server's msg text.
							if (jsonObj.getString("code").equals("0")) {
								String data = jsonObj.getString("data");
								if (!data.equals("")) {
									// The data string is parsed twice: once into User, and once as
									// raw JSON to read the flags that are stored separately.
									User user = JSON.parseObject(data,User.class);
									if (user != null) {
										spUtil.setUser(user,mContext);
										// Stores the phone that the input check validated,
										// trimmed; onResume later relies on it being non-empty.
										spUtil.setPhone(et_phone.getText().toString().trim());
										JSONObject jsonStr = JSONObject.parseObject(data);
										spUtil.setSetPwd(jsonStr.getInteger("is_lgnpwd"));
										spUtil.setSet_Cash_Pwd(jsonStr.getInteger("is_paypwd"));
										spUtil.setMsgFlag(1);
										// The returned api_key replaces the stored key, so the
										// next login request sends it as X-API-KEY.
										spUtil.setOneyKey(JSONObject.parseObject(data).getString("api_key"));
										spUtil.setVipEnd(JSONObject.parseObject(data).getLong("vip_end"));
										spUtil.setVipType(jsonStr.getIntValue("vip_type"));
										MobclickAgent.onProfileSignIn(et_phone.getText().toString().trim());
										CustomToast.ImageToast(MLogin_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										// Closes only after everything is stored, so screens that
										// read spUtil see the new account.
										finish();
										overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
									} else {
										CustomToast.ImageToast(MLogin_Activity.this, "数据出错", Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MLogin_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(MLogin_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							}

						} else {
							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The exception code and message are only logged; the user sees the generic
					// exception_hint string.
					Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
					Log.e(msg, msg); 
					CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

				}
			});
		} else {
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
}
