/*
 * Turns a link string, typically one handed over from a web page, into in-app navigation. JsTo
 * stores the caller's activity, page rank and preference helper in static fields. It then either
 * opens http/https links in Guide_Activity or routes on the URI path to a screen, a login prompt,
 * a main-tab switch or a reservation popup. The click listener, the confirmation dialog and
 * postyuding all read those same statics later, so JsTo must have run at least once before any of
 * them fires. Page rank decides the transition animation and whether tab switches finish the
 * calling activity.
 */
package com.velvoza.dalu.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.ui.Guide_Activity;
import com.velvoza.dalu.ui.MAdd_Orde_Activity6;
import com.velvoza.dalu.ui.MBalance_Activity;
import com.velvoza.dalu.ui.MBusinessClassList_Activity;
import com.velvoza.dalu.ui.MBussinessDetail_Activity;
import com.velvoza.dalu.ui.MCard_CouponList_Activity;
import com.velvoza.dalu.ui.MCard_Coupon_Detail;
import com.velvoza.dalu.ui.MLogin_Activity;
import com.velvoza.dalu.ui.MPay_Detail_Activity;
import com.velvoza.dalu.ui.MProfit_Detail_Activity;
import com.velvoza.dalu.ui.MRegister_Activity;
import com.velvoza.dalu.ui.MSpecialActivity;
import com.velvoza.dalu.ui.MSubmit_Order_Activty;
import com.velvoza.dalu.ui.MWithdrawal_Manage_Activity;
import com.velvoza.dalu.ui.MXFOrderList_Activity;
import com.velvoza.dalu.ui.MXF_Detail_ACtivity;
import com.velvoza.dalu.ui.MainTabActivity;
import com.velvoza.dalu.ui.Membership_Activity;
import com.velvoza.dalu.ui.Membership_record_Activity;
import com.velvoza.dalu.ui.Messages_Activity;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;

public class JsToJumpUtil {
	/**
	 * Reassigned on every non-empty JsTo call; the popup listener, the dialog callback and the
	 * network callbacks all act on whichever activity was passed last, not necessarily the one
	 * that created them.
	 */
	private static Activity mActivity;
    protected static  CustomApplcation mApplication;
    /**
     * Source of login state throughout: an empty string from getPhone() is treated as "not logged
     * in". A null from getPhone() would throw at each equals call.
     */
    protected  static SharePreferenceUtil spUtil;
    
    /**
     * Holds the most recent reservation popup built by a /reserve or /reserve_direct link, so
     * itemsOnClick can dismiss it.
     */
    private static YuDing_Dialog_View yuding_view;
    /**
     * Written only by the /reserve branch when the membership check fails; the /reserve_direct
     * popup leaves it at whatever value the last /reserve set, or "" if none has.
     */
    private static String toshop_id = "";
    
    /**
     * Shared handler for the reservation popup's buttons. It always dismisses the popup first,
     * then btn_jixu opens the order screen for toshop_id and btn_kaitong opens the membership
     * screen. Any other view id only dismisses.
     */
    private static View.OnClickListener itemsOnClick = new View.OnClickListener(){  
	    public void onClick(View v) {  
		    yuding_view.dismiss();  
		    switch(v.getId()){  
		    case R.id.btn_jixu:
		    	Intent intent = new Intent(mActivity, MAdd_Orde_Activity6.class);
		    	intent.putExtra("shop_id", toshop_id);
				mActivity.startActivity(intent);
				// mpageRank is read at click time, so the animation choice follows the page rank
				// of the latest JsTo call, not of the call that opened the popup.
				if (mpageRank == 1) {
			    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
				}else {
					mActivity.overridePendingTransition(R.anim.activity_open01,
			    			R.anim.activity_close01);
				}
		    	
		    	break;
		    case R.id.btn_kaitong:
		    	mActivity.startActivity(new Intent(mActivity, Membership_Activity.class));
		    	break;
		    }  
	    }  
	};  
	
