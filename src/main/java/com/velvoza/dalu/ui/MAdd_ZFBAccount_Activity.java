/*
 * Collects a name and an account from two fields and posts them, with check_code from the intent,
 * to the CASH_CARD_ALIPAY endpoint. No lookup runs while typing; the button runs checkInfo, which
 * only requires both fields to be non-empty, and then addZFBAccount. On a reply with code 0 the
 * screen posts a TabHomeEvent with the name and the returned card_account and card_id, returns
 * result 336 and finishes. Other replies, failures and a missing network show a toast and leave
 * the screen open.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.net.HttpConstant;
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

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;

public class MAdd_ZFBAccount_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

	/**
	 * Passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private final String mPageName = "MAdd_ZFBAccount_Activity";
	/**
	 * Read again from spUtil.getOneyKey() on each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;

	protected SharePreferenceUtil spUtil;
	private MyDialog myDialog = null;

	EditText et_zfbName, et_zfbAccount;
	String check_code = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_zfb_account);
	}

	@Override
	public void initView() {

		myDialog = new MyDialog(MAdd_ZFBAccount_Activity.this, R.style.FullHeightDialog);

		// spUtil is used here only for the API key; no bank value is read or written.
		spUtil = mApplication.getSpUtil();
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("添加支付宝信息", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		// The layout reuses the ids et_ysj and et_name for the name and the account fields.
		et_zfbName = (EditText) findViewById(R.id.et_ysj);
		et_zfbAccount = (EditText) findViewById(R.id.et_name);
		// The button is never disabled on this screen, so every tap reaches onClick.
		Button btn_qz = (Button)findViewById(R.id.btn_qz);
		btn_qz.setOnClickListener(this);
		check_code = getIntent().getStringExtra("check_code");
	}

	/**
	 * Empty because the fields are checked only when the button is tapped.
	 */
	@Override
	public void initLinstener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qz:
			// The request is sent only when isClickAllowed() returns true and checkInfo()
			// passes. The dialog is dismissed in onSuccess, onFailure or onDestroy.
			if (isClickAllowed()) {
				if (checkInfo()) {
					myDialog.show();
					addZFBAccount();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends full_name, card_account and check_code; unlike the bank-card request, no card_name is
	 * sent.
	 */
	public void addZFBAccount() {

		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);

			params.addBodyParameter("full_name", et_zfbName.getText().toString().trim());
			params.addBodyParameter("card_account", et_zfbAccount.getText().toString().trim());
			params.addBodyParameter("check_code", check_code);

			HttpUtils http = new HttpUtils();
			try {
				// If this throws MalformedURLException, the trace is printed and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.CASH_CARD_ALIPAY + HttpConstant.getPhoneInfo(mContext), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Dismissed first so that every branch of the reply handling closes
							// the dialog.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result", responseInfo.result.toString());
								try {
									// Only a body starting with "{" is parsed as JSON; any other
									// body shows a data-error toast.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {

										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getIntValue("code") == 0) {
											String data = jsonObj.getString("data");
											if (!data.equals("")) {
												JSONObject jsonStr = JSONObject.parseObject(data);
												// Uses the three-value TabHomeEvent, so no bank name
												// is included.
												EventBus.getDefault().post(
														new TabHomeEvent(et_zfbName.getText().toString().trim(), jsonStr
																.getString("card_account"), jsonStr.getString("card_id")));
											}
											// The caller receives result code 336 before the
											// screen closes.
											setResult(336, new Intent());
											CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											finish();
										} else {
											CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any exception thrown while parsing the reply is shown to the
									// user as its message text.
									e.printStackTrace();
									CustomToast.ImageToast(mContext, e.getMessage(), Toast.LENGTH_SHORT);
								}

							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// With no network nothing is sent; only the toast is shown.
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 判断输入信息是否正确
	 */
	private boolean checkInfo() {

		// The name is checked before the account, and only the first empty field produces a toast.
		boolean valid = false;
		String name = et_zfbName.getText().toString().trim(); // 姓名不能为空
		String account = et_zfbAccount.getText().toString().trim();

		if (name.equals("")) {
			CustomToast.ImageToast(this, "支付宝名称不能为空", Toast.LENGTH_SHORT);
		} else if (account.equals("")) {
			CustomToast.ImageToast(this, "支付宝账户不能为空", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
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

	/*
	 * 关闭提示框
	 */
	@Override
	public void onDestroy() {

		// Closes a dialog still showing from a pending request when the screen goes away.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

}
