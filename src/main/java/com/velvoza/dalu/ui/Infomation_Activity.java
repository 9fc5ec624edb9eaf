/*
 * Shows a ranking of the top users by cash-back earnings. On start it checks the network, shows a
 * loading dialog and requests the ranking over HTTP, sending the stored API key and the app
 * version as headers. A successful response replaces incomelist. After 500 ms a posted Runnable
 * rebuilds the rows through setList, writes the user count and total with highlighted figures, and
 * sets the bottom info text. Pulling down from the top repeats the same request, and the join
 * button's action depends on whether a phone number is stored.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Income;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.HeaderLayout.HeaderStyle;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class Infomation_Activity extends Base_SwipeBackActivity implements OnClickListener{
	/**
	 * 友盟页面统计
	 */
	private final String mPageName = "Infomation_Activity";
	/**
	 * Sent as the X-API-KEY header; it is re-read from preferences before each request, so a key
	 * stored after this screen opened is still used.
	 */
	private String X_API_KEY;
	
	private LinearLayout ll_home_content01;
	protected SharePreferenceUtil spUtil;
	private TextView tv_info_number,tv_info_money,tv_info_myinfo;
	private Button btn_info_join,btn_info_fx;
	
	/**
	 * Rows shown by setList, in ranking order; a successful response replaces the whole contents.
	 */
	private ArrayList<Income> incomelist=new ArrayList<Income>();
	
	/**
	 * Loading dialog shown before the first request; the callbacks dismiss it on most outcomes,
	 * and onDestroy dismisses it again.
	 */
	private MyDialog myDialog=null;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView ;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_infomation);
	}

	@Override
	public void initView() {
		// spUtil must be set first, because the phone check and the requests below read the stored
		// phone and key from it.
		spUtil=mApplication.getSpUtil();
		X_API_KEY=spUtil.getOneyKey();
		
		myDialog=new MyDialog(Infomation_Activity.this,R.style.FullHeightDialog);
		
		HeaderLayout common_actionbar=(HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		
		tv_info_number=(TextView) findViewById(R.id.tv_info_number);
		tv_info_money=(TextView) findViewById(R.id.tv_info_money);
		tv_info_myinfo=(TextView) findViewById(R.id.tv_info_myinfo);
		
		btn_info_join=(Button) findViewById(R.id.btn_info_join);
		btn_info_fx=(Button) findViewById(R.id.btn_info_fx);
		
		ll_home_content01=(LinearLayout) findViewById(R.id.content);
		// One of the two listeners set below replaces this one, so taps on this button go to those
		// anonymous listeners rather than to the class-level onClick.
		btn_info_join.setOnClickListener(this);
		// An empty stored phone sends the button to MLogin_Activity. Otherwise the button switches
		// the main tab to index 1 and closes this screen. Either action runs only when
		// isClickAllowed() returns true.
		if(spUtil.getPhone().equals("")){
			btn_info_join.setText("加入大鹿 立享优惠");
			btn_info_fx.setVisibility(View.GONE);
			btn_info_join.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
					startAnimActivityAndFinsh(MLogin_Activity.class);
					}
				}
			});
		}
		else{
			btn_info_join.setText("消费返现");
			btn_info_fx.setVisibility(View.GONE);
			btn_info_join.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						MainTabActivity.switchTab(1);
						AnimFinsh();
					}
				}
			});
		}
		// The left image button closes the screen with the same animated finish used by the join
		// button.
		common_actionbar.setTitleAndLeftImageButton("用户返现排行Top20", R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		// Only this first load shows the loading dialog; pull refreshes call getIncomeFromServer
		// without it. Without a network the screen shows a toast and closes at once.
		try {
			if (NetUtil.hasNetwork(Infomation_Activity.this)) {
				myDialog.dialogShow();
				getIncomeFromServer();
			} else {
				CustomToast.ImageToast(Infomation_Activity.this,
						"没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				myDialog.dialogDismiss();
				finish();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview01);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					if (NetUtil.hasNetwork(mContext)) {
						getIncomeFromServer();
					} else {
						// No request is sent on this path, so nothing else would stop the refresh
						// indicator; it is completed here after 500 ms.
						mPullRefreshScrollView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}, 500);
						CustomToast.ImageToast(mContext,
								"没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		// Only a pull down from the top of the scroll view triggers onRefresh.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
	}
	
	/**
	 * 设置列表
	 */
	public void setList(){
		// Rebuilds every row from incomelist. Old rows are removed first, so repeated refreshes do
		// not stack copies, and an empty list leaves the area blank.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.WRAP_CONTENT);
		ll_home_content01.removeAllViews();
		TextView tv_name;
		ImageView iconimage;
		TextView tv_money;
		ImageView iv_icon;
		TextView tv_icon;
		for(int i=0;i<incomelist.size();i++){
			Log.i(incomelist.get(i).getNick_name(), incomelist.get(i).getNick_name());
			View convertView =  inflater.inflate(R.layout.item_find_yongjin, null); 
			tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			iconimage=(ImageView) convertView.findViewById(R.id.iv_productlist_discount);
			iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			tv_icon=(TextView) convertView.findViewById(R.id.tv_icon);
			// Ranks 1 to 3 (i = 0, 1, 2) get medal images; from i = 3 on, the text badge shows
			// i+1, so the fourth row reads "4".
			if(i==0){
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming01));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);
			}
			else if(i==1){
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming02));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);
			}
			else if(i==2){
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.paiming03));
				iv_icon.setVisibility(View.VISIBLE);
				tv_icon.setVisibility(View.GONE);
			}
			else{
				iv_icon.setVisibility(View.GONE);
				tv_icon.setVisibility(View.VISIBLE);
				tv_icon.setText(i+1+"");
			}
			tv_name.setText(incomelist.get(i).getNick_name());
			// Amounts get two decimals and at least one integer digit: a total_in of "12.5" shows
			// as ￥12.50, and "0.456" shows as ￥0.46. A value Float.valueOf cannot parse throws
			// NumberFormatException.
			DecimalFormat  fnum  =  new  DecimalFormat("##0.00");  
			tv_money.setText("￥"+fnum.format(Float.valueOf(incomelist.get(i).getTotal_in())));
			// The avatar loads through the inherited mImageLoader with options_head, filling the
			// row's discount ImageView.
			mImageLoader.displayImage(incomelist.get(i).getHeadimgurl(), iconimage, options_head);
			ll_home_content01.addView(convertView, params1);
		}
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity when it closes mid-request.
		myDialog.dialogDismiss();
		// Drops pending delayed Runnables, so none of them runs setList or touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void initLinstener() {

	}
	/**
	 * Main-thread Handler that delays the UI updates after a response by 500 ms; onDestroy clears
	 * its queue.
	 */
	private Handler handler=new Handler();
	/**
	 * 获取用户返现排行
	 * */
	public void getIncomeFromServer() throws ClientProtocolException,
			IOException {
		// The key is re-read so each request, including pull refreshes, sends the latest stored
		// value.
		X_API_KEY=spUtil.getOneyKey();
		if (NetUtil.hasNetwork(Infomation_Activity.this)) {


			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			http.send(HttpMethod.GET, HttpConstant.HOST_INCOME_TOPS, params,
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
							// The pull indicator is stopped on every successful HTTP response,
							// whatever the body holds.
							mPullRefreshScrollView.onRefreshComplete();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								try {
									// A body not starting with "{" is treated as an error. The
									// length check above guarantees that substring(0, 1) has a
									// character to take.
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										final String data = jsonObj.getString("data");
										// A false status shows the server's msg text and closes
										// the screen; a true status with an empty data string only
										// shows a retry toast.
										if (jsonObj.getBoolean("status")) {
											if (!data.equals("")) {
												final ArrayList<Income>  list=Income
														.parseJSONArrray(data);
												if (list.size() > 0) {
													// Whatever these steps add, removeAll on the list
													// itself then empties it, so incomelist ends up
													// holding exactly the new list, and an empty
													// response clears the ranking.
													incomelist.addAll(list);
												}
												incomelist.removeAll(incomelist);
												incomelist.addAll(list);
												
												// Both rendering and the dialog dismissal wait 500
												// ms; data is captured as final so the Runnable can
												// parse the count, total and btm_info from it.
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														setList();
														DecimalFormat  fnum  =  new  DecimalFormat("##0.00");  
														// The span from 2 to length-3 covers exactly the
														// count between the two-character prefix and the
														// three-character suffix. For a user_cnt of "128",
														// hintStr has 8 characters and the span [2,5)
														// colours "128".
														String hintStr="共计"+JSONObject.parseObject(data).getString("user_cnt")+"位用户";
														String hintStr1="在大鹿平台赚取"+fnum.format(Float.valueOf(JSONObject.parseObject(data).getString("income_total")));
														SpannableStringBuilder builder = new SpannableStringBuilder(hintStr);  
														SpannableStringBuilder builder1 = new SpannableStringBuilder(hintStr1);  
									                     ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow));  
									                     builder.setSpan(redSpan, 2,hintStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									                     // The fixed prefix of hintStr1 has 7 characters, so
									                     // the span from 7 to the end colours only the
									                     // formatted total, for example "350.00".
									                     builder1.setSpan(redSpan, 7,hintStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									                     
														tv_info_number.setText(builder);
														tv_info_money.setText(builder1);
														
														// The bottom text comes from data's btm_info field;
														// it is written only on this successful path.
														setUI(JSONObject.parseObject(data).getString("btm_info"));
														
														myDialog.dialogDismiss();
													}
												}, 500);

											} else {
												myDialog.dialogDismiss();
												CustomToast.ImageToast(
														Infomation_Activity.this,
														"返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											// 失败
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													Infomation_Activity.this,
													jsonObj.getString("msg"), Toast.LENGTH_LONG);
											finish();
										}
									} else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(Infomation_Activity.this,
												"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}

								} catch (NetRequestException e) {
									// Errors raised while parsing the list are reported through
									// the exception's error object instead of a generic toast.
									myDialog.dialogDismiss();
									e.getError().print(Infomation_Activity.this);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(Infomation_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures log the exception code and message, stop both the
							// dialog and the pull indicator, and show the shared exception_hint
							// text.
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							mPullRefreshScrollView.onRefreshComplete();
							CustomToast.ImageToast(
									Infomation_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);

						}
					});

		} else {
			myDialog.dialogDismiss();
			// Without a network, the list is emptied but setList is not called, so rows already on
			// screen stay until the next render.
			incomelist.removeAll(incomelist);
		}
	}
	
	
	
	/**
	 * 获取顶部信息
	 * */
	public void getBase_data_FromServer() throws ClientProtocolException,
			IOException {
		// Requests only the header figures, user count and total income, from the home base-data
		// endpoint, and fills tv_info_number and tv_info_money with the same highlighting as
		// getIncomeFromServer.
		X_API_KEY=spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY",X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			HttpConstant.getCommonDigest(http);
			http.send(HttpMethod.GET,
					HttpConstant.HOST_HOME_BASE_DATA, params,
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
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									final String data = jsonObj.getString("data");
										// Unlike getIncomeFromServer, no status field is checked
										// here; any non-empty data string is rendered.
										if (!data.equals("")) {

											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													// The dialog is dismissed inside the delayed
													// Runnable, so it stays visible for the 500 ms
													// before the figures appear.
													myDialog.dialogDismiss();
													DecimalFormat  fnum  =  new  DecimalFormat("##0.00");  
													String hintStr="共计"+JSONObject.parseObject(data).getString("user_cnt")+"位用户";
													String hintStr1="在大鹿平台赚取"+fnum.format(Float.valueOf(JSONObject.parseObject(data).getString("income_total")));
													SpannableStringBuilder builder = new SpannableStringBuilder(hintStr);  
													SpannableStringBuilder builder1 = new SpannableStringBuilder(hintStr1);  
								                     ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_yellow));  
								                     builder.setSpan(redSpan, 2,hintStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								                     builder1.setSpan(redSpan, 7,hintStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								                     
													tv_info_number.setText(builder);
													tv_info_money.setText(builder1);
												}
											}, 500);

										} else {
											myDialog.dialogDismiss();
											CustomToast.ImageToast(
													Infomation_Activity.this,
													"返回数据出错，请重试", Toast.LENGTH_SHORT);
										}
								} else {
									CustomToast.ImageToast(Infomation_Activity.this,
											"返回数据出错，请重试", Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(Infomation_Activity.this,
										"请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							mPullRefreshScrollView.onRefreshComplete();
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							CustomToast.ImageToast(
									Infomation_Activity.this,
									getResources().getString(
											R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		}
	}
	
	
	
	/**
	 * Writes the server's btm_info text to the bottom info view; it is called from the delayed
	 * Runnable on the main thread.
	 */
	public void setUI(String info){
		tv_info_myinfo.setText(info);
	}
	
	
	
	
	
	@Override
	public void onResume() {
		// The page-start call here pairs with the page-end call in onPause; both use the same
		// mPageName, so the page time is counted per visit.
		super.onResume();
		/**友盟*/
		//友盟页面统计
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		// It ends the page span opened in onResume, so this call must stay paired with that one.
		super.onPause();
		/**友盟*/
		//友盟页面统计
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
