/*
 * Shows one customer's details: the customer passed in the intent extra "ufInfo" is drawn first,
 * and each resume fetches a fresh copy by uf_id, which replaces the field and redraws through
 * initData. The name, company, avatar, remark, tags and up to ten phone numbers fill fixed views.
 * Empty remark, tag and phone fields show a placeholder that opens MCustormer_Edit_Activity with
 * the current customer, as does the header's right button. Tapping a phone number asks for
 * confirmation and then opens the dialer with that number.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Customer;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.Tag;
import com.velvoza.dalu.tagview.TagListView7;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;

public class MCustormer_Detail_Activity extends Base_SwipeBackActivity implements OnClickListener{

	/**
	 * Page name passed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause, so
	 * each visit to this screen is counted under one name.
	 */
	private static final String mPageName ="MCustormer_Detail_Activity";
	
	/**
	 * Taken from mApplication in initView; refreshData reads the API key from it.
	 */
	protected SharePreferenceUtil spUtil;
	private DataLayout common_data;//提示
	RoundImageView1 img_add_head;//头像
	TextView txt_add_tags;//标签
	/**
	 * Placeholder shown only when the customer has no tags; the listener set in initLinstener
	 * opens the editor from it.
	 */
	TextView txt_tags11;
	TextView et_name;
	TextView et_danwei;
	TextView et_phone01;
	/**
	 * The ten phone views are fixed slots: entry i of the comma-split phone string goes to slot
	 * i+1, and entries past the tenth are not shown.
	 */
	TextView et_phone02;
	TextView et_phone03;
	TextView et_phone04;
	TextView et_phone05;
	TextView et_phone06;
	TextView et_phone07;
	TextView et_phone08;
	TextView et_phone09;
	TextView et_phone10;
	TextView et_add_beizhu;
	// 标签
	TagListView7 cusTagListView;

	
	/**
	 * Read again from spUtil on every refresh rather than once, then sent as the X-API-KEY header.
	 */
	private String X_API_KEY;
	/**
	 * First set from the intent extra, then replaced by the server copy after each successful
	 * refresh; the edit screens always receive this current value.
	 */
	Customer customer = null;
	/**
	 * Shown in onResume and dismissed on any response, on failure, when there is no network, and
	 * in onDestroy.
	 */
	private MyDialog myDialog = null;
	
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_custormer_detail);
		// Adds this activity to the static list SharePreferenceUtil.tempActivity2, which the
		// list's owner can reach outside this screen.
		SharePreferenceUtil.tempActivity2.add(this);
	}

	@Override
	public void initView() {
		// Created here because onResume and onDestroy call dialogShow and dialogDismiss on this
		// instance.
		myDialog = new MyDialog(MCustormer_Detail_Activity.this,R.style.FullHeightDialog);
		spUtil = mApplication.getSpUtil();
		
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("客户详情",R.drawable.setting_style_topback, new Base_SwipeBackActivity.OnLeftButtonClickListener() {
			

			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		common_actionbar.setTitleAndRightImageButton("客户详情",R.drawable.edit_my_style,
                new HeaderLayout.onRightImageButtonClickListener() {

                    @Override
                    public void onClick() {
                    	// Opens the editor only when isClickAllowed returns true, which limits
                    	// repeated taps.
                    	if(isClickAllowed()){
                    		Intent intent = new Intent(mContext,MCustormer_Edit_Activity.class);
                    		// Passes the whole Customer object, so the editor starts from the last
                    		// data this screen drew.
                    		intent.putExtra("ufInfo", customer);
        					startActivity(intent);
        					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    	}
					}
                });
		
		common_data =(DataLayout) findViewById(R.id.common_actiondata);
		//标签添加
		txt_add_tags = (TextView) findViewById(R.id.txt_add_tags);
		
		img_add_head = (RoundImageView1) findViewById(R.id.img_add_head);
		
		txt_tags11 = (TextView) findViewById(R.id.txt_tags11);
		
		et_name = (TextView) findViewById(R.id.et_name);
		et_danwei = (TextView) findViewById(R.id.et_danwei);
		et_phone01 = (TextView) findViewById(R.id.et_phone01);
		et_phone02 = (TextView) findViewById(R.id.et_phone02);
		et_phone03 = (TextView) findViewById(R.id.et_phone03);
		et_phone04 = (TextView) findViewById(R.id.et_phone04);
		et_phone05 = (TextView) findViewById(R.id.et_phone05);
		et_phone06 = (TextView) findViewById(R.id.et_phone06);
		et_phone07 = (TextView) findViewById(R.id.et_phone07);
		et_phone08 = (TextView) findViewById(R.id.et_phone08);
		et_phone09 = (TextView) findViewById(R.id.et_phone09);
		et_phone10 = (TextView) findViewById(R.id.et_phone10);
		et_add_beizhu = (TextView) findViewById(R.id.et_add_beizhu);
		
		//标签
		cusTagListView = (TagListView7) findViewById(R.id.tag_kehubiaoqian);
		// The tag list and all phone slots start hidden; initData decides which of them become
		// visible.
		cusTagListView.setVisibility(View.GONE);
		
		et_phone01.setVisibility(View.GONE);
		et_phone02.setVisibility(View.GONE);
		et_phone03.setVisibility(View.GONE);
		et_phone04.setVisibility(View.GONE);
		et_phone05.setVisibility(View.GONE);
		et_phone06.setVisibility(View.GONE);
		et_phone07.setVisibility(View.GONE);
		et_phone08.setVisibility(View.GONE);
		et_phone09.setVisibility(View.GONE);
		et_phone10.setVisibility(View.GONE);
		
		// The activity itself handles taps on phone views; onClick maps the view id to the number
		// shown in that slot.
		et_phone01.setOnClickListener(this);
		et_phone02.setOnClickListener(this);
		et_phone03.setOnClickListener(this);
		et_phone04.setOnClickListener(this);
		et_phone05.setOnClickListener(this);
		et_phone06.setOnClickListener(this);
		et_phone07.setOnClickListener(this);
		et_phone08.setOnClickListener(this);
		et_phone09.setOnClickListener(this);
		et_phone10.setOnClickListener(this);
		
		// Must be set before initData and before refreshData, which builds its URL from
		// customer.getUf_id().
		customer = (Customer) getIntent().getSerializableExtra("ufInfo");
		
		// Draws the copy from the intent straight away, so the screen is filled while the network
		// request is still running.
		initData();
		
	}

	
	/**
	 * Called once with the intent copy and again after each successful refresh, so each branch
	 * sets visibility, text and listeners explicitly rather than relying on earlier state.
	 */
	private void initData() {
		if(customer != null){
			
			// The avatar is only loaded for a non-empty URL; otherwise the view keeps whatever it
			// showed before.
			if (!customer.getHeadimgurl().equals("")) {
				mImageLoader.displayImage(customer.getHeadimgurl(), img_add_head,options);
			}
			
			et_name.setText(customer.getName());
			et_danwei.setText(customer.getCompany_name());
			
			// A remark is shown in black; an empty one gets a gray placeholder whose tap opens the
			// editor.
			if (!customer.getRemark().equals("")) {
				et_add_beizhu.setText(customer.getRemark());
				et_add_beizhu.setTextColor(getResources().getColor(R.color.text_black));
			}else{
				et_add_beizhu.setTextColor(getResources().getColor(R.color.text_light_gray));
				et_add_beizhu.setText("暂无备注，点击添加");
				et_add_beizhu.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isClickAllowed()){
							Intent intent = new Intent(mContext,MCustormer_Edit_Activity.class);
							intent.putExtra("ufInfo", customer);
							startActivity(intent);
							mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    					}
					}
				});
			}
			
				// Tags are one string joined by "-": "a-b" becomes two checked Tags with ids 0 and
				// 1, in that order.
				if(!customer.getTags().equals("")){
					// The static list shared with CustomerTag_Activity is cleared first so tags
					// from an earlier call are not added twice.
					CustomerTag_Activity.tempTag.clear();
					cusTagListView.setVisibility(View.VISIBLE);
					txt_add_tags.setVisibility(View.GONE);
					txt_tags11.setVisibility(View.GONE);
					
					String[] personTags = customer.getTags().split("-");
					
					for (int i = 0; i < personTags.length; i++) {
						Tag tag=new Tag();
						tag.setId(i);
						tag.setChecked(true);
						tag.setTitle(personTags[i]);
						CustomerTag_Activity.tempTag.add(tag);
					}
					cusTagListView.setTags(CustomerTag_Activity.tempTag);
				
				}else{
					cusTagListView.setVisibility(View.GONE);
					txt_add_tags.setVisibility(View.GONE);
					txt_tags11.setVisibility(View.VISIBLE);
					txt_tags11.setText("暂无标签，点击添加");
				}
			
				// Resets every slot, because a refresh may return fewer numbers than before;
				// without this, a removed number would stay on screen.
				for (TextView phoneView : new TextView[]{et_phone01, et_phone02, et_phone03, et_phone04, et_phone05,
						et_phone06, et_phone07, et_phone08, et_phone09, et_phone10}) {
					phoneView.setVisibility(View.GONE);
					phoneView.setText("");
				}
				if(!customer.getPhones().equals("")){
					// Empty entries are skipped but keep their position: "a,,b" shows "a" in slot
					// 1 and "b" in slot 3, leaving slot 2 hidden.
					String[] temp = customer.getPhones().split(",");
					// Restores dialing on the first slot, since the empty-phones branch of an
					// earlier call may have replaced its listener with one that opens the editor.
					et_phone01.setOnClickListener(this);
					
					for (int i = 0; i < temp.length; i++) {
						if(!temp[i].equals("")){
							if(i == 0){
								et_phone01.setVisibility(View.VISIBLE);
								et_phone01.setText(temp[i]);
							}else if(i == 1){
								et_phone02.setVisibility(View.VISIBLE);
								et_phone02.setText(temp[i]);
							}else if(i == 2){
								et_phone03.setVisibility(View.VISIBLE);
								et_phone03.setText(temp[i]);
							}else if(i == 3){
								et_phone04.setVisibility(View.VISIBLE);
								et_phone04.setText(temp[i]);
							}else if(i == 4){
								et_phone05.setVisibility(View.VISIBLE);
								et_phone05.setText(temp[i]);
							}else if(i == 5){
								et_phone06.setVisibility(View.VISIBLE);
								et_phone06.setText(temp[i]);
							}else if(i == 6){
								et_phone07.setVisibility(View.VISIBLE);
								et_phone07.setText(temp[i]);
							}else if(i == 7){
								et_phone08.setVisibility(View.VISIBLE);
								et_phone08.setText(temp[i]);
							}else if(i == 8){
								et_phone09.setVisibility(View.VISIBLE);
								et_phone09.setText(temp[i]);
							}else if(i == 9){
								et_phone10.setVisibility(View.VISIBLE);
								et_phone10.setText(temp[i]);
							}
						}
					}
				}else{
					// With no numbers, slot 1 stays visible with the hint; its text was cleared
					// above, so the hint shows, and a tap opens the editor instead of dialing.
					et_phone01.setVisibility(View.VISIBLE);
					et_phone01.setHint("暂无号码，点击添加");
					et_phone01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isClickAllowed()){
								Intent intent = new Intent(mContext,MCustormer_Edit_Activity.class);
								intent.putExtra("ufInfo", customer);
								startActivity(intent);
								mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}
					});
				}
			
		}
	}

	
	@Override
	public void initLinstener() {
		// Opens the editor from the "no tags" placeholder, using whatever customer is current at
		// tap time.
		txt_tags11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					Intent intent = new Intent(mContext,MCustormer_Edit_Activity.class);
					intent.putExtra("ufInfo", customer);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
	}
	/**
	 * Refreshing on every resume means that returning from the editor reloads the saved customer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		
		myDialog.dialogShow();
		refreshData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the loading dialog before the window goes away.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	

	/**
	 * Sends a GET to HttpConstant.USER_FRIEND + "/" + uf_id, with the API key and app version as
	 * headers, on a new HttpUtils set up with HttpConstant.getCommonDigest.
	 */
	private void refreshData() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			// 使用XUtils请求网络框架
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			// 使用XUtils请求网络框架
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				// A MalformedURLException is only printed; the request is still sent.
				e.printStackTrace();
			}
			// Zero expiry and zero cache size turn off xUtils caching, so each resume reads the
			// server's current data.
			http.configCurrentHttpCacheExpiry(0);// 缓存时间：单位毫秒
			http.configDefaultHttpCacheExpiry(0);// 缓存时间：单位毫秒
			http.configHttpCacheSize(0);// 缓存大小：0不缓存

			http.send(HttpRequest.HttpMethod.GET, HttpConstant.USER_FRIEND+"/"+customer.getUf_id(), params,
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					myDialog.dialogDismiss();
					Log.i("responseInfo.result", responseInfo.result);
					// The body must be non-empty and start with "{" before it is parsed as JSON;
					// any other body only shows a retry toast.
					if(responseInfo.result.length()>0){
						if(responseInfo.result.toString().substring(0,1).equals("{")){
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							String data = jsonObj.getString("data");
							// When status is true and data is non-empty, data is parsed into a new
							// Customer and the screen is redrawn; when status is false, the
							// server's msg is shown and the activity finishes.
							if(jsonObj.getBoolean("status")){
								if(!data.equals("")){
									customer = JSON.parseObject(data,Customer.class);
									initData();
									
								}else{
									CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
								}
							}else{
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MCustormer_Detail_Activity.this,jsonObj.getString("msg"),Toast.LENGTH_LONG);
								finish();
							}
						}else{
							CustomToast.ImageToast(MCustormer_Detail_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
						}
						
					}else{
						CustomToast.ImageToast(mContext,"请求无结果，请重试",Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Any HTTP failure logs the exception code and message, then shows the generic
					// exception_hint string; the customer shown stays the last one drawn.
					Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
					Log.e(msg, msg);
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
				}
			});
			
		} else {
			// Without a network no request is made; the dialog is closed and a toast is shown.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext,"网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				
				@Override
				public void onClick() {
					
				}
			});
		}
	}

	
	@Override
	public void onClick(View v) {
		String tell = "";
		switch (v.getId()) {
		case R.id.et_phone01:
			tell = "tel:"+et_phone01.getText().toString().trim();
			break;
		case R.id.et_phone02:
			tell = "tel:"+et_phone02.getText().toString().trim();
			break;
		case R.id.et_phone03:
			tell = "tel:"+et_phone03.getText().toString().trim();
			break;
		case R.id.et_phone04:
			tell = "tel:"+et_phone04.getText().toString().trim();
			break;
		case R.id.et_phone05:
			tell = "tel:"+et_phone05.getText().toString().trim();
			break;
		case R.id.et_phone06:
			tell = "tel:"+et_phone06.getText().toString().trim();
			break;
		case R.id.et_phone07:
			tell = "tel:"+et_phone07.getText().toString().trim();
			break;
		case R.id.et_phone08:
			tell = "tel:"+et_phone08.getText().toString().trim();
			break;
		case R.id.et_phone09:
			tell = "tel:"+et_phone09.getText().toString().trim();
			break;
		case R.id.et_phone10:
			tell = "tel:"+et_phone10.getText().toString().trim();
			break;
		}
		showNoticeDialog(tell);
	}
	
	
	/**
	 * Confirmation dialog: "拨打" starts ACTION_DIAL, which opens the dialer with the number filled
	 * in rather than placing the call, and "取消" only closes the dialog.
	 */
	private void showNoticeDialog(final String tell) {
		// 构建对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否拨打号码？");
		builder.setTitle("提示");
		builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentPhone = new Intent();
				intentPhone.setAction(Intent.ACTION_DIAL);
				intentPhone.setData(Uri.parse(tell));
				startActivity(intentPhone);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
}
