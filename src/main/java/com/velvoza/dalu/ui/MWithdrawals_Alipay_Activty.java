/*
 * Lets the user withdraw their balance to an Alipay account. initView shows a loading dialog and
 * calls initData, which posts a CASH_CHECK request; the parsed Withdrawals reaches the main-thread
 * handler as message 6, which fills in the balance, the hint and the account. The amount watcher
 * keeps isEnable in step with the balance. Tapping withdraw runs checkInfo and opens a password
 * dialog, and six typed digits call submitMoney. Its response drives mYhandler (messages 279 and
 * 280) and the result screen. An account picked elsewhere arrives as a TabHomeEvent and updates
 * card_id, full_name, card_account and chosenCardId.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.model.CashCard;
import com.velvoza.dalu.model.Withdrawals;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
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
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MWithdrawals_Alipay_Activty extends Base_SwipeBackActivity implements View.OnClickListener {
	private final String mPageName = "MWithdrawals_Alipay_Activty";
	private MyDialog myDialog = null;
	/**
	 * Stays null until initData's request succeeds. checkInfo, the amount watcher and the
	 * all-balance link skip their balance checks while it is null, but submitMoney reads its check
	 * code directly.
	 */
	Withdrawals withd = null;
	TextView txt_kyye, tv_account;
	Button btn_tixian01;
	EditText et_cz_value;
	CashCard card = null;
	/**
	 * Request code used when starting MSelect_Alipay_Account; REFRESH_DATA is the one used for
	 * MCheck_PayPwd_Activity.
	 */
	public static final int DATATAG = 34;
	private String X_API_KEY;
	/**
	 * card_id, full_name and card_account are set from the loaded card or from a TabHomeEvent.
	 * While card_id is empty, checkInfo refuses to submit.
	 */
	String selectAccount = "", full_name = "", card_account = "", card_id = "";
	TextView txt_tx_hint;
	private DataLayout common_data;
	private static final int REFRESH_DATA = 336;
	RelativeLayout rl_czfs;
	TextView tv_zfsj, tv_zfje_value;
	TextView txt_tishi01;
	String chosenCardId = "";
	/**
	 * softinput shows the keyboard only for OPENSOFTINPUT; any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;

	protected SharePreferenceUtil spUtil;
	/**
	 * Built anew on each six-digit entry, right after submitMoney starts its request in the same
	 * text-change call, so the response callback finds it set.
	 */
	Handler mYhandler = null;
	/**
	 * True only after the amount watcher has seen a parsed amount no larger than the balance; the
	 * withdraw button needs this as well as checkInfo.
	 */
	boolean isEnable = false;
	TextView txt_all_tixian;
	InputMethodManager imm;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_withdrawals_alipay);
		// Registering here puts this activity among those that a successful withdrawal finishes in
		// submitMoney.
		SharePreferenceUtil.tempActivity2.add(this);
	}

	@Override
	public void initView() {
		// Needed for onEventAsync to receive TabHomeEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		rl_czfs = (RelativeLayout) findViewById(R.id.rl_czfs);
		rl_czfs.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.header_layout_leftview))
				.setOnClickListener(this);
		
		btn_tixian01 = (Button) findViewById(R.id.btn_tixian01);
		btn_tixian01.setOnClickListener(this);
		et_cz_value = (EditText) findViewById(R.id.et_cz_value);
		tv_account = (TextView) findViewById(R.id.tv_account01);
		txt_kyye = (TextView) findViewById(R.id.txt_kyye);
		txt_tx_hint = (TextView) findViewById(R.id.txt_tx_hint);
		txt_all_tixian = (TextView) findViewById(R.id.txt_all_tixian);
		txt_all_tixian.setOnClickListener(this);

		txt_tishi01 = (TextView) findViewById(R.id.txt_tishi01);
		// Stays up until initData's request ends or the network check fails; both paths dismiss
		// it.
		myDialog.dialogShow();
		initData();
	}

	private void softinput(EditText editText, int type) {
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

	}

	/**
	 * Runs on the main thread so views can be touched. Message 6 carries the Withdrawals from
	 * initData, and message 7 carries an account label from onEventAsync.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				withd = (Withdrawals) msg.obj;
				if (withd != null) {
					// No grouping, up to eleven decimals and no trailing zeros, so 12.50 shows as
					// "12.5" and 100.0 as "100".
					DecimalFormat decimalFormat1 = new DecimalFormat(
							"###################.###########");
					txt_kyye.setText("可用余额：¥"
							+ decimalFormat1.format(withd.getBalance()));
					// A balance of 0.1 or less hides the all-balance link; for example, 0.1 hides
					// it and 0.11 shows it.
					if (withd.getBalance() <= 0.1) {
						txt_all_tixian.setVisibility(View.GONE);
					} else {
						txt_all_tixian.setVisibility(View.VISIBLE);

					}
					// The tip is rendered as HTML; an empty tip leaves the layout's own text in
					// place.
					if (!withd.getTiptxt().equals("")) {

						txt_tx_hint
								.setText(Html.fromHtml(withd.getTiptxt()));
					
					}
					card = withd.getCard();
					if (card == null) {
						tv_account.setText("+添加支付宝信息");
						// "noAccount" marks that no Alipay card exists, so tapping rl_czfs goes to
						// MCheck_PayPwd_Activity instead of the account picker. Otherwise chosenCardId
						// holds the card id, which is passed on as "selectAccount".
						chosenCardId = "noAccount";
					} else {
						// card_id is what checkInfo checks and submitMoney sends; chosenCardId
						// only steers the rl_czfs tap.
						chosenCardId = card.getCard_id();
						card_id = card.getCard_id();
						full_name = card.getFull_name();
						card_account = card.getCard_account();
						tv_account
								.setText(new StringBuilder(String
										.valueOf(full_name)).append(" ")
										.append(card_account).toString());
					}

				}
				break;
			case 7:
				// Only the label changes here; onEventAsync has already updated the card fields on
				// its own thread.
				String mStr = (String) msg.obj;
				tv_account.setText(new StringBuilder(String.valueOf(mStr)).toString());
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout_leftview:
			if (isClickAllowed()) {
				// 调用双击之后的操作
				AnimFinsh();
			}
			break;
		case R.id.rl_czfs:
			if (isClickAllowed()) {
				// 调用双击之后的操作
				if (chosenCardId.equals("noAccount")) {
					Intent intent = new Intent(mContext,
							MCheck_PayPwd_Activity.class);
					intent.putExtra("fromType", "1");
					startActivityForResult(intent, REFRESH_DATA);
					mContext.overridePendingTransition(R.anim.activity_open01,
							R.anim.activity_close01);
				} else {
					Intent intent = new Intent(mContext,
							MSelect_Alipay_Account.class);
					intent.putExtra("selectAccount", chosenCardId);
					startActivityForResult(intent, DATATAG);
				}
			}
			break;
		case R.id.txt_all_tixian:
			// Puts the full balance into the field. The amount watcher then re-checks it, which
			// sets isEnable to true. Before the balance has loaded there is nothing to put in.
			if (withd != null)
				et_cz_value.setText(new StringBuilder(String.valueOf(withd
						.getBalance())).toString());
			break;
		case R.id.btn_tixian01:
			/* 调用双击之后的操作 */
			if (isClickAllowed()) {
				// checkInfo runs first and shows its own toast; an amount above the balance fails
				// silently through isEnable.
				if (checkInfo() && isEnable == true) {
					showNoticeDialog();
				}
			}
			break;

		}
	}

	private EditText password_text;

	/**
	 * Builds the pay-password dialog, showing the target account and the typed amount.
	 * password_text is a field, so each new dialog replaces the one mYhandler acts on.
	 */
	private void showNoticeDialog() {
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(
				mContext);
		builder.setTitle("支付密码");
		View v = LayoutInflater.from(mContext)
				.inflate(R.layout.pay_confrim2, null);
		tv_zfsj = (TextView) v.findViewById(R.id.tv_zfsj);
		tv_zfje_value = (TextView) v.findViewById(R.id.tv_zfje_value);
		password_text = (EditText) v.findViewById(R.id.password_text3);

		builder.setContentView(v);
		final Dialog dialog = builder.create();
		tv_zfsj.setText("提现到支付宝：" + card_account);
		tv_zfje_value.setText("¥" + et_cz_value.getText().toString().trim());

		// Focus and the keyboard request wait 500 ms, so they run after dialog.show() at the end
		// of this method; they are posted back to the main thread, which owns the views.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				password_text.post(new Runnable() {
					public void run() {
						password_text.setFocusable(true);
						password_text.setFocusableInTouchMode(true);
						password_text.requestFocus();
						softinput(password_text, OPENSOFTINPUT);
					}
				});
			}
		}, 500);
		// Fires on every change, but only at exactly six characters does it submit. Clearing the
		// field through message 279 passes length 0 and sends nothing.
		password_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str = password_text.getText().toString();
				if (str.length() == 6) {
					myDialog.dialogShow();
					submitMoney(str);
					// Replaces any handler left from an earlier attempt, so replies always act on
					// the current dialog's field.
					mYhandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Lets the user retry: the field is cleared and the keyboard reopened
							// while the dialog stays up.
							case 279:
								password_text.setText("");
								softinput(password_text, OPENSOFTINPUT);
								break;
							// Closes the password dialog and hides its keyboard.
							case 280:

								dialog.dismiss();
								softinput(password_text, CLOSESOFTINPUT);
								break;
							}

						}
					};

				}
			}
		});
		dialog.show();

	}

	/**
	 * Checks in order: an empty amount, then the minimum, then the account, with one toast for the
	 * first failure. Text that cannot be parsed counts as 0, so "abc" with a minimum of 10 fails
	 * the minimum check. If withd has not loaded, the minimum check is skipped.
	 */
	private boolean checkInfo() {
		boolean result = false;
		String money = et_cz_value.getText().toString().trim();
		DecimalFormat decimalFormat1 = new DecimalFormat(
				"###################.###########");
		if (money.equals("")) {
			CustomToast
					.ImageToast(MWithdrawals_Alipay_Activty.this, "提现金额不能为空", Toast.LENGTH_SHORT);
		} else {
			double amount;
			try {
				amount = Double.valueOf(money.toString());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (withd != null && amount < withd.getCash_min()) {
				CustomToast.ImageToast(MWithdrawals_Alipay_Activty.this,
						"提现金额不能小于"
								+ decimalFormat1.format(withd.getCash_min())
								+ "元", Toast.LENGTH_SHORT);
			} else {
				if (card_id.equals("")) {
					CustomToast.ImageToast(MWithdrawals_Alipay_Activty.this,
							"提现账户不能为空", Toast.LENGTH_SHORT);
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Posts type "1", card_id, the amount as it reads at send time, the check code from the loaded
	 * info and the password. The server code then picks what happens to the dialog.
	 */
	public void submitMoney(String pay_pwd) {
		if (NetUtil.hasNetwork(mContext) == true) {
			RequestParams params = new RequestParams();
			// The key is read again on every call instead of reusing the one initData read.
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("card_id", card_id);
			params.addBodyParameter("amount", et_cz_value.getText().toString()
					.trim());
			params.addBodyParameter("check_code", withd.getCheck_code());
			params.addBodyParameter("pay_pwd", pay_pwd);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,
					HttpConstant.CASH_PUT + HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result.toString());
								try {
									// Only a body starting with "{" is parsed as JSON; any other
									// body just shows an error toast.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										int code = jsonObj.getIntValue("code");

										// Closes the password dialog, sets the result and opens
										// the result screen with the account, the amount and the
										// tip, then finishes the registered activities.
										if (code == 0) { // success
											
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 280;
											hmsg.sendToTarget();
											setResult(265, new Intent());
											Intent intent = new Intent(mContext, MWithdrawal_Result_Activity.class);
											intent.putExtra("full_name", full_name);
											intent.putExtra("card_account", card_account);
											intent.putExtra("card_name", "");
											intent.putExtra("money", et_cz_value
													.getText().toString().trim());
											intent.putExtra("type", "1");
											intent.putExtra("tip", withd.getTiptxt());
											startActivity(intent);
											
											// Each non-null activity in the shared list, this one
											// included, is finished and given the slide
											// transition; the list itself is not cleared here.
											for (int i = 0; i < SharePreferenceUtil.tempActivity2
													.size(); i++) {
												if(SharePreferenceUtil.tempActivity2.get(i)!=null){
													SharePreferenceUtil.tempActivity2.get(
														i).finish();
												SharePreferenceUtil.tempActivity2.get(
														i).overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
												}
												
											}
										} else if (code == 203) {
											// For 203 the dialog stays open for another try, and
											// the server's message is shown.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 279;
											hmsg.sendToTarget();
											CustomToast
													.ImageToast(mContext,
															jsonObj.getString("msg"),
															Toast.LENGTH_SHORT);
											
										} else if (code == 204) {
											// For 204 the dialog closes, and the prompt offers the
											// screen for resetting the withdrawal password.
											Message hmsg = mYhandler.obtainMessage();
											hmsg.what = 280;
											hmsg.sendToTarget();
											
											showNoticeDialogNew2(
													jsonObj.getString("msg"),"找回密码", "取消");
										} else {
											// For any other code only the message is shown; the
											// dialog stays open with the six digits still typed.
											CustomToast
											.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any exception while parsing or handling the reply ends up as
									// a toast with its message.
									e.printStackTrace();
									CustomToast.ImageToast(mContext,
											e.getMessage(), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only the loading dialog closes; the password dialog stays open.
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									mContext.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * The positive button opens MReset_GetMoneyPassWord; the negative one only dismisses the
	 * prompt.
	 */
	private void showNoticeDialogNew2(String msg, String queding, String quxiao) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton(queding,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						startAnimActivity(MReset_GetMoneyPassWord.class);
					}
				});
		builder.setNegativeButton(quxiao,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * EventBus delivers onEventAsync on a background thread, so the label is sent to the
	 * main-thread handler as message 7 instead of being set on the view here.
	 */
	public void onEventAsync(TabHomeEvent event) {
		chosenCardId = event.getCard_id();
		full_name = event.getFull_name();
		card_account = event.getCard_account();
		card_id = event.getCard_id();
		String accountLabel = new StringBuilder(String.valueOf(event.getFull_name()))
				.append(" ").append(event.getCard_account()).toString();

		Message msg = handler.obtainMessage();
		msg.obj = accountLabel;
		msg.what = 7;
		msg.sendToTarget();
	}

	/**
	 * Asks CASH_CHECK for type "1" info. When the code is 0 and data is not empty, it parses a
	 * Withdrawals and sends it as message 6. For other codes only the loading dialog closes.
	 */
	private void initData() {

		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext) == true) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("type", "1");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Cache expiry and size are set to zero so that each visit shows the current balance,
			// not a stored reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,
					HttpConstant.CASH_CHECK + HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							Log.i("responseInfo.result", responseInfo.result);
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");

									if (code == 0) { // success
										String data = jsonObj.getString("data");
										// An empty data string is treated like a malformed reply.
										if (!data.equals("")) {
											Withdrawals withdrawals = JSON
													.parseObject(data,
															Withdrawals.class);
											Message msg = handler
													.obtainMessage();
											msg.obj = withdrawals;
											msg.what = 6;
											msg.sendToTarget();
										} else {
											CustomToast.ImageToast(mContext,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									}
								} else {
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									mContext.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data
					.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
						@Override
						public void onClick() {
						}
					});
		}
	}

	@Override
	public void initLinstener() {
		// Keeps the button state in step with the typed amount. For example, with a balance of 50,
		// typing 60 shows the warning and disables the button, while 50 enables it.
		et_cz_value.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the latest text for afterTextChanged.
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text, an unloaded balance or text that cannot be parsed leaves isEnable
				// and the views unchanged; checkInfo still rejects an empty amount.
				if (temp.length() > 0 && withd != null) {
					double money;
					try {
						money = Double.valueOf(temp.toString());
					} catch (NumberFormatException e) {
						return;
					}

					// An amount above the balance hides the balance and the all-balance link
					// behind the warning text.
					if (money > withd.getBalance()) {

						txt_tishi01.setVisibility(View.VISIBLE);
						txt_all_tixian.setVisibility(View.GONE);
						txt_kyye.setVisibility(View.GONE);
						btn_tixian01
								.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
						isEnable = false;
					} else {
						txt_tishi01.setVisibility(View.GONE);
						// Uses the same 0.1 threshold as message 6, so the link's visibility
						// agrees with the loaded state.
						if (withd.getBalance() <= 0.1) {
							txt_all_tixian.setVisibility(View.GONE);
						} else {
							txt_all_tixian.setVisibility(View.VISIBLE);

						}
						txt_kyye.setVisibility(View.VISIBLE);
						btn_tixian01
								.setBackgroundResource(R.drawable.button_style);
						isEnable = true;

					}
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		// Unregistering stops TabHomeEvent delivery to this finished activity; the loading dialog
		// is dismissed in case a request is still running.
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, under the same page name.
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
