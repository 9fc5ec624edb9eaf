/*
 * Runs the screen for withdrawing balance to a bank card. On start it shows a loading dialog and
 * posts a cash-check request; the parsed Withdrawals reply goes to the main-thread handler as
 * message 6, which stores it in withd and fills in the balance, hint and default card. A card
 * chosen elsewhere arrives as a TabHomeEvent on a background thread and reaches the view as
 * message 7. A withdrawal needs a valid amount, a card and an enabled button; the password dialog
 * then submits once six characters are typed. The reply drives the dialog through mYhandler and,
 * on success, opens the result screen and finishes every activity in the shared list.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.Context;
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

public class MWithdrawals_Bank_Activty extends Base_SwipeBackActivity implements
		View.OnClickListener {

	Button btn_tixian01;
	EditText et_cz_value;
	TextView tv_account;
	RelativeLayout rl_czfs;
	TextView txt_all_tixian, txt_kyye, txt_tx_hint, txt_tishi01;
	private EditText password_text;
	TextView tv_zfsj;// 提现银行卡
	TextView tv_zfje_value;// 金额
	/**
	 * Page name passed to the analytics calls in onResume and onPause.
	 */
	private final String mPageName = "MWithdrawals_Bank_Activty";

	private MyDialog myDialog = null;
	private DataLayout common_data;

	/**
	 * Request code for the account picker started from the card row.
	 */
	public static final int DATATAG = 34;
	Withdrawals withd = null;
	CashCard card = null;
	/**
	 * chosenCardId holds either a real card id or the marker "noAccount", set by message 6 when
	 * the balance reply has no card; the card row checks it to choose which screen to open.
	 */
	String selectAccount = "";
	String full_name = "";
	String card_account = "";
	String card_id = "";
	String chosenCardId = "";
	String card_name = "";
	private String X_API_KEY;

	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;
	/**
	 * Created inside the password watcher and used by the submit callback to clear or close the
	 * password dialog.
	 */
	Handler mYhandler = null;
	InputMethodManager imm;
	/**
	 * Request code for the pay-password check opened when no card exists yet.
	 */
	private static final int REFRESH_DATA2 = 336;
	protected SharePreferenceUtil spUtil;
	/**
	 * Set only by the amount watcher; stays false until the balance has loaded and a parsable
	 * amount within the balance is typed.
	 */
	boolean isEnable = false;// 提现按钮是否可用的标记值

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_withdrawals_bank);
		// Registering here lets a successful withdrawal finish this screen along with the other
		// entries in the shared list.
		SharePreferenceUtil.tempActivity.add(this);
	}

	@Override
	public void initView() {
		// 注册事件
		EventBus.getDefault().register(this);

		imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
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
		// The loading dialog stays up until initData or its callback dismisses it.
		myDialog.dialogShow();
		// 获取状态
		initData();
	}

	private void softinput(EditText et, int type) {
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(et, 0);
		} else {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout_leftview:
			if (isClickAllowed()) {
				AnimFinsh();
			}
			break;

		case R.id.rl_czfs: {
			if (isClickAllowed()) {
				// With no card on file the user is sent through the pay-password check first
				// ("fromType" 2); otherwise the picker is opened with the current card id so it
				// can mark it.
				if (chosenCardId.equals("noAccount")) {
					Intent intent = new Intent(mContext,
							MCheck_PayPwd_Activity.class);
					intent.putExtra("fromType", "2");
					startActivityForResult(intent, REFRESH_DATA2);
					mContext.overridePendingTransition(R.anim.activity_open01,
							R.anim.activity_close01);
				} else {
					Intent intent = new Intent(mContext,
							MSelect_Bank_Account.class);
					intent.putExtra("selectAccount", chosenCardId);
					startActivityForResult(intent, DATATAG);
				}
			}
			break;
		}
		case R.id.txt_all_tixian: {// 最大数
			// withd is set only when handler message 6 arrives, after the balance request
			// succeeds; until then the tap does nothing.
			if (withd != null)
				et_cz_value.setText(withd.getBalance() + "");
			break;
		}
		case R.id.btn_tixian01: {
			// Three gates must all pass: the click throttle, checkInfo for amount and card, and
			// isEnable from the amount watcher. If isEnable is false the tap does nothing and
			// shows no message.
			if (isClickAllowed() == true) {
				// 检测输入框信息
				if (checkInfo()) {
					if (isEnable) {
						showNoticeDialog();
					}
				}
			}
			break;
		}
		}
	}

	// 显示对话框
	private void showNoticeDialog() {
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(
				mContext);
		builder.setTitle("支付密码");

		View v = LayoutInflater.from(mContext).inflate(R.layout.pay_confrim2,
				null);
		// These views belong to the dialog layout, so they are looked up again on every call and
		// the fields point at the newest dialog.
		tv_zfsj = (TextView) v.findViewById(R.id.tv_zfsj);
		tv_zfje_value = (TextView) v.findViewById(R.id.tv_zfje_value);

		password_text = (EditText) v.findViewById(R.id.password_text3);

		builder.setContentView(v);
		final Dialog dialog = builder.create();

		// Shows only the part of card_name before the first "-"; for "Bank-Debit" that is "Bank".
		tv_zfsj.setText("提现到银行卡：" + full_name + " "
				+ card_name.split("-")[0]);

		tv_zfje_value.setText("¥" + et_cz_value.getText().toString().trim());
		// 获取焦点
		final Timer timer = new Timer();
		// TimerTask runs on a background thread, so the focus and keyboard calls are posted back
		// to the view's thread; the 500 ms delay gives the dialog time to appear before the
		// keyboard opens.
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

		password_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String str = password_text.getText().toString();
				// Submits on each edit that leaves exactly six characters. Clearing the field
				// after message 0x117 fires this again with length 0, which submits nothing.
				if (str.length() == 6) {
					// 密码输入6个，提交数据
					myDialog.dialogShow();
					submitMoney(str);
					// submitMoney only queues the request, so this handler exists before its
					// callback reads mYhandler. 0x117 clears the field and reopens the keyboard
					// for another try; 0x118 closes the dialog and hides the keyboard.
					mYhandler = new Handler() {// 实例化handler
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0x117: {// 密码输入错误
								password_text.setText("");
								softinput(password_text, OPENSOFTINPUT);
								break;
							}
							case 0x118: {// 关闭软键盘，隐藏dialog
								dialog.dismiss();
								softinput(password_text, CLOSESOFTINPUT);
								break;
							}
							}
						}
					};
				}
			}
		});

		dialog.show();

	}

	// 检测信息
	private boolean checkInfo() {
		boolean check_result = false;
		String money = et_cz_value.getText().toString().trim();
		// Drops trailing zeros, so a minimum of 100.0 prints as "100" and 0.50 as "0.5".
		DecimalFormat df = new DecimalFormat("###################.###########");
		if (money.equals("")) {
			CustomToast.ImageToast(this, "提现金额不能为空", Toast.LENGTH_SHORT);
		} else {
			double amount;
			try {
				amount = Double.valueOf(money.toString());
			} catch (NumberFormatException e) {
				// An unparsable amount counts as 0, so it fails the minimum check whenever the
				// minimum is above zero.
				amount = 0;
			}
			// The minimum is checked only once withd has loaded. Example: with cash_min 100, an
			// input of "50" shows the "not less than 100" toast and returns false.
			if (withd != null && amount < withd.getCash_min()) {
				CustomToast.ImageToast(this,
						"提现金额不能小于" + df.format(withd.getCash_min()) + "元", Toast.LENGTH_SHORT);
			} else {
				if (card_id.equals("")) {
					CustomToast.ImageToast(this, "提现账户不能为空", Toast.LENGTH_SHORT);
				} else {
					check_result = true;
				}
			}
		}
		return check_result;
	}

	/**
	 * Posts the card, amount, check code from the balance reply and the six-character password. It
	 * reads withd without a null check, so it relies on the dialog being reachable only after the
	 * balance has loaded.
	 */
	public void submitMoney(String pay_pwd) {
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("type", "2");
			params.addBodyParameter("card_id", card_id);
			params.addBodyParameter("amount", et_cz_value.getText().toString()
					.trim());
			// The check code comes from the cash-check reply, which ties this request to the
			// balance that was shown.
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
							// The reply is parsed only when its first character is "{"; any other
							// non-empty body shows the data-error toast.
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);

										int code = jsonObj.getIntValue("code");
										// Code 0 closes the password dialog, returns result 0x109
										// to the caller, opens the result screen with the card,
										// amount and tip, and finishes each activity in the shared
										// list, this one included.
										if (code == 0) {
											// 成功
											Message hmsg = mYhandler
													.obtainMessage();
											hmsg.what = 0x118;
											hmsg.sendToTarget();

											setResult(0x109, new Intent());
											Intent intent = new Intent(
													mContext,
													MWithdrawal_Result_Activity.class);
											intent.putExtra("full_name",
													full_name);
											intent.putExtra("card_name",
													card_name);
											intent.putExtra("card_account",
													card_account);
											intent.putExtra(
													"money",
													et_cz_value.getText()
															.toString().trim());
											intent.putExtra("type", "2");
											intent.putExtra("tip",
													withd.getTiptxt());
											startActivity(intent);
											for (int i = 0; i < SharePreferenceUtil.tempActivity
													.size(); i++) {
												if (SharePreferenceUtil.tempActivity
														.get(i) != null) {
													SharePreferenceUtil.tempActivity
															.get(i).finish();
													SharePreferenceUtil.tempActivity
															.get(i)
															.overridePendingTransition(
																	R.anim.in_from_right,
																	R.anim.out_to_left);
												}
											}
										} else {
											// Code 203 clears the field so the password can be
											// typed again. Code 204 closes the dialog and offers a
											// password reset. Any other code only shows the
											// server's message.
											if (code == 203) {
												Message hmsg = mYhandler
														.obtainMessage();
												hmsg.what = 0x117;
												hmsg.sendToTarget();
												CustomToast.ImageToast(mContext,
														jsonObj.getString("msg"),
														Toast.LENGTH_SHORT);
											} else {
												if (code == 204) {
													Message hmsg = mYhandler
															.obtainMessage();
													hmsg.what = 0x118;
													hmsg.sendToTarget();
													showNoticeDialogNew2(
															jsonObj.getString("msg"),
															"找回密码", "取消");
												} else {
													CustomToast
															.ImageToast(
																	mContext,
																	jsonObj.getString("msg"),
																	Toast.LENGTH_SHORT);
												}
											}
										}
									} else {
										CustomToast
												.ImageToast(mContext,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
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
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									mContext.getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});

		} else {
			// Without a network the spinner shown by the password watcher is closed here, because
			// no callback will run.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 跳出w对话框（2）
	 * 
	 * @param msg
	 * @param queding
	 * @param quxiao
	 */
	private void showNoticeDialogNew2(String msg, String queding, String quxiao) {
		CustomDialog.Builder noticeBuilder = new CustomDialog.Builder(mContext);
		noticeBuilder.setMessage(msg);
		noticeBuilder.setTitle("提示");
		noticeBuilder.setPositiveButton(queding,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startAnimActivity(MReset_GetMoneyPassWord.class);
					}
				});
		noticeBuilder.setNegativeButton(quxiao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		noticeBuilder.create().show();
	}

	/**
	 * EventBus delivers onEventAsync on a background thread, so the card fields are set here and
	 * the label goes to the main thread as message 7. Both chosenCardId and card_id take the
	 * event's card id.
	 */
	public void onEventAsync(TabHomeEvent event) {
		// 获取数据
		chosenCardId = event.getCard_id();
		card_name = event.getCard_name();
		full_name = event.getFull_name();
		card_account = event.getCard_account();
		card_id = event.getCard_id();

		// Keeps the text after the last "*": "6222****1234" gives "1234". With no "*", lastIndexOf
		// returns -1 and the whole account is kept. The label then reads e.g. "Name Bank (1234)".
		String str = card_account.substring(card_account.lastIndexOf("*") + 1);
		String accountLabel = full_name + " " + card_name.split("-")[0] + " ("
				+ str.trim() + ")";
		// 发送消息
		Message msg = handler.obtainMessage();
		msg.obj = accountLabel;
		msg.what = 7;
		msg.sendToTarget();
	}

	private void initData() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			// Puts the data layout in its normal state before the request; the offline branch
			// below leaves it unchanged.
			common_data.setRight();
			// 访问网络
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("type", "2");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// All three cache settings are zeroed so every visit fetches a fresh balance and check
			// code.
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
									// Any non-zero code only closes the spinner, so withd stays
									// null and the withdraw button stays disabled.
									if (code == 0) {
										// 返回成功
										// 获取data数据
										String data = jsonObj.getString("data");
										// A non-empty "data" is mapped to Withdrawals and handed
										// to the handler, because the views are updated in message
										// 6.
										if (!data.equals("")) {
											Withdrawals withdrawals = JSON
													.parseObject(data,
															Withdrawals.class);

											// 发送消息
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
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
				}
			});
		}
	}

	@Override
	public void initLinstener() {

		// temp is set in onTextChanged and read after the edit completes. Nothing changes until
		// withd has loaded, and an unparsable value returns early, so the previous button state
		// stays.
		et_cz_value.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 0 && withd != null) {
					double money;
					try {
						money = Double.valueOf(temp.toString());
					} catch (NumberFormatException e) {
						return;
					}
					// Example with a balance of 200: typing 250 shows the over-balance hint, hides
					// the "all" link and the balance line, and disables the button; typing 150
					// reverses this. An empty field changes nothing, so it keeps the state left by
					// the last edit.
					if (money > withd.getBalance()) {
						txt_tishi01.setVisibility(View.VISIBLE);
						txt_all_tixian.setVisibility(View.GONE);
						txt_kyye.setVisibility(View.GONE);
						btn_tixian01
								.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
						isEnable = false;
					} else {
						txt_tishi01.setVisibility(View.GONE);
						// A balance of 0.1 or less hides the "withdraw all" link, the same rule
						// message 6 applies.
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

	/**
	 * Message 6 stores the balance reply and sets up the screen. Message 7 only replaces the
	 * account label built in onEventAsync.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				withd = (Withdrawals) msg.obj;
				if (withd != null) {
					DecimalFormat df = new DecimalFormat(
							"###################.###########");
					txt_kyye.setText("可用余额：¥" + df.format(withd.getBalance()));
					if (withd.getBalance() <= 0.1) {
						txt_all_tixian.setVisibility(View.GONE);
					} else {
						txt_all_tixian.setVisibility(View.VISIBLE);
					}
					// The tip text is rendered as HTML and left unchanged when empty.
					if (!withd.getTiptxt().equals("")) {
						txt_tx_hint.setText(Html.fromHtml(withd.getTiptxt()));
					}

					card = withd.getCard();
					// With no card the row invites adding one and the marker "noAccount" makes the
					// next tap open the pay-password check.
					if (card == null) {
						tv_account.setText("+添加银行卡信息");
						chosenCardId = "noAccount";
					} else {
						chosenCardId = card.getCard_id();
						card_id = card.getCard_id();
						full_name = card.getFull_name();
						card_name = card.getCard_name();
						card_account = card.getCard_account();

						// 获取数字
						String str = card_account.substring(card_account
								.lastIndexOf("*") + 1);
						tv_account.setText(full_name + " "
								+ card_name.split("-")[0] + " ("
								+ str.trim() + ")");
					}
				}
				break;
			case 7:
				String mStr = (String) msg.obj;
				tv_account.setText(mStr + "");
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops event delivery to this screen before it goes away, and closes the loading dialog
		// if it is still showing.
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
