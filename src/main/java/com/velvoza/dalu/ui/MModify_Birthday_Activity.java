/*
 * Lets the user choose a birthday on a wheel date picker and saves it to the server. loadLayout
 * finds the picker view, and initView wraps it in WheelMain, starting at the date from the
 * "birthday" extra or at 1988-01-01. The confirm button calls changeBirthday, which sends the
 * picked date by PUT when a network is present. When the server returns code 0, it sets result
 * 0x123 and closes the screen.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.wheel.ScreenInfo;
import com.velvoza.dalu.wheel.WheelMain;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MModify_Birthday_Activity extends Base_SwipeBackActivity {
    private final String mPageName = "MModify_Birthday_Activity";
    private String X_API_KEY;
	private Button findPwd;
	WheelMain wheelMain;
	String birthday ="";
	protected SharePreferenceUtil spUtil;
	private TextView tv_back;
	View view=null;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_modify_birthday);
		// initView passes this view to WheelMain, so loadLayout must run before initView.
		view = findViewById(R.id.timePicker1);
	}
	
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

	@Override
	public void initView() {
		// changeBirthday reads the API key through this field, so it must be set here before any
		// click.
		spUtil = mApplication.getSpUtil();
		tv_back = (TextView) findViewById(R.id.tv_back);
		findPwd = (Button) findViewById(R.id.btn_findpwd);
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(view,false);
		// The screen height is set before initDateTimePicker so the picker has it when it builds.
		wheelMain.screenheight =screenInfo.getHeight();
		int year,month,day;
		try{
			// This local variable hides the birthday field, which stays "" until changeBirthday
			// fills it from the wheel.
			String birthday = getIntent().getStringExtra("birthday");
			if (birthday!=null&&!birthday.equals("")){
				// "1990-05-20" gives year 1990, month 5 and day 20. Fewer than three parts, or a
				// part that is not a number, throws and falls to the 1988 default in the catch.
				String[] temp=birthday.split("-");
				year=Integer.valueOf(temp[0]).intValue();
				month=Integer.valueOf(temp[1]).intValue();
				day=Integer.valueOf(temp[2]).intValue();
				// The month becomes zero-based, matching the default of 0 used for January; May is
				// passed as 4.
				month--;
			}else{
				year=1988;
				month=0;
				day=1;
			}
		}catch(Exception e){
			year=1988;
			month=0;
			day=1;
		}
		
		wheelMain.initDateTimePicker(year,month,day);
	}
	
	@Override
	public void initLinstener() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					finish();
				}
			}
		});
		findPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					changeBirthday();
				}
			}
		});
		
	}
	
	public void changeBirthday() {
		// Without a network, no request is sent and only a long toast is shown.
		if(NetUtil.hasNetwork(this)){
			RequestParams params = new RequestParams();
			X_API_KEY = spUtil.getOneyKey();
			params.addHeader("X-API-KEY", X_API_KEY);
			birthday = wheelMain.getTime();
			params.addBodyParameter("birthday", birthday);
			HttpUtils http = new HttpUtils();		
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// The date goes in the body as "birthday", and the device info is appended to the URL.
			http.send(HttpRequest.HttpMethod.PUT,HttpConstant.PROFILE_BIRTHDAY+HttpConstant.getPhoneInfo(mContext),params,
					   new RequestCallBack<String>(){
						@Override
						public void onStart() {
							
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo.result.length()>0){				
								Log.i("mContext, responseInfo.result",responseInfo.result.toString());
								try{
									if(responseInfo.result.toString().substring(0, 1).equals("{")){
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getIntValue("code") == 0) {
											// Code 0 returns 0x123 with an empty intent to the
											// caller, shows the server's message and closes the
											// screen; other codes only show the message.
											setResult(0x123, new Intent());
											CustomToast.ImageToast(MModify_Birthday_Activity.this,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											finish();
										}else{
											CustomToast.ImageToast(MModify_Birthday_Activity.this,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									}else{
										CustomToast.ImageToast(MModify_Birthday_Activity.this,"返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}catch(Exception e){	
									e.printStackTrace();
									// A parse error shows the exception's own message to the user.
									CustomToast.ImageToast(mContext,e.getMessage(), Toast.LENGTH_SHORT);									
								}
							}else{
								CustomToast.ImageToast(mContext,"请求无结果", Toast.LENGTH_SHORT);
							}
						}
		
						@Override
						public void onFailure(HttpException error,String msg) {
							// A request failure shows the shared exception hint and leaves the
							// screen open so the user can try again.
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		}else{
			CustomToast.ImageToast(this,"网络异常请重试", Toast.LENGTH_LONG);
		}
		
	}

}
