/*
 * Shows a one-page pager holding a property fragment, takes a single location fix, and runs a
 * one-tap reservation flow. Tapping the booking button opens one of two dialogs, but only when a
 * phone number is stored. If the stored sex is 0, the user must first complete name and sex, which
 * are posted to the server; on success the booking dialog opens. The booking dialog either posts a
 * quick reservation carrying the current coordinates or opens the dialer. The coordinates, mUser,
 * sex_type and the dialog views are fields shared between callbacks and request builders, and
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.MyBusinessEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.fragment.MyBussiness_Framment_Property;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class MMyBussiness_Activity extends Base_SwipeBackActivity implements AMapLocationListener{

	private ImageButton  btn_yuding;
	
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Backing list for the pager adapter; it only ever holds fragment01, so the pager has a single
	 * page.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Created eagerly so onEventAsync can call change() on it whether or not the page has been
	 * shown.
	 */
	private MyBussiness_Framment_Property fragment01 = new MyBussiness_Framment_Property();
	private Button btn_bus_back;
	/**
	 * Progress dialog shown while the reservation request runs; each network branch of postyuding
	 * dismisses it.
	 */
	private MyDialog myDialog = null;

	/**
	 * Reloaded from spUtil right before each request and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Both stay 0 until the first successful fix, so a booking sent before then carries
	 * latitude=0.0 and longitude=0.0.
	 */
	double myLat = 0L;
	double myLong = 0L;
	private YuDing_Dialog_View yuding_view;
	
	private Button btn_cancel01, btn_determine,btn_yuding01,btn_call;
	EditText et_nickname;
	CheckBox cb_male,cb_female;
	TextView tv_zfje_value;
	InputMethodManager imm;
	/**
	 * 0 means no sex chosen, 1 male and 2 female; checkUserInfo sets it and changeNicknameAndSex
	 * sends it.
	 */
	int sex_type=0;
	/**
	 * Loaded when the profile dialog opens; the server's nickname and sex are copied into it and
	 * stored.
	 */
	User mUser = null;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_mybussiness);

	}
	
	@Override
	public void initView() {
		// Needed for onEventAsync to receive MyBusinessEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mFragments.add(fragment01);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		btn_bus_back= (Button) findViewById(R.id.btn_bus_back01);
		btn_yuding = (ImageButton) findViewById(R.id.btn_yuding);
		
		// Page count and items are read live from mFragments.
		mAdapter =  new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}};
		mViewPager.setAdapter(mAdapter);
		
		initLocationView();
	}
	
	/*****
	 * 初始化定位
	 *****/
	private void initLocationView() {
		// The client is built on the application context rather than the activity.
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null or failed results leave the previous coordinates untouched.
		if (null != loc) {
			//解析定位结果
			if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				Log.i("dddd", "lat=" + loc.getLatitude() + "  long="
						+ loc.getLongitude());
				myLat = loc.getLatitude();
				myLong = loc.getLongitude();
				// Stopping after the first success means the coordinates hold that single fix for
				// the rest of the activity's life.
				locationClient.stopLocation();
			} else {
				Log.e("AmapError", "location Error, ErrCode:"
						+ loc.getErrorCode() + ", errInfo:"
						+ loc.getErrorInfo());
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Umeng page statistics need this pause call paired with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	public void initLinstener() {
		btn_yuding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// With no stored phone the tap does nothing; a stored sex of 0 counts as an
				// incomplete profile.
				if(!TextUtils.isEmpty(spUtil.getPhone())){
					if(spUtil.getUser(mContext).getSex()==0){
						showNoticeDialogUserInfo();
					}else{
						showNoticeDialogOrder();
					}					
				}
			}
		});
		btn_bus_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

	}
	
	
	
	private void showNoticeDialogUserInfo() {

		// Each call inflates a fresh layout and rebinds the shared view fields, so checkUserInfo
		// and changeNicknameAndSex read the dialog opened most recently.
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
		builder.setTitle("完善预订信息");
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.userinfo_confrim, null);
		et_nickname = (EditText) view.findViewById(R.id.et_nickname);
		cb_male = (CheckBox) view.findViewById(R.id.cb_male);
		cb_female = (CheckBox) view.findViewById(R.id.cb_female);
		btn_cancel01 = (Button) view.findViewById(R.id.btn_cancel01);
		btn_determine = (Button) view.findViewById(R.id.btn_determine);
		builder.setContentView(view);
		final Dialog dialog = builder.create();
		
		// If no stored user exists, the name field stays empty and both boxes keep their layout
		// defaults.
		mUser = spUtil.getUser(mContext);
		if(mUser !=null){
			et_nickname.setText(mUser.getNickname());
			// Stored sex 0 and 1 both pre-check male; any other value pre-checks female.
			if(mUser.getSex()==0){
				cb_male.setChecked(true);
				cb_female.setChecked(false);
			}else if(mUser.getSex()==1){
				cb_male.setChecked(true);
				cb_female.setChecked(false);
			}else{
				cb_male.setChecked(false);
				cb_female.setChecked(true);
			}
	
		}

		// Together with the female listener this makes the boxes an exclusive pair: checking one
		// unchecks the other, and unchecking leaves neither checked, which checkUserInfo rejects.
		cb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cb_male.setChecked(true);
					cb_female.setChecked(false);
				}else{
					cb_male.setChecked(false);
				}
			}
		});
		cb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cb_male.setChecked(false);
					cb_female.setChecked(true);
				}else{
					cb_female.setChecked(false);
				}
			}
		});

		btn_cancel01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btn_determine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog stays open during the request and is dismissed only on a server
				// success.
				if (checkUserInfo()) {
					changeNicknameAndSex(dialog);
				}
			}
		});

		dialog.show();
	}
	/**
	 * Returns true only for a non-blank name and a chosen sex. sex_type is 1 when male is checked
	 * and 2 when female is checked, with female winning if both are. It is 0 when neither box
	 * is checked.
	 */
	private boolean checkUserInfo() {
		boolean flag = false;
		String name = et_nickname.getText().toString().trim();
		sex_type=0;

		if(cb_male.isChecked()){
			sex_type=1;
		}
		if(cb_female.isChecked()){
			sex_type=2;
		}	
		if (name.equals("")) {
			CustomToast.ImageToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
		} else {
			if (sex_type == 0) {
				CustomToast.ImageToast(mContext, "性别不能为空", Toast.LENGTH_SHORT);
			} else {
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * Posts the trimmed nickname and sex_type as form fields to PROFILE_INFO plus the phone info
	 * suffix. A code of 0 updates and stores mUser, closes the profile dialog and opens the
	 * booking dialog, so the user moves straight on to booking.
	 */
	public void changeNicknameAndSex(final Dialog dialog) {
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			X_API_KEY=spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("nickname", et_nickname.getText().toString()
					.trim());
			params.addBodyParameter("sex", sex_type+"");			
			HttpUtils http = new HttpUtils();
			try {
				// A malformed URL during digest setup is only printed; the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.PROFILE_INFO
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
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",
										responseInfo.result.toString());
								try {
									// Only a body starting with "{" is parsed as JSON; any other
									// non-empty body gets a generic retry toast.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// The code is read as an int here, while postyuding
										// compares it as the string "0".
										if (jsonObj.getIntValue("code") == 0) {
											String data = jsonObj
													.getString("data");
											// An empty data string still closes the dialog and
											// advances; only non-empty data updates the stored
											// user.
											if (!data.equals("")) {
												// 把数据集合转换成用户对象
												User user = JSON.parseObject(
														data, User.class);
												if (user != null) {
													mUser.setNickname(user.getNickname());
													mUser.setSex(user.getSex());
													spUtil.setUser(mUser,mContext);
												}
											}
											dialog.dismiss();
											// Opening the booking dialog here means the user never
											// has to tap the booking button a second time after
											// saving.
											showNoticeDialogOrder();
										} else {
											CustomToast.ImageToast(mContext,
													jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext, "返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									// Any parse or lookup failure is shown to the user as the
									// exception's message.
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
							CustomToast
									.ImageToast(
											mContext,
											mContext.getResources()
													.getString(
															R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试",
					Toast.LENGTH_LONG);
		}
	}

	

	/**
	 * 一键预定
	 */
	private void showNoticeDialogOrder() {

		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
		builder.setTitle("一键预订");
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.order_confrim3, null);
		tv_zfje_value = (TextView) view.findViewById(R.id.tv_zfje_value);
		btn_yuding01 = (Button) view.findViewById(R.id.btn_yuding01);
		btn_call = (Button) view.findViewById(R.id.btn_call);
		
		builder.setContentView(view);
		final Dialog dialog = builder.create();

		// The text embeds the stored phone number, which is the number the service calls back.
		tv_zfje_value.setText("客服回电：Example客服将回电至 " + spUtil.getPhone() + " 全程为您服务，请注意接听");

	
		btn_yuding01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored sex is checked again at click time, so a still-incomplete profile
				// sends the user back to the profile dialog instead of booking.
				if(spUtil.getUser(mContext).getSex()==0){
					showNoticeDialogUserInfo();
				}else{
					dialog.dismiss();
					// Showing the progress dialog before the request starts matters because
					// postyuding dismisses it in every branch.
					myDialog.dialogShow();
					postyuding();
				}
				
			}
		});
		btn_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(spUtil.getUser(mContext).getSex()==0){
					showNoticeDialogUserInfo();
				}else{
					dialog.dismiss();
					Intent intentPhone = new Intent();
					intentPhone.setAction(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					intentPhone.setData(Uri.parse("tel:" + "000-00000000"));
					startActivity(intentPhone);
				}
				
			}
		});

		dialog.show();
	}
	
	/**
	 * Posts shop_id "0" with the API key header; the coordinates travel as query parameters
	 * appended after the phone info. For example, a fix of 31.2, 121.5 makes the URL end in
	 * "&latitude=31.2&longitude=121.5".
	 */
	public void postyuding() {
	    X_API_KEY=spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			 params.addBodyParameter("shop_id", "0");
	    	HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,
					HttpConstant.TRADE_RESERVE_QUICK+ HttpConstant.getPhoneInfo(mContext)+
					"&latitude="+myLat +"&longitude="+myLong,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// The dialog is dismissed at the start of onSuccess, so the later
							// dismiss calls in this callback only repeat it.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								
								if (responseInfo.result.toString().substring(0,1).equals("{")) {
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								// On success TabYuDingEvent(true) is posted so other subscribers
								// can react, and the server's msg is shown as the toast.
								if (jsonObj.getString("code").equals("0")) {
									EventBus.getDefault().post(new TabYuDingEvent(true));
									CustomToast.ImageToast(MMyBussiness_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
							    	myDialog.dialogDismiss();
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MMyBussiness_Activity.this,
											jsonObj.getString("msg"), Toast.LENGTH_SHORT);
								}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MMyBussiness_Activity.this,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MMyBussiness_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The exception code and message are only logged; the user sees the
							// generic exception_hint text.
							Log.e("error.getExceptionCode()===", error
									.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									MMyBussiness_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network only the progress dialog is closed, and no toast is shown.
			myDialog.dialogDismiss();
		}
	}
	
	/**
	 * Closes yuding_view on any click; only btn_kaitong goes on to open Membership_Activity.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			yuding_view.dismiss();
			switch (v.getId()) {	
			case R.id.btn_kaitong:
				startActivity(new Intent(MMyBussiness_Activity.this,Membership_Activity.class));
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * greenrobot EventBus delivers onEventAsync methods on a background thread; the fragment is
	 * refreshed only when isChange is 1.
	 */
	public void onEventAsync(MyBusinessEvent event) {
		Log.d("demo", "OnEvent收到了消息：" + "MyBusinessEvent"+ event.getIsChange());
		if(event.getIsChange() == 1)
			fragment01.change();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first, then stopping and destroying the location client, means no event or
		// location callback reaches the activity after teardown.
		EventBus.getDefault().unregister(this);
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	
}
