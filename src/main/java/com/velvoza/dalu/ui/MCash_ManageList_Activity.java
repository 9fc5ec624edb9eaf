/*
 * Shows the user's cash accounts in a pull-to-refresh list, loads them page by page from the
 * server, and lets the user add or delete one. getCashCardFromServer sends a GET with offset and
 * limit, merges the parsed CashCard items into mListItems, and MyAdapter redraws from that list.
 * offset is the shared paging cursor: pull-down, a returned result and a retry reset it to 0, a
 * load sets it to the row count, and a delete lowers it by one. The add button opens a popup whose
 * choices either ask the user to set a payment password or start the password check screen for a
 * result, after which the list reloads. Long-pressing a row asks for confirmation, then
 * deleteAccount sends a DELETE and drops the row locally on success.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.velvoza.dalu.model.CashCard;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.SelectAccountPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * 账户管理类表
 */
public class MCash_ManageList_Activity extends Base_SwipeBackActivity{
	
	/**
	 * Used both as the request code for the password check screen and as the result code that
	 * onActivityResult waits for before reloading.
	 */
	private static final int REFRESH_DATA = 336;
	//View
	public  MyAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	DataLayout common_data;
	RelativeLayout rl_back;
	ImageButton btn_addaccount;
	
	//SharePreferenceUtil
	protected SharePreferenceUtil spUtil;
	
	//统计
	private final String mPageName = "MCash_ManageList_Activity";
	
