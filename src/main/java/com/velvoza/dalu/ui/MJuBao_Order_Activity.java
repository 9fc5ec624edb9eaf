/*
 * Runs a complaint screen for the trade whose id arrives in the "trade_id" intent extra, and posts
 * the chosen reason to the server. Six checkboxes act as one single-choice group, and the sixth
 * also reveals a free-text field capped at num characters. On submit, checkInfo turns the checked
 * box into jubao_type (1–5, or 0 for the sixth), and tousu builds the text for that type and sends
 * trade_id, type and fulltxt with an X-API-KEY header. A server code of "0" shows the server
 * message and closes the screen. initView must run before initLinstener, because the listeners use
 * the views that initView looks up.
 */
package com.velvoza.dalu.ui;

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

public class MJuBao_Order_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Passed to the analytics page start and end calls in onResume and onPause, so the two names
	 * must match.
	 */
	private final String mPageName = "MJuBao_Order_Activity";
	private MyDialog myDialog = null;
	private DataLayout common_data;
	Button btn_tijiao;
	/**
	 * Read again from spUtil on every tousu call and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;// Oneykey
	protected SharePreferenceUtil spUtil;
 
	CheckBox cb_01, cb_02, cb_03, cb_04,cb_05,cb_06;

	/**
	 * -1 means no reason is chosen, 1–5 are the fixed reasons, and 0 is the free-text reason from
	 * cb_06; checkInfo recomputes it before every submit.
	 */
	int jubao_type = -1;

	EditText et_jubao_content,et_queshaojine;

	/**
	 * Overwritten in tousu just before the request, from either the typed text or the fixed string
	 * for jubao_type.
	 */
	String content = "";
  
	/**
	 * Character cap used both by the length check in afterTextChanged and in the warning toast
	 * text.
	 */
	int num = 300;// 最多文本输入
	private String trade_id="";
  
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_tousu);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("投诉",
				R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});

		// getStringExtra returns null when the extra is absent, and that value is then sent as the
		// trade_id body parameter.
		trade_id = this.getIntent().getStringExtra("trade_id");

		myDialog = new MyDialog(MJuBao_Order_Activity.this,
				R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
 

		common_data = (DataLayout) findViewById(R.id.common_actiondata);

		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);

		cb_01 = (CheckBox) findViewById(R.id.cb_01);
		cb_02 = (CheckBox) findViewById(R.id.cb_02);
		cb_03 = (CheckBox) findViewById(R.id.cb_03);
		cb_04 = (CheckBox) findViewById(R.id.cb_04);
		cb_05 = (CheckBox) findViewById(R.id.cb_05);
		cb_06 = (CheckBox) findViewById(R.id.cb_06);

		et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);

		// Hidden until cb_06 is checked; its listener shows it again.
		et_jubao_content.setVisibility(View.GONE);

		clickText();
	}

	// 限制投诉内容的输入长度
	private void clickText() {
		et_jubao_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the whole text after the change, so afterTextChanged can compare its
				// length with num.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = et_jubao_content.getSelectionStart();
				selectionEnd = et_jubao_content.getSelectionEnd();
				// Once the text is longer than num, the character just before the cursor is
				// deleted. For example, typing a 301st character with the cursor at 301 deletes
				// the range 300–301. setText then fires the watcher again, but the text is now 300
				// long, so the branch does not repeat.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_jubao_content.setText(s);
					// Puts back the cursor position read before the deletion, because setText
					// replaces the content.
					et_jubao_content.setSelection(tempSelection);
					CustomToast.ImageToast(mContext, "投诉内容最多"+num+"字",
							Toast.LENGTH_SHORT);
				}

			}
		});
	}

	@Override
	public void initLinstener() {

		// Each of the six listeners unchecks the other five when its own box is checked.
		// Unchecking a box that is already unchecked fires no callback, so the boxes don't bounce
		// between each other. Unchecking the checked box is allowed and leaves no reason chosen.
		cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(true);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
				} else {
					cb_01.setChecked(false);
				}

			}
		});

		cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(true);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
				} else {
					cb_02.setChecked(false);
				}
			}
		});

		cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(true);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
				} else {
					cb_03.setChecked(false);
				}
			}
		});

		cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(true);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
				} else {
					cb_04.setChecked(false);
				}
			}
		});
		
		cb_05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(true);
					cb_06.setChecked(false);
				} else {
					cb_05.setChecked(false);
				}
			}
		});
		
		cb_06.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(true);
					
					// Checking any other box unchecks cb_06 and runs the else branch below, so the
					// text field hides and clears whenever another reason is picked.
					et_jubao_content.setVisibility(View.VISIBLE);
				} else {
					cb_06.setChecked(false);
					et_jubao_content.setVisibility(View.GONE);
					// Clearing the text keeps a hidden, stale description from counting as content
					// later.
					et_jubao_content.setText("");
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog that onClick may have shown, before the activity goes
		// away.
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_tijiao:
			// Submission proceeds only when isClickAllowed() returns true and checkInfo passes.
			// The progress dialog is shown before the request, and every path in tousu dismisses
			// it.
			if (isClickAllowed()) {
				if (checkInfo()) {
					myDialog.dialogShow();
					tousu();
				}
			}
			break;
 
		}
	}

	// 判断获取信息是否正确
	private boolean checkInfo() {
		boolean result = false;

		// Reset so that a reason from an earlier attempt cannot survive after its box has been
		// unchecked.
		jubao_type = -1;

		if (cb_01.isChecked()) {
			jubao_type = 1;
		}

		if (cb_02.isChecked()) {
			jubao_type = 2;
		}

		if (cb_03.isChecked()) {
			jubao_type = 3;
		}

		if (cb_04.isChecked()) {
			jubao_type = 4;
		}
		
		if (cb_05.isChecked()) {
			jubao_type = 5;
		}
		
		// Later checks override earlier ones, but the listeners keep at most one box checked, so
		// at most one of these matches.
		if (cb_06.isChecked()) {
			jubao_type = 0;
		}

		if (jubao_type == -1) {
			CustomToast.ImageToast(mContext, "请选择您要投诉的原因",
					Toast.LENGTH_SHORT);
		} else {
			// Only the free-text reason needs typed content, and text made only of spaces counts
			// as empty after trim.
			if (jubao_type == 0
					&& "".equals(et_jubao_content.getText().toString().trim())) {
				CustomToast.ImageToast(mContext, "请填写您要投诉的内容",
						Toast.LENGTH_SHORT);
			} else {
				result = true;
			}
		}
		return result;
	}

	private void tousu() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();

			// Type 0 sends the trimmed typed text. Types 1–5 send a fixed description, so the
			// server receives both a numeric type and readable text.
			if (jubao_type == 0) {
				content = et_jubao_content.getText().toString().trim();
			} else {
				if (jubao_type == 1) {
					content = "会员权益与描述不符";
				} else if (jubao_type == 2) {
					content = "商家价格与描述不符";
				} else if (jubao_type == 3) {
					content = "商家环境/服务与描述不符";
				} else if (jubao_type == 4) {
					content = "商家服务态度不好";
				}else if (jubao_type == 5) {
					content = "额外收取费用";
				}
			}

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("trade_id", trade_id);
			// Sent as a decimal string; for example, cb_03 gives "3".
			params.addBodyParameter("type", jubao_type + "");
			params.addBodyParameter("fulltxt", content);

			HttpUtils http = new HttpUtils();
			try {
				// If the digest setup throws, the exception is only printed and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			// The target URL is ORDER_COMPLAINT followed by the phone-info string from
			// HttpConstant.
			http.send(HttpRequest.HttpMethod.POST,
					HttpConstant.ORDER_COMPLAINT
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
							Log.i("responseInfo.result",
									responseInfo.result);
							myDialog.dialogDismiss();

							// The body is parsed as JSON only when it is non-empty and starts with
							// "{". Any other body gets a retry toast, and the screen stays open.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									String msg = jsonObj.getString("msg");
									// code is compared as a string. "0" shows the server message
									// and closes the screen; any other value shows the message and
									// lets the user try again.
									if (jsonObj.getString("code").equals("0")) {
										CustomToast.ImageToast(mContext, msg.toString(),
												Toast.LENGTH_SHORT);
										mContext.finish();
									} else {
										CustomToast.ImageToast(mContext, msg.toString(),
												Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MJuBao_Order_Activity.this,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the generic exception_hint string instead
							// of any server message.
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			// With no network, the dialog shown in onClick is dismissed here and no request is
			// made.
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
