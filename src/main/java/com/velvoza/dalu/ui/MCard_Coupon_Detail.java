/*
 * Shows the details of one card coupon and lets the user delete it. initView reads cou_id and
 * coupon_id from the launching intent, shows the loading dialog and calls initData. initData sends
 * a GET, parses the result into the coupon field and sends handler message 22, which fills the
 * text views. The delete button opens a confirm dialog whose positive button calls setdelete.
 * setdelete sends a DELETE with both ids and, when the reply code is "0", posts a CardCouponEvent
 * on EventBus and closes the screen. Both requests read the API key from shared preferences just
 * before sending.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.CardCouponEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Coupon;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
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

public class MCard_Coupon_Detail extends Base_SwipeBackActivity {
	protected SharePreferenceUtil spUtil;
	private String X_API_KEY;
	private final String mPageName = "MCard_Coupon_Detail";
	/**
	 * Loading dialog shared by both requests: it is shown before each request and dismissed from
	 * the response callbacks or the no-network branch.
	 */
	private MyDialog myDialog = null;
	RelativeLayout rl_back;
	/**
	 * Both ids come from the intent extras. They go into the detail GET as query parameters and
	 * into the DELETE as body parameters.
	 */
	private String cou_id,coupon_id;
	private Button	 img_bussicon;
	private TextView tv_buss_name, tv_buss_yongjin,tv_shuoming, tv_use_condition;
	/**
	 * Only initData's success path assigns this, and only the handler reads it. If
	 * Coupon.parseDetail throws, the field keeps its previous value but message 22 is still sent.
	 */
	private Coupon coupon;
	TextView btn_delete;
	DataLayout common_data;
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_card_coupon_detail);
	}

	@Override
	public void onResume() {
		super.onResume(); 
		// The page start and end calls, and the resume and pause calls, are paired across onResume
		// and onPause, so the analytics page view covers the time the screen is in the foreground.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_delete=(TextView)findViewById(R.id.btn_old_coupon);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		//控件绑定
		Intent intent  = getIntent();
		cou_id=intent.getStringExtra("cou_id");
		coupon_id=intent.getStringExtra("coupon_id");
		img_bussicon= (Button) findViewById(R.id.img_bussicon);
		tv_buss_name= (TextView) findViewById(R.id.tv_buss_name);
		tv_buss_yongjin= (TextView) findViewById(R.id.tv_buss_yongjin);
		tv_shuoming=(TextView) findViewById(R.id.tv_shuoming);
		tv_use_condition= (TextView) findViewById(R.id.tv_use_condition);
		// The dialog is shown before initData so that it covers the detail GET. The GET's
		// callbacks dismiss it.
		myDialog.dialogShow();//显示加载
		
		// This must come after the ids and views are bound, because the request URL uses the ids
		// and the handler writes to the views.
		initData();
	}

	@Override
	public void initLinstener() {
		
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The confirmation dialog opens only when isClickAllowed() returns true.
				if(isClickAllowed()){
					showNoticeDialogCancel("卡券删除后不可恢复", "11",0);
				}
			}
		});
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimFinsh();
			}
		});
	}
	/**
	 * Builds a two-button confirm dialog. Only the positive button starts the delete: it dismisses
	 * the dialog, shows the loading dialog and calls setdelete. The negative button only closes
	 * the dialog.
	 */
	private void showNoticeDialogCancel(String msg, final String bespeak_id,
			final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				myDialog.dialogShow();//显示加载
				setdelete();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here covers an activity destroyed while the loading dialog of a request is
		// still showing.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	public void setdelete(){
		// The key is read again on every call, so any change made in preferences since initData is
		// picked up.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MCard_Coupon_Detail.this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("cou_id",cou_id);
			params.addBodyParameter("coupon_id",coupon_id);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException from this setup is only printed, and the request is
				// still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(
					HttpRequest.HttpMethod.DELETE,
					HttpConstant.COUPON_DETELE + HttpConstant.getPhoneInfo(mContext),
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
							// An empty body gives a "no result" toast. A body that does not start
							// with "{" gives a "data error" toast. Only a body starting with "{"
							// is parsed and its code checked. In all three cases the screen stays
							// open except on code "0".
							if (responseInfo.result.length() > 0) {
								
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1)
										.equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										// Posting CardCouponEvent(1) before finish() notifies
										// EventBus subscribers of the deletion. The server's msg
										// is toasted on both code "0" and other codes, but only
										// code "0" closes the screen.
										EventBus.getDefault().post(new CardCouponEvent(1));
										CustomToast
										.ImageToast(MCard_Coupon_Detail.this,
												jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										
										finish();
									} else {
										CustomToast
												.ImageToast(
														MCard_Coupon_Detail.this,
														jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MCard_Coupon_Detail.this,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MCard_Coupon_Detail.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MCard_Coupon_Detail.this,
									getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
		}
	}
	
	
	private void initData() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Setting both cache expiries and the cache size to 0 stops the xUtils response cache
			// from answering this GET, so each visit fetches the detail again.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0); 
			http.configHttpCacheSize(0);
			http.send(
					HttpRequest.HttpMethod.GET,
					HttpConstant.COUPON_DETAIL +HttpConstant.getPhoneInfo(mContext)
					+"&cou_id="+cou_id+"&coupon_id="+coupon_id,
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
							Log.i("responseInfo.result", responseInfo.result);
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1)
										.equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
								    // Code "0" with a non-null data field leads to parsing. Code
								    // "0" with null data, or any other code, shows a toast and
								    // closes the screen. Non-JSON or empty replies show a toast
								    // but keep the screen open.
								    if (jsonObj.getString("code").equals("0")) {
								    	myDialog.dialogDismiss();//关闭加载
								    	String data = jsonObj.getString("data");
										if(data!=null){ 
											try {
												coupon = Coupon.parseDetail(data);
											} catch (NetRequestException e) {
												e.printStackTrace();
											}
											// The views are not filled here. Message 22 hands that
											// work to the handler, which reads the parsed coupon
											// field.
											Message msg = handler.obtainMessage();
											msg.what = 22;
											msg.sendToTarget();
								    	}else{
								    		myDialog.dialogDismiss();
								    		CustomToast.ImageToast(mContext,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
									      finish();
								    	}
									} else {
										myDialog.dialogDismiss();// 关闭加载
										CustomToast
												.ImageToast(mContext,
														jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										finish();
									}
								} else {
									myDialog.dialogDismiss();// 关闭加载
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			// A long toast is used for the network error. The loading dialog is dismissed first so
			// it does not stay over the toast.
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				public void onClick() {
					
				}
			});
		}

	}
	/**
	 * The handler is created with the activity and bound to that thread's looper. It acts only on
	 * what == 22 and ignores any other value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				//卡券详情
				img_bussicon.setText(coupon.getShowtxt());
				tv_buss_name.setText(coupon.getCoupon_name());
				tv_buss_yongjin.setText(coupon.getRuletxt());
				tv_shuoming.setText(coupon.getTiptxt());
				tv_use_condition.setText(coupon.getFulltxt());
				
				break;
			default:
				break;
			}
		}
	};
	
}
