/*
 * Lets the user pick one of two sex options and saves the choice on the server with an HTTP PUT as
 * soon as a row is tapped. initView marks the current value from the "sex" intent extra. Each of
 * the two rows moves the check marker, stores "1" or "2" in the sex field and calls changeSex().
 * When the reply's code is 0, the activity returns result 291 with the value as an int and closes;
 * otherwise it shows a toast and stays open.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MModify_Sex_Activity extends Base_SwipeBackActivity {

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_modify_sex);
	}

	private final String mPageName = "MModify_Sex_Activity";
	private RelativeLayout rl_zfbcz;
	private RelativeLayout rl_wxcz;
	ImageView cb_01;
	ImageView cb_02;
	/**
	 * The value sent to the server; it holds "1" or "2" after a row is tapped and stays empty
	 * until then.
	 */
	String sex = "";

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		// The header's left button closes the screen through AnimFinsh rather than finish().
		common_actionbar.setTitleAndLeftImageButton("修改性别",
				R.drawable.setting_style_topback,
				new Base_SwipeBackActivity.OnLeftButtonClickListener() {
					public void onClick() {
						AnimFinsh();
					}
				});

		rl_zfbcz = (RelativeLayout) findViewById(R.id.rl_zfbcz);
		rl_wxcz = (RelativeLayout) findViewById(R.id.rl_wxcz);

		cb_01 = (ImageView) findViewById(R.id.cb_gxuan1);
		cb_02 = (ImageView) findViewById(R.id.cb_gxuan2);

		try {
			// A missing extra defaults to 0, so only 2 selects the second marker, while 0, 1 or
			// any other number selects the first.
			int sex = getIntent().getIntExtra("sex", 0);

			if (sex == 2) {
				cb_01.setVisibility(View.GONE);
				cb_02.setVisibility(View.VISIBLE);
			} else {
				cb_01.setVisibility(View.VISIBLE);
				cb_02.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			cb_01.setVisibility(View.VISIBLE);
			cb_02.setVisibility(View.GONE);
		}
	}

	@Override
	public void initLinstener() {
		rl_zfbcz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The markers change as soon as the row is tapped, without waiting for the
				// server's reply.
				cb_01.setVisibility(View.VISIBLE);
				cb_02.setVisibility(View.GONE);
				sex = "1";
				changeSex();
			}
		});
		rl_wxcz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cb_01.setVisibility(View.GONE);
				cb_02.setVisibility(View.VISIBLE);
				sex = "2";
				changeSex();
			}
		});
	}

	private String X_API_KEY;
	/**
	 * Assigned in initView; changeSex reads the key from it, so initView must have run first.
	 */
	protected SharePreferenceUtil spUtil;

	public void changeSex() {
		// Without a network, only a long toast is shown and no request is made.
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			// The sex string goes in the form body, next to the X-API-KEY header.
			params.addBodyParameter("sex", sex);

			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException is only printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.PUT, HttpConstant.PROFILE_SEX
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
							// The non-empty check guards substring(0, 1) below; an empty body
							// shows a "request has no result" toast.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										if (jsonObj.getIntValue("code") == 0) {
											// The string "1" or "2" is turned back into an int, so
											// the caller gets the same form it passed in the "sex"
											// extra.
											setResult(291, new Intent().putExtra("sex", Integer.parseInt(sex)));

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
									// Any exception while parsing or handling the reply ends here,
									// and its message is shown as a toast.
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
							// Transport failures show the resource hint string; the error and msg
							// arguments are not used.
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

}
