/*
 * Shows the message thread of one consumer dispute, loaded page by page from the server, and lets
 * the user submit proof or mark the dispute finished. initView reads the dispute id, source page
 * and status from the launching Intent. It then wires the buttons and the pull-to-refresh list,
 * shows the loading dialog and starts the first fetch. getDisputeDetailsFromServer fills the
 * shared mListItems and advances offset, and MyAdapter renders those rows with one of four layouts
 * chosen by sponsor and message type. finishJoin and onActivityResult report a status back to the
 * caller through the shared intents object, with a result code picked by from_page.
 */
package com.velvoza.dalu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.DisputeDetails;
import com.velvoza.dalu.model.MContent;
import com.velvoza.dalu.model.MProfile;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MDispute_Details_Activity6 extends Base_SwipeBackActivity implements View.OnClickListener{

	/**
	 * Page name given to the analytics page start in onResume and the page end in onPause; both
	 * calls must use the same string.
	 */
	private  final String mPageName = "MDispute_Details_Activity6";
	/**
	 * Loading dialog shown before each request starts and dismissed on each callback path, and
	 * again in onDestroy.
	 */
	private MyDialog myDialog = null;
	protected SharePreferenceUtil spUtil;
	private DataLayout common_data;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Paging cursor sent as the offset query parameter. It is reset to 0 on pull-down, on return
	 * from the proof screen and on retry, and set to the row count after each successful page.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every request. It also decides whether pull-up stays enabled: a page
	 * shorter than 15 rows is taken to mean there are no more rows.
	 */
	private int limit = 15;
	/**
	 * Re-read from spUtil at the start of every request instead of being read once.
	 */
	private String X_API_KEY;
	
	String dispute_id = "";
	/**
	 * Created on the main thread; used for the 500 ms delayed redraw after a page arrives.
	 */
	private Handler handler = new Handler();
	String from_page = "";  //区分不同页面过来的
	int dispute_status = 0;  //用于判断-是否已解决
	
	/**
	 * Used as the request code when opening the proof screen, and also as the result code that
	 * onActivityResult waits for.
	 */
	private static final int REFRESH_DATA2 = 13056;
	/**
	 * Rows rendered by MyAdapter. They are replaced when a page arrives at offset 0 and appended
	 * to otherwise.
	 */
	private ArrayList<DisputeDetails> mListItems = new ArrayList<DisputeDetails>();
	public MyAdapter adapter;
	Button btn_juzheng;   //举证
	Button btn_finish; //完成
	/**
	 * Result intent shared by onActivityResult and finishJoin; its status_dispute extra holds
	 * whichever value was put last.
	 */
	Intent intents = new Intent();
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_dispute_details6);
	}

	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		
		// Must be set before any request, because both request methods read the API key from
		// spUtil.
		spUtil = mApplication.getSpUtil();
	
		// 标题
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton("消费纠纷详情",
				R.drawable.setting_style_topback, new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						// The action runs only when isClickAllowed returns true. Every click
						// handler in this class uses the same gate.
						if (isClickAllowed()) {
							AnimFinsh();
						}
					}
				});
		common_data = (DataLayout) this.findViewById(R.id.common_actiondata);
		btn_juzheng = (Button) this.findViewById(R.id.btn_juzheng);
		btn_juzheng.setOnClickListener(this);
		btn_finish = (Button) this.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_speak);
		// Starts in pull-down-only mode; the page handler switches to BOTH once a full page has
		// arrived.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new MyAdapter();
		mPullRefreshListView.setAdapter(adapter);
		
		// Missing extras leave dispute_id and from_page null and dispute_status 0. Any exception
		// here is only printed.
		try {
			Intent intent = getIntent();
	    	dispute_id = intent.getStringExtra("dispute_id");
	    	from_page = intent.getStringExtra("from_disManage");
	    	dispute_status = intent.getIntExtra("dispute_status", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Status 5, the same value finishJoin reports after success, greys out and disables both
		// buttons. Any other value enables them.
		if(dispute_status == 5){
			btn_juzheng.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
			btn_juzheng.setEnabled(false);
			btn_finish.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
			btn_finish.setEnabled(false);
		}else{
			btn_juzheng.setBackgroundResource(R.drawable.button_style);
			btn_juzheng.setEnabled(true);
			btn_finish.setBackgroundResource(R.drawable.zeng_style);
			btn_finish.setEnabled(true);
		}
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from the first page, so the handler replaces the list instead
				// of appending to it.
				offset = 0;
				getDisputeDetailsFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current offset, so the page that comes back is appended after
				// the rows already shown.
				getDisputeDetailsFromServer();
			}

		});

		// The dialog is shown before the first fetch; the fetch dismisses it in every outcome.
		myDialog.dialogShow();

		getDisputeDetailsFromServer();
	}

	/**
	 * Joins image URLs into one string of single-quoted items separated by commas; for example,
	 * [a.jpg, b.jpg] gives 'a.jpg','b.jpg', and an empty list gives an empty string. The result is
	 * passed to the album screen as adver_imgs.
	 */
	private String linkImag(List<String> images){
		String temp = "";
		 List<String> imgs = new ArrayList<String>();
		 imgs = images;
		 for(int i=0;i<imgs.size();i++){
			 if(i==0){
				 temp = "'"+imgs.get(i)+"'";
			 }else{
				 temp = temp+","+"'"+imgs.get(i)+"'";
			 }
		 }
		return temp;
	}
	
	@Override
	public void initLinstener() {
	}

	@Override
	public void onDestroy() {
		// Dismisses the loading dialog in case a request is still pending when the screen is
		// destroyed.
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked here. Any result carrying REFRESH_DATA2 reloads the
		// thread from the first page and reports status 3 to the caller.
		if (resultCode == REFRESH_DATA2) {
			try {
				offset = 0;
				getDisputeDetailsFromServer();
				intents.putExtra("status_dispute", 3);	
				// from_page picks which result code the caller receives; any other value sets no
				// result.
				if (from_page.equals("dispute_manage")) {
					setResult(33024, intents);
				} else if (from_page.equals("msg_dispute")) {
					setResult(37120, intents);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish: //完成
			if(isClickAllowed()){
				// The dialog is shown before the PUT; finishJoin dismisses it on every path.
				myDialog.dialogShow();
				finishJoin();
			}
			break;
		case R.id.btn_juzheng:  //举证
			if (isClickAllowed()) {
				Intent intent = new Intent(MDispute_Details_Activity6.this, MProof_Activity6.class);
				intent.putExtra("dispute_id", dispute_id);
				// The proof screen is opened for a result so that onActivityResult can reload the
				// thread when proof was submitted.
				startActivityForResult(intent, REFRESH_DATA2);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	}
	
		/**
		 * Sends a PUT with the dispute id and the key and version headers to mark the dispute
		 * finished. When the JSON status is true, it reports status_dispute 5 to the caller, shows
		 * the server msg and closes the screen. When the status is false, it shows msg and stays
		 * on the screen. An empty body, a non-JSON body and a network failure only show a toast.
		 */
		private void finishJoin() {
			X_API_KEY = spUtil.getOneyKey();
			if (NetUtil.hasNetwork(mContext)) {
				common_data.setRight();
				// 请求参数
				RequestParams params = new RequestParams();
				params.addHeader("X-API-KEY", X_API_KEY);
				params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
				params.addBodyParameter("dispute_id", dispute_id);
				// 创建请求对象
				HttpUtils http = new HttpUtils();
				try {
					// Configures this HttpUtils instance before sending. A MalformedURLException
					// is only printed, and the request is still sent.
					HttpConstant.getCommonDigest(http);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				http.send(HttpRequest.HttpMethod.PUT, HttpConstant.SELL_DISPUTE_SUC, // 这个地方是完成，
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
									Log.i("responseInfo.result", responseInfo.result);
								myDialog.dialogDismiss();	
								// A body is treated as JSON only if its first character is '{'.
								// The length check first keeps substring(0, 1) from throwing on an
								// empty body.
								if (responseInfo.result.length() > 0) {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										boolean status = jsonObj
												.getBoolean("status");
										String msg = jsonObj
												.getString("msg");
											// 请求成功
										if (status) {
											intents.putExtra("status_dispute", 5);	
											if (from_page.equals("dispute_manage")) {
												setResult(33024, intents);
											} else if (from_page.equals("msg_dispute")) {
												setResult(37120, intents);
											}
											CustomToast.ImageToast(mContext,msg.toString(),Toast.LENGTH_SHORT);
											mContext.finish();
										} else {
											CustomToast.ImageToast(mContext,msg.toString(),Toast.LENGTH_SHORT);
										}
											
											
									}else{ //返回的不是json数据返回异常
										CustomToast.ImageToast(MDispute_Details_Activity6.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								}else{
									CustomToast.ImageToast(mContext,"请求无结果，请重试",Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, mContext.getResources()
										.getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							}

						});
			}else {
				myDialog.dialogDismiss();
				CustomToast.ImageToast(mContext,"网络异常",Toast.LENGTH_LONG);
			}
		}
		
	
	// 获取纠纷详情
	public void getDisputeDetailsFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if(NetUtil.hasNetwork(this)){
			common_data.setRight();
			// 设置请求消息头
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Cache expiry and cache size are set to zero so that each refresh asks the server,
			// instead of reusing an earlier response for the same URL.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
				Log.i("offset=",offset+"");
				Log.i("limit=",limit+"");
			// Builds the URL as base/dispute_id?offset=&limit=; for example, id 42 at offset 15
			// gives .../42?offset=15&limit=15.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SELL_DISPUTE_DETAILS+"/"+dispute_id+"?offset="+offset+"&limit="+limit, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					//请求成功
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result11==", responseInfo.result);
						try {
							if(responseInfo.result.toString().substring(0, 1).equals("{")){
								JSONObject jsonObj = JSONObject .parseObject(responseInfo.result);
								String data = jsonObj.getString("data");

								  if(jsonObj.getBoolean("status")){

									  // An empty data string is reported as a data error. A data
									  // array with no items still goes through the page path
									  // below.
									  if(!data.equals("")){
										  // Parsing may throw NetRequestException, which the catch
										  // near the end of this callback handles.
										  final ArrayList<DisputeDetails> list = DisputeDetails.parseJSONArrray(data);
										  if (list.size() > 0) {
											  // Trace at offset 0: the page is appended, then the
											  // whole list is replaced by the page, so the list
											  // equals the page. At a later offset the page is
											  // only appended. For example, 15 rows at offset 0
											  // leave 15 rows; 4 more rows at offset 15 leave 19.
											  mListItems.addAll(list);
										  }
										  if(offset==0){		
											  mListItems.removeAll(mListItems);
											  mListItems.addAll(list);
										  }
										  if(mListItems!=null){
											  // offset becomes the row count, so the next pull-up
											  // asks for the rows after those already shown: 15,
											  // then 19 in the trace above.
											  offset = mListItems.size();
											  adapter.notifyDataSetChanged();
										  }
										  // The list is redrawn again after a 500 ms delay. The dialog
										  // is dismissed and refresh completes inside the delayed
										  // task, not before it.
										  handler.postDelayed(new Runnable() {
											  @Override
											  public void run() {
												  adapter.notifyDataSetChanged();
												  mPullRefreshListView.onRefreshComplete();
												  myDialog.dialogDismiss();
												  // With limit 15, a page of 15 rows turns on BOTH so
												  // that pull-up can fetch more. A page of 4 rows sets
												  // PULL_FROM_START, because no further rows are
												  // expected.
												  if(limit>list.size()){
													  mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
												  }else {
													  mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
												  }
												  // The empty-state message appears only when the page
												  // is empty and nothing at all is loaded; an empty
												  // page at a later offset leaves offset non-zero and
												  // shows nothing.
												  if(list.size()==0 && offset==0){
													common_data.setOnDataerrorClickListener(getString(R.string.no_dispute_msg),new DataLayout.onDataerrorClickListener() {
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
										  CustomToast.ImageToast(mContext,"返回数据出错，请重试",Toast.LENGTH_SHORT);
									  }
								  }else{//请求不成功
									  myDialog.dialogDismiss();
									  CustomToast.ImageToast(mContext,jsonObj.getString("msg"),Toast.LENGTH_LONG);
									  // A false status shows the server msg and closes the screen.
									  finish();
								  }
							  }else{
								  myDialog.dialogDismiss();
								  mPullRefreshListView.onRefreshComplete();
								  CustomToast.ImageToast(MDispute_Details_Activity6.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
							  }
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							e.getError().print(mContext);
						}
					}else{
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext,"请求无结果，请重试",Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
					myDialog.dialogDismiss();
					// Refresh completion is delayed by 500 ms here, as it is in the success path.
					mPullRefreshListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 500);
					// Shows the exception hint in the data layout; its click listener does
					// nothing.
					common_data.setOnDataerrorClickListener(getString(R.string.exception_hint),new DataLayout.onDataerrorClickListener() {
						@Override
						public void onClick() {
						}
					});
					CustomToast.ImageToast(mContext, mContext.getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT);
				}

			});
		}else{
			myDialog.dialogDismiss();
			mPullRefreshListView.onRefreshComplete();
			// Without a network connection the list is cleared and redrawn, so no earlier rows
			// stay visible.
			mListItems.removeAll(mListItems);
			adapter.notifyDataSetChanged();
			CustomToast.ImageToast(mContext,"网络异常",Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					// Retry resets offset so that the next page replaces the list.
					offset = 0;
					getDisputeDetailsFromServer(); 
				}
			});
		}
	}

	/**
	 * Builds a new row layout on each getView call without reusing convertView. A user row with
	 * msg_type dispute uses item_dialog1, showing merchant name, sell number, description, rebate
	 * and images. Other user rows use item_dialog3, merchant rows use item_dialog2 and system rows
	 * use item_dialog4.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public DisputeDetails getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
			
				DisputeDetails dispute = getItem(position);
				String viewType = dispute.getMsg_type();
				String sponsor = dispute.getSponsor();
				MContent cont = dispute.getContents();
				String proffiles = dispute.getProfiles();
				// The brackets are stripped only to test for emptiness: "[]" or "" leaves prof
				// null and no avatar is loaded. Otherwise the unstripped string is parsed as an
				// MProfile.
				String proffiles1 = dispute.getProfiles().replace("[", "");
				proffiles1 = proffiles1.replace("]", "");
				MProfile prof=null;
				if (!proffiles1.equals(""))
				{
					prof = JSON.parseObject(proffiles,MProfile.class);
				}
				
				if(sponsor.equals("user")){
					
					if (viewType.equals("dispute")) {
						convertView = mContext.getLayoutInflater().inflate(
								R.layout.item_dialog1, null);
						RoundImageView1 user_header = (RoundImageView1) convertView
								.findViewById(R.id.img_user_head);
						TextView tv_sj_value = (TextView) convertView
								.findViewById(R.id.tv_sj_value);
						TextView tv_ysj1_value = (TextView) convertView
								.findViewById(R.id.tv_ysj1_value);
						TextView tv_hy1_value = (TextView) convertView
								.findViewById(R.id.tv_hy1_value);
						TextView tv_df1_value = (TextView) convertView
								.findViewById(R.id.tv_df1_value);
						GridView gv_sp = (GridView) convertView.findViewById(R.id.gv_sp);
						TextView txt_sjz = (TextView) convertView.findViewById(R.id.txt_sjz);
						TextView tv_sp1 = (TextView) convertView.findViewById(R.id.tv_sp1);
						
						// created_time is in seconds, and multiplying by 1000L gives long
						// milliseconds; for example, 90 becomes 90000. The time is shown as
						// month-day hour:minute in the device's default time zone.
						SimpleDateFormat format =  new SimpleDateFormat( "MM-dd HH:mm");  
							GregorianCalendar gc = new GregorianCalendar(); 
							gc.setTimeInMillis(dispute.getCreated_time()*1000L); 	
							txt_sjz.setText(format.format(gc.getTime()));
						
						// When prof is null, the header keeps whatever image the layout defines.
						if(prof != null){
							if(prof.getHeadimgurl().equals("")){
								user_header.setImageResource(R.drawable.person_touxiang);
							}else{
								mImageLoader.displayImage(prof.getHeadimgurl(),
										user_header, options);
							}
						}
						
						if(cont != null)  {	
							tv_sj_value.setText(cont.getMer_name());
							tv_ysj1_value.setText(cont.getSell_no());
							tv_hy1_value.setText(cont.getDesc());
							DecimalFormat fnum = new DecimalFormat("##0.00");
							// A rebate of exactly 0.0 leaves tv_df1_value unset. Any other value
							// is shown with two decimals; for example, 3.5 becomes ¥3.50.
							if(cont.getRebate()!=0.0){
								tv_df1_value.setText("¥"+fnum.format(cont.getRebate()));
							}
							final List<String> images = cont.getImages();
							if(images!=null){
								if(images.size() >0){
									tv_sp1.setVisibility(View.VISIBLE);
									gv_sp.setVisibility(View.VISIBLE);
									gv_sp.setAdapter(new MyGoodsAdapter(images));
									// Passes start 0, the image count and 3 to the grid helper.
									Utility.setGridViewHeightBasedOnChildren1(gv_sp,0,images.size(),3);
									gv_sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
						                   @Override   
						                   public void onItemClick(AdapterView<?> parent, View view, int cardetailId,  long id){ 								       
						                	   // The clicked grid position is passed as location,
						                	   // together with the joined URL list, so the album
						                	   // can open at that image.
						                	   if(isClickAllowed()){
						                		   Intent intent = new Intent(mContext, BusinessAlbum_Activity.class);
						  		            		intent.putExtra("adver_imgs", linkImag(images));
						  		            		intent.putExtra("location", cardetailId);
						    		            	intent.putExtra("titles", "查看图片");
						  		           		 	startActivity(intent);
						  							mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						                	   }
						                   }
										});
								}else{
									tv_sp1.setVisibility(View.GONE);
									gv_sp.setVisibility(View.GONE);
								}
							}else{
								tv_sp1.setVisibility(View.GONE);
								gv_sp.setVisibility(View.GONE);
							}
							
						}
						
					} else {
						// 用户
						convertView = mContext.getLayoutInflater().inflate(R.layout.item_dialog3, null);
						RoundImageView1 img_sj_header = (RoundImageView1) convertView.findViewById(R.id.img_sj_header);
						TextView tv_sj_replay = (TextView) convertView.findViewById(R.id.tv_sj_replay);
						GridView gv_sj_pic = (GridView) convertView.findViewById(R.id.gv_sj_pic);
						TextView txt_sjz = (TextView) convertView.findViewById(R.id.txt_sjz);
						SimpleDateFormat format =  new SimpleDateFormat( "MM-dd HH:mm");  
						GregorianCalendar gc = new GregorianCalendar(); 
						gc.setTimeInMillis(dispute.getCreated_time()*1000L); 	
						txt_sjz.setText(format.format(gc.getTime()));
						if(prof != null){
							if(prof.getHeadimgurl().equals("")){
								img_sj_header.setImageResource(R.drawable.person_touxiang);
							}else{
								mImageLoader.displayImage(prof.getHeadimgurl(), img_sj_header, options);
							}
						}
						
						// Only imgtext rows show the picture grid; other user message types hide
						// it and show only the trimmed text.
						if (viewType.equals("imgtext")) {
							gv_sj_pic.setVisibility(View.VISIBLE);
							if(cont != null){
								tv_sj_replay.setText(cont.getText().toString().trim());
								final List<String> images = cont.getImages();
								if(images != null){
									gv_sj_pic.setAdapter(new MyGoodsAdapter(images));
									Utility.setGridViewHeightBasedOnChildren1(gv_sj_pic, 0, images.size(), 3);
									gv_sj_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
						                   @Override   
						                   public void onItemClick(AdapterView<?> parent, View view, int cardetailId,  long id){ 								       
						                	   if(isClickAllowed()){ 
						                		 Intent intent = new Intent(mContext, BusinessAlbum_Activity.class);
						  		            	 intent.putExtra("adver_imgs", linkImag(images));
						  		            	 intent.putExtra("location", cardetailId);
						    		             intent.putExtra("titles", "查看图片");
						  		           		 startActivity(intent);
						  						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						                	   }
						                   }
										});
								}
							}
						}else{
							gv_sj_pic.setVisibility(View.GONE);
							if(cont != null){
								tv_sj_replay.setText(cont.getText().toString().trim());
							}
						}
					}
					
				}else if(sponsor.equals("merchant")){//商家
					convertView = mContext.getLayoutInflater().inflate(R.layout.item_dialog2, null);
					RoundImageView1 img_sj_header = (RoundImageView1) convertView.findViewById(R.id.img_sj_header);
					TextView tv_sj_replay = (TextView) convertView.findViewById(R.id.tv_sj_replay);
					GridView gv_sj_pic = (GridView) convertView.findViewById(R.id.gv_sj_pic);
					TextView txt_sjz = (TextView) convertView.findViewById(R.id.txt_sjz);
					SimpleDateFormat format =  new SimpleDateFormat( "MM-dd HH:mm");  
					GregorianCalendar gc = new GregorianCalendar(); 
					gc.setTimeInMillis(dispute.getCreated_time()*1000L); 	
					txt_sjz.setText(format.format(gc.getTime()));
					if(prof != null){
						// Merchant rows take their avatar from the profile logo, not from
						// headimgurl.
						if(prof.getLogo().equals("")){
							img_sj_header.setImageResource(R.drawable.person_touxiang);
						}else{
							mImageLoader.displayImage(prof.getLogo(), img_sj_header, options);
						}
					}
					
					if (viewType.equals("imgtext")) {
						gv_sj_pic.setVisibility(View.VISIBLE);
						if(cont != null){
							tv_sj_replay.setText(cont.getText());
							final List<String> images = cont.getImages();
							if(images != null){
								gv_sj_pic.setAdapter(new MyGoodsAdapter(images));
								Utility.setGridViewHeightBasedOnChildren1(gv_sj_pic, 0, images.size(), 3);
								gv_sj_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
					                   @Override   
					                   public void onItemClick(AdapterView<?> parent, View view, int cardetailId,  long id){ 								       
					                	   if(isClickAllowed()){
					                		   Intent intent = new Intent(mContext, BusinessAlbum_Activity.class);
					  		            		intent.putExtra("adver_imgs", linkImag(images));
					  		            		intent.putExtra("location", cardetailId);
					    		            	intent.putExtra("titles", "查看图片");
					  		           		 	startActivity(intent);
					  							mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					                	   }
					                   }
									});
							}
						}
					}else{
						gv_sj_pic.setVisibility(View.GONE);
						if(cont != null){
							tv_sj_replay.setText(cont.getText());
						}
					}
				}else if (sponsor.equals("system")){//系统提示
					convertView = mContext.getLayoutInflater().inflate(R.layout.item_dialog4, null);
					TextView tv_xt_replay = (TextView) convertView.findViewById(R.id.tv_xt_replay);
					TextView txt_sjz = (TextView) convertView.findViewById(R.id.txt_sjz);
					SimpleDateFormat format =  new SimpleDateFormat( "MM-dd HH:mm");  
					GregorianCalendar gc = new GregorianCalendar(); 
					gc.setTimeInMillis(dispute.getCreated_time()*1000L); 	
					txt_sjz.setText(format.format(gc.getTime()));
					if(cont!=null){
						// System rows have no avatar; the text is prefixed with a fixed label.
						tv_xt_replay.setText("系统信息："+cont.getText());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				return new TextView(MDispute_Details_Activity6.this);
			}
			// A sponsor other than user, merchant or system returns the convertView that was
			// passed in.
			return convertView;
		}

	}
	
	
	// 图片的适配器
		private class MyGoodsAdapter extends BaseAdapter {
			/**
			 * The caller's list is kept by reference, and getCount and getView read it directly.
			 */
			private List<String> image;
			
			public MyGoodsAdapter(List<String> item) {
				super();
				this.image = item;
			}

			@Override
			public int getCount() {
				return image.size();
			}

			@Override
			public Object getItem(int position) {
				// Rows read their URL from image by position, so getItem is not used for lookup.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is inflated on every call, and the URL at this position is loaded
				// into it.
				View view = mContext.getLayoutInflater().inflate(R.layout.item_image_pic, null);
				ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo);
				mImageLoader.displayImage(image.get(position), img, options);
				return view;
			}
		}
	
		@Override
		public void onResume() {
			super.onResume();
			// Starts page and session timing; onPause ends both with the same page name.
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(mContext); // 统计时长
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(mContext);
		}

}
