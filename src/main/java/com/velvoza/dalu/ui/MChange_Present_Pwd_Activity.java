/*
 * Lets a merchant change a six-character pay password in two steps on one screen. When the
 * old-password field reaches six characters, checkPayPwd posts them to the check endpoint. A code
 * 0 reply hides the old row, shows the new row and keeps the accepted value in oldPwd. When the
 * new field then reaches six characters, changePayPwd posts oldPwd and the new value to the change
 * endpoint and closes the screen on code 0. Keyboard changes after a check reply go through
 * mYhandler, which the old-field watcher creates in the same step that starts the request.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MChange_Present_Pwd_Activity extends Base_SwipeBackActivity {

	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause, so both
	 * calls report the same page.
	 */
	private final String mPageName = "MChange_Present_Pwd_Activity";

	private EditText et_change_old_pwd,et_change_new_pwd;
	private String X_API_KEY;
	InputMethodManager imm;
	protected SharePreferenceUtil spUtil;

	/**
	 * Flags for softinput: only OPENSOFTINPUT shows the keyboard, and any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1; 
	private final int CLOSESOFTINPUT = 0;
	private RelativeLayout rl_old_pwd,rl_new_pwd;

	private TextView tv_back;

	/**
	 * Set only when the server accepts the old password (code 0). changePayPwd sends it as
	 * old_pay_pwd, so until a check succeeds it holds the empty string.
	 */
	String oldPwd = "";
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_present_pwd);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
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
		spUtil = mApplication.getSpUtil();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		et_change_old_pwd = (EditText) findViewById(R.id.password_text3);
		et_change_new_pwd = (EditText) findViewById(R.id.password_text4);
		rl_old_pwd = (RelativeLayout) findViewById(R.id.rl_old_pwd);
		rl_new_pwd = (RelativeLayout) findViewById(R.id.rl_new_pwd);
		tv_back = (TextView) findViewById(R.id.tv_back);

		//输入框获取光标选中密码。
		et_change_old_pwd.postDelayed(new Runnable() {
			public void run() {
				et_change_old_pwd.requestFocus();
				softinput(et_change_old_pwd, OPENSOFTINPUT);
			}
		}, 500);
	}

	@Override
	public void initLinstener() {
		et_change_old_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only a trimmed length of exactly 6 triggers a check. A seventh character does
				// not, while deleting one and retyping it sends a new request.
				String str = et_change_old_pwd.getText().toString().trim();
				if(str.length() == 6) {
					//如果进行验证原来的密码
					checkPayPwd(str);

					// A new handler replaces the old one on every trigger. 280 (accepted) hides
					// the keyboard, 279 clears the field and reopens the keyboard, and 281 clears
					// the field and hides the keyboard. Clearing calls this watcher again with
					// length 0, so no request follows.
					mYhandler = new Handler(){
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 280: 
								softinput(et_change_old_pwd, CLOSESOFTINPUT);

								break;
							case 279:
								et_change_old_pwd.setText("");
								softinput(et_change_old_pwd, OPENSOFTINPUT);
								break;
							case 281:
								et_change_old_pwd.setText("");
								softinput(et_change_old_pwd, CLOSESOFTINPUT);
								break;
							default: 
								break;
							}
						}
					};
				}
			}
		});

		et_change_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = et_change_new_pwd.getText().toString().trim();
				// The request is sent and the keyboard hidden at once, without waiting for the
				// reply. The field keeps its text, so the server message is the only feedback on a
				// rejection.
				if(str.length() == 6) {
					//如果验证原支付密码的时候，都是正确，则进行设置新的密码
					changePayPwd(str);
					softinput(et_change_new_pwd, CLOSESOFTINPUT);
				}
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler mYhandler = null;

	/**
	 * Hiding uses the field's window token, so it closes the keyboard for the whole window, not
	 * just this field.
	 */
	private void softinput(EditText editText, int type){
		if( type == OPENSOFTINPUT)
			imm.showSoftInput(editText, 0);
		else
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 终端商户钥匙密码验证接口
	 */
	public void checkPayPwd(final String old_pwd) {
		// With no network only a long toast is shown and nothing is sent.
		if (NetUtil.hasNetwork(mContext)) {

			RequestParams params = new RequestParams();
			// The key is read from preferences on each call and sent as the X-API-KEY header
			// together with the stored phone number.
			X_API_KEY = spUtil.getOneyKey();

			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", spUtil.getPhone());

			params.addBodyParameter("pay_pwd",old_pwd);

			HttpUtils http = new HttpUtils();

			// getCommonDigest prepares the shared HttpUtils. If it throws MalformedURLException
			// the trace is printed and the request is still sent.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			// The final URL is the PAY_PWD_CHECK string with the getPhoneInfo string appended.
			http.send(HttpRequest.HttpMethod.POST, (HttpConstant.PAY_PWD_CHECK + HttpConstant.getPhoneInfo(mContext)),
					params, new RequestCallBack<String>() {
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
							// An empty body gives a "no result" toast. A body that does not start
							// with '{' gives a data-error toast. Any exception, including a JSON
							// parse failure, is shown as its own message.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								int code;
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										code = jsonObj.getIntValue("code");

										// Accepted: the handler hides the keyboard, and the rows
										// swap so only the new-password field is visible.
										if (code == 0) {
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 280;
											hmsg.sendToTarget();

											rl_old_pwd.setVisibility(View.GONE);
											rl_new_pwd.setVisibility(View.VISIBLE);
											oldPwd = old_pwd;
										} else if(code == 203) {
											// Rejected with 203: the handler clears the field and
											// reopens the keyboard for another try, and the server
											// message is toasted.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 279;
											hmsg.sendToTarget();
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);

										} else if(code == 204) {
											// Code 204: the handler clears the field and hides the
											// keyboard, then the dialog offers a way to the reset
											// screen.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 281;
											hmsg.sendToTarget();
											showNoticeDialogNew2(jsonObj.getString("msg"),
													"找回密码", "取消");

										}  else {
											// Any other code only toasts the server message. The
											// field keeps its six characters and the keyboard
											// state does not change.
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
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
							// A transport failure shows a generic resource string. The field and
							// rows stay as they are.
							CustomToast.ImageToast(mContext, mContext
									.getResources()
									.getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}


	/**
	 * Builds a dialog with a fixed title. The positive label opens MReset_GetMoneyPassWord after
	 * dismissing, and the negative label only dismisses.
	 */
	private void showNoticeDialogNew2(String msg, String queding,
			String quxiao) {

		CustomDialog.Builder builder = new CustomDialog.Builder(
				mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton(queding,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startAnimActivity(MReset_GetMoneyPassWord.class);
					}
				});

		builder.setNegativeButton(quxiao,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	/**
	 * 终端商户钥匙密码设置接口
	 */
	public void changePayPwd(final String new_pwd) {
		// Uses the same network check, header and digest setup as checkPayPwd. The body carries
		// phone, old_pay_pwd taken from oldPwd, and pay_pwd.
		if (NetUtil.hasNetwork(mContext)) {

			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();

			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", spUtil.getPhone());

			//旧的支付密码
			params.addBodyParameter("old_pay_pwd", oldPwd);
			params.addBodyParameter("pay_pwd", new_pwd);

			HttpUtils http = new HttpUtils();

			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, (HttpConstant.PAY_PWD_CHANGE + HttpConstant.getPhoneInfo(mContext)),
					params, new RequestCallBack<String>() {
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
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								int code;
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										code = jsonObj.getIntValue("code");

										// Code 0 toasts the message and closes the screen. Any
										// other code leaves the six characters in place, so
										// editing the field back to six characters sends another
										// request.
										if (code == 0) {

											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											finish();
										} else {
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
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
							CustomToast.ImageToast(mContext, mContext
									.getResources()
									.getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}
}
