/*
 * Registers a new account by phone number. The user requests an SMS code with a POST carrying the
 * phone and "from=reg", then submits phone, code and password in a second POST. Input is checked
 * locally by check() and checkPhone() before either request is sent. A successful registration
 * response is written field by field into the shared SharePreferenceUtil. After a 500 ms delay the
 * activity then returns MLogin_Activity.IS_REG to its caller and finishes. initView must run
 * before initLinstener and any click, because it fills the view fields, spUtil, linkWap and
 * myDialog that the other methods read.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.client.ClientProtocolException;

/**
 * 注册界面
 */
public class MRegister_Activity extends Base_SwipeBackActivity implements View.OnClickListener{
    /**
     * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two analytics calls
     * always name the same page.
     */
    private final String mPageName = "MRegister_Activity";
	/**
	 * softinput compares its argument with the literal 1 rather than this constant, so this value
	 * must stay 1 for touches to open the keyboard.
	 */
	private final int OPENSOFTINPUT =  1;
	private final int CLOSESOFTINPUT = 0;
	/**
	 * Created when the activity is constructed, so the delayed Runnable posted after registration
	 * runs on the thread that built the activity.
	 */
	private Handler handler = new Handler();
	private EditText et_reg_phone;
	private EditText et_reg_code;
	private EditText et_reg_pwd;
	private Button btn_reg_send;
	private Button btn_login;
	private ImageView btn_reg_see;
	private TextView btn_xieyi;
	/**
	 * True while the password is shown as plain text; the eye button flips it and swaps the
	 * transformation method and icon together.
	 */
	private boolean isSee = false;
	/**
	 * Reloaded from spUtil at the start of each request, so a key saved by a successful
	 * registration is picked up by later requests.
	 */
	private String X_API_KEY;
	InputMethodManager imm;
	protected SharePreferenceUtil spUtil;
	/**
	 * Read once in initView; the agreement link reads its agreement URL only when tapped.
	 */
	LinkWap linkWap = null;
	private TextView tv_xieyi;
	/**
	 * The submit button sends the registration request only while this is false.
	 */
	private Boolean wx_register = false;
    /**
     * Shown before the SMS-code request; getCodeFromServer dismisses it on success, on failure and
     * when there is no network.
     */
    private MyDialog myDialog = null;
	
	@Override
	public void loadLayout() {
		// The layout must be set before initView looks up any view by id.
		setContentView(R.layout.m_activity_register);
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        // Paired with MobclickAgent.onPause in onPause, so every resume has a matching pause call.
        MobclickAgent.onResume(mContext);
	}

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
	@Override
	public void initView() {
		// spUtil must be set here before any request runs, since both network methods read the API
		// key from it and registration writes results back into it.
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();
    	imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        	HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
    		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
    	    // Created before any button can be clicked, because the send-code branch of onClick
    	    // calls dialogShow on it.
    	    myDialog = new MyDialog(this, R.style.FullHeightDialog);
			common_actionbar.setTitleAndLeftImageButton("注册",R.drawable.setting_style_topback,new OnLeftButtonClickListener() {
				@Override
				public void onClick() {
					AnimFinsh();
				}
	    	});
			et_reg_phone = (EditText) findViewById(R.id.et_reg_phone);
			et_reg_code = (EditText) findViewById(R.id.et_reg_code);
			et_reg_pwd = (EditText) findViewById(R.id.et_reg_pwd);
			// The password starts masked, which matches the initial isSee value of false.
			et_reg_pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			btn_reg_see = (ImageView) findViewById(R.id.btn_reg_see);
			btn_reg_see.setOnClickListener(this);
			btn_reg_send = (Button) findViewById(R.id.btn_reg_send);
			btn_reg_send.setOnClickListener(this);
			btn_login = (Button) findViewById(R.id.btn_login);
			btn_login.setOnClickListener(this);
			btn_xieyi = (TextView)findViewById(R.id.btn_xieyi);
			tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
			// btn_xieyi gets its text but is then hidden; the clickable agreement link lives in
			// tv_xieyi.
			btn_xieyi.setText("\t我已阅读并同意");
			btn_xieyi.setVisibility(View.GONE);
			 // The span covers the whole string, so a tap anywhere on it opens Guide_Activity with
			 // the agreement URL and the title as "url" and "title" extras.
			 SpannableString spStr = new SpannableString("《用户协议》");
			// 设置文本的点击事件
		      ClickableSpan clickSpan = new ClickableSpan() {
		       @Override
		       public void onClick(View widget) {
						Intent intent = new Intent(MRegister_Activity.this, Guide_Activity.class);
						intent.putExtra("url", linkWap.getAgreen_url());
						intent.putExtra("title", "用户协议");
						startActivity(intent);
		       }
		      };
			// The span runs from index 0 to the string's length, so it covers all six characters
			// of the title.
			spStr.setSpan(clickSpan, 0, spStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			tv_xieyi.append(spStr);
			// A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
			tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance()); // 使TextView内容可以点击
	}

