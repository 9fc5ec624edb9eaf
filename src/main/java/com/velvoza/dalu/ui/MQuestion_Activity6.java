/*
 * Collects a free-text question and posts it to the server. The text watcher set up in
 * initLinstener keeps the field at 300 characters. The submit click runs checkInfo, which trims
 * the text and stores it in content. Only then does finishJoin send content, with the API key and
 * app version headers. A true status shows the server message and closes the screen; any other
 * outcome shows a toast and leaves the screen open. Both the back header and submit proceed only
 * when isClickAllowed returns true.
 */
package com.velvoza.dalu.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MQuestion_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener {
	
	private String X_API_KEY;
	private final String mPageName = "MQuestion_Activity6";
	
	protected SharePreferenceUtil spUtil;
	
	Button btn_save;
	EditText et_jz_content;
	
	String content = "";
	private DataLayout common_data;
	private MyDialog myDialog = null;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_question6);
	}

	@Override
	public void initView() {
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		spUtil = mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		((LinearLayout) findViewById(R.id.header_layout_leftview)).setOnClickListener(this);
		btn_save = (Button)findViewById(R.id.btn_submit11);
		btn_save.setOnClickListener(this);
		et_jz_content = (EditText)findViewById(R.id.et_jz_content);
	}
	
	 @Override
	 public void onDestroy() {
		 
	     // Dismisses the loading dialog in case a submit is still pending when the activity is
	     // destroyed.
	     myDialog.dialogDismiss();	     
	     super.onDestroy();
	 }

	/**
	 * 字符长度
	 */
	int num = 300;
	@Override
	public void initLinstener() {
		
		et_jz_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_jz_content.getSelectionStart();
				selectionEnd = et_jz_content.getSelectionEnd();
				// Over the limit, the character just before the caret is removed, the text is
				// written back and the caret is restored. Typing a 301st character at the end puts
				// the caret at 301, deletes [300, 301) and leaves 300. setText fires the watcher
				// again, but the length is then 300, so nothing more is deleted.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_jz_content.setText(s);
					et_jz_content.setSelection(tempSelection);
					CustomToast.ImageToast(MQuestion_Activity6.this,
							"内容最多" + num + "字",Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
		MobclickAgent.onPause(this);
	}
	
	//检测信息
	private boolean checkInfo(){
		
		// The trimmed text is kept in content, which finishJoin sends, so checkInfo must run
		// before each submit. Input made only of spaces counts as empty.
		content = et_jz_content.getText().toString().trim();
		
		if( content.equals("") ){
			CustomToast.ImageToast(this, "内容不能为空",Toast.LENGTH_SHORT);
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.header_layout_leftview:
				// Closing and submitting only go ahead when isClickAllowed returns true.
				if ( isClickAllowed() ){
					AnimFinsh();
				}
				break;
			case R.id.btn_submit11:
				if( isClickAllowed() ){
					if(checkInfo()){
						// The dialog is shown before the request; finishJoin dismisses it on
						// success, failure and no network.
						myDialog.dialogShow();
						finishJoin();
						
					}
				}
				break;
				
		}
	}
	
	private void finishJoin(){
		X_API_KEY = spUtil.getOneyKey(); 
		
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			
			// The text goes as the "content" form field of the POST body.
			params.addBodyParameter("content", content);
			
			HttpUtils http = new HttpUtils();
			
			try {
				 HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.QUESTION, params,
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
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							// Checking length first keeps substring(0, 1) from failing on an empty
							// body. A non-JSON body gives a generic error toast.
							if (responseInfo.result.length() > 0) {
								if (responseInfo.result.toString()
										.substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									boolean status = jsonObj
											.getBoolean("status");
									String msg = jsonObj
											.getString("msg");
									// In both branches the server's msg is shown. Only a true
									// status closes the screen.
									if (status) {
										CustomToast.ImageToast(
												mContext,
												msg.toString(),Toast.LENGTH_SHORT);
										mContext.finish();
									} else {
										CustomToast.ImageToast(
												mContext,
												msg.toString(),Toast.LENGTH_SHORT);
									}
								}else{
									CustomToast.ImageToast(
											mContext,
											"返回数据出错，请重试",Toast.LENGTH_SHORT);
								}
							} else {
								CustomToast.ImageToast(mContext,
										"请求无结果，请重试",Toast.LENGTH_SHORT);
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							myDialog.dialogDismiss();
							// Unlike a bad status, a transport failure shows only the generic
							// exception hint. The typed text stays in the field for another try.
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
				}
			});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常",Toast.LENGTH_LONG);
		}
	}
}
