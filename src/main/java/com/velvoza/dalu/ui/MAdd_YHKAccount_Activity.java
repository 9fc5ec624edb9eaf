/*
 * Collects a cardholder name and a card number, names the card's bank while the number is typed,
 * and posts the card to the server. initView clears the bank held in spUtil and reads check_code
 * from the intent. The text watcher on et_name writes the bank found for the number into spUtil
 * and shows it in txt_ssyh. The button runs checkInfo and then addYHKAccount, which send the
 * stored bank with the fields. On a reply with code 0 the screen posts a TabHomeEvent, returns
 * result 336 and finishes.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.BankInfo;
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

public class MAdd_YHKAccount_Activity extends Base_SwipeBackActivity implements View.OnClickListener {

	/**
	 * Passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private final String mPageName = "MAdd_YHKAccount_Activity";
	/**
	 * Read again from spUtil.getOneyKey() on each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;

	protected SharePreferenceUtil spUtil;
	private MyDialog myDialog = null;

	EditText et_ysj, et_name;
	TextView txt_ssyh;
	Button btn_qz;
	// 开始识别所属银行的最短卡号长度
	int num = 2;
	/**
	 * Taken from the intent extra "check_code" in initView and sent unchanged in the request body.
	 */
	String check_code = "";

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_yhk_account);
	}

	@Override
	public void initView() {

		myDialog = new MyDialog(MAdd_YHKAccount_Activity.this, R.style.FullHeightDialog);

		spUtil = mApplication.getSpUtil();
		// Without this reset, a bank stored earlier could pass checkInfo's spUtil.getBank() check
		// before any lookup runs for this screen.
		spUtil.setBank("");

		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("添加银行卡信息", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		et_ysj = (EditText) findViewById(R.id.et_ysj);
		et_name = (EditText) findViewById(R.id.et_name);
		txt_ssyh = (TextView) findViewById(R.id.txt_ssyh);
		btn_qz = (Button)findViewById(R.id.btn_qz);
		btn_qz.setOnClickListener(this);
		check_code = getIntent().getStringExtra("check_code");
	}

	@Override
	public void initLinstener() {

		// et_name holds the card number here; its text is sent as card_account.
		et_name.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept so afterTextChanged, which runs after onTextChanged for the same edit, can
				// read the new length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The bank is looked up on every edit while the number has num (2) to 10 digits. A
				// lookup that finds no supported bank clears the stored bank. Lengths 11
				// and 13 to 19 only reach the button-style step below.
				if (temp.length() >= num && temp.length() <= 10) {
					// At most 10 digits, so the value always fits in a long; for example "62"
					// gives 62.
					long cardNumber = Long.valueOf(temp.toString());

					/** 判断银行卡所属的银行 **/
					String name = BankInfo.getNameOfBank(mContext, cardNumber);
					if (!name.equals("暂不支持该银行")) {
						spUtil.setBank(name);
					} else {
						spUtil.setBank("");
					}
				}

				// 当输入了12位后，开始显示银行的名称
				else if (temp.length() == 12) {
					if (!spUtil.getBank().equals("")) {
						// Shows only the part of the stored name before the first "-", or the
						// whole name if it has no "-".
						txt_ssyh.setText(spUtil.getBank().split("-")[0]);
					} else {
						txt_ssyh.setText("暂不支持该银行");
					}
				}

				// 当输入的长度大于19时，按钮显示为不可点击的样式
				else if (temp.length() > 19) {
					// This changes the background and disables the button, so onClick does not
					// run.
					btn_qz.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
					btn_qz.setEnabled(false);
				}
				// 当文本框没输入任何内容时
				else if (temp.length() == 0) {
					txt_ssyh.setText("");
				}
				// Lengths 0 to 19 restore the enabled style, so deleting from 20 digits back to 19
				// makes the button usable again.
				if (temp.length() <= 19) {
					btn_qz.setBackgroundResource(R.drawable.button_style);
					btn_qz.setEnabled(true);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qz:
			// The request is sent only when isClickAllowed() returns true and checkInfo()
			// passes. The dialog shown here is dismissed in onSuccess, onFailure or onDestroy.
			if (isClickAllowed()) {
				if (checkInfo()) {
					myDialog.show();
					addYHKAccount();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends full_name from et_ysj, card_account from et_name and card_name from the bank held in
	 * spUtil.
	 */
	public void addYHKAccount() {
		if (NetUtil.hasNetwork(mContext)) {

			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);

			params.addBodyParameter("full_name", et_ysj.getText().toString().trim());
			params.addBodyParameter("card_account", et_name.getText().toString().trim());
			params.addBodyParameter("card_name", spUtil.getBank());
			params.addBodyParameter("check_code", check_code);

			HttpUtils http = new HttpUtils();
			try {
				// If this throws MalformedURLException, the trace is printed and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The URL is the bank-card endpoint constant followed by the text from getPhoneInfo.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.CASH_CARD_BANKCARD + HttpConstant.getPhoneInfo(mContext), params,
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
												// The event carries the stored bank, the trimmed
												// holder name, and card_account and card_id read
												// from the returned data object.
												EventBus.getDefault().post(
														new TabHomeEvent(spUtil.getBank(), et_ysj.getText().toString().trim(), jsonStr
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

		// Checks run in order and only the first failure shows a toast; an empty name and an empty
		// number show only the name message.
		boolean valid = false;
		String fullName = et_ysj.getText().toString().trim();
		String cardNumber = et_name.getText().toString().trim();
		String bank = txt_ssyh.getText().toString().trim();

		if (fullName.equals("")) {
			CustomToast.ImageToast(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT);
		} else if (cardNumber.equals("")) {
			CustomToast.ImageToast(this, "银行卡卡号不能为空", Toast.LENGTH_SHORT);
		} else if (bank.equals("暂不支持该银行")) {
			CustomToast.ImageToast(this, "暂不支持该银行,请换一个银行账户", Toast.LENGTH_SHORT);
		} else if (spUtil.getBank().equals("")) {
			CustomToast.ImageToast(this, "银行卡号格式不正确", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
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