    /**
     * Defaults to 1, so the AnimationUtil path is used if the listener somehow runs before JsTo
     * has set it.
     */
    private static int mpageRank = 1;
   /**
    * Recreated on every /shop_list link rather than kept open across calls.
    */
   static MySQLLite mySQLLite;
   /**
    * Refreshed from the preferences at the start of each postyuding call before being sent as the
    * X-API-KEY header.
    */
   static String X_API_KEY = "";
	/**
	 * Builds a notice dialog with a fixed title and confirm/cancel buttons around the given
	 * message. Only the confirm button goes on to postyuding; cancel just closes the dialog
	 * without any request.
	 */
	private static void showNoticeDialogCancel(String notice) {
	    CustomDialog.Builder customBuilder = new CustomDialog.Builder(mActivity);
		customBuilder.setMessage(notice);
		customBuilder.setTitle("提示");
		customBuilder.setPositiveButton("确定",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                // Dismissing before the request means the dialog is gone even if the
		                // network call later fails or is skipped for lack of a connection.
		                postyuding();
		            }
		        });
		customBuilder.setNegativeButton("取消",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
    	
		customBuilder.create().show();
	}
	
	
	/**
	 * Entry point for every link. An empty string does nothing at all, and a null jsurl throws
	 * NullPointerException here, outside the try. title is used only for web links. pageRank 1
	 * selects the AnimationUtil transition path, and values above 1 make the tab-switch branches
	 * finish the calling activity.
	 */
	public static void JsTo(String jsurl, Activity activity,String title,int pageRank){
		if (!jsurl.equals("")) {
			// The statics are set before parsing, so even a link that later fails still replaces
			// the activity and rank seen by pending popups and callbacks.
			mActivity = activity;
			mpageRank = pageRank;
			mApplication = CustomApplcation.getInstance();
			spUtil = mApplication.getSpUtil();
			// Any exception during parsing or routing is printed and swallowed, and the caller
			// gets no signal. For example, a string with no scheme gives a null from getScheme,
			// and the equals call below throws into this catch with nothing launched.
			try {
				Uri uri = Uri.parse(jsurl);
				String schemePath = uri.getScheme();// 获取协议
				uri.getAuthority();
				String path = uri.getPath();// path
				boolean toWeb = false; //判断是否是http协议的URL
			    String weburl = jsurl;
				if (schemePath.equals("http") || schemePath.equals("https")) {
					
					weburl = jsurl;
					toWeb = true;
				}
				// Web links hand the untouched original string and the caller's title to
				// Guide_Activity with no transition override.
				if (toWeb) {
					Intent intent = new Intent(activity, Guide_Activity.class);
					intent.putExtra("url",  weburl);
					intent.putExtra("title", title);
					activity.startActivity(intent);
					
				}else{
				    //为活动正常路由跳转
				    if (path.equals("/spec_info")) {
						String spec_id = uri.getQueryParameter("spec_id");
						String spec_name = uri.getQueryParameter("spec_name");
						
				    	// Missing parameters become "", and the check below then requires both to
				    	// be non-empty, so a link lacking either one is ignored.
				    	spec_id = spec_id == null ? "" : spec_id;
				    	spec_name = spec_name == null ? "" : spec_name;
				    	if (!spec_id.equals("")&&!spec_name.equals("")) {
							Intent intent = new Intent(mActivity, MSpecialActivity.class);
							intent.putExtra("spec_id", spec_id);
							intent.putExtra("spec_name", spec_name);
							mActivity.startActivity(intent);
						}
				    	
					}else if (path.equals("/scan")) { //扫码
						Intent intent = new Intent(mActivity, CaptureActivity.class);
						mActivity.startActivity(intent);
						// The same pattern recurs after each animated launch. Rank 1 passes the
						// enter/exit pair to AnimationUtil.setLayout, while other ranks call
						// overridePendingTransition, which must come right after startActivity to
						// apply to that launch.
						if (pageRank == 1) {
					    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
						}else {
							mActivity.overridePendingTransition(R.anim.activity_open01,
					    			R.anim.activity_close01);
						}
					}else if (path.equals("/reserve_direct")) { //直接通知专属客服回电
						// Not logged in means the link opens the login screen instead of the
						// reservation flow, and the original link is not resumed afterwards.
						if(spUtil.getPhone().equals("")){
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							// A new TextView is created only to serve as the anchor argument for
							// showAtLocation, which centers the popup.
							TextView v = new TextView(mActivity);
							// A positive result from DataUtils.compare on the stored VIP end value
							// is taken as an unexpired membership. That case leads to the callback
							// dialog, whose confirm sends the quick reservation request. Otherwise
							// the reservation popup is shown with mode 0.
							if (DataUtils.compare(spUtil.getVipEnd()) > 0) { //会员未过期
								showNoticeDialogCancel("您的专属客服将回电至 "+ spUtil.getPhone()+"全程为您服务，请注意接听");
							}else {
								 //加盟商加盟到期提示
								yuding_view = new YuDing_Dialog_View(activity,spUtil.getVipEnd(),itemsOnClick,0);
						    	yuding_view.showAtLocation(v, Gravity.CENTER,0, 0);
							}
						}
					 
					 
				    }else if (path.equals("/reserve")) { //vip预订
				    	if(spUtil.getPhone().equals("")){
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							 // The branch silently does nothing when shop_id is absent; an empty
							 // shop_id still counts as present and is passed on.
							 String shop_id = uri.getQueryParameter("shop_id");
							 if (shop_id != null) {
								 TextView v = new TextView(mActivity);
								 // Members with an unexpired term go straight to the order screen
								 // for this shop. Everyone else gets the popup, whose btn_jixu can
								 // still reach that screen.
								 if (DataUtils.compare(spUtil.getVipEnd()) > 0) {  //只有加盟商才能预定
									    Intent intent = new Intent(mActivity, MAdd_Orde_Activity6.class);
								    	intent.putExtra("shop_id", shop_id);
								    	mActivity.startActivity(intent);
								    	if (pageRank == 1) {
								    		AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
								    	}else {
								    		mActivity.overridePendingTransition(R.anim.activity_open01,
								        			R.anim.activity_close01);
								    	}
								 }else {
									//加盟商加盟到期提示
									   toshop_id = shop_id; 
									   yuding_view = new YuDing_Dialog_View(mActivity,spUtil.getVipEnd(),itemsOnClick,1);
								       yuding_view.showAtLocation(v, Gravity.CENTER,0, 0);
								   }
								 
							 }
						}
					 
				    }else if (path.equals("/shop_list")) { //商家列表
				    	// Shop lists need no login. The database helper is created here because a
				    	// keyword from the link is written to search history below.
				    	mySQLLite = new MySQLLite(mActivity);
				    	String cat_id = uri.getQueryParameter("cat_id");
						String pcat_id = uri.getQueryParameter("pcat_id");
						String cat_name = uri.getQueryParameter("cat_name");
						String keyword = uri.getQueryParameter("q");
						String bizarea_id = uri.getQueryParameter("bizarea_id");
						String bizarea_name = uri.getQueryParameter("bizarea_name");
						String sfrom = "";
						Log.i("activity.getPackageName()==",activity.getLocalClassName());
						// getLocalClassName gives the class name relative to the package. When it
						// contains this search-screen name, sfrom "search" tells the list screen
						// where the link came from.
						if (activity.getLocalClassName().contains("ui.MBussinesSearch_Activity")) {
							sfrom = "search";
						}
	                	cat_id = cat_id == null ? "" : cat_id;
	                	pcat_id = pcat_id == null ? "0" : pcat_id;
	                	cat_name = cat_name == null ? "分类" : cat_name;
	                	keyword = keyword == null ? "" : keyword;
	                	bizarea_id = bizarea_id == null ? "" : bizarea_id;
	                	bizarea_name = bizarea_name == null ? "" : bizarea_name;
	                	if (!keyword.equals("")) {
	                		// Deleting first means a keyword used again is re-added rather than
	                		// stored next to its earlier entry.
	                		mySQLLite.deleteSearch(keyword);//先删除该词条 再添加
	                		mySQLLite.addSearch(keyword);// 添加点击过的关键词
						}
	           	
						Intent intent = new Intent(mActivity, MBusinessClassList_Activity.class);
						intent.putExtra("cat_id", cat_id);
						intent.putExtra("parent_id", pcat_id);
						intent.putExtra("cat_name", cat_name);
						intent.putExtra("keyword", keyword);
						intent.putExtra("bizarea_id", bizarea_id);
						intent.putExtra("bizarea_name", bizarea_name);
						intent.putExtra("sfrom", sfrom);
						mActivity.startActivity(intent);
				    }else if (path.equals("/shop_info")) { //商户详情页
				    	 // Shop details need no login; an absent shop_id skips the launch.
				    	 String shop_id = uri.getQueryParameter("shop_id");
						 if (shop_id != null) {
							Intent intent = new Intent(mActivity, MBussinessDetail_Activity.class);
							intent.putExtra("shop_id", shop_id);
							mActivity.startActivity(intent);
						 }
				    	
				    } else if(path.equals("/login")) { //登陆页面
						// The login route is the one branch that reports an already logged-in user
						// with a toast instead of navigating.
						if (spUtil.getPhone().equals("")) {
							Intent intent = new Intent(mActivity,
									MLogin_Activity.class);
							mActivity.startActivity(intent);
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						} else {
							CustomToast.ImageToast(mActivity, "用户已登录", Toast.LENGTH_SHORT);
						}

					} else if(path.equals("/register")) { //注册页面
						// Registration uses the same logged-in check and toast but launches
						// without a transition override.
						if (spUtil.getPhone().equals("")) {
							Intent intent = new Intent(mActivity,
									MRegister_Activity.class);
							mActivity.startActivity(intent);
						} else {
							CustomToast.ImageToast(mActivity, "用户已登录", Toast.LENGTH_SHORT);
						}

					} else if(path.equals("/buy")) { //订单页面
						if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							 // Placing an order needs both a login and a shop_id; a logged-in user
							 // with no shop_id gets nothing.
							 String shop_id = uri.getQueryParameter("shop_id");
							 if (shop_id != null) {
									Intent intent = new Intent(mActivity, MSubmit_Order_Activty.class);
									intent.putExtra("shop_id", shop_id);
									mActivity.startActivity(intent);
									if (pageRank == 1) {
								    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
									}else {
										mActivity.overridePendingTransition(R.anim.activity_open01,
								                R.anim.activity_close01);
									}
								}
						}
					}else if(path.equals("/account_panel")) { //我的余额
						 // The balance, message, coupon, membership, history and withdrawal
						 // branches below share one shape: logged out opens login with the
						 // rank-based animation, logged in opens the target screen.
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, MBalance_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/account_info")) { //我的余额 账单记录详情
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							// The bill detail needs an id parameter; without it nothing opens even
							// for a logged-in user.
							String id = uri.getQueryParameter("id");
							 if (id != null) {
									Intent intent = new Intent(mActivity, MProfit_Detail_Activity.class);
									intent.putExtra("id", id);
									mActivity.startActivity(intent);
								}
						}
					}else if(path.equals("/coupon_list")) { //优惠卡券
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, MCard_CouponList_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/msg_list")) { //我的消息
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, Messages_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/coupon_info")) { //卡券详情
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							String cou_id = uri.getQueryParameter("cou_id");
							String coupon_id = uri.getQueryParameter("coupon_id");
							 // Both coupon identifiers must be present; either one missing skips
							 // the launch.
							 if (cou_id != null && coupon_id != null) {
									Intent intent = new Intent(mActivity, MCard_Coupon_Detail.class);
									intent.putExtra("cou_id", cou_id);
									intent.putExtra("coupon_id", coupon_id);
									mActivity.startActivity(intent);
								}
						}
					}else if(path.equals("/vip_panel")) { //我的会员特权
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, Membership_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/vip_buy_list")) { //会员充值记录列表
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, Membership_record_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/trade_list")) { //下单返现列表
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							String status = uri.getQueryParameter("status");
							String type = uri.getQueryParameter("type");
							
			            	// Absent status and type default to "0" before being passed to the
			            	// order list.
			            	status = status == null ? "0" : status;
			            	type = type == null ? "0" : type;
			            	
							Intent intent = new Intent(mActivity, MXFOrderList_Activity.class);
							intent.putExtra("status", status);
							intent.putExtra("type", type);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/trade_info")) { //交易详情: type 1 下单返现, 其他 会员交易
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							String type = uri.getQueryParameter("type");
							String trade_id = uri.getQueryParameter("trade_id");
							if (type != null && trade_id != null) {
								Intent intent;
								// Only the exact value "1" selects the cashback detail screen; any
								// other value, including "", opens the payment detail screen.
								if (type.equals("1")) {
									intent =  new Intent(mActivity, MXF_Detail_ACtivity.class);
								}else {
									intent =  new Intent(mActivity, MPay_Detail_Activity.class);
								}
								intent.putExtra("trade_id", trade_id);
								mActivity.startActivity(intent);
							}
						}
					}else if(path.equals("/cash_card_list")) { //提现卡管理
						 if (spUtil.getPhone().equals("")) {
							mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
							if (pageRank == 1) {
						    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else {
								mActivity.overridePendingTransition(R.anim.activity_open01,
						                R.anim.activity_close01);
							}
						}else{
							Intent intent = new Intent(mActivity, MWithdrawal_Manage_Activity.class);
							mActivity.startActivity(intent);
						}
					}else if(path.equals("/nav_home")) { // tabhost 首页
						 
							// Tab branches call MainTabActivity's static switchTab and then
							// repaint its static bottom buttons: the chosen one gets its selected
							// icon and "on" color, the others their plain icon and default color.
							// If those static buttons are null, the resulting exception is caught
							// above.
							MainTabActivity.switchTab(0);
							MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_1_n), null, null);
							MainTabActivity.mradiobutton01.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_on)); // 按钮字体变色
							MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_sj_2_n_no), null, null);
							MainTabActivity.mradiobutton02.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_fx_3_n_no), null, null);
							MainTabActivity.mradiobutton03.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							// Buttons 4 and 5 are painted by the helpers because their icons also
							// depend on login and new-item flags; 0 paints both unselected.
							setMyUI(0);// 我的界面
						    setYuDing(0);// 预订界面
						    // From a deeper page the calling activity is finished so the main tabs
						    // become visible; at rank 1 it stays open.
						    if (pageRank > 1) {
						    	mActivity.finish();
							}
					}else if(path.equals("/nav_panel")) { // tabhost 第二页
							MainTabActivity.switchTab(1);
							
							MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_1_n_no), null, null);
							MainTabActivity.mradiobutton01.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_sj_2_n), null, null);
							MainTabActivity.mradiobutton02.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_on)); // 按钮字体变色
							MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_fx_3_n_no), null, null);
							MainTabActivity.mradiobutton03.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							setMyUI(0);// 我的界面
						    setYuDing(0);// 预订界面
						    if (pageRank > 1) {
						    	mActivity.finish();
							}
					}else if(path.equals("/reserve_panel")) { // tabhost 预订
							if (spUtil.getPhone().equals("")) {
								mActivity.startActivity(new Intent(mActivity, MLogin_Activity.class));
								if (pageRank == 1) {
							    	AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
								}else {
									mActivity.overridePendingTransition(R.anim.activity_open01,
							                R.anim.activity_close01);
								}
							}else{
								// Tab index 4 is used for the reservation panel, and unlike the
								// other tab routes this one requires a login first.
								MainTabActivity.switchTab(4);
								
								MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
										R.drawable.icon_1_n_no), null, null);
								MainTabActivity.mradiobutton01.setTextColor(mActivity.getResources()
										.getColor(R.color.main_buttom_defout)); // 按钮字体变色
								MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
										R.drawable.icon_sj_2_n_no), null, null);
								MainTabActivity.mradiobutton02.setTextColor(mActivity.getResources()
										.getColor(R.color.main_buttom_defout)); // 按钮字体变色
								MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
										R.drawable.icon_fx_3_n_no), null, null);
								MainTabActivity.mradiobutton03.setTextColor(mActivity.getResources()
										.getColor(R.color.main_buttom_defout)); // 按钮字体变色
								setMyUI(0);// 我的界面
							    // setYuDing(1) paints button 5 as selected while the three plain
							    // buttons are all set to their unselected look.
							    setYuDing(1);// 预订界面
							    if (pageRank > 1) {
							    	mActivity.finish();
								}
							}
						}else if(path.equals("/category")) { // tabhost 分类
							// Tab index 2 highlights button03, the third plain button.
							MainTabActivity.switchTab(2);
							
							MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_1_n_no), null, null);
							MainTabActivity.mradiobutton01.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_sj_2_n_no), null, null);
							MainTabActivity.mradiobutton02.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_fx_3_n), null, null);
							MainTabActivity.mradiobutton03.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_on)); // 按钮字体变色
							setMyUI(0);// 我的界面
						    setYuDing(0);// 预订界面
						    if (pageRank > 1) {
						    	mActivity.finish();
							}
					}else if(path.equals("/nav_my")) { // tabhost 我的
							
							// Tab index 3 is highlighted through setMyUI(1) below rather than
							// through the three plain buttons. The first drawable is read through
							// activity, which is the same object as mActivity here.
							MainTabActivity.switchTab(3);
							MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, activity.getResources().getDrawable(
									R.drawable.icon_1_n_no), null, null);
							MainTabActivity.mradiobutton01.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_sj_2_n_no), null, null);
							MainTabActivity.mradiobutton02.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
									R.drawable.icon_fx_3_n_no), null, null);
							MainTabActivity.mradiobutton03.setTextColor(mActivity.getResources()
									.getColor(R.color.main_buttom_defout)); // 按钮字体变色
							setMyUI(1);// 我的界面
						    setYuDing(0);// 预订界面
						    if (pageRank > 1) {
						    	mActivity.finish();
							}
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
	/**
	 * Paints bottom button 5 for reservations, where mow 1 means selected and any other value
	 * unselected. Logged-out users and logged-in users with getNewOrding() equal to 0 get the
	 * yudinged/yuding pair. A non-zero getNewOrding() switches to the
	 * order_pressed_day/order_normal_day pair. Relies on spUtil and mActivity set by JsTo.
	 */
	private static void setYuDing(int mow) {
		if (spUtil.getPhone().equals("")) {
			if (mow == 1) {
				MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
						R.drawable.yudinged), null, null);
			}else {
				MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
						R.drawable.yuding), null, null);
			}
			
		}else {
			if (spUtil.getNewOrding()!= 0) {
				if (mow == 1) {
					MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.order_pressed_day), null, null);
				}else {
					MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.order_normal_day), null, null);
				}
			}else{
				if (mow == 1) {
					MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.yudinged), null, null);
				}else {
					MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.yuding), null, null);
				}
			}
		}
		// Text color depends only on selection, whatever icon was chosen above.
		if (mow == 1) {
			MainTabActivity.mradiobutton05.setTextColor(mActivity.getResources()
					.getColor(R.color.main_buttom_on));
		}else {
			MainTabActivity.mradiobutton05.setTextColor(mActivity.getResources()
					.getColor(R.color.main_buttom_defout));
		}
		
	}
	/**
	 * Paints bottom button 4 the same way. Logged-out users and logged-in users with a non-zero
	 * getNewMsg() both get the my_pressed_msg/my_normal_msg pair. Only logged-in users with no new
	 * messages get icon_4_n/icon_4_n_no.
	 */
	private static void setMyUI(int mow) {
		if (spUtil.getPhone().equals("")) {
			if (mow == 1) {
				MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
						R.drawable.my_pressed_msg), null, null);
			}else {
				MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
						R.drawable.my_normal_msg), null, null);
			}
		}else{
			if (spUtil.getNewMsg() != 0) {
				if (mow == 1) {
					MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.my_pressed_msg), null, null);
				}else {
					MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.my_normal_msg), null, null);
				}
			}else{
				if (mow == 1) {
					MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.icon_4_n), null, null);
				}else {
					MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mActivity.getResources().getDrawable(
							R.drawable.icon_4_n_no), null, null);
				}
			}
		}
		// As in setYuDing, the color follows mow alone.
		if (mow == 1) {
			MainTabActivity.mradiobutton04.setTextColor(mActivity.getResources()
					.getColor(R.color.main_buttom_on));
		}else {
			MainTabActivity.mradiobutton04.setTextColor(mActivity.getResources()
					.getColor(R.color.main_buttom_defout));
		}
		
	}
	
	/**
	 * Sends the quick reservation request for the logged-in user and reports the outcome by toast.
	 * It reads spUtil and mActivity, so a prior JsTo call is required. With no network it returns
	 * silently, showing nothing.
	 */
	public static void postyuding() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mActivity)) {
			final RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			// shop_id is always sent as "0" from this path, since the dialog that triggers it
			// carries no shop.
			params.addBodyParameter("shop_id", "0");
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException from setting up the digest is only printed; the request
				// below is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		
			// The query part of the URL comes from HttpConstant.getPhoneInfo, appended directly to
			// the reservation endpoint constant.
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.TRADE_RESERVE_QUICK + HttpConstant.getPhoneInfo(mActivity),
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
							// An empty body shows a retry toast; only a non-empty body is
							// inspected further.
							if (responseInfo.result.length() > 0) {
								com.alibaba.fastjson.JSONObject jsonObj;
								Log.i("responseInfo.result", responseInfo.result);
								// Taking the first character is safe here because the length is
								// already known to be positive. A body that does not start with
								// "{" is treated as malformed and gets a retry toast.
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									jsonObj = JSONObject.parseObject(responseInfo.result);
									String code = jsonObj.getString("code");
									// Both code outcomes show the server's msg text, so success
									// and rejection look the same to the user apart from the
									// wording.
									if (code.equals("0")) {
										
										CustomToast.ImageToast(mActivity, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}else {
										CustomToast.ImageToast(mActivity, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
									}
								}else{
									CustomToast.ImageToast(mActivity, "返回数据出错，请重试", Toast.LENGTH_SHORT);
								}
								
							}else{
								CustomToast.ImageToast(mActivity, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failures log the exception code and message and show the generic
							// exception_hint string instead of the server's text.
							Log.e("error.getExceptionCode()===", error.getExceptionCode() +"");
                            Log.e(msg,msg);
                            CustomToast.ImageToast(mActivity, mActivity.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

						}
			});
		}
	}
	
}
