/*
 * Lets a merchant change the login password through a form. The phone field is filled from
 * preferences and locked, and the old and new password fields start masked. Each eye icon toggles
 * its own field between masked and plain text. Tapping finish runs check(), which returns an empty
 * string when both trimmed fields hold at least six characters and otherwise returns the first
 * error text, shown as a toast. A valid form hides the keyboard and posts phone, old and new
 * passwords to the login-password endpoint, and a code 0 reply toasts the server message and
 * closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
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

/**
 *  商家 更改密码
 */
public class  MChange_Pwd_Activity extends Base_SwipeBackActivity implements View.OnClickListener{

	private final String mPageName = "MChange_Pwd_Activity";
	
	private TextView tv_back;
	private Button btn_finish;
	private EditText et_phone,et_change_old_pwd,et_change_new_pwd;
	private ImageView btn_change_old_see,btn_change_new_see;
	/**
	 * isSee tracks whether the new field is shown in plain text and isSee1 does the same for the
	 * old field. Both start false to match the masking set in initView.
	 */
	private boolean isSee = false;
	private boolean isSee1 = false;
	
	private String X_API_KEY;
	InputMethodManager imm;
	protected SharePreferenceUtil spUtil;
	
	private final int OPENSOFTINPUT = 1; 
	private final int CLOSESOFTINPUT = 0;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_change_pwd);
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
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_back = (TextView) findViewById(R.id.tv_back1);
		et_change_new_pwd = (EditText) findViewById(R.id.et_change_new_pwd1);
		// Both password fields start masked, which matches the false starting values of isSee and
		// isSee1.
		et_change_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_change_old_pwd = (EditText) findViewById(R.id.et_change_old_pwd1);
		et_change_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		btn_change_new_see = (ImageView) findViewById(R.id.btn_change_new_see1);
		btn_change_new_see.setOnClickListener(this);
		btn_change_old_see = (ImageView) findViewById(R.id.btn_change_old_see1);
		btn_change_old_see.setOnClickListener(this);
		btn_finish = (Button) findViewById(R.id.btn_finish1);
		btn_finish.setOnClickListener(this);
		// Shown for reference only. Disabling stops editing, and ChangePwd reads the phone from
		// spUtil again rather than from this field.
		et_phone.setText(spUtil.getPhone().toString());
		et_phone.setClickable(false);
		et_phone.setEnabled(false);
		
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
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each touch makes the field focusable and asks for the keyboard. Returning false lets the
		// EditText still handle the touch itself, such as placing the cursor.
		et_change_new_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				et_change_new_pwd.setFocusableInTouchMode(true);
				softinput(et_change_new_pwd, OPENSOFTINPUT);
				return false;
			}
		});

		et_change_old_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				et_change_old_pwd.setFocusableInTouchMode(true);
				softinput(et_change_old_pwd, OPENSOFTINPUT);

				return false;
			}
		});
		
	}
	
	/**
	 * Hiding uses the field's window token, so it closes the keyboard for the whole window.
	 */
	private void softinput(EditText editText, int type){
		if( type == OPENSOFTINPUT)
			imm.showSoftInput(editText, 0);
		else
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the old field between masked and plain and swaps the icon to match. The cursor
		// then moves to the trimmed length, so for "abcdef " it lands at 6.
		case R.id.btn_change_old_see1:
			if(isSee1 == true){
				isSee1 = false;
				et_change_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				btn_change_old_see.setImageResource(R.drawable.btn_see);
			}else{
				isSee1 = true;
				et_change_old_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				btn_change_old_see.setImageResource(R.drawable.btn_see_see);
			}
			et_change_old_pwd.setSelection(et_change_old_pwd.getText().toString().trim().length());
			break;
		case R.id.btn_change_new_see1:
			if(isSee == true){
				isSee = false;
				et_change_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				btn_change_new_see.setImageResource(R.drawable.btn_see);
			}else{
				isSee = true;
				et_change_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				btn_change_new_see.setImageResource(R.drawable.btn_see_see);
			}
			et_change_new_pwd.setSelection(et_change_new_pwd.getText().toString().trim().length());
			break;
			
		// An empty result from check() means the form is valid. On failure check() runs again to
		// get the message for the toast.
		case R.id.btn_finish1:
			if(check().equals("")){
				softinput(et_change_new_pwd, CLOSESOFTINPUT);
				ChangePwd(et_change_new_pwd.getText().toString().trim(),et_change_old_pwd.getText().toString().trim());
			}else{
				CustomToast.ImageToast(MChange_Pwd_Activity.this, check(), Toast.LENGTH_SHORT);
			}
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Checks run in order: old empty, old shorter than 6, new empty, new shorter than 6, and the
	 * first match is returned. For example, an old value of "12345" gives the format message and
	 * never reaches the new-field checks. There is no upper length limit and no check on content.
	 */
	public String check(){
		
		String msg = "";
		if(et_change_old_pwd.getText().toString().trim().equals("")){
			return "原密码不能为空";
		}else if(!(et_change_old_pwd.getText().toString().trim().length() >= 6)){
			return "原密码格式不对";
		}
		
		if(et_change_new_pwd.getText().toString().trim().equals("")){
			return "新密码不能为空";
		}else if(!(et_change_new_pwd.getText().toString().trim().length() >= 6)){
			return "新密码格式不对";
		}
		
		return msg;
	}

	/**
	 * 终端商户登录密码设置接口
	 */
	public void ChangePwd(final String new_pwd,final String old_pwd) {
		// Arguments come in (new, old) order, and onClick passes them that way. With no network
		// only a long toast is shown.
		if (NetUtil.hasNetwork(this)) {

			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();

			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("phone", spUtil.getPhone());
			// The trimmed old and new values are sent as old_lgn_pwd and lgn_pwd, next to the
			// phone and the X-API-KEY header read from preferences.
			params.addBodyParameter("old_lgn_pwd", old_pwd);
			params.addBodyParameter("lgn_pwd", new_pwd);

			HttpUtils http = new HttpUtils();

			// If digest setup throws MalformedURLException the trace is printed and the request is
			// still sent.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, (HttpConstant.CHANGE_LOGIN_PWD + HttpConstant.getPhoneInfo(mContext)),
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
							// An empty body gives a "no result" toast, and a body not starting
							// with '{' gives a data-error toast. Any exception shows its own
							// message.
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

										// Code 0 closes the screen after the toast. Other codes
										// keep both fields filled, so the user can correct them
										// and tap finish again.
										if (code == 0) {

											CustomToast.ImageToast(MChange_Pwd_Activity.this,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											finish();
										} else {
											CustomToast.ImageToast(MChange_Pwd_Activity.this,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(MChange_Pwd_Activity.this,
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
							// A transport failure toasts a generic resource string and leaves the
							// form unchanged.
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
	
	
}
