/*
 * Shows the user's saved withdrawal accounts of type 1, loaded page by page from the server into a
 * pull-to-refresh list, and lets the user pick one. initView builds the header, list and adapter,
 * then starts the first fetch. getCashCardFromServer uses the shared offset and limit, fills
 * mListItems, and the adapter draws its rows. Tapping a row posts a TabHomeEvent and finishes. The
 * header's right button opens a password check, and a REFRESH_DATA2 result reloads from offset 0.
 * selectAccount, read from the launching Intent, decides which row shows the check mark.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.CashCard;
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
import java.util.ArrayList;

public class MSelect_Alipay_Account extends Base_SwipeBackActivity{
	
	/**
	 * Passed as the request code, but onActivityResult compares it with resultCode, so the list
	 * reloads only when the child activity returns 336 as its result code.
	 */
	private static final int REFRESH_DATA2 = 336;
	/**
	 * Page name paired in MobclickAgent.onPageStart and onPageEnd in onResume and onPause.
	 */
	private final String mPageName = "MSelect_Alipay_Account";
	/**
	 * Re-read from spUtil on each fetch and sent as the X-API-KEY header.
	 */
	private String X_API_KEY; 
	public MyAdapter adapter;
	protected SharePreferenceUtil spUtil;
	/**
	 * Backing list for MyAdapter. It is changed only by getCashCardFromServer and its callbacks.
	 */
	private ArrayList<CashCard> mListItems = new ArrayList<CashCard>();
	PullToRefreshListView mPullRefreshListView;
	private MyDialog myDialog = null;
	private Handler handler = new Handler();
	DataLayout common_data;
	/**
	 * offset is the number of items already loaded and is sent in the query; limit is the page
	 * size. After a first page of 15, offset is 15 and a pull-up requests offset=15&limit=15.
	 */
	private int offset = 0, limit = 15;
	
	/**
	 * 选中的
	 */
	String selectAccount = "noAccount";
	@Override
	public void loadLayout() {
		setContentView(R.layout.m_activity_select_alipay_account);
	}

	@Override
	public void initView() {
		// spUtil must be set before the fetch at the end of this method, because
		// getCashCardFromServer reads the API key from it.
		spUtil = this.mApplication.getSpUtil();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) this.findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("提现到支付宝", R.drawable.setting_style_topback, new Base_SwipeBackActivity.OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		
		common_actionbar.setTitleAndRightImageButton("提现到支付宝", R.drawable.add_fx_ahah, new HeaderLayout.onRightImageButtonClickListener() {
			@Override
			public void onClick() {
				// The password check opens only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					Intent intent =new Intent(mContext, MCheck_PayPwd_Activity.class);
					intent.putExtra("fromType", "1");
					startActivityForResult(intent, REFRESH_DATA2);
					mContext.overridePendingTransition(R.anim.activity_open01,R.anim.activity_close01);
				}
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.alipay_account);
		// Starts with pull-down only; a successful fetch switches to BOTH once a full page
		// arrives.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// Pull-down resets offset so the next success replaces the list, while pull-up
            	// keeps offset to append the next page.
            	offset = 0;
        		getCashCardFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	getCashCardFromServer();
            }
        });
		// Shown once here; every callback branch below dismisses it.
		myDialog.dialogShow();
		getCashCardFromServer();
		
		try {
			// getStringExtra returns null when the extra is absent, which the check below maps to
			// "noAccount", so the first row gets the mark.
			selectAccount = getIntent().getStringExtra("selectAccount"); 
		} catch (Exception e) {
			selectAccount = "noAccount";
		}	
		if (selectAccount == null) {
			selectAccount = "noAccount";
		}
	}

	@Override
	public void initLinstener() {
	}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Matches on the result code, not the request code; a reload starts from offset 0 so
			// the list is replaced rather than extended.
			if (resultCode == REFRESH_DATA2) {
				offset=0;
				getCashCardFromServer();
			}
		}

	public void getCashCardFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		// Without a network the request is skipped, the list is cleared, and a retry listener is
		// installed that restarts from offset 0.
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException is only printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Query carries the current offset, the page size and type=1, after whatever
			// getPhoneInfo adds to the base URL.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.CASH_CARD_ALL + HttpConstant.getPhoneInfo(mContext) + "&offset=" + offset + "&limit=" + limit + "&type=1", params, new RequestCallBack<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// An empty body skips parsing and shows a retry toast.
					if(responseInfo.result.length() > 0){
						Log.i("responseInfo.result11==", responseInfo.result);
						try {
							// Only bodies whose first character is "{" are parsed as JSON;
							// substring(0, 1) is safe here because the length was checked above.
							if (responseInfo.result.toString().substring(0, 1).equals("{")) {

								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								String data = jsonObj.getString("data");

								// Code 0 means success; any other code shows the server's msg and
								// closes the activity.
								if (jsonObj.getInteger("code") == 0) {
									if(!data.equals("")){

										final ArrayList<CashCard> list = CashCard.parseJSONArrray(data);

										// The page is appended first, and if offset is 0 the list
										// is then cleared and refilled with just this page.
										// Example: 20 items loaded, pull-down sets offset 0, 15
										// arrive; the list grows to 35, then drops to 15, and
										// offset becomes 15.
										if (list.size() > 0) {
											mListItems.addAll(list);
										}
										if (offset == 0) {
											mListItems.removeAll(mListItems);
											mListItems.addAll(list);
										}
										if(mListItems != null){
											// offset becomes the total loaded count, so the next
											// pull-up continues after the last item.
											offset = mListItems.size();
										}
										// List refresh, end of the refresh animation and dialog
										// dismissal all run 500 ms later on the handler.
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												adapter.notifyDataSetChanged();
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();

												// A page shorter than limit means no more data, so
												// pull-up is turned off. Example: 7 items returned
												// leaves pull-down only, while 15 returned enables
												// BOTH.
												if (limit > list.size()) {
													mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												} else {
													mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
												}
												// offset was already set to mListItems.size(), so
												// this holds only when the whole list is empty; it
												// then shows the empty-state hint with a no-op
												// click.
												if (list.size() == 0 && offset == 0) {
													common_data.setOnDataerrorClickListener("暂未设置提现账户，点击右上角 + 进行添加~", new DataLayout.onDataerrorClickListener() {
														@Override
														public void onClick() {

														}
													});
												}
											}
										}, 500);

									}else{
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} else {
									myDialog.dialogDismiss();
									CustomToast.ImageToast(mContext,jsonObj.getString("msg"), Toast.LENGTH_LONG);
									finish();
								}

							}else{
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(mContext,"返回数据出错，请重试", Toast.LENGTH_SHORT);
							}

						} catch (NetRequestException e) {
							// Parse errors from CashCard are reported through the exception's own
							// error object.
							myDialog.dialogDismiss();
							e.getError().print(mContext);
						}
					}else {
						myDialog.dialogDismiss();
						mPullRefreshListView.onRefreshComplete();
						CustomToast.ImageToast(mContext,"请求无结果，请重试", Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On request failure the dialog closes, the pull animation ends after 500 ms,
					// and the error hint is shown both in the data layout and as a toast.
					Log.e("error.getExceptionCode()===", error.getExceptionCode() + "");
					myDialog.dialogDismiss();
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);

					common_data.setOnDataerrorClickListener(getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() {
						@Override
						public void onClick() {

						}
					});
					CustomToast.ImageToast(mContext,mContext.getResources().getString( R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		}else {
			myDialog.dialogDismiss();
			// Offline, the list is emptied so stale accounts are not shown.
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			CustomToast.ImageToast(mContext, "网络异常",Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {

				@Override
				public void onClick() {
					// Retry restarts paging from the first page.
					offset = 0;
					getCashCardFromServer();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity.
		myDialog.dialogDismiss();
		super.onDestroy();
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
	
	
	/**
	 * Reads mListItems directly, so getCount follows every change once notifyDataSetChanged runs.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListItems.size();
		}


		@Override
		public CashCard getItem(int position) {
			return mListItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused; if anything in the
			// try throws, null is returned.
			View view = null;
			try {
				final View itemView = mContext.getLayoutInflater().inflate(R.layout.item_alipay_account, null);
				
				ImageView bankImg = (ImageView) itemView.findViewById(R.id.iv_productlist_discount);
				TextView tv_alipay = (TextView) itemView.findViewById(R.id.tv_fx_bussname);
				TextView tv_name01 = (TextView) itemView.findViewById(R.id.tv_name01);
				TextView tv_account = (TextView) itemView.findViewById(R.id.tv_account);
				final ImageView iv_select =(ImageView) itemView.findViewById(R.id.iv_select);

				bankImg.setImageDrawable(getResources().getDrawable(R.drawable.zfbzf));
				
				final CashCard cashCard = getItem(position);
				tv_alipay.setText(cashCard.getCard_name());
				tv_name01.setText(cashCard.getFull_name());
				tv_account.setText(cashCard.getCard_account());
				
				// With "noAccount" the first row is marked; otherwise only the row whose card id
				// equals selectAccount is marked.
				if(selectAccount.equals("noAccount")){
					if(position == 0){
						iv_select.setVisibility(View.VISIBLE);
					}else{
						iv_select.setVisibility(View.GONE);
					}
				}else{
					if(selectAccount.equals(cashCard.getCard_id())){
						iv_select.setVisibility(View.VISIBLE);
					}else{
						iv_select.setVisibility(View.GONE);
					}
				}
				
				// A tap marks the row, sets the result, posts the account and finishes, but only
				// when isClickAllowed() returns true.
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isClickAllowed()){
							iv_select.setVisibility(View.VISIBLE);
						// The caller gets result code DATATAG with an empty Intent, so the chosen
						// account reaches it only through the EventBus event.
						setResult(MWithdrawals_Alipay_Activty.DATATAG, new Intent());
						 // The event carries full name, account and card id in that order.
						 EventBus.getDefault().post(new TabHomeEvent(cashCard.getFull_name(),  cashCard.getCard_account(), cashCard.getCard_id()));
						 finish();
						}
					}
				});			 
				view = itemView;

			} catch (Exception e) {
			}
			return view;
		}
	}
	

}