	private String X_API_KEY;
	/**
	 * Rows shown by MyAdapter; replaced when a load runs with offset 0, appended to otherwise, and
	 * shrunk in place by a successful delete.
	 */
	private ArrayList<CashCard> mListItems = new ArrayList<CashCard>();
	private SelectAccountPopupWindow menuWindow;
	/**
	 * Loading dialog shown in initView and dismissed by the completion paths of both requests and
	 * in onDestroy.
	 */
	private MyDialog myDialog = null;
	/**
	 * Posts the delayed list refresh after a successful load; its pending callbacks are cleared in
	 * onDestroy.
	 */
	private Handler handler = new Handler();
	private int offset = 0; //是用于获取下一页数据的偏移量。
	/**
	 * Page size sent with each request; a page shorter than this turns pull-up off.
	 */
	private int limit = 15; //默认为15
	int status = -1; 
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_cash_managelist);
	}

	/**
	 * Pairs with onPause so analytics records time spent on this page under mPageName.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		

	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		
	}

	/**
	 * Order matters: spUtil and the adapter are set before the first getCashCardFromServer call,
	 * which reads the API key from spUtil and notifies the adapter.
	 */
	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil(); 
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		btn_addaccount = (ImageButton)findViewById(R.id.btn_addaccount);
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.orderListView);
		// Starts with pull-down only; a successful load switches to BOTH when a full page came
		// back.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		common_data = (DataLayout)findViewById(R.id.common_actiondata);
		adapter = new MyAdapter();
	    mPullRefreshListView.setAdapter(adapter);
	    mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// Resetting offset makes the next response replace the list instead of being
            	// appended to it.
            	offset = 0;
            	getCashCardFromServer();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// Keeps offset, so the request asks for the rows after those already shown and the
            	// response is appended.
            	getCashCardFromServer();
            }
        });
	    
		// The dialog stays up until the load's callback dismisses it.
		myDialog.dialogShow();
		getCashCardFromServer();
	}
	
	/**
	 * The positive button leads to the screen for setting the payment password; the negative one
	 * only closes the dialog.
	 */
	private void showNoticeDialogNew(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("设置",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startAnimActivity(MReset_GetMoneyPassWord.class);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	};

	
	@Override
	public void initLinstener() {
		// Both popup choices are handled by itemsOnClick.
		btn_addaccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickAllowed()) {
					// The popup opens only when isClickAllowed() returns true. It receives
					// status, which starts at -1 and becomes 0 or 1 after the first menu choice.
					menuWindow = new SelectAccountPopupWindow(mContext,itemsOnClick,status);
					menuWindow.showAsDropDown(btn_addaccount);
				}
			}

		});
		
		// Back closes the screen through the base class's animated finish.
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimFinsh();
			}
		});

	};
	
	/**
	 * Handles the two popup buttons the same way except for the status value and the fromType
	 * extra, "1" for btn_011 and "2" for btn_012; the popup is dismissed first in every case.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent(MCash_ManageList_Activity.this, MCheck_PayPwd_Activity.class);
			switch (v.getId()) {
			case R.id.btn_011:
				status = 0;
				// A stored flag of 0 sends the user toward setting a payment password instead of
				// opening the check screen.
				if (spUtil.getSet_Cash_Pwd() == 0) {
					showNoticeDialogNew("您尚未设置支付密码，请进行设置");
				} else {
					intent.putExtra("fromType", "1");
					startActivityForResult(intent,REFRESH_DATA);
					mContext.overridePendingTransition(R.anim.activity_open01,
							R.anim.activity_close01);
				}
				break;
				
			case R.id.btn_012:
				status = 1;
				if (spUtil.getSet_Cash_Pwd() == 0) {
					showNoticeDialogNew("您尚未设置支付密码，请进行设置");
				} else {
					intent.putExtra("fromType", "2");
					startActivityForResult(intent,REFRESH_DATA);
					mContext.overridePendingTransition(R.anim.activity_open01,
							R.anim.activity_close01);
				}
				
				break;
			default:
				break;
			}

		}
	};
	
	/** 提现账户详细信息界面返回值*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The reload depends on resultCode, not requestCode, so it runs only when the started
		// screen finishes with result code 336.
		if (resultCode == REFRESH_DATA){
			// offset 0 makes the reload replace the whole list.
			offset = 0;
			getCashCardFromServer();
		}
		
	}
	
	//弹出窗
	private void showNoticeDialogCancel(String msg,final String CashCard_id,final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setTitle("删除账户");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteAccount(CashCard_id,position);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	};
	
	//删除提现账户信息
	private void deleteAccount(String CashCard_id,final int position) {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("card_id", CashCard_id);
			HttpUtils http = new HttpUtils();
			// If the digest setup throws MalformedURLException, the trace is printed and the
			// request is still sent.
			try {
			HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
			e.printStackTrace();
			}
			 http.send(HttpRequest.HttpMethod.DELETE,HttpConstant.CASH_CARD_CARD+ HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {
				@Override
				public void onStart() {}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {}
				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("responseInfo.result",responseInfo.result);
					myDialog.dialogDismiss();
					if (responseInfo.result.length() > 0) {
						
						//Code+msg
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
							int code    = jsonObj.getIntValue("code");
							String msg       = jsonObj.getString("msg");
							//成功，刷新
							if (code == 0) { 
								// Removes by the row position captured when the row view was
								// built. The local list then mirrors the server without a reload,
								// and offset drops by one.
								mListItems.remove(position);
								offset--;
								adapter.notifyDataSetChanged();
								CustomToast.ImageToast(mContext,msg.toString(),Toast.LENGTH_SHORT);
							}else { //失败
								CustomToast.ImageToast(mContext,msg.toString(),Toast.LENGTH_SHORT);
							}
							
						}else { //解析出错
							CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
						}
						
					}else { //请求结果为空
						CustomToast.ImageToast(mContext,"请求无结果，请重试",Toast.LENGTH_SHORT);
					}
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					myDialog.dialogDismiss();
					CustomToast.ImageToast(mContext,mContext.getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
					
				}
			});
		  } else {
			    // Without a network nothing is sent; the dialog is closed and a toast is shown.
			    myDialog.dialogDismiss();
				CustomToast.ImageToast(mContext,"网络异常",Toast.LENGTH_LONG);
		   }
	}
	
	@Override
	public void onDestroy() {
		// Dropping pending callbacks keeps the delayed refresh from touching the list and dialog
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	/**
	 * Reads rows straight from mListItems, so changes to that list appear after
	 * notifyDataSetChanged; item ids are just the positions.
	 */
	public class MyAdapter extends BaseAdapter {
		//自定义适配器
		@Override
		public int getCount() { return mListItems.size(); }
		@Override
		public CashCard getItem(int position) { return mListItems.get(position); }
		@Override
		public long getItemId(int position) { return position; }
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				// A fresh row view is inflated on every call; convertView is not reused.
				view =  mContext.getLayoutInflater().inflate(R.layout.item_cash_manage, null);
				//取到item中的view控件
				TextView tv_buss_name = (TextView)view.findViewById(R.id.tv_buss_name);
				TextView tv_buss_yongjin = (TextView)view.findViewById(R.id.tv_buss_yongjin);
				TextView tv_buss_jinge = (TextView)view.findViewById(R.id.tv_buss_jinge);
				ImageView img_bussicon = (ImageView)view.findViewById(R.id.img_bussicon);
					CashCard cashCard = getItem(position); 
				//在各个view上赋设属性一值
					final String cardName = cashCard.getCard_name();
					tv_buss_name.setText(cardName); // = card_name
					tv_buss_yongjin.setText(cashCard.getFull_name()); // = full_name
					tv_buss_jinge.setText(cashCard.getCard_account());
					int type = cashCard.getType(); //1 支付宝 2 银行卡
					// Any type other than 1 or 2 leaves the icon from the layout unchanged.
					if (type == 1) {
						img_bussicon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cash_alipay_icon));
					} else if (type == 2) {
						img_bussicon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cash_bank_icon));
					}
					
					final String card_id = cashCard.getCard_id();
					
					//长按弹框
					view.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							showNoticeDialogCancel("您确定要删除 " + cardName + " 账户？",card_id,position);
							// Returning false leaves the long click unconsumed.
							return false;
						}
					});
					
			} catch (Exception e) {
				// Any exception while filling the row makes this method return null for that
				// position.
				view = null;
			}
			return view;
		}
	}
	
	/**
	 * Requests one page of at most limit rows starting at offset; the response replaces the list
	 * when offset is 0 and is appended otherwise.
	 */
	public void getCashCardFromServer(){
		X_API_KEY = spUtil.getOneyKey();
		//正常逻辑
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
			HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
			e1.printStackTrace();
			}
			// Paging values follow the phone info string as query parameters, e.g.
			// &offset=15&limit=15 for the second page.
			http.send(HttpRequest.HttpMethod.GET,HttpConstant.CASH_CARD_ALL+
					HttpConstant.getPhoneInfo(mContext)+"&offset="+offset+"&limit="+limit,
					params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
				}
				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result11==", responseInfo.result);
						try {
						if (responseInfo.result.toString().substring(0, 1).equals("{")) {
							
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								String data       = jsonObj.getString("data");
								int code =jsonObj.getInteger("code");
								if(code==0){
									if (!data.equals("")) {
										
										ArrayList<CashCard> list = CashCard.parseJSONArrray(data);
										// The page is always appended first; then, when offset is
										// 0, the list is cleared and refilled with just this page.
										// For offset 0 and 15 items the list ends with those 15
										// rows; for offset 15 and 3 items it grows to 18.
										if (list.size() > 0) {
											mListItems.addAll(list);
										}
										if (offset == 0){
											mListItems.removeAll(mListItems);
											mListItems.addAll(list);
										}
										
										if (mListItems != null){
											// offset now equals the rows held, 15 or 18 in the
											// example above, ready for the next pull-up.
											offset = mListItems.size();
											adapter.notifyDataSetChanged();
										}
										
										// A second list refresh, the end of the pull animation
										// and the dialog dismissal are delayed by 500 ms.
										handler.postDelayed(new Runnable(){
											public void run(){
												adapter.notifyDataSetChanged();
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												// A page shorter than limit, e.g. 3 of 15, means no
												// more rows, so pull-up is turned off; a full page
												// enables it.
												if (limit > list.size()){
													mPullRefreshListView.setMode(Mode.PULL_FROM_START); 
												} else {
													mPullRefreshListView.setMode(Mode.BOTH);
												}
												//空白
												if (list.size()==0 && offset == 0){
													common_data.setOnDataerrorClickListener("暂未设置提现账户，点击右上角 + 进行添加~", new onDataerrorClickListener() {
														@Override
														public void onClick() {}
													});
												} 
											}
										}, 500);
										
									}else{
										myDialog.dialogDismiss();
										mPullRefreshListView.onRefreshComplete();
										CustomToast.ImageToast(MCash_ManageList_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
									
								}else{
									// A non-zero code shows the server's msg and closes this
									// screen.
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MCash_ManageList_Activity.this,jsonObj.getString("msg"),Toast.LENGTH_LONG);
									 finish();
								}
								
						} else { //解析出错
							myDialog.dialogDismiss();
							mPullRefreshListView.onRefreshComplete();
							CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
						}
								
							} catch (NetRequestException e) {
								// A NetRequestException raised inside the parsing block ends the
								// refresh and reports its error through print.
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								e.getError().print(MCash_ManageList_Activity.this);
							}
					}else { //请求结果为空
						myDialog.dialogDismiss();
						mPullRefreshListView.onRefreshComplete();
						CustomToast.ImageToast(MCash_ManageList_Activity.this,"请求无结果，请重试",Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// The pull animation ends after 500 ms through the list view's own queue, and
					// the data layout shows the error hint with a click that does nothing.
					Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
					myDialog.dialogDismiss();
					mPullRefreshListView.postDelayed(new Runnable() {
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					common_data.setOnDataerrorClickListener(getString(R.string.exception_hint), new onDataerrorClickListener() {
						@Override
						public void onClick() {
							
						}
					});
					CustomToast.ImageToast(MCash_ManageList_Activity.this,getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
					
				}
			});
		  } else {
			  // Without a network the list is emptied, and the data layout's refresh click resets
			  // offset and calls this method again.
			  myDialog.dialogDismiss();
			  mListItems.removeAll(mListItems);
			  adapter.notifyDataSetChanged();
			  CustomToast.ImageToast(MCash_ManageList_Activity.this,"网络异常",Toast.LENGTH_LONG);
				common_data.setOnRefreshClickListener(new onRefreshClickListener() {
					@Override
					public void onClick() {
						offset = 0;
						getCashCardFromServer();
					}
				});
		  }
		
	}

	
}
