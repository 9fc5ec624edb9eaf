/*
 * Lets the user set a login password by confirming a phone number with an SMS code. initView binds
 * the fields and, when a phone is stored in spUtil, pre-fills the phone field and locks it.
 * Tapping the send button checks the phone, shows the loading dialog and calls getCodeFromServer,
 * which starts a countdown on that button when the server answers code "0". Tapping the login
 * button checks every field and calls RestPwdFromServer, which stores the returned is_lgnpwd flag
 * and closes the screen on success. Both requests send the key read from spUtil as an X-API-KEY
 * header and post to a URL with phone info appended.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class MChange_Login_Pwd extends Base_SwipeBackActivity implements
		View.OnClickListener {
	InputMethodManager imm;
	private final String mPageName = "MChange_Login_Pwd";
	/**
	 * softinput shows the keyboard only for OPENSOFTINPUT, so any other value, CLOSESOFTINPUT
	 * included, hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	private EditText et_reset_phone;
	private EditText et_reset_code;
	private EditText et_reset_pwd;
	private ImageView btn_reset_see;
	private Button btn_reset_send;
	private Button btn_login;
	/**
	 * True while the password is shown as plain text; it starts false to match the masked
	 * transformation set in initView, and btn_reset_see flips it.
	 */
	private boolean isSee = false;
	/**
	 * Re-read from spUtil just before each request, so it holds the key used by the latest
	 * request.
	 */
	private String X_API_KEY;
	/**
	 * Shown before getCodeFromServer runs and dismissed in that method's success, failure and
	 * no-network paths.
	 */
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;

	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_change_login_pwd);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(MChange_Login_Pwd.this, R.style.FullHeightDialog);
		// Must be set before the phone pre-fill below, which reads the stored phone from it.
		spUtil = mApplication.getSpUtil();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("设置登录密码",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		et_reset_phone = (EditText) findViewById(R.id.et_reset_phone);
		et_reset_code = (EditText) findViewById(R.id.et_reset_code);
		et_reset_pwd = (EditText) findViewById(R.id.et_reset_pwd);
		et_reset_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		btn_reset_see = (ImageView) findViewById(R.id.btn_reset_see);
		btn_reset_see.setOnClickListener(this);

		btn_reset_send = (Button) findViewById(R.id.btn_reset_send);
		btn_reset_send.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		// With no stored phone the user types one. Otherwise the saved number is shown and the
		// field is disabled, so both requests use the saved phone.
		if (spUtil.getPhone().equals("")) {
			et_reset_phone.setEnabled(true);
		} else {
			et_reset_phone.setText(spUtil.getPhone());
			et_reset_phone.setClickable(false);
			et_reset_phone.setEnabled(false);
		}

	}

	@Override
	public void initLinstener() {
		// Each touch listener returns false, so the EditText still handles the touch itself
		// (focus, cursor placement) after the keyboard is requested.
		et_reset_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_reset_pwd.setFocusableInTouchMode(true);
				softinput(et_reset_pwd, OPENSOFTINPUT);
				return false;
			}
		});
		et_reset_phone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_reset_phone.setFocusableInTouchMode(true);
				softinput(et_reset_phone, OPENSOFTINPUT);
				return false;
			}
		});
		et_reset_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_reset_code.setFocusableInTouchMode(true);
				softinput(et_reset_code, OPENSOFTINPUT);
				return false;
			}
		});
	}

	// 输入法控制
	private void softinput(EditText EditText, int type) {
		// Any type other than OPENSOFTINPUT hides the keyboard through the field's window token.
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(EditText, 0);
		} else {
			imm.hideSoftInputFromWindow(EditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (isClickAllowed()) {
				// An empty string from check means every rule passed; otherwise that same string
				// is the message shown in the toast.
				if (check().equals("")) {
					// The keyboard is hidden before the request, so it does not cover the toast
					// that follows.
					softinput(et_reset_pwd, CLOSESOFTINPUT);
					RestPwdFromServer(et_reset_phone.getText().toString()
							.trim(), et_reset_pwd.getText().toString().trim(),
							et_reset_code.getText().toString().trim());
				} else
					CustomToast.ImageToast(this, check(), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_reset_send:
			if (isClickAllowed()) {
				if (checkPhone_Code().equals("")) {

					// The dialog is closed later by the getCodeFromServer callbacks or by its
					// no-network branch.
					myDialog.dialogShow();
					getCodeFromServer(et_reset_phone.getText().toString()
							.trim());

				} else
					CustomToast.ImageToast(this, checkPhone_Code(), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_reset_see:
			// 显示和隐藏密码
			if (isSee) {
				isSee = false;
				et_reset_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				btn_reset_see.setImageResource(R.drawable.btn_see);
			} else {
				isSee = true;
				et_reset_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				btn_reset_see.setImageResource(R.drawable.btn_see_see);
			}
			// Changing the transformation method can move the cursor, so it is put back at the
			// end. The trimmed length is used, so for "abcdefgh " (9 chars) the cursor lands at 8.
			et_reset_pwd.setSelection(et_reset_pwd.getText().toString().trim()
					.length());
			break;
		}
	}

	/**
	 * Returns the message for the first rule that fails, in this order: empty phone, phone not 11
	 * characters, empty code, code not 4 characters, empty password, password under 8 characters.
	 * It returns "" when all pass. Only trimmed lengths are compared, so a 7-character password
	 * fails and an 8-character one passes.
	 */
	public String check() {
		String str = "";
		if (et_reset_phone.getText().toString().trim().equals("")) {
			str = "手机号不能为空";
		} else if (et_reset_phone.getText().toString().trim().length() != 11) {
			str = "手机号格式不正确";
		} else if (et_reset_code.getText().toString().trim().equals("")) {
			str = "验证码不能为空";
		} else if (et_reset_code.getText().toString().trim().length() != 4) {
			str = "验证码格式不正确";
		} else if (et_reset_pwd.getText().toString().trim().equals("")) {
			str = "密码不能为空";
		} else if (et_reset_pwd.getText().toString().trim().length() < 8) {
			str = "密码不能少于8位";
		}
		return str;
	}

	/**
	 * Applies only the two phone rules from check, because no code or password is needed before a
	 * code is requested.
	 */
	public String checkPhone_Code() {
		String str = "";
		if (et_reset_phone.getText().toString().trim().equals("")) {
			str = "手机号不能为空";
		} else if (et_reset_phone.getText().toString().trim().length() != 11) {
			str = "手机号格式不正确";
		}
		return str;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-start call here pairs with the page-end call in onPause, so time on this screen
		// is counted only while it is visible.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	public void RestPwdFromServer(String mUsername, String mPassword,
			String mCode) {
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			// The stored key is fetched at send time, so a key updated elsewhere in spUtil is
			// picked up.
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", mUsername);
			params.addBodyParameter("code", mCode);
			params.addBodyParameter("lgn_pwd", mPassword);
			HttpUtils http = new HttpUtils();
			try {
				// If this throws MalformedURLException, the stack trace is only printed and the
				// request below is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.SET_LOGIN_PWD + HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// An empty body shows the no-result toast. A body is parsed as JSON
							// only when its first character is "{"; any other body shows the retry
							// message.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1)
											.equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// A code of "0" counts as success. The data object's
										// is_lgnpwd integer is saved only when data is non-empty,
										// then the server msg is shown and the activity finishes.
										// Any other code shows msg and leaves the form open for
										// another try.
										if (jsonObj.getString("code").equals("0")) {
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												JSONObject jsonStr = JSONObject
														.parseObject(data);
												spUtil.setSetPwd(jsonStr.getInteger("is_lgnpwd"));
											}
											CustomToast
													.ImageToast(
															MChange_Login_Pwd.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
											finish();
										} else {
											CustomToast
													.ImageToast(
															MChange_Login_Pwd.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast
												.ImageToast(
														mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any exception while reading the JSON, such as a missing
									// field, is caught here and its message is shown as the toast.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the shared exception_hint string. This
							// request shows no dialog, so none is dismissed.
							CustomToast
									.ImageToast(
											mContext,
											getResources()
													.getString(
															R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}
					});

		} else {
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Requests an SMS code for the given phone and marks the purpose with from=set_lgnpwd. The
	 * caller has already shown myDialog.
	 */
	public void getCodeFromServer(final String mUsername1) {
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", mUsername1);
			params.addBodyParameter("from", "set_lgnpwd");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_SMS_CODE03 + HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is dismissed before the body is read, so it closes
							// whatever the response holds.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										if (jsonObj.getString("code").equals(
												"0")) {
											String data = jsonObj
													.getString("data");
											// The send button is made unfocusable. A MyCountTimer
											// is then started with the button, two colour values
											// and the countdown read from the data object's
											// countdown field.
											btn_reset_send.setFocusable(false);
											MyCountTimer timeCount = new MyCountTimer(
													btn_reset_send, 0xfff30008,
													0xff969696, JSONObject
															.parseObject(data)
															.getIntValue("countdown"));
											timeCount.start();
											CustomToast
													.ImageToast(
															MChange_Login_Pwd.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
										} else {
											CustomToast
													.ImageToast(
															MChange_Login_Pwd.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast
												.ImageToast(
														mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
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
							// The dialog is dismissed on failure as well, so a failed request does
							// not leave it stuck on screen.
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(
											mContext,
											getResources()
													.getString(
															R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

					});
		} else {
			// Without a network no request is sent, so the dialog shown by onClick is closed here.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
}
