/*
 * Lets the user edit a nickname and saves it on the server with an HTTP PUT. initView gets the
 * preference helper and fills the text box from the "nickname" intent extra. The save button runs
 * check() and, only if it passes, changeNickname(). When the reply's code is 0, the activity hands
 * result 291 with the trimmed nickname back to its caller and closes; every other outcome only
 * shows a toast and leaves the screen open.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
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

public class MModify_Nickame_Activity extends Base_SwipeBackActivity {

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_modify_nickname);
	}

	/**
	 * Page name given to the analytics page start and end calls in onResume and onPause, so both
	 * calls report the same page.
	 */
	private final String mPageName = "MModify_Nickame_Activity";
	private ImageView btn_close;
	private TextView tv_back;
	private Button findPwd;
	private EditText et_change_name;
	/**
	 * Holds the incoming nickname; it falls back to an empty string if reading the extra throws.
	 */
	String nickname = "";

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
		tv_back = (TextView) findViewById(R.id.tv_back);
		findPwd = (Button) findViewById(R.id.btn_findpwd);
		et_change_name = (EditText) findViewById(R.id.et_change_name);
		btn_close = (ImageView) findViewById(R.id.btn_close01);

		try {
			nickname = getIntent().getStringExtra("nickname");
		} catch (Exception e) {
			nickname = "";
		}
		et_change_name.setText(nickname);
	}

	@Override
	public void initLinstener() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen closes only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					finish();
				}
			}
		});
		findPwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isClickAllowed()) {
					if (check()) {
						changeNickname();
					}
				}
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The clear icon only empties the field and sends nothing to the server.
				et_change_name.setText("");
			}
		});
	}

	/**
	 * Checks the trimmed text and shows a toast for the first rule it breaks: empty first, then a
	 * length outside 2 to 13 characters inclusive. For example "a" (length 1) and a 14-character
	 * name are rejected, while "ab" and a 13-character name pass.
	 */
	public boolean check() {
		boolean flag = false;
		String name = et_change_name.getText().toString().trim();
		if (name.equals("")) {
			CustomToast.ImageToast(mContext, "昵称不能为空", Toast.LENGTH_SHORT);
		} else if (name.length() > 13 || name.length() < 2) {
			CustomToast.ImageToast(mContext, "昵称长度要大于2个汉字并少于12个汉字",
					Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}

	private String X_API_KEY;
	/**
	 * Assigned in initView, so changeNickname relies on initView having run before any save.
	 */
	protected SharePreferenceUtil spUtil;

	public void changeNickname() {
		// Without a network, only a long toast is shown and no request is made.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			// The key is read again from preferences on every request and sent as the X-API-KEY
			// header.
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("nickname", et_change_name.getText()
					.toString().trim());

			HttpUtils http = new HttpUtils();
			// A MalformedURLException here is only printed, and the request is still sent with the
			// same HttpUtils instance.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			// The body carries the trimmed nickname, and the URL is the nickname endpoint with the
			// phone info string appended.
			http.send(HttpRequest.HttpMethod.PUT, HttpConstant.PROFILE_NICKNAME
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
							// An empty body shows a "request has no result" toast; this length
							// check also keeps substring(0, 1) below from failing.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									// Only a body that starts with "{" is parsed as JSON; any
									// other body shows a data-error toast.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										if (jsonObj.getIntValue("code") == 0) {
											// The text is read from the field again at this point,
											// so the caller gets whatever the field holds when the
											// reply arrives.
											setResult(291, new Intent().putExtra("nickname", et_change_name.getText().toString().trim()));

											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
											finish();
										} else {
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext, "返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Parse errors and any other exceptions in this block end
									// here, and their message is shown as a toast.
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
							// Transport failures show a fixed hint string from resources; the
							// error and msg arguments are not used.
							CustomToast.ImageToast(mContext,
									mContext.getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}

	}

}
