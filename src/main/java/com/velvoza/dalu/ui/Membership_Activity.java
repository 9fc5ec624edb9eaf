/*
 * Shows the membership screen: a card header built from the user's profile, a grid of privileges,
 * a grid of purchasable VIP plans with a tips text, and a banner gallery that advances by itself.
 * initView shows a loading dialog, sizes the banner from the screen width, then sends three GET
 * requests (profile, VIP panel, banners), each carrying the X-API-KEY header with HTTP caching
 * turned off. The parsed profile goes to handler as message 21 and is drawn there. Banner results
 * refill bannerlist, and setBanner rebuilds the image views and indicator dots half a second
 * later. slideRun moves the gallery every 3 seconds between onResume and onPause, and a
 * MembershipEvent whose change flag is 1 loads the profile again.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.MembershipEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Banner;
import com.velvoza.dalu.model.BuyVip;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.PrivilegesOne;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.JsToJumpUtil;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGallery;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back text, the purchase-record button and the add-membership row. It uses
 * mContext, mImageLoader, options, mApplication and isClickAllowed, none of which are declared in
 * this class.
 */
public class Membership_Activity extends Base_SwipeBackActivity implements
		OnClickListener {

	RoundImageView iv_my_icon;
	TextView tv_my_phone, tv_card_number, tv_vaild_time, tv_my_nickname;
	GridView gv_member_quanyi, gv_pl_pic;
	GridAdapter adapter;
	PrivilegesAdapter privilegeAdapter;
	/**
	 * Read again from preferences before every request, so a key changed elsewhere is picked up on
	 * the next call.
	 */
	private String X_API_KEY;
	PullToRefreshScrollView mPullRefreshScrollView;
	private User mUser;
	RelativeLayout rl_add_membership, rl_membership_bg, rl_gv;
	protected SharePreferenceUtil spUtil;
	private final String mPageName = "Membership_Activity";
	TextView tv_shuoming;
	private MyDialog myDialog = null;
	/**
	 * Both lists only grow here: each VIP panel response is appended, and the grid adapters hold
	 * these same list objects.
	 */
	List<BuyVip> vipList = new ArrayList<BuyVip>();
	List<PrivilegesOne> privileges = new ArrayList<PrivilegesOne>();
	/**
	 * The 100 values are placeholders; initView replaces them from the display metrics before
	 * initBanner sizes the gallery.
	 */
	private int width = 100, height = 100;
	/**
	 * Filled in place by the banner response; setBanner, the item click and the adapters all read
	 * this one list.
	 */
	private ArrayList<Banner> bannerlist = new ArrayList<Banner>();
	/**
	 * Cleared on a touch-down in the gallery; slideRun then skips one advance and sets it back to
	 * true.
	 */
	public boolean mOnTouch = true;
	MyGallery gallery;
	private List<View> views = new ArrayList<View>();
	/**
	 * One image view and one indicator dot per banner, rebuilt together by setBanner; the adapter
	 * and selectListener index into them with a modulo.
	 */
	private ImageView[] mImageViews, indicators = null;
	ViewGroup group;
	private String cityid = "";
	/**
	 * Holds the web links used by the add-membership row and the lifetime-plan cell; read once in
	 * initView.
	 */
	LinkWap linkWap = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_membership);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		// Registers for onEventAsync; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		iv_my_icon = (RoundImageView) findViewById(R.id.iv_my_icon01);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_vaild_time = (TextView) findViewById(R.id.tv_vaild_time);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		Button btn_buy_record = (Button) findViewById(R.id.btn_buy_record);
		btn_buy_record.setOnClickListener(this);
		gv_pl_pic = (GridView) findViewById(R.id.gv_pl_pic);
		gv_member_quanyi = (GridView) findViewById(R.id.gv_member_quanyi);
		// A colour of 0 is fully transparent, so pressing a privilege cell draws no selector
		// highlight.
		gv_member_quanyi.setSelector(new ColorDrawable(0));
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		rl_gv = (RelativeLayout) findViewById(R.id.rl_gv);
		rl_add_membership = (RelativeLayout) findViewById(R.id.rl_add_membership);
		rl_add_membership.setOnClickListener(this);
		rl_membership_bg = (RelativeLayout) findViewById(R.id.rl_membership_bg);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview02);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// Keeps the banner at a 1080:278 ratio with integer division, e.g. a 720 px wide screen
		// gives 720*278/1080 = 185 px.
		height = width * 278 / 1080;
		// Shown before any request goes out; the response and failure callbacks dismiss it.
		myDialog.dialogShow();
		initData();
		getInfoFromServer();
		// initBanner must run before the banner response arrives, because setBanner needs gallery
		// and group to be looked up already.
		initBanner();
		getBanner_FromServer();
	}

	private void initBanner() {
		gallery = (MyGallery) findViewById(R.id.viewgallery_banner);
		group = (ViewGroup) findViewById(R.id.indicator);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				width, height);
		gallery.setLayoutParams(params1);
		gallery.setOnItemSelectedListener(selectListener);
		gallery.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the gallery still process the fling; the listener only
				// records that the user touched it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mOnTouch = false;
				}
				return false;
			}
		});
		// The list is created with the field, so this is always true; at this point it is empty,
		// and setBanner builds zero items.
		if (bannerlist != null) {
			setBanner();
		}
	}

	/**
	 * Marks the dot at selectItems as current and resets every other dot; selectItems must be
	 * below indicators.length.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[selectItems]
					.setBackgroundResource(R.drawable.indicators_now);
			if (selectItems != i) {
				indicators[i]
						.setBackgroundResource(R.drawable.indicators_default);
			}
		}
	}

	public void setBanner() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Empties the list of inflated banner rows before rebuilding them from bannerlist.
		views.removeAll(views);
		try {
			LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout1.setMargins(5, 0, 5, 0);
			// Sized to the current banner count; group.removeAllViews drops the old dots so they
			// are not doubled.
			indicators = new ImageView[bannerlist.size()];
			group.removeAllViews();

			mImageViews = new ImageView[bannerlist.size()];
			for (int i = 0; i < bannerlist.size(); i++) {
				View convertView = inflater.inflate(R.layout.item_banner, null);
				ImageView v = (ImageView) convertView
						.findViewById(R.id.img_banner);
				Gallery.LayoutParams gParams = new Gallery.LayoutParams(width,
						height);
				v.setLayoutParams(gParams);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.displayImage(bannerlist.get(i).getImage(), v,
						options1);
				mImageViews[i] = v;
				views.add(convertView);

				indicators[i] = new ImageView(mContext);
				indicators[i].setLayoutParams(layout1);
				indicators[i].setBackgroundResource(R.drawable.indicators_default);

				// The first dot starts highlighted to match the first banner shown.
				if (i == 0) {
					indicators[i]
							.setBackgroundResource(R.drawable.indicators_now);
				}
				group.addView(indicators[i]);
			}
			// With only one banner the indicator row is hidden.
			if (bannerlist.size() == 1) {
				group.setVisibility(View.GONE);
			}

			gallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (isClickAllowed()) {
						if (NetUtil.hasNetwork(mContext)) {
							// The gallery position can be far past the real count, so it is
							// reduced modulo the banner count, e.g. 3 banners and position 301
							// open banner 1.
							JsToJumpUtil
									.JsTo(bannerlist.get(position
											% mImageViews.length).getUrl(),
											Membership_Activity.this,
											bannerlist.get(position
													% mImageViews.length)
													.getTitle(), 2);
						} else {
							CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
						}
					}
				}
			});

			// Set after the arrays are filled so that getCount sees the new length.
			gallery.setAdapter(pagerAdapter);

			// With 3 or more banners the adapter reports Integer.MAX_VALUE items, so starting at
			// length*100 (e.g. 4 banners give 400, and 400%4 = 0) shows the first banner with room
			// to scroll back. With 1 or 2 banners the real positions are used.
			if (mImageViews.length >= 3) {
				gallery.setSelection((mImageViews.length * 100));
			} else {
				gallery.setSelection(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the VIP panel: privileges, purchasable plans and a tips text, all from one data
	 * object.
	 */
	public void getInfoFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Expiry and cache size of 0 make each call go to the network rather than reuse an
			// earlier reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.GET, HttpConstant.VIP_PANEL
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
							mPullRefreshScrollView.onRefreshComplete();
							// An empty body gives a no-result toast; a body that does not start
							// with "{" is treated as malformed.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									int code = jsonObj.getIntValue("code");
									// Only code 0 is a success; any other code shows the server's
									// msg field as a toast.
									if (code == 0) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											myDialog.dialogDismiss();
											try {
												// The data is read three times: its privileges, its
												// options as the BuyVip plans, and its tips text.
												// New items are appended to the existing lists.
												ArrayList<PrivilegesOne> list = PrivilegesOne
														.parseJSONArrray(data);
												if (list.size() > 0) {
													privileges.addAll(list);
												}
												privilegeAdapter = new PrivilegesAdapter(
														privileges);
												gv_member_quanyi
														.setAdapter(privilegeAdapter);
												Utility.setGridViewHeightBasedOnChildren1(
														gv_member_quanyi,
														(int) (getResources()
																.getDimension(R.dimen.padding_pic)),
														privileges.size(), 4);

												ArrayList<BuyVip> listnew = BuyVip
														.parseJSONArrray(JSONObject.parseObject(data).getString("options"));
												if (listnew.size() > 0) {
													vipList.addAll(listnew);
												}
												adapter = new GridAdapter(
														vipList);
												gv_pl_pic.setAdapter(adapter);
												Log.i("density=",
														getResources()
																.getDisplayMetrics().density
																+ "");
												// Density 4 passes 27 to the height helper and every
												// other density passes 16, so the density-3 and
												// default branches do the same thing.
												if (getResources()
														.getDisplayMetrics().density == 4) {
													Utility.setGridViewHeightBasedOnChildren1(
															gv_pl_pic, 27,
															vipList.size(), 2);
												} else if (getResources()
														.getDisplayMetrics().density == 3) {
													Utility.setGridViewHeightBasedOnChildren1(
															gv_pl_pic, 16,
															vipList.size(), 2);
												} else {
													Utility.setGridViewHeightBasedOnChildren1(
															gv_pl_pic, 16,
															vipList.size(), 2);
												}
												String tips = JSONObject
														.parseObject(data)
														.getString("tips");
												tv_shuoming.setText(tips);
											} catch (JSONException | NetRequestException e) {
												e.printStackTrace();
											}
										} else {
											myDialog.dialogDismiss();
											mPullRefreshScrollView
													.onRefreshComplete();
											CustomToast.ImageToast(mContext,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshScrollView
												.onRefreshComplete();
										CustomToast.ImageToast(mContext,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(
											Membership_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								mPullRefreshScrollView.onRefreshComplete();
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							mPullRefreshScrollView.onRefreshComplete();
							CustomToast.ImageToast(mContext,
									getResources().getString(
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			mPullRefreshScrollView.onRefreshComplete();
			mPullRefreshScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}, 1000);
			CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
					Toast.LENGTH_SHORT);

		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, and the dialog is dismissed so it is not left
		// attached to a closing window.
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// Removing first keeps a single pending slideRun even if onResume runs repeatedly; the
		// first advance comes 3 seconds later.
		slideHandler.removeCallbacks(slideRun);
		slideHandler.postDelayed(slideRun, 3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		// Stops the slideshow while the screen is not in front.
		slideHandler.removeCallbacks(slideRun);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			myDialog.dialogDismiss();
			switch (msg.what) {
			case 21:
				mPullRefreshScrollView.onRefreshComplete();
				// Kept so that plan clicks can check the VIP type; until this runs, lifetime-plan
				// clicks are ignored.
				mUser = (User) msg.obj;
				if (mUser.getHeadimg() != null
						&& !mUser.getHeadimg().equals("")) {
					mImageLoader.displayImage(mUser.getHeadimg(), iv_my_icon,
							options);
				} else {
					iv_my_icon.setImageResource(R.drawable.default_photo);
				}
				tv_my_nickname.setText(mUser.getNickname());
				// Keeps the first 3 characters and everything from index 7 on, e.g. "12345678901"
				// becomes "123****8901"; the phone must be at least 7 characters long.
				String ph = mUser.getPhone().substring(0, 3)
						+ "****"
						+ mUser.getPhone().substring(7,
								mUser.getPhone().length());
				tv_my_phone.setText(ph);
				if (mUser.getCard_num().equals("")) {
					tv_card_number.setText("No.**** **** **** ****");
				} else {
					// Groups the first 16 characters into fours, e.g. "1234567890123456" shows as
					// "No.1234 5678 9012 3456"; anything past 16 is not shown.
					String mT = mUser.getCard_num().substring(0, 4)
							+ " "
							+ mUser.getCard_num().substring(4, 8)
							+ " "
							+ mUser.getCard_num().substring(8, 12)
							+ " "
							+ mUser.getCard_num().substring(12, 16);
					tv_card_number.setText("No." + mT);
				}
				// A vip_end of 0 shows a masked date; otherwise the date text is coloured by VIP
				// type and by whether vip_end_day is "0".
				if (mUser.getVip_end() != 0) {
					tv_vaild_time.setText("VAILD THRU "
							+ mUser.getVip_end_date());
					if (mUser.getVip_type() == 3) {
						tv_vaild_time.setTextColor(getResources().getColor(
								R.color.text_vip_color));
					} else {
						if (mUser.getVip_end_day().equals("0")) {
							tv_vaild_time.setTextColor(getResources().getColor(
									R.color.wite_color));
						} else {
							tv_vaild_time
									.setTextColor(getResources().getColor(
											R.color.text_vip_end));
						}
					}
				} else {
					tv_vaild_time.setText("VAILD THRU ****-**-**");
				}
				// Type 3 switches the card background and text colours to the VIP set; every other
				// type uses the plain set.
				if (mUser.getVip_type() == 3) {
					rl_membership_bg
							.setBackgroundResource(R.drawable.membership_bg01);
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_vip_color));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_vip_color));
				} else {
					rl_membership_bg
							.setBackgroundResource(R.drawable.membership_bg);
					tv_my_nickname.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_my_phone.setTextColor(getResources().getColor(
							R.color.text_white));
					tv_card_number.setTextColor(getResources().getColor(
							R.color.text_card_number));
				}
				break;
			}
		};
	};

	@Override
	public void initLinstener() {

	}

	/**
	 * Loads the full profile, stores its password and VIP flags, then hands the User to handler.
	 */
	private void initData() { // 更新用户信息
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// The previous timestamp is sent as msg_lasttime ("0" when none is stored), and the
			// current time is saved before the request is sent, so it advances even if the request
			// fails.
			String last_timestamp = spUtil.getMsgTimestamp();
			if (last_timestamp.equals("")) {
				last_timestamp = "0";
			}
			spUtil.setMsgTimestamp(String.valueOf(System.currentTimeMillis()));
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.GET, HttpConstant.PROFILE_ALL
					+ HttpConstant.getPhoneInfo(mContext) + "&msg_lasttime="
					+ last_timestamp, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mPullRefreshScrollView.onRefreshComplete();
					Log.i("responseInfo.result123", responseInfo.result);
					if (responseInfo.result.length() > 0) {
						if (responseInfo.result.toString().substring(0, 1)
								.equals("{")) {
							JSONObject jsonObj = JSONObject
									.parseObject(responseInfo.result);
							int code = jsonObj.getIntValue("code");
							if (code == 0) {
								String data = jsonObj.getString("data");
								if (!data.equals("")) {
									myDialog.dialogDismiss();
									User user = JSON.parseObject(data,
											User.class);
									spUtil.setSetPwd(user.getIs_lgnpwd());// 保存是否设置登录密码的
									spUtil.setSet_Cash_Pwd(user.getIs_paypwd());// 保存是否设置提现密码的
									// The VIP end and type are also stored in preferences
									// alongside the two password flags.
									spUtil.setVipEnd(user.getVip_end());
									spUtil.setVipType(user.getVip_type());
									// The user is passed through a message so the views are
									// updated in handleMessage.
									Message msg = handler.obtainMessage();
									msg.obj = user;
									msg.what = 21;
									msg.sendToTarget();
								} else {
									myDialog.dialogDismiss();
									mPullRefreshScrollView
											.onRefreshComplete();
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								mPullRefreshScrollView
										.onRefreshComplete();
								CustomToast.ImageToast(mContext,
										jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							}
						} else {
							CustomToast.ImageToast(Membership_Activity.this,
									"返回数据出错，请重试", Toast.LENGTH_SHORT);
						}
					} else {
						myDialog.dialogDismiss();
						mPullRefreshScrollView.onRefreshComplete();
						CustomToast.ImageToast(mContext, "请求无结果，请重试",
								Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					myDialog.dialogDismiss();
					mPullRefreshScrollView.onRefreshComplete();
					CustomToast.ImageToast(
							mContext,
							getResources().getString(
									R.string.exception_hint),
							Toast.LENGTH_SHORT);
				}
			});
		} else {
			myDialog.dialogDismiss();
			mPullRefreshScrollView.onRefreshComplete();
			mPullRefreshScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}, 1000);
			CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Loads the banners for the "vip" place in the chosen city; when offline it does nothing and
	 * leaves the dialog to the other requests.
	 */
	public void getBanner_FromServer() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// A city picked in search wins; when none is stored, the locally detected city id is
			// used.
			if (!spUtil.getSearch_city().equals("")) {
				cityid = spUtil.getSearch_cityid();
			} else {
				cityid = spUtil.getLocalCityId();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.GET, HttpConstant.HOST_HOME_BANNER
					+ HttpConstant.getPhoneInfo(mContext) + "&place=vip"
					+ "&city_id=" + cityid, params,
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
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("首页banner", responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// The code is compared as the string "0"; any other code
										// is ignored without a toast.
										if (jsonObj.getString("code").equals(
												"0")) {
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												ArrayList<Banner> list = Banner
														.parseJSONArrray(data);
												// Replaced in place rather than reassigned, because
												// the gallery click listener and adapters read this
												// same list.
												bannerlist
														.removeAll(bannerlist);
												bannerlist.addAll(list);
												// With no banners the whole gallery container is
												// hidden.
												if (list.size() == 0) {
													rl_gv.setVisibility(View.GONE);
												} else {
													rl_gv.setVisibility(View.VISIBLE);
												}
												// setBanner runs 500 ms later on the main thread
												// through handler.
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																setBanner();
															}
														}, 500);
											} else {
												CustomToast.ImageToast(mContext,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										}
									} else {
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									// Banner.parseJSONArrray can throw NetRequestException, whose
									// error is shown through its print method.
									e.getError().print(mContext);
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
											R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
		}

	}

	/**
	 * EventBus calls onEventAsync on a background thread, so initData is posted to handler to run
	 * on the main thread; only a change flag of 1 triggers the reload.
	 */
	public void onEventAsync(MembershipEvent event) {
		if (event.getIsChange() == 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		}
	}

	/**
	 * Reports Integer.MAX_VALUE items when there are more than two banners so the gallery can
	 * scroll without end, and maps each position back to a real image view with a modulo.
	 */
	public class MyAdapterbanner extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, 0 images give 0, 2 give 2, and 3 give Integer.MAX_VALUE.
			return mImageViews != null ? (mImageViews.length <= 2 ? mImageViews.length
					: Integer.MAX_VALUE)
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (position >= mImageViews.length) {
				// Records the real index last returned; slideRun waits until this is at least 0,
				// meaning the gallery has drawn an item.
				mItemSelectIndex = position % mImageViews.length;
			} else {
				mItemSelectIndex = position;
			}
			// Returns the same ImageView instances that setBanner built instead of inflating new
			// views.
			return mImageViews[mItemSelectIndex];
		}

	}

	private MyAdapterbanner pagerAdapter = new MyAdapterbanner();
	/**
	 * Stays -1 until the adapter first draws an item, which keeps slideRun from moving an empty
	 * gallery.
	 */
	private int mItemSelectIndex = -1;
	private final Handler slideHandler = new Handler();
	/**
	 * With 2 items it toggles between 0 and 1; with more it steps forward one position (the count
	 * is effectively endless); with 1 item it does not move. It reposts itself every 3 seconds.
	 */
	private final Runnable slideRun = new Runnable() {
		@Override
		public void run() {
			try {
				if (mOnTouch) {
					if (mItemSelectIndex >= 0) {
						int count = gallery.getCount();
						if (count == 2 && gallery.getSelectedItemPosition() == 1) {
							gallery.setSelection(0);
						} else if (count == 2
								&& gallery.getSelectedItemPosition() == 0) {
							gallery.setSelection(1);
						} else if (count > 2) {
							gallery.setSelection(gallery
									.getSelectedItemPosition() + 1);
						}
					}
					slideHandler.postDelayed(this, 3000);// 间隔时间
				} else {
					slideHandler.postDelayed(this, 3000);// 间隔时间
					mOnTouch = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private AdapterView.OnItemSelectedListener selectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int index = 0;
			// Gallery positions past the dot count are reduced modulo the count, e.g. 4 banners
			// and position 402 highlight dot 2.
			if (position >= indicators.length) {
				index = position % indicators.length;
			} else {
				index = position;
			}
			setImageBackground(index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			if (isClickAllowed()) {
				AnimFinsh();
			}
			break;
		case R.id.btn_buy_record:
			if (isClickAllowed()) {
				startAnimActivity(Membership_record_Activity.class);
			}
			break;
		// Opens Guide_Activity with a title and the swap URL from linkWap, and only when the
		// network is available.
		case R.id.rl_add_membership: // 弹出兑换会员的页面
			if (isClickAllowed()) {
				if (NetUtil.hasNetwork(mContext)) {
					Intent intent=new Intent(Membership_Activity.this,Guide_Activity.class);
					intent.putExtra("title", "兑换会员");
					intent.putExtra("url", linkWap.getVip_swap_url());
					startActivity(intent);
				} else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one cell per plan from vipList, inflating a new view each time, with a price prefixed
	 * by ¥.
	 */
	public class GridAdapter extends BaseAdapter {
		List<BuyVip> images = null;

		public GridAdapter(List<BuyVip> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public BuyVip getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_member01,
					parent, false);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_money = (TextView) view
					.findViewById(R.id.tv_money01);
			BuyVip vip = getItem(position);
			tv_title.setText(vip.getTitle());
			tv_money.setText("¥" + vip.getTotal_fee());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						// Plans of type "lgvip" go to the lifetime link or MLife_Member_Activity
						// depending on the loaded user; every other plan opens
						// Membership_Pay_Activty with the BuyVip as an extra.
						if (vip.getType().equals("lgvip")) {
							// Without a loaded profile the VIP type is unknown, so the click is
							// ignored.
							if (mUser == null) {
								return;
							}
							if (mUser.getVip_type() == 3) {// 终身
								JsToJumpUtil.JsTo(linkWap.getLgvip_url(),
										Membership_Activity.this, "终身会员", 2);
							} else {
								Intent intent = new Intent(
										Membership_Activity.this,
										MLife_Member_Activity.class);
								// Only the sbuy_id is passed for a lifetime purchase, not the
								// whole plan.
								intent.putExtra("sbuy_id", vip.getSbuy_id());
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(mContext,
									Membership_Pay_Activty.class);
							intent.putExtra("buyVip", vip);
							startActivity(intent);
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Shows one cell per privilege with its icon and name, inflating a new view for each position.
	 */
	public class PrivilegesAdapter extends BaseAdapter {
		List<PrivilegesOne> images = null;

		public PrivilegesAdapter(List<PrivilegesOne> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public PrivilegesOne getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_member02,
					parent, false);
			ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
			TextView tv_name01 = (TextView) view
					.findViewById(R.id.tv_name01);
			PrivilegesOne privilege = getItem(position);
			// An empty icon URL falls back to the bundled home_78 drawable instead of loading an
			// image.
			if (!privilege.getIcon().equals("")) {
				mImageLoader.displayImage(privilege.getIcon(), img_icon,
						options);
			} else {
				img_icon.setImageResource(R.drawable.home_78);
			}
			tv_name01.setText(privilege.getPrivilege_name());
			return view;
		}

	}
}
