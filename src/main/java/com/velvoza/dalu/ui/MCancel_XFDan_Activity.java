/*
 * Lets the user cancel a booked consumption order, identified by the bespeak_id intent extra.
 * Three checkboxes act as a single-choice reason picker, and checking the third one reveals a
 * free-text field limited to num characters. Tapping submit runs checkInfo, which turns the
 * checked box into a reason_type code and validates it; on success the loading dialog is shown and
 * cancelJoin sends a PUT with the id, code and text. A JSON reply whose status is true returns
 * result code 4096 and finishes the activity, while every other submission outcome dismisses the
 * dialog and shows a toast.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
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

public class MCancel_XFDan_Activity extends Base_SwipeBackActivity implements android.view.View.OnClickListener {

	private final String mPageName = "MCancel_XFDan_Activity";
	/* 数据类 */
	String bespeak_id = "";

	CheckBox cb_01, cb_02, cb_05;
	EditText et_jubao_content;
	Button btn_tijiao;
	protected SharePreferenceUtil spUtil;
	private DataLayout common_data;
	private String X_API_KEY;
	private MyDialog myDialog = null;


	/**
	 * Reason code set by checkInfo: 0 means nothing chosen, 5 for cb_01, 6 for cb_02 and 4 for
	 * cb_05; sent as reason_type.
	 */
	int jubao_type = 0;
	String content = "";
	/**
	 * Maximum length of the typed reason, enforced by the watcher in clickText and quoted in its
	 * toast.
	 */
	int num = 300;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_cancel_xfdan);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) this.findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("取消消费单", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		myDialog = new MyDialog(MCancel_XFDan_Activity.this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		bespeak_id = getIntent().getStringExtra("bespeak_id");
		
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);

		
		cb_01 = (CheckBox) findViewById(R.id.cb_01);
		cb_02 = (CheckBox) findViewById(R.id.cb_02);
		cb_05 = (CheckBox) findViewById(R.id.cb_05);
		et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);
		// Starts hidden so that free text is only entered together with reason code 4 (cb_05).
		et_jubao_content.setVisibility(View.GONE);
		clickText();

	}
	/**
	 * onTextChanged keeps the latest full text, and afterTextChanged checks it against num; when
	 * the text is too long, it deletes the character just before the cursor, writes the shortened
	 * text back and shows a toast. For example, typing a 301st character drops that character
	 * again.
	 */
	private void clickText() {
		et_jubao_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_jubao_content.getSelectionStart();
				selectionEnd = et_jubao_content.getSelectionEnd();
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_jubao_content.setText(s);
					et_jubao_content.setSelection(tempSelection);
					CustomToast.ImageToast(mContext, "取消原因最多" + num + "字", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void initLinstener() {
		// Each listener makes the three boxes behave as one choice: checking a box unchecks the
		// other two, which in turn fires their listeners with false.
		cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(true);
					cb_02.setChecked(false);
					cb_05.setChecked(false);
				} else {
					cb_01.setChecked(false);
				}
			}
		});
		cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(true);
					cb_05.setChecked(false);
				} else {
					cb_02.setChecked(false);
				}
			}
		});
		cb_05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_05.setChecked(true);
					et_jubao_content.setVisibility(View.VISIBLE);
				} else {
					cb_05.setChecked(false);
					et_jubao_content.setVisibility(View.GONE);
					et_jubao_content.setText("");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismisses the loading dialog before the window goes away, which matters if a request is
		// still pending.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tijiao:
			// Submission proceeds only when isClickAllowed() returns true and checkInfo()
			// passes.
			if (isClickAllowed()) {
				if (checkInfo()) {
					myDialog.dialogShow();
					cancelJoin();
				}
			}
			break;
		}
	}

	/**
	 * Returns true only when a box is checked and, for code 4, the trimmed text is non-empty;
	 * otherwise it shows a toast and returns false. If more than one box were checked, the later
	 * test (cb_05) would win.
	 */
	private boolean checkInfo() {
		boolean sta = false;
		jubao_type = 0;
		if (cb_01.isChecked()) {
			jubao_type = 5;
		}
		if (cb_02.isChecked()) {
			jubao_type = 6;
		}
		if (cb_05.isChecked()) {
			jubao_type = 4;
		}
		if (jubao_type == 0) {
			CustomToast.ImageToast(mContext, "请选择您要取消的原因", Toast.LENGTH_SHORT);
		} else if(jubao_type == 4 && et_jubao_content.getText().toString().trim().equals("")){
			CustomToast.ImageToast(mContext, "请填写您要取消的原因", Toast.LENGTH_SHORT);
		} else {
			sta = true;
		}
		return sta;
	}

	private void cancelJoin() {
		// The key is read from preferences at send time and goes into the X-API-KEY header along
		// with the app version.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			content = et_jubao_content.getText().toString().trim();
			
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			
			params.addBodyParameter("bespeak_id", bespeak_id);
			params.addBodyParameter("reason_type", jubao_type+"");
			params.addBodyParameter("reason", content);
			
			HttpUtils http = new HttpUtils();
			try {
				// Prepares the HttpUtils instance through HttpConstant; a MalformedURLException
				// here is only printed and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.PUT, HttpConstant.CONSU_CANCEL, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							// The body is parsed only when it is non-empty and starts with "{";
							// any other body gets a retry toast instead of a parse.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									boolean status = jsonObj.getBoolean("status");
									String msg = jsonObj.getString("msg");
									if (status) {

										// Result code 4096 with an empty intent tells the calling
										// screen that the cancellation went through.
										MCancel_XFDan_Activity.this.setResult(4096, new Intent());
										
										CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
										
										mContext.finish();
									} else {
										CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MCancel_XFDan_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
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
