/*
 * Searches a paged list of sales records by a typed keyword and shows them in a pull-to-refresh
 * list. The search action, the Enter key and the cancel/search text button each reset page_no to
 * 1, show myDialog and call getMyVerificationFromServer. That method sends a GET with the page
 * number and page size in the path and the keyword as a query parameter. It merges the parsed
 * items into myVerification and, 500 ms later, hands that list to MyAdapter and picks the pull
 * mode by comparing page_no with page_total. Pulling up loads the next page only while page_total
 * exceeds page_no.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.velvoza.dalu.adapter.GoodsAdapter;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Verification;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.DataLayout.onDataerrorClickListener;
import com.velvoza.dalu.view.DataLayout.onRefreshClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MHXList_Search_Activity extends Base_SwipeBackActivity {
	/**
	 * Page name passed to MobclickAgent, paired in onResume and onPause.
	 */
	private final String mPageName = "MHXList_Search_Activity";
	/**
	 * Read again from spUtil before every request, so the header uses the key as stored at send
	 * time.
	 */
	private String X_API_KEY;
	protected SharePreferenceUtil spUtil;
	private LinearLayout ll_hot_plane;
	private RelativeLayout rl_data_plane;
	PullToRefreshListView mPullRefreshListView;
	private MyAdapter adapter;
	DataLayout common_data;
	private EditText et_search;
	private TextView tv_cancle,tv_delete;
	/**
	 * Created in initView; onDestroy dismisses it without a null check, so initView must have run
	 * before the activity is destroyed.
	 */
	private MyDialog myDialog = null;
	InputMethodManager imm;
	/**
	 * Flags for softinput: only OPENSOFTINPUT shows the keyboard, and any other value hides it.
	 */
	private final int OPENSOFTINPUT = 1;
	private final int CLOSESOFTINPUT = 0;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_hx_search);
	}

	
	@Override
	public void onDestroy() {
		// Dismisses the dialog before super.onDestroy so it does not outlive the activity's
		// window.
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

	@Override
	public void initView() {
		spUtil = mApplication.getSpUtil();
		X_API_KEY = spUtil.getOneyKey();
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_list);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		rl_data_plane = (RelativeLayout) findViewById(R.id.rl_data_plane);
		ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);
		// The search screen starts with the data panel shown and the hot panel hidden.
		ll_hot_plane.setVisibility(View.GONE);
		rl_data_plane.setVisibility(View.VISIBLE);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		adapter = new MyAdapter();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入商家名称");
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		mPullRefreshListView.setAdapter(adapter);
		// Pulling stays off until the first response tells whether more pages exist.
		mPullRefreshListView.setMode(Mode.DISABLED);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes the success handler replace the list rather than
				// append to it.
				page_no = 1;
				myDialog.dialogShow();
				getMyVerificationFromServer();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// For example, with page_total 3 and page_no 2, page 3 is requested. With page_no
				// 3, the refresh indicator is closed after 500 ms so the list does not stay in the
				// refreshing state.
				if (page_total > page_no) {
					page_no++;
					myDialog.dialogShow();
					getMyVerificationFromServer();
				} else {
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
	public void initLinstener() {
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// 3 is EditorInfo.IME_ACTION_SEARCH; the action is consumed even when the keyword
				// is empty, and in that case only a toast is shown.
				if (actionId == 3) {
					if (!et_search.getText().toString().trim().equals("")) {
						softinput(et_search, CLOSESOFTINPUT);
						page_no = 1;
						myDialog.dialogShow();
						getMyVerificationFromServer();
					}else {
						CustomToast.ImageToast(mContext,
								"您还没有输入搜索关键词",
								Toast.LENGTH_SHORT);
					}
					isSearch = true;
				}
				return isSearch;
			}
		});
		
		et_search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the Enter key's ACTION_DOWN, and returns false so the key event
				// is not consumed.
				if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN) {
					if (!et_search.getText().toString().trim().equals("")) {
						softinput(et_search, CLOSESOFTINPUT);
						page_no = 1;
						myDialog.dialogShow();
						getMyVerificationFromServer();
					}else {
						CustomToast.ImageToast(mContext,
								"您还没有输入搜索关键词",
								Toast.LENGTH_SHORT);
					}
				}
				return false;
			}
		});
		
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click acts only when isClickAllowed() returns true.
				if (isClickAllowed()) {
					// afterTextChanged sets this view's label, so non-empty text makes it act as a
					// search and empty text closes the screen.
					if (et_search.getText().toString().trim().length()>0) {
						softinput(et_search, CLOSESOFTINPUT);
						if (!et_search.getText().toString().trim().equals("")) {
							page_no = 1;
							myDialog.dialogShow();
							getMyVerificationFromServer();
						}else {
							CustomToast.ImageToast(mContext,
									"您还没有输入搜索关键词",
									Toast.LENGTH_SHORT);
						}
					}else {
						myDialog.dialogDismiss();
						MHXList_Search_Activity.this.mContext.finish();
					}
				}
			}
		});
		
	
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end and switches the button label: the cancel label when
				// the field is empty, the search label otherwise; emptying the field also hides
				// the keyboard.
				et_search.setSelection(s.length());
				if (s.length()==0) {
					softinput(et_search, CLOSESOFTINPUT);
					tv_cancle.setText("取消");
				}else {
					tv_cancle.setText("搜索");
				}
			}
		});
		
	}
	/**
	 * Current page, 1-based, put into the request path.
	 */
	public int page_no = 1;
	/**
	 * Page size, sent as text in the URL path.
	 */
	public String page_num = "8";
	/**
	 * Stays -1 until the first successful response, so a pull-up before then never loads (-1 > 1
	 * is false).
	 */
	public int page_total = -1;
	/**
	 * Shared with MyAdapter through setListData, so changes to this list show up in the adapter
	 * directly.
	 */
	private ArrayList<Verification> myVerification = new ArrayList<Verification>();
	public void getMyVerificationFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			
			try {
				// A MalformedURLException here is only printed, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// For page 2 the URL is SELL_LIST + "/2/8?keyword=" plus the trimmed text; the
			// one-argument URLEncoder.encode uses the platform default charset.
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SELL_LIST+ "/" + page_no + "/"+ page_num+"?keyword="+URLEncoder.encode(et_search.getText().toString().trim()), params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo.result.length() > 0) {
						Log.i("responseInfo.result", responseInfo.result);
						try {
							// Only a body starting with "{" is parsed as JSON. The earlier length
							// check keeps substring(0,1) in range, and any other body shows the
							// error toast.
							if(responseInfo.result.toString().substring(0,1).equals("{")){
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								// A false status shows the error toast, and the list is left
								// unchanged.
								if (jsonObj.getBoolean("status")) {
									String  data = jsonObj.getString("data");
									if (!data.equals("")) {
										// page_total comes from data.page_total, while the items
										// are parsed from the same data string; a
										// NetRequestException from parsing is caught below.
										page_total = Integer.parseInt(jsonObj.getJSONObject("data").getString("page_total"));
										final ArrayList<Verification> list = Verification.parseJSONArrray(data);
										// Merge rule: a non-empty later page is appended, and page
										// 1 always replaces the list, even when it is empty. For
										// example, page 1 with 8 items gives 8, page 2 with 5
										// gives 13, and page 2 with 0 leaves 13.
										boolean isReLoad = list.size() > 0;
										isReLoad = isReLoad&(page_no > 1);
										if (isReLoad) {
											myVerification.addAll(list);
										}
										if (page_no == 1) {
											// Calling removeAll with the list itself empties it.
											myVerification.removeAll(myVerification);
											myVerification.addAll(list);
										}
										
										Log.i("size", String.valueOf(myVerification.size()));
										// The UI update runs 500 ms later on the handler's thread;
										// the adapter receives the same ArrayList, not a copy.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												adapter.setListData(myVerification);
												adapter.notifyDataSetChanged();
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												// For example, page_no 1 with page_total 3 enables
												// pull-up only; page_no 3 disables pulling, and
												// pull-down is not turned back on after a success.
												if (page_no < page_total) {
													mPullRefreshListView.setMode(Mode.PULL_FROM_END);
												} else {
													mPullRefreshListView.setMode(Mode.DISABLED);
												}
												
												// An empty first page shows the no-information
												// message in common_data, with a click listener that
												// does nothing.
												if (list.size() == 0 && page_no == 1) {
													common_data.setOnDataerrorClickListener(getString(R.string.zanshimeiyouxinxi),new onDataerrorClickListener() {
														@Override
														public void onClick() {
														}
													});
												}
											}
										}, 500);
									}else {
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext,
												"返回数据出错，请重试",
												Toast.LENGTH_SHORT);
									}
								} else {
									myDialog.dialogDismiss();
									mPullRefreshListView.onRefreshComplete();
									CustomToast.ImageToast(mContext,
											"返回数据出错，请重试",
											Toast.LENGTH_SHORT);
								}
							}else {
								myDialog.dialogDismiss();
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(mContext,
										"返回数据出错，请重试",
										Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							myDialog.dialogDismiss();
							mPullRefreshListView.onRefreshComplete();
							CustomToast.ImageToast(mContext,
									"返回数据出错，请重试",
									Toast.LENGTH_SHORT);
						}
					}else {
						myDialog.dialogDismiss();
						CustomToast.ImageToast(mContext,
								"请求无结果，请重试",
								Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("error.getExceptionCode()===", String.valueOf(error.getExceptionCode()));
					Log.e(msg, msg);
					// A failure clears the list and returns to page 1, and allows only pull-down
					// so the user can retry from the start.
					myVerification.removeAll(myVerification);
					page_no = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();
					myDialog.dialogDismiss();
					mPullRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					// The exception hint is shown both in common_data and as a toast.
					common_data.setOnDataerrorClickListener(getResources().getString(R.string.exception_hint),new onDataerrorClickListener() {
						@Override
						public void onClick() {
						}
					});
					CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
				}
			});
		} else {
			myDialog.dialogDismiss();
			// With no network, the list is reset as in onFailure, and common_data's refresh click
			// retries page 1 without showing the dialog.
			myVerification.removeAll(myVerification);
			adapter.notifyDataSetChanged();
			page_no = 1;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
			common_data.setOnRefreshClickListener(new onRefreshClickListener() {
				@Override
				public void onClick() {
					if (isClickAllowed()) {
						page_no = 1;
						getMyVerificationFromServer();
					}
				}
			});
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		/**
		 * Starts as an empty list, so getCount is 0 until setListData is called; after that it is
		 * the activity's list.
		 */
		private ArrayList<Verification> mylist = new ArrayList<Verification>();
		private void setListData(ArrayList<Verification> list) {
			mylist = list;
		}
		@Override
		public int getCount() {
			return mylist.size();
		}
		@Override
		public Verification getItem(int position) {
			return mylist.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		
		/**
		 * Caches a row's views; it is stored as the convertView tag so recycled rows skip
		 * findViewById.
		 */
		private class Holder {
			TextView tv_buss_name, tv_sp_count, tv_jyzhi;
			RelativeLayout rl_sxing;
			Button btn_comment;
			ImageView iv_degnji, iv_baozhengji;
			ListView lv_hx_count;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 Holder holder = null;
			if (convertView == null) {
				// The orders fragment's item_hexiaodan holds lv_hx_count as a LinearLayout; a sale's row
				// lists its goods in a ListView.
				convertView = getLayoutInflater().inflate(R.layout.item_hexiaodan_sell, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.tv_buss_name = (TextView) convertView.findViewById(R.id.tv_buss_name);
				holder.tv_sp_count = (TextView) convertView.findViewById(R.id.tv_sp_count);
				holder.tv_jyzhi = (TextView) convertView.findViewById(R.id.tv_jyzhi);
				holder.rl_sxing = (RelativeLayout) convertView.findViewById(R.id.rl_sxing);
				holder.btn_comment = (Button) convertView.findViewById(R.id.btn_comment);
				holder.iv_degnji = (ImageView) convertView.findViewById(R.id.iv_degnji);
				holder.iv_baozhengji = (ImageView) convertView.findViewById(R.id.iv_baozhengji);
				holder.lv_hx_count = (ListView) convertView.findViewById(R.id.lv_hx_count);
			}else {
				holder = (Holder) convertView.getTag();
			}
			final Verification verification = getItem(position);
			final int is_pay = verification.getIs_pay();//0未付款  1已付款
			holder.tv_buss_name.setText(verification.getMer().getMer_name());
			
			// Paid rows show the item count and the rebate through "##0.00" (12.5 becomes
			// "12.50"); a zero rebate shows the literal "0.0". Unpaid rows leave the value blank.
			if (is_pay == 1) {
				holder.tv_sp_count.setText("共" + verification.getSale_cnt() + "件商品，返现合计：");
				DecimalFormat fnum = new DecimalFormat("##0.00");
				if(verification.getRebate()!=0.0){
					holder.tv_jyzhi.setText(fnum.format(verification.getRebate()));
				} else{holder.tv_jyzhi.setText("0.0");}
			} else {
				holder.tv_sp_count
						.setText("共" + verification.getSale_cnt() + "件商品，商家暂未支付返现");
				holder.tv_jyzhi.setText("");
			}
			
			//0未评论  1已评论
			if (is_pay == 1) {
				// is_rate 0 opens the comment screen with sell_id; any other value opens the
				// view-comment screen with rate_id as a string.
				int isClick = verification.getIs_rate();
				if (isClick==0) {
					holder.btn_comment.setText("评论");
					holder.btn_comment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClickAllowed()) {
								Intent intent = new Intent(mContext, MComment_ACtivity.class);
								intent.putExtra("sell_id", verification.getSell_id());
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
							}
						}
					});
				} else {
					holder.btn_comment.setText("我的评论");
					holder.btn_comment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClickAllowed()) {
								Intent intent = new Intent(mContext, MLook_Comment_Activity.class);
								intent.putExtra("rate_id", "" + verification.getRate_id());
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
							}
						}
					});
				}
			} else {
				holder.btn_comment.setText("未核销");
				// Clearing the listener stops a recycled row from keeping the previous row's click
				// action.
				holder.btn_comment.setOnClickListener(null);
			}
			
			// Only the exact string "1" selects the highlighted icon, and any other value selects
			// the grey one; deposit_status below follows the same rule.
			if (verification.getMer().getAuth_status().equals("1")) {
				holder.iv_degnji.setImageResource(R.drawable.iv_fx_01);
			}else {
				holder.iv_degnji.setImageResource(R.drawable.iv_fx_01_no);
			}
			
			
			if (verification.getMer().getDeposit_status().equals("1")) {
				holder.iv_baozhengji.setImageResource(R.drawable.iv_fx_02);
			}else {
				holder.iv_baozhengji.setImageResource(R.drawable.iv_fx_02_no);
			}
			
			
			// Opens the merchant detail screen, passing mer_id under the key shop_id.
			holder.rl_sxing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						Intent intent = new Intent(mContext,MBussinessDetail_Activity.class);
						intent.putExtra("shop_id", verification.getMer().getMer_id());
						startActivity(intent);
					}
				}
			});
			
			// A new GoodsAdapter is built on every bind from this record's goods and is_pay, so
			// the nested list always matches the bound record.
			GoodsAdapter goodsAdapter = new GoodsAdapter(mContext,verification.getGoods(), is_pay);
			holder.lv_hx_count.setAdapter(goodsAdapter);
			Utility.setListViewHeightBasedOnChildren(holder.lv_hx_count, 1);
			// Any goods item opens the detail screen for the whole sale by sell_id; the clicked
			// position is not used.
			holder.lv_hx_count.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if (isClickAllowed()) {
						Intent intent = new Intent(mContext, MHX_Detail_ACtivity.class);
						intent.putExtra("sell_id", verification.getSell_id());
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Created while the activity is constructed, so the delayed UI updates run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	private void softinput(EditText editText, int type) {
		if (type == OPENSOFTINPUT) {
			// Any type other than OPENSOFTINPUT hides the keyboard using the editor's window
			// token.
			imm.showSoftInput(editText, 0);
		} else
			imm.hideSoftInputFromWindow(editText.getWindowToken(),0); // 隐藏键盘
	}
}
