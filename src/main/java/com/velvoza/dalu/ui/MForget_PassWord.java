/*
 * Runs a two-step password reset by SMS code. initView looks up the views, masks the password
 * field and pre-fills and locks the phone when one is stored; initLinstener and onClick need those
 * views, so initView must run first. A send-code click checks the phone with checkPhone_Code, then
 * getCodeFromServer posts it; when the server returns code "0", the layout switches to the code
 * and password fields and a countdown starts on btn_reset_send. btn_login checks every field with
 * check(), then RestPwdFromServer posts the phone, code and new password. On success it updates
 * the stored password flags, removes the push aliases, clears the stored session values and closes
 * the screen.
 */
package com.velvoza.dalu.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velvoza.dalu.util.TagAliasUtil;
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
 * The activity is its own click listener, so one switch in onClick handles all four clickable
 * views registered in initView.
 */
public class MForget_PassWord extends Base_SwipeBackActivity implements View.OnClickListener {

	/**
	 * The same name is passed to onPageStart in onResume and onPageEnd in onPause, so both
	 * analytics calls refer to one page.
	 */
	private final String mPageName = "MReset_PassWord";
	private RelativeLayout ll_info01, ll_info02, ll_info03;
	
	/**
	 * softinput shows the keyboard for this value and hides it for any other.
	 */
	private final int OPENSOFTINPUT = 1;
	private EditText et_reset_phone;
	private EditText et_reset_code;
	private EditText et_reset_pwd;
	private Button btn_reset_send;
	private Button btn_login;
	private ImageView btn_reset_see;
	private Button btn_sendcode;

	protected SharePreferenceUtil spUtil;
	InputMethodManager imm;// 控制软件盘的属性

