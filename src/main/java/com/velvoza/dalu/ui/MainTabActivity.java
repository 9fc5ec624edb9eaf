/*
 * Hosts a five-tab main screen on a TabActivity, switches tabs from a bottom row of radio buttons,
 * and lays a timed splash advert and first-use guide images over it. onCreate builds the tab
 * intents, wires the buttons, registers the tabs in setupIntent and then decides from stored start
 * and end times whether to show the splash, whose countdown is driven by a Handler started from
 * loadImage. setUI recolours the buttons and selects a tab by tag, while the static switchTab
 * posts a tab change onto the shared static mTabHost and raises changeUI so the next onResume
 * re-fetches badge flags. getMsgBadge stores those flags in SharePreferenceUtil, and setUI,
 * getMyStatuUI and getOrdingStatuUI read them back to pick icons.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.JsToJumpUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainTabActivity extends TabActivity implements OnClickListener {
	private Button ll_maintab;
	protected CustomApplcation mApplication;

	public ImageLoader mImageLoader;
	public DisplayImageOptions options_splash;

	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private Intent mEIntent;

	/**
	 * Static flag raised by switchTab and consumed by onResume, which resets it and, for a
	 * logged-in user, calls getMsgBadge(1) so the icons are redrawn for the tab that is current
	 * then.
	 */
	static boolean changeUI = false;

	/**
	 * Static so that switchTab and other classes can reach the buttons; they are reassigned on
	 * each onCreate, so they refer to the most recently created instance.
	 */
	public static RadioButton mradiobutton01;
	public static RadioButton mradiobutton02;
	public static RadioButton mradiobutton03;
	public static RadioButton mradiobutton04;
	public static RadioButton mradiobutton05;

	private TextView tv_title;

	// 启动画面
	private ImageView image01;
	private ImageView daojishi;
	private RelativeLayout rl_tuagngao_title;
	private TextView tvdaojishi;
	private Button btn_look;
	private ImageView imgdaojishi;
	private RelativeLayout rl_daojishi;
	private RelativeLayout rl_guanggao;
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;

	/**
	 * Tracks the two-step guide shown for the fourth button: false means the first click swaps to
	 * the second image, and true means the next click removes the overlay.
	 */
	public boolean logintipsopened = false;
	/**
	 * Deep-link target taken from the launching intent's "url" extra; kept as "" when absent so
	 * later checks can use equals without a null test.
	 */
	private String msg_url = "";

	// 连续点击两次处理方法
	private long lastClickTime;

	/**
	 * The order matters: intents are built before setupIntent uses them, and the splash views are
	 * looked up before changeScreen touches rl_guanggao. The splash is shown full screen first and
	 * then hidden unless the stored campaign is active.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mApplication = CustomApplcation.getInstance();

		mImageLoader = mApplication.mImageLoader;
		spUtil = mApplication.getSpUtil();

		options_splash = mApplication.options_splash;

		CustomApplcation.getInstance().addActivity(this);
		// 向导页面
		if (spUtil.isFristComingIndex()) {
			// The index guide overlay is added before the tabs exist; its click handler calls
			// switchTab only later, after setupIntent has set mTabHost.
			addGuideImage(0);
		}

		// An empty stored phone is treated as logged out, so badge flags are fetched only for a
		// logged-in user.
		if (!spUtil.getPhone().equals("")) {
			getMsgBadge(0);
		}

		mAIntent = new Intent(MainTabActivity.this, MHomeTab_Activty6.class);
		mBIntent = new Intent(MainTabActivity.this, MBusinessTab_Activity6.class);
		mCIntent = new Intent(MainTabActivity.this, MFX_Class_Activty.class);
		mDIntent = new Intent(MainTabActivity.this, My_Activity.class);
		mEIntent = new Intent(MainTabActivity.this, MYuDingTab_Activity.class);

		mradiobutton01 = ((RadioButton) findViewById(R.id.radio_button0));
		mradiobutton01.setOnClickListener(this);
		mradiobutton02 = ((RadioButton) findViewById(R.id.radio_button1));
		mradiobutton02.setOnClickListener(this);
		mradiobutton03 = ((RadioButton) findViewById(R.id.radio_button2));
		mradiobutton03.setOnClickListener(this);
		mradiobutton04 = ((RadioButton) findViewById(R.id.radio_button3));
		mradiobutton04.setOnClickListener(this);
		mradiobutton05 = ((RadioButton) findViewById(R.id.radio_button4));
		mradiobutton05.setOnClickListener(this);

		// Initial styling matches setUI(1): the first button is highlighted, buttons two and three
		// are greyed, and the last two take icons that depend on login state and badge flags.
		mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n), null, null);
		mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_on));
		mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
		mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
		mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
		mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_defout));
		getMyStatuUI();
		getOrdingStatuUI();
		mradiobutton01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Log.i("我改变了我改变了我改变了", "我改变了我改变了我改变了");
				}
			}
		});

		// setupIntent assigns the static mTabHost, which getMsgBadge, setUI and switchTab all
		// dereference.
		setupIntent();
		// initData may post a navigation from the "url" extra; any exception is only printed so
		// that the rest of onCreate still runs.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		image01 = (ImageView) findViewById(R.id.image011);
		daojishi = (ImageView) findViewById(R.id.daojishi1);
		rl_tuagngao_title = (RelativeLayout) findViewById(R.id.rl_tuagngao_title1);
		tvdaojishi = (TextView) findViewById(R.id.tvdaojishi1);
		btn_look = (Button) findViewById(R.id.btn_look1);
		imgdaojishi = (ImageView) findViewById(R.id.img_daojishi1);
		rl_daojishi = (RelativeLayout) findViewById(R.id.rl_daojishi1);
		rl_guanggao = (RelativeLayout) findViewById(R.id.rl_guanggao1);
		// Full screen with the advert container visible is the default until the checks below
		// decide otherwise.
		changeScreen(true);
		// The advert is considered only when the first-launch flag is already false; otherwise the
		// splash is hidden at once.
		if (!spUtil.isFristComing()) {
			// All four stored campaign values (id, image, start time, end time) must be non-empty,
			// or the splash is skipped.
			if (spUtil.getPageAsp_id().equals("") || spUtil.getPageEndTime().equals("") || spUtil.getPageImage().equals("") || spUtil.getPageStartTime().equals("")) {
				changeScreen(false);
			} else {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					GregorianCalendar gc = new GregorianCalendar();
					GregorianCalendar gc1 = new GregorianCalendar();
					// Stored start and end values are read as seconds and multiplied by 1000 for
					// milliseconds; a value that is not a number throws NumberFormatException, and
					// the outer catch then hides the splash.
					gc1.setTimeInMillis(Long.parseLong(spUtil.getPageStartTime()) * 1000);
					gc.setTimeInMillis(Long.parseLong(spUtil.getPageEndTime()) * 1000);
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sDateFormat.format(new java.util.Date());

					Date d1 = df.parse(format.format(gc1.getTime()));
					Date d2 = df.parse(format.format(gc.getTime()));
					Log.i("开始时间", format.format(gc1.getTime()));
					Log.i("结束时间", format.format(gc.getTime()));
					Log.i("url", spUtil.getPageImage());
					Date d3 = df.parse(date);
					// diff1 is the time elapsed since the campaign start and diff2 is the time
					// left until its end; both are in milliseconds and are taken after formatting
					// and parsing through the same pattern.
					long diff1 = d3.getTime() - d1.getTime();
					long diff2 = d2.getTime() - d3.getTime();

					// Both gaps must exceed one second. With start 100 and end 200 (seconds), the
					// splash shows only while now is after 101000 ms and before 199000 ms; any
					// other time hides it.
					if ((diff1 - 1000) > 0 && (diff2 - 1000) > 0) {
						changeScreen(true);

						try {
							loadImage(spUtil.getPageImage(), image01);

						} catch (Exception e) {
							changeScreen(false);
							e.printStackTrace();
						}
					} else {
						changeScreen(false);
					}
				} catch (Exception e) {
					changeScreen(false);
					e.printStackTrace();
				}
			}
			// Tapping the countdown skips it: jumpBoolean stops the handler from rescheduling, and
			// the splash is hidden at once. Taps within 500 ms of the previous one are ignored.
			daojishi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						rl_daojishi.setVisibility(View.GONE);
						jumpBoolean = true;
						changeScreen(false);
					}
				}
			});

		} else {
			changeScreen(false);
		}
	}

	/**
	 * type 0 only stores the badge flags; type 1 also re-runs setUI for the current tab, mapping
	 * tab index 0..4 to setUI 1..5 so the icons pick up the new flags.
	 */
	public void getMsgBadge(final int type) {
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		// The server receives the previous request time as msg_lasttime, or "0" if none was ever
		// stored.
		String last_timestamp = spUtil.getMsgTimestamp();
		if (last_timestamp.equals("")) {
			last_timestamp = "0";
		}
		// The new timestamp is saved before the request is sent, so refreshMsgBadge measures its
		// interval from the moment of the request, whether or not it succeeded.
		spUtil.setMsgTimestamp(String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Expiry and cache size are set to zero so each badge request goes to the server instead
		// of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.MSG_NAV_BADGE + HttpConstant.getPhoneInfo(this) + "&msg_lasttime=" + last_timestamp, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body is ignored; a body whose first character is not "{" shows an error
				// toast instead of being parsed.
				if (responseInfo.result.length() > 0) {
					if (responseInfo.result.toString().substring(0, 1).equals("{")) {
						Log.i("responseInfo.result9", responseInfo.result);
						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
						// Only code 0 is accepted; "data" holds a nested JSON string whose "res"
						// and "my" integers become the new-booking and new-message flags, where
						// any non-zero value means something new.
						if (jsonObj.getIntValue("code") == 0) {
							String data = jsonObj.getString("data");
							JSONObject json = JSONObject.parseObject(data);
							spUtil.setIsNewOrding(json.getIntValue("res"));
							spUtil.setIsNewMsg(json.getIntValue("my"));
							if (type == 1) {
								if (mTabHost.getCurrentTab() == 0) {
									setUI(1);
								} else if (mTabHost.getCurrentTab() == 1) {
									setUI(2);
								} else if (mTabHost.getCurrentTab() == 2) {
									setUI(3);
								} else if (mTabHost.getCurrentTab() == 3) {
									setUI(4);
								} else if (mTabHost.getCurrentTab() == 4) {
									setUI(5);
								}
							}
						}
					} else {
						CustomToast.ImageToast(MainTabActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
					}

				}
			}

			// A failed request is only logged, and the stored flags keep their previous values.
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(msg, msg);
			}

		});
	}

	/**
	 * 防连续点击处理方法
	 */
	public boolean isClickAllowed() {
		// Each call moves lastClickTime, even a rejected one, so a run of taps less than 500 ms
		// apart keeps being refused. Taps at 0, 400 and 800 ms give true, false, false, and a tap
		// at 1400 ms gives true.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD > 500) {
			lastClickTime = time;
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 */

	private void loadImage(String url, final ImageView imageView) {
		// An empty URL does nothing, so the splash visibility stays as the caller set it.
		if (!url.equals("")) {
			try {
				mImageLoader.displayImage((url), imageView, options_splash, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// If the advert image cannot be loaded, the splash is hidden instead of
						// showing a blank screen.
						changeScreen(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// The button is hidden when no title is stored, and it gets a click action
						// only when a target URL is stored.
						if (spUtil.getAdr_title().equals("")) {
							btn_look.setVisibility(View.GONE);
						}
						// Clicking the advert sets jumpBoolean first, so the pending countdown
						// stops before the splash is hidden and navigation starts.
						if (!spUtil.getAdr_url().equals("")) {
							btn_look.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isClickAllowed()) {
										jumpBoolean = true;
										changeScreen(false);
										JsToJumpUtil.JsTo(spUtil.getAdr_url(), MainTabActivity.this, spUtil.getAdr_title(), 1);
									}
								}
							});
						}

						if (!spUtil.getAdr_title().equals("")) {
							btn_look.setText(spUtil.getAdr_title());
						}
						// Starts the countdown one second after the image appears; the handler
						// then ticks once per second.
						handler.sendEmptyMessageDelayed(0, 1000);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
			} catch (Exception e) {
				changeScreen(false);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Countdown state shared by getCount and the handler. It starts at 5 and is never reset, so
	 * the countdown runs once per activity instance.
	 */
	private int count = 5;
	/**
	 * Set by the skip and advert clicks; when true the handler neither reschedules itself nor
	 * hides the splash on its own.
	 */
	private boolean jumpBoolean = false;
	/** 六张图资源 */
	private int[] images = new int[] { R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04, R.drawable.guide_05, R.drawable.guide_06 };

	/**
	 * Decrements before returning and stops at 1: successive calls return 4, 3, 2, 1, 1 and so on.
	 */
	private int getCount() {
		if (count != 1)
			return --count;
		else {
			return 1;
		}
	}

	/**
	 * Each tick shows the decremented count, then picks the icon for it. The first tick, one
	 * second after the image loads, shows 4 and reveals the countdown box; ticks at 2, 3 and 4
	 * seconds show 3, 2 and 1, and at 1 the splash closes unless the user has already left it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tvdaojishi.setText(getCount() + "");
				// The switch reads count after getCount has already lowered it, so the displayed
				// text and the chosen case always agree.
				switch (count) {
				case 1:

					imgdaojishi.setImageDrawable(getResources().getDrawable(R.drawable.daojishi1));
					if (!jumpBoolean) {
						changeScreen(false);
					}

					break;
				case 2:
					imgdaojishi.setImageDrawable(getResources().getDrawable(R.drawable.daojishi2));

					if (!jumpBoolean) {
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					break;
				case 3:
					imgdaojishi.setImageDrawable(getResources().getDrawable(R.drawable.daojishi3));

					if (!jumpBoolean) {
						handler.sendEmptyMessageDelayed(0, 1000);
					}

					break;
				case 4:
					// The countdown box becomes visible on the first tick, when count has just
					// dropped to 4.
					rl_daojishi.setVisibility(View.VISIBLE);
					imgdaojishi.setImageDrawable(getResources().getDrawable(R.drawable.daojishi));
					if (!jumpBoolean) {
						handler.sendEmptyMessageDelayed(0, 1000);
					}

					break;
				case 5:
					if (!jumpBoolean) {
						handler.sendEmptyMessageDelayed(0, 1000);
					}

					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Called from onCreate inside a try block, so an exception here is only printed.
	 */
	private void initData() {
		msg_url = getIntent().getStringExtra("url");
		Log.i("msg_url", msg_url);
		if (msg_url == null) {
			msg_url = "";
		}
		if (!msg_url.equals("")) {
			// The jump is deferred by 10 ms on the main looper so it runs after onCreate has
			// returned and the tabs are in place.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					JsToJumpUtil.JsTo(msg_url, MainTabActivity.this, "", 1);
				}
			}, 10);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Applies a transition stored through AnimationUtil.setLayout, as onClick does before
		// starting the city chooser, then clears it so it is used once; zero in either value means
		// none is pending.
		if (AnimationUtil.ANIM_IN != 0 && AnimationUtil.ANIM_OUT != 0) {
			super.overridePendingTransition(AnimationUtil.ANIM_IN, AnimationUtil.ANIM_OUT);
			AnimationUtil.clear();
		}

	}

	/**
	 * Callable from any class or thread: the work is handed to mTabHost.post, so setCurrentTab
	 * runs on the UI thread. It needs setupIntent to have set mTabHost first.
	 */
	public static void switchTab(final int toTab) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTabHost.post(new Runnable() {
					@Override
					public void run() {
						// Marks that a tab change came through here, so the following onResume
						// fetches fresh badge flags.
						changeUI = true;
						Log.i("toTab", toTab + "");
						mTabHost.setCurrentTab(toTab);
					}
				});
			}
		}).start();

	}

	@Override
	protected void onResume() {
		Log.i("onResume", "maintabactivity");
		// The flag is cleared before the request so that a single switchTab causes at most one
		// refresh.
		if (changeUI) {
			changeUI = false;
			if (!spUtil.getPhone().equals("")) {
				getMsgBadge(1);
			}
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * ids 1 to 5 map to tags A_TAB to E_TAB. Each case highlights its own button and resets the
	 * others; any other id does nothing.
	 */
	public void setUI(int id) {
		switch (id) {
		case 1:
			mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n), null, null);
			mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_on));
			mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
			mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
			mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			getMyStatuUI();
			getOrdingStatuUI();
			mTabHost.setCurrentTabByTag("A_TAB");
			break;
		case 2:

			mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
			mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n), null, null);
			mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_on));
			mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
			mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			getMyStatuUI();
			getOrdingStatuUI();
			mTabHost.setCurrentTabByTag("B_TAB");
			break;
		case 3:

			mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
			mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
			mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n), null, null);
			mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_on));
			getMyStatuUI();
			getOrdingStatuUI();
			mTabHost.setCurrentTabByTag("C_TAB");
			break;
		case 4:
			// The selected "my" icon is my_pressed_msg both when logged out and when the
			// new-message flag is non-zero, and icon_4_n otherwise.
			if (spUtil.getPhone().equals("")) {
				mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_pressed_msg), null, null);
			} else {
				if (spUtil.getNewMsg() != 0) {
					mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_pressed_msg), null, null);
				} else {
					mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n), null, null);
				}
			}
			mradiobutton04.setTextColor(getResources().getColor(R.color.main_buttom_on));

			mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
			mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
			mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
			mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			// getMyStatuUI is left out here because button four was just styled as selected above.
			getOrdingStatuUI();

			mTabHost.setCurrentTabByTag("D_TAB");
			break;
		case 5:
			mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
			mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
			mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fx_3_n_no), null, null);
			mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_defout));
			getMyStatuUI();

			// The selected booking icon shows order_pressed_day only for a logged-in user whose
			// new-booking flag is non-zero; otherwise it uses yudinged.
			if (spUtil.getPhone().equals("")) {
				mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yudinged), null, null);
			} else {
				if (spUtil.getNewOrding() != 0) {
					mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.order_pressed_day), null, null);
				} else {
					mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yudinged), null, null);
				}
			}
			mradiobutton05.setTextColor(getResources().getColor(R.color.main_buttom_on));
			mTabHost.setCurrentTabByTag("E_TAB");
			break;
		default:
			break;
		}
	}

	/**
	 * Unselected style for button four: my_normal_msg when logged out or when there are new
	 * messages, icon_4_n_no otherwise, with the default text colour.
	 */
	private void getMyStatuUI() {
		if (spUtil.getPhone().equals("")) {
			mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_normal_msg), null, null);
		} else {
			if (spUtil.getNewMsg() != 0) {
				mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.my_normal_msg), null, null);
			} else {
				mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n_no), null, null);
			}
		}

		mradiobutton04.setTextColor(getResources().getColor(R.color.main_buttom_defout));
	}

	/**
	 * Unselected style for button five: order_normal_day only when logged in with a non-zero
	 * new-booking flag, yuding otherwise.
	 */
	private void getOrdingStatuUI() {
		if (spUtil.getPhone().equals("")) {
			mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yuding), null, null);
		} else {
			if (spUtil.getNewOrding() != 0) {
				mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.order_normal_day), null, null);
			} else {
				mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yuding), null, null);
			}
		}
		mradiobutton05.setTextColor(getResources().getColor(R.color.main_buttom_defout));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void setupIntent() {
		// Tabs are added in A to E order, so the tab indices 0..4 used by switchTab and
		// getMsgBadge match tags A_TAB to E_TAB.
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;

		localTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home, R.drawable.icon_1_n, mAIntent));
		localTabHost.addTab(buildTabSpec("B_TAB", R.string.main_fx, R.drawable.icon_sj_2_n, mBIntent));
		localTabHost.addTab(buildTabSpec("C_TAB", R.string.main_share, R.drawable.icon_fx_3_n, mCIntent));
		localTabHost.addTab(buildTabSpec("D_TAB", R.string.main_my, R.drawable.icon_4_n, mDIntent));
		localTabHost.addTab(buildTabSpec("E_TAB", R.string.main_yuding, R.drawable.yuding, mEIntent));
	}

	/**
	 * Each tab's content is its activity Intent, shown with the given label and icon resources.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * Static so that switchTab can reach it without an instance; it holds the host of the most
	 * recent setupIntent call.
	 */
	public static TabHost mTabHost;

	/**
	 * Each lookup resets a fresh Configuration to defaults and applies it, so resources in this
	 * activity are resolved with default values such as font scale 1.0 instead of the user's
	 * settings.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	ImageView guideImage;

	/**
	 * Tracks which index-guide image is on screen, so each click step runs only from the image it
	 * expects.
	 */
	int currentresourceid = images[0];

	/** 用来确认第几次点击 */
	int clickCount = 0;

	/**
	 * This field is separate from the parameter of changeScreen, which shadows it.
	 */
	boolean isFulllScreen = false;

	/**
	 * true turns on full screen and no-limits layout and shows the advert container; false
	 * reverses all three, and the tabs show as normal.
	 */
	private void changeScreen(boolean isFulllScreen) {
		if (isFulllScreen) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			rl_guanggao.setVisibility(View.VISIBLE);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			rl_guanggao.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.radio_button0:
			// A tab opens only when a located or a searched city id is stored; otherwise a toast
			// is shown and the city chooser starts with request code 16.
			if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
				Toast.makeText(MainTabActivity.this, "请重新定位，或者选择您所在城市",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(MainTabActivity.this, ChoiceCity_Activity.class);
				AnimationUtil.setLayout(R.anim.activity_open01,
						R.anim.activity_close01);
				startActivityForResult(intent, 16);
			} else {
				// Re-fetches badges only when the last request is old enough, then switches
				// directly through setUI and again through the posted switchTab.
				refreshMsgBadge();
				switchTab(0);
				setUI(1);
			}
			break;
		case R.id.radio_button1:
			if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
				Toast.makeText(MainTabActivity.this, "请重新定位，或者选择您所在城市",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(MainTabActivity.this, ChoiceCity_Activity.class);
				AnimationUtil.setLayout(R.anim.activity_open01,
						R.anim.activity_close01);
				startActivityForResult(intent, 16);
			} else {
				refreshMsgBadge();
				switchTab(1);
				setUI(2);
			}

			break;
		case R.id.radio_button2:
			if (isClickAllowed()) {
				if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
					Toast.makeText(MainTabActivity.this, "请重新定位，或者选择您所在城市",
							Toast.LENGTH_SHORT).show();
					intent = new Intent(MainTabActivity.this, ChoiceCity_Activity.class);
					AnimationUtil.setLayout(R.anim.activity_open01,
							R.anim.activity_close01);
					startActivityForResult(intent, 16);
				} else {
					refreshMsgBadge();
					switchTab(2);
					setUI(3);
				}

			}
			break;
		case R.id.radio_button3:
			// The first press of this button shows the two-step guide for it instead of acting;
			// after that, presses are debounced and need a city.
			if (spUtil.isFristloginclick()) {
				addGuideImage(2);
			} else {
				if (isClickAllowed()) {
					if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
						Toast.makeText(MainTabActivity.this, "请重新定位，或者选择您所在城市",
								Toast.LENGTH_SHORT).show();
						intent = new Intent(MainTabActivity.this, ChoiceCity_Activity.class);
						AnimationUtil.setLayout(R.anim.activity_open01,R.anim.activity_close01);
						startActivityForResult(intent, 16);
					} else {
						refreshMsgBadge();
						switchTab(3);
						setUI(4);
					}
				}
			}
			break;
		case R.id.radio_button4:
			// The first press shows the booking guide. After that, presses are debounced, need a
			// city and a stored phone, and without a phone the login screen opens instead.
			if (spUtil.isFristComingOrder()) {
				addGuideImage(1);
			} else {
				if (isClickAllowed()) {
					if (spUtil.getLocalCityId().equals("") && spUtil.getSearch_cityid().equals("")) {
						Toast.makeText(MainTabActivity.this, "请重新定位，或者选择您所在城市",
								Toast.LENGTH_SHORT).show();
						intent = new Intent(MainTabActivity.this, ChoiceCity_Activity.class);
						AnimationUtil.setLayout(R.anim.activity_open01,
								R.anim.activity_close01);
						startActivityForResult(intent, 16);
					} else {
						if (spUtil.getPhone().equals("")) {
							Intent intent1 = new Intent(MainTabActivity.this, MLogin_Activity.class);
							startActivity(intent1);
							overridePendingTransition(R.anim.activity_open01,
									R.anim.activity_close01);
						} else {
							refreshMsgBadge();
							switchTab(4);
							setUI(5);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Runs only for a logged-in user with a stored timestamp, and a timestamp that is not a number
	 * is caught and only printed.
	 */
	private void refreshMsgBadge() {
		if (!spUtil.getPhone().equals("")) {
			if (!spUtil.getMsgTimestamp().equals("")) {
				try {
					Long second = (System.currentTimeMillis() - Long.parseLong(spUtil.getMsgTimestamp())) / 1000;
					// Integer division keeps whole minutes, so the interval must reach 240
					// seconds: 239 s gives 3 and no request, and 240 s gives 4 and a request.
					if (second / 60 > 3) {
						getMsgBadge(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addGuideImage(int type) {
		// The overlay is added only when rl_main01 exists and its parent is a FrameLayout;
		// otherwise nothing is shown and no first-use flag is cleared.
		final View view = getWindow().getDecorView().findViewById(R.id.rl_main01);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				guideImage = new ImageView(this);
				guideImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				switch (type) {
				// Three-click guide: the first click shows images[1] and moves to the second tab,
				// the second shows images[2], and the third removes the overlay and clears the
				// index flag.
				case 0:
					guideImage.setImageResource(currentresourceid);
					guideImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// clickCount rises on every click, so clicks after the third match no
							// branch and do nothing.
							if (clickCount == 0) {
								if (currentresourceid == images[0]) {
									currentresourceid = images[1];
									guideImage.setImageResource(images[1]);
									switchTab(1);
									setUI(2);
									Log.i("tag=", "0");

								}
							} else if (clickCount == 1) {
								if (currentresourceid == images[1]) {
									currentresourceid = images[2];
									Log.i("tag=", "1");
									guideImage.setImageResource(images[2]);
								}
							} else if (clickCount == 2) {
								// 当我们点击了三次了
								if (currentresourceid == images[2]) {
									// 我们删除刚刚新加的ImageView
									frameLayout.removeView(guideImage);
									spUtil.setFristComingIndex(false);
								}
							}
							clickCount++;
						}
					});
					break;
				// Booking guide: moves to the fifth tab and shows images[3]; a single click
				// removes it and clears the order flag.
				case 1:
					switchTab(4);
					setUI(5);
					guideImage.setImageResource(images[3]);
					guideImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							frameLayout.removeView(guideImage);
							spUtil.setFristComingOrder(false);
						}
					});
					break;
				// Guide for button four: moves to the fourth tab and shows images[4]; the first
				// click swaps to images[5], and the second removes it and clears the flag.
				case 2:
					switchTab(3);
					setUI(4);
					guideImage.setImageResource(images[4]);
					guideImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!logintipsopened) {
								logintipsopened = true;
								guideImage.setImageResource(images[5]);
							} else {
								frameLayout.removeView(guideImage);

								spUtil.setFristloginclick(false);
							}

						}
					});
					break;
				}
				// 添加到控件树中
				frameLayout.addView(guideImage);
			}
		}
	}

}
