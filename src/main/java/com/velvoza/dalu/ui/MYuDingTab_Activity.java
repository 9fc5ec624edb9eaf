/*
 * Shows the user's reservation panel: a list of bookings fetched from the server, plus buttons for
 * a quick callback booking, a phone call and a code scan. getHXListFromServer sends a GET request
 * with an X-API-KEY header. It refills the shared orderList in place, blanks repeated category
 * tags so only the first row of each group shows a header, and hands the list to LVAdapter.
 * LVAdapter draws each booking as a three-step progress row with cancel, reorder, share and "more"
 * actions. Pull-down, a return from the cancel screen, a successful quick booking, a
 * TabYuDingEvent and a changed stored phone all reset offset to 0 and reload. The quick booking
 * first asks for a name and sex when the stored user's sex is 0. It then posts the coordinates
 * taken from the AMap location client.
 */
package com.velvoza.dalu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.model.User;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDeleteDialog;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * 预订界面
 */
public class MYuDingTab_Activity extends BaseActivity implements AMapLocationListener{
	/**
	 * API key header value. It is re-read from spUtil at the start of every request method, so a
	 * key changed elsewhere is picked up on the next call.
	 */
	private String X_API_KEY;
	/**
	 * One list instance for the whole activity. Each successful load empties it with removeAll and
	 * refills it rather than replacing it, and the grouping pass rewrites its category tags in
	 * place.
	 */
	private ArrayList<OrderDetail> orderList = new ArrayList<OrderDetail>();
	/**
	 * Loading dialog. Callers show it before starting a request, and the request callbacks dismiss
	 * it.
	 */
	private MyDialog myDialog = null;
	/**
	 * Created with no looper argument while the activity is built, so it posts to the main thread.
	 * It delays the list update by 100 ms and carries EventBus events back to the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Scratch value for the grouping pass in getHXListFromServer. It holds the tag of the group
	 * currently being walked.
	 */
	private String category_tag = "";
	private PullToRefreshListView mPullRefreshListView;
	private Button btn_yuding,btn_call;
	/**
	 * Snapshot of the stored phone number. onResume compares it with spUtil to decide whether to
	 * reload.
	 */
	private String phone = "";
	private LinearLayout ll_data_noto;
	private AMapLocationClient locationClient = null;
	private ImageView iv_saoma;
	private AMapLocationClientOption locationOption = null;
	 /**
	  * Both stay 0 until onLocationChanged gets its first successful fix. postyuding sends
	  * whatever values they hold at that moment, so a booking made before any fix sends 0 and 0.
	  */
	 double myLat = 0;
	 double myLong = 0;
	 /*************s完善信息******/
	 private Button btn_cancel01,btn_determine;
		/**
		 * These fields are rebound to a freshly inflated view each time showNoticeDialogUserInfo
		 * runs. checkUserInfo and changeNicknameAndSex therefore always read the dialog opened
		 * most recently.
		 */
		EditText et_nickname;
		CheckBox cb_male,cb_female;
		/**
		 * checkUserInfo sets this to 1 when the male box is checked and 2 when the female box is
		 * checked. It is sent as the "sex" body parameter.
		 */
		int sex_type = 0;
		/**
		 * Stored user, loaded when the info dialog opens. After a successful profile update its
		 * nickname and sex are replaced and it is saved back through spUtil.
		 */
		User mUser = null;
	/*******e完善信息*****/	 
	private int starttime = 0;
	private int endtime = 0;
	private String toshop_id = "";
	// 预订弹框按钮点击
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			yuding_view.dismiss();
			switch (v.getId()) {
			case R.id.btn_jixu:
				// Only a result of 1 from DataUtils.compareTime opens the order screen for
				// toshop_id. Any other result shows a toast whose time text comes from
				// DataUtils.secToTime of the same two values.
				if (DataUtils.compareTime(starttime, endtime) == 1) {
					Intent intent = new Intent(MYuDingTab_Activity.this, MAdd_Orde_Activity6.class);
					intent.putExtra("shop_id", toshop_id);
					startActivity(intent);
					AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
				} else {
					CustomToast.ImageToast(MYuDingTab_Activity.this, "该商家" + DataUtils.secToTime(starttime, endtime) + "\t开始预订", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.btn_kaitong:
				startActivity(new Intent(MYuDingTab_Activity.this, Membership_Activity.class));
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void loadLayout() {
		setContentView(R.layout.yudinglistview_activity);
	}
	/**
	 * The loading dialog is shown before the first fetch. Every result path of getHXListFromServer
	 * dismisses it.
	 */
	@Override
	public void initView() {
		
		// 注册一个需要获取消息的对象：
        EventBus.getDefault().register(this);
		// Built once here and reused by every request path through dialogShow and dialogDismiss.
		myDialog = new MyDialog(this,R.style.FullHeightDialog);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		// Only the pull-down gesture is enabled, so onPullUpToRefresh below never fires and the
		// list has no paging.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvAdapter = new LVAdapter();
		btn_yuding = (Button) findViewById(R.id.btn_yuding);
		btn_call = (Button) findViewById(R.id.btn_call);
		ll_data_noto = (LinearLayout) findViewById(R.id.ll_data_noto);
		mPullRefreshListView.setAdapter(lvAdapter);
		iv_saoma = (ImageView) findViewById(R.id.iv_class);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reload starts from offset 0. A successful response then
						// overwrites offset with the size of the new list.
						offset = 0;
						getHXListFromServer();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		// Taken here so the first onResume after creation sees the same phone and does not start a
		// second fetch.
		phone =  spUtil.getPhone();
		myDialog.dialogShow();
		getHXListFromServer();
		// Location starts after the list request and does not affect it. Only postyuding reads the
		// coordinates.
		initLocationView();
	}
	
	/**
	 * 初始化位置
	 */
	private void initLocationView(){
        // Uses the application context so the location client does not hold this activity. It
        // retries every 2000 ms until onLocationChanged or onDestroy stops it.
        locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
		//设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 定位成功后在回调中调用stopLocation()停止定位
		locationClient.startLocation();
	}
	/**
	 * 地图定位回调方法
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A null fix is ignored. A failed fix is only logged, and the client keeps running, so the
		// next interval tries again while myLat and myLong keep their previous values.
		if (null != loc) {
			if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) { 
				Log.i("dddd", "lat=" + loc.getLatitude() + "  long="+ loc.getLongitude());
				myLat = loc.getLatitude();
				myLong = loc.getLongitude();
				// Stops after the first good fix, so the coordinates come from that fix only.
				// Nothing in this activity restarts the client.
				locationClient.stopLocation();
				return;
			} else {
				Log.e("AmapError", "location Error, ErrCode:"
						+ loc.getErrorCode() + ", errInfo:"
						+ loc.getErrorInfo());
			}
		}
	
	}
	@Override
	public void initLinstener() {
		// Does nothing when no phone is stored. A stored user with sex 0 gets the info dialog with
		// type 2, which dials after a successful save. Any other user dials at once.
		btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call goes ahead only when isClickAllowed() returns true.
				if(isClickAllowed()){
					if(!TextUtils.isEmpty(spUtil.getPhone())){
						if(spUtil.getUser(mContext).getSex()==0){
							showNoticeDialogUserInfo(2);//两个数值，一个控制点击预定按钮，一个控制点击电话
						}else{
							Intent intentPhone = new Intent();
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call, so it needs no call permission.
							intentPhone.setAction(Intent.ACTION_DIAL);
							intentPhone.setData(Uri.parse("tel:"+"0000-00000000"));
							startActivity(intentPhone);
						}
					}
				}
			}
		});
		// Unlike btn_call, this path has no isClickAllowed check. With sex 0 it opens the info
		// dialog with type 1. Otherwise it goes straight to the confirmation dialog, whose
		// positive button calls postyuding.
		btn_yuding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(spUtil.getPhone() )){
					if(spUtil.getUser(mContext).getSex()==0){
						showNoticeDialogUserInfo(1);//两个数值，一个控制点击预定按钮，一个控制点击电话
					}else{
						showNoticeDialogCancel("您的专属客服将回电至 "+spUtil.getPhone()+ "全程为您服务，请注意接听");
					}
					
				}	
			}
		});
		// Opens the QR scan screen, guarded by isClickAllowed against repeated taps.
		iv_saoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					startActivity(new Intent(MYuDingTab_Activity.this,CaptureActivity.class));
					AnimationUtil.setLayout(R.anim.activity_open01,R.anim.activity_close01);
				}
			}
		});
	}
	/**
	 * 完善预订信息弹框
	 */
	private void showNoticeDialogUserInfo(final int type){
		// Builds the "complete booking info" dialog. type is carried through to
		// changeNicknameAndSex and picks the next step after a successful save: 1 shows the
		// booking confirmation and 2 opens the dialer.
		CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext); 
		builder.setTitle("完善预订信息");
		View v = LayoutInflater.from(mContext).inflate(R.layout.userinfo_confrim, null);
		et_nickname = (EditText) v.findViewById(R.id.et_nickname);
		cb_male = (CheckBox) v.findViewById(R.id.cb_male);
		cb_female = (CheckBox) v.findViewById(R.id.cb_female);
		btn_cancel01 = (Button) v.findViewById(R.id.btn_cancel01);
		btn_determine = (Button) v.findViewById(R.id.btn_determine);
		builder.setContentView(v);
		final Dialog dialog =builder.create();
		// Prefills from the stored user. Sex 0 and sex 1 both check the male box, and any other
		// value checks the female box. A user with sex 0 who only types a name therefore saves as
		// male.
		mUser = spUtil.getUser(mContext);
		if(mUser!=null){
			et_nickname.setText(mUser.getNickname());
			if(mUser.getSex()==0){
				cb_male.setChecked(true);
				cb_female.setChecked(false);
			}else{
				if(mUser.getSex()==1){
					cb_male.setChecked(true);
					cb_female.setChecked(false);
				}else{
					cb_male.setChecked(false);
					cb_female.setChecked(true);
				}
			}
		}
		// The two listeners keep the boxes mutually exclusive. Checking male calls
		// cb_female.setChecked(false), which fires the female listener with false. That listener
		// sets female false again, which is no change, so the chain stops. Unchecking a box leaves
		// both boxes unchecked.
		cb_male.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		// 点击女性选项相应事件
		cb_female.setOnCheckedChangeListener(new OnCheckedChangeListener() {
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
		btn_cancel01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 发送
		btn_determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent only when validation passes. On a validation failure the
				// dialog stays open with a toast.
				if (checkUserInfo()) {
					changeNicknameAndSex(dialog,type);
				}
			}
		});
		dialog.show();
	}
	/**
	 * 完善信息校验
	 * @return
	 */
	private boolean checkUserInfo() {
		// The female test runs after the male test, so female wins if both boxes are checked.
		// Returns false with a toast when the trimmed name is empty, or when sex_type is still 0.
		boolean flag = false;
		String nickname = et_nickname.getText().toString().trim();
		if (cb_male.isChecked()) {
			sex_type = 1;// 男
		}
		if (cb_female.isChecked()) {
			sex_type = 2;// 女
		}
		if (nickname.equals("")) {
			CustomToast.ImageToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
		} else if (sex_type == 0) {
			CustomToast.ImageToast(mContext, "性别不能为空", Toast.LENGTH_SHORT);
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 完善个人信息请求接口
	 * @param dialog
	 */
	public void changeNicknameAndSex(final Dialog dialog,final int type) {
		// Posts the nickname and sex to the profile endpoint. Without a network it only shows a
		// toast, and the dialog stays open.
		if (NetUtil.hasNetwork(mContext)) {
			RequestParams params = new RequestParams();
			// 传递X-API-KEY
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY",X_API_KEY);
			params.addBodyParameter("nickname", et_nickname.getText().toString().trim());
			params.addBodyParameter("sex",sex_type + "");
			HttpUtils http = new HttpUtils();
			try {
				// getCommonDigest prepares the HttpUtils instance. A MalformedURLException is only
				// printed, and the request below is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.PROFILE_INFO+ HttpConstant.getPhoneInfo(mContext), params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("mContext, responseInfo.result",responseInfo.result.toString());
								try {
									// A reply is treated as JSON only when its first character is
									// "{". An empty reply is handled by the outer else. Code 0
									// means success. Any other code shows the server's msg. Parse
									// errors are caught and their message is shown as a toast.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getIntValue("code") == 0) {
											String data = jsonObj.getString("data");
											// An empty data string skips the local user update,
											// but the dialog is still closed and the follow-up
											// step still runs.
											if (!data.equals("")) {
												User user = JSON.parseObject(data,User.class);
												if (user != null) {
													mUser.setNickname(user.getNickname());
													mUser.setSex(user.getSex());
													spUtil.setUser(mUser,mContext);
												}
											}
											// The dialog is closed only on code 0. Every failure
											// path leaves it open so the user can retry.
											dialog.dismiss();
											if(type==1){
												showNoticeDialogCancel("您的专属客服将回电至 "+spUtil.getPhone()+ "全程为您服务，请注意接听");
											}else if(type==2){
												Intent intentPhone = new Intent();
												intentPhone.setAction(Intent.ACTION_DIAL);
												intentPhone.setData(Uri.parse("tel:"+"4000000000"));
												startActivity(intentPhone);
											}
										} else {
											CustomToast.ImageToast(mContext,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									} else {
										CustomToast.ImageToast(mContext,"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
									CustomToast.ImageToast(mContext,e.getMessage(), Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果",Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error,String msg) {
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(mContext, "网络异常请重试", Toast.LENGTH_LONG);
		}

	}		
		
	/**
	 * 是否确定预约的点击提示
	 */
	private void showNoticeDialogCancel(String msg){
		// Confirmation before a quick booking. The positive button closes this dialog, shows the
		// loading dialog and calls postyuding. The negative button only closes it.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext); 
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", 
		 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 myDialog.dialogShow();
				 postyuding();
			 }
		 });
		builder.setNegativeButton("取消", 
		new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		 builder.create().show(); 
	}
	
	
	/**
	 * 取消预订点击提示
	 */
	private void showNoticeDialog(String msg,final String trade_ids){
		// Warning shown before cancelling a booking that has a deposit. Confirming opens
		// MCancel_Order_Activity with the trade id under request code 0x800, so onActivityResult
		// reloads the list afterwards.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext); 
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认取消", 
		 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				Intent intent1 = new Intent(mContext,MCancel_Order_Activity.class);
				intent1.putExtra("trade_id",trade_ids);
				startActivityForResult(intent1,0x800);
			 }
		 });
		builder.setNegativeButton("再想想", 
		new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		 builder.create().show(); 
	}
	
	/**
	 * Any return carrying request code 0x800 reloads the list, whatever resultCode is, so backing
	 * out of the cancel screen also triggers a fetch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0x800){ //刷新
			myDialog.dialogShow();
			offset = 0;
			getHXListFromServer();
		}
	}
	/**
	 * Reset to 0 by every reload path. After a successful load it equals the number of rows
	 * received, and the empty-state check reads it.
	 */
	public int offset = 0;
	public int  limit = 15;
	public String status = "0";
	public String type = "1";

	/**
	 * Fetches the reservation panel. It refreshes mApplication, spUtil and the key first, then
	 * sends a GET to TRADE_RESEVE_PANEL plus getPhoneInfo, with only the key header and no offset
	 * or limit. A reply must be non-empty, start with "{", carry code "0" and have non-empty data
	 * before the list is replaced.
	 */
	public void getHXListFromServer() {
		mApplication = CustomApplcation.getInstance();
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			// 传递X-API-KEY
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.TRADE_RESEVE_PANEL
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

							if (responseInfo.result.length() > 0) {
								Log.i("我的订单=======", responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj
												.getString("data");
										if (jsonObj.getString("code").equals(
												"0")) {
											if (!data.equals("")) {
												final ArrayList<OrderDetail> list = OrderDetail
														.orderlist1(data);
												// removeAll with the list itself empties it in
												// place. The adapter keeps its reference after the
												// first load, so the refill below reaches it without
												// another setData.
												orderList.removeAll(orderList);
												orderList.addAll(list);
												offset = orderList.size();
												// The UI update runs 100 ms later on the main
												// thread. The grouping pass, setData, notify, ending
												// the pull animation and dismissing the dialog all
												// happen inside this delayed block.
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														category_tag = "";
														// Reset before each rebuild. getView sets it to true
														// when it binds a row whose tag is "reserved", and
														// the last row reads it to decide whether to show
														// tv_more.
														isreserved = false;
														// Blanks each tag equal to the group being walked.
														// Tags reserving, reserving, today, today, reserved
														// become reserving, "", today, "", reserved. Equal
														// tags that are not adjacent each keep their header.
														for (int i = 0; i < orderList
																.size(); i++) {
															if (!category_tag
																	.equals(orderList
																			.get(i)
																			.getCategory_tag())) {
																category_tag = orderList
																		.get(i)
																		.getCategory_tag();
															} else {
																orderList.get(i)
																		.setCategory_tag(
																				"");
															}
														}
														// From here on the adapter holds orderList itself, not
														// a copy. Later clear() or removeAll() calls on
														// orderList empty the adapter too.
														lvAdapter
																.setData(orderList);
														lvAdapter
																.notifyDataSetChanged();
														mPullRefreshListView
																.onRefreshComplete();
														myDialog.dialogDismiss();
														// offset was just set to orderList.size(), which
														// equals list.size(). So the empty-state view shows
														// only when the server returned no rows.
														if (offset == 0
																&& list.size() == 0) {
															ll_data_noto
																	.setVisibility(View.VISIBLE);
														} else {
															ll_data_noto
																	.setVisibility(View.GONE);
														}
													}
												}, 100);
											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														MYuDingTab_Activity.this,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											// The server answered with a non-zero code. Its msg
											// text is shown for the longer toast duration.
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													MYuDingTab_Activity.this,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
										}
									} else {
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(
												MYuDingTab_Activity.this,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									// Parse failures surfaced as NetRequestException only close
									// the loading dialog, with no toast.
									myDialog.dialogDismiss();
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MYuDingTab_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a transport failure the old rows are dropped, the dialog closes
							// and a generic hint is shown. The pull animation is ended 500 ms
							// later.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							orderList.removeAll(orderList);
							lvAdapter.notifyDataSetChanged();
							myDialog.dialogDismiss();
							mPullRefreshListView
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											mPullRefreshListView
													.onRefreshComplete();
										}
									}, 500);
							CustomToast.ImageToast(MYuDingTab_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the list is emptied and the dialog closed, with no toast.
			myDialog.dialogDismiss();
			orderList.removeAll(orderList);
			lvAdapter.notifyDataSetChanged();
		}
	}

	private YuDing_Dialog_View yuding_view;
	/**
	 * 快捷预定接口
	 */
	public void postyuding() {
		// Quick callback booking. It posts shop_id "0" with the key header and appends myLat and
		// myLong to the URL as latitude and longitude, so they are 0 until a location fix arrives.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
			// 传递X-API-KEY
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", "0");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST,
					HttpConstant.TRADE_RESERVE_QUICK
							+ HttpConstant.getPhoneInfo(mContext)
							+ "&latitude=" + myLat + "&longitude="
							+ myLong, params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed as soon as any reply arrives. On code "0" it is
							// shown again and the list reloaded from offset 0, so the new booking
							// appears. Other codes only show the server's msg.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",responseInfo.result);
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										CustomToast.ImageToast(
												MYuDingTab_Activity.this,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										myDialog.dialogShow();
										offset = 0;
										getHXListFromServer();
									} else {
										CustomToast.ImageToast(
												MYuDingTab_Activity.this,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(
											MYuDingTab_Activity.this, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MYuDingTab_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MYuDingTab_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network it only closes the loading dialog opened by
			// showNoticeDialogCancel, with no message.
			myDialog.dialogDismiss();
		}
	}

	/**
	 * Adapter over the same list instance as orderList once setData has run. getItem returns null
	 * and item ids are positions, so row state is always read through mylist.get(position).
	 */
	private class LVAdapter extends BaseAdapter {
		ArrayList<OrderDetail> mylist;

		private void setData(ArrayList<OrderDetail> list) {
			mylist = list;
		}
		@Override
		public int getCount() {
			// mylist is null until the first successful load, so the list shows no rows until
			// then.
			return mylist == null ? 0 : mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			Holder holder;
			// View-holder pattern: each inflated row looks up its children once and stores them in
			// its tag. Recycled rows reuse the holder, which is why the binding below resets
			// visibilities and texts before applying the row's state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_yuding_lv, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.tv_statusstyle = (TextView) convertView.findViewById(R.id.tv_statusstyle);// 状态类型
				holder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
				holder.ll_statusstyle = (LinearLayout) convertView.findViewById(R.id.ll_statusstyle);// 状态类型栏
				holder.tv_reorder = (TextView) convertView.findViewById(R.id.tv_reorder);// 重新预订
				holder.tell = (TextView) convertView.findViewById(R.id.tell);// 提醒商家
				holder.ll_layout01 = (LinearLayout) convertView.findViewById(R.id.ll_layout01);
				holder.tv_quxiao = (TextView) convertView.findViewById(R.id.tv_quxiao);
				holder.tv_status01 = (TextView) convertView.findViewById(R.id.tv_status01);
				holder.tv_status02 = (TextView) convertView.findViewById(R.id.tv_status02);
				holder.tv_status03 = (TextView) convertView.findViewById(R.id.tv_status03);
				holder.iv_status01 = (ImageView) convertView.findViewById(R.id.iv_status01);
				holder.iv_status02 = (ImageView) convertView.findViewById(R.id.iv_status02);
				holder.iv_status03 = (ImageView) convertView.findViewById(R.id.iv_status03);
				holder.iv_ling02 = (ImageView) convertView.findViewById(R.id.iv_ling02);
				holder.iv_ling01 = (ImageView) convertView.findViewById(R.id.iv_ling01);
				holder.img_bussicon = (RoundImageView) convertView.findViewById(R.id.img_bussicon);// 商家LOGO
				holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);// 名称
				holder.tv_business_addreass = (TextView) convertView.findViewById(R.id.tv_business_addreass);// 地址
				holder.ll_yudingxinxi = (LinearLayout) convertView.findViewById(R.id.ll_yudingxinxi);// 预订信息
				holder.ll_yudingjieguo = (LinearLayout) convertView.findViewById(R.id.ll_yudingjieguo);//预订结果
				holder.tv_yudingxinxi = (TextView) convertView.findViewById(R.id.tv_yudingxinxi);// 预订信息
				holder.tv_yudingjieguo = (TextView) convertView.findViewById(R.id.tv_yudingjieguo);// 预订结果
				holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);// 查看更多
			} else {
				holder = (Holder) convertView.getTag();
			}
			// ll_layout01 is hidden only for the first row and shown for every other row.
			if (position == 0) {
				holder.ll_layout01.setVisibility(View.GONE);
			} else {
				holder.ll_layout01.setVisibility(View.VISIBLE);
			}
			Log.i("mgs==", "position=="+position+"\t预订状态=="
							+ mylist.get(position).getRes_status() + "\t交易状态=="
							+ mylist.get(position).getTrade_status()
							+ "\t预订结果=="
							+ mylist.get(position).getRes_result());

		// Clears the logo with an empty URI and options2 first, so a recycled row does not keep
		// the previous shop's logo when this booking has no shop.
		mImageLoader.displayImage("", holder.img_bussicon, options2);// 填充商家logo
	
			holder.tv_yudingxinxi.setText("");
			// Only rows whose tag survived the grouping pass, the first of each group, show the
			// section header.
			if (!mylist.get(position).getCategory_tag().equals("")) {
				holder.tv_statusstyle.setVisibility(View.VISIBLE);
				holder.ll_statusstyle.setVisibility(View.VISIBLE);
			} else {
				holder.tv_statusstyle.setVisibility(View.GONE);
				holder.ll_statusstyle.setVisibility(View.GONE);
			}
			if (mylist.get(position).getCategory_tag().equals("reserving")) {
				holder.tv_statusstyle.setText("正在处理的预订");
				holder.tv_statusstyle.setTextColor(getResources().getColor(
						R.color.black02));
			} else if (mylist.get(position).getCategory_tag().equals("today")) {
				holder.tv_statusstyle.setText("今日预订");
				holder.tv_statusstyle.setTextColor(getResources().getColor(
						R.color.text_light_gray));
			} else if (mylist.get(position).getCategory_tag()
					.equals("reserved")) {
				// Sets the activity-wide flag while binding, so tv_more on the last row depends on
				// a "reserved" header row having been bound since the last reload.
				isreserved = true;
				holder.tv_statusstyle.setText("预订记录");
				holder.tv_statusstyle.setTextColor(getResources().getColor(
						R.color.text_light_gray));
				holder.tv_statusstyle.setBackgroundColor(getResources()
						.getColor(R.color.wite_color));
			}
			// ll_buttom appears only under the last row, and only when the list has at least two
			// rows.
			if (position == mylist.size() - 1 && mylist.size() >= 2) {
				holder.ll_buttom.setVisibility(View.VISIBLE);
			} else {
				holder.ll_buttom.setVisibility(View.GONE);
			}
			if (position == mylist.size() - 1 && isreserved) {
				holder.tv_more.setVisibility(View.VISIBLE);
			} else {
				holder.tv_more.setVisibility(View.GONE);
			}
			holder.tv_quxiao.setVisibility(View.GONE);// 取消按钮
			holder.tv_reorder.setVisibility(View.GONE);// 重新预订
			holder.tell.setVisibility(View.GONE);// 提醒商家
			holder.tv_status02.setText("客服处理");
			holder.tv_yudingxinxi.setText("");
			// Builds the info line from the count (skipped when "0"), the time text and the
			// environment, separated by tabs. Values 4, 18:00 and hall give "4\t18:00\thall". A
			// line that is blank after trimming hides ll_yudingxinxi below.
			if (!mylist.get(position).getRes_num().equals("0")) {
				holder.tv_yudingxinxi.setText(mylist.get(position).getRes_num() + "\t");
			}
			if (!mylist.get(position).getRes_timetxt().equals("")) {
				holder.tv_yudingxinxi.setText(holder.tv_yudingxinxi.getText().toString()+ mylist.get(position).getRes_timetxt() + "\t");
			}
			if (!mylist.get(position).getRes_env().equals("")) {
				holder.tv_yudingxinxi.setText(holder.tv_yudingxinxi.getText().toString()+ mylist.get(position).getRes_env());
			}
			holder.tv_yudingjieguo.setText(mylist.get(position).getRes_result());
			// Maps res_status onto the three-step progress row. "1" lights step one, "3" and "4"
			// light steps one and two, and "2" lights all three. Step two reads "商家处理" only for
			// "4" and keeps "客服处理" otherwise.
			if (mylist.get(position).getRes_status().equals("1")) {
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_light_gray));// 状态灰色
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));// 状态灰色
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));// 状态灰色
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.text_light_gray));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.text_light_gray));

				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tv_reorder.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
						
				holder.tv_business_addreass.setVisibility(View.GONE);
				// shop_id "0" means no shop is attached yet. A waiting message replaces the shop
				// name, and the address stays hidden.
				if (!mylist.get(position).getShop_id().equals("0")) {
					mImageLoader.displayImage(mylist.get(position).getShop().getLogo(), holder.img_bussicon, options);// 填充商家logo
					holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());// 商家名称
					holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());// 地址名称
					holder.tv_business_addreass.setVisibility(View.VISIBLE);
				} else {
					holder.tv_business_name.setText("正在为您安排客服回电，请稍后...");
					holder.tv_business_addreass.setVisibility(View.GONE);
				}
			} else if (mylist.get(position).getRes_status().equals("3")
					|| mylist.get(position).getRes_status().equals("4")) {
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));// 状态灰色
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.text_light_gray));
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tv_reorder.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
				if (mylist.get(position).getRes_status().equals("4")) { // 商家处理
					holder.tv_status02.setText("商家处理");
					mImageLoader.displayImage(mylist.get(position).getShop().getLogo(), holder.img_bussicon, options);// 填充商家logo
					holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());// 商家名称
					holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());// 地址名称
					holder.tv_business_addreass.setVisibility(View.VISIBLE);
				} else if (mylist.get(position).getRes_status().equals("3")) { // 客服处理
					holder.tv_business_addreass.setVisibility(View.GONE);
					holder.tv_status02.setText("客服处理");
					if (!mylist.get(position).getShop_id().equals("0")) {
						mImageLoader.displayImage(mylist.get(position).getShop().getLogo(), holder.img_bussicon, options);// 填充商家logo
						holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());// 商家名称
						holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());// 地址名称
						holder.tv_business_addreass.setVisibility(View.VISIBLE);
					} else {
						holder.tv_business_name.setText("正在为您联系商家...");
						holder.tv_business_addreass.setVisibility(View.GONE);
					}
				}
			} else if (mylist.get(position).getRes_status().equals("2")) {
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));// 状态黄色
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.black02));	
				holder.tv_reorder.setVisibility(View.VISIBLE);
				// For status "2", shop_id "0" shows the cancelled text and hides reorder.
				// Otherwise the shop details are shown and reorder stays available.
				if (mylist.get(position).getShop_id().equals("0")) {
					holder.tv_business_name.setText("订单已取消");
					holder.tv_business_addreass.setVisibility(View.GONE);
					mImageLoader.displayImage("", holder.img_bussicon, options2);// 填充商家logo
					holder.tv_reorder.setVisibility(View.GONE);
				} else {
					holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());// 商家名称
					holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());// 地址名称
					holder.tv_business_addreass.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(mylist.get(position).getShop().getLogo(), holder.img_bussicon, options2);// 填充商家logo
					holder.tv_reorder.setVisibility(View.VISIBLE);
				}
			}

			holder.tv_yudingjieguo.setTextColor(getResources().getColor(R.color.text_gold));
			// trade_status runs after the res_status block and overrides its button choices. "3"
			// or "4" hides cancel and tell, and "2" shows both. Any other value keeps what
			// res_status chose.
			if (mylist.get(position).getTrade_status().equals("3")
					|| mylist.get(position).getTrade_status().equals("4")) {
				holder.tv_quxiao.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
			} else if (mylist.get(position).getTrade_status().equals("2")) {
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tell.setVisibility(View.VISIBLE);
			}
			if (holder.tv_yudingxinxi.getText().toString().trim().equals("")) {
				holder.ll_yudingxinxi.setVisibility(View.GONE);
			} else {
				holder.ll_yudingxinxi.setVisibility(View.VISIBLE);
			}
			if (mylist.get(position).getRes_result().equals("")) {
				holder.ll_yudingjieguo.setVisibility(View.GONE);
			} else {
				holder.ll_yudingjieguo.setVisibility(View.VISIBLE);
			}
			// New listeners are attached on every bind so they capture this row's position. For
			// trade_status "2" with a deposit above 0, the warning dialog comes first. Every other
			// case opens the cancel screen directly, under the same 0x800 code.
			holder.tv_quxiao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mylist.get(position).getTrade_status()
									.equals("2")) {
								if (Double.valueOf(mylist.get(position).getRes_amount()) > 0) {
									showNoticeDialog(
											"商家已接受预订，取消预订订金不退还",
											mylist.get(position).getTrade_id());
								} else {
									Intent intent1 = new Intent(
											MYuDingTab_Activity.this,
											MCancel_Order_Activity.class);
									intent1.putExtra("trade_id", mylist.get(position).getTrade_id());
									startActivityForResult(intent1, 0x800);
								}
							} else {
								Intent intent = new Intent(MYuDingTab_Activity.this,
										MCancel_Order_Activity.class);
								intent.putExtra("trade_id",
										mylist.get(position).getTrade_id());
								startActivityForResult(intent, 0x800);
							}
						}
					});
			// Rebooking needs isClickAllowed and a stored phone. The shop's booking window must
			// return 1 from compareTime, and set_resfull equal to 1 blocks the booking with a
			// toast. Otherwise the order screen opens for that shop.
			holder.tv_reorder.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClickAllowed()) {
								if (!spUtil.getPhone().equals("")) {
									if (DataUtils.compareTime(mylist.get(position).getShop().getSet_supres_start(),
													mylist.get(position).getShop().getSet_supres_end()) == 1) {
										if (mylist.get(position).getShop().getSet_resfull() == 1) {
											CustomToast.ImageToast(mContext,"该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
										} else {
											Intent intent = new Intent(MYuDingTab_Activity.this,MAdd_Orde_Activity6.class);
											intent.putExtra("shop_id", mylist.get(position).getShop().getShop_id());
											startActivity(intent);
											AnimationUtil.setLayout(R.anim.activity_open01,R.anim.activity_close01);
										}
									} else {
										CustomToast.ImageToast(MYuDingTab_Activity.this,"该商家"+DataUtils.secToTime(mylist.get(position).getShop().getSet_supres_start(),mylist.get(position).getShop().getSet_supres_end())+ "\t开始预订", Toast.LENGTH_SHORT);
									}
								}
							}
						}
					});
		holder.tell.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Shares the booking's share text through a system chooser. An empty
							// share text makes the tap do nothing.
							if (!mylist.get(position).getShare_text().equals("")) {
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
								intent.putExtra(Intent.EXTRA_TEXT,mylist.get(position).getShare_text());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(intent,"请选择"));
							}
						}
					});
			holder.tv_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the full booking history screen.
							startAnimActivity(MYuDingList_Activity.class);
						}
					});		
			return convertView;
		}
		
		/**
		 * Per-row cache of child views, stored as the row's tag.
		 */
		private class Holder {
			TextView tv_quxiao, tv_reorder, tell, tv_status01,
					tv_status02, tv_status03, tv_statusstyle, tv_yudingxinxi,
					tv_yudingjieguo, tv_business_name, tv_business_addreass,tv_more;
			LinearLayout ll_layout01, ll_buttom, ll_statusstyle,ll_yudingxinxi, ll_yudingjieguo;
			RoundImageView img_bussicon;
			ImageView iv_status01, iv_status02, iv_status03, iv_ling02,iv_ling01;
		}

	}

	LVAdapter lvAdapter;
	/**
	 * Boxed flag shared between the grouping pass, which resets it, and getView, which sets it.
	 */
	private Boolean isreserved = false;

	// 此方法将在分线程执行
	public void onEventAsync(TabYuDingEvent event) {
		// As its name says for EventBus, this runs off the main thread. It posts the same full
		// reload from offset 0 to the main handler.
		Log.d("harvic", "OnEvent收到了消息：TabYuDingEvent" + event.getIsChange());
		// Unlike the other reload paths, this one does not show the loading dialog before
		// fetching.
		handler.post(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				getHXListFromServer();
			}
		});
	}

	@Override
	protected void onResume() {
		Log.i("MYuDingTab_ActivityononResume", "onResume");
		// Reloads only when the stored phone differs from the snapshot, for example after a
		// different account signs in elsewhere. The first resume after initView sees the same
		// phone and does not fetch twice.
		if (!phone.equals(spUtil.getPhone())) {
			phone = spUtil.getPhone();
			myDialog.dialogShow();
			offset = 0;
			getHXListFromServer();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.i("MYuDingTab_ActivityonRestart", "onRestart");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Unregistering stops EventBus from delivering TabYuDingEvent to this destroyed activity.
		 // The location client, created in initView, is then stopped and released.
		 EventBus.getDefault().unregister(this);
		locationClient.stopLocation();
		locationClient.onDestroy();
	}
}
