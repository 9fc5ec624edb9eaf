/*
 * Shows the details of one booking passed in as the "bespeak" intent extra and lets the user open
 * a cancel screen for it. initView reads the extra and calls initData, which fills read-only
 * fields, the goods grid and the cancel button state. The cancel button starts
 * MCancel_Order_Activity for result. When that screen returns result code 4096, getDetail fetches
 * the booking again by its id, replaces bespeak, re-runs initData and sets result 4096 on this
 * screen. onResume and onPause report page start and end to analytics under one page name.
 */
package com.velvoza.dalu.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.data.GetData;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.Bespeak;
import com.velvoza.dalu.model.MGoods;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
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

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 预约单详情
 */
public class MOrder_Details_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener{
	/**
	 * The same name goes to onPageStart in onResume and onPageEnd in onPause, so both calls report
	 * one page.
	 */
	private final String mPageName = "MOrder_Details_Activity6";
	
	protected SharePreferenceUtil spUtil;
	/**
	 * Read again from preferences at the start of every getDetail call rather than once in
	 * initView.
	 */
	private String X_API_KEY;
	private DataLayout common_data;
	
	EditText et_ytime_type,et_ysj,et_ytime,et_name,et_number1,et_order_beizhu,et_sjhf;
	Button btn_cancel_order;
	LinearLayout ll_addP;
	TextView txt_yxsp;
	GridView gv_sp1;
	/**
	 * Set from the intent extra in initView and replaced by the server copy after a refetch;
	 * initData renders whichever is current.
	 */
	Bespeak bespeak = null;//后台返回的订单信息
	/**
	 * Shown in onActivityResult before the fetch. getDetail dismisses it on success, on failure
	 * and when there is no network.
	 */
	private MyDialog myDialog = null;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_order_details6);
	}
	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		common_data = (DataLayout)findViewById(R.id.common_actiondata);
		
		myDialog = new MyDialog(this, R.style.FullHeightDialog);//自定义dialog风格
		
		HeaderLayout common_actionbar = (HeaderLayout)findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("预约单详情",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				if(isClickAllowed()){
					AnimFinsh();
				}
			}
		});
		
		et_ytime_type = (EditText)findViewById(R.id.et_ytime_type);
		ll_addP = (LinearLayout)findViewById(R.id.ll_adddP);
		txt_yxsp = (TextView)findViewById(R.id.txt_yxsp);
		gv_sp1 = (GridView)findViewById(R.id.gv_sp11);
		et_ysj = (EditText)findViewById(R.id.et_ysj);
		et_ytime = (EditText)findViewById(R.id.et_ytime);
		et_name = (EditText)findViewById(R.id.et_name);
		et_number1 = (EditText)findViewById(R.id.et_number1);
		et_order_beizhu = (EditText)findViewById(R.id.et_order_beizhu);
		et_sjhf = (EditText)findViewById(R.id.et_sjhf);
		
		btn_cancel_order  = (Button)findViewById(R.id.btn_cancel_order);
		btn_cancel_order.setOnClickListener(this);
		
		// This has to run before initData, which reads bespeak; if the extra is absent, initData
		// leaves every field as laid out.
		bespeak = (Bespeak) getIntent().getSerializableExtra("bespeak");
		
		initData();
	}
	/**
	 * Runs once from initView and again after each successful refetch. Text fields are only
	 * written when the value is non-empty, so on a refetch an emptied value keeps the text already
	 * shown.
	 */
	private void initData() {
		if(bespeak != null){
			if(!bespeak.getMer().getMer_name().equals("")){
				et_ysj.setText(bespeak.getMer().getMer_name());//预约商家
			}
			if(bespeak.getGoods() != null){
				// Both an empty list and a null list hide the goods label and its container.
				if(bespeak.getGoods().size() == 0){
					txt_yxsp.setVisibility(View.GONE);
					ll_addP.setVisibility(View.GONE);
				}else{
					gv_sp1.setAdapter(new MyGoodsAdapter(bespeak.getGoods()));
					// The grid height is set by Utility from the goods count rather than by the
					// GridView itself.
					Utility.setGridViewHeightBasedOnChildren1(gv_sp1, 0, bespeak.getGoods().size(), 5);
				}
			}else{
				txt_yxsp.setVisibility(View.GONE);
				ll_addP.setVisibility(View.GONE);
			}
			// A timer of 0 leaves the time field blank. Otherwise it is taken as epoch seconds,
			// and multiplying by 1000L makes the product a long. For example, 1700000000 seconds
			// gives 1700000000000 ms, far beyond the int range.
			if(bespeak.getTimer() != 0){
				// Month-day and 24-hour time only, formatted in the device's default time zone.
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTimeInMillis(bespeak.getTimer()*1000L);
				
				et_ytime.setText(sdf1.format(gc.getTime()));
			}
			et_ytime_type.setText(GetData.convertTimer_Type(bespeak.getTimer_type()));
			if(!bespeak.getContacts().equals("")){
				et_name.setText(bespeak.getContacts());//联系人
			}
			// The count always gets the suffix, so 3 shows as "3人" and 0 shows as "0人".
			et_number1.setText(bespeak.getNumbers()+"人");
			if(!bespeak.getRemark().equals("")){
				et_order_beizhu.setText(bespeak.getRemark());
			}
			// A real reply is drawn in black. With no reply, a placeholder in light gray is shown
			// instead.
			if(!bespeak.getReply().equals("")){
				et_sjhf.setText(bespeak.getReply());
				et_sjhf.setTextColor(getResources().getColor(R.color.text_black));
			}else{
				et_sjhf.setText("商家暂未回复");
				et_sjhf.setTextColor(getResources().getColor(R.color.text_light_gray));
			}
			
			// Status 0 is the only value that enables the button. Statuses 1 and 2 show a fixed
			// label on the unclickable background, and any other value leaves the button as it
			// was.
			int status = bespeak.getStatus();
			if(status == 1){
				btn_cancel_order.setText("已取消预约");
				btn_cancel_order.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
				btn_cancel_order.setEnabled(false);
			}else if(status == 0){
				btn_cancel_order.setText("取消预约");
				btn_cancel_order.setBackgroundResource(R.drawable.button_style);
				btn_cancel_order.setEnabled(true);
			}else if(status == 2){
				btn_cancel_order.setText("已核销");
				btn_cancel_order.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
				btn_cancel_order.setEnabled(false);
			}
			
		}
	}
	
	@Override
	public void initLinstener() {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, and it is the same 4096 used as the request code in
		// onClick and set by getDetail.
		if(resultCode == 4096){//从取消预约页面回来，重新获取详情
			try {
				myDialog.dialogShow();
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends a GET to BESPEAK_DETAIL plus "/" plus the booking id, with the stored API key and the
	 * app version as headers.
	 */
	private void getDetail(){
		X_API_KEY = spUtil.getOneyKey();
		
		if (NetUtil.hasNetwork(mContext)) {
			// Called on the data layout before the request is sent, when the network check passes.
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",// version_name
					GetAppVersion.getVersion(mContext));
			
			HttpUtils http = new HttpUtils();
			try {
				// If this throws MalformedURLException, the stack trace is printed and the request
				// is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// All three cache settings are zero, so the refetch reads from the server instead of
			// reusing an earlier response from before the cancellation.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.BESPEAK_DETAIL + "/" + bespeak.getBespeak_id(), params,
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
							myDialog.dialogDismiss();
							// The body must be non-empty and start with "{" before it is parsed as
							// JSON. Any other body shows an error toast and leaves bespeak
							// unchanged.
							if(responseInfo.result.length() > 0){
								if (responseInfo.result.toString().substring(0, 1)
										.equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									boolean status = jsonObj.getBoolean("status");
									String msg = jsonObj.getString("msg");
									String data = jsonObj.getString("data");
									
									// A false status shows the server's msg. A true status with an
									// empty data string shows a generic error.
									if(status){
										if(!data.equals("")){
											// The result is set only when fresh data arrives, so
											// the screen that opened this one also receives 4096
											// and can reload.
											setResult(4096, new Intent());
											bespeak = JSON.parseObject(data, Bespeak.class);
											initData();
										}else{
											CustomToast.ImageToast(mContext, "返回数据出错，请重试",
													Toast.LENGTH_SHORT);
										}
									}else{
										CustomToast.ImageToast(mContext, msg.toString(),
												Toast.LENGTH_SHORT);
									}
								}else{
									CustomToast.ImageToast(mContext, "返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							}else{
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}
						@Override
						public void onFailure(HttpException error,
								String msg) {
							// A transport failure dismisses the dialog and shows the string
							// resource hint, and the current details stay as they were.
							myDialog.dialogDismiss();
							CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint), 
									Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	}
	/**
	 * Backs the goods grid with the booking's list, one circular thumbnail per item.
	 */
	private class MyGoodsAdapter extends BaseAdapter {
		private List<MGoods> goods = null;
		
		public MyGoodsAdapter(List<MGoods> item) {
			goods = item ;
		}
		@Override
		public int getCount() {
			return goods.size();
		}
		@Override
		public MGoods getItem(int position) {
			return goods.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position is used as the id, because the items have no id of their own here.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on every call, and the thumbnail URL is loaded into it
			// through the shared static image loader and options.
			View view = mContext.getLayoutInflater().inflate(
					R.layout.item_img_circle_orderlist, null);
			ImageView img = (ImageView)view.findViewById(R.id.xunmi_logo2);
			MOrder_Details_Activity6.mImageLoader.displayImage(getItem(position).getThumburl(), img,
					MOrder_Details_Activity6.options);
			return view;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_order://取消预约
			// The cancel page opens only when isClickAllowed() returns true. The back button
			// uses the same check.
			if(isClickAllowed()){
				Intent intent = new Intent(this, MCancel_Order_Activity.class);
				// The cancel screen receives the booking id under the key "trade_id".
				intent.putExtra("trade_id", bespeak.getBespeak_id());
				// Request code 4096 pairs with the result check in onActivityResult.
				startActivityForResult(intent, 4096);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;

		default:
			break;
		}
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
}
