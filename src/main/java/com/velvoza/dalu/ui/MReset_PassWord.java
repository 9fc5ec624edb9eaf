/*
 * Runs the screen where a user sets or resets the login password by phone number, SMS code and new
 * password. Tapping the send button validates the phone, shows a dialog and PUTs the phone to
 * request a code, then starts a countdown on that button. Tapping the submit button validates all
 * three fields and POSTs phone, code and an MD5 of the password. On success it clears the stored
 * login state, removes the push alias and starts a chained set of tasks (list, delete, add) that
 * replace the push tags. It then finishes tracked activities and opens the login screen.
 */
package com.velvoza.dalu.ui;

import android.os.AsyncTask;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.MyCountTimer;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SecurityUtil;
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
import com.umeng.message.tag.TagManager;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 重置密码
 */

public class MReset_PassWord extends Base_SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end of this page
	 * are reported under the same name.
	 */
	private final String mPageName = "MReset_PassWord";
	/**
	 * Flag values for softinput(); any value other than OPENSOFTINPUT hides the keyboard.
	 */
	private final int OPENSOFTINPUT = 1;// 打开软键盘
	private final int CLOSESOFTINPUT = 0;// 关闭键盘
	private Handler handler = new Handler();

	private EditText et_reset_phone;
	private EditText et_reset_code;
	private EditText et_reset_pwd;

	private ImageView btn_reset_see;
	private Button btn_reset_send;
	private Button btn_login;
	/**
	 * Reloaded from spUtil at the start of each request method, so a key changed elsewhere is
	 * picked up on the next call.
	 */
	private String X_API_KEY;
	/**
	 * True while the password is shown as plain text; flipped on each tap of btn_reset_see.
	 */
	private boolean isSee = false;
	private TextView tv_xieyi;
	private boolean is_reg = false;
	/**
	 * Created in initView; shown before a code request and dismissed by getCodeFromServer on every
	 * outcome, including the no-network branch.
	 */
	private MyDialog myDialog = null;

	InputMethodManager imm;

	protected SharePreferenceUtil spUtil;

	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_reset_pwd);
	}

	/**
	 * Needs mApplication to be ready, because spUtil is read right away for both the title and the
	 * phone number.
	 */
	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();

		imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		String title = "重置登录密码";
		// A stored value of 0 gives the "set password" title; any other value gives the "reset"
		// title. RestPwdFromServer stores 1 on success.
		if (spUtil.getSet_Pwd() == 0)
			title = "设置登录密码";
		else
			title = "重置登录密码";

		common_actionbar.setTitleAndLeftImageButton(title,
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		// 手机号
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

		// A stored phone number is filled in and locked, so the reset targets that account; an
		// empty one leaves the field editable. getPhone() must not return null, because equals is
		// called on it.
		if(spUtil.getPhone().equals("")){
			et_reset_phone.setEnabled(true);
		}else{
			et_reset_phone.setText(spUtil.getPhone());
			et_reset_phone.setEnabled(false);
		}
		
	}

	@Override
	public void initLinstener() {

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
				// Only enables the submit button when the code reaches exactly 4 characters and
				// never disables it again; check() still validates the code length on each tap.
				if (s.length() == 4) {
					btn_login.setFocusable(true);
					btn_login.setClickable(true);
					btn_login.setBackground(getResources().getDrawable(
							R.drawable.button_style));
				}
			}
		});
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
				if (s.length() == 0) {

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
				if (s.length() == 0) {
				}
			}
		});

		// Each touch listener returns false, so the EditText still handles the touch (focus,
		// cursor) after the keyboard is asked to open.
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

	/**
	 * showSoftInput is called with flag 0; hiding uses the field's window token, so the field must
	 * be attached to a window.
	 */
	private void softinput(EditText editText, int ac) {
		if (ac == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both network actions run only when isClickAllowed() returns true.
			if (isClickAllowed()) {
				// check() returns an empty string when every field is valid; otherwise it returns
				// the first error message, which is shown as a toast.
				if (check().equals("")) {
					// 向后台发送
					RestPwdFromServer(et_reset_phone.getText().toString()
							.trim(), et_reset_pwd.getText().toString().trim(),
							et_reset_code.getText().toString().trim());
				} else {
					CustomToast.ImageToast(MReset_PassWord.this, check(),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.btn_reset_send:
			if (isClickAllowed()) {
				// Only the phone is checked here, because the code and password are not needed to
				// request an SMS.
				if (checkPhone_Code().equals("")) {
					// 向后台发送
					myDialog.dialogShow();
					getCodeFromServer(et_reset_phone.getText().toString()
							.trim());

				} else {
					CustomToast.ImageToast(MReset_PassWord.this,
							checkPhone_Code(), Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.btn_reset_see:
			// Switches between masking the password and showing it as plain text, and swaps the
			// eye icon to match.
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
			// 切换后光标在最后
			et_reset_pwd.setSelection(et_reset_pwd.getText().toString().trim()
					.length());
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order phone, code, password and stop at the first failure. For example, an
	 * 11-character phone with code "123" returns the code-format message. Only lengths are
	 * checked, so any 11 characters pass as a phone. The password needs at least 8 characters
	 * after trimming, with no upper limit.
	 */
	public String check() {
		String temp = "";

		if (et_reset_phone.getText().toString().trim().equals("")) {
			return temp = "手机号不能为空";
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

		return temp;
	}

	/**
	 * Runs the same two phone checks as the start of check().
	 */
	public String checkPhone_Code() {
		String temp = "";

		if (et_reset_phone.getText().toString().trim().equals("")) {
			return "手机号不能为空";
		} else if (et_reset_phone.getText().toString().trim().length() != 11) {
			return "手机号格式不正确";
		}

		return temp;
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

	// 忘记密码
	public void RestPwdFromServer(String phone, String new_pwd, String code) {
		// Sends nothing and shows a toast when there is no network. Otherwise it builds headers
		// and a body and POSTs to the password-reset endpoint.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();

			// 头部
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			// 参数
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);

			try {
				// If MD5 is unavailable the exception is only printed, and the request is still
				// sent without a new_pwd parameter.
				params.addBodyParameter("new_pwd", SecurityUtil.Md5(new_pwd));

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			final HttpUtils http = new HttpUtils();

			// 摘要认证
			try {
				// Sets digest authentication on this HttpUtils instance before send; if the URL is
				// malformed the request still goes out without it.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// 请求
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.HOST_USER_PWD_RST, params,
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
							// The non-empty check means substring(0, 1) cannot throw. Only a body
							// starting with "{" is parsed as JSON, and anything else gives a
							// generic error toast.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());

								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										// A missing status gives a null Boolean; unboxing it
										// throws, and the catch below shows the exception message.
										if (jsonObj.getBoolean("status")) {
											CustomToast.ImageToast(
													MReset_PassWord.this,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);

											// Marks the password as set, so initView shows the
											// reset title next time. The analytics profile is then
											// signed off.
											spUtil.setSetPwd(1);

											MobclickAgent.onProfileSignOff();
											try {
												// DeleteAliasTask and ListTagTask run as separate
												// AsyncTasks; failures are only printed, and the
												// reset flow continues either way.
												new DeleteAliasTask(spUtil.getAlias(),spUtil.getAliasType()).execute();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											
											try {
												new ListTagTask().execute();
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											
											// Clears the stored phone and unread count, and
											// replaces the API key with a fixed literal, so later
											// requests no longer use this user's key.
											spUtil.setPhone("");
											spUtil.setOneyKey("androidapiv1key");
											spUtil.setUnread("0");

											// Finishes each non-null activity held in the shared
											// tempActivityList; the list itself is not cleared
											// here.
											for (int i = 0; i < SharePreferenceUtil.tempActivityList
													.size(); i++) {
												if (SharePreferenceUtil.tempActivityList
														.get(i) == null) {

												} else {
													SharePreferenceUtil.tempActivityList
															.get(i).finish();
												}
											}
											// Selects the first main tab, then opens the login
											// screen and finishes this one.
											MainTabActivity.switchTab(0);
											startAnimActivityAndFinsh(MLogin_Activity.class);
										} else {
											CustomToast.ImageToast(
													MReset_PassWord.this,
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
							// Logs the library's exception code and message, then shows the
							// generic exception_hint string.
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

	// 请求验证码
	public void getCodeFromServer(String phone) {
		// Follows the same header and digest setup as RestPwdFromServer but sends only the phone,
		// with PUT to the SMS endpoint.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();

			// 头部
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			// 参数
			params.addBodyParameter("phone", phone);

			final HttpUtils http = new HttpUtils();

			// 摘要认证
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// 请求
			http.send(HttpRequest.HttpMethod.PUT, HttpConstant.HOST_SMS_CODE, params,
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
							// Dismissed before any parsing, so the dialog closes whatever the
							// reply contains.
							myDialog.dialogDismiss();

							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());

								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										// The data field is a nested JSON string that is parsed
										// again for countdown. For example, data {"countdown":60}
										// passes 60 to MyCountTimer, which starts at once.
										if (jsonObj.getBoolean("status")) {
											String data = jsonObj
													.getString("data");
											// 设置按钮不能点击,并且倒计时
											btn_reset_send.setFocusable(false);
											MyCountTimer timeCount = new MyCountTimer(
													btn_reset_send, 0xfff30008,
													0xff969696, JSONObject
															.parseObject(data)
															.getIntValue(
																	"countdown"));
											timeCount.start();

											CustomToast.ImageToast(
													MReset_PassWord.this,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										} else {
											// Errcode 4401 runs the same countdown path as a
											// successful reply, so it needs a data field with
											// countdown too. Any other error only shows the server
											// message.
											if (jsonObj.getIntValue("errcode") == 4401) {
												String data = jsonObj
														.getString("data");
												// 设置按钮不能点击,并且倒计时
												btn_reset_send
														.setFocusable(false);
												MyCountTimer timeCount = new MyCountTimer(
														btn_reset_send,
														0xfff30008,
														0xff969696, JSONObject
																.parseObject(
																		data)
																.getIntValue(
																		"countdown"));
												timeCount.start();

												CustomToast.ImageToast(
														MReset_PassWord.this,
														jsonObj.getString("msg"),
														Toast.LENGTH_SHORT);
											} else {
												CustomToast.ImageToast(
														MReset_PassWord.this,
														jsonObj.getString("msg"),
														Toast.LENGTH_SHORT);
											}
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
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
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Removes the push alias on a background thread. A thrown exception leaves the result false,
	 * and the result is only logged.
	 */
	class DeleteAliasTask extends AsyncTask<Void, Void, Boolean>{
        String alias;
        String aliasType;
        
        public DeleteAliasTask(String aliasString, String aliasTypeString){
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean response = false;
            try {
                response = mPushAgent.removeAlias(this.alias, this.aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Boolean result) {
           Log.i("result", result + "");
        }
    }
	
	
	/**
	 * Deletes the given tags in the background. onPostExecute always starts AddTagTask, even when
	 * the result is "Fail".
	 */
	class DeleteTagTask extends AsyncTask<Void, Void, String>{
        String[] tags;
        public DeleteTagTask(String[] tag){
            this.tags=tag ; 
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                TagManager.Result response = mPushAgent.getTagManager().delete(tags);
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	// After the old tags are deleted, the tag set becomes these two comma-separated names.
        	String tag="push_task,push_msg";
        	 new AddTagTask(tag).execute();
        }
    }
	
	/**
	 * Splits the comma-separated string in the constructor, so the tags array exists before
	 * doInBackground runs.
	 */
	class AddTagTask extends AsyncTask<Void, Void, String>{
        String tagString;
        String tags[];
        public AddTagTask(String tag){
            this.tagString = tag;
            this.tags = tagString.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                TagManager.Result response = mPushAgent.getTagManager().add(tags);
                result = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
                
        	Log.i("Add Tag:\n", result);
        }
    }
	
	
	/**
	 * Starts the tag chain. It lists the current tags, deletes them, and DeleteTagTask then adds
	 * the fixed pair.
	 */
	class ListTagTask extends AsyncTask<Void, Void, List<String> >{
		
        @Override
        protected List<String>  doInBackground(Void... params) {
            List<String> response = new ArrayList<String>();
            try {
                // If list() throws, the empty list set above is returned, and onPostExecute then
                // starts no further tasks.
                response = mPushAgent.getTagManager().list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // A null or empty list skips the delete, so AddTagTask is reached only when at least
            // one tag was listed.
            if(result!=null&&result.size()>0){
            	String tags="";
            	for(int i=0;i<result.size();i++){
            		String tg=result.get(i).trim();
            		if(!tg.equals("")){
            			// Blank entries are skipped and each kept tag gets a trailing comma. For
            			// example, [" a ", "", "b"] builds "a,b,", and split drops the trailing
            			// empty part to give ["a","b"]. If every entry is blank, tags stays empty
            			// and split returns a single empty string.
            			tags=tags+tg+",";
            		}
            	}
            	String[] mTags=tags.split(",");
            	try {
					new DeleteTagTask(mTags).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    }

}
