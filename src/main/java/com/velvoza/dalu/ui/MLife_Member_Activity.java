/*
 * Checks a code the user types against the server for the purchase given in the "sbuy_id" intent
 * extra, and on success opens the payment screen. initView reads the stored LinkWap tip and shows
 * it as HTML. A valid tap on btn_next2 runs check and then nextPay, which POSTs code and sbuy_id
 * with an X-API-KEY header. When the server returns code 0 and a non-empty data string,
 * data.option becomes a BuyVip that is passed with data.check_code to Membership_Pay_Activty, and
 * this screen finishes.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.BuyVip;
import com.velvoza.dalu.model.LinkWap;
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

public class MLife_Member_Activity extends Base_SwipeBackActivity {
	private final String mPageName = "MLife_Member_Activity";
	private TextView tv_back;
	private Button btn_next2;
	private EditText et_change_code;
	private TextView txt_get_code01;
	private String X_API_KEY;// Oneykey
	protected SharePreferenceUtil spUtil;

	/**
	 * Loaded from preferences in initView; only its code tip is used here.
	 */
	LinkWap linkWap = null;
	/**
	 * Taken from the launching intent and sent with the code; getStringExtra gives null if the
	 * extra is missing.
	 */
	String sbuy_id = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_life_member);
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
		linkWap = spUtil.getLinkWap();

		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_next2 = (Button) findViewById(R.id.btn_next2);
		et_change_code = (EditText) findViewById(R.id.et_change_code);
		txt_get_code01 = (TextView) findViewById(R.id.txt_get_code01);
		// The tip is rendered as HTML markup, not shown as plain text.
		txt_get_code01.setText(Html.fromHtml(linkWap.getLgvip_code_tip()));

		sbuy_id = this.getIntent().getStringExtra("sbuy_id");

	}

	@Override
	public void initLinstener() {
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isClickAllowed()) {
					finish();
				}
			}
		});

		btn_next2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The code is sent only when isClickAllowed() returns true and check() passes.
				if (isClickAllowed()) {
					if (check()) {
						nextPay();
					}
				}
			}
		});
	}

	public boolean check() {
		boolean result = false;

		// A code made only of spaces is rejected the same way as an empty one, because it is
		// trimmed first.
		if (et_change_code.getText().toString().trim().equals("")) {
			CustomToast.ImageToast(mContext, "邀请码不能为空",
					Toast.LENGTH_SHORT);
		} else {
			result = true;
		}
		return result;
	}

	public void nextPay() {

		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			// The key is read again from preferences on every request, not cached from initView.
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			// The trimmed code is sent, which matches the check in check().
			params.addBodyParameter("code", et_change_code.getText().toString()
					.trim());
			params.addBodyParameter("sbuy_id", sbuy_id);

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, HttpConstant.LGVIP_CHECK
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
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									// Only a body starting with "{" is treated as JSON. Any parse
									// or lookup error inside this try goes to the catch below.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// getIntValue turns the code field into an int, and only 0
										// counts as success.
										int code = jsonObj.getIntValue("code");

										if (code == 0) {
											String data = jsonObj
													.getString("data");

											// A success code with an empty data string is treated
											// as a failure, and the server msg is shown.
											if (!data.equals("")) {
												// data is parsed twice, once for option, which
												// becomes the BuyVip, and once for check_code.
												String options = JSONObject
														.parseObject(data)
														.getString("option");
												BuyVip vip = JSON.parseObject(
														options, BuyVip.class);
												Intent intent = new Intent(mContext,
														Membership_Pay_Activty.class);
												intent.putExtra("buyVip", vip);
												intent.putExtra("check_code",JSONObject.parseObject(data)
														.getString("check_code"));
												startActivity(intent);
												// Finishing here means going back from the payment
												// screen does not return to this code screen.
												finish();
											} else {
												CustomToast.ImageToast(
														mContext,
														jsonObj.getString("msg"),
														Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any exception during parsing is printed and its message
									// shown as a toast, so a bad response does not crash the
									// screen.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
								}

							} else {
								// An empty body gets a "no result" toast and does not navigate.
								CustomToast.ImageToast(mContext, "请求无结果",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the generic exception_hint string.
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			// With no network, only a toast is shown and no request is built.
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
}