	@Override
	public void initLinstener() {
		// 验证码监听
		et_reg_code.addTextChangedListener(new TextWatcher() {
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
				// Reading the length here has no effect, so typing in the code field changes no
				// state.
				s.length();
			}
		});
		// 账号监听
		et_reg_phone.addTextChangedListener(new TextWatcher() {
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
		// 密码监听
		et_reg_pwd.addTextChangedListener(new TextWatcher() {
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
				// Once the password reaches 8 characters, the submit button is made clickable and
				// focusable. Shortening it later does not undo this, but check() still rejects any
				// password shorter than 8 characters when the button is pressed.
				if (s.length() >= 8) {
					btn_login.setFocusable(true);
					btn_login.setClickable(true);
				}
			}
		});
		// 点击密码编辑框
		et_reg_pwd.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves the event unconsumed, so the EditText still does its own
			// focus and cursor handling after the keyboard is requested.
			public boolean onTouch(View v, MotionEvent event) {
				et_reg_pwd.setFocusableInTouchMode(true);
				softinput(et_reg_pwd, OPENSOFTINPUT);
				return false;
			}
		});
		// 点击账号编辑框
		et_reg_phone.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				et_reg_phone.setFocusableInTouchMode(true);
				softinput(et_reg_phone, OPENSOFTINPUT);
				return false;
			}
		});
		// 点击验证码编辑框
		et_reg_code.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				et_reg_code.setFocusableInTouchMode(true);
				softinput(et_reg_code, OPENSOFTINPUT);
				return false;
			}
		});
	}

	/**
	 * 显示或隐藏软键盘
	 */
	private void softinput(EditText editText, int i) {
		// A value of 1 shows the keyboard for the field. Any other value hides it, using the
		// field's window token.
		if (i == 1)
			imm.showSoftInput(editText, 0);
		else
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_send:
			try {
				// checkPhone reads the phone field itself. It returns an empty string for a
				// trimmed number of exactly 11 characters; otherwise it returns the message shown
				// in the toast.
				String result = checkPhone(et_reg_phone.getText().toString().trim());
				if (result.equals("")) {
                    myDialog.dialogShow();
					getCodeFromServer(et_reg_phone.getText().toString().trim());
				} else {
					CustomToast.ImageToast(MRegister_Activity.this, result, Toast.LENGTH_SHORT);
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.btn_login:
			// check() returns an empty string when every field passes. On failure it is called a
			// second time to get the same message for the toast.
			if (check().equals("")) {
				if (!wx_register) {
					getUserRegister(et_reg_phone.getText().toString().trim(), 
							et_reg_code.getText().toString().trim(), et_reg_pwd.getText().toString().trim());
				}
			} else {
				CustomToast.ImageToast(MRegister_Activity.this, check(), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_reg_see:// 眼睛
			if (isSee) {
				isSee = false;
				et_reg_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				btn_reg_see.setImageResource(R.drawable.btn_see);
			} else {
				isSee = true;
				et_reg_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				btn_reg_see.setImageResource(R.drawable.btn_see_see);
			}
			// Changing the transformation method moves the cursor, so it is put back at the end of
			// the trimmed text.
			et_reg_pwd.setSelection(et_reg_pwd.getText().toString().trim().length());
			break;
		
		}
	}

	/**
	 * 检查编辑框
	 */
	public String check() {
		// Checks run in a fixed order and the first failure's message is returned. For example,
		// phone "12345678901" (11 characters) with code "12" passes both phone checks and then
		// returns the code-format message.
		String Str_Phone = et_reg_phone.getText().toString().trim();
		String Str_Code = et_reg_code.getText().toString().trim();
		String Str_Pwd = et_reg_pwd.getText().toString().trim();
		if (Str_Phone.equals("")) {
			return "手机号不能为空";
		} else if (et_reg_phone.getText().toString().trim()
				.length() != 11) {
			return "手机号格式不正确";
		} else if (Str_Code.equals("")) {
			return "验证码不能为空";
		} else if (et_reg_code.getText().toString().trim()
				.length() != 4) {
			return "验证码格式不正确";
		}else if (Str_Pwd.equals("")) {
			return "密码不能为空";
		} else if (et_reg_pwd.getText().toString().trim().length() < 8) {
			return "密码不能少于8位";
		}
		return "";
	}

	/**
	 * 检查编辑框
	 */
	public String checkPhone_Code(String phone, String code) {
		// Applies the same four phone and code checks as check(), minus the password checks, and
		// reads the fields rather than its parameters.
		String Str_Phone = et_reg_phone.getText().toString().trim();
		String Str_Code = et_reg_code.getText().toString().trim();
		if (Str_Phone.equals("")) {
			return "手机号不能为空";
		} else if (et_reg_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		} else if (Str_Code.equals("")) {
			return "验证码不能为空";
		} else if (et_reg_code.getText().toString().trim().length() != 4) {
			return "验证码格式不正确";
		}
		return "";
	}
	
	/**
	 * 检查编辑框
	 */
	public String checkPhone(String phone) {
		// Only the two phone checks from check() are applied, so a code can be requested before
		// any code or password is typed.
		String Str_Phone = et_reg_phone.getText().toString().trim();
		if (Str_Phone.equals("")) {
			return "手机号不能为空";
		} else if (et_reg_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		} 
		return "";
	}
	// 显示对话框提示
	private void showNoticeDialog() {
		// 创建提示对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The trimmed phone number is put at the start of the message so the user can see which
		// number is already registered.
		builder.setMessage(et_reg_phone.getText().toString().trim()
				+ "账户已存在，请确认手机号或去登录");
		builder.setTitle("账户已存在");
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "去登录" finishes this activity before dismissing the dialog, which takes the user
				// back to the screen that opened registration.
				finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 创建对话框
		CustomDialog alertDialog = builder.create();
		// 显示对话框
		alertDialog.show();
	}
	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public void getCodeFromServer(final String phone)
			throws ClientProtocolException, IOException {
		// 判断网络
		if (NetUtil.hasNetwork(this)) {
			// Nothing is sent without a network. The request carries the stored API key as the
			// X-API-KEY header and the phone plus "from=reg" as form fields.
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("from", "reg");
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			// The endpoint is HttpConstant.HOST_SMS_CODE with HttpConstant.getPhoneInfo(mContext)
			// appended.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_SMS_CODE+HttpConstant.getPhoneInfo(mContext) , params,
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
                            myDialog.dialogDismiss();
							// A non-empty body is parsed only if its first character is "{"; any
							// other body produces the generic data-error toast.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// Code "0" shows the server's msg and makes the send
										// button unfocusable. It then starts a MyCountTimer on
										// that button, using the "countdown" value read from the
										// nested "data" JSON.
										if (jsonObj.getString("code")
												.equals("0")) {
											String data = jsonObj
													.getString("data");
											CustomToast.ImageToast(MRegister_Activity.this, 
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											btn_reg_send.setFocusable(false);
								            //	改按钮文字 和 颜色
								            MyCountTimer timeCount = new MyCountTimer(btn_reg_send,0xFFF30008, 0xFF969696, 
								            		JSONObject.parseObject(data).getIntValue("countdown"));
								            (timeCount).start();
										} else if (jsonObj.getString("code")
												.equals("201")) {
											String data = jsonObj
													.getString("data");
											showNoticeDialog();
										} else {
											CustomToast.ImageToast(MRegister_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(
												mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast.ImageToast(mContext, "数据异常请稍后再试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
                            // On transport failure the dialog is closed, the exception code and
                            // message are logged, and the exception_hint string resource is shown.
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
            // onClick already showed the dialog before this call, so it is closed here when no
            // request is sent.
            myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	public void getUserRegister(final String phone, final String code, final String pwd) {
		// 判断网络
		if (NetUtil.hasNetwork(this)) {
			// The push registration id is sent as device_token along with the phone, code and
			// password, which goes in the "lgn_pwd" field.
			String device_token = mPushAgent.getRegistrationId();
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			params.addBodyParameter("device_token", device_token);
			params.addBodyParameter("lgn_pwd", pwd);
			HttpUtils http = new HttpUtils();
			// Unlike getCodeFromServer, a MalformedURLException here is caught and printed, and
			// the request is still sent.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,HttpConstant.HOST_USER_REGISTER+HttpConstant.getPhoneInfo(mContext), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The response uses the same scheme as the SMS request: a non-empty body
					// starting with "{" and a string "code" field.
					if (responseInfo.result.length() > 0) {
						try {
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								if (jsonObj.getString("code").equals("0")) {
									String data = jsonObj.getString("data");
									// On code 0, the msg toast below runs whether or not data was
									// empty, and finish() below runs only when data was empty. The
									// delayed Runnable is posted only when data is non-empty.
									if (!data.equals("")) {
										// "data" is parsed twice: once into a User that is stored
										// whole, and again as a JSONObject to pull out the
										// login-password flag, payment-password flag, API key and
										// VIP fields.
										User user = JSON.parseObject(data, User.class);
										if (user != null) {
											spUtil.setUser(user, mContext);
										}
										spUtil.setPhone(et_reg_phone.getText().toString().trim());
										JSONObject jsonStr = JSONObject.parseObject(data);
										spUtil.setSetPwd(jsonStr.getInteger("is_lgnpwd"));
										spUtil.setSet_Cash_Pwd(jsonStr.getInteger("is_paypwd"));
										spUtil.setMsgFlag(1);
										// 设置openkey
										spUtil.setOneyKey(jsonStr.getString("api_key"));
										spUtil.setVipEnd(JSONObject.parseObject(data).getLong("vip_end"));
										spUtil.setVipType(jsonStr.getIntValue("vip_type"));
										// setResult(MLogin_Activity.IS_REG) and finish() run 500 ms later on the
										// activity's handler.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												setResult(MLogin_Activity.IS_REG,new Intent());
												finish();
  											}
										}, 500);
									} else {
										CustomToast.ImageToast(MRegister_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
									CustomToast.ImageToast(MRegister_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									if (data.equals("")) {
										finish();
									}
								} else if (jsonObj.getString("code").equals("201")) {
									// Code "201" opens the same account-exists dialog that the
									// SMS-code request uses.
									showNoticeDialog();
								} else {
									CustomToast.ImageToast(
											MRegister_Activity.this, jsonObj
													.getString("msg"), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while parsing or storing shows its own message as the
							// toast text.
							CustomToast.ImageToast(mContext, e.getMessage(), Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Unlike the SMS request, this path has no dialog to dismiss. It only logs the
					// failure and shows the exception_hint string.
					Log.e("error.getExceptionCode()===",error.getExceptionCode() + "");
					Log.e(msg, msg);
					CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network the registration request is not sent, and a long toast asks the
			// user to retry.
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
	
}
