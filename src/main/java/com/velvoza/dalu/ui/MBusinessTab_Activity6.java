/*
 * Shows a city-scoped business listing screen: one pull-to-refresh list whose first row holds a
 * category grid and a featured-panel strip, whose second row is a four-tab bar, and whose later
 * rows are paged business entries. initView first fills categories and the search hint from a
 * locally cached row, then fires xUtils HTTP requests whose callbacks replace the shared lists
 * (busslistplane, busTabs, mmclassList, busslist) and post adapter refreshes through the
 * main-thread handler. The tabs response picks the first tab's type and chains into the paged list
 * request, which advances offset by the rows held. A location client stores coordinates that later
 * requests send, and row buttons toggle a favourite or open a booking flow.
 */
package com.velvoza.dalu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.BaseActivity;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.database.MySQLLite;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.TabBusinesEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.BusTab;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.MClass;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.AnimationUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.PixelUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGallery;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.velvoza.dalu.zxing.codescan.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class MBusinessTab_Activity6 extends BaseActivity implements OnClickListener,AMapLocationListener{
	/**
	 * Static, so the label belongs to the class rather than one instance; initView reassigns it
	 * each time an instance builds its layout, and onResume compares its text with the stored
	 * search city to detect a city change.
	 */
	public static TextView txt_city;
	private TextView tab_1,tab_2,tab_3,tab_4;
	/**
	 * Starts at 100 only as a placeholder; initView and initTabLine01 overwrite it with the screen
	 * pixel width, which then sizes grid cells, panel cards, row banners and the tab underline.
	 */
	private int width=100;
	/**
	 * Derived in initView as width*426/1080; on a 720 px wide screen that is 306720/1080,
	 * truncated to 284.
	 */
	public int height=100;
	/**
	 * Derived in initView as (width - 20dp)*400/1080 and used as every row banner's height; at
	 * 1080 px with 20 dp = 60 px it is 1020*400/1080 = 377 after integer division.
	 */
	private int heightbigimage=100;
	private String X_API_KEY;
	private GridView gv_category01;
	/**
	 * Paged business rows; entry k is drawn at list position k+2, because the header and the tab
	 * bar occupy positions 0 and 1.
	 */
	private ArrayList<Bussiness> busslist = new ArrayList<Bussiness>();
	/**
	 * Featured-panel businesses for the header strip; each panel response clears it and refills it
	 * in full, and setRecomHS reads it on every header bind.
	 */
	private ArrayList<Bussiness> busslistplane = new ArrayList<Bussiness>();
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted
	 * through it from request or event callbacks runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Besides initView, only getSearchKey_FromServer writes this field; the other request methods
	 * resolve the city into a local variable of the same name each time they run.
	 */
	private String cityid;//用户选择的城市id 
	private MyDialog myDialog = null;
	private ArrayList<MClass> mmclassList = new ArrayList<MClass>();
	public boolean changecity = false;
	private int updateindex=0;
	/**
	 * Adapter for the category grid inside the header row; the header bind hands it mmclassList
	 * each time.
	 */
	private MyAdapter adapter = new MyAdapter();
	private EditText iv_search;
	private PullToRefreshListView mPullRefreshListView;
	public boolean mOnTouch = false;
	private MyLikeAdapter myLikeAdapter;
    /**
     * Default heading for the featured panel, replaced by the "title" field of each successful
     * panel response.
     */
    String panelname="专题主题";//专题面板名称
	/**
	 * Number of business rows already loaded and sent as the request offset; fresh loads reset it
	 * to 0, and each page response sets it to busslist.size().
	 */
	private int offset=0;//偏移量
	/**
	 * Page size sent with every list request; a page shorter than this switches the list back to
	 * pull-down-only mode.
	 */
	private int limit=15;//大小
	MyGallery gallery;//广告滚动
	/**
	 * Type of the selected tab, sent as the "type" query value; taken from busTabs either by a tab
	 * click or by the first tab after the tabs load.
	 */
	private String mType="";//分类标记
	/**
	 * Tabs from the server; only the first four are shown or clickable, since both tab bars have
	 * exactly four text views.
	 */
	private ArrayList<BusTab> busTabs = new ArrayList<BusTab>();
	//缓存数据
	private DatabaseUtil mDBUtil;
	/**
	 * Cached server data read from the local database; its id names the row that the Up_ calls
	 * overwrite with fresh responses.
	 */
	private CacheBaseData mcaheBaseData=new CacheBaseData();
	String msg;
 	private String all_img="";
 	 private AMapLocationClient locationClient = null;
     private AMapLocationClientOption locationOption = null;
     /**
      * Zero means no fix yet; onLocationChanged writes coordinates to preferences only when they
      * are non-zero.
      */
     double myLat=0.0; double myLong=0.0;
     int msgTag=0;
     
	 MySQLLite mySQLLite;
	 private String searchkeyword="",searchkeyurl="";//更换搜索框的随机关键词/广告
	 /**
	  * Snapshot of whether a phone number is stored (1) or not (0); onResume compares it with the
	  * current preference to detect a login or logout and then reloads.
	  */
	 private int islogin=0;

    private LinearLayout ll_0404;
    TextView mtv_type01,mtv_type02,mtv_type03,mtv_type04;
    /**
     * Index 0 to 3 of the highlighted tab, shared by both tab bars and reapplied by inttab on
     * every tab-bar bind.
     */
    private int currentPosition = 0;
	private ImageView mTabLine01,mTabLine;
	
	private RelativeLayout relativeLayout1;
	/**
	 * Copied from the tapped row just before the booking dialog opens, so that itemsOnClick can
	 * repeat the time window and full-booking checks after the dialog closes.
	 */
	private int starttime=0,endtime=0,resfull=0;
	private YuDing_Dialog_View yuding_view;
	private ImageView tv_close;
	private String toshop_id="";
	/**
	 * Page name reported to MobclickAgent as a page start in onResume and a page end in onPause.
	 */
	private final String mPageName = "MBusinessTab_Activity6";

	//预订弹出框的按钮点击
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jixu:
				yuding_view.dismiss();
				if(DataUtils.compareTime(starttime, endtime)==1){
					if(resfull==1){
						CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
					}else{
						Intent intent = new Intent(MBusinessTab_Activity6.this, MAdd_Orde_Activity6.class);
						intent.putExtra("shop_id", toshop_id);
						startActivity(intent);
						AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
					}
				}else{
					CustomToast.ImageToast(MBusinessTab_Activity6.this, "该商家"+DataUtils.secToTime(starttime, endtime)+"\t开始预订", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.btn_kaitong:
				yuding_view.dismiss();
				startActivity(new Intent(MBusinessTab_Activity6.this, Membership_Activity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_mbusinesstab);
	}

	@Override
	public void initView() {
		// Registers for onEventAsync; onDestroy removes this registration.
		EventBus.getDefault().register(this);
		mDBUtil=new DatabaseUtil(this);
		// Read the cache row before anything else, because the try block below parses its
		// categories and search keyword so the header can be drawn before any network reply.
		mcaheBaseData=mDBUtil.queryFirstData();
		//获取手机屏幕信息
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;// 手机屏幕像素宽度
		// Example: a 1080 px wide screen gives 1080*426/1080 = 426.
		height = width*426/1080;
		txt_city=(TextView) findViewById(R.id.txt_city1);
		heightbigimage = ((width-PixelUtil.dp2px(20))*400)/1080 ;
		iv_search= (EditText) findViewById(R.id.iv_search);
		tv_close = (ImageView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Record the login state now so onResume can tell whether it changed while another screen
		// was on top.
		if(spUtil.getPhone().equals("")){
			islogin=0;
		}else{
			islogin=1;
		}
		ll_0404 = (LinearLayout) findViewById(R.id.ll_0404);
		ll_0404.setOnClickListener(this);
		tab_1 = (TextView) findViewById(R.id.tab1_text);
		tab_2 = (TextView) findViewById(R.id.tab2_text);
		tab_3 = (TextView) findViewById(R.id.tab3_text);
		tab_4 = (TextView) findViewById(R.id.tab4_text);
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
		ImageView iv_saoma=(ImageView) findViewById(R.id.iv_saoma);
		iv_saoma.setOnClickListener(this);
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.zListView);
		// The user's chosen search city takes precedence over the located city; when both ids are
		// empty the label keeps the text from the layout.
		if(!spUtil.getSearch_cityid().equals("")){
			txt_city.setText(spUtil.getSearch_city());
		}else if(!spUtil.getLocalCityId().equals("")){
			txt_city.setText(spUtil.getLocalCity());
		}
		// Offer a switch only when both ids are set and differ; the message names the located
		// city, and its positive button runs ToLocation.
		if(!spUtil.getSearch_cityid().equals("")&&!spUtil.getLocalCityId().equals("")&&!spUtil.getSearch_cityid().equals(spUtil.getLocalCityId())){
			showNoticeDialog("您的当前定位城市"+spUtil.getLocalCity()+"，是否切换到"+spUtil.getLocalCity()+"？");
		}
		if(!spUtil.getSearch_cityid().equals("")){
			cityid=spUtil.getSearch_cityid();
		}else{
			cityid=spUtil.getLocalCityId();
		}
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
        // Starts with pull-up disabled; getBusinessList enables both directions once a page
        // arrives that is as long as limit.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);    
        myLikeAdapter = new MyLikeAdapter();
        // A null list makes getCount replace it with an empty one and report 3 rows: header, tab
        // bar and a single no-data row.
        myLikeAdapter.setListData(null);
        mPullRefreshListView.setAdapter(myLikeAdapter);
	    // Pull-down restarts location and, when online, resets offset and reloads categories and
	    // the panel; tabs are reloaded only if none are held, and the business rows themselves
	    // reload through the tabs callback, which chains into getBusinessList.
	    mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	initLocationView();
     			if (NetUtil.hasNetwork(mContext)) {
     				offset=0;
    				//加载数据
    				getTuiJianCate();
    				if(busTabs.size()==0){
    					getBusinessTabs();
    				}
    				getBusinessListpanl();
   				} else {
    				// With no network the refresh indicator is closed 100 ms later rather than
    				// from inside the refresh callback.
    				mPullRefreshListView.postDelayed(new Runnable() {
        				@Override
    					public void run() {
        					mPullRefreshListView.onRefreshComplete();
    					}
    				}, 100);
    				CustomToast.ImageToast(mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
    			}
    		}
  
	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
     			getBusinessList();
	        }
	    });
	   
	    mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Image loads share the "MBusTab" tag, so they are paused as a group while the
					// list moves and resumed once it stops.
					Picasso picasso = Picasso.with(mContext);
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						picasso.resumeTag("MBusTab");
					} else {
						picasso.pauseTag("MBusTab");
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					//滑动后 要隐藏和 显示新的，所以要通过判断滑动了多少个item
					if(firstVisibleItem>=2){
						// From the third visible row on, the pinned tab strip replaces the top
						// bar; only the tv_close click switches back, and the header and tab-bar
						// rows copy relativeLayout1's visibility when they bind.
						ll_0404.setVisibility(View.VISIBLE);
						relativeLayout1.setVisibility(View.GONE);
					}
				}
		});
		try {
			// Any exception here, such as an empty cache row or cached text that is not a JSON
			// object, lands in the catch, which leaves an empty category list and an empty keyword
			// so both are fetched below.
			mmclassList=MClass.parseJSONArrray(mcaheBaseData.getCategorytop());
			all_img=JSONObject.parseObject(mcaheBaseData.getCategorytop()).getString("all_img");
			myLikeAdapter.notifyDataSetChanged();
			searchkeyword=JSONObject.parseObject(mcaheBaseData.getSearchkey()).getString("word");
			iv_search.setText(searchkeyword);
		} catch (Exception e1) {
			mmclassList = new ArrayList<MClass>();
			searchkeyword="";
		}
		// The loading dialog is closed by the request callbacks, not here.
		myDialog.dialogShow();
		// Only missing cached parts are fetched; the panel and the tabs are always requested, and
		// the tabs reply goes on to request the first tab's business page.
		if(mmclassList.size()==0){
			getTuiJianCate();
		}
		if(searchkeyword.equals("")){
			getSearchKey_FromServer();//获取搜索框占位关键字
		}
		getBusinessListpanl();
		getBusinessTabs();
		// Highlight the first pinned tab before any tab names have arrived.
		updatePage(0);
 	}
	/**
	 * Stops and destroys any previous client before creating a new one, so repeated pull-downs
	 * leave one client reporting. Uses battery-saving mode with a 2 s interval, and
	 * onLocationChanged stops the client after its first successful fix.
	 */
	private void initLocationView() {
        if(locationClient!=null){
        	locationClient.stopLocation();
        	locationClient.onDestroy();
        }
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
        //设置定位监听
        locationClient.setLocationListener(this);
        //定位间隔2秒
        locationOption.setInterval(2000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
     }

	
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {  
            if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {  
                //解析定位结果  
            	Log.i("dddd", "lat="+loc.getLatitude()+"  long="+loc.getLongitude());
            	myLat=loc.getLatitude(); myLong = loc.getLongitude();
            	if(myLat!=0.0){
            		spUtil.setLatitude(myLat+"");
            	}
            	if(myLong!=0.0){
            		spUtil.setLongitude(myLong+"");
            	}
            	locationClient.stopLocation();
            } else {  
                //定位失败  
                Log.e("AmapError","location Error, ErrCode:"  
                        + loc.getErrorCode() + ", errInfo:"  
                        + loc.getErrorInfo());  
            }
        } 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1_text:
			currentPosition = 0;
			inttab();
			try {
				// Show the dialog before the request so the failure path in the catch has a dialog
				// to close.
				myDialog.dialogShow();
				mType=busTabs.get(0).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			
			break;
		case R.id.tab2_text:
			currentPosition = 1;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(1).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.tab3_text:
			currentPosition = 2;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(2).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.tab4_text:
			currentPosition = 3;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(3).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.tab1_text01:
			currentPosition = 0;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(0).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			
			break;
		case R.id.tab2_text01:
			currentPosition = 1;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(1).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.tab3_text01:
			currentPosition = 2;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(2).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.tab4_text01:
			currentPosition = 3;
			inttab();
			try {
				myDialog.dialogShow();
				mType=busTabs.get(3).getType();
				offset=0;
				getBusinessList();
			} catch (Exception e) {
				myDialog.dialogDismiss();
			}
			break;
		case R.id.iv_saoma:
			// isClickAllowed gates the scanner launch, as it does the other navigation clicks in
			// this class.
			if(isClickAllowed()){
				startActivity(new Intent(this, CaptureActivity.class));
				AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
			}
			break;
		case R.id.tv_close:
			Log.i("tv_close", "tv_close");
			// Jump to the top and swap the pinned strip back for the top bar, the reverse of the
			// scroll listener's switch.
			mPullRefreshListView.getRefreshableView().setSelection(0);
			ll_0404.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			
			break;	
		default:
			break;
		}
		
	}
	 
	/**
	 * Applies currentPosition to both tab bars; updatePage01 needs the in-list tab views, which
	 * are assigned only when the tab-bar row has been inflated.
	 */
	private void inttab() {
		updatePage(currentPosition);
		updatePage01(currentPosition);
	}
	/**
	 * Two-button prompt: the positive button runs ToLocation and then closes the dialog; the
	 * negative button only closes it.
	 */
	private void showNoticeDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("切换",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ToLocation();
						dialog.dismiss();
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Clears the search city first, because every request method reads the city from preferences
	 * when it runs; the reloads that follow therefore use the located city id. offset is reset so
	 * the tabs callback's list load starts at the first page.
	 */
	private void ToLocation() {
		txt_city.setText(spUtil.getLocalCity());
		spUtil.setSearch_city("");
		spUtil.setSearch_cityid("");
		myDialog.dialogShow();
		offset=0;
		getBusinessListpanl();//获得为您臻选
		getTuiJianCate();
		getBusinessTabs();
		getAreaCityBizarea();//获取商圈数据
	}

	@Override
	public void initLinstener() {
		txt_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isClickAllowed()){
					Intent intent = new Intent(MBusinessTab_Activity6.this, ChoiceCity_Activity.class);
					AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
					startActivity(intent);
				}
			
			}
		});
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isClickAllowed()){
					Intent intent = new Intent(MBusinessTab_Activity6.this, MBussinesSearch_Activity.class);
					intent.putExtra("ic_id", "0");
					startActivity(intent);
				}
			}
		});
	
	}
	
	/**
	 * Styles the pinned bar: the selected tab gets dark text on the klhead_bg drawable and the
	 * other three get gray text on a transparent background; positions outside 0 to 3 leave the
	 * styling unchanged.
	 */
	private void updatePage(int position) {
		switch (position) {
		case 0:
			tab_1.setTextColor(getResources().getColor(R.color.text_theme_black));
			tab_2.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_1.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tab_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 1:
			tab_1.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources().getColor(R.color.text_theme_black));
			tab_3.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_2.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tab_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 2:
			tab_1.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources().getColor(R.color.text_theme_black));
			tab_4.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_3.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			tab_4.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 3:
			tab_1.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_2.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_3.setTextColor(getResources().getColor(R.color.text_light_gray));
			tab_4.setTextColor(getResources().getColor(R.color.text_theme_black));
			tab_1.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_2.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_3.setBackgroundColor(getResources().getColor(R.color.transparent));
			tab_4.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			break;
		default:
			break;
		}
	}
	/**
	 * Same styling for the in-list tab bar's views, which must have been inflated by the tab-bar
	 * row before this runs.
	 */
	private void updatePage01(int position) {
		switch (position) {
		case 0:
			mtv_type01.setTextColor(getResources().getColor(R.color.text_theme_black));
			mtv_type02.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type03.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type04.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type01.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			mtv_type02.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type03.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type04.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 1:
			mtv_type01.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type02.setTextColor(getResources().getColor(R.color.text_theme_black));
			mtv_type03.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type04.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type01.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type02.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			mtv_type03.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type04.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 2:
			mtv_type01.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type02.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type03.setTextColor(getResources().getColor(R.color.text_theme_black));
			mtv_type04.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type01.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type02.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type03.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			mtv_type04.setBackgroundColor(getResources().getColor(R.color.transparent));
			break;
		case 3:
			mtv_type01.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type02.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type03.setTextColor(getResources().getColor(R.color.text_light_gray));
			mtv_type04.setTextColor(getResources().getColor(R.color.text_theme_black));
			mtv_type01.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type02.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type03.setBackgroundColor(getResources().getColor(R.color.transparent));
			mtv_type04.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
			break;
		default:
			break;
		}
	}
	
	
	//列表内TabBar的下划线宽度
	private void initTabLine01() {

		// Rewrites the shared width field with the current screen width, then sets the underline
		// to a quarter of it, e.g. 1080/4 = 270 px.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		width = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine01
				.getLayoutParams();
		lp.width = width / 4;
		mTabLine01.setLayoutParams(lp);
	}

	/**
	 * 设置选择展示商家专题列表
	 * 
	 * @param ll_gallary
	 */
	public void setRecomHS(LinearLayout ll_gallary) {

		// Rebuilds the featured strip from busslistplane on each header bind; removing the old
		// children first keeps the cards from piling up across binds.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_gallary.removeAllViews();

		try {
			for (int position = 0; position < busslistplane.size(); position++) {
				View convertView01 = inflater.inflate(R.layout.item_bussimg,
						null);
				ImageView iv_image = (ImageView) convertView01
						.findViewById(R.id.iv_image);
				TextView tv_busname = (TextView) convertView01
						.findViewById(R.id.tv_busname);
				TextView tv_catename = (TextView) convertView01
						.findViewById(R.id.tv_catename);
				tv_busname.setText(busslistplane.get(position).getShop_name());
				tv_catename.setText(busslistplane.get(position).getCat_name());
				// Each image is width/2 - 20dp wide with a 242:474 height ratio; at 1080 px and 20
				// dp = 60 px that is 480 wide and 480*242/474 = 245 high, inside a card container
				// 540 px wide.
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
						width / 2 - PixelUtil.dp2px(20),
						((width / 2 - PixelUtil.dp2px(20)) * 242) / 474);
				iv_image.setLayoutParams(lpp);
				tv_busname.setLayoutParams(new LinearLayout.LayoutParams(
						width / 2 - PixelUtil.dp2px(20), LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout ll_bussimg = (LinearLayout) convertView01
						.findViewById(R.id.ll_bussimg);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_bussimg.setLayoutParams(lp);
				try {
					// A failed image load falls back to default_pic; the try only catches
					// exceptions thrown while setting up the request.
					Picasso.with(mContext).load(busslistplane.get(position).getBanner()).fit().tag("MBusTab")
					.error(R.drawable.default_pic).into(iv_image);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ll_gallary.addView(convertView01);
				final int i = position;
				// The index is captured, but the business is read from busslistplane at click
				// time, so after the list is replaced the same index points into the new contents.
				convertView01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isClickAllowed()){
							Intent intent = new Intent(
									MBusinessTab_Activity6.this, MBussinessDetail_Activity.class);
							intent.putExtra("shop_id",busslistplane.get(i).getShop_id()+"");
							startActivity(intent);
						}
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
		
	/**
	 * 收藏店铺
	 */
	private void userJoin(final int i) {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(mContext)) {

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY",X_API_KEY);
			params.addBodyParameter("shop_id", busslist.get(i).getShop_id());
			params.addBodyParameter("from","panel");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpMethod.POST, HttpConstant.MER_USER_JOIN+HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {}
		
						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
							 // Only replies whose first character is "{" are parsed as JSON;
							 // anything else gets the generic data-error toast.
							 if(responseInfo.result.toString().substring(0, 1).equals("{")){
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String status = jsonObj.getString("code");
									String msg = jsonObj.getString("msg");
									if(status.equals("0")){
										CustomToast.ImageToast(mContext,
												msg.toString(), Toast.LENGTH_SHORT);
										handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        	// The local flag is flipped rather than set, so the
                                        	// row mirrors whichever action succeeded.
                                        	if(busslist.get(i).getIs_star()==1){
                                    			busslist.get(i).setIs_star(0);
                                    		}else{
                                    			busslist.get(i).setIs_star(1);
                                    		}
                                        	myLikeAdapter.setListData(busslist);
                                        	myLikeAdapter.notifyDataSetChanged();
                                        }
                               }, 100);
									}
								}else {
			    					CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
			    				}
							} else {
								CustomToast.ImageToast(mContext, "请求无结果，请重试",
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
			    				myDialog.dialogDismiss();
								CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							}
			 });
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
		}
	
	}
	
	/**
	 * 取消收藏店铺
	 */
	public void setdelete(final int i) {
		X_API_KEY =  spUtil.getOneyKey();
		if (NetUtil.hasNetwork(this)) {

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id",busslist.get(i).getShop_id());
			params.addBodyParameter("from","cancel");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpMethod.DELETE, HttpConstant.HOST_USER_MER+HttpConstant.getPhoneInfo(mContext),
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
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
						    		
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									if(jsonObj.getString("code").equals("0")){
										CustomToast.ImageToast(MBusinessTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
											handler.postDelayed(new Runnable() {
	                                         @Override
	                                         public void run() {
	                                         	if(busslist.get(i).getIs_star()==1){
	                                     			busslist.get(i).setIs_star(0);
	                                     		}else{
	                                     			busslist.get(i).setIs_star(1);
	                                     		}
	                                         	myLikeAdapter.setListData(busslist);
	                                         	myLikeAdapter.notifyDataSetChanged();
	                                         }
	                                        }, 100);
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
							Log.e(msg, msg);
						}
					});
		} else {
			myDialog.dialogDismiss();
		}

	}
	
	/**
	 * 加载城市商圈数据
	 */
	public void getAreaCityBizarea() {
		// Downloads the business areas for the current city and writes the raw data into the cache
		// row through Up_Bizareas; nothing on this screen is redrawn. Without a network it does
		// nothing.
		if (NetUtil.hasNetwork(this)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// An expiry of zero and a cache size of zero make each call reach the server instead
			// of returning a stored response; every request method here sets these three values.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			if(!spUtil.getSearch_cityid().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			http.send(HttpMethod.GET,
					HttpConstant.HOST_AREA_CITY_BIZAREA+HttpConstant.getPhoneInfo(this)+"&city_id="+cityid,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("所有商圈",responseInfo.result);
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String data=jsonObj.getString("data");
									
									if(jsonObj.getString("code").equals("0")){
										if(!(data.equals(""))){
											mDBUtil.Up_Bizareas(data,mcaheBaseData.getId());
										}
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("s商圈===",error.getExceptionCode()+"");
						}
					});
		}
	}
	
	/**
	 * 广告图点击次数+1
	 * @param ab_id
	 */
	public void sendBannerClickCount(String ab_id) {
		// Reports a banner click with a PUT carrying ab_id, sending "0" when the id is empty; the
		// reply or the failure is only logged.
		if (NetUtil.hasNetwork(this)) {
			X_API_KEY =  spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("ab_id",ab_id.equals("")?"0":ab_id);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.PUT,
					HttpConstant.HOST_HOME_BANNER+HttpConstant.getPhoneInfo(mContext),
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("banner click1",responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
								Log.i("banner error1",error.getExceptionCode()+"");
						}
					});
		}

	}
	
	
	/**
	 * 获取专题面板商家（为您臻选）
	 */
	public void getBusinessListpanl(){
		// The check is on stored text, so only a longitude saved exactly as "0.0" skips the
		// request; an empty value still passes.
		if (spUtil.getLongitude().equals("0.0")) {
			return;
		}
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			if(!spUtil.getSearch_cityid().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			
			Log.e("cityid==", cityid);
			Log.i("dddd2", "lat="+spUtil.getLatitude()+"  long="+spUtil.getLongitude());
			
			// The panel request sends city and coordinates. On code "0" with data it takes the
			// panel title, replaces busslistplane and redraws after 100 ms; empty data or another
			// code closes the dialog with a toast. The successful path itself does not close the
			// loading dialog.
			http.send(HttpMethod.GET,
					HttpConstant.SET_SHOP_PANEL_ME+HttpConstant.getPhoneInfo(mContext)+"&city_id="+cityid+"&longitude="+spUtil.getLongitude()+"&latitude="+spUtil.getLatitude(),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("为您臻选", responseInfo.result);
								try {
			    					if(responseInfo.result.toString().substring(0, 1).equals("{")){
			    						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
			    						String data=jsonObj.getString("data");
			    						if(jsonObj.getString("code").equals("0")){
			    							if(!(data.equals(""))){
			    								panelname=JSONObject.parseObject(data).getString("title");
			    								ArrayList<Bussiness> list01=Bussiness.cainixihuanList(data);
					    						Log.i("list01.size()", list01.size()+"");
				    							busslistplane.removeAll(busslistplane);
				    							busslistplane.addAll(list01);
			    							   
			    								handler.postDelayed(new Runnable() {
				                                     @Override
				                                     public void run() {
				                                    	 myLikeAdapter.notifyDataSetChanged();
				                                    }
				                                }, 100);
			    							}else{
			    								myDialog.dialogDismiss();
		    									CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
			    							}
			    						}else{
			    							myDialog.dialogDismiss();
		    								CustomToast.ImageToast(MBusinessTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
			    						}
			    						
			    					}else {
		    							CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
		    						}
								} catch (NetRequestException ee) {
									ee.getError().print(MBusinessTab_Activity6.this);
								}
							} else {
								CustomToast.ImageToast(MBusinessTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
		    				CustomToast.ImageToast(MBusinessTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(this, "网络异常请重试",Toast.LENGTH_LONG);
		}
	}
	/**
	 * 商家列表
	 */
	public void getBusinessList(){
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			if(!spUtil.getSearch_cityid().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			Log.e("cityid==", cityid);
			// Requests one page of the selected tab with type, offset and limit; on the first page
			// of a 15-row limit the query carries offset=0 and limit=15.
			http.send(HttpMethod.GET,
					HttpConstant.SET_SHOP_PANEL_LIST+HttpConstant.getPhoneInfo(mContext)+"&city_id="+cityid+"&longitude="+spUtil.getLongitude()+"&latitude="+spUtil.getLatitude()+"&type="+mType+"&offset="+offset+"&limit="+limit,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Close the refresh indicator and the dialog before parsing, so every
							// reply clears both whatever its content.
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("tab商家", responseInfo.result);
								try {
			    					if(responseInfo.result.toString().substring(0, 1).equals("{")){
			    						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
			    						String data=jsonObj.getString("data");
			    						if(jsonObj.getString("code").equals("0")){
			    							if(!(data.equals(""))){
			    								final ArrayList<Bussiness> list01=Bussiness.cainixihuanList(data);
					    						Log.i("list01.size()", list01.size()+"");
					    						// Paging trace: a first page (offset 0) of 15 rows
					    						// is appended, then the list is cleared and refilled
					    						// with those same 15 rows, giving offset 15. The
					    						// next page of 7 rows is appended, offset becomes
					    						// 22, and because 7 < limit the list returns to
					    						// pull-down-only mode.
					    						if(list01.size()>0){
					    							busslist.addAll(list01);
					    						}
					    						if(offset==0){
					    							// A fresh load also scrolls back to the top so the
					    							// first rows of the new tab or city are visible.
					    							mPullRefreshListView.getRefreshableView().setSelection(0);
					    							busslist.removeAll(busslist);
					     						   busslist.addAll(list01);
					    						}
					    						offset=busslist.size();
			    							   
			    								// Rebinding is posted 100 ms later; list01 is final
			    								// so this runnable can compare its size with limit.
			    								handler.postDelayed(new Runnable() {
				                                     @Override
				                                     public void run() {
				                                    	 myLikeAdapter.setListData(busslist);
				                                    	 myLikeAdapter.notifyDataSetChanged();
				                                    	 if(limit>list01.size()){
				                                    		 mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				                                    	 }else{
				                                    		 mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				                                    	 }
				                                    }
				                                }, 100);
			    							}else{
			    								myDialog.dialogDismiss();
		    									CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
			    							}
			    						}else{
			    							mPullRefreshListView.onRefreshComplete();
			    							myDialog.dialogDismiss();
		    								CustomToast.ImageToast(MBusinessTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
			    						}
			    					}else {
			    						mPullRefreshListView.onRefreshComplete();
	    								CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
	    							}
								} catch (NetRequestException ee) {
									mPullRefreshListView.onRefreshComplete();
									ee.getError().print(MBusinessTab_Activity6.this);
								}
							} else {
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MBusinessTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							
							myDialog.dialogDismiss();
							mPullRefreshListView.onRefreshComplete();
		    				CustomToast.ImageToast(MBusinessTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			myDialog.dialogDismiss();
			mPullRefreshListView.onRefreshComplete();
			CustomToast.ImageToast(this, "网络异常请重试", Toast.LENGTH_LONG);
		}
	}
	/**
	 * 获取商家分类Tab列表
	 */
	public void getBusinessTabs() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY =  spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			if(!spUtil.getSearch_cityid().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			Log.e("cityid==", cityid);
			Log.i("dddd1", "lat="+spUtil.getLatitude()+"  long="+spUtil.getLongitude());
			// Fetches the tab definitions for the city and location. On success busTabs is
			// replaced and, 100 ms later, the list is redrawn and the first tab's type loads its
			// business page; offset is not reset here, so callers set it to 0 first, and
			// currentPosition is left as it was.
			http.send(HttpMethod.GET,
					HttpConstant.SET_SHOP_PANEL_TAB+HttpConstant.getPhoneInfo(mContext)+"&city_id="+cityid+"&longitude="+spUtil.getLongitude()+"&latitude="+spUtil.getLatitude(),
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo.result.length() > 0) {
								Log.i("为您臻选", responseInfo.result);
								try {
			    					if(responseInfo.result.toString().substring(0, 1).equals("{")){
			    						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
			    						String data=jsonObj.getString("data");
			    						if(jsonObj.getString("code").equals("0")){
			    							if(!(data.equals(""))){
			    								ArrayList<BusTab> list01=BusTab.parseJSONArrray(data);
					    						Log.i("list01.size()", list01.size()+"");
			    								busTabs.removeAll(busTabs);
					     						busTabs.addAll(list01);
			    								handler.postDelayed(new Runnable() {
				                                     @Override
				                                     public void run() {
				                                    	 myLikeAdapter.notifyDataSetChanged();
				                                    	 if(busTabs.size()>0){
				                                    		 mType=busTabs.get(0).getType();
				                                    	 	 getBusinessList();
				                                    	 }
				                                    }
				                                }, 100);
			    							}else{
			    								myDialog.dialogDismiss();
		    									CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
			    							}
			    						}else{
			    							myDialog.dialogDismiss();
		    								CustomToast.ImageToast(MBusinessTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
			    						}
			    					}else {
		    							CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
		    						}
								} catch (NetRequestException ee) {
									ee.getError().print(MBusinessTab_Activity6.this);
								}
							} else {
								CustomToast.ImageToast(MBusinessTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
		    				CustomToast.ImageToast(MBusinessTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		} else {
			CustomToast.ImageToast(this, "网络异常请重试",Toast.LENGTH_LONG);
		}
	}
	
	
	
	/**
	 * Fetches the category grid for the current city. The raw data is written to the cache row
	 * before parsing, so the next initView can draw the grid offline, and all_img for the trailing
	 * cell is read from the same data. A non-zero code shows the message and finishes the
	 * activity; without a network the method does nothing.
	 */
	public void getTuiJianCate() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			String cityid;
			if(!spUtil.getSearch_cityid().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			
			http.send(HttpMethod.GET,
					HttpConstant.HOST_CATEGORY_TOP+HttpConstant.getPhoneInfo(mContext)+"&city_id="+cityid,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								try {
			    					if(responseInfo.result.toString().substring(0, 1).equals("{")){
			    						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
			    						String data=jsonObj.getString("data");
			    						if(jsonObj.getString("code").equals("0")){
			    							if(!(data.equals(""))){
			    								mDBUtil.Up_Categorytop(data,mcaheBaseData.getId());
			    								ArrayList<MClass> list=MClass.parseJSONArrray(data);
			    								all_img=JSONObject.parseObject(data).getString("all_img");
			    								mPullRefreshListView.onRefreshComplete();
			    								// The list is cleared and refilled in place because
			    								// MyAdapter holds a reference to this same list
			    								// object.
			    								mmclassList.removeAll(mmclassList);
			    								mmclassList.addAll(list);
			    								handler.postDelayed(new Runnable() {
				                                     @Override
				                                     public void run() {
				                                    	 myLikeAdapter.notifyDataSetChanged();
				                                    	 myDialog.dialogDismiss();
				                                    }
				                                }, 100);
			    							}else{
			    								mPullRefreshListView.onRefreshComplete();
			    								myDialog.dialogDismiss();
			    								CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
			    							}
			    						}else{
			    							mPullRefreshListView.onRefreshComplete();
			    							myDialog.dialogDismiss();
			    							CustomToast.ImageToast(MBusinessTab_Activity6.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
			    							finish();
			    						}
			    					}else {
			    						mPullRefreshListView.onRefreshComplete();
		    							CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
		    						}
								} catch (NetRequestException ee) {
									mPullRefreshListView.onRefreshComplete();
									ee.getError().print(MBusinessTab_Activity6.this);
								}
							} else {
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MBusinessTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
							Log.e(msg, msg);
		    				myDialog.dialogDismiss();
		    				mPullRefreshListView.onRefreshComplete();
		    				CustomToast.ImageToast(MBusinessTab_Activity6.this, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
						}
					});
		}

	}
	
	/**
	 * Adapter for the category grid: one cell per category plus a trailing cell, and no cells when
	 * the list is empty or null; 9 categories give 10 cells with position 9 as the trailing one.
	 * Each call inflates a fresh cell without reusing convertView, and any exception while
	 * building it yields an empty TextView.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<MClass> mylist = new ArrayList<MClass>();

		/**
		 * Stores the reference, not a copy, so later changes to mmclassList appear at the next
		 * notify.
		 */
		private void setListData(ArrayList<MClass> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			try {
				return (mylist != null && mylist.size() > 0) ? mylist.size()+1 : 0;
			} catch (Exception e) {
			}
			return 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				view = getLayoutInflater().inflate(R.layout.item_gv, null);
				final LinearLayout rl_gv = (LinearLayout) view.findViewById(R.id.rl_gv);
				final ImageView img = (ImageView) view.findViewById(R.id.img);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				
				// Cells are square at a fifth of the screen width, 216 px on a 1080 px screen,
				// centred in their parent.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 5, width / 5);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl_gv.setLayoutParams(layoutParams);
				
				
				Log.i("all_img===", all_img+"");
				// The slot after the last category is always drawn as the "全部" cell using all_img,
				// and it switches the main tab instead of opening a category. getCount adds exactly
				// one slot after the categories.
				if(position==mylist.size()){
					Picasso.with(mContext).load(all_img).fit().tag("MBusTab")
					.error(R.drawable.home_78).into(img);
					tv_name.setText("全部");
				}else{
					try {
						Picasso.with(mContext).load(mylist.get(position).getIcon()).fit().tag("MBusTab")
						.error(R.drawable.home_78).into(img);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv_name.setText(mylist.get(position).getCat_name());
				}
				// The trailing cell switches the main tab host to index 2 and restyles its five
				// static buttons so that the third appears selected; the other cells open the
				// class list screen with cat_id, parent_id and cat_name.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isClickAllowed()){
							if(position==mylist.size()){
								MainTabActivity.switchTab(2);
								MainTabActivity.mradiobutton01.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
										getResources().getDrawable(R.drawable.icon_1_n_no), null, null);
								MainTabActivity.mradiobutton01.setTextColor(getResources().getColor(R.color.main_buttom_defout));
								
								
								MainTabActivity.mradiobutton02.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
										getResources().getDrawable(R.drawable.icon_sj_2_n_no), null, null);
								MainTabActivity.mradiobutton02.setTextColor(getResources().getColor(R.color.main_buttom_defout));
								
								
								MainTabActivity.mradiobutton03.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
										getResources().getDrawable(R.drawable.icon_fx_3_n), null, null);
								MainTabActivity.mradiobutton03.setTextColor(getResources().getColor(R.color.main_buttom_on));
								
								
								MainTabActivity.mradiobutton04.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
										getResources().getDrawable(R.drawable.icon_4_n_no), null, null);
								MainTabActivity.mradiobutton04.setTextColor(getResources().getColor(R.color.main_buttom_defout));
								
								MainTabActivity.mradiobutton05.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
										getResources().getDrawable(R.drawable.yuding), null, null);
								MainTabActivity.mradiobutton05.setTextColor(getResources().getColor(R.color.main_buttom_defout));
				
							}else{
								Intent intent = new Intent(MBusinessTab_Activity6.this, MBusinessClassList_Activity.class);
								intent.putExtra("cat_id",  mylist.get(position).getCat_id());
								intent.putExtra("parent_id",  mylist.get(position).getParent_id());
								intent.putExtra("cat_name",  mylist.get(position).getCat_name());
								startActivity(intent);
							}
						}
					}
				});
			} catch (Exception ee) {
				view = new TextView(MBusinessTab_Activity6.this);
			}

			return view;
		}
	}
	/**
	 * 获取搜索框的占位关键字
	 */
	public void getSearchKey_FromServer() {
		if (NetUtil.hasNetwork(mContext)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Chooses the city by testing the stored search city name, not its id, and writes the
			// result into the cityid field. A successful reply is saved to the cache row, and its
			// "word" is placed in the search box 500 ms later if it is not empty.
			if(!spUtil.getSearch_city().equals("")){
				cityid=spUtil.getSearch_cityid();
			}else{
				cityid=spUtil.getLocalCityId();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpMethod.GET,
					HttpConstant.SET_SEARCH_PLACEHOLDER+HttpConstant.getPhoneInfo(mContext)+"&city_id="+cityid,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mPullRefreshListView.onRefreshComplete();
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								Log.i("搜索框占位关键词", responseInfo.result);
								if(responseInfo.result.toString().substring(0, 1).equals("{")){
		    						JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
		    						if(jsonObj.getString("code").equals("0")){
		    							String data=jsonObj.getString("data");
		    							if(!(data.equals(""))){
		    								mDBUtil.Up_Searchkey(data,mcaheBaseData.getId());
		    								searchkeyword=JSONObject.parseObject(data).getString("word");
				     						handler.postDelayed(new Runnable() {
		                                     @Override
		                                     public void run() {
		                                 		if(!searchkeyword.equals("")){
		            								iv_search.setText(searchkeyword);
		            							}
		                                    }
		                               }, 500);
		    							}	
		    						}
		    					}else {
	    							CustomToast.ImageToast(MBusinessTab_Activity6.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
	    						}
							} else {
								mPullRefreshListView.onRefreshComplete();
								CustomToast.ImageToast(MBusinessTab_Activity6.this, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===",error.getExceptionCode()+"");
							Log.e(msg, msg);
							CustomToast.ImageToast(mContext, getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							myDialog.dialogDismiss();
						}
					});
		}
	}
	
	@Override
	public void onPause() {
		// Stops pending image loads for this screen while it is hidden; onResume resumes them.
		Picasso.with(mContext).pauseTag("MBusTab");
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); //统计页面
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling does not run; the application object's
		// shutDown is used instead.
		mApplication.shutDown(this);
	}
	@Override
	protected void onDestroy() {
		// Cancels this screen's tagged image loads, drops the event registration, closes the
		// loading dialog and destroys the location client; the image loader's memory and disk
		// caches are cleared after super.onDestroy.
		Picasso.with(mContext).cancelTag("MBusTab");
		EventBus.getDefault().unregister(this);
		myDialog.dialogDismiss();
		if(locationClient!=null){
			locationClient.onDestroy();
		}
		super.onDestroy();
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiscCache();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2048 only resets updateindex.
		if (requestCode==2048) {
			try {
				updateindex=0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		
		Picasso.with(mContext).resumeTag("MBusTab");
		Log.i("onResume", "businesstab");
		// A non-empty search city that differs from the label means a new city was chosen
		// elsewhere; the label is updated and the full reload below runs once, because changecity
		// is cleared immediately.
		if(!spUtil.getSearch_city().equals(txt_city.getText().toString().trim())&&!spUtil.getSearch_city().equals(""))
		{
			changecity= true;
			txt_city.setText(spUtil.getSearch_city());
		}
		if(changecity){
			changecity = false;
			myDialog.dialogShow();
			offset=0;
			getBusinessListpanl();
			getTuiJianCate();//获取分类列表(包含推荐分类)
			getSearchKey_FromServer();//获取搜索框占位关键字
			getBusinessTabs();
			getAreaCityBizarea();//获取商圈数据
			
			
		}
		// A login state that differs from the snapshot, e.g. islogin 0 and a phone number now
		// stored, updates the snapshot and reloads the panel and the tabs, whose callback reloads
		// the list from offset 0.
		if((islogin==0&&!spUtil.getPhone().equals(""))||(islogin==1&&spUtil.getPhone().equals(""))){
			if(spUtil.getPhone().equals("")){
				islogin=0;
			}else{
				islogin=1;
			}
				
			myDialog.dialogShow();
			offset=0;
			getBusinessListpanl();//获得为您臻选
			getBusinessTabs();
		}
		
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

   
	/**
	 * EventBus runs onEventAsync methods on a background thread, so the reload is posted to the
	 * main-thread handler; only events whose isChange is 1 cause a fresh first-page load.
	 */
	public void onEventAsync(TabBusinesEvent event) {
		  Log.d("event_user","OnEvent收到了消息：TabBusinesEvent" + event.getIsChange());
		  if(event.getIsChange()==1){
			  handler.post(new Runnable() {
				  @Override
				  public void run() {
					  offset=0;
					  getBusinessList();
				  }
			  });
		  }
	      }
	
	/**
	 * Adapter for the main list with three view types: position 0 is the header with the category
	 * grid and featured panel, position 1 is the in-list tab bar, and every later position is a
	 * business row indexed as position - 2.
	 */
	private class MyLikeAdapter extends BaseAdapter {
		 final int VIEW_TYPE = 3;//0为头部，1为TabBar，2为商家条目
		 private LayoutInflater inflater;
		 private ArrayList<Bussiness> mylist = new ArrayList<Bussiness>();

		/**
		 * Also creates the inflater used for business rows, so it has to run before the first
		 * business row is built; initView calls it with null for this reason.
		 */
		private void setListData(ArrayList<Bussiness> list) {
			inflater=LayoutInflater.from(MBusinessTab_Activity6.this);
			mylist = list;
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}
		@Override
		public int getItemViewType(int position) {
			// Maps 0 to the header, 1 to the tab bar, and every position from 2 on to the
			// business-row type.
			return position >=2 ? 2 : position;
		}
		@Override
		public int getCount() {
			// A null list, as set by initView, becomes an empty one so the size checks below work.
			if (mylist == null) {
				mylist=new ArrayList<Bussiness>();
			}
			if (mylist.size() == 0) {
				// With no businesses one extra row is still counted, so a no-data row shows under
				// the tab bar; otherwise 15 businesses give 17 rows.
				return 3;
			} else {
				return mylist.size()+2;
			}
		}
		@Override
		public Object getItem(int i) {
			return null;
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			
			int viewType = getItemViewType(i);
			ViewHolder holder;
			// ListView recycles views per type, so a reused convertView already carries the holder
			// built for its type.
			if (convertView == null) {
				holder = new ViewHolder();
				if (viewType == 0) {//头部，推荐分类和专题面板
					convertView = getLayoutInflater().inflate(R.layout.view_searchtop01, null);
					holder.ll_view_searchtop01 = (LinearLayout) convertView.findViewById(R.id.ll_view_searchtop01);
					holder.ll_gallary = (LinearLayout) convertView.findViewById(R.id.ll_gallary);// 添加标题图片
					holder.tv_plane = (TextView) convertView.findViewById(R.id.tv_plane);// 添加标题文字
					holder.rl_zhuantipanle = (RelativeLayout) convertView.findViewById(R.id.rl_zhuantipanle);// 添加专题面板
					// These activity fields point to views inside the most recently inflated
					// header and tab-bar rows; the header and tab-bar binds, updatePage01 and
					// initTabLine01 use them.
					gv_category01 = (GridView) convertView.findViewById(R.id.gv_category01);
				} else if (viewType == 1) {
					convertView = getLayoutInflater().inflate(R.layout.view_ll_05, null);
            		holder.ll_0505 = (LinearLayout) convertView.findViewById(R.id.ll_0505);
            		
            		mtv_type01 = (TextView) convertView.findViewById(R.id.tab1_text01);
            		mtv_type02 = (TextView) convertView.findViewById(R.id.tab2_text01);
            		mtv_type03 = (TextView) convertView.findViewById(R.id.tab3_text01);
            		mtv_type04 = (TextView) convertView.findViewById(R.id.tab4_text01);
            		
            		
            		mTabLine01 = (ImageView) convertView.findViewById(R.id.id_tab_line_neighborhood01);
            		
				} else {
            		convertView = inflater.inflate(R.layout.item_fx, null);
            		holder.iv_fx_img = (ImageView) convertView.findViewById(R.id.iv_fx_img);
            		holder.tv_fx_bussname = (TextView) convertView.findViewById(R.id.tv_fx_bussname_fx);
            		holder.img_good_shop=(ImageView) convertView.findViewById(R.id.img_good_shop);
            		holder.tv_fx_describe = (TextView) convertView.findViewById(R.id.tv_fx_describe);
            		holder.ratingbar_total = (RatingBar) convertView.findViewById(R.id.ratingbar_total);
            		holder.ll_huodongshuoming01 = (LinearLayout) convertView.findViewById(R.id.ll_huodongshuoming01);
            		holder.ll_huodongshuoming02 = (LinearLayout) convertView.findViewById(R.id.ll_huodongshuoming02);
            		holder.tv_huodongshuoming01 = (TextView) convertView.findViewById(R.id.tv_huodongshuoming01);
            		holder.tv_huodongshuoming02 = (TextView) convertView.findViewById(R.id.tv_huodongshuoming02);
            		
            		holder.tv_renjunxiaofei = (TextView) convertView.findViewById(R.id.tv_renjunxiaofei);
            		holder.tv_address_fx = (TextView) convertView.findViewById(R.id.tv_address_fx);
            		holder.iv_bigimage=(ImageView) convertView.findViewById(R.id.iv_bigimage);
            		holder.iv_huodongshuoming01 = (ImageView) convertView.findViewById(R.id.iv_huodongshuoming01);
            		holder.iv_huodongshuoming02 = (ImageView) convertView.findViewById(R.id.iv_huodongshuoming02);
            		holder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
            		holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
            		holder.tv_yuding = (TextView) convertView.findViewById(R.id.tv_yuding);
            		holder.tv_nodata = (TextView) convertView.findViewById(R.id.tv_nodata);
            		holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            		holder.rl_renwu01 = (RelativeLayout) convertView.findViewById(R.id.rl_renwu01);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (viewType) {
			case 0: {//头部，推荐分类和专题面板显示
				// The header is rebound in full each time: panel title, strip visibility and
				// contents, grid size, grid adapter and grid height.
				holder.tv_plane.setText(panelname);
				
				if (busslistplane.size()==0) {
					holder.rl_zhuantipanle.setVisibility(View.GONE);
				}else{
					holder.rl_zhuantipanle.setVisibility(View.VISIBLE);
					setRecomHS(holder.ll_gallary);
				}
				ViewGroup.LayoutParams params = gv_category01.getLayoutParams();
				// Two rows of fifth-width cells plus 50 dp, e.g. 2*216 + 150 = 582 px on a 1080 px
				// screen at a density where 50 dp is 150 px.
				params.height = ((width / 5) * 2)+PixelUtil.dp2px(50);
				params.width = width;
				gv_category01.setLayoutParams(params);
				adapter.setListData(mmclassList);
				gv_category01.setAdapter(adapter);
				Utility.setGridViewHeightBasedOnChildren2(gv_category01, 2,1,mmclassList.size(),5);
				// The header's search block is hidden while the pinned strip is showing, matching
				// relativeLayout1.
				if(relativeLayout1.getVisibility()==View.GONE){
					holder.ll_view_searchtop01.setVisibility(View.GONE);
					
				}else{
					holder.ll_view_searchtop01.setVisibility(View.VISIBLE);
				}
				
			};break;
	        case 1: {
	        	//设置自定义的TabBar
	        	mtv_type01.setOnClickListener(MBusinessTab_Activity6.this);
	        	mtv_type02.setOnClickListener(MBusinessTab_Activity6.this);
	        	mtv_type03.setOnClickListener(MBusinessTab_Activity6.this);
	        	mtv_type04.setOnClickListener(MBusinessTab_Activity6.this);
	        	// Names and shows up to four tabs in both bars; indexes beyond 3 are ignored, and
	        	// tabs past the loaded count keep their layout visibility and text.
	        	for (int j = 0; j < busTabs.size(); j++) {
	        		if(j==0){
	        			mtv_type01.setVisibility(View.VISIBLE);
	        			tab_1.setVisibility(View.VISIBLE);
	        			mtv_type01.setText(busTabs.get(j).getName());
	        			tab_1.setText(busTabs.get(j).getName());
	        		}
	        		if(j==1){
	        			mtv_type02.setVisibility(View.VISIBLE);
	        			tab_2.setVisibility(View.VISIBLE);
	        			mtv_type02.setText(busTabs.get(j).getName());
	        			tab_2.setText(busTabs.get(j).getName());
	        		}
					if(j==2){
						mtv_type03.setVisibility(View.VISIBLE);
	        			tab_3.setVisibility(View.VISIBLE);
	        			mtv_type03.setText(busTabs.get(j).getName());
	        			tab_3.setText(busTabs.get(j).getName());
					}
					if(j==3){
						mtv_type04.setVisibility(View.VISIBLE);
	        			tab_4.setVisibility(View.VISIBLE);
	        			mtv_type04.setText(busTabs.get(j).getName());
	        			tab_4.setText(busTabs.get(j).getName());
					}
				}
	        	// Resize the underline and reapply the highlight of currentPosition after the tab
	        	// names are set.
	        	initTabLine01();
	        	inttab();
	        	if(relativeLayout1.getVisibility()==View.GONE){
						holder.ll_0505.setVisibility(View.GONE);
					}else{
						holder.ll_0505.setVisibility(View.VISIBLE);
					}
			}; 	break;  
			case 2: { 
				// With no businesses the single type-2 row shows only the no-data text.
				if(mylist.size()==0){
					holder.rl_renwu01.setVisibility(View.GONE);
					holder.tv_nodata.setVisibility(View.VISIBLE);
				}else {
					holder.rl_renwu01.setVisibility(View.VISIBLE);
					holder.tv_nodata.setVisibility(View.GONE);
					holder.tv_juli.setText(mylist.get(i-2).getDistance_text());
					holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
					holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
					// The booking button shows only for businesses whose is_privilege is not 0.
					if(mylist.get(i-2).getIs_privilege()==0){
						holder.tv_yuding.setVisibility(View.GONE);
					}else{
						holder.tv_yuding.setVisibility(View.VISIBLE);
					}
					holder.tv_renjunxiaofei.setText("￥"+mylist.get(i-2).getPer_capita()+"/人");
					holder.ratingbar_total.setRating(mylist.get(i-2).getScore());
					if(mylist.get(i-2).getIs_star()==1){
						holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.fx_guanzhued), null, null, null);
						holder.tv_guanzhu.setText(" 已收藏");
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.fx_guanzhu);
						holder.tv_guanzhu.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
						holder.tv_guanzhu.setText(" 收藏");
					}
					RelativeLayout.LayoutParams paramsbigimage = new RelativeLayout.LayoutParams(width-PixelUtil.dp2px(20), heightbigimage);
					holder.iv_bigimage.setLayoutParams(paramsbigimage);
					// The banner is loaded only when its URL is not blank, cropped to the width
					// minus 20 dp by heightbigimage box.
					if(!(mylist.get(i-2).getBanner().toString().trim().equals(""))){
						Picasso.with(mContext).load(mylist.get(i-2).getBanner()).fit().centerCrop().tag("MBusTab")
						.error(R.drawable.default_pic_detail).into(holder.iv_bigimage);
					}
					
					// Zero privileges hide both promotion lines, one shows only the first, and two
					// or more show the first two.
					if(mylist.get(i-2).getPrivileges().size()==0){
						holder.ll_huodongshuoming01.setVisibility(View.GONE);
						holder.ll_huodongshuoming02.setVisibility(View.GONE);
					}else if(mylist.get(i-2).getPrivileges().size()==1){
						holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
						holder.tv_huodongshuoming01.setText(mylist.get(i-2).getPrivileges().get(0).getTitle());
						Picasso.with(mContext).load(mylist.get(i-2).getPrivileges().get(0).getIcon()).fit().tag("MBusTab")
						.placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
						holder.ll_huodongshuoming02.setVisibility(View.GONE);
					}else{
						holder.ll_huodongshuoming01.setVisibility(View.VISIBLE);
						holder.ll_huodongshuoming02.setVisibility(View.VISIBLE);
						holder.tv_huodongshuoming01.setText(mylist.get(i-2).getPrivileges().get(0).getTitle());
						Picasso.with(mContext).load(mylist.get(i-2).getPrivileges().get(0).getIcon()).fit().tag("MBusTab")
						.placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming01);
						holder.tv_huodongshuoming02.setText(mylist.get(i-2).getPrivileges().get(1).getTitle());
						Picasso.with(mContext).load(mylist.get(i-2).getPrivileges().get(1).getIcon()).fit().tag("MBusTab")
						.placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_huodongshuoming02);
					}
					
					holder.tv_address_fx.setText(" "+(mylist.get(i-2).getBizarea_name()));
					// Without a stored phone number the favourite button opens login; otherwise it
					// removes or adds the favourite according to is_star, passing the list index i
					// - 2.
					holder.tv_guanzhu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(spUtil.getPhone().equals("")){
								startActivity(new Intent(MBusinessTab_Activity6.this,MLogin_Activity.class));
								AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
							}else{
								if(mylist.get(i-2).getIs_star()==1){
									setdelete(i-2);
								}else{
									userJoin(i-2);
								}
							}
						}
					});
					holder.tv_fx_bussname.setText(mylist.get(i - 2).getShop_name());
					holder.tv_fx_describe.setText(mylist.get(i-2).getCat_name());
					// The category text is set but kept hidden.
					holder.tv_fx_describe.setVisibility(View.GONE);
				
					if(mylist.get(i-2).getPledge_flag()==1){
						holder.img_good_shop.setVisibility(View.VISIBLE);
					}else{
						holder.img_good_shop.setVisibility(View.GONE);
					}
				
					Picasso.with(mContext).load(mylist.get(i-2).getLogo()).fit().tag("MBusTab")
					.placeholder(R.drawable.home_78).error(R.drawable.home_78).into(holder.iv_fx_img);
					// Captured so the row and booking listeners can read the business at click
					// time.
					final int position = i;
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) { // 跳转到商家详情页面
							if(isClickAllowed()){
								Intent intent = new Intent(
										MBusinessTab_Activity6.this, MBussinessDetail_Activity.class);
								intent.putExtra("shop_id",mylist.get(position-2).getShop_id()+"");
								intent.putExtra("from", "tabbus"); //固定传递
								MBusinessTab_Activity6.this.startActivity(intent);
							}
						}
					});
					holder.tv_yuding.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isClickAllowed()){
								if(spUtil.getPhone().equals("")){
									startActivity(new Intent(MBusinessTab_Activity6.this,MLogin_Activity.class));
									AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
								}else{
									// When DataUtils.compare on the stored VIP end returns 0 or
									// less and the VIP type is not 3, the row's window, shop id
									// and full flag are stored and the booking dialog opens
									// centred over the search box; itemsOnClick then repeats the
									// checks below. Otherwise compareTime returning 1 leads to the
									// full check and the order screen, and any other result shows
									// a toast with the start time.
									if((DataUtils.compare(spUtil.getVipEnd())<=0)&&spUtil.getVipType()!=3 ){
										starttime=mylist.get(position-2).getSet_supres_start();
										endtime=mylist.get(position-2).getSet_supres_end();
										toshop_id=mylist.get(position-2).getShop_id();
										resfull=mylist.get(position-2).getSet_resfull();
										yuding_view = new YuDing_Dialog_View(MBusinessTab_Activity6.this,spUtil.getVipEnd(),itemsOnClick,1);
										yuding_view.showAtLocation(iv_search, Gravity.CENTER, 0, 0);
									}else if(DataUtils.compareTime(mylist.get(position - 2).getSet_supres_start(), mylist.get(position - 2).getSet_supres_end())==1){
										if(mylist.get(position - 2).getSet_resfull()==1){
											CustomToast.ImageToast(mContext, "该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
										}else{
											Intent intent = new Intent(MBusinessTab_Activity6.this, MAdd_Orde_Activity6.class);
											intent.putExtra("shop_id", mylist.get(position - 2).getShop_id());
											startActivity(intent);
											AnimationUtil.setLayout(R.anim.activity_open01, R.anim.activity_close01);
										}
									}else{
										CustomToast.ImageToast(MBusinessTab_Activity6.this, "该商家"+DataUtils.secToTime(mylist.get(position - 2).getSet_supres_start(), mylist.get(position - 2).getSet_supres_end())+"\t开始预订", Toast.LENGTH_SHORT);
									}
								}
							}
						}
					});
				}
			};break;
		    default:break;
			}

			return convertView;
		}

		/**
		 * One holder class serves all three view types; only the fields found in the inflated
		 * layout are set, and the rest stay null.
		 */
		private class ViewHolder {
			ImageView iv_fx_img, img_good_shop, iv_bigimage,iv_huodongshuoming01,iv_huodongshuoming02;
			LinearLayout ll_gallary,ll_huodongshuoming01,ll_huodongshuoming02;// 添加标题图片
			TextView tv_plane, tv_fx_bussname,tv_fx_describe,tv_huodongshuoming01,tv_huodongshuoming02 ,tv_renjunxiaofei,tv_address_fx,tv_all;// 添加标题文字 
			private LinearLayout ll_0505;
			RatingBar ratingbar_total;
			RelativeLayout rl_zhuantipanle;// 添加专题面板
			private LinearLayout ll_view_searchtop01;
			RelativeLayout rl_renwu01;
			TextView tv_guanzhu,tv_juli,tv_yuding,tv_nodata;
		}

	}
}