	/**
	 * True while the password shows as plain text; it starts false to match the masking set in
	 * initView and flips on each btn_reset_see click.
	 */
	private boolean isSee = false;
	/**
	 * Shown before each code request and dismissed on every path of getCodeFromServer: success,
	 * failure or no network.
	 */
	private MyDialog myDialog = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_reset_pwd);
	}

	/**
	 * Built from mPushAgent in initView; used only after a successful reset to delete the stored
	 * aliases and update the push tag.
	 */
	TagAliasUtil tagUtil = null;
	@Override
	public void initView() {
		tagUtil = new TagAliasUtil(mPushAgent);
		myDialog = new MyDialog(this,R.style.FullHeightDialog);
		spUtil = this.mApplication.getSpUtil();
		imm = (InputMethodManager) getSystemService(MForget_PassWord.this
				.INPUT_METHOD_SERVICE);

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		
		if (spUtil.getSet_Pwd() == 0) {
		
		}

		common_actionbar.setTitleAndLeftImageButton("重置密码",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		ll_info01 = (RelativeLayout) findViewById(R.id.ll_info01);
		ll_info02 = (RelativeLayout) findViewById(R.id.ll_info02);
		ll_info03 = (RelativeLayout) findViewById(R.id.ll_info03);
		et_reset_phone = (EditText) findViewById(R.id.et_reset_phone);
		et_reset_code = (EditText) findViewById(R.id.et_reset_code);
		et_reset_pwd = (EditText) findViewById(R.id.et_reset_pwd);
		// Masked by default, which keeps the field consistent with isSee being false.
		et_reset_pwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		btn_reset_see = (ImageView) findViewById(R.id.btn_reset_see);
		btn_reset_see.setOnClickListener(this);

		btn_reset_send = (Button) findViewById(R.id.btn_reset_send);
		btn_reset_send.setOnClickListener(this);
		
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		btn_sendcode.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		// With no stored phone the user types one; otherwise the stored number is filled in and
		// locked, so both requests go to that number.
		if(spUtil.getPhone().equals("")){
			et_reset_phone.setEnabled(true);
		}else{
			et_reset_phone.setText(spUtil.getPhone());
			et_reset_phone.setEnabled(false);
		}
	}

	@Override
	public void initLinstener() {
		
		// Restyles and enables btn_login once the code is exactly 4 characters. Shorter input
		// later does not undo this, so check() still guards the login click.
		et_reset_code.addTextChangedListener(new TextWatcher() {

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
				if (s.length() == 4) {
					btn_login.setFocusable(true);
					btn_login.setClickable(true);
					btn_login.setBackground(getResources().getDrawable(
							R.drawable.button_style));
				}

			}
		});
		// Only the background changes at 11 characters; the click itself is still checked by
		// checkPhone_Code.
		et_reset_phone.addTextChangedListener(new TextWatcher() {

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
				if (s.length() == 11) {
					btn_sendcode.setBackground(getResources().getDrawable(
							R.drawable.button_style));
				} else {
					btn_sendcode.setBackground(getResources().getDrawable(
							R.drawable.tixian_normal_bukedianji));
				}
			}
		});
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

				s.length();

			}
		});
		// Each touch listener makes its field focusable and opens the keyboard. Returning false
		// lets the EditText still handle the touch itself, for example to place the cursor.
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

	// 调起或隐藏软键盘
	private void softinput(EditText editText, int i) {
		// OPENSOFTINPUT shows the keyboard for the field; any other value hides it using the
		// field's window token.
		if (i == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_see:

			// Switches between the masked and plain transformation and the matching eye icon,
			// keeping isSee in step with what is shown.
			if (isSee) {
				isSee = false;
				et_reset_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				btn_reset_see.setImageResource(R.drawable.btn_see);
			} else {
				isSee = true;
				et_reset_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				btn_reset_see.setImageResource(R.drawable.btn_see_see);
			}

			// Uses the trimmed length, so if the text has trailing spaces the cursor lands before
			// them.
			et_reset_pwd.setSelection(et_reset_pwd.getText().toString().trim()
					.length()); // 将光标移至文字末尾
			break;
		// btn_reset_send replaces btn_sendcode after the first successful request and runs the
		// same path, so it works as the resend button.
		case R.id.btn_reset_send:
			if (isClickAllowed()) {
				if (checkPhone_Code().equals("")) {
					myDialog.dialogShow();
					 getCodeFromServer(et_reset_phone.getText().toString()
								.trim());
				} else {
					CustomToast.ImageToast(this, checkPhone_Code(),
							Toast.LENGTH_SHORT);
				}
			}

			break;
		case R.id.btn_login:
			if (isClickAllowed()) {
				// check() runs a second time to get the message; it reads the same fields, so it
				// returns the same text.
				if (check().equals("")) {
					RestPwdFromServer(et_reset_phone.getText().toString()
							.trim(), et_reset_pwd.getText().toString().trim(),
							et_reset_code.getText().toString().trim());
				} else {
					CustomToast.ImageToast(this, check(), Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.btn_sendcode:
			if (isClickAllowed()) {
				if (checkPhone_Code().equals("")) {
					myDialog.dialogShow();
					 getCodeFromServer(et_reset_phone.getText().toString()
								.trim());
				} else {
					CustomToast.ImageToast(this, checkPhone_Code(),
							Toast.LENGTH_SHORT);
				}

			}
			break;

		}

	}

	/**
	 * Returns the message for the first rule that fails, in this order: phone empty, phone not 11
	 * characters, code empty, code not 4, password empty, password under 8. It returns "" when all
	 * pass. Example: a 10-digit phone gives the phone-format message whatever the other fields
	 * hold.
	 */
	public String check() {
		if (et_reset_phone.getText().toString().trim().equals("")) {
			return "手机号不能为空";
		} else if (et_reset_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		} else if (et_reset_code.getText().toString().trim().equals("")) {
			return "验证码不能为空";
		} else if (et_reset_code.getText().toString().trim().length() != 4) {
			return "验证码格式不正确";
		} else if (et_reset_pwd.getText().toString().trim().equals("")) {
			return "密码不能为空";
		} else if (et_reset_pwd.getText().toString().trim().length() < 8) {
			return "密码不能少于8位";
		}
		return "";
	}
	
	/**
	 * Applies only the first two rules of check(), because a code request needs nothing but the
	 * phone.
	 */
	public String checkPhone_Code() {
		if (et_reset_phone.getText().toString().trim().equals("")) {
			return "手机号不能为空";
		} else if (et_reset_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		} 
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the analytics session covers the time
		// this screen is visible.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Read again from spUtil before each request, so each request carries whatever key is
	 * currently stored.
	 */
	private String X_API_KEY;


	/**
	 * 重置密码
	 */
	public void RestPwdFromServer(String phone, String new_pwd, String code) {

		// Without a network connection, only a long toast is shown and no request is sent.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = this.spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("lgn_pwd", new_pwd);

			HttpUtils http = new HttpUtils();
			try {
				// Sets up the client through HttpConstant; a MalformedURLException is only logged,
				// and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The endpoint is followed directly by the string from getPhoneInfo(mContext).
			http.send(HttpRequest.HttpMethod.POST,HttpConstant.HOST_USER_FOEGOTPWD+HttpConstant.getPhoneInfo(mContext),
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

							// An empty body gets the "no result" toast instead of being parsed.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									// Parsing happens only when the body starts with "{"; length >
									// 0 above keeps substring(0, 1) in range.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {// 判断Json数据是否正常
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										// Only the string "0" counts as success; any other code
										// shows the server's msg and leaves stored state as it
										// was.
										if (jsonObj.getString("code").equals(
												"0")) {
											
											String data =jsonObj.getString("data");
											// When data is non-empty, it is parsed and its
											// is_lgnpwd and is_paypwd integers are saved as the
											// password-set flags.
											if (!data.equals("")) {
												JSONObject jsonStr = JSONObject
														.parseObject(data);
												spUtil.setSetPwd(jsonStr.getInteger("is_lgnpwd"));
												spUtil.setSet_Cash_Pwd(jsonStr.getInteger("is_paypwd"));
											}
											
											
											CustomToast.ImageToast(MForget_PassWord.this,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											MobclickAgent.onProfileSignOff();

											// The alias string is a comma-separated list of "a:b"
											// pairs, and deletAlias gets the part after the colon
											// first. Example: "x:y,z:w" calls deletAlias("y","x")
											// then deletAlias("w","z"). A pair without a colon
											// throws, the catch below shows its message, and the
											// later cleanup steps are skipped.
											String oldAlias=spUtil.getAlias();
											if (oldAlias.equals("")) {
											}else{
												String[] aliasStr=oldAlias.split(",");
												for (int i = 0; i < aliasStr.length; i++) {
													String[] oldAliasStr=aliasStr[i].split(":");
													tagUtil.deletAlias(oldAliasStr[1], oldAliasStr[0]);
												}
											}
											tagUtil.updateTag("use_push");
											// Clears the phone, overwrites the API key with a
											// fixed constant and zeroes the unread count before
											// closing. Later reads of these values see the
											// logged-out state.
											spUtil.setPhone("");
											spUtil.setOneyKey("DEFAULT_API_KEY_PLACEHOLDER");
											spUtil.setUnread("0");
											finish();

										} else {
											CustomToast
													.ImageToast(
															MForget_PassWord.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
										}

									} else {
										CustomToast
												.ImageToast(mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}

								} catch (Exception e) {
									// Any parsing or missing-field error ends here and is shown to
									// the user as the exception's own message.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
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

							// Network or HTTP errors log the exception code and show the generic
							// hint string from resources.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							CustomToast.ImageToast(mContext, getResources()
									.getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});

		} else {
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 获取验证码
	 */
	public void getCodeFromServer(String phone) {

		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = this.spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			// The from value tells the SMS endpoint which flow the code is for.
			params.addBodyParameter("from", "forgot_lgnpwd");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,HttpConstant.HOST_SMS_CODE03+HttpConstant.getPhoneInfo(mContext),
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
							// Dismissed before any check, so the dialog closes whatever the body
							// contains.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {// 判断Json数据是否正常
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										if (jsonObj.getString("code").equals(
												"0")) {

											String data = jsonObj
													.getString("data");
											// Step two: hides the first section, shows the code
											// and password sections, and puts btn_reset_send in
											// place of btn_sendcode.
											ll_info01.setVisibility(View.GONE);
											ll_info02
													.setVisibility(View.VISIBLE);
											ll_info03
													.setVisibility(View.VISIBLE);
											btn_reset_send
													.setVisibility(View.VISIBLE);
											btn_sendcode
													.setVisibility(View.GONE);
											btn_reset_send.setFocusable(false);
											
											// Two opaque ARGB colours handed to MyCountTimer with
											// the button. The duration is data.countdown;
											// fastjson's getIntValue gives 0 when that field is
											// absent.
											int color = 0xfff30008;
											int color2 = 0xff969696;
											MyCountTimer timeCount = new MyCountTimer(
													btn_reset_send, 
													color, color2,
													JSONObject
															.parseObject(data)
															.getIntValue(
																	"countdown"));
											timeCount.start();
											CustomToast.ImageToast(MForget_PassWord.this,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										} else {
											CustomToast
													.ImageToast(MForget_PassWord.this,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
										}

									} else {
										CustomToast
												.ImageToast(mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}

								} catch (Exception e) {
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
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
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, getResources()
									.getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});

		} else {
			// Closes the dialog that onClick opened, since no request and so no callback will
			// follow.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	
}
