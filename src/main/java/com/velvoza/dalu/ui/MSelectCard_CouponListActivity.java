/*
 * Lets the user pick a coupon for a purchase: the amount, shop id and currently chosen coupon come
 * in as Intent extras, coupons are fetched page by page from the server, and they are shown in a
 * pull-to-refresh list. initView sets up the header, list and progress dialog and then starts the
 * first getCardFromServer call. Pulling down resets offset to 0 and pulling up fetches the next
 * page. Each successful response fills mcard_couponlist, which the inner adapter reads directly.
 * Tapping a usable row hands its fields back to the caller and closes the screen.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Coupon;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.HeaderLayout.HeaderStyle;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MSelectCard_CouponListActivity extends Base_SwipeBackActivity{

	private MyDialog myDialog=null;
	/**
	 * Shared between the request callback, which fills it, and GoodsAdapter, which renders it by
	 * position; it is only changed inside onSuccess.
	 */
	private ArrayList<Coupon> mcard_couponlist = new ArrayList<Coupon>();
	private String X_API_KEY;
	DataLayout common_data;
	private Handler handler=new Handler();
	/**
	 * Paging cursor sent as the offset query parameter: 0 means a first load or a refresh, and
	 * after each successful page it is set to the list size, e.g. after a first page of 15 the
	 * next pull-up requests offset=15.
	 */
	private int offset=0;
	/**
	 * Page size sent to the server; also compared with the returned count to decide whether
	 * pull-up loading stays available.
	 */
	private int limit = 15;
	
	private String amount;
	private String shop_id;
	/**
	 * Compared against each coupon's cou_id so the row the caller already chose is shown with a
	 * check mark.
	 */
	private String select_id;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.select_activity);
	}

	@Override
	public void initView() {
		// Each extra is read in its own try block, so a failure on one still lets the others be
		// read.
		try {
			amount = getIntent().getStringExtra("amount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			shop_id = getIntent().getStringExtra("shop_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			select_id = getIntent().getStringExtra("select_id");
		} catch (Exception e) {
			
		}
		
		common_data=(DataLayout) findViewById(R.id.common_actiondata);
		// 实例化通用标题
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton(
				"选择优惠券",
				R.drawable.cancle_msg_normal,
				new Base_SwipeBackActivity.OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
						mContext.overridePendingTransition(
								R.anim.activity_open01, R.anim.activity_close01);
					}
				});
		
		
		adaper = new GoodsAdapter();
		listview = (PullToRefreshListView) findViewById(R.id.lv_listview);
		listview.setMode(Mode.PULL_FROM_START);
		listview.setAdapter(adaper);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetUtil.hasNetwork(mContext)) {
					// Resetting offset makes the success handler replace the list instead of
					// appending to it.
					offset=0;
					getCardFromServer();
				} else {
					// Without a network the refresh spinner is closed after a short delay and a
					// toast explains why; no request is made.
					listview.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					},100);
					CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);

				}		
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-up reuses the current offset so the next page is appended; the network
					// check happens inside getCardFromServer.
					getCardFromServer();
			}
		});
		
		// The dialog shown here is dismissed on every outcome of the request, including failure
		// and the no-network branch.
		myDialog=new MyDialog(this, R.style.FullHeightDialog);
		myDialog.dialogShow();
		
		getCardFromServer();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the same transition as the header's left button, then
		// passes the key on to the default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			this.finish();
			mContext.overridePendingTransition(
					R.anim.activity_open01,
					R.anim.activity_close01);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initLinstener() {
	}

	private PullToRefreshListView listview;
	GoodsAdapter adaper;

	public void getCardFromServer(){
		// The API key is read again on every request and sent as the X-API-KEY header.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// If digest setup throws MalformedURLException it is only logged, and the request
				// is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			// The URL is the base path plus phone info, then offset, limit, shop_id and amount as
			// query parameters, in that order.
			http.send(HttpRequest.HttpMethod.GET, 
					new StringBuilder(HttpConstant.HOST_COUPON_SELECT_USE).append(HttpConstant.getPhoneInfo(mContext))
					.append("&offset=").append(offset)
					.append("&limit=").append(limit)
					.append("&shop_id=").append(shop_id)
					.append("&amount=").append(amount)
					.toString(), params,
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
							myDialog.dialogDismiss();
							if (responseInfo.result.length()>0) {
								Log.i("我的卡券", responseInfo.result);
								try {
									// Only bodies starting with "{" are parsed as JSON; anything
									// else shows a data-error toast and leaves the list as it is.
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										// A "code" of "0" means success; any other code shows the
										// server's "msg" text as a toast.
										if (jsonObj.getString("code").equals("0")) {
											String data = jsonObj.getString("data");
											if (!data.equals("")) {
												final ArrayList<Coupon>  list = Coupon.parseJSONArrray(data);
												// The page is appended first; when offset is 0 the
												// list is then emptied and refilled with just this
												// page. Example: 30 rows shown, pull down, 15
												// returned: the list becomes 45, then 15, and offset
												// becomes 15.
												mcard_couponlist.addAll(list);
												if(offset==0){
													//刷新去清空原有数据
													mcard_couponlist.removeAll(mcard_couponlist);
													mcard_couponlist.addAll(list);
												}
												offset = mcard_couponlist.size();
												// List mode, the empty message and the adapter
												// refresh are applied 100 ms later through the
												// handler.
												handler.postDelayed(new Runnable() {
													public void run() {
														// The "no coupons" message appears only when this
														// page is empty and offset is still 0, meaning the
														// whole list is empty.
														if (list.size() == 0 & offset == 0) {
															common_data.setOnDataerrorClickListener("暂无卡券",new DataLayout.onDataerrorClickListener() {
																@Override
																public void onClick(){

																}
															});
														}
														listview.onRefreshComplete();
														// Example with limit 15: a page of 9 means no more
														// data, so only pull-down stays enabled; a full page
														// of 15 enables pull-up as well.
														if (limit > list.size()) {
															listview.setMode(Mode.PULL_FROM_START);
														} else {
															listview.setMode(Mode.BOTH);
														}
														if (myDialog != null) {
															myDialog.dialogDismiss();
														}
														adaper.notifyDataSetChanged();
													}
												}, 100);
												
											} else {
												listview.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MSelectCard_CouponListActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											}
										} else {
											listview.onRefreshComplete();
											CustomToast.ImageToast(MSelectCard_CouponListActivity.this,jsonObj.getString("msg"), Toast.LENGTH_SHORT);
										}
									}else{
										listview.onRefreshComplete();
										CustomToast.ImageToast(MSelectCard_CouponListActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									listview.onRefreshComplete();
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MSelectCard_CouponListActivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									MSelectCard_CouponListActivity.this.finish();
									e.getError().print(MSelectCard_CouponListActivity.this);
								}
							} else {
								// An empty body is treated as a failed request and also closes the
								// activity.
								listview.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MSelectCard_CouponListActivity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
								MSelectCard_CouponListActivity.this.finish();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// On HTTP failure the error code and message are logged, a generic
							// hint is shown, and the activity closes.
							listview.onRefreshComplete();
							Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MSelectCard_CouponListActivity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							MSelectCard_CouponListActivity.this.finish();
						}
					});
		}else{
			// With no network the refresh and the dialog are stopped without sending a request.
			listview.onRefreshComplete();
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT);
		}
		
	}

	/**
	 * Renders mcard_couponlist and handles taps; it keeps no data of its own.
	 */
	private class GoodsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mcard_couponlist == null ? 0 : mcard_couponlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; rows read coupons from mcard_couponlist by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not used.
			View view = mContext.getLayoutInflater().inflate(R.layout.item_card_coupon, null);
			TextView tv_buss_name = (TextView) view.findViewById(R.id.tv_buss_name);//name
			TextView tv_buss_yongjin = (TextView) view.findViewById(R.id.tv_buss_yongjin);//规则
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_selectcard);
			Button img_bussicon = (Button) view.findViewById(R.id.img_bussicon);
			TextView tv_shuoming = (TextView) view.findViewById(R.id.tv_shuoming);
			
			img_bussicon.setText(mcard_couponlist.get(position).getShowtxt());	
			tv_buss_name.setText(mcard_couponlist.get(position).getCoupon_name());
			tv_buss_yongjin.setText(mcard_couponlist.get(position).getRuletxt());
			tv_shuoming.setText(mcard_couponlist.get(position).getTiptxt());
			
			// Only the coupon whose cou_id matches the select_id passed in shows the check mark.
			if(select_id.equals(mcard_couponlist.get(position).getCou_id())){
				iv_select.setVisibility(View.VISIBLE);
			}else{
				iv_select.setVisibility(View.GONE);
			}
			
			// A usable_flag of "1" marks a usable coupon with a dark name and a gold badge; any
			// other value gets gray styling.
			if(mcard_couponlist.get(position).getUsable_flag().equals("1")){
				tv_buss_name.setTextColor(getResources().getColor(R.color.black02));
				img_bussicon.setBackgroundColor(getResources().getColor(R.color.text_gold));
			}else{
				tv_buss_name.setTextColor(getResources().getColor(R.color.text_light_gray));
				img_bussicon.setBackgroundColor(getResources().getColor(R.color.gray));
			}

			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on rows that are not usable do nothing.
					if(mcard_couponlist.get(position).getUsable_flag().equals("1")){
						Intent intent=new Intent();
						intent.putExtra("coupon_amount", mcard_couponlist.get(position).getCoupon_amount());
						intent.putExtra("cou_id", mcard_couponlist.get(position).getCou_id());
						intent.putExtra("coupon_id", mcard_couponlist.get(position).getCoupon_id());
						intent.putExtra("coupon_name", mcard_couponlist.get(position).getCoupon_name());
						// Result code 100 carries coupon_amount, cou_id, coupon_id and coupon_name
						// back to the activity that launched this one.
						MSelectCard_CouponListActivity.this.setResult(100,intent);
						MSelectCard_CouponListActivity.this.finish();
					}
				}
			});
			return view;
		}
		
		
		
	}

}
