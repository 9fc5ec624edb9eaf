/*
 * Searches merchants for a keyword and shows the paged results with four filter panels. initView
 * reads the keyword and ic_id from the launching intent, deletes and re-adds the keyword in the
 * local search history, then sends three requests: the merchant search, the recommended trade
 * areas and the category tree. The category, rebate, sort and area tabs open panels inside
 * rl_xuanzekuang. Each pick sets a query field (ic_id, Sort_type, district_id, area_trade_id),
 * resets offset to 0 and reloads through getBussinessList. parent_index marks the browsed left row
 * of whichever panel is open, while selsectparent, shangquan_Index, selsectparent_fl and
 * selsectchild_fl keep the committed choice so a reopened panel can restore it.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.db.DBHelper;
import com.velvoza.dalu.db.DatabaseHelper;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.City;
import com.velvoza.dalu.model.MClass;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MFXSearch_DataListActivity extends Base_SwipeBackActivity implements OnClickListener {
	   /**
	    * Read again from spUtil just before every request and sent as the X-API-KEY header, so it
	    * picks up the stored key at that moment.
	    */
	   private String X_API_KEY;
	   InputMethodManager imm;
	   /** 搜索历史*/
	   private DatabaseHelper helper; 
	   /**
	    * Local search-history store; initView reads the saved list from it and moves the current
	    * keyword by deleting it and adding it back.
	    */
	   MySQLLite mySQLLite;
	   /**
	    * Used here only to decide whether the history label and delete link are shown.
	    */
	   private ArrayList<String> search_history;
	   private EditText et_search;
	   private PullToRefreshListView mPullRefreshListView;
	   private TextView tv_cancle ,tv_hostory;
	   private TextView tv_delete;
	   private GridView gv_hot;
	   private ListView lv_hostory;
	   private String[] hotstring;
	   private RelativeLayout rl_data_plane,rl_xuanzekuang;
	   private LinearLayout ll_hot_plane,ll_05, ll_fenlei, ll_yongjin, ll_paixu,ll_shangquan,ll_huisequyu;
	   /**
	    * Headers of the four filter tabs. Their text is replaced by the chosen filter, and their
	    * end drawable switches between a down and an up arrow as the panel closes or opens.
	    */
	   public TextView  tv_type01, tv_type02, tv_type03,tv_type04;
	   private RelativeLayout renzheng01, renzheng02 ;
	   private TextView yongjin00,yongjin01, yongjin02, yongjin03,yongjin04,yongjin05,yongjin06;
	   private TextView paixu01, paixu02, paixu03,paixu04,paixu05;
	   private Button btn_ok01;
	   private CheckBox check_renzheng01, check_renzheng02;
	   private ListView lv_parent, lv_children;
	   private ListView lv_parent_sq, lv_children_sq;
	   /**
	    * Loading dialog. Callers show it before a reload, and the response callbacks dismiss it on
	    * their success, failure and error paths.
	    */
	   private MyDialog myDialog = null;
	   /**
	    * Main-thread handler used to defer the final list updates by 100 ms after a response.
	    */
	   private Handler handler = new Handler();
	   private SearchAdapter searchAdapter;
	   /** 公用控制软键盘常量 */
	   private final int OPENSOFTINPUT = 1;
	   private final int CLOSESOFTINPUT = 0;
	   /**
	    * Switches between the normal content and an empty or error message with its own click
	    * handler; getBussinessList calls setRight before each request to show content again.
	    */
	   DataLayout common_data;
	   private long lastClickTime;
	   /**
	    * Backing list for SearchAdapter. An offset-0 response replaces it; later pages are
	    * appended; a failed request or a missing network empties it.
	    */
	   ArrayList<Bussiness> myBussinesseslist = new ArrayList<Bussiness>();
	   /**
	    * ic_id, Sort_type, district_id and area_trade_id are sent in the search URL. real,
	    * real_fees and rebate_ratio are set from the rebate panel and read back when that panel
	    * reopens.
	    */
	   String city = "",ic_id = "",  real = "1", real_fees = "0", rebate_ratio = "",Sort_type = "0",
			   district_id="",
			   area_trade_id="";
	   /**
	    * offset is the number of results already loaded and is sent as the paging start; limit is
	    * the page size and also decides whether a further page is expected.
	    */
	   private int offset = 0,limit=15;
	   /**
	    * Result row whose confirm or detail screen was started with request code 2048, so
	    * onActivityResult knows which merchant to update.
	    */
	   private int updateindex = 0;
	   /**
	    * District behind the highlighted left row of the area panel: an empty id and the
	    * recommended label for row 0, otherwise the district's id and name. It becomes district_id
	    * only when an area row is tapped.
	    */
	   private String  parent_id_qx = "",parent_name_qx = "";
	   /**
	    * Category id of the highlighted parent row; "0" means no parent has been chosen yet, and
	    * getSuoyouhangye then matches ic_id against top-level categories only.
	    * LVFL_PAdapter.getView also writes it while drawing the highlighted row.
	    */
	   private String parent_id = "0";
	   private String parent_name;
	   /**
	    * Highlighted row in the left list of the open panel. The category and area panels share
	    * this field, so setSelectUI resets it from the committed index each time a panel opens.
	    */
	   private int parent_index = 0;
		/**
		 * Committed district row of the area panel; 0 is the recommended row.
		 */
		private int selsectparent = 0;
		/**
		 * Committed row in the area list; 0 is the whole-city or whole-district entry.
		 */
		private int shangquan_Index = 0;
		DistrictCityAdapter districtCityAdapter = new DistrictCityAdapter();
		SQAdapter sqAdapter= new SQAdapter();
		LVFL_PAdapter lvflpAdapter = new LVFL_PAdapter();
		LVFL_CAdapter lvflcAdapter = new LVFL_CAdapter();
		/**
		 * Committed category parent row and child row; row 0 in either list stands for all
		 * categories.
		 */
		private int selsectparent_fl = 0, selsectchild_fl = 0;
		   /**
		    * Category tree from the server. Parent-list row n shows element n-1, because row 0 is
		    * the all-categories entry.
		    */
		   private ArrayList<MClass> mmclassList = new ArrayList<MClass>();
		   /**推荐商圈*/
		   private ArrayList<City> city_recom = new ArrayList<City>();
		   /**
		    * District source for the area panel: the search city id when a search city name is
		    * set, otherwise the local city id.
		    */
		   private String cityid;
	/**
	 * Sets the layout that every findViewById in initView depends on, so it has to run before
	 * initView.
	 */
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_search);
	}

	/**
	 * Binds views, adapters and listeners, then starts the first search from offset 0 along with
	 * the recommended-area and category requests.
	 */
	@Override
	public void initView() {
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mySQLLite = new MySQLLite(this);
		// If reading the history throws, search_history falls back to an empty list so the
		// visibility check below hides the history widgets.
		try {
			search_history = mySQLLite.getFxHistList();
		} catch (Exception e) {
			search_history = new ArrayList<String>();
		}
		common_data = (DataLayout) findViewById(R.id.common_actiondata);
		search_history = mySQLLite.getFxHistList();
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.mine_list);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_hostory = (TextView) findViewById(R.id.tv_hostory);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		gv_hot = (GridView) findViewById(R.id.gv_hot);
		ll_hot_plane = (LinearLayout) findViewById(R.id.ll_hot_plane);
		ll_05 = (LinearLayout) findViewById(R.id.ll_05);
		ll_05.setVisibility(View.VISIBLE);
		rl_data_plane = (RelativeLayout) findViewById(R.id.rl_data_plane);
		rl_xuanzekuang = (RelativeLayout) findViewById(R.id.rl_xuanzekuang);
		rl_data_plane.setVisibility(View.VISIBLE);
		ll_hot_plane.setVisibility(View.GONE);
		lv_children = (ListView) findViewById(R.id.lv_children);
		lv_parent = (ListView) findViewById(R.id.lv_parent);
		lv_children_sq = (ListView) findViewById(R.id.lv_children_sq);
		lv_parent_sq = (ListView) findViewById(R.id.lv_parent_sq);
		lv_children.setAdapter(lvflcAdapter);
		lv_parent.setAdapter(lvflpAdapter);
		// Districts are looked up from the local database by city, taking the search city when its
		// name is non-empty and the local city otherwise.
		if(!spUtil.getSearch_city().equals("")){
			cityid=spUtil.getSearch_cityid();
		}else{
			cityid=spUtil.getLocalCityId();
		}
		// Districts are loaded once here; DistrictCityAdapter shows them after a leading
		// recommended-areas row.
		districtCityAdapter.setListData(getQX(cityid));
		lv_parent_sq.setAdapter(districtCityAdapter);
		lv_children_sq.setAdapter(sqAdapter);
		districtCityAdapter.notifyDataSetChanged();

		searchAdapter = new SearchAdapter();
		mPullRefreshListView.setAdapter(searchAdapter);
		// Pull-down sets offset to 0 so the response replaces the list. Pull-up keeps offset at
		// the current list size so the next page is appended.
		mPullRefreshListView
		.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) 
			{
				offset = 0;
				getBussinessList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) 
			{
				getBussinessList();
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_search = (EditText) findViewById(R.id.et_search);
		// The box is not editable here. Touching it finishes this activity through the listener in
		// initLinstener.
		et_search.setFocusableInTouchMode(false);
		lv_hostory = (ListView) findViewById(R.id.lv_hostory);
		ll_fenlei = (LinearLayout) findViewById(R.id.ll_fenlei);
		ll_yongjin = (LinearLayout) findViewById(R.id.ll_yongjin);
		ll_paixu = (LinearLayout) findViewById(R.id.ll_paixu);
		ll_shangquan = (LinearLayout)findViewById(R.id.ll_shangquan);
		ll_huisequyu = (LinearLayout)findViewById(R.id.ll_huisequyu);
		check_renzheng01 = (CheckBox) findViewById(R.id.check_renzheng01);
		check_renzheng02 = (CheckBox) findViewById(R.id.check_renzheng02);

		ll_huisequyu.setOnClickListener(this);

		tv_type01 = (TextView) findViewById(R.id.tv_type01);
		tv_type01.setOnClickListener(this);
		tv_type02 = (TextView) findViewById(R.id.tv_type02);
		tv_type02.setOnClickListener(this);
		tv_type03 = (TextView) findViewById(R.id.tv_type03);
		tv_type03.setOnClickListener(this);
		tv_type04 = (TextView) findViewById(R.id.tv_type04);
		tv_type04.setOnClickListener(this);
		
		renzheng01 = (RelativeLayout) findViewById(R.id.rl_renzheng01);
		renzheng01.setOnClickListener(this);
		renzheng02 = (RelativeLayout) findViewById(R.id.rl_renzheng02);
		renzheng02.setOnClickListener(this);
		
		btn_ok01 = (Button) findViewById(R.id.btn_ok01);
		btn_ok01.setOnClickListener(this);
		//佣金比例
		yongjin01 = (TextView) findViewById(R.id.rl_yongjin01);
		yongjin01.setOnClickListener(this);
		yongjin00 = (TextView) findViewById(R.id.rl_yongjin00);
		yongjin00.setOnClickListener(this);
		yongjin02 = (TextView) findViewById(R.id.rl_yongjin02);
		yongjin02.setOnClickListener(this);
		yongjin03 = (TextView) findViewById(R.id.rl_yongjin03);
		yongjin03.setOnClickListener(this);
		yongjin04 = (TextView) findViewById(R.id.rl_yongjin04);
		yongjin04.setOnClickListener(this);
		yongjin05 = (TextView) findViewById(R.id.rl_yongjin05);
		yongjin05.setOnClickListener(this);
	
		paixu01 = (TextView) findViewById(R.id.rl_paixu01);
		paixu01.setOnClickListener(this);

		paixu02 = (TextView) findViewById(R.id.rl_paixu02);
		paixu02.setOnClickListener(this);
		paixu03 = (TextView) findViewById(R.id.rl_paixu03);
		paixu03.setOnClickListener(this);
		paixu04 = (TextView) findViewById(R.id.rl_paixu04);
		paixu04.setOnClickListener(this);
		paixu05 = (TextView) findViewById(R.id.rl_paixu05);
		paixu05.setOnClickListener(this);
		
		yongjin06 = (TextView) findViewById(R.id.rl_yongjin06);
		yongjin06.setOnClickListener(this);
		Utility.setListViewHeightBasedOnChildren(lv_hostory,0);
		// Only pull-from-end is enabled before the first response; the search callback then sets
		// the mode from the size of the page it received.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		myDialog.dialogShow();
		// The history label and delete link are shown only when the history list is non-null and
		// non-empty.
		if (search_history == null) 
		{
			tv_hostory.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
		}
		else 
		{
			if(search_history.size() == 0)
			{
				tv_hostory.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
			}else
			{
				tv_hostory.setVisibility(View.VISIBLE);
				tv_delete.setVisibility(View.VISIBLE);
			}
		}
		
		// Deleting before adding keeps a single history entry for the keyword that was passed in.
		et_search.setText(getIntent().getStringExtra("keyword"));
		ic_id = getIntent().getStringExtra("ic_id");
		mySQLLite.deleteSearch(et_search.getText().toString());
		mySQLLite.addSearch(et_search.getText().toString());

		ll_hot_plane.setVisibility(View.GONE);
		rl_data_plane.setVisibility(View.VISIBLE);
		myDialog.dialogShow();
		// The dialog is shown a second time before the first search. The three requests run
		// concurrently, and each callback dismisses the dialog independently.
		offset = 0;
		getBussinessList();
		getRecom_trade_List();
		getSuoyouhangye();
	}

	/**
	 * Dismisses the loading dialog before the activity's window goes away, so it does not outlive
	 * the activity when a request is still pending.
	 */
	@Override
	public void onDestroy() {
		myDialog.dialogDismiss();
		super.onDestroy();
	}
	
	/**
	 * Touching the search box or tapping cancel both dismiss the dialog and close this screen.
	 */
	@Override
	public void initLinstener() {
		et_search.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				myDialog.dialogDismiss();
				MFXSearch_DataListActivity.this.finish();
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				myDialog.dialogDismiss();
				MFXSearch_DataListActivity.this.finish();
			}
		});
	}
	/**
	 * 软键盘
	 */
	private void softinput(EditText k_et_search, int type) {
		// Any type other than OPENSOFTINPUT hides the keyboard for the given field's window.
		if (type == OPENSOFTINPUT) {
			imm.showSoftInput(k_et_search, 0);
		} else {
			imm.hideSoftInputFromWindow(k_et_search.getWindowToken(), 0);
		}
	}
	/**
	 * 默认加载数据的方法
	 */
	public void getBussinessList() 
	{
		// Requests one page of merchants built from the current filter fields and offset. On
		// success it merges the page into myBussinesseslist, moves offset to the new list size and
		// sets the pull mode. On failure or with no network it empties the list and shows the
		// error or retry state.
		X_API_KEY = spUtil.getOneyKey();

		if (NetUtil.hasNetwork(MFXSearch_DataListActivity.this)) 
		{
			// Restores the content view in case an earlier empty or error state is still showing.
			common_data.setRight();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();
			// A MalformedURLException from the digest setup is only printed, and the request is
			// still sent.
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			  // This local cityid hides the field of the same name. It tests the search city id,
			  // not the search city name that initView and getRecom_trade_List test.
			  String cityid ="";
		        if(!spUtil.getSearch_cityid().equals("")){
		        	cityid=spUtil.getSearch_cityid();
		        }else{
		        	cityid=spUtil.getLocalCityId();
		        }
			// Disabling the HTTP cache makes each page and each filter change fetch fresh data.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// Example: first page, no filters, keyword "tea" gives
			// offset=0&limit=15&city_id=<id>&district_id=&area_trade_id=&ic_id=<id>&sort_type=0&wd=tea.
			// Only wd is URL-encoded, and the one-argument URLEncoder.encode uses the platform
			// default charset.
			http.send(HttpMethod.GET, 
					HttpConstant.HOST_MER_SEARCH + "?offset="
					+ offset 
					+ "&limit="+ limit
					+ "&city_id="+cityid
					+"&district_id="+district_id
					+"&area_trade_id="+area_trade_id
					+"&ic_id="+ic_id
					+ "&sort_type="+Sort_type
					+ "&wd=" + URLEncoder.encode(et_search.getText().toString().trim()), 
					params, 
					new RequestCallBack<String>() 
			{
				public void onStart() 
				{
				}

				public void onLoading(long total, long current,boolean isUploading) 
				{

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					// An empty body skips parsing and shows a no-result toast.
					if (responseInfo.result.length() > 0) 
					{
						Log.i("responseInfo.result", responseInfo.result);
						try {
							// Only a body whose first character is { is parsed as a JSON object.
							// Leading whitespace or a JSON array takes the error branch. The
							// length check above keeps substring(0, 1) in range.
							if (responseInfo.result.toString().substring(0, 1).equals("{")) 
							{
								final com.alibaba.fastjson.JSONObject jsonObj =  com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
								// A false status shows the server's msg text as a long toast.
								if (jsonObj.getBoolean("status")) 
								{
									String data = jsonObj.getString("data");

									if (!data.equals("")) 
									{
										// A parse failure raises NetRequestException, which the
										// catch below reports through its error object after
										// ending the refresh.
										final ArrayList<Bussiness> list01 = Bussiness.getbussinessList(data);
										if(list01.size() > 0)
										{
											myBussinesseslist.addAll(list01);
										}
										// On offset 0 the page is first appended, then the list is
										// cleared and refilled with the page alone, so a first
										// page replaces the old results. Example: 15 rows shown,
										// new filter, a 6-row reply leaves 6 rows.
										if(offset == 0)
										{
											myBussinesseslist.removeAll(myBussinesseslist);
											myBussinesseslist.addAll(list01);
										}
										// Example: 15 rows loaded and a 10-row next page gives 25
										// rows and offset 25 for the following pull-up.
										offset = myBussinesseslist.size();
										searchAdapter.notifyDataSetChanged();
										// Ending the refresh, dismissing the dialog and setting
										// the mode are deferred 100 ms on the main handler.
										handler.postDelayed(new Runnable() 
										{
											@Override
											public void run() 
											{
												if(list01.size() > 0)
												{
													ll_05.setVisibility(View.VISIBLE);
												}
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												searchAdapter.notifyDataSetChanged();
												// A short page is treated as the last one, leaving
												// only pull-down. Example: limit 15 and a 9-row page
												// gives PULL_FROM_START; a 15-row page enables both
												// directions.
												if(limit > list01.size())
												{
													mPullRefreshListView.setMode(Mode.PULL_FROM_START);
												}else 
												{
													mPullRefreshListView.setMode(Mode.BOTH);
												}
												// An empty first page puts DataLayout into its
												// no-merchant message, and tapping that message
												// finishes the activity.
												if(list01.size() == 0 && offset == 0)
												{
													ll_05.setVisibility(View.VISIBLE);
													common_data.setOnDataerrorClickListener(getString(R.string.meiyoushanghu),new DataLayout.onDataerrorClickListener() 
													{
														@Override
														public void onClick()
														{
															myDialog.dialogDismiss();
															finish();
														}
													});
												}
											}
										},100);
									} else {
										mPullRefreshListView.onRefreshComplete();
										myDialog.dialogDismiss();
										CustomToast.ImageToast(MFXSearch_DataListActivity.this, "返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} else {
									mPullRefreshListView.onRefreshComplete();
									myDialog.dialogDismiss();
									CustomToast.ImageToast(MFXSearch_DataListActivity.this, jsonObj.getString("msg"),Toast.LENGTH_LONG);
								}
							} else {
								mPullRefreshListView.onRefreshComplete();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
							}
						} catch (NetRequestException e) {
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							e.getError().print(MFXSearch_DataListActivity.this);
						}
					} else {
						mPullRefreshListView.onRefreshComplete();
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MFXSearch_DataListActivity.this, "请求无结果，请重试",Toast.LENGTH_SHORT);
					}
				}

				// Any transport failure clears the results and resets offset, so the next pull
				// starts again from the first page.
				public void onFailure(HttpException error, final String msg) 
				{
					Log.e("error.getExceptionCode()===",error.getExceptionCode() + "");
					Log.e(msg, msg);
					myBussinesseslist.removeAll(myBussinesseslist);
					offset = 0;
					searchAdapter.notifyDataSetChanged();
					myDialog.dialogDismiss();
					// Completion of the pull-to-refresh animation is delayed 500 ms.
					mPullRefreshListView.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							mPullRefreshListView.onRefreshComplete();
						}
					}, 500);
					// The error state shows the generic exception hint, and its click handler does
					// nothing.
					common_data.setOnDataerrorClickListener(getResources().getString(R.string.exception_hint), new DataLayout.onDataerrorClickListener() 
					{
						@Override
						public void onClick() 
						{

						}
					});
					CustomToast.ImageToast(MFXSearch_DataListActivity.this, getResources().getString(
							R.string.exception_hint),Toast.LENGTH_SHORT);

				}
			});
		} 
		else 
		{
			// With no network the list is emptied, and DataLayout's refresh action retries from
			// offset 0.
			myDialog.dialogDismiss();
			mPullRefreshListView.onRefreshComplete();
			myBussinesseslist.removeAll(myBussinesseslist);
			searchAdapter.notifyDataSetChanged();
			// The retry goes through getBussinessList again, which rechecks the network before
			// sending.
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				@Override
				public void onClick() {
					offset = 0;
					getBussinessList();
				}
			});
		}
	}

	/**
	 * Handles the tab headers, the grey backdrop and the option rows of the rebate and sort panels
	 * registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type01:
			setSelectUI(1);
			break;
		case R.id.tv_type02:
			setSelectUI(2);
			break;
		case R.id.tv_type03:
			setSelectUI(3);
			break;
		// Tapping the grey area outside the panels closes whichever one is open without changing
		// any filter.
		case R.id.ll_huisequyu:
			closePop();
			break;
		// Tapping the row toggles its checkbox; nothing is stored until btn_ok01 is pressed.
		case R.id.rl_renzheng01:
			if (check_renzheng01.isChecked()) {
				check_renzheng01.setChecked(false);
			} else {
				check_renzheng01.setChecked(true);
			}

			break;
		case R.id.rl_renzheng02:
			if (check_renzheng02.isChecked()) {
				check_renzheng02.setChecked(false);
			} else {
				check_renzheng02.setChecked(true);
			}

			break;
		// Commits both checkboxes into real and real_fees as "1" or "0", closes the panels and
		// reloads from offset 0.
		case R.id.btn_ok01:
			if (check_renzheng01.isChecked()) 
			{
				real = "1";
			} else 
			{
				real = "0";
			}
			if (check_renzheng02.isChecked()) 
			{
				real_fees = "1";
			} else 
			{
				real_fees = "0";
			}
			offset = 0;
			closePop();
			myDialog.dialogShow();
			getBussinessList();
			break;
		// Each rebate option stores its code in rebate_ratio and sets the tab label; setyongjin
		// then highlights the option and reloads.
		case R.id.rl_yongjin00:
			rebate_ratio ="";
			tv_type02.setText("返现");
			setyongjin(0);
			break;
		case R.id.rl_yongjin01:
			rebate_ratio ="elt-5";
			tv_type02.setText("5%以内");
			setyongjin(1);
			break;
		case R.id.rl_yongjin02:
			rebate_ratio ="elt-10";
			tv_type02.setText("10%以内");
			setyongjin(2);
			break;

		case R.id.rl_yongjin03:
			rebate_ratio ="elt-20";
			tv_type02.setText("20%以内");
			setyongjin(3);
			break;
		case R.id.rl_yongjin04:
			rebate_ratio ="elt-30";
			tv_type02.setText("30%以内");
			setyongjin(4);
			break;
		case R.id.rl_yongjin05:
			rebate_ratio ="elt-50";
			tv_type02.setText("50%以内");
			setyongjin(5);
			break;
		case R.id.rl_yongjin06:
			rebate_ratio ="egt-50";
			tv_type02.setText("50%以上");
			setyongjin(6);
			break;
			
		// Each sort option sets the tab label and calls setPaiXu with its position; setPaiXu maps
		// that position to Sort_type.
		case R.id.rl_paixu01:
			setPaiXu(1);
			tv_type03.setText("排序");
			break;
		case R.id.rl_paixu02:
			tv_type03.setText("返现最高");
			setPaiXu(2);
			break;
		case R.id.rl_paixu03:
			tv_type03.setText("人气最高");
			setPaiXu(3);
			break;
		case R.id.rl_paixu04:
			tv_type03.setText("销量最好");
			setPaiXu(4);
			break;
		case R.id.rl_paixu05:
			tv_type03.setText("评价最好");
			setPaiXu(5);
			break;
		case R.id.tv_type04:
			setSelectUI(4);
			break;

		}
	}

	/**
	 * Clears all five sort highlights, closes the panels, resets offset and shows the dialog, then
	 * highlights the picked option. Sort_type becomes the position minus one, so 1 gives "0" and 5
	 * gives "4". onClick passes only 1 to 5.
	 */
	private void setPaiXu(int mpaixu) 
	{
		paixu01.setTextColor(getResources().getColor(R.color.text_black));
		paixu02.setTextColor(getResources().getColor(R.color.text_black));
		paixu03.setTextColor(getResources().getColor(R.color.text_black));
		paixu04.setTextColor(getResources().getColor(R.color.text_black));
		paixu05.setTextColor(getResources().getColor(R.color.text_black));
		closePop();
		offset = 0;
		myDialog.dialogShow();
		// A value outside 1 to 5 would leave the dialog showing with no request sent to dismiss
		// it.
		switch (mpaixu) 
		{
		case 1:
			paixu01.setTextColor(getResources().getColor(R.color.text_color_yellow));
			Sort_type = "0";
			getBussinessList();
			break;
		case 2:
			paixu02.setTextColor(getResources().getColor(R.color.text_color_yellow));
			Sort_type = "1";
			getBussinessList();
			break;
		case 3:
			paixu03.setTextColor(getResources().getColor(R.color.text_color_yellow));
			Sort_type = "2";
			getBussinessList();
			break;
		case 4:
			paixu04.setTextColor(getResources().getColor(R.color.text_color_yellow));
			Sort_type = "3";
			getBussinessList();
			break;
		case 5:
			paixu05.setTextColor(getResources().getColor(R.color.text_color_yellow));
			Sort_type = "4";
			getBussinessList();
			break;
		}
	}

	/**
	 * Same pattern as setPaiXu for the seven rebate options 0 to 6. rebate_ratio is already set by
	 * onClick, so this only resets the colours, highlights the chosen option and reloads from
	 * offset 0.
	 */
	private void setyongjin(int fanwei) {
		yongjin00.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin01
				.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin02
				.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin03
				.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin04.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin05.setTextColor(getResources().getColor(R.color.text_light_gray));
		yongjin06.setTextColor(getResources().getColor(R.color.text_light_gray));
		closePop();
		offset = 0;
		myDialog.dialogShow();
		switch (fanwei) {
		case 0:
			yongjin00.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 1:
			yongjin01.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 2:
			yongjin02.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 3:
			yongjin03.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 4:
			yongjin04.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 5:
			yongjin05.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		case 6:
			yongjin06.setTextColor(getResources().getColor(R.color.text_color_yellow));
			getBussinessList();
			break;
		}
	}

	/**
	 * Puts every tab arrow down and hides the container and all four panels; filters are left as
	 * they are.
	 */
	private void closePop() {
		tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);

		rl_xuanzekuang.setVisibility(View.GONE);
		ll_shangquan.setVisibility(View.GONE);
		ll_fenlei.setVisibility(View.GONE);
		ll_yongjin.setVisibility(View.GONE);
		ll_paixu.setVisibility(View.GONE);
	}

	/**
	 * Each tab toggles its own panel. Every arrow is reset to down first, so closing a panel
	 * leaves all arrows down, while opening one hides the other three panels and points only its
	 * arrow up.
	 */
	private void setSelectUI(int type) {
		tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_down), null);
		switch (type) {
		case 1:
			// Opening the category panel restores the committed parent as the browsed row and
			// reloads the child list for it.
			if(ll_fenlei.getVisibility() == View.VISIBLE)
			{
				rl_xuanzekuang.setVisibility(View.GONE);
				ll_fenlei.setVisibility(View.GONE);
			}else 
			{
				rl_xuanzekuang.setVisibility(View.VISIBLE);
				ll_fenlei.setVisibility(View.VISIBLE);
				ll_yongjin.setVisibility(View.GONE);
				ll_paixu.setVisibility(View.GONE);
				ll_shangquan.setVisibility(View.GONE);
				tv_type01.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_up), null);
				parent_index = selsectparent_fl;
				
				lvflpAdapter.notifyDataSetChanged();
				// Parent row 0 is all categories, which has no children; a null list gives the
				// child adapter zero rows.
				if(parent_index == 0)
				{
					lvflcAdapter.setListData(null);
				}else 
				{
					// index 0 of the parent list is the "all" entry
					lvflcAdapter.setListData(mmclassList.get(parent_index - 1).getSub_list());
				}
				lvflcAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if(ll_yongjin.getVisibility() == View.VISIBLE)
			{
				rl_xuanzekuang.setVisibility(View.GONE);
				ll_yongjin.setVisibility(View.GONE);
			}else 
			{
				rl_xuanzekuang.setVisibility(View.VISIBLE);
				ll_yongjin.setVisibility(View.VISIBLE);
				ll_fenlei.setVisibility(View.GONE);
				ll_paixu.setVisibility(View.GONE);
				ll_shangquan.setVisibility(View.GONE);
				tv_type02.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_up), null);
				yongjin00.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin01.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin02.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin03.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin04.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin05.setTextColor(getResources().getColor(R.drawable.button_font_style));
				yongjin06.setTextColor(getResources().getColor(R.drawable.button_font_style));
				// The option matching rebate_ratio is highlighted. An unmatched code leaves every
				// option in the default colour.
				if (rebate_ratio.equals("")) 
				{
					yongjin00.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("elt-5")) 
				{
					yongjin01.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("elt-10")) 
				{
					yongjin02.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("elt-20")) 
				{
					yongjin03.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("elt-30")) 
				{
					yongjin04.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("elt-50")) 
				{
					yongjin05.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} else if (rebate_ratio.equals("egt-50")) 
				{
					yongjin06.setTextColor(getResources().getColor(R.color.text_color_yellow));
				} 
				// Checkboxes are reset from the committed real and real_fees values, so toggles
				// made without pressing btn_ok01 are dropped when the panel reopens.
				if (real.equals("1")) 
				{
					check_renzheng01.setChecked(true);
				} else {
					check_renzheng01.setChecked(false);
				}
				if (real_fees.equals("1")) 
				{
					check_renzheng02.setChecked(true);
				} else {
					check_renzheng02.setChecked(false);
				}
			}
			break;
		case 3:
			if(ll_paixu.getVisibility() == View.VISIBLE)
			{
				rl_xuanzekuang.setVisibility(View.GONE);
				ll_paixu.setVisibility(View.GONE);
			}else 
			{
				rl_xuanzekuang.setVisibility(View.VISIBLE);
				ll_yongjin.setVisibility(View.GONE);
				ll_fenlei.setVisibility(View.GONE);
				ll_shangquan.setVisibility(View.GONE);
				ll_paixu.setVisibility(View.VISIBLE);
				tv_type03.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_up), null);
				paixu01.setTextColor(getResources().getColor(R.drawable.button_font_style));
				paixu02.setTextColor(getResources().getColor(R.drawable.button_font_style));
				paixu03.setTextColor(getResources().getColor(R.drawable.button_font_style));
				paixu04.setTextColor(getResources().getColor(R.drawable.button_font_style));
				paixu05.setTextColor(getResources().getColor(R.drawable.button_font_style));
				// Sort_type "0" to "4" corresponds to paixu01 to paixu05.
				if(Sort_type.equals("0"))
				{
					paixu01.setTextColor(getResources().getColor(R.color.text_color_yellow));
				}else if(Sort_type.equals("1"))
				{
					paixu02.setTextColor(getResources().getColor(R.color.text_color_yellow));
				}else if(Sort_type.equals("2"))
				{
					paixu03.setTextColor(getResources().getColor(R.color.text_color_yellow));
				}else if(Sort_type.equals("3"))
				{
					paixu04.setTextColor(getResources().getColor(R.color.text_color_yellow));
				}else if(Sort_type.equals("4"))
				{
					paixu05.setTextColor(getResources().getColor(R.color.text_color_yellow));
				}
			}
			break;
		case 4:
			if(ll_shangquan.getVisibility() == View.VISIBLE)
			{
				rl_xuanzekuang.setVisibility(View.GONE);
				ll_shangquan.setVisibility(View.GONE);
			}else 
			{
				rl_xuanzekuang.setVisibility(View.VISIBLE);
				ll_yongjin.setVisibility(View.GONE);
				ll_fenlei.setVisibility(View.GONE);
				ll_paixu.setVisibility(View.GONE);
				ll_shangquan.setVisibility(View.VISIBLE);
				tv_type04.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.type_up), null);
				
				if(!spUtil.getSearch_city().equals("")){
					cityid=spUtil.getSearch_cityid();
				}else{
					cityid=spUtil.getLocalCityId();
				}
				// Row 0 of the district list shows the recommended trade areas. Any other row
				// reloads the trade areas of the committed district, held in parent_id_qx.
				parent_index = selsectparent;
				districtCityAdapter.notifyDataSetChanged();
				if(parent_index == 0)
				{
					parent_id_qx = "";
					parent_name_qx = "推荐商圈";
					sqAdapter.setListData(city_recom);
				}
				else
				{
					parent_id_qx = districtCityAdapter.list.get(parent_index - 1).getArea_id();
					parent_name_qx = districtCityAdapter.list.get(parent_index - 1).getArea_name();
					sqAdapter.setListData(getSQ(parent_id_qx));
				}
				sqAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	/**
	 * 行政区划
	 */
	private ArrayList<City> getQX(String id) 
	{
		// Lists the districts of a city from the local database: app_area rows with level = 3
		// whose parent_id equals id, sorted by pinyin. An empty id, or an IOException from
		// createDataBase, returns an empty list.
		ArrayList<City> list = new ArrayList<City>();
		if(!id.equals(""))
		{
			try {
		        DBHelper dbHelper = new DBHelper(MFXSearch_DataListActivity.this);
		        dbHelper.createDataBase();
		        SQLiteDatabase db = dbHelper.getWritableDatabase();
		        Log.e("parent_id",id + "");
		        // The id is inserted into the SQL text as it is, without quotes or bind arguments.
		        Cursor cursor=db.rawQuery("select area_id, area_name,pinyin from app_area where level = 3 and parent_id=" + id +" order by pinyin", null);
		        while(cursor.moveToNext())
		        {
		        	Log.i("cursor.getString(1)", cursor.getString(1));
		            list.add(new City(cursor.getString(0),cursor.getString(1),cursor.getString(2)));
		        }
		        cursor.close();
		        db.close();
		        return list;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	/**
	 * 商圈
	 */
	private ArrayList<City> getSQ(String id) 
	{
		// Lists the trade areas of a district from app_trade, sorted by pinyin, using the
		// four-argument City constructor. An empty id, such as the recommended row's parent_id_qx,
		// or an IOException returns an empty list without a query.
		ArrayList<City> list = new ArrayList<City>();
		if(!id.equals(""))
		{
			try {
		        DBHelper dbHelper = new DBHelper(MFXSearch_DataListActivity.this);
		        dbHelper.createDataBase();
		        SQLiteDatabase db = dbHelper.getWritableDatabase();

		        Log.i("parent_id",id + "");
		        // Like getQX, this opens the database and closes it again on each call.
		        Cursor cursor=db.rawQuery("select area_trade_id,area_trade_name,pinyin from app_trade where parent_id=" + id +" order by pinyin", null);
		        while(cursor.moveToNext())
		        {
		            list.add(new City(cursor.getString(0),cursor.getString(1),cursor.getString(2),""));
		        }
		        cursor.close();
		        db.close();
		        return list;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	/**
	 * 行政区划
	 */
	class DistrictCityAdapter extends BaseAdapter
	{
		/**
		 * District list for the left side of the area panel. Row 0 is recommended areas and row n
		 * shows list element n-1.
		 */
		private ArrayList<City> list;
		private void setListData(ArrayList<City> list) 
		{
			this.list = list;
		}
		@Override
		public int getCount() {
			// Example: 5 districts give 6 rows. A null list gives 0 rows, so the recommended row
			// also disappears; an empty list gives 1 row.
			return list == null ? 0 : list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			TextView view;
			if (convertView == null)
			{
				view = (TextView) LayoutInflater.from(MFXSearch_DataListActivity.this) 
						.inflate(R.layout.choose_item, parent, false);
			} else 
			{
				view = (TextView) convertView;
			}

			// The highlight follows parent_index, so changing it and calling notifyDataSetChanged
			// moves the highlight.
			if (position == parent_index) 
			{
				view.setBackgroundColor(getResources().getColor(R.color.wite_color));
			}
			else 
			{
				view.setBackgroundColor(getResources().getColor(R.color.transparent));
			}

			if (position == 0) 
			{
				view.setText("推荐商圈");
			}else 
			{
				view.setText(list.get(position-1).getArea_name());
			}

			
			
			// Tapping a district only changes the highlight and the area list on the right. The
			// filter is committed later, when an area row in SQAdapter is tapped.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					parent_index = position;
					if (position == 0) 
					{
						districtCityAdapter.notifyDataSetChanged();
						sqAdapter.setListData(city_recom);
						sqAdapter.notifyDataSetChanged();
						parent_id_qx="";
						parent_name_qx = "推荐商圈";
					}else 
					{
						districtCityAdapter.notifyDataSetChanged();
						parent_id_qx = list.get(position-1).getArea_id();
						parent_name_qx = list.get(position-1).getArea_name();
						sqAdapter.setListData(getSQ(list.get(position-1).getArea_id()));
						sqAdapter.notifyDataSetChanged();
					}
				}
			});

			return view;

		}

	}
	/**
	 * Subcategories of the browsed parent category. Row 0 selects the parent itself and row n
	 * shows list element n-1.
	 */
	private class LVFL_CAdapter extends BaseAdapter 
	{
		private ArrayList<MClass> list;

		private void setListData(ArrayList<MClass> list)
		{
			this.list = list;
		}

		public int getCount()
		{
			// A null list, set for the all-categories parent, gives no rows at all.
			return list == null ? 0 : list.size() + 1;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			TextView view;
			if (convertView == null) 
			{
				view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			} else 
			{
				view = (TextView) convertView;
			}
		// A child is highlighted only while the browsed parent is the committed one, so browsing
		// another parent shows no highlighted child.
		if (position == selsectchild_fl&& parent_index == selsectparent_fl) 
			{
				view.setTextColor(getResources().getColor(R.color.text_color_yellow));
			}else 
			{
				view.setTextColor(getResources().getColor(R.color.black02));
			}
			
			if (position == 0) 
			{
				view.setText("全部");
			}else 
			{
				view.setText(list.get(position-1).getCate_name());
			}
			view.setOnClickListener(new OnClickListener() 
			{
					@Override
					public void onClick(View v) 
					{
						if (isClickAllowed()) 
						{
							// Commits the browsed parent and this child row; these values are what
							// setSelectUI restores when the panel reopens.
							selsectparent_fl = parent_index;
							selsectchild_fl =position;
							closePop();
							// Row 0 searches the whole parent. It uses parent_id and parent_name,
							// which LVFL_PAdapter keeps in step with the highlighted parent row.
							if (position == 0) 
							{
								ic_id = parent_id;
								tv_type01.setText(parent_name);
							}else 
							{
								ic_id =list.get(position-1).getIc_id();
								tv_type01.setText(list.get(position-1).getCate_name());
							}
							myDialog.dialogShow();
							offset = 0;
							getBussinessList();
						}
				}
			});

			return view;
		}
	}

	/**
	 * Top-level category list. Row 0 is all categories and row n is mmclassList element n-1.
	 */
	private class LVFL_PAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give size + 1, so the all-categories row shows even before the
			// category request returns. Example: 0 categories give 1 row; 4 give 5.
			return mmclassList.size() == 0 ? 1 : mmclassList.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			TextView view;
			if (convertView == null) {
				view = (TextView) LayoutInflater.from(mContext).inflate(
						R.layout.choose_item, parent, false);
			} else {
				view = (TextView) convertView;
			}

			// Drawing the highlighted row also stores its id and name in parent_id and
			// parent_name. The child list's row 0 and getSuoyouhangye's matching read those
			// fields.
			if (position == parent_index) {
				view.setBackgroundColor(getResources().getColor(R.color.wite_color));
				if (position != 0) {
					parent_id = mmclassList.get(position-1).getIc_id();
					parent_name = mmclassList.get(position-1).getCate_name();
				}

			} else {
				view.setBackgroundColor(getResources().getColor(R.color.transparent));
			}

			if (position == 0) {
				view.setText("全部分类");
			}else 
			{
				view.setText(mmclassList.get(position-1).getCate_name());
			}

			view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
        // parent_index moves to the tapped row before the isClickAllowed() check. The highlight
        // therefore follows the tap even when the rest of the handler is skipped.
        parent_index = position;
						if (isClickAllowed())
						{
						 // Row 0 commits at once: it clears ic_id, marks parent 0 as committed,
						 // empties the child list, reloads and resets the tab label.
						 if (position == 0)
						 {
							ic_id = "";
							selsectparent_fl = 0;
							lvflpAdapter.notifyDataSetChanged();
							lvflcAdapter.setListData(null);
							lvflcAdapter.notifyDataSetChanged();
							myDialog.dialogShow();
							offset = 0;
							getBussinessList();
							closePop();
							tv_type01.setText("分类");
						}
						 else
							 {
								// Any other parent row only browses: it shows that parent's
								// children and waits for a child row to be tapped.
								parent_id =  mmclassList.get(position - 1).getIc_id();
								parent_name = mmclassList.get(position - 1).getCate_name();
								lvflpAdapter.notifyDataSetChanged();
								lvflcAdapter.setListData(mmclassList.get(position - 1).getSub_list());
								lvflcAdapter.notifyDataSetChanged();
								
							}
						}
						
					}
				});

			return view;
		}

	}

	/**
	 * Trade areas for the district browsed in DistrictCityAdapter, or the recommended areas under
	 * row 0. Row 0 here is the whole-city or whole-district entry.
	 */
	private class SQAdapter extends BaseAdapter 
	{

		private ArrayList<City> list;

		private void setListData(ArrayList<City> list) 
		{
			this.list = list;
		}

		public int getCount() 
		{
			return list == null ? 0 : list.size() + 1;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			TextView view;
			if (convertView == null) 
			{
				view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			} else 
			{
				view = (TextView) convertView;
			}
			
			// An area is highlighted only while the browsed district is the committed one.
			if (position == shangquan_Index&& parent_index == selsectparent) 
			{
				view.setTextColor(getResources().getColor(R.color.text_color_yellow));
			}else 
			{
				view.setTextColor(getResources().getColor(R.color.black02));
			}
			
			// Row 0 reads as whole city under the recommended row and as all under a real
			// district.
			if (position == 0) 
			{
				if(parent_index==0)
				{
					view.setText("全城");
				}else 
				{
					view.setText("全部");
				}
				
			}else 
			{
				view.setText(list.get(position-1).getArea_trade_name());
			}

			view.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (isClickAllowed()) 
					{
						// Commits the browsed district row and this area row, then reloads from
						// offset 0.
						selsectparent = parent_index;
						shangquan_Index = position;
						// Row 0 under recommended clears both area filters. Row 0 under a district
						// filters by district_id alone.
						if(position == 0)
						{
							if(selsectparent == 0)
							{
								tv_type04.setText("全城");
								district_id = "";
								area_trade_id = "";
							}else 
							{
								tv_type04.setText(parent_name_qx);
								district_id = parent_id_qx;
								area_trade_id = "";
							}
						}
						else 
						{
							// A recommended area is picked while parent_id_qx is empty, so it
							// filters by area_trade_id with an empty district_id. An area under a
							// district sets both.
							district_id = parent_id_qx;
							area_trade_id = list.get(position-1).getArea_trade_id();
							tv_type04.setText(list.get(position-1).getArea_trade_name());
						}
						offset = 0;
						myDialog.dialogShow();
						getBussinessList();
						closePop();
					}
				}
			});
			return view;
		}
	}
	/**
	 * Renders myBussinesseslist in the result list, one row per merchant, with the child views
	 * cached in a Holder on the row's tag.
	 */
	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return myBussinesseslist.size();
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
		public View getView(int i, View v, ViewGroup parent) {

			Holder holder;
			if (v == null) {
				// A new row is inflated only when no recycled view is offered; a recycled view
				// reuses the Holder stored on its tag.
				v = getLayoutInflater().inflate(R.layout.item_fx, null);
				holder = new Holder();
				v.setTag(holder);
				holder.ll_yongjin = (LinearLayout) v.findViewById(R.id.ll_yongjin);
				holder.img_fx_add = (ImageView) v.findViewById(R.id.img_fx_add);
				holder.iv_fx01 = (ImageView) v.findViewById(R.id.iv_fx01_fx);
				holder.iv_fx02 = (ImageView) v.findViewById(R.id.iv_fx02_fx);
				holder.iv_fx_img = (ImageView) v.findViewById(R.id.iv_fx_img);
				holder.tv_fx_bussname = (TextView) v.findViewById(R.id.tv_fx_bussname_fx);
				holder.tv_fx_describe = (TextView) v.findViewById(R.id.tv_fx_describe);
				holder.tv_moneyrate = (TextView) v.findViewById(R.id.tv_moneyrate);
				holder.tv_sell_cnt = (TextView) v.findViewById(R.id.tv_sell_cnt_fx);
				holder.tv_sell_user_cnt = (TextView) v.findViewById(R.id.tv_sell_user_cnt);
				holder.ratingbar_total = (RatingBar)  v.findViewById(R.id.ratingbar_total);
			} else {
				holder = (Holder) v.getTag();
			}
			// Every field is set on every bind, so a recycled row never keeps values or icons from
			// the merchant it showed before.
			holder.tv_sell_cnt.setText("销量："+ myBussinesseslist.get(i).getSell_cnt());
			holder.tv_sell_user_cnt.setText(myBussinesseslist.get(i).getSell_user_cnt()+"人关注");
			if (myBussinesseslist.get(i).getAuth_status().equals("1"))
			{
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01);
			}
			else
			{
				holder.iv_fx01.setImageResource(R.drawable.iv_fx_01_no);
			}
			holder.ratingbar_total.setRating(myBussinesseslist.get(i).getScore());
			if (myBussinesseslist.get(i).getIs_join()==1)
				holder.img_fx_add.setImageResource(R.drawable.fx_added);
			else
				holder.img_fx_add.setImageResource(R.drawable.fx_add);
			// Deposit status "1" shows the rebate block. Any other value makes it INVISIBLE, which
			// keeps its space so rows keep the same layout.
			if (myBussinesseslist.get(i).getDeposit_status().equals("1")) 
			{
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02);
				holder.ll_yongjin.setVisibility(View.VISIBLE);
			}else 
			{
				holder.ll_yongjin.setVisibility(View.INVISIBLE);
				holder.iv_fx02.setImageResource(R.drawable.iv_fx_02_no);
			}
			
			// Example: a 14-character name shows as its first 11 characters followed by "...", and
			// a name of 11 or fewer characters is shown whole.
			if (myBussinesseslist.get(i).getMer_name().toString().length()>11)
				holder.tv_fx_bussname.setText(myBussinesseslist.get(i).getMer_name().substring(0,11)+"...");
				else
			holder.tv_fx_bussname.setText(myBussinesseslist.get(i).getMer_name());
				holder.tv_fx_describe.setText(myBussinesseslist.get(i).getCate_name());
				// Example: min 5 and max 10 show "5%-10%", and equal values show a single "5%".
				// The comparison is on the string values.
				if (myBussinesseslist.get(i).getRebate_ratio_max().equals(myBussinesseslist.get(i).getRebate_ratio_min()))
				{
					holder.tv_moneyrate.setText(myBussinesseslist.get(i).getRebate_ratio_max()+"%");
				}
				else
				{
					holder.tv_moneyrate.setText(myBussinesseslist.get(i).getRebate_ratio_min()+"%"+"-"+myBussinesseslist.get(i).getRebate_ratio_max()+"%");
				}
				mImageLoader.displayImage(myBussinesseslist.get(i).getLogo(),holder.iv_fx_img,options);
				// Listeners are set again on each bind and capture this final copy, so a recycled
				// row opens the merchant it now shows.
				final int position = i;
				holder.img_fx_add.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// A merchant already joined opens normally. Otherwise the screen is
						// started for result 2048 and updateindex records the row so
						// onActivityResult can mark it joined.
						if(isClickAllowed())
						{
							Intent intent = new Intent(MFXSearch_DataListActivity.this,MConfirm_AddFX_Activity.class);
							intent.putExtra("mer_id", myBussinesseslist.get(position).getMer_id()+"");
							if(myBussinesseslist.get(position).getIs_join()==1)
							{
								startActivity(intent);
							}else 
							{
								startActivityForResult(intent,2048);
								updateindex = position;
							}
						}
					}
				});
				v.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(isClickAllowed())
						{
							Intent intent = new Intent(MFXSearch_DataListActivity.this,MBussinessDetail_Activity.class);
							intent.putExtra("shop_id", myBussinesseslist.get(position).getMer_id()+"");
							if(myBussinesseslist.get(position).getIs_join()==1)
							{
								startActivity(intent);
							}else 
							{
								startActivityForResult(intent,2048);
								updateindex = position;
							}
						}
					}
				});
			return v;
		}

		private class Holder
		{
			TextView tv_fx_bussname,tv_fx_describe,tv_moneyrate,tv_sell_cnt,tv_sell_user_cnt;
			RatingBar ratingbar_total;
			ImageView iv_fx_img,iv_fx01,iv_fx02,img_fx_add;
			LinearLayout ll_yongjin;
		}
	}
	
	/**
	 * For request code 2048, marks the remembered row as joined and copies the tv_fenxiao_cnt
	 * extra into its follower count; resultCode is not examined.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
		case 2048:
			try{
				// The row is updated only if it is still unjoined. A null result intent or an
				// index beyond the list throws, and the catch prints it and skips the update.
				if(myBussinesseslist.size()>=updateindex && myBussinesseslist.get(updateindex).getIs_join() == 0)
				{
					myBussinesseslist.get(updateindex).setSell_user_cnt(data.getExtras().getInt("tv_fenxiao_cnt")+"");
					myBussinesseslist.get(updateindex).setIs_join(1);
					searchAdapter.notifyDataSetChanged();
				}
				updateindex = 0;
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
  /**
   * 获取全部分类
   */
	public void getSuoyouhangye() 
	{
		// Loads the category tree, replaces mmclassList, then after 100 ms finds the committed
		// parent and child rows for the current ic_id. With no network it does nothing.
		if (NetUtil.hasNetwork(mContext)) 
		{
			X_API_KEY = spUtil.getOneyKey();

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);

			http.send(HttpMethod.GET, HttpConstant.HOST_IND_CATS_, params,
					new RequestCallBack<String>() 
			{
						public void onStart() {
						}

						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							// The dialog is dismissed as soon as any response arrives, before
							// parsing.
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) 
							{
								Log.i("responseInfo.result",responseInfo.result);
								try 
								{
									if (responseInfo.result.toString().substring(0, 1).equals("{")) 
									{
										final com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj.getString("data");

										if (jsonObj.getBoolean("status")) 
											{
											if (!data.equals("")) 
											{
												ArrayList<MClass> list = MClass.parseJSONArrray(data);
												mmclassList.removeAll(mmclassList);
												mmclassList.addAll(list);
												// The search is deferred on the main handler so the
												// adapters are refreshed and lv_parent is scrolled
												// on the UI thread.
												handler.postDelayed(new Runnable() {
													
													@Override
													public void run() {
														try {
															if (mmclassList != null) {
																for (int i = 0; i < mmclassList
																		.size(); i++) {
																	// With parent_id still "0", ic_id is matched against
																	// top-level categories and the child row becomes 0.
																	// Otherwise parent_id picks the parent and ic_id is
																	// matched against its sub_list to set the child row.
																	if (parent_id.equals("0")) {
																		if (mmclassList
																				.get(i).getIc_id()
																				.equals(ic_id)) {
																			selsectparent_fl = i + 1;
																			selsectchild_fl = 0;
																			break;
																		}
																	} else {
																		if (mmclassList
																				.get(i).getIc_id()
																				.equals(parent_id)) {
																			selsectparent_fl = i + 1;
																			for (int j = 0; j < mmclassList
																					.get(i).getSub_list()
																					.size(); j++) {
																				if (mmclassList.get(i)
																						.getSub_list().get(j)
																						.getIc_id()
																						.equals(ic_id)) {
																					selsectchild_fl = j + 1;
																					break;
																				}
																			}
																		}

																	}

																}

															}
															// If nothing matched, selsectparent_fl stays 0 and
															// get(-1) throws. The catch swallows it, so only the
															// parent list gets refreshed.
															lvflpAdapter.notifyDataSetChanged();
															lvflcAdapter
																	.setListData(mmclassList
																			.get(selsectparent_fl - 1)
																			.getSub_list());
															lv_parent
																	.setSelection(selsectparent_fl - 1);
															lvflcAdapter
																	.notifyDataSetChanged();
															myDialog.dialogDismiss();
														} catch (Exception e) {
															e.printStackTrace();
														}
													
													}
												}, 100);
											}
											else
											{
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MFXSearch_DataListActivity.this, "返回数据出错，请重试",Toast.LENGTH_SHORT);
											}
										} 
										else 
										{
											// Unlike the other two requests, a false status here
											// shows msg and also finishes the activity.
											mPullRefreshListView.onRefreshComplete();
											myDialog.dialogDismiss();
											CustomToast.ImageToast(MFXSearch_DataListActivity.this, jsonObj.getString("msg"),Toast.LENGTH_LONG);
											finish();
										}
									} 
									else 
									{
										CustomToast.ImageToast(mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} 
								catch (NetRequestException e) 
								{
									mPullRefreshListView.onRefreshComplete();
									e.getError().print(MFXSearch_DataListActivity.this);
								}
							} 
							else 
							{
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MFXSearch_DataListActivity.this, "请求无结果，请重试",Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							mPullRefreshListView.onRefreshComplete();
							CustomToast.ImageToast(MFXSearch_DataListActivity.this,
									getResources().getString(
											R.string.exception_hint),Toast.LENGTH_SHORT);
						}
					});
		}

	}

	/**
	 * Fetches the recommended trade areas for the current city into city_recom. SQAdapter shows
	 * them while the recommended district row is browsed.
	 */
	public void getRecom_trade_List() 
	{

		if (NetUtil.hasNetwork(mContext)) 
		{
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));

			HttpUtils http = new HttpUtils();

			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// Chooses the city the same way as initView, testing the search city name instead of
			// its id.
			String cityid="";
			if(!spUtil.getSearch_city().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			http.send(HttpMethod.GET,	
					HttpConstant.HOST_AREA_RECOM_TRADE + "?city_id="
							+ cityid,
							params, new RequestCallBack<String>()
					{
						public void onStart() {
						}

						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{

							if (responseInfo.result.length() > 0) 
							{
								Log.i("responseInfo.result",responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) 
											{
										final com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject
												.parseObject(responseInfo.result);
										String data = jsonObj
												.getString("data");
										
										if (jsonObj.getBoolean("status")) 
											{
											
											if (!data.equals("")) 
											{
												ArrayList<City> list01 = City
														.parseJSONArrray(data);
												Log.i("list01.size()", list01.size() + "");
												// The list is cleared before the new data is added,
												// so an empty reply leaves only the whole-city row
												// in the area panel.
												city_recom.removeAll(city_recom);
												
												// The dialog is dismissed here only when at least
												// one area came back; otherwise it waits for the
												// other requests to dismiss it.
												if (list01.size() > 0)
												{
													city_recom.addAll(list01);
													myDialog.dialogDismiss();
												}
												sqAdapter.setListData(city_recom);
												sqAdapter.notifyDataSetChanged();
												mPullRefreshListView.onRefreshComplete();
											} 
											else 
											{
												mPullRefreshListView.onRefreshComplete();
												myDialog.dialogDismiss();
												CustomToast.ImageToast(MFXSearch_DataListActivity.this, "返回数据出错，请重试",Toast.LENGTH_SHORT);
											}
										} 
										else 
										{
											mPullRefreshListView.onRefreshComplete();
											myDialog.dialogDismiss();
											CustomToast.ImageToast(MFXSearch_DataListActivity.this, jsonObj.getString("msg"),Toast.LENGTH_LONG);
										}
									} 
									else 
									{
										CustomToast.ImageToast(mContext, "返回数据出错，请重试",Toast.LENGTH_SHORT);
									}
								} 
								catch (NetRequestException e) 
								{
									mPullRefreshListView.onRefreshComplete();
									e.getError().print(MFXSearch_DataListActivity.this);
								}
							} 
							else 
							{
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MFXSearch_DataListActivity.this, "请求无结果，请重试",Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("猜你喜欢===",
									error.getExceptionCode() + "");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							mPullRefreshListView.onRefreshComplete();
							CustomToast.ImageToast(MFXSearch_DataListActivity.this,
									getResources().getString(
											R.string.exception_hint),Toast.LENGTH_SHORT);
						}
					});
		} 
		else 
		{
			// With no network this only dismisses the dialog and shows a network toast; the
			// recommended list keeps whatever it held.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(this, "网络异常请重试",Toast.LENGTH_LONG);
		}
	}
}
