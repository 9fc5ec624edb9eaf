/*
 * Runs a table-reservation form for one shop, whose id comes from the launching intent. Setup
 * fills default values, shows a loading dialog, fetches the shop's details and starts a one-shot
 * location request. Three popups let the user change party size, seating type and date/time. The
 * book button runs checkInfo and then saveInfo, with a deposit confirmation first when the shop
 * charges one. The time picker, checkInfo and saveInfo share state through timeStr, pianhao,
 * phString, time_ext and time, so the picker must set them before validation and submission read
 * them.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.pickerscrollview.view.PickerScrollView;
import com.velvoza.dalu.pickerscrollview.view.Pickers;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.PopupWindowUtil;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.wheel.ScreenInfo;
import com.velvoza.dalu.wheel.WheelMain;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles taps on the three picker rows and the book button itself, and receives location fixes as
 * the listener of the client created in initLocationView.
 */
public class MAdd_Orde_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener,
		AMapLocationListener {

	/**
	 * Page name sent to the analytics agent in the onResume/onPause start and end pair.
	 */
	private final String mPageName = "MAdd_Orde_Activity6";

	private MyDialog myDialog = null;
	private DataLayout common_data;
	TextView tv_back;
	LinearLayout rl_number;
	LinearLayout rl_shijian;
	LinearLayout rl_type;

	TextView et_lx;
	TextView et_number;
	EditText et_beizhu;
	TextView et_time;
	Button btn_yding;

	/**
	 * Seating types split from the shop's res_envs. It stays null until a shop response with a
	 * non-empty value arrives, and while null choiceType does nothing.
	 */
	String[] type;
	/**
	 * Fifty-one party-size labels built in initView; saveInfo sends the chosen label with its unit
	 * character stripped.
	 */
	String[] numberOptions;
	private String shop_id = "";
	private String mer_name = "", bizarea_name = "", mer_logo = "";
	TextView tv_hx_title;
	TextView tv_address;

	RoundImageView iv_hx_roundimg1;
	EditText et_phone;
	/**
	 * Shared time state: pianhao is the id of the picked time row, or "-1" after setDefaultTime;
	 * phString is the hour text; saveInfo recomputes time_ext and time from pianhao before
	 * sending.
	 */
	String time_ext = "", time = "", pianhao = "", phString = "";
	private PopupWindow popupwindow, popupwindowPro;
	WheelMain wheelMain;

	private List<Pickers> list;

	private Button btn_ok;

	String timeType[];
	private PickerScrollView pickerscrlllview;
	/**
	 * Mirror the chosen texts; saveInfo reads the TextViews rather than these fields.
	 */
	private String partySize = "", leixing = "";
	/**
	 * Row index passed to the time picker's setSelected when the picker is first built.
	 */
	int defaultSelect = 0;
	String timeStr = "";// 获取当前年月、日
	/**
	 * Copied from the shop detail response and sent back unchanged with the reservation.
	 */
	String check_code = "";
	/**
	 * Deposit amount from the shop details. A value above 0 changes the button label, adds a
	 * confirmation dialog and routes a successful booking to the payment screen.
	 */
	double isFree = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_add_order6);
	}

	EditText et_nickname;
	CheckBox cb_male;
	CheckBox cb_female;

	private ListView lv_number;
	private PopupWindow popNumber;
	private ListView lv_pro;

	@Override
	public void initView() {
		// Shown before the shop request; every response path of getBussinessFromServer dismisses
		// it.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);

		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		tv_back = (TextView) findViewById(R.id.tv_back);
		rl_number = (LinearLayout) findViewById(R.id.rl_number);
		rl_number.setOnClickListener(this);
		rl_shijian = (LinearLayout) findViewById(R.id.rl_shijian);
		rl_shijian.setOnClickListener(this);
		rl_type = (LinearLayout) findViewById(R.id.rl_type);
		rl_type.setOnClickListener(this);

		et_lx = (TextView) findViewById(R.id.et_lx);
		et_number = (TextView) findViewById(R.id.et_number);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		et_time = (TextView) findViewById(R.id.et_time);
		tv_hx_title = (TextView) findViewById(R.id.tv_hx_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_hx_roundimg1 = (RoundImageView) findViewById(R.id.iv_hx_roundimg1);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_yding = (Button) findViewById(R.id.btn_yding);
		btn_yding.setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		cb_male = (CheckBox) findViewById(R.id.cb_male);
		cb_female = (CheckBox) findViewById(R.id.cb_female);

		// setDefaultTime writes into et_time, so it must run after the view lookups above.
		timeType = getResources().getStringArray(R.array.spinner_time_type);
		setDefaultTime();

		// Indexes 0 to 49 get labels for 1 to 50 people; index 50 gets the "50" label with a plus
		// sign, so there are two entries for fifty.
		numberOptions = new String[51];
		for (int i = 0; i <= 50; i++) {
			if (i == 50) {
				numberOptions[i] = i + "人+";
			} else {
				numberOptions[i] = (i + 1) + "人";
			}
		}
		// Index 6 holds the label for 7 people, which is the default party size.
		partySize = numberOptions[6];
		et_number.setText(partySize);

		// A missing shop_id extra becomes an empty string, so the request bodies never carry null.
		// The phone field is prefilled from stored preferences.
		try {
			shop_id = this.getIntent().getStringExtra("shop_id");
			if (shop_id == null) {
				shop_id = "";
			}
			et_phone.setText(spUtil.getPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored sex of 1 checks male, any other non-zero value checks female, and 0 leaves both
		// unchecked for the user to choose.
		mUser = spUtil.getUser(mContext);
		if (mUser != null) {
			et_nickname.setText(mUser.getNickname());
			if (mUser.getSex() != 0) {
				if (mUser.getSex() == 1) {
					cb_male.setChecked(true);
					cb_female.setChecked(false);
				} else {
					cb_male.setChecked(false);
					cb_female.setChecked(true);
				}
			} else {
				cb_male.setChecked(false);
				cb_female.setChecked(false);
			}
		}

		// The shop request and the location request run side by side; myLat and myLong stay 0
		// until a fix arrives.
		myDialog.dialogShow();
		getBussinessFromServer();
		initLocationView();
	}

	/**
	 * 初始化定位
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Battery-saving mode with a 2000 ms interval. onLocationChanged stops the client after the
	 * first successful fix, so the coordinates are captured once.
	 */
	private void initLocationView() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		locationOption.setInterval(2000);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	double myLat = 0, myLong = 0;

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (null != loc) {
			if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				Log.i("dddd", "lat=" + loc.getLatitude() + "  long="
						+ loc.getLongitude());
				myLat = loc.getLatitude();
				myLong = loc.getLongitude();
				locationClient.stopLocation();
			} else {
				Log.e("AmapError", "location Error, ErrCode:"
						+ loc.getErrorCode() + ", errInfo:"
						+ loc.getErrorInfo());
			}
		}
	}

	User mUser = null;

	/**
	 * 从服务器获取商家信息
	 */
	public void getBussinessFromServer() {
		// The API key is read fresh from preferences for each request.
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", shop_id);

			HttpUtils http = new HttpUtils();
			try {
				// If the digest setup throws MalformedURLException, it is only printed and the
				// request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.ORDER_TYPE
					+ HttpConstant.getPhoneInfo(mContext),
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
							// Outcomes: an empty body shows a toast and closes the screen; a body
							// not starting with "{" shows a toast but keeps the screen open; code
							// "0" with non-empty data fills the form; any other code shows the
							// server's msg and closes.
							if (responseInfo.result.length() > 0) {
								Log.i("商家详情", responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String code = jsonObj
												.getString("code");
										if (code.equals("0")) {
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {

												JSONObject jsonStr = JSONObject
														.parseObject(data);

												// check_code is read from the raw data object and
												// kept for saveInfo.
												check_code = jsonStr
														.getString("check_code");

												Bussiness bussiness = Bussiness
														.parseDetail(data);

												if (bussiness != null) {
													// Comma-separated seating types; the first is
													// preselected. For example "A,B" gives type
													// ["A","B"] and leixing "A".
													if (!bussiness
															.getRes_envs()
															.equals("")) {
														type = bussiness
																.getRes_envs()
																.split(",");
														leixing = type[0];
														et_lx.setText(leixing);
													}
													mer_name = bussiness
															.getShop_name();
													mer_logo = bussiness
															.getLogo();
													bizarea_name = bussiness
															.getBizarea_name();
													tv_hx_title.setText(mer_name);
													tv_address
															.setText(bizarea_name);

													mImageLoader.displayImage(
															mer_logo,
															iv_hx_roundimg1,
															options);

													isFree = bussiness
															.getSet_res_amount();

													// The pattern drops trailing zeros: 50.0 shows as
													// "50" and 12.5 as "12.5". The colour span starts at
													// index 4, the space after the four-character
													// prefix, so the space, the currency sign and the
													// amount are coloured.
													if (isFree > 0) {
														DecimalFormat df = new DecimalFormat(
																"###################.###########");
														String tempShow = "预付订金 ¥"
																+ df.format(isFree);

														SpannableStringBuilder style = new SpannableStringBuilder(
																tempShow);
														style.setSpan(
																new ForegroundColorSpan(
																		getResources()
																				.getColor(
																						R.color.text_gold)),
																4,
																tempShow
																		.length(),
																Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
														btn_yding.setText(style,
																TextView.BufferType.SPANNABLE);
													} else {
														btn_yding
																.setText("立即预订");
													}
												}
												myDialog.dialogDismiss();
											} else {
												myDialog.dialogDismiss();
												finish();
												CustomToast
														.ImageToast(
																mContext,
																"返回数据出错，请重试",
																Toast.LENGTH_SHORT);
											}
										} else {
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"),
													Toast.LENGTH_SHORT);
											myDialog.dialogDismiss();
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										CustomToast
												.ImageToast(mContext,
														"返回数据出错，请重试",
														Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
									myDialog.dialogDismiss();
									finish();
									e.getError().print(mContext);
								}

							} else {
								myDialog.dialogDismiss();
								finish();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						// Transport failure closes the screen with the generic hint string.
						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							finish();
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources().getString(
													R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			finish();
			CustomToast.ImageToast(mContext, "网络异常，请检查网络",
					Toast.LENGTH_SHORT);
		}
	}

	private String X_API_KEY;

	/**
	 * 初始化时间
	 */
	private void setDefaultTime() {
		// Default slot: from hour 0 to 8 the before-ten option (time_ext "-1", "10:00"); from 23
		// the after-midnight option ("-2", "24:00"); otherwise two hours ahead, so 14 gives
		// "16:00" and 22 gives "24:00".
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Calendar.MONTH is 0-based, so 1 is added. Parts are not zero-padded: for 5 March the
		// month and day parts are "3" and "5". The trailing space separates date from time in
		// res_time.
		timeStr = year + "-" + (month + 1) + "-" + day + " ";
		String newTime = (month + 1) + "-" + day + " ";

		// "-1" means no picker row chosen. checkInfo then skips the same-day hour checks, and
		// saveInfo sends time_ext "0" with phString. At 3 a.m. that gives "10:00" with ext "0".
		pianhao = "-1";
		if (hour >= 0 && hour <= 8) {
			et_time.setText(timeStr + "10点之前");
			phString = "10:00";
			time_ext = "-1";
			time = "10:00";
		} else if (hour >= 23) {
			et_time.setText(timeStr + "24点之后");
			phString = "24:00";
			time_ext = "-2";
			time = "24:00";
		} else {
			et_time.setText(timeStr + (hour + 2) + ":" + "00");
			phString = (hour + 2) + ":" + "00";
			time_ext = "0";
			time = phString;
		}
	}

	/**
	 * The positive button only dismisses the dialog. The negative one finishes mContext with the
	 * open/close transition.
	 */
	private void showExitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				MAdd_Orde_Activity6.this.mContext);
		builder.setTitle("提示");
		builder.setMessage("您要退出预订？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MAdd_Orde_Activity6.this.mContext.finish();
				MAdd_Orde_Activity6.this.mContext.overridePendingTransition(
						R.anim.activity_open01, R.anim.activity_close01);
			}
		});
		builder.create().show();
	}

	@Override
	public void initLinstener() {

		// The two boxes act as a pair: checking one unchecks the other. Both can end up unchecked,
		// and checkInfo rejects that state.
		cb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_male.setChecked(true);
					cb_female.setChecked(false);
				} else {
					cb_male.setChecked(false);
				}
			}
		});
		cb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_male.setChecked(false);
					cb_female.setChecked(true);
				} else {
					cb_female.setChecked(false);
				}
			}
		});

		// The back arrow leads to the same exit dialog as the hardware back key.
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes on only when isClickAllowed() returns true.
				if (!isClickAllowed())
					return;
				showExitDialog();
			}
		});
	}

	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_number:
			choiceNumber(et_number);
			break;
		case R.id.rl_shijian:
			if (!isClickAllowed())
				return;
			choiceDate(rl_shijian);
			break;
		case R.id.rl_type:
			choiceType(et_lx);
			break;
		case R.id.btn_yding:
			// Any exception from validation is caught and printed, and nothing is sent. A free
			// booking submits at once; a deposit booking first shows the amount, formatted as on
			// the button, in a confirmation dialog.
			hideInputKeyboard();
			try {
				if (checkInfo()) {
					if (isFree <= 0) {
						myDialog.dialogShow();
						saveInfo();
					} else {
						DecimalFormat df = new DecimalFormat(
								"###################.###########");
						showDialogOrder("当前商家预订需预付", " ¥" + df.format(isFree), " 元订金，订金可抵实际消费，不退还。");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Type 2 dialog with a three-part message. Confirming shows the loading dialog and submits;
	 * cancelling only closes the dialog.
	 */
	private void showDialogOrder(String msg1, String money, String msg2) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setType(2);
		builder.setMessageMore(msg1, money, msg2);
		builder.setTitle("提示");
		builder.setPositiveButton("确认预订",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						myDialog.dialogShow();
						saveInfo();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 0 means none, 1 male, 2 female. checkInfo recomputes it and saveInfo sends it as res_sex, so
	 * saveInfo depends on checkInfo having run first.
	 */
	int sex_type = 0;

	/**
	 * Returns false, after a toast, at the first failed check: the date must not be earlier than
	 * today within the current year, a same-day slot must still be ahead, the name must be
	 * non-empty, and a sex must be chosen. A date in another year skips the date checks.
	 */
	private boolean checkInfo() {
		boolean temp = false;
		sex_type = 0;
		if (cb_male.isChecked()) {
			sex_type = 1;
		} else if (cb_female.isChecked()) {
			sex_type = 2;
		}
		String nickname = et_nickname.getText().toString().trim();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// timeStr is "year-month-day " as built in setDefaultTime or taken from the wheel, so
		// after trimming index 0 is the year, 1 the month and 2 the day. The month and day are
		// checked only for a date of the current year. A part that is not a number throws here,
		// and the try in onClick catches it.
		String[] tempTimeStr = timeStr.split("-");

		int[] temp_int = new int[tempTimeStr.length];
		for (int i = 0; i < tempTimeStr.length; i++) {
			temp_int[i] = (Integer
					.valueOf(tempTimeStr[i].toString().trim()));
		}

		// Converts the 0-based calendar month so it can be compared with the 1-based month in
		// timeStr.
		int mTemp = month + 1;
		if (temp_int[0] == year && temp_int[1] < mTemp) {
			CustomToast.ImageToast(this, "预订时间要大于当前时间",
					Toast.LENGTH_SHORT);
			return temp;
		} else if (temp_int[0] == year && temp_int[1] == mTemp) {
			if (temp_int[2] < day) {
				CustomToast.ImageToast(this, "预订时间要大于当前时间",
						Toast.LENGTH_SHORT);
				return temp;
			} else if (temp_int[2] == day) {
				// Same-day hour rules: row "0" is rejected from hour 10 on, rows "30" and "-1" are
				// not checked, and any other row compares against the hour before ':' in phString.
				// For example, "16:00" is rejected when the current hour is 16 or later.
				if (pianhao.equals("0")) {
					if (hour >= 10) {
						CustomToast.ImageToast(this, "预订时间要大于当前时间",
								Toast.LENGTH_SHORT);
						return temp;
					}
				} else if (pianhao.equals("30")) {

				} else if (!(pianhao.equals("0") || pianhao.equals("-1"))) {
					String[] mtime = phString.split(":");
					int mtimp = Integer.valueOf(mtime[0]);
					if (hour >= mtimp) {
						CustomToast.ImageToast(this, "预订时间要大于当前时间",
								Toast.LENGTH_SHORT);
						return temp;
					}
				}
			}
		}

		// The name and sex checks run only after the date checks pass.
		if (nickname.equals("")) {
			CustomToast.ImageToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
			return temp;
		} else if (sex_type == 0) {
			CustomToast.ImageToast(mContext, "性别不能为空",
					Toast.LENGTH_SHORT);
			return temp;
		} else {
			return true;
		}
	}

	/**
	 * Lists a fixed string array, one entry per row, in item_pro's tv_name1. Rows are reused
	 * through a ViewHolder kept in the view tag; any exception during binding returns a null view.
	 */
	private class ProAdapter extends BaseAdapter {

		private Context context;
		private String datas[];

		public ProAdapter(Context context, String[] strPro) {
			this.context = context;
			this.datas = strPro;
		}

		public int getCount() {
			return datas.length;
		}

		public String getItem(int position) {
			return datas[position];
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tvName;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_pro, null);
					try {
						holder = new ViewHolder();
						holder.tvName = (TextView) convertView
								.findViewById(R.id.tv_name1);
						convertView.setTag(holder);
					} catch (Exception e) {
						return null;
					}
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvName.setText((datas[position] + ""));
				return convertView;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Does nothing until the shop response has filled type. The popup is built once from the array
	 * at that moment and shown again on later calls.
	 */
	private void choiceType(View ve) {
		if (type == null) {
			return;
		}
		if (popupwindowPro == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_choice_sex, null);
			lv_pro = (ListView) view.findViewById(R.id.lv_pro);
			lv_pro.setAdapter(new ProAdapter(mContext, type));
			// A tap sets both the shown text and leixing, then closes the popup.
			lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position >= 0 && position <= type.length) {
						et_lx.setText(type[position]);
						leixing = type[position];
					}
					popupwindowPro.dismiss();
				}

			});
			view.findViewById(R.id.ly_all02).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupwindowPro.dismiss();
						}
					});

			popupwindowPro = PopupWindowUtil.getPopupWindow(
					getApplicationContext(), view);

			popupwindowPro.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			// Touches outside the popup dismiss it and are consumed.
			popupwindowPro.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupwindowPro.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		// Called each time the popup is shown; it is centred in the anchor's window.
		popupwindowPro.update();
		popupwindowPro.setAnimationStyle(R.style.PopupAnimation);
		popupwindowPro.showAtLocation(ve, Gravity.CENTER, 0, 0);

	}

	private void choiceNumber(View v) {
		// Built once and reused with the fixed numberOptions array.
		if (popNumber == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_choice_pro, null);
			lv_number = (ListView) view.findViewById(R.id.lv_pro);
			lv_number.setAdapter(new ProAdapter(mContext, numberOptions));
			// A tap updates et_number and partySize. saveInfo later strips the unit character, so
			// "7人" is sent as "7" and the last entry as "50+".
			lv_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position >= 0 && position <= numberOptions.length) {
						et_number.setText(numberOptions[position]);
						partySize = numberOptions[position];
					}
					popNumber.dismiss();
				}

			});
			view.findViewById(R.id.ly_all02).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popNumber.dismiss();
						}
					});

			popNumber = PopupWindowUtil.getPopupWindow(getApplicationContext(),
					view);

			popNumber.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});

			popNumber.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popNumber.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		popNumber.update();
		popNumber.setAnimationStyle(R.style.PopupAnimation);
		popNumber.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * 保存预订信息
	 */
	private void saveInfo() {
		String res_phone = et_phone.getText().toString().trim();
		String numbers = et_number.getText().toString().trim();
		String remark = et_beizhu.getText().toString().trim();
		String env = et_lx.getText().toString().trim();
		String nickname = et_nickname.getText().toString().trim();

		// Row "0" sends ext "-1" with "10:00", row "30" sends "-2" with "24:00", and any other id
		// sends "0" with phString.
		if (pianhao.equals("0")) {
			time_ext = "-1";
			time = "10:00";
		} else if (pianhao.equals("30")) {
			time_ext = "-2";
			time = "24:00";
		} else {
			time_ext = "0";
			time = phString;
		}
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {

			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", shop_id);
			// After the picker, timeStr ends in two spaces, so res_time has two spaces between
			// date and time; the default from setDefaultTime has one.
			params.addBodyParameter("res_time", timeStr + time);
			params.addBodyParameter("res_time_ext", time_ext);
			params.addBodyParameter("res_num", numbers.replace("人", ""));
			params.addBodyParameter("res_env", env);
			params.addBodyParameter("res_phone", res_phone);
			params.addBodyParameter("res_remark", remark);
			params.addBodyParameter("check_code", check_code);
			// Sent as the double's string form, so a 50 deposit is sent as "50.0".
			params.addBodyParameter("res_amount", isFree + "");
			params.addBodyParameter("res_nickname", nickname);
			params.addBodyParameter("res_sex", sex_type + "");

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// The coordinates are appended as query parameters; they are 0.0 if no fix arrived
			// yet.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.RESERVE_SELF
					+ HttpConstant.getPhoneInfo(mContext) + "&latitude="
					+ myLat + "&longitude=" + myLong, params,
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
							// On code 0 both branches post the order-list and reservation-tab
							// events and finish the screen. A deposit opens the payment screen
							// with the returned trade_id; a free booking shows the server message.
							// Any other code shows msg and keeps the form open for another try.
							myDialog.dialogDismiss();

							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									String msg = jsonObj.getString("msg");
									String data = jsonObj.getString("data");

									if (code == 0) {
										if (isFree > 0) {
											Intent intent = new Intent(
													MAdd_Orde_Activity6.this,
													MPayOrder_Activty.class);
											intent.putExtra("trade_id",
													JSONObject.parseObject(data).getString("trade_id"));
											intent.putExtra("fromPage",
													"add_order");
											startActivity(intent);
										} else {
											CustomToast
													.ImageToast(
															mContext,
															msg.toString(),
															Toast.LENGTH_SHORT);
										}
										EventBus.getDefault().post(
												new OrderListEvent(1));
										EventBus.getDefault().post(
												new TabYuDingEvent(true));
										mContext.finish();
										mContext.overridePendingTransition(
												R.anim.activity_open01,
												R.anim.activity_close01);
									} else {
										CustomToast.ImageToast(mContext,
												msg.toString(),
												Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						// Unlike a failed shop load, a failed submission keeps the form open so
						// the user can retry.
						@Override
						public void onFailure(HttpException error, String msg) {

							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext
									.getResources()
									.getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常",
					Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {

				}
			});
		}

	}

	/**
	 * Built once. The wheel is set to the current date only on that first build, and later
	 * openings keep the last wheel position.
	 */
	private void choiceDate(View v) {
		if (popupwindow == null) {
			// The choice starts at id "0", the first row the list shows when it is built; later
			// openings keep the row picked before, as the list does.
			pickId = "0";
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_dialog_time, null);

			ScreenInfo screenInfo = new ScreenInfo(mContext);
			wheelMain = new WheelMain(view, false);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			wheelMain.initDateTimePicker(year, month, day);

			btn_ok = (Button) view.findViewById(R.id.btn_ok01);
			pickerscrlllview = (PickerScrollView) view
					.findViewById(R.id.pickerscrlllview);
			pickerscrlllview.setOnSelectListener(pickerListenerd);

			// 设置数据，默认选择第一条
			list = new ArrayList<Pickers>();
			for (int i = 0; i < timeType.length; i++) {
				list.add(new Pickers(timeType[i], i + ""));
			}
			pickerscrlllview.setData(list);
			pickerscrlllview.setSelected(defaultSelect);

			view.findViewById(R.id.btn_cancle01).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupwindow.dismiss();
						}
					});
			view.findViewById(R.id.ly_all01).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupwindow.dismiss();
						}
					});
			// The pick only takes effect here. Cancel, the background view and outside touches
			// close the popup without changing any time state.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picked row is taken over here. Both branches read the wheel date and
					// close the popup.
					pianhao = pickId;
					phString = pickContent;
					// Row "0" overrides phString with "10:00" and sets time_ext and time directly.
					// Other rows keep the row text as phString, and saveInfo derives the rest.
					if (pianhao.equals("0")) {
						// 10点之前
						timeStr = wheelMain.getTime() + "  ";
						et_time.setText(timeStr + "10点之前");
						phString = "10:00";
						time_ext = "-1";
						time = "10:00";
						popupwindow.dismiss();
					} else {
						timeStr = wheelMain.getTime() + "  ";
						et_time.setText(timeStr + phString);
						popupwindow.dismiss();
					}
				}
			});

			popupwindow = PopupWindowUtil.getPopupWindow(
					getApplicationContext(), view);

			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			popupwindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupwindow.dismiss();
						return true;
					}
					return false;
				}
			});

		}
		popupwindow.update();
		popupwindow.setAnimationStyle(R.style.PopupAnimation);
		popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		// Back asks for confirmation instead of closing. Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Page start and end calls are paired across onResume and onPause with the same page name.
	 */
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
	/**
	 * Latest selection from the time picker; it becomes effective only when OK is tapped.
	 */
	private String pickId = "0", pickContent = "";

	/**
	 * Created with the activity, before choiceDate attaches it to the picker; each selection
	 * overwrites pickId and pickContent.
	 */
	PickerScrollView.onSelectListener pickerListenerd = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(Pickers pickers) {
			pickId = pickers.getShowId();
			pickContent = pickers.getShowConetnt();
		}
	};
}
