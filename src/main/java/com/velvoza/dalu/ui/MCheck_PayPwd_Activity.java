/*
 * Checks a six-character payment password against the server before letting the user open an
 * account-adding screen. The screen focuses the password field and shows the keyboard, and once
 * the trimmed input reaches six characters it posts the password, with the stored phone number and
 * API key, to the check endpoint. The response callback sends message codes to a handler built at
 * that moment, which clears the field or hides the keyboard. On success the returned check_code is
 * passed to the screen chosen by the fromType extra, and this screen finishes.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class MCheck_PayPwd_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MCheck_PayPwd_Activity";
	protected SharePreferenceUtil spUtil;
	InputMethodManager imm;
	private EditText et_pwd;
	
	private TextView tv_back;

	private String X_API_KEY;
	String fromType="";
	/**
	 * Used both as the request code for the launched account screen and as the result code this
	 * screen returns to its caller.
	 */
	private static final int REFRESH_DATA = 0x150;
	
	/**
	 * Only OPENSOFTINPUT shows the keyboard in softinput; any other value, including
	 * CLOSESOFTINPUT, hides it.
	 */
	private final int OPENSOFTINPUT =1;
	private final int CLOSESOFTINPUT =0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_check_paypwd);
	}

	@Override
	 public void onResume() {
	 super.onResume();
	 // The page start and resume calls here are paired with the end and pause calls in onPause for
	 // analytics page tracking.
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
		imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		spUtil = mApplication.getSpUtil();//得到SharedPerferences

		et_pwd = (EditText) findViewById(R.id.password_text3);
		tv_back = (TextView) findViewById(R.id.tv_back);
		
		// Focusing the field and showing the keyboard is delayed 500 ms, likely so the field is
		// laid out and attached to a window first.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				et_pwd.requestFocus();
				softinput(et_pwd, OPENSOFTINPUT);
			}
		};
		et_pwd.postDelayed(r, 500);
		
		try {
			// Decides the next screen: "1" opens MAdd_ZFBAccount_Activity, "2" opens
			// MAdd_YHKAccount_Activity, and any other value opens neither, though the screen still
			// finishes on success.
			fromType = getIntent().getStringExtra("fromType");
		} catch (Exception e1) {
			fromType = "1";
		}
		
	}
	
	@Override
	public void initLinstener() {
	
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = et_pwd.getText().toString().trim();
				// The check fires only when the trimmed text is exactly six characters, for
				// example on typing the sixth digit. Clearing the field through the handler
				// re-enters this method with length 0, so it sends no request.
				if (str.length() == 6) {
					checkPayPwd(str);
					// A new handler replaces the old one on each six-character entry. Message 279
					// clears the field and reopens the keyboard, 280 only hides the keyboard, and
					// 281 clears the field and hides the keyboard.
					mYhandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							 case 279:
								 et_pwd.setText("");
								 softinput(et_pwd,OPENSOFTINPUT);
								 break;
							case 280:
								softinput(et_pwd,CLOSESOFTINPUT);
								break;
							case 281:
								et_pwd.setText("");
								 softinput(et_pwd,CLOSESOFTINPUT);
								break;
							default:
								break;
							}
						}
					};
				}
			}
		});
		
		tv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
				mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
			}
		});
		
	}

	private void softinput(EditText editText, int inputtpe) {
		if (inputtpe == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
		}
	}

	/**
	 * Stays null until the first six-character entry; the response callback reads it to obtain
	 * messages.
	 */
	Handler mYhandler = null;

	/*****
	 * 检查密码
	 **/
	public void checkPayPwd(String old_pwd) {
		// Without a network connection no request is built, and only a long toast is shown.
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", spUtil.getPhone());
			params.addBodyParameter("pay_pwd", old_pwd);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException here is only printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.PAY_PWD_CHECK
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
							// An empty body gives a "no result" toast, and the field and keyboard
							// are left as they are.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									// Only a body whose first character is "{" is parsed as JSON;
									// anything else counts as bad returned data.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// Code 0 means the password matched: the keyboard is
										// hidden, and data must be a non-empty JSON string holding
										// check_code.
										if (jsonObj.getIntValue("code") == 0) {
											Message hmsg = mYhandler
													.obtainMessage();
											hmsg.what = 280 ;
											hmsg.sendToTarget();
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												String checkCode = JSONObject
														.parseObject(data)
														.getString("check_code");
												
												if(fromType.equals("1")){
													
													Intent intent = new Intent(mContext, MAdd_ZFBAccount_Activity.class);
													intent.putExtra("check_code", checkCode);
													startActivityForResult(intent,REFRESH_DATA);
													
												}else if(fromType.equals("2")){

													Intent intent = new Intent(mContext, MAdd_YHKAccount_Activity.class);
													intent.putExtra("check_code", checkCode);
													startActivityForResult(intent,REFRESH_DATA);
													
												}
												// The caller receives REFRESH_DATA, and this screen
												// finishes right after launching the next one, so
												// the next screen's result never comes back here.
												setResult(REFRESH_DATA, new Intent());
												mContext.finish();
												mContext.overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
											} else {
												CustomToast.ImageToast(
														mContext, "数据出错", Toast.LENGTH_SHORT);
											}
										} else if (jsonObj .getIntValue("code") == 203) {
											// Code 203 clears the field and reopens the keyboard
											// for another try, and the server's msg is shown as a
											// toast.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 279;
											hmsg.sendToTarget();
											
											CustomToast .ImageToast(mContext,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											
										} else if (jsonObj.getIntValue("code") == 204) {
											// Code 204 clears the field, hides the keyboard and
											// offers a dialog leading to the password reset
											// screen.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 281;
											hmsg.sendToTarget();
											
											showNoticeDialogNew2(jsonObj.getString("msg"),"找回密码","取消");
										} else {
											CustomToast .ImageToast(mContext,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any parse or lookup failure, such as a missing data field,
									// is shown to the user as the exception's own message.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(),Toast.LENGTH_SHORT);
								}

							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast
					.ImageToast(
							mContext,
							"网络异常请重试",
							Toast.LENGTH_LONG);
		}
	}

	/**
	 * The positive button dismisses the dialog and opens MReset_GetMoneyPassWord; the negative
	 * button only dismisses it. Both button labels are passed in by the caller.
	 */
	private void showNoticeDialogNew2(String msg, String queding, String quxiao) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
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
}
