/*
 * Lets the user cancel a booking, identified by the "trade_id" Intent extra, by choosing one of
 * eight reasons and posting that choice to the server. initView binds the views and hides the
 * free-text box. initLinstener makes the check boxes act as a single-choice group, and clickText
 * caps the free text at num characters. On submit, checkInfo turns the checked box into
 * jubao_type, then cancelJoin maps that type to reason text and sends a POST with the API key
 * header. The fields jubao_type, content and myDialog are shared between these steps, so checkInfo
 * must run before cancelJoin.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.OrderListEvent;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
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

public class MCancel_Order_Activity extends Base_SwipeBackActivity implements View.OnClickListener {
   
	/**
	 * Page name passed to MobclickAgent, both when the page starts in onResume and when it ends in
	 * onPause.
	 */
	private final String mPageName = "MCancel_Order_Activity";
	
	/**
	 * Set from the "trade_id" Intent extra in initView. getStringExtra returns null when the extra
	 * is absent, which replaces this empty default. The value is sent unchanged as the trade_id
	 * body field.
	 */
	String trade_id = "";
	/**
	 * Re-read from spUtil on each cancelJoin call and sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	
	Button btn_tijiao;
	
	/**
	 * The listeners keep at most one box checked. checkInfo maps the boxes to codes: cb_01 to
	 * cb_05 give 1 to 5, cb_07 gives 6, cb_08 gives 7, and cb_06 gives 0, the free-text reason.
	 */
	CheckBox cb_01;
	CheckBox cb_02;
	CheckBox cb_03;
	CheckBox cb_04;
	CheckBox cb_05;
	CheckBox cb_06;
	CheckBox cb_07;
	CheckBox cb_08;
	
	/**
	 * Visible only while cb_06 is checked, and capped at num characters by clickText.
	 */
	EditText et_jubao_content;
	
	private DataLayout common_data;
	
	private MyDialog myDialog = null;
	
	/**
	 * A value of -1 means no reason is chosen. checkInfo writes it and cancelJoin reads it.
	 */
	int jubao_type = -1;
	/**
	 * Reason text sent as cancel_reason. cancelJoin fills it from jubao_type.
	 */
	String content = "";
	
	/**
	 * Maximum length of the free-text reason; the limit toast also shows this number.
	 */
	int num = 300;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_cancel_order);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("取消预订",
				R.drawable.setting_style_topback, new Base_SwipeBackActivity.OnLeftButtonClickListener() {
					@Override
					public void onClick() {	
						AnimFinsh();
					}
				});
		
		// onDestroy calls dialogDismiss on this without a null check, so it is created here during
		// setup.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		
		trade_id = getIntent().getStringExtra("trade_id");
		
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);
		
		cb_01 = (CheckBox) findViewById(R.id.cb_01);
		cb_02 = (CheckBox) findViewById(R.id.cb_02);
		cb_03 = (CheckBox) findViewById(R.id.cb_03);
		cb_04 = (CheckBox) findViewById(R.id.cb_04);
		cb_05 = (CheckBox) findViewById(R.id.cb_05);
		cb_06 = (CheckBox) findViewById(R.id.cb_06);
		cb_07 = (CheckBox) findViewById(R.id.cb_07);
		cb_08 = (CheckBox) findViewById(R.id.cb_08);
		
		et_jubao_content = (EditText) findViewById(R.id.et_jubao_content);
		// Stays hidden until cb_06 is checked.
		et_jubao_content.setVisibility(View.GONE);
		
		clickText();
	}

	/**
	 * When an edit makes the text longer than num, this removes the character just before the
	 * cursor, along with any selected span. It then writes the text back, restores the cursor and
	 * shows a toast. Example: with num 300, typing a 301st character at the end puts the cursor at
	 * 301, so delete(300, 301) removes it.
	 */
	private void clickText() {
		et_jubao_content.addTextChangedListener(new TextWatcher() {// 限制取消原因的字数

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest full text so that afterTextChanged can compare its length with
				// num.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = et_jubao_content.getSelectionStart();

				selectionEnd = et_jubao_content.getSelectionEnd();
				if (temp.length() > num) {
					
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_jubao_content.setText(s);
					et_jubao_content.setSelection(tempSelection);

					CustomToast.ImageToast(mContext, "取消原因最多" + num + "字", Toast.LENGTH_SHORT);
				}

			}
		});
	}
	
	/**
	 * Checking a box unchecks the other seven. setChecked fires a listener only when the state
	 * actually changes, so an unchecked box runs its else branch once and the listeners do not
	 * loop. The cb fields are assigned in initView, so initView must run before this method.
	 */
	@Override
	public void initLinstener() {
		
		cb_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(true);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_01.setChecked(false);
				}
			}
		});
		
		cb_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(true);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_02.setChecked(false);
				}
			}
		});
		
		cb_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(true);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_03.setChecked(false);
				}
			}
		});
			
		cb_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(true);
					cb_05.setChecked(false);
					cb_06.setChecked(false);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_04.setChecked(false);
				}
			}
		});
		
		cb_05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(true);
					cb_06.setChecked(false);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_05.setChecked(false);
				}
			}
		});
		
		cb_07.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_07.setChecked(true);
					cb_06.setChecked(false);
					cb_08.setChecked(false);
				}else{
					cb_07.setChecked(false);
				}
			}
		});
			
		cb_08.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_07.setChecked(false);
					cb_06.setChecked(false);
					cb_08.setChecked(true);
				}else{
					cb_08.setChecked(false);
				}
			}
		});
		
		// cb_06 is the free-text option, and checking it shows the text box. The else branch also
		// runs when another box clears cb_06. It hides the box and empties it, so an old custom
		// reason is never sent with a fixed type.
		cb_06.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cb_01.setChecked(false);
					cb_02.setChecked(false);
					cb_03.setChecked(false);
					cb_04.setChecked(false);
					cb_05.setChecked(false);
					cb_06.setChecked(true);
					cb_07.setChecked(false);
					cb_08.setChecked(false);
					et_jubao_content.setVisibility(View.VISIBLE);
				}else{
					cb_06.setChecked(false);
					et_jubao_content.setVisibility(View.GONE);
					et_jubao_content.setText("");
				}
			}
		});
	
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the progress dialog in case the screen closes while a request is still
		// pending.
		myDialog.dialogDismiss();
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_tijiao:
			// The submit only goes ahead when isClickAllowed returns true and checkInfo passes.
			// The dialog is shown before the request. cancelJoin dismisses it on every path: no
			// network, success, and failure.
			if(isClickAllowed()){
				if(checkInfo()){
					myDialog.dialogShow();
					cancelJoin();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true only when a reason is chosen and, for type 0, the text box holds non-blank
	 * text. Example: cb_06 checked with "   " trims to "", so the fill-in toast is shown and the
	 * method returns false.
	 */
	private boolean checkInfo(){
		boolean result = false;
		// Reset so that a choice from an earlier submit cannot carry over.
		jubao_type = -1;
		if(cb_01.isChecked()){
			jubao_type = 1;
		}
		if(cb_02.isChecked()){
			jubao_type = 2;
		}
		if(cb_03.isChecked()){
			jubao_type = 3;
		}
		if(cb_04.isChecked()){
			jubao_type = 4;
		}
		if(cb_05.isChecked()){
			jubao_type = 5;
		}
		if(cb_07.isChecked()){
			jubao_type = 6;
		}
		if(cb_08.isChecked()){
			jubao_type = 7;
		}
		// Checked last, so 0 would win if more than one box were checked. The listeners normally
		// leave only one box checked.
		if(cb_06.isChecked()){
			jubao_type = 0;
		}
		if(jubao_type == -1){
			CustomToast.ImageToast(mContext, "请选择您要取消的原因", Toast.LENGTH_SHORT);
		}else{
			if(jubao_type == 0 && et_jubao_content.getText().toString().trim().equals("")){
				CustomToast.ImageToast(mContext, "请填写您要取消的原因", Toast.LENGTH_SHORT);
			}else{
				result = true;	
			}
		}
		return result;
	}
	
	/**
	 * Sends the cancel request for trade_id with the chosen type and reason. Without a network
	 * connection, nothing is sent: the dialog is dismissed and a toast is shown.
	 */
	private void cancelJoin(){
		
		X_API_KEY = spUtil.getOneyKey();
		
		if(NetUtil.hasNetwork(mContext) == true){
			
			common_data.setRight();
			
			// Types 1 to 7 each map to a fixed reason string, while type 0 sends the user's
			// trimmed text. Example: checking cb_07 gives jubao_type 6, sent as cancel_type "6"
			// with its fixed reason.
			if(jubao_type == 0){
				content = et_jubao_content.getText().toString().trim();
			}else if(jubao_type == 1){
				content = "预订时间有误";
			}else if(jubao_type == 2){
				content = "无法按预订时间到达";
			}else if(jubao_type == 3){
				content = "临时取消行程";
			}else if(jubao_type == 4){
				content = "商家无法正常接待";
			}else if(jubao_type == 5){
				content = "商家环境、服务等与描述不符";
			}else if(jubao_type == 6){
				content = "商家未响应";
			}else if(jubao_type == 7){
				content = "等待时间过长";
			}
			
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY",X_API_KEY);
			params.addBodyParameter("trade_id", trade_id);
			params.addBodyParameter("cancel_type", jubao_type+"");
            params.addBodyParameter("cancel_reason", content);
            
            HttpUtils http = new HttpUtils();
    		try {
    			// Applies the common digest from HttpConstant to the client. If this throws
    			// MalformedURLException, the stack trace is printed and the request is still sent.
    			HttpConstant.getCommonDigest(http);
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		}
    		
            
            // The URL is BESPEAK_CANCEL followed by the phone-info string from HttpConstant.
            http.send(HttpRequest.HttpMethod.POST, HttpConstant.BESPEAK_CANCEL+ HttpConstant.getPhoneInfo(mContext), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        	
                        }
                        
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        	
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                        	
                        	Log.i("responseInfo.result",responseInfo.result);
                        	
                        	// Dismissed before any branch below runs, so every response outcome
                        	// leaves the dialog closed.
                        	myDialog.dialogDismiss();
                        	
                        	// An empty body shows the no-result toast. A body whose first
                        	// character is not "{" is not parsed and shows the data-error toast.
                        	if(responseInfo.result.length() > 0){                     		
                        		
                        		if(responseInfo.result.toString().substring(0, 1).equals("{")){
                        			
                        			JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
                                    
                                    int code = jsonObj.getIntValue("code");
                                    String msg = jsonObj.getString("msg");
                                    
                                    // A code of 0 means success. For example, {"code":0,"msg":...}
                                    // posts two OrderListEvent values and a TabYuDingEvent to
                                    // EventBus subscribers. It then sets result code 2048 with an
                                    // empty Intent for the caller, shows msg and finishes the
                                    // screen. Any other code only shows msg and leaves the screen
                                    // open so the user can retry.
                                    if(code == 0){
                                    	
                                    	EventBus.getDefault().post(new OrderListEvent(1));
                            			EventBus.getDefault().post(new OrderListEvent(2));
                            			EventBus.getDefault().post(new TabYuDingEvent(true));
                                    	
                                    	setResult(2048, new Intent());
                                    	
                                    	CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                                    	mContext.finish();
                                    }else{
                                    	CustomToast.ImageToast(mContext, msg.toString(), Toast.LENGTH_SHORT);
                                    }
                        		}else{
                        			CustomToast.ImageToast(MCancel_Order_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
                        		}
                        		
                        	}else{
                        		CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
                        	}
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                        	
                        	// A transport failure dismisses the dialog and shows the generic
                        	// exception_hint string instead of a server message.
                        	myDialog.dialogDismiss();
                        	CustomToast.ImageToast(mContext,mContext.getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

                        }
                    });
		}else{
			
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext,"网络异常", Toast.LENGTH_LONG);
		}		
	}
	
	
	@Override
	public void onResume() {
		// Page tracking starts after super.onResume, and onPause ends it under the same mPageName.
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
}
