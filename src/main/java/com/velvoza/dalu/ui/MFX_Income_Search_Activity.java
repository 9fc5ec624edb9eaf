/*
 * Searches a paged list of income records by merchant name and shows them grouped by month with
 * per-month totals. initView wires the views and the pull-to-refresh list, and initLinstener
 * starts a search from the keyboard or the right-hand button. getVerificationFromServer fetches
 * one page into the shared verifications list and recomputes the month totals. After a short delay
 * it hands that list to MyAdapter, which draws month headers and amounts. page_no, page_num,
 * page_numN1 and page_total carry paging state between requests.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.RoundImageView1;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class MFX_Income_Search_Activity extends Base_SwipeBackActivity{
	 private EditText et_search;
	 private TextView tv_cancle;
	 PullToRefreshListView mPullRefreshListView;
	 private MyAdapter adapter;
	 private LinearLayout ll_05,ll_hot_plane;
	 private RelativeLayout rl_data_plane;
	 protected SharePreferenceUtil spUtil;
	 private String X_API_KEY;
	 DataLayout common_data;
	 private final String mPageName = "MFX_Income_Search_Activity";
	 private MyDialog myDialog = null;
	 InputMethodManager imm;
	 /**
	  * Only OPENSOFTINPUT is tested in softinput; any other value, including CLOSESOFTINPUT, hides
	  * the keyboard.
	  */
	 private final int OPENSOFTINPUT = 1;
	    private final int CLOSESOFTINPUT = 0;
	    private long lastClickTime;
	    /**
	     * Backing list for the screen; after a successful load the adapter holds this same list
	     * through setListData.
	     */
	    private ArrayList<Verification> verifications = new ArrayList<Verification>();
	    public int page_no = 1;
	    /**
	     * Page size sent to the server as text; page_numN1 is overwritten with the count of rows
	     * already loaded, so a page-1 reload can request all of them.
	     */
	    public String  page_num = "8", page_numN1 = "8";
	    /**
	     * Stays -1 until the first successful response, so a pull-up before then never advances
	     * page_no.
	     */
	    public int page_total = -1;
	    private Handler handler = new Handler();
	    /**
	     * Scratch month text shared by the totals loop and getView; the loop clears it to an empty
	     * string when it finishes.
	     */
	    private String upmouth = "0";
	    /**
	     * Current two-digit month, set once in initView and compared with each row's month to mark
	     * the current month.
	     */
	    private String mouth = "0";
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_search);
	}

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		myDialog = new MyDialog(this , R.style.FullHeightDialog);
		  ll_05 = (LinearLayout) findViewById(R.id.ll_05);
	      ll_05.setVisibility(View.GONE);
	      SimpleDateFormat sDateFormat = new SimpleDateFormat("MM");   
	        mouth = sDateFormat.format(new Date());
		 mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_list);
		 tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		 rl_data_plane = (RelativeLayout) findViewById(R.id.rl_data_plane);
		 ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);
		 ll_hot_plane.setVisibility(View.GONE);
		 rl_data_plane.setVisibility(View.VISIBLE);
		 adapter = new MyAdapter();
		 imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 et_search = (EditText)findViewById(R.id.et_search);
	     et_search.setHint("请输入商家名称");
		 common_data = (DataLayout) findViewById(R.id.common_actiondata);
		 mPullRefreshListView.setAdapter(adapter);
		 // Pulling stays disabled until the first successful load switches the mode to
		 // PULL_FROM_START or BOTH.
		 mPullRefreshListView.setMode(Mode.DISABLED);
		 mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page_no = 1;
					myDialog.dialogShow();
		        	getVerificationFromServer();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Loads the next page only while pages remain; otherwise it just ends the
					// refresh animation after 500 ms.
					if(page_total > page_no){
						page_no++;
						myDialog.dialogShow();
			        	getVerificationFromServer();
					}else{
						mPullRefreshListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mPullRefreshListView.onRefreshComplete();
							}
						}, 500);
					}
				}
			});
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
		public void onDestroy() {
	    	myDialog.dialogDismiss();
			super.onDestroy();
	    }

	@Override
	public void initLinstener() {
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes only the search action; returning false for other actions leaves their
				// default handling in place.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) { 
					if(!et_search.getText().toString().trim().equals("")){
						 softinput(et_search,CLOSESOFTINPUT);
						 page_no = 1;
						  myDialog.dialogShow();
			        	getVerificationFromServer();
					}else{
						CustomToast.ImageToast(MFX_Income_Search_Activity.this, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
					return true;
		        }
				return false;
			}
		});
		  et_search.setOnKeyListener(new View.OnKeyListener() {
	 			  @Override
	 			  public boolean onKey(View v, int keyCode, KeyEvent event) { 
	 				  // Reacts only to ACTION_DOWN so one Enter press does not search twice;
	 				  // returning false lets the key event continue.
	 				  if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){ 
	 					 softinput(et_search,CLOSESOFTINPUT);
	 					 if(!et_search.getText().toString().trim().equals("")){
	 						  page_no = 1;
	 						  myDialog.dialogShow();
	 			        	getVerificationFromServer();
	 					 }else{
	 						CustomToast.ImageToast(MFX_Income_Search_Activity.this, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
	 					 }
	 				  } 
	 				 return false; 
	 			  } 
	 		 }); 
		
		// The button does two jobs: with text it runs a search from page 1, and with an empty box
		// it closes the screen.
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
				if(et_search.getText().toString().trim().length()>0){
					softinput(et_search,CLOSESOFTINPUT);
					if(!et_search.getText().toString().trim().equals("")){
						page_no = 1;
						myDialog.dialogShow();
			        	getVerificationFromServer();
					}else{
						CustomToast.ImageToast(MFX_Income_Search_Activity.this, "您还没有输入搜索关键词", Toast.LENGTH_SHORT);
					}
				}else{
					myDialog.dialogDismiss();
				finish();
				}
			  }
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end after each edit; the branch below swaps the button
				// label between cancel and search.
				et_search.setSelection(s.length());
				if(s.length()==0){ //如果没数据
					softinput(et_search,CLOSESOFTINPUT);
					tv_cancle.setText("取消");
				}else{
					tv_cancle.setText("搜索");
				}
				
			}
		});
	}
	/**
	 * 获取核销数据
	 */
	public void getVerificationFromServer() {
		// Reads the key again on every request, so a key changed since initView is still used.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Turning off all three caches makes every page request go to the server instead of
			// returning a stored reply.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// Only a page-1 reload may widen the page size. For example, after two pages of 8 rows
			// page_numN1 is "16", so the reload asks for page 1 with 16 rows.
			if(page_no==1){
				if(Integer.valueOf(page_numN1)>Integer.valueOf(page_num)){
	    			page_num = page_numN1;
	    		}
			}
			// Request path is base/page_no/page_num, with the trimmed search text URL-encoded as
			// the keyword query value.
			http.send(HttpMethod.GET,HttpConstant.HOST_SELL_LIST + "/" + page_no + "/" + page_num+"?keyword="+URLEncoder.encode(et_search.getText().toString().trim()), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
						try {
							// Only text that begins with "{" is parsed as JSON; any other reply is
							// treated as bad data.
							if(responseInfo.result.toString().substring(0, 1).equals("{")){  //判断是否数据
								JSONObject jsonObj = JSONObject
										.parseObject(responseInfo.result);
								String data = jsonObj.getString("data");
								if (jsonObj.getBoolean("status")) {
									if (!data.equals("")) {
										// page_total comes from the data object and later decides
										// whether pulling up may load another page.
										page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));
										ArrayList<Verification> list = Verification.parseJSONArrray(data);
									if(list.size()>0)  verifications.addAll(list);
										// On page 1 the list is emptied and refilled with just
										// this page; on later pages the new rows stay appended to
										// the earlier ones.
										if (page_no == 1) {
	        								verifications.removeAll(verifications);
	        								adapter.notifyDataSetInvalidated();
	        								verifications.addAll(list);
										}
										GregorianCalendar gc = new GregorianCalendar();
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
										    // k is the index of the first row of the current month
										    // run, and every row of that run adds its rebate to
										    // row k. Example: rebates 1.5 and 2.0 in one month,
										    // then 3.0 in the next, give row 0 a total of 3.5 and
										    // row 2 a total of 3.0.
										    int k =0;
								            for(int i=0;i<verifications.size();i++){
								            // The timestamp is multiplied by 1000 to get
								            // milliseconds; the long literal keeps that product in
								            // long arithmetic.
								            gc.setTimeInMillis(verifications.get(i).getIst_time()* 1000L);
								            if(i==0){
								            	upmouth = format.format(gc.getTime());
								            	// The first row of each run restarts from its own
								            	// rebate, so repeating the pass over the whole list
								            	// for each page does not count amounts twice.
								            	verifications.get(i).setMouth_fees(verifications.get(i).getRebate());
								            }else{
								            	if(format.format(gc.getTime()).equals(upmouth)){
								            		verifications.get(k).setMouth_fees(verifications.get(k).getMouth_fees()+verifications.get(i).getRebate());; //累加到当月首条的月合计
								            	}else{
								            		verifications.get(i).setMouth_fees(verifications.get(i).getRebate());
								            		k = i;
								            	}
								            	upmouth = format.format(gc.getTime());
								            }
								            }
								            upmouth = "";
										
										if(verifications!=null){
											// Records how many rows are loaded so a later page-1
											// reload can fetch them all in one request.
											page_numN1  = verifications.size()+"" ;
										}
										adapter.notifyDataSetChanged();
										
										// The adapter update, ending of the refresh and closing of
										// the dialog run 500 ms later on the main-thread handler.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												adapter.setListData(verifications);
		        								adapter.notifyDataSetChanged();
						        				mPullRefreshListView.onRefreshComplete();
						        				myDialog.dialogDismiss();
						        				// On the last page only pull-down stays enabled;
						        				// otherwise both directions are allowed.
						        				if(page_no==page_total){
						        					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						        				}else{
						        					mPullRefreshListView.setMode(Mode.BOTH);
						        				}
						        				 // An empty first page shows the empty-data message
						        				 // in the data layout.
						        				 if(list.size()==0&&page_no==1){
						    						common_data.setOnDataerrorClickListener(getResources().getString(R.string.zanshimeiyouxinxi), new onDataerrorClickListener() {
						    							
						    							@Override
						    							public void onClick() {
						    								
						    							}
						    						});
						    					}
											}
										}, 500);
										
									}else{
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFX_Income_Search_Activity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								}else{
									// A false status shows the server's message and closes the
									// screen.
									CustomToast.ImageToast(MFX_Income_Search_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									myDialog.dialogDismiss();
									finish();
								}
							}else{
								mPullRefreshListView.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MFX_Income_Search_Activity.this.mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							e.getError().print(MFX_Income_Search_Activity.this);
						}
					} else {
						mPullRefreshListView.onRefreshComplete();
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFX_Income_Search_Activity.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("msg", msg);
					// On a failed request the list is emptied and the data layout shows the
					// exception hint.
					verifications.removeAll(verifications);
					adapter.notifyDataSetChanged();
					myDialog.dialogDismiss();
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					common_data.setOnDataerrorClickListener(getResources().getString(R.string.exception_hint), new onDataerrorClickListener() {
						
						@Override
						public void onClick() {
							
						}
					});
					CustomToast.ImageToast(MFX_Income_Search_Activity.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			// Without a network the list is cleared, and the data layout's refresh action retries
			// from page 1 without showing the dialog.
			myDialog.dialogDismiss();
			verifications.removeAll(verifications);
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {

				@Override
				public void onClick() {
					page_no = 1;
					getVerificationFromServer();
				}
			});
		}
	}

	/**
	 * 隐藏/显示输入法
	 * 
	 * @param editText
	 * @param type
	 */
	private void softinput(EditText editText, int type) {
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	/**
	 * Renders the rows. mylist starts empty, so the list shows nothing until setListData is
	 * called.
	 */
	private class MyAdapter extends BaseAdapter{
		private ArrayList<Verification> mylist = new ArrayList<Verification>();
		private void setListData(ArrayList<Verification> data) {
			mylist = data;
		}
		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_fx_income, null);
		    	holder = new Holder();
		    	convertView.setTag(holder);
		    	holder.rl_yuefen = (RelativeLayout) convertView.findViewById(R.id.rl_yuefen);
		    	holder.iv_fx01 = (ImageView) convertView.findViewById(R.id.iv_fx01);
		    	holder.iv_fx02 = (ImageView) convertView.findViewById(R.id.iv_fx02);
		    	holder.tv_fx_bussname = (TextView) convertView.findViewById(R.id.tv_fx_bussname);
		    	holder.btn_yue = (Button) convertView.findViewById(R.id.btn_yue);
		    	// Saves the button's default background so a recycled row can drop the
		    	// current-month drawable and restore it.
		    	holder.btn_yue_bg = holder.btn_yue.getBackground();
		    	holder.tv_totalmoney = (TextView) convertView.findViewById(R.id.tv_totalmoney);
		    	holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		    	holder.txt_time1 = (TextView) convertView.findViewById(R.id.txt_time01);
		    	holder.img_logo=(RoundImageView1) convertView.findViewById(R.id.img_logo);
		    	 holder.tv_fx_bussname = (TextView) convertView.findViewById(R.id.tv_fx_bussname);
		    	 holder.tv_buss_category = (TextView) convertView.findViewById(R.id.tv_buss_category);
		    	 holder.tv_shouyi = (TextView) convertView.findViewById(R.id.tv_shouyi);
			}else{
		    	holder = (Holder) convertView.getTag();
		    }
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");  
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");  
		    GregorianCalendar gc = new GregorianCalendar();
		    gc.setTimeInMillis(mylist.get(position).getIst_time()* 1000L);
		    holder.txt_time.setText(format.format(gc.getTime()));
		    holder.txt_time1.setText(format1.format(gc.getTime()));
		    // The first two characters of the "MM-dd" text give the row's two-digit month.
		    String mmouth = (String) (holder.txt_time1.getText().toString().subSequence(0, 2));
		    // A month header is shown for the first row, and whenever this row's month differs
		    // from the month of the row above it.
		    if(position!=0){
		    	if(!mmouth.equals(format1.format(new Date(mylist.get(position-1).getIst_time()* 1000L)).substring(0, 2))){
		    		holder.rl_yuefen.setVisibility(View.VISIBLE);
		    	}else{
		    		holder.rl_yuefen.setVisibility(View.GONE);
		    	}
		    }else{
		    	holder.rl_yuefen.setVisibility(View.VISIBLE);
		    }
		    // Both the two-digit month and the year are compared with the current ones.
		    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		    // A row from the current month of the current year shows "本" on the current-month
		    // drawable; any other row shows its month number on the saved default background.
		    if(mouth.equals(mmouth) && yearFormat.format(gc.getTime()).equals(yearFormat.format(new Date()))){
		    	holder.btn_yue.setText("本");
		    	holder.btn_yue.setBackground(getResources().getDrawable(R.drawable.benyue));
		    }else{
		    	holder.btn_yue.setText(mmouth+"");
		    	holder.btn_yue.setBackground(holder.btn_yue_bg);
		    }
			mImageLoader.displayImage(mylist.get(position).getMer_logo(), holder.img_logo, options);
			if(mylist.get(position).getDeposit_status()==1){
				holder.iv_fx02.setVisibility(View.VISIBLE);
			}else{
				holder.iv_fx02.setVisibility(View.GONE);
			}
			if(mylist.get(position).getAuth_status()==1){
				holder.iv_fx01.setVisibility(View.VISIBLE);
			}else{
				holder.iv_fx01.setVisibility(View.GONE);
			}
			holder.tv_fx_bussname.setText(mylist.get(position).getMer_name());
			holder.tv_buss_category.setText(mylist.get(position).getCate_name());
			 // Formats with two decimals; for example a rebate of 3.5 is shown as "+3.50".
			 DecimalFormat fnum = new DecimalFormat("##0.00");  
			// tv_totalmoney shows the month total from the totals loop; it is meaningful on the
			// first row of each month run, which the loop resets.
			holder.tv_totalmoney.setText("+"+fnum.format(mylist.get(position).getMouth_fees()));
			holder.tv_shouyi.setText("+"+fnum.format(mylist.get(position).getRebate()));
			upmouth = mmouth;
			return convertView;
		}
		private class Holder {
			ImageView iv_fx01,iv_fx02;
		    RoundImageView1 img_logo;
		    TextView tv_buss_category, tv_fx_bussname,  txt_time, txt_time1,tv_shouyi, tv_totalmoney;
		    Button btn_yue;
		    Drawable btn_yue_bg;
		    RelativeLayout rl_yuefen;
		}
	}
}
