/*
 * Shows one merchant's profile and lets the signed-in user join (follow) it. The merchant id
 * arrives as the "mer_id" intent extra. initData, run from initView and again on every resume,
 * fetches the details with a GET, parses the JSON into ConfirmFX and posts it to the handler,
 * which fills in the banner, badges, rating, counts and the confirm button state. Tapping confirm
 * sends a PUT with the same id through userJoin; on success the new seller count goes back to the
 * caller with result code 2048 and the screen closes. The shared MyDialog covers the first load
 * and each join, and every reply path dismisses it.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.ConfirmFX;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.ImageDownLoader;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MConfirm_AddFX_Activity extends Base_SwipeBackActivity implements
		View.OnClickListener {

	private DataLayout common_data;
	private final String mPageName = "MConfirm_AddFX_Activity";
	private ImageView img_bzjr;
	private TextView txt_kl;
	// 押金担保
	private TextView txt_yjdb;
	private RatingBar rb_xing; // 用户评分显示评星
	// 用户评价
	private TextView txt_yhpf_value;
	// 分销客
	private TextView txt_fxk_value;
	// 主营服务
	private TextView txt_zyfw;
	// 地址
	private TextView txt_fx_address;
	/**
	 * Banner container: initView gives it a size from the screen width, and the merchant banner
	 * bitmap becomes its background.
	 */
	LinearLayout ll_maoboli;

	/**
	 * Loading dialog shared by the detail request and the join request; each callback branch
	 * dismisses it.
	 */
	private MyDialog myDialog = null;
		private RoundImageView iv_my_icon;  //头像
		private ImageView img_klrz;   //空瓶认证图标
		private TextView tv_my_nickname;  //昵称
		/**
		 * Gives both a cache lookup and an asynchronous download for the banner URL.
		 */
		private ImageDownLoader loader;
		/**
		 * Merchant id from the launching intent; the GET path and the PUT body both use it.
		 */
		private String mer_id; // 商家ID
		Button btn_confirm;
		/**
		 * Re-read from preferences just before each request, so a key stored after login is picked
		 * up on the next call.
		 */
		private String X_API_KEY;
		 protected SharePreferenceUtil spUtil;
		 /**
		  * img_031 and img_051 always receive the same drawables as img_bzjr and img_klrz, so each
		  * badge appears in two places.
		  */
		 ImageView img_031;
		 ImageView img_051;
		
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_confirm_addfx);
	}

	@Override
	public void initView() {
		loader = new ImageDownLoader(mContext);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("关注",
				R.drawable.setting_style_topback, new Base_SwipeBackActivity.OnLeftButtonClickListener() {
					@Override
					public void onClick() { // 头部返回
						AnimFinsh();
					}
				});
		spUtil = mApplication.getSpUtil();	
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		/** 头像 */
		ll_maoboli=(LinearLayout) findViewById(R.id.ll_maoboli);
		iv_my_icon = (RoundImageView) findViewById(R.id.iv_my_icon01);
		img_klrz = (ImageView) findViewById(R.id.tv_klrz);   //空瓶图标
		img_bzjr = (ImageView) findViewById(R.id.img_baozhengjin);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);  //昵称
		
		txt_kl = (TextView) findViewById(R.id.txt_kl);
		txt_yjdb = (TextView) findViewById(R.id.txt_yjdb);
		rb_xing = (RatingBar) findViewById(R.id.rb_total); // 用户评分显示评星
		// 用户评价
		txt_yhpf_value = (TextView) findViewById(R.id.txt_yhpf_value);
		// 分销客
		txt_fxk_value = (TextView) findViewById(R.id.txt_fxk_value);
		// 主营服务
		txt_zyfw = (TextView) findViewById(R.id.txt_zyfw);
		// 地址
		txt_fx_address = (TextView) findViewById(R.id.txt_fx_address);
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		
		
		img_051=(ImageView) findViewById(R.id.img_051);
		img_031=(ImageView) findViewById(R.id.img_031);
		
		// Read before initData because the detail URL is built from this id.
		mer_id = this.getIntent().getStringExtra("mer_id");
		// Shown before the first load; initData's callbacks or the handler dismiss it.
		myDialog.dialogShow();	
		initData();
		/**
		 * 设置商家模块占位图的宽高像素
		 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度
		// Keeps the banner at a 1080:426 ratio with integer division, e.g. a 720 px wide screen
		// gives 720*426/1080 = 284 px high.
		height = width*426/1080 ; // 按比例计算高度
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		ll_maoboli.setLayoutParams(layoutParams);
		
	}

	/** 创建Handler对象 */
	private Handler handler = new Handler() {
		// Created with the no-argument constructor, so it runs on the thread that built the
		// activity. It handles two codes: 4352 carries a ConfirmFX to render, and 0x1111 carries a
		// ready banner drawable.
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including 0x1111, so the dialog is closed whichever code
			// arrives.
			myDialog.dialogDismiss();
			switch (msg.what) {
			case 4352: // 数据加载完成
				confirmFx = (ConfirmFX) msg.obj;
				if (confirmFx != null) {
					//毛玻璃头像
					if (!confirmFx.getBanner().equals("")) {
						// 把图片展示到页面中
						// 判断下是否有缓存
						Bitmap bitmap = loader.getBitmapCache(confirmFx
								.getBanner());
						// A cached bitmap is sent back through the handler as a 0x1111 message,
						// and the background is set when that message is processed.
						if (bitmap != null) {
							BitmapDrawable dr = new BitmapDrawable(
									getResources(), bitmap);
							@SuppressWarnings("deprecation")
							Message msg2 = handler.obtainMessage();
							msg2.obj = dr;
							msg2.what = 0x1111;
							msg2.sendToTarget();
						} else {
							// Requests the image at half the banner's current size, e.g. 1080x426
							// asks for 540x213. The callback sets the background directly instead
							// of going through 0x1111.
							loader.loadImage(confirmFx.getBanner(), ll_maoboli.getWidth() / 2,
									ll_maoboli.getHeight() /2,
									new ImageDownLoader.AsyncImageLoaderListener() {
										@SuppressWarnings("deprecation")
										@Override
										public void onImageLoader(Bitmap bitmap) {
											if (bitmap != null) {
												BitmapDrawable dr = new BitmapDrawable(
														getResources(), bitmap);
												ll_maoboli.setBackground(dr);

											}

										}
									});
						}
					}
					//关注跟可点击设置显现
					int is_join =confirmFx.getIs_join();
					// Shown for both states. A value of 1 means already joined, so the button is
					// greyed out and disabled; any other value allows joining.
					btn_confirm.setVisibility(View.VISIBLE);
					if (is_join==1) { //已关注
						btn_confirm.setText("已关注");
						btn_confirm.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
						btn_confirm.setEnabled(false);
					}else { //未关注
						btn_confirm.setText("确认");
						btn_confirm.setBackgroundResource(R.drawable.button_style);
						btn_confirm.setEnabled(true);
					}
					// ---------------------------------------
					// 头像
					if(!confirmFx.getMer_logo().equals("")){
						mImageLoader.displayImage(confirmFx.getMer_logo(), iv_my_icon, options);	
					}
					// 昵称
					if(!confirmFx.getMer_name().equals("")){
						tv_my_nickname.setText(confirmFx.getMer_name());
					}
					int auth_status= confirmFx.getAuth_status() ;
					// Only 1 counts as verified; any other value shows the unverified icon and
					// text on both icons.
					if (auth_status==1) {
						img_051.setImageResource(R.drawable.iv_fx_01);
						img_klrz.setImageResource(R.drawable.iv_fx_01);
						txt_kl.setText("已通过企业认证");
					}else {
						img_051.setImageResource(R.drawable.iv_fx_01_no);
						img_klrz.setImageResource(R.drawable.iv_fx_01_no);
						txt_kl.setText("当前商家尚未认证");
					}
					int deposit_status= confirmFx.getDeposit_status() ;
					// Only 1 counts as deposit-backed; any other value shows the warning text and
					// the "_no" icons.
					if (deposit_status==1) {
						img_031.setImageResource(R.drawable.iv_fx_02);
						img_bzjr.setImageResource(R.drawable.iv_fx_02);
						txt_yjdb.setText("返现保证 更多保障");
					}else {
						img_031.setImageResource(R.drawable.iv_fx_02_no);
						img_bzjr.setImageResource(R.drawable.iv_fx_02_no);
						txt_yjdb.setText("该企业未加入返现保证，请注意消费！");
					}

					//用户评论
					if (confirmFx.getScore()!=0.0F) {
						rb_xing.setRating(confirmFx.getScore());
						txt_yhpf_value.setText(confirmFx.getScore()+"");
					}
					//分销客
					txt_fxk_value.setText(confirmFx.getSell_user_cnt()+"人");
					//主营服务
					if (!confirmFx.getDesc().equals("")) {
						txt_zyfw.setText(confirmFx.getDesc());
					}
					//地址
					if(!confirmFx.getAddr_detail().equals("")){
						txt_fx_address.setText(confirmFx.getAddr_detail());
					}
					
				}

				
				break;
			case 0x1111:
				BitmapDrawable dr = (BitmapDrawable) msg.obj;
				ll_maoboli.setBackground(dr);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so a dialog still showing is not left on the window of
		// a destroyed activity.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	@Override
	public void initLinstener() {
	}
	/**
	 * Placeholders only; initView replaces both with values taken from the screen width.
	 */
	private int width = 100;
	private int height = 100;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_confirm: // 关注
			// The request proceeds only when isClickAllowed() returns true; otherwise the tap
			// is ignored.
			if (isClickAllowed()) { //设置双击无效
				if (NetUtil.hasNetwork(mContext)) {
					// An empty stored phone means no login, so the login screen opens and no
					// request is sent.
					if (spUtil.getPhone().equals("")) { //未登录
						startAnimActivity(MLogin_Activity.class);
					}else {
						// Shown here, and userJoin's callbacks or its no-network branch close it.
						myDialog.dialogShow(); 
						userJoin();  //用户加入
					}								
				}else {
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
			}	
			break;
		default:
			break;
		}
	}


	//用户加入
			private void userJoin() {
				X_API_KEY =spUtil.getOneyKey();		
				if (NetUtil.hasNetwork(mContext)) {
					common_data.setRight(); //设置进度条可用，可操作
					RequestParams params = new RequestParams();
					params.addHeader("X-API-KEY", X_API_KEY);
					params.addHeader("APP-VERSION",
							GetAppVersion.getVersion(mContext));
					params.addBodyParameter("mer_id", mer_id);
					HttpUtils http = new HttpUtils();
					try {
						HttpConstant.getCommonDigest(http);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					// PUT to the same base path the detail GET uses with "/"+mer_id; here the id
					// travels as the body parameter "mer_id".
					http.send(HttpRequest.HttpMethod.PUT, HttpConstant.MER_USER_JOIN, params,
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
									Log.i("responseInfo.result", responseInfo.result);
									// Dismissed first, so every success branch below starts with
									// the dialog closed.
									myDialog.dialogDismiss();
									// The body is parsed only when it is non-empty and its first
									// character is "{". Otherwise one of two error toasts appears:
									// one for a body that does not start with "{", one for an
									// empty body.
									if (responseInfo.result.length() > 0) {
										if (responseInfo.result.toString().substring(0, 1)
												.equals("{")) {
											 JSONObject jsonObj =JSONObject.parseObject(responseInfo.result);
											 //解析数据
											 boolean status=  jsonObj.getBoolean("status");
											 String msg= jsonObj.getString("msg");					 
											 	// On a false status the server's "msg" is shown and
											 	// the screen stays open so the user can try again.
											 	if (status) { 
											 		Intent intent=new Intent();
											 		String data= jsonObj.getString("data");
											 		JSONObject jsonObject=JSONObject.parseObject(data);
											 		// The updated seller count comes from the nested
											 		// "data" object and is returned as the
											 		// "tv_fenxiao_cnt" extra.
											 		Integer sell_user_cnt=jsonObject.getInteger("sell_user_cnt");
											 		intent.putExtra("tv_fenxiao_cnt", sell_user_cnt);
											 		// The result code 2048 plus the extra is what the
											 		// calling screen receives once finish() closes this
											 		// one.
											 		setResult(2048, intent);
											 		CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
											 		mContext.finish();
											 	}else {
											 		CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
											 	}							 
									} else {
										CustomToast.ImageToast(MConfirm_AddFX_Activity.this,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(mContext,
											"请求无结果，请重试", Toast.LENGTH_SHORT);
								}
							}
						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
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

	//详情页面
		ConfirmFX confirmFx=null;
		Bitmap bitmap=null;
		private void initData() {
			X_API_KEY=spUtil.getOneyKey();
			if (NetUtil.hasNetwork(mContext)) {
				common_data.setRight(); //设置进度条可用，可操作
				RequestParams params = new RequestParams();
				params.addHeader("X-API-KEY", X_API_KEY);
				params.addHeader("APP-VERSION",GetAppVersion.getVersion(mContext));
				HttpUtils http = new HttpUtils();
				try {
					HttpConstant.getCommonDigest(http);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Zero expiry and a zero cache size make every GET go to the network, so the
				// is_join state shown after a resume is not a cached reply.
				http.configCurrentHttpCacheExpiry(0);
				http.configDefaultHttpCacheExpiry(0);
				http.configHttpCacheSize(0);
				// Detail URL is the join path with the merchant id appended, e.g. MER_USER_JOIN +
				// "/" + "15".
				http.send(HttpRequest.HttpMethod.GET,	HttpConstant.MER_USER_JOIN+"/"+mer_id, params,	new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString().substring(0, 1)
										.equals("{")) {
									 JSONObject jsonObj =JSONObject.parseObject(responseInfo.result);
									 //解析数据
									 	if (jsonObj.getBoolean("status")) { 
									 		String data= jsonObj.getString("data");
									 		
									 		// An empty "data" string is treated like a malformed
									 		// reply and gets the same retry toast.
									 		if (!data.equals("")) {
									 			myDialog.dialogDismiss();
									 			 // fastjson maps the "data" JSON onto ConfirmFX by
									 			 // field names; the handler reads the result through
									 			 // its getters.
									 			 ConfirmFX confirm  =JSON.parseObject(data, ConfirmFX.class);
									 			//通知handler去通知主线程更新UI界面
									 				Message msg = handler.obtainMessage();
									 				msg.obj=confirm;
									 				msg.what = 4352;
									 				msg.sendToTarget();}
									 		        else{
										 			 myDialog.dialogDismiss();
										 			CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);}
									 		}else {
									 		myDialog.dialogDismiss();
									 		CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									 	}							 
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MConfirm_AddFX_Activity.this,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
							} else {
								 myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}
						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(HttpException error, String msg) {
							// Logs the merchant id with the failure's exception code to tie a
							// failed load to the merchant that was requested.
							Log.i("mer_id:"+mer_id+"===errorCode:", error.getExceptionCode()+"");
							myDialog.dialogDismiss();
							CustomToast.ImageToast(
									mContext,
									getResources().getString(R.string.exception_hint),
									Toast.LENGTH_SHORT);
						}
					});
			} else {
				 myDialog.dialogDismiss();
				CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
					
					@Override
					public void onClick() {
						
					}
				});
			}
		}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the login screen or any other page shows
		// the current join state and counts.
		initData();
		// Page tracking starts under mPageName here and ends in onPause under the same name, so
		// each visit is counted as one page view.
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); 
	    MobclickAgent.onPause(mContext);
	}
}
