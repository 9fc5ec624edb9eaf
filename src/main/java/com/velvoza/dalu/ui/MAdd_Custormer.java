/*
 * Sends one new customer, name and phone text taken from two edit fields, to the USER_FRIEND
 * endpoint as a POST. Both fields can be pre-filled from extras. The save button is limited by
 * isClickAllowed. The request is skipped when there is no network. A loading dialog stays up from
 * the send until the callback. The screen closes only when the JSON reply has status true; any
 * other reply shows a message and leaves the form as it is.
 */
package com.velvoza.dalu.ui;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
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
 * 添加一个客户：姓名和手机号（extras cus_name、cus_phone 预填），与我的客户列表导入通讯录时相同的
 * USER_FRIEND POST（name、phones）。
 */
public class MAdd_Custormer extends Base_SwipeBackActivity {

	/**
	 * Name reported to MobclickAgent when the page starts and ends.
	 */
	private final String mPageName = "MAdd_Custormer";
	private EditText et_name;
	private EditText et_phone;
	private MyDialog myDialog = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_custormer);
	}

	@Override
	public void initView() {
		// Made here so that both saveInfo and onDestroy can use it; initView must run before
		// either of them.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("添加客户", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
				// The keyboard is hidden after the close starts, so it does not stay open over the
				// previous screen.
				hideInputKeyboard();
			}
		});
		common_actionbar.setTitleAndRightImageButton("添加客户", R.drawable.person_save, new HeaderLayout.onRightImageButtonClickListener() {
			@Override
			public void onClick() {
				// Prevents quick repeated taps from sending the same customer twice.
				if (isClickAllowed()) {
					saveInfo();
				}
			}
		});
		et_name = (EditText) findViewById(R.id.et_add_name);
		et_phone = (EditText) findViewById(R.id.et_add_phone);
		// Both fields start with the values passed in by the caller, or stay empty when those
		// extras are missing.
		et_name.setText(getIntent().getStringExtra("cus_name"));
		et_phone.setText(getIntent().getStringExtra("cus_phone"));
	}

	@Override
	public void initLinstener() {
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
	public void onDestroy() {
		// Dismisses the dialog before the activity goes, in case a request is still running.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	/**
	 * 保存客户
	 */
	private void saveInfo() {
		// Checked before the dialog is shown, so the offline case never leaves a spinner on
		// screen.
		if (!NetUtil.hasNetwork(mContext)) {
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			return;
		}
		myDialog.dialogShow();
		RequestParams params = new RequestParams();
		// Stored key and app version headers are added to the request.
		params.addHeader("X-API-KEY", spUtil.getOneyKey());
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("name", et_name.getText().toString().trim());
		// The whole trimmed field is sent as one phones value; it is not split.
		params.addBodyParameter("phones", et_phone.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		try {
			// Prepares the client before sending. If this throws MalformedURLException, the error
			// is only printed and the request is still sent.
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.USER_FRIEND, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				myDialog.dialogDismiss();
				Log.i("responseInfo.result", responseInfo.result);
				// A reply is only read as JSON if it starts with "{"; an empty or non-JSON body
				// shows the generic error.
				if (responseInfo.result.length() > 0 && responseInfo.result.substring(0, 1).equals("{")) {
					JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
					CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
					// With status false, the server's msg is shown and the form stays open for
					// another try.
					if (jsonObj.getBoolean("status")) {
						AnimFinsh();
						hideInputKeyboard();
					}
				} else {
					CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is dismissed on failure too, so it never stays on screen after a
				// request.
				myDialog.dialogDismiss();
				CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
			}
		});
	}
}
