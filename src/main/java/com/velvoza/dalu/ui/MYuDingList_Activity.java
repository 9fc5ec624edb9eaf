/*
 * Shows the user's reservation records in a pull-to-refresh list and lets them cancel, re-book or
 * share each record. initView shows a loading dialog and calls getHXListFromServer. That method
 * pages through the records by offset and limit, merges each page into orderList and hands that
 * list to LVAdapter for display. A row's cancel button opens MCancel_Order_Activity with request
 * code 2048, and onActivityResult reloads from offset 0 when it returns. The re-book button either
 * opens YuDing_Dialog_View, whose handler itemsOnClick reads shop fields that the click stored
 * first, or goes straight to booking. postyuding sends a quick reservation, posts TabYuDingEvent
 * on success and reloads.
 */
package com.velvoza.dalu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabYuDingEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.OrderDetail;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Overrides loadLayout of Base_SwipeBackActivity; spUtil, mContext, mImageLoader, options,
 * options2 and isClickAllowed are not declared here, so they come from that base class.
 */
public class MYuDingList_Activity extends Base_SwipeBackActivity{
	private String X_API_KEY;
	/**
	 * After the first successful load this list is shared with LVAdapter. Every page is merged
	 * into it, and a failed or offline request clears it.
	 */
	private ArrayList<OrderDetail> orderList = new ArrayList<OrderDetail>();
	/**
	 * Loading dialog shown before each request and dismissed on each of that request's result
	 * paths.
	 */
	private MyDialog myDialog = null;
	LVAdapter lvAdapter;
	/**
	 * Created during activity construction, so its posts run on the main thread; it defers the
	 * list update after a page arrives.
	 */
	private Handler handler = new Handler();
    private String category_tag = "";
    private PullToRefreshListView mPullRefreshListView;
    private Button btn_yuding,btn_call;
    private TextView txt_city12;
    LinearLayout ll_order012;
    private YuDing_Dialog_View yuding_view;
    /**
     * Booking window, full flag and shop id copied from the row last re-booked through the popup
     * path. itemsOnClick reads them when the popup's continue button is pressed; until such a
     * click they stay 0 and empty.
     */
    private int starttime = 0,endtime = 0,resfull = 0;
    private String toshop_id = "";
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.yudinglistview_activity);
	}
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zListView);
		txt_city12 = (TextView) findViewById(R.id.txt_city12);
		txt_city12.setText("预订记录");
		txt_city12.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back_before), null, null, null);
		txt_city12.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Only pull-down is enabled at first; getHXListFromServer switches to both directions once
		// a full page comes back.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		lvAdapter = new LVAdapter();
		btn_yuding = (Button) findViewById(R.id.btn_yuding);
		btn_yuding.setVisibility(View.GONE);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setVisibility(View.GONE);
		ll_order012 = (LinearLayout) findViewById(R.id.ll_order012);
		ll_order012.setVisibility(View.GONE);

		mPullRefreshListView.setAdapter(lvAdapter);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging, so the next success replaces the list. Pull-up keeps
				// offset at the current list size and appends the next page.
				offset = 0;
				getHXListFromServer();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHXListFromServer();
			}
		});

		// The loading dialog goes up before the first request, and each result branch of
		// getHXListFromServer dismisses it.
		myDialog.dialogShow();
		getHXListFromServer();
	}

	public void initLinstener() {
		 
		// Uses the same member check as the re-book action. The first case opens the reservation
		// popup with last argument 0, where re-book passes 1. The other case asks to confirm a
		// call-back reservation through showNoticeDialogCancel.
		btn_yuding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((DataUtils.compare(spUtil.getVipEnd()) <= 0) && (spUtil.getVipType() != 3)) {
					//非会员，弹出预订窗口
					yuding_view = new YuDing_Dialog_View(MYuDingList_Activity.this ,spUtil.getVipEnd(), itemsOnClick,0);
					//显示窗口
					yuding_view.showAtLocation(btn_yuding, Gravity.CENTER, 0, 0); //设置层级显示在某个按钮以及某个位置
				} else {
					//会员，客服回电预订
					showNoticeDialogCancel("您的专属客服将回电至 "+spUtil.getPhone()+"全程为您服务，请注意接听");
				}
			}
		});
		 
		// The title text carries a back arrow drawable and acts as the back button.
		txt_city12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	 
	/**
	 * Confirming closes the prompt, shows the loading dialog and calls postyuding; cancelling only
	 * closes the prompt.
	 */
	private void showNoticeDialogCancel(String msg) {
      CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
      builder.setMessage(msg);
      builder.setTitle("提示");
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          myDialog.dialogShow();
          postyuding();
          }
      });
      builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
         }
           });
      builder.create().show();
	}

	/**
	 * 已接受预定订单时，取消弹框
	 * @param msg
	 */
	private void showNoticeDialog(String msg ,final String trade_ids) {
        // Confirm opens MCancel_Order_Activity for the given trade id with request code 2048, the
        // code the direct cancel path also uses, so onActivityResult reloads afterwards.
        CustomDialog.Builder builder = new CustomDialog.Builder(MYuDingList_Activity.this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认取消", new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
            Intent intent1 = new Intent(MYuDingList_Activity.this, MCancel_Order_Activity.class);
            intent1.putExtra("trade_id", trade_ids);
            startActivityForResult(intent1, 2048); 
            }
        });
        builder.setNegativeButton("再想想",new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
             dialog.dismiss();
            }
        });
        builder.create().show();
	}

	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request 2048 reloads from the first page, whatever the result code; the
		// returned Intent is not read.
		if (requestCode == 2048) {
			myDialog.dialogShow();
			offset = 0;
			getHXListFromServer();
    	     } 
	}

	 /**
	  * Paging cursor holding the number of records already loaded. After a 15-record first page it
	  * becomes 15, so the next pull-up asks for offset=15&limit=15.
	  */
	 public int offset = 0;
	 /**
	  * Page size. A page shorter than this is taken as the last one and turns pull-up off.
	  */
	 public int limit = 15;
	 public String status = "0";
	 public String type = "1";
	 /**
	  * 获取预订记录列表
	  */
	public void getHXListFromServer() {
		// The API key is read again from the application's spUtil on every call, so a changed key
		// takes effect on the next request.
		mApplication = CustomApplcation.getInstance();
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(this)) {
			RequestParams params = new RequestParams();
    		params.addHeader("X-API-KEY", X_API_KEY);
    		HttpUtils http = new HttpUtils();
    		try {
    			// A MalformedURLException here is only printed, and the request is still sent.
    			HttpConstant.getCommonDigest(http);
    		} catch (MalformedURLException e1) {
    			e1.printStackTrace();
    		}
    		// offset and limit are appended to the query with &, after the phone info from
    		// HttpConstant.
    		http.send(HttpMethod.GET,
    				HttpConstant.TRADE_RESEVEED+HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit=" + limit,
    				params, new RequestCallBack<String>() {

    					@Override
    					public void onStart() {

    					}

    					@Override
    					public void onLoading(long total, long current, boolean isUploading) {
    						
    					}

    					@Override
    					public void onSuccess(ResponseInfo<String> responseInfo) {
    						// An empty body skips parsing, shows a toast and leaves orderList
    						// unchanged.
    						if (responseInfo.result.length() > 0) {
    							Log.i("我的订单=======", responseInfo.result);
    							try {
    								// Only a body starting with { reaches the JSON parser. The
    								// length check above keeps substring(0, 1) in range.
    								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
    									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
    									String data = jsonObj.getString("data");
    									// A code other than "0" shows the server's msg as a long
    									// toast and stops the refresh indicator.
    									if (jsonObj.getString("code").equals("0")) {
    										if (!data.equals("")) {
    											// orderlist1 turns the data string into records. A
    											// NetRequestException anywhere in this try lands in
    											// the catch below, which shows a toast.
    											ArrayList<OrderDetail> list = OrderDetail
    													.orderlist1(data);
    											if (list.size() > 0) {
    												orderList.addAll(list);
    											}

    											// On a first page the list is cleared and refilled,
    											// so the addAll above is replaced rather than
    											// doubled. With 5 old rows and 3 new ones, the list
    											// ends with only the 3 new rows.
    											if (offset == 0) {
    												orderList.removeAll(orderList);
    												orderList.addAll(list);
    											}
    											// offset follows the list size: 15 after a full
    											// first page, 22 after a second page of 7.
    											offset = orderList.size();
    											// Adapter data, refresh state, dialog and pull mode
    											// are updated on the handler 100 ms later.
    											handler.postDelayed(new Runnable() {
    												@Override
    												public void run() {
    													// The adapter keeps this same list object, so later
    													// changes to orderList show after
    													// notifyDataSetChanged.
    													lvAdapter.setData(orderList);
    													lvAdapter
    															.notifyDataSetChanged();
    													mPullRefreshListView.onRefreshComplete();
    													myDialog.dialogDismiss();
    													
    													// A page shorter than limit, say 7 of 15, leaves
    													// only pull-down. A full page of 15 enables pull-up
    													// for the next page.
    													if(limit>list.size()){
														mPullRefreshListView.setMode(Mode.PULL_FROM_START);
												}else{
													mPullRefreshListView.setMode(Mode.BOTH);
												}
												if(offset==0){
													list.size();
												}
    												}
    											}, 100);
    										} else {
    											// An empty data field with code "0" is treated as a
    											// bad response.
    											myDialog.dialogDismiss();
    											CustomToast.ImageToast(MYuDingList_Activity.this,"返回数据出错，请重试", Toast.LENGTH_SHORT);
    										}
    									} else {
    										myDialog.dialogDismiss();
    										mPullRefreshListView.onRefreshComplete();
    										CustomToast.ImageToast(MYuDingList_Activity.this,jsonObj.getString("msg"), Toast.LENGTH_LONG);
    									}
    								} else {
    									myDialog.dialogDismiss();
    									mPullRefreshListView.onRefreshComplete();
    									CustomToast.ImageToast(MYuDingList_Activity.this,"返回数据出错，请重试", Toast.LENGTH_SHORT);
    								}
    							} catch (NetRequestException e) {
    								myDialog.dialogDismiss();
    								mPullRefreshListView.onRefreshComplete();
    								CustomToast.ImageToast(MYuDingList_Activity.this,"返回数据出错，请重试", Toast.LENGTH_SHORT);
    							}
    						} else {
    							myDialog.dialogDismiss();
    							CustomToast.ImageToast(MYuDingList_Activity.this,"请求无结果，请重试", Toast.LENGTH_SHORT);
    						}
    					}

    					@Override
    					public void onFailure(HttpException error, String msg) {
    						Log.e("error.getExceptionCode()===",error.getExceptionCode() + "");
    						Log.e(msg, msg);
    						// A failed request empties the list, so the screen shows no earlier
    						// records.
    						orderList.removeAll(orderList);
    						lvAdapter.notifyDataSetChanged();
    						myDialog.dialogDismiss();
    						// onRefreshComplete is deferred by 500 ms through the list view's own
    						// message queue instead of being called inline.
    						mPullRefreshListView.postDelayed(new Runnable() {
    							@Override
    							public void run() {
    								mPullRefreshListView.onRefreshComplete();
    							}
    						}, 500);
    						CustomToast.ImageToast(MYuDingList_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);

    					}
    				});
		}else {
			// Without a network no request is made. The list is cleared and the refresh indicator
			// is stopped on the view's next queued pass.
			myDialog.dialogDismiss();
			orderList.removeAll(orderList);
			lvAdapter.notifyDataSetChanged();
			mPullRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}
	}
	
	/*
	 * 预定快捷按钮
	 */
	public void postyuding() {
		// Posts a quick reservation with shop_id "0", using the same key header and digest setup
		// as the list request.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MYuDingList_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id","0");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpMethod.POST,
					HttpConstant.TRADE_RESERVE_QUICK+HttpConstant.getPhoneInfo(mContext),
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
							// The dialog is dismissed first, so every response path closes it; the
							// success branch then shows it again for the reload.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1)
										.equals("{")) {
									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										// On code "0", TabYuDingEvent(true) goes to EventBus
										// subscribers, the server msg is shown and the list
										// reloads from offset 0.
										EventBus.getDefault().post(
												new TabYuDingEvent(true));
										CustomToast.ImageToast(MYuDingList_Activity.this,jsonObj.getString("msg"),Toast.LENGTH_SHORT);
										myDialog.dialogShow();
										offset = 0;
										getHXListFromServer();
									} else {
										CustomToast.ImageToast(MYuDingList_Activity.this,
												jsonObj.getString("msg"),
												Toast.LENGTH_SHORT);
									}
								} else {
									CustomToast.ImageToast(MYuDingList_Activity.this,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}

							} else {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MYuDingList_Activity.this,
										"请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode()
											+ "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast
									.ImageToast(MYuDingList_Activity.this,
											getResources()
													.getString(
															R.string.exception_hint),
											Toast.LENGTH_SHORT);
						}
					});
		} else {
			// Without a network the only action is closing the loading dialog that the confirm
			// button opened.
			myDialog.dialogDismiss();
		}
	}
	
	/*
	 * 预订弹窗上的按钮点击
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes before any action, whichever button was pressed.
			yuding_view.dismiss();
			switch (v.getId()) {
			// Continue uses starttime, endtime, resfull and toshop_id, which the re-book click
			// stores before it shows this popup.
			case R.id.btn_jixu:
				//商家预订时间
				if(DataUtils.compareTime(starttime,endtime)==1){
					// When compareTime returns 1 for the stored window, a resfull of 1 blocks the
					// booking with a toast. Otherwise MAdd_Orde_Activity6 opens for toshop_id with
					// the custom open and close animations.
					if(resfull==1){
						CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订",Toast.LENGTH_SHORT);
					}else{
						Intent intent = new Intent(MYuDingList_Activity.this, MAdd_Orde_Activity6.class);
						intent.putExtra("shop_id", toshop_id); //商户id
						startActivity(intent);
						AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
					}
				}else{
					// Outside the window, the toast says when the shop starts taking bookings,
					// formatted by secToTime from the stored start and end.
					CustomToast.ImageToast(MYuDingList_Activity.this, "该商家"+DataUtils.secToTime(starttime ,endtime)+"	开始预订", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.btn_kaitong:
				Intent intent1 = new Intent(MYuDingList_Activity.this, Membership_Activity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Renders one OrderDetail per row from the list passed to setData. Rows are recycled, with
	 * their child views cached in a Holder stored as the view tag.
	 */
	private class LVAdapter extends BaseAdapter {

		ArrayList<OrderDetail> mylist;

		private void setData(ArrayList<OrderDetail> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			// Before the first successful load mylist is null, so the list has no rows.
			return (mylist == null) ? 0 : mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions; getView reads mylist directly rather than going through
			// getItem.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// A new row looks up each child view once and keeps it in the Holder; a recycled
				// row reuses that Holder.
				convertView = getLayoutInflater().inflate(R.layout.item_yuding_lv, null);
				holder = new Holder();
				convertView.setTag(holder);
				
				holder.tv_statusstyle = (TextView) convertView.findViewById(R.id.tv_statusstyle); 
				holder.ll_buttom = (LinearLayout) convertView.findViewById(R.id.ll_buttom);
				holder.ll_layout01 = (LinearLayout) convertView.findViewById(R.id.ll_layout01);
				holder.ll_statusstyle = (LinearLayout) convertView.findViewById(R.id.ll_statusstyle);
				holder.tv_reorder = (TextView) convertView.findViewById(R.id.tv_reorder);
				holder.tell = (TextView) convertView.findViewById(R.id.tell);
				holder.tv_quxiao = (TextView) convertView.findViewById(R.id.tv_quxiao);
				holder.tv_status01 = (TextView) convertView.findViewById(R.id.tv_status01);
				holder.tv_status02 = (TextView) convertView.findViewById(R.id.tv_status02);
				holder.tv_status03 = (TextView) convertView.findViewById(R.id.tv_status03);
				holder.iv_status01 = (ImageView) convertView.findViewById(R.id.iv_status01);
				holder.iv_status02 = (ImageView) convertView.findViewById(R.id.iv_status02);
				holder.iv_status03 = (ImageView) convertView.findViewById(R.id.iv_status03);

				holder.iv_ling02 = (ImageView) convertView.findViewById(R.id.iv_ling02);
				holder.iv_ling01 = (ImageView) convertView.findViewById(R.id.iv_ling01);
				
				holder.img_bussicon = (RoundImageView) convertView.findViewById(R.id.img_bussicon);
				holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
				holder.tv_business_addreass = (TextView) convertView.findViewById(R.id.tv_business_addreass);
				holder.ll_yudingxinxi = (LinearLayout) convertView.findViewById(R.id.ll_yudingxinxi);
				holder.ll_yudingjieguo = (LinearLayout) convertView.findViewById(R.id.ll_yudingjieguo);
				holder.tv_yudingxinxi = (TextView) convertView.findViewById(R.id.tv_yudingxinxi);
				holder.tv_yudingjieguo = (TextView) convertView.findViewById(R.id.tv_yudingjieguo);
			} else {
				holder = (Holder) convertView.getTag();
				
			}
			
			// Every row loads the logo with options2. Rows in status 3 or 4 that have a shop load
			// it again with options.
			mImageLoader.displayImage(mylist.get(position).getShop().getLogo(),holder.img_bussicon,options2);
			
			// Recycled rows keep the previous record's state, so every optional part is reset
			// first and the branches below show what applies.
			holder.tv_statusstyle.setVisibility(View.GONE);
			holder.ll_statusstyle.setVisibility(View.GONE);
			holder.ll_buttom.setVisibility(View.GONE);
			holder.tv_business_addreass.setVisibility(View.VISIBLE);
			
			holder.tv_quxiao.setVisibility(View.GONE);
			holder.tv_reorder.setVisibility(View.GONE);
			holder.tell.setVisibility(View.GONE);
			
			// Booking info is rebuilt from empty each time: a res_num other than "0", the time
			// text and the environment text are joined with a separator character. If res_num is
			// "0" and both texts are empty, the info stays blank and its row is hidden further
			// down.
			holder.tv_yudingxinxi.setText("");
			if (!mylist.get(position).getRes_num().equals("0")) {
				holder.tv_yudingxinxi.setText(mylist.get(position).getRes_num()+"	");
			}
			if (!mylist.get(position).getRes_timetxt().equals("")) {
				holder.tv_yudingxinxi.setText(holder.tv_yudingxinxi.getText().toString()+mylist.get(position).getRes_timetxt()+"	");
			}
			if (!mylist.get(position).getRes_env().equals("")) {
				holder.tv_yudingxinxi.setText(holder.tv_yudingxinxi.getText().toString()+mylist.get(position).getRes_env());
			}
			// Result text is gold for every status.
			holder.tv_yudingjieguo.setTextColor(getResources().getColor(R.color.text_gold));
			// res_status drives the three-step indicator: "1" lights step one, "3" or "4" lights
			// steps one and two, and "2" lights all three.
			if (mylist.get(position).getRes_status().equals("1")) {
				//排队预订中
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_light_gray));
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.text_light_gray));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.text_light_gray));
				
				// Status 1 offers only cancel, and the address is hidden.
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tv_reorder.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
				
				holder.tv_business_name.setText("正在为您安排客服回电，请稍后...");
				holder.tv_business_addreass.setVisibility(View.GONE);
				
			}else if (mylist.get(position).getRes_status().equals("3") || mylist.get(position).getRes_status().equals("4")) {
				//3:指定预订处理中,4:预订已取消
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selectno));
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.text_light_gray));
				
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tv_reorder.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
				
				// A record with an assigned shop shows the shop's name, address and result text,
				// and labels step two as shop handling.
				if (!mylist.get(position).getShop_id().equals("0")) {
					mImageLoader.displayImage(mylist.get(position).getShop().getLogo(),holder.img_bussicon,options);
					holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());
					holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());

					holder.tv_status02.setText("商家处理");

					holder.ll_yudingjieguo.setVisibility(View.VISIBLE);
					holder.tv_yudingjieguo.setText(mylist.get(position).getRes_result());
				}else {
					holder.tv_business_name.setText("正在为您联系商家...");
					holder.tv_business_addreass.setVisibility(View.GONE);

					holder.tv_status02.setText("客服处理");

					holder.ll_yudingjieguo.setVisibility(View.GONE);
				}
				
			}else if (mylist.get(position).getRes_status().equals("2")) {
				//2:约定预订处理完成
				holder.iv_ling01.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_ling02.setBackgroundColor(getResources().getColor(R.color.text_gold));
				holder.iv_status01.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.iv_status02.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.iv_status03.setImageDrawable(getResources().getDrawable(R.drawable.buzhou_selected));
				holder.tv_status01.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status02.setTextColor(getResources().getColor(R.color.black02));
				holder.tv_status03.setTextColor(getResources().getColor(R.color.black02));
				
				// Re-book appears only for a completed record that has a shop assigned.
				if (mylist.get(position).getShop_id().equals("0")) {
					holder.tv_reorder.setVisibility(View.GONE);
				}else{
					holder.tv_reorder.setVisibility(View.VISIBLE);
				}
				
				holder.tv_yudingjieguo.setText(mylist.get(position).getRes_result());
				if (mylist.get(position).getShop_id().equals("0")) {
					//商家未指定，订单已取消
					holder.tv_business_name.setText("订单已取消");
					holder.tv_business_addreass.setVisibility(View.GONE);
				} else {
					holder.tv_business_name.setText(mylist.get(position).getShop().getShop_name());
					holder.tv_business_addreass.setText(mylist.get(position).getShop().getArea_addr());
				}
			}
			// trade_status is checked after res_status and can override its buttons. "3" or "4"
			// hides cancel and share, "2" shows both, and other values keep what the status branch
			// set.
			if (mylist.get(position).getTrade_status().equals("3") || mylist.get(position).getTrade_status().equals("4")) {
				holder.tv_quxiao.setVisibility(View.GONE);
				holder.tell.setVisibility(View.GONE);
			}else if (mylist.get(position).getTrade_status().equals("2")) {
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				holder.tell.setVisibility(View.VISIBLE);
			}
			
			
			// The booking-info row shows only when the text built above has non-blank content.
			if (holder.tv_yudingxinxi.getText().toString().trim().equals("")) {
				holder.ll_yudingxinxi.setVisibility(View.GONE);
			} else {
				holder.ll_yudingxinxi.setVisibility(View.VISIBLE);
			}
			// For every status, the result row's visibility is decided here from res_result,
			// overriding what the status branches set.
			if (mylist.get(position).getRes_result().equals("")) {
				holder.ll_yudingjieguo.setVisibility(View.GONE);
			} else {
				holder.ll_yudingjieguo.setVisibility(View.VISIBLE);
			}
			
			
			// Listeners are attached again on each bind, so the captured position matches the
			// record now in this row.
			holder.tv_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 if (mylist.get(position).getTrade_status().equals("2")) {
						 
						 // An accepted trade (status "2") with a positive res_amount shows the
						 // deposit warning first. res_amount must parse as a number, or
						 // Double.valueOf throws NumberFormatException. Every other case opens the
						 // cancel screen directly with request 2048.
						 if (Double.valueOf(mylist.get(position).getRes_amount())>0) {
							 showNoticeDialog("商家已接受预订，取消预订订金不退还", mylist.get(position).getTrade_id());
						 } else {
							 Intent intent1 = new Intent(MYuDingList_Activity.this,MCancel_Order_Activity.class);
							 intent1.putExtra("trade_id", mylist.get(position).getTrade_id());
							 startActivityForResult(intent1, 2048);
						 }
					 } else {
						 Intent intent1 = new Intent(MYuDingList_Activity.this,MCancel_Order_Activity.class);
						 intent1.putExtra("trade_id", mylist.get(position).getTrade_id());
						 startActivityForResult(intent1, 2048);
					 }
				}
			});
			
			holder.tv_reorder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The re-book action runs only when isClickAllowed returns true.
					 if (isClickAllowed()) {
						 //快捷键预订
						 if ((DataUtils.compare(spUtil.getVipEnd()) <= 0) && (spUtil.getVipType() != 3)) {
							 // These values are copied into fields because itemsOnClick runs later
							 // from the popup and reads them there.
							 starttime = mylist.get(position).getShop().getSet_supres_start();
							 endtime = mylist.get(position).getShop().getSet_supres_end();
							 toshop_id = mylist.get(position).getShop().getShop_id();
							 resfull = mylist.get(position).getShop().getSet_resfull();
							//非会员，弹出预订窗口
							yuding_view = new YuDing_Dialog_View(MYuDingList_Activity.this ,spUtil.getVipEnd(), itemsOnClick,1);
							//显示窗口
							yuding_view.showAtLocation(btn_yuding, Gravity.CENTER, 0, 0); //设置层级显示在某个按钮以及某个位置
						} else {
							//会员
							if (DataUtils.compareTime(mylist.get(position).getShop().getSet_supres_start(),mylist.get(position).getShop().getSet_supres_end()) == 1) {
								//商家预订时间
								if (mylist.get(position).getShop().getSet_resfull() == 1) {
									//该商家预约已满，暂不接受
									CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订",Toast.LENGTH_SHORT);
								} else {
									// The member path checks the same window and full flag inline
									// and opens the booking screen at once, with no popup.
									Intent intent = new Intent(MYuDingList_Activity.this, MAdd_Orde_Activity6.class);
									intent.putExtra("shop_id", mylist.get(position).getShop().getShop_id()); //商户id
									startActivity(intent);
									overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
								}
							} else {
								CustomToast.ImageToast(MYuDingList_Activity.this, "该商家"+DataUtils.secToTime(mylist.get(position).getShop().getSet_supres_start() ,mylist.get(position).getShop().getSet_supres_end())+"	开始预订", Toast.LENGTH_SHORT);
							}
						}
						 
					 }
				}
			});
			
			holder.tell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Does nothing when share_text is empty; otherwise a plain-text ACTION_SEND
					 // is offered through the system chooser.
					 if (!mylist.get(position).getShare_text().equals("")) {
						//android 对系统自带分享功能函数
						Intent intent =  new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT, mylist.get(position).getShare_text());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, "请选择"));
					 }
				}
			});
			
			return convertView;
		}

		/**
		 * Holds a row's child views so getView skips findViewById on recycled rows.
		 */
		private class Holder {
			
			TextView tv_statusstyle,tv_status01,tv_status02,tv_status03,tv_business_name,tv_business_addreass,tv_yudingxinxi,tv_yudingjieguo,
				tv_quxiao,tv_reorder,tell;
			
			ImageView iv_ling01,iv_ling02,iv_status01,iv_status02,iv_status03;
			
			LinearLayout ll_statusstyle,ll_yudingxinxi,ll_yudingjieguo,ll_buttom,ll_layout01;
			RoundImageView img_bussicon;
		}
	}
	
	
}
