/*
 * Shows the detail screen for one shop. onCreate wires the views and the static map, starts a
 * one-shot location fix, and requests the shop detail; the parsed result is kept in the shared
 * `bussiness` field. setInitData then fills every section from that field (booking buttons,
 * photos, privileges, comments, labels, menu, similar shops) and issues the similar-shop request
 * and a reverse-geocode for the map. Click handlers read `bussiness`, so most of them rely on the
 * detail response having arrived. Follow and unfollow requests update `is_star` locally and post
 * an EventBus event chosen by the caller's "from" extra, so the originating list can refresh.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.event.BranchBusinesEvent;
import com.velvoza.dalu.event.BusinessListEvent;
import com.velvoza.dalu.event.MyBusinessEvent;
import com.velvoza.dalu.event.TabBusinesEvent;
import com.velvoza.dalu.event.TabHomeEvent;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.model.Comment;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.Privilege;
import com.velvoza.dalu.model.Supplly;
import com.velvoza.dalu.model.TagLables;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.tagview.FlowLayout;
import com.velvoza.dalu.util.AMapUtil;
import com.velvoza.dalu.util.DataUtils;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.RegularUtil;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.Utility;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.QuanYi_View;
import com.velvoza.dalu.view.SelectReportPopupWindow;
import com.velvoza.dalu.view.YuDing_Dialog_View;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for three kinds of callback: geocode results, clicks dispatched
 * through the onClick switch, and AMap location updates.
 */
public class MBussinessDetail_Activity extends Activity implements OnGeocodeSearchListener,OnClickListener,AMapLocationListener {
	/**
	 * Passed to MobclickAgent in onResume and onPause so that page start and page end are reported
	 * under the same name.
	 */
	private final String mPageName = "MBussinessDetail_Activity";
	/**
	 * Loading dialog shown in initView before the detail request; most response and error paths in
	 * the network methods dismiss it.
	 */
	private MyDialog myDialog = null;
	protected CustomApplcation mApplication;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	public DisplayImageOptions options1;
	/**
	 * Main-thread handler used to delay UI work after responses: 500 ms before rendering detail or
	 * similar-shop data, and 100 ms before refreshing the follow icon.
	 */
	private Handler handler = new Handler();
	private ImageView image_mer;
	private LayoutInflater mInflater;
	// 标签流式布局
	private FlowLayout fl_lables;
	private LinearLayout ll_map_click;
	private TextView btnStatus01, btnStatus02,tv_fenlei;
	RelativeLayout common_actionbar; 
	private RelativeLayout ll_con_weizhi;
	private LinearLayout rl_buslist, ll_contenthuiyuan,ll_fengequyue;
	Button btn_pay, btn_add_order,btn_add_order2; 
	/**
	 * Null until the detail response is parsed in getBussinessFromServer. setInitData and
	 * setShoucangBG check for null, but the click handlers dereference it directly.
	 */
	private Bussiness bussiness;
	private GridView gv_youhui, gv_fuwu;
	private MapView mapview_buss;
	private AMap aMap;
	private Marker geoMarker;// 地理坐标标志
	private Marker regeoMarker;// 逆地理坐标标志
	DisplayMetrics metrics;
	private TextView tv_yue_chengjiao, tv_mer_name, tv_fenshu,tv_renjunxiaofei,tv_address,tv_address01;
	private TextView tv_back;
	private WebView tv_xiaofeishuoming;
	private ImageView tv_fuwumore, tv_tesemore;
	private RatingBar ratingbar_xing;
	private TextView tv_shangquan;
    protected SharePreferenceUtil spUtil;
    int status =0;
    /**
     * Rate id of the comment whose report icon was tapped most recently; the report button in
     * itemsOnClick sends it to the report screen.
     */
    String gc_id = "";
    private GeocodeSearch geocoderSearch;
    private ArrayList<TagLables> labels;
    /**
     * After setInitData runs, this refers to the same list object as bussiness.getRates(); the
     * comment objects in it are mutated in place to set their image lists.
     */
    private ArrayList<Comment> commentsNew = new ArrayList<Comment>();
    /**
     * Rebuilt on every setInitData pass, by clearing it and re-adding the same Comment objects
     * from commentsNew; setcomment renders from this list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();// 评论集合
    private QuanYi_View quanYi_View;
    QuanYi_View ziXun_View;
    private ImageView iv_call;
    /**
     * Shop coordinates parsed in setInitData. onRegeocodeSearched places the camera and marker
     * here rather than at any coordinate returned in the result.
     */
    LatLonPoint latLonPoint;
    private String shop_id;
    /**
     * Similar shops, cleared and refilled from each similar-shop response and rendered by
     * setBussines; it stays empty until that response arrives.
     */
    private ArrayList<Bussiness> mBussinesses = new ArrayList<Bussiness>();
    LinearLayout ll_my_shop,ll_huanjin;
    ImageView img_good_shop;
    /**
     * Defaults used until initView overwrites them with the screen width and a derived banner
     * height; every image and grid cell size below is computed from width.
     */
    private int width = 100,height = 100;
    private TextView iv_share;
    private TextView iv_shoucang;
    private String X_API_KEY;
	private LinearLayout ll_con_mer02, ll_con_mer03, ll_con_mer04, ll_con_mer05, ll_con_mer06, ll_mer05, ll_mer04, ll_mer03;
	LinearLayout ll_con_fuwu;
	private LinearLayout ll_con_huanjin;
	/**
	 * Set in setInitData from set_supres; the scroll handler checks it before showing
	 * btn_add_order again, so a shop that takes no bookings never regains the button through
	 * scrolling.
	 */
	private boolean isEnable = true;//是否接受预订
	private ProgressDialog progDialog = null;
	/**
	 * String coordinates copied from bussiness in setInitData; if either is empty, the location
	 * section is hidden and no geocode runs.
	 */
	String lat="",lng="";
	private RelativeLayout ll_tophuiyuanquanyi;
	/**
	 * Read from shared preferences in onCreate. It supplies shop_url for sharing and the merchant
	 * page URL for the "ll_my_shop" entry, so it must be non-null when onCreate reads shop_url.
	 */
	LinkWap linkWap = null;
	String shop_url = "";
	/**
	 * Tag identifying the calling screen, normalised to "" in initView so the equals checks in
	 * userJoin and setdelete never run on null.
	 */
	String from = "";
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Remain 0 until the first successful fix. The map handlers treat a value of 0 as "no fix yet"
	 * and refuse to open the route map.
	 */
	double myLat=0,myLong=0;
	/**
	 * Created eagerly so that initView can attach them to their grids before any data exists;
	 * setInitData later swaps in the real lists through setListData.
	 */
	private MyAdapter adapter = new MyAdapter();
	private MyAdapter1 adapter1 = new MyAdapter1();
	/**
	 * Order matters here. The MapView must receive onCreate before getMap is called; initView
	 * finds the views and starts the detail request; initLinstener must come after initView
	 * because it attaches listeners to views that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mactivity_business);
		mApplication = CustomApplcation.getInstance();
		mImageLoader = mApplication.mImageLoader;
		spUtil = mApplication.getSpUtil();
		linkWap = spUtil.getLinkWap();
		options = mApplication.options;
		options1 = mApplication.options1;
		fl_lables = (FlowLayout) findViewById(R.id.fl_lables);
		mInflater = LayoutInflater.from(this);
		mapview_buss = (MapView) findViewById(R.id.mapview_buss);
		mapview_buss.onCreate(savedInstanceState);// 此方法必须重写
		// Zoom controls and all gestures are disabled, so the map is a fixed preview; taps on it
		// are handled by the ll_map_click listener instead.
		if (aMap == null) {
			aMap = mapview_buss.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setAllGesturesEnabled(false); 
		}
		// Two markers are created with no position and with default-marker hues of 0 and 240
		// degrees so they look different. regeoMarker is moved by onRegeocodeSearched and
		// geoMarker by onGeocodeSearched.
		regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.defaultMarker(0.0f)));
		geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.defaultMarker(240.0f)));
		initView();
		initLinstener();	
		// Read after initView; the share case in onClick requires this to be non-empty before it
		// builds a share intent.
		shop_url = linkWap.getShop_url();
		
		initLocationView();
	}
	/**
	 * 初始化定位
	 */
	private void initLocationView() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (null != loc) {

			if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				Log.i("dddd", "lat=" + loc.getLatitude() + "  long="
						+ loc.getLongitude());
				myLat = loc.getLatitude();
				myLong = loc.getLongitude();
				locationClient.stopLocation();
			} else {
				Log.e("AmapError",
						"location Error, ErrCode:"
								+ loc.getErrorCode() + ", errInfo:"
								+ loc.getErrorInfo());
			}
		}
	}
	/**
	 * Last scroll offset recorded by the scroll-polling handler. setShoucangBG reads it to choose
	 * the light icon when the offset is 0 or less (page at the top) or the dark icon otherwise.
	 */
	int scrollY = 0;
	/**
	 * Measures the screen, reads the intent extras, looks up and wires the views, then shows the
	 * loading dialog and starts the detail request. Its response is rendered through
	 * handler.postDelayed, so it always runs after this method returns and all views below are
	 * already found.
	 */
	public void initView() {  
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  
		// Banner height is width scaled by 720/1080. For example, a screen width of 1080 gives a
		// 1080 by 720 banner, and a width of 720 gives 720 by 480.
		height = width*720/1080;
		
		try {
			// shop_id is appended to the detail, similar-shop and order requests, so everything
			// this screen loads depends on this extra.
			shop_id = this.getIntent().getStringExtra("shop_id");
		} catch (Exception e) {
			finish();
			CustomToast.ImageToast(MBussinessDetail_Activity.this,"数据异常请重试",Toast.LENGTH_SHORT) ;
			e.printStackTrace();
		}
		try {
			from = getIntent().getStringExtra("from");
		} catch (Exception e2) {
			from = "";
			e2.printStackTrace();
		}
		// getStringExtra yields null when the extra is absent. Replacing null with "" lets the
		// follow and unfollow handlers call from.equals safely.
		if(from == null){
		   from = "";	
		} 
		image_tip = (ImageView) findViewById(R.id.image_tip);
		ll_map_click = (LinearLayout) findViewById(R.id.ll_map_click);
		sv_busdetail = (ScrollView) findViewById(R.id.sv_busdetail);

		ll_con_weizhi = (RelativeLayout) findViewById(R.id.ll_con_weizhi);
		ll_con_weizhi.setOnClickListener(this);
		tv_tesemore = (ImageView) findViewById(R.id.tv_tesemore);
		tv_tesemore.setOnClickListener(this);
		rl_buslist = (LinearLayout) findViewById(R.id.rl_buslist);// 分店
		rl_buslist.setOnClickListener(this);

		gv_youhui = (GridView) findViewById(R.id.gv_youhui);// 优惠
		gv_youhui.setAdapter(adapter);
		
		gv_fuwu = (GridView) findViewById(R.id.gv_fuwu);// 服务
		gv_fuwu.setAdapter(adapter1);
		img_good_shop = (ImageView) findViewById(R.id.img_good_shop);
		
		ll_huanjin = (LinearLayout) findViewById(R.id.ll_huanjin);//环境图片集合ll
		
		ll_con_huanjin = (LinearLayout) findViewById(R.id.ll_con_huanjin);//环境图片ll
		ll_mer03 = (LinearLayout) findViewById(R.id.ll_mer03);
		ll_mer04 = (LinearLayout) findViewById(R.id.ll_mer04);
		ll_mer05 = (LinearLayout) findViewById(R.id.ll_mer05);
		ll_fengequyue = (LinearLayout) findViewById(R.id.ll_fengequyue);//分割条

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_mer_name = (TextView) findViewById(R.id.tv_mer_name);
		tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
		ratingbar_xing = (RatingBar) findViewById(R.id.ratingbar_xing);
		tv_fenshu = (TextView) findViewById(R.id.tv_fenshu);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);	
		ll_con_fuwu = (LinearLayout) findViewById(R.id.ll_con_fuwu);
		ll_con_mer05 = (LinearLayout) findViewById(R.id.ll_con_mer05);
		ll_con_mer04 = (LinearLayout) findViewById(R.id.ll_con_mer04);
		ll_con_mer03 = (LinearLayout) findViewById(R.id.ll_con_mer03);
		ll_con_mer02 = (LinearLayout) findViewById(R.id.ll_con_mer02);
		ll_con_mer06 = (LinearLayout) findViewById(R.id.ll_con_mer06);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address01= (TextView) findViewById(R.id.tv_address01);		
		tv_renjunxiaofei = (TextView) findViewById(R.id.tv_renjunxiaofei);

		tv_address.setOnClickListener(this);
		tv_back =(TextView) findViewById(R.id.tv_back);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		tv_back.setTextColor(getResources().getColor(R.color.transparent));
		tv_back.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.write_back), null, null, null);
		
		tv_back.setOnClickListener(this);
		
		iv_share = (TextView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		btn_add_order = (Button) findViewById(R.id.btn_add_order1);
		tv_yue_chengjiao = (TextView) findViewById(R.id.tv_yue_chengjiao);
		tv_fuwumore = (ImageView) findViewById(R.id.tv_fuwumore);
		tv_fuwumore.setOnClickListener(this);
		tv_xiaofeishuoming = (WebView) findViewById(R.id.tv_xiaofeishuoming);
		initWebView(tv_xiaofeishuoming);
		iv_shoucang = (TextView) findViewById(R.id.btn_bus_add);
		
		iv_shoucang.setOnClickListener(this);
		// The scroll starts 20 pixels down from the top.
		sv_busdetail.smoothScrollTo(0, 20);
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		// Applies the width and height computed above to the banner image before it is loaded in
		// setInitData.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		image_mer = (ImageView) findViewById(R.id.image_mer);
		image_mer.setLayoutParams(params);
		myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 		
		iv_shoucang.setOnClickListener(this);
		common_actionbar = (RelativeLayout) findViewById(R.id.common_actionbar);
		myDialog.dialogShow();
		getBussinessFromServer();
		btnStatus01 = (TextView) findViewById(R.id.btn_01);
		btnStatus02 = (TextView) findViewById(R.id.btn_02);
		
		ll_tophuiyuanquanyi = (RelativeLayout) findViewById(R.id.ll_tophuiyuanquanyi);
		ll_contenthuiyuan = (LinearLayout) findViewById(R.id.ll_contenthuiyuan);
		btn_add_order2 = (Button) findViewById(R.id.btn_add_order2);
		btn_add_order2.setOnClickListener(this);
		ll_my_shop = (LinearLayout) findViewById(R.id.ll_my_shop);//我是商家
		ll_my_shop.setOnClickListener(this);
	}
	/**环境**/
	public void setRecomHS(){
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		Log.i("getEnv_photos====", bussiness.getEnv_photos());
		String strPLogo = bussiness.getEnv_photos().replace("[", "").replace("]", "");
		if(!bussiness.getEnv_photos().equals("")&&!bussiness.getEnv_photos().equals("[]")   ){
			ll_con_huanjin.setVisibility(View.VISIBLE);
			// Cleared first because setInitData can run again (from the services "more" button),
			// which would otherwise add the thumbnails twice.
			ll_huanjin.removeAllViews();
			try {  	
				String[] img2 = strPLogo.split(",");
					for(int i=0;i<img2.length;i++){
						final int index = i;
						View convertView = inflater.inflate(R.layout.item_gv, null);
						LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.rl_gv);
						final ImageView img = (ImageView) convertView.findViewById(R.id.img);
						TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
						tv_name.setVisibility(View.GONE);
						// Each thumbnail is width/3+30 wide and width/3 tall, with a 30 px right
						// margin; on a 1080 px screen that is 390 by 360.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/3+30,  width/3);
						layoutParams.setMargins(0, 0, 30,0);
						img.setLayoutParams(layoutParams);
						try {
							// A piece shorter than two characters makes substring throw. The inner
							// catch absorbs this, so the tile is still added, just without an
							// image.
							if(!img2[i].substring(1, img2[i].length()-1).toString().trim().equals("")){
								Picasso.with(this)
							       .load(img2[i].substring(1, img2[i].length()-1))
							       .fit()
							       .centerCrop()
							       .tag("BusDetail")
							       .error(R.drawable.default_pic_detail)
							       .into(img);
							}
							Log.i("img", img2[i].substring(1, img2[i].length()-1));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ll_huanjin.addView(convertView);	
						// index is captured per tile, so the album screen opens at the tapped
						// photo; it receives the full raw env_photos string, not the stripped URL.
						convertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(isClickAllowed()){
									Intent intent = new Intent(MBussinessDetail_Activity.this, BusinessAlbum_Activity.class);
									intent.putExtra("location", index);
									intent.putExtra("adver_imgs", bussiness.getEnv_photos());
									intent.putExtra("titles", "大图预览");
									startActivity(intent);	
								}
							}
						});
					}			
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			ll_con_huanjin.setVisibility(View.GONE);
		}
	}
	/**会员权益**/
	public void setQuanyi(){
		ll_contenthuiyuan.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		ll_contenthuiyuan.removeAllViews();
		if(bussiness.getPrivileges().size() == 0){
			ll_con_mer06.setVisibility(View.GONE);
		}else {
			ll_con_mer06.setVisibility(View.VISIBLE);
			try {  
					for(int i=0;i<bussiness.getPrivileges().size();i++){
						final int index = i;
						View convertView = inflater.inflate(R.layout.item_huiyuanquanyi, null);
						ImageView iv_huodongshuoming01 = (ImageView) convertView.findViewById(R.id.iv_huodongshuoming01);
						TextView tv_huodongshuoming01 = (TextView) convertView.findViewById(R.id.tv_huodongshuoming01);
						tv_huodongshuoming01.setText(bussiness.getPrivileges().get(i).getTitle());
						if(!bussiness.getPrivileges().get(i).getIcon().equals("")){
							Picasso.with(this)
							 .load(bussiness.getPrivileges().get(i).getIcon())
							 .fit()
							 .centerCrop()
							 .tag("BusDetail")
							 .error(R.drawable.home_78)
						     .into(iv_huodongshuoming01);
						}
						
						ll_contenthuiyuan.addView(convertView);	
						convertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								quanYi_View = new QuanYi_View(MBussinessDetail_Activity.this,bussiness.getPrivileges().get(index));
								quanYi_View.showAtLocation(MBussinessDetail_Activity.this.tv_address01,Gravity.CENTER, 0, 0);
							}
						});
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private long lastClickTime;
	// 快速点击判断
	public boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime > 500) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Works_N01_Activity====onActivityResult", "Works_N01_Activity");
		switch (resultCode) {
		case 0x0800:
			break;
		case 0x1234:
			image_tip.setVisibility(View.GONE);
			iv_shoucang.setVisibility(View.GONE);
			btn_add_order.setVisibility(View.VISIBLE);
			break;
		default:
			image_tip.setVisibility(View.GONE);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**关注商家**/
	private void userJoin() {	
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MBussinessDetail_Activity.this)) {	
			RequestParams params=new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id",shop_id);
			params.addBodyParameter("from","info");
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} 
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.MER_USER_JOIN+HttpConstant.getPhoneInfo(this),params,
					new RequestCallBack<String>() { 

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("responseInfo.result", responseInfo.result);
							myDialog.dialogDismiss();
							if (responseInfo.result.length() > 0) {
								// Checks the first character before parsing, so any body that does
								// not start with "{" produces a toast instead of a parse attempt.
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									String status = jsonObj.getString("code");
									String msg = jsonObj.getString("msg");
									// The code is compared as the string "0"; a response with no
									// code field would make status null here.
									if (status.equals("0")) {
										// Maps the caller tag to an event: "tabhome" posts
										// TabHomeEvent(2), the other known tags post their event
										// with value 1, and an empty or unknown tag posts nothing.
										if(from.equals("mybuslist")){
											EventBus.getDefault().post(new MyBusinessEvent(1));
										}else if(from.equals("branchlist")){
											EventBus.getDefault().post(new BranchBusinesEvent(1));
										}else if(from.equals("busineslist")){
											EventBus.getDefault().post(new BusinessListEvent(1));
										}else if(from.equals("tabbus")){
											EventBus.getDefault().post(new TabBusinesEvent(1));
										}else if(from.equals("tabhome")){
											EventBus.getDefault().post(new TabHomeEvent(2));
										}
		                                CustomToast.ImageToast(MBussinessDetail_Activity.this,msg.toString(),Toast.LENGTH_SHORT);
		                                handler.postDelayed(new Runnable() {
		                                	@Override
		                                	public void run() {
		                                		bussiness.setIs_star(1);
		                                		setShoucangBG();
		                                	}
		                                }, 100);
									}else {
										CustomToast.ImageToast(MBussinessDetail_Activity.this,msg,Toast.LENGTH_SHORT);
									}
								}else {
									CustomToast.ImageToast(MBussinessDetail_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT) ;
								}
		                   }else{
		                	   CustomToast.ImageToast(MBussinessDetail_Activity.this,"请求无结果，请重试",Toast.LENGTH_SHORT) ;
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg){
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MBussinessDetail_Activity.this,getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT) ;
						}
					});
		} else {
			myDialog.dialogDismiss();
			CustomToast.ImageToast(MBussinessDetail_Activity.this, "网络异常", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Central dispatch for the views that initView registers with this activity. The map preview,
	 * the booking buttons and the dynamically built rows have their own listeners.
	 */
	public void onClick(View v) {
		Log.i("onClick", "onClick");
		switch(v.getId()){
		case R.id.ll_my_shop://我是商家
			if(isClickAllowed()){
				if(NetUtil.hasNetwork(MBussinessDetail_Activity.this)){
					Intent intent2 = new Intent(MBussinessDetail_Activity.this,Guide_Activity.class);
					intent2.putExtra("title", "我是商家");
					intent2.putExtra("url",linkWap.getMeshop_url());
					startActivity(intent2);
				}else{
					CustomToast.ImageToast(MBussinessDetail_Activity.this,"没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
				}
			};
			break;
		case R.id.tv_fuwumore://服务更多
			// Setting open_fuwu to 1 lets setInitData size the services grid for every item. The
			// rerun also rebuilds all other sections and re-requests similar shops.
			open_fuwu = 1;
			setInitData();	
			break;
		case R.id.btn_bus_add:
			if(isClickAllowed()){
				// 判断是否登录
				if (spUtil.getPhone().equals("")) {
					startActivity(new Intent(MBussinessDetail_Activity.this,MLogin_Activity.class));
					MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
				} else {
				    if(bussiness.getIs_star() == 1){//取消关注
				    	setdelete();
				    }else {
				    	userJoin();	//执行关注商家	
					}
				}
			}
			break;
		case R.id.tv_address:
			// The route map needs both a device fix (0 means none yet) and non-empty shop
			// coordinates; either failure shows the same toast.
			if(myLat != 0&&myLong!= 0){
				if(!bussiness.getArea_lat().equals("")&&!bussiness.getArea_lng().equals("") ){
					Intent intent = new Intent(MBussinessDetail_Activity.this, MBusinessMapView_Activty6.class);
					intent.putExtra("area_lng", bussiness.getArea_lng());
					intent.putExtra("area_lat", bussiness.getArea_lat());
					intent.putExtra("myLat",myLat);
					intent.putExtra("myLong", myLong);
					intent.putExtra("shop_name", bussiness.getShop_name());
					startActivity(intent);
				}else {
					CustomToast.ImageToast(MBussinessDetail_Activity.this,"定位失败，获取您的位置信息失败", Toast.LENGTH_SHORT);
				}				
			}else {
				CustomToast.ImageToast(MBussinessDetail_Activity.this,"定位失败，获取您的位置信息失败", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.tv_back:
			MBussinessDetail_Activity.this.finish();
			break;
			
		case R.id.iv_share:
			
			// Passes shop_url and a map holding shop_id to RegularUtil.renderString, then shares
			// the returned text through a plain-text chooser. Any exception is only printed.
			if(bussiness != null&&!shop_url.equals("")&&shop_url != null){
		
				try {
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("shop_id", bussiness.getShop_id());
					 String content = RegularUtil.renderString(shop_url, params);
					 Intent intent=new Intent(Intent.ACTION_SEND);  
				     intent.setType("text/plain");  
				     intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
				     intent.putExtra(Intent.EXTRA_TEXT,content);  
				     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				     startActivity(Intent.createChooser(intent, "请选择"));   
				} catch (Exception e) {
					e.printStackTrace();
				}
			}						
			break;
		// Order submission requires login and passes only shop_id to the next screen.
		case R.id.btn_pay:
			if(isClickAllowed()){
		        if (spUtil.getPhone().equals("")) {//登录
		    		startActivity(new Intent(MBussinessDetail_Activity.this, MLogin_Activity.class));
		    		MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);			
		    	} else {					
		    		Intent intent = new Intent(MBussinessDetail_Activity.this, MSubmit_Order_Activty.class);
		    		intent.putExtra("shop_id", shop_id);
		    		startActivity(intent);
		    		MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);					
		    	}	
			}			
			break;
		case R.id.rl_buslist:			
			if(isClickAllowed()){
		        Intent intent5 = new Intent(MBussinessDetail_Activity.this,Branch_BusList_Activity.class);
			    // The branch list is keyed by buss_id, not shop_id; the row is only made visible
			    // when branch_cnt is greater than 0.
			    intent5.putExtra("buss_id", bussiness.getBuss_id()+"");
			    startActivity(intent5);
			}			
		    break;		
		case R.id.tv_tesemore://商家特色
		    if(isClickAllowed()){
			    Intent intent = new Intent(MBussinessDetail_Activity.this, Full_Activity.class);
			    intent.putExtra("fulltxt", bussiness.getFulltxt());
			    startActivity(intent);
		        overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
		    }			    
		    break;	  
		
			
		}
	}
	/**
	 * Unfollows the shop by sending a DELETE with from=cancel. On code "0" it sets is_star to 0 at
	 * once, posts refresh events, and redraws the icon after 100 ms. With no network it only
	 * dismisses the dialog, without a toast.
	 */
	public void setdelete() {
		 X_API_KEY = spUtil.getOneyKey();
		 if (NetUtil.hasNetwork(MBussinessDetail_Activity.this)) {
				RequestParams params=new RequestParams();
				params.addHeader("X-API-KEY", X_API_KEY);
				params.addBodyParameter("shop_id",shop_id);
				params.addBodyParameter("from","cancel");
				HttpUtils http = new HttpUtils();
				try {
					HttpConstant.getCommonDigest(http);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} 
				http.send(HttpRequest.HttpMethod.DELETE, HttpConstant.HOST_USER_MER+HttpConstant.getPhoneInfo(this),params,
						new RequestCallBack<String>() { 

							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo.result.length() > 0) {
									Log.i("responseInfo.result", responseInfo.result);
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										// A "mybuslist" caller triggers three events, so the
										// business list, the business tab and the home tab all
										// refresh; every other known tag triggers one event.
										if(from.equals("mybuslist")){
											EventBus.getDefault().post(new MyBusinessEvent(1));
											EventBus.getDefault().post(new TabBusinesEvent(1));
											EventBus.getDefault().post(new TabHomeEvent(2));
										}else if(from.equals("branchlist")){
											EventBus.getDefault().post(new BranchBusinesEvent(1));
										}else if(from.equals("busineslist")){
											EventBus.getDefault().post(new BusinessListEvent(1));	
										}else if(from.equals("tabbus")){
											EventBus.getDefault().post(new TabBusinesEvent(1));
										}else if(from.equals("tabhome")){
											EventBus.getDefault().post(new TabHomeEvent(2));
										}
										CustomToast.ImageToast(MBussinessDetail_Activity.this,jsonObj.getString("msg") ,Toast.LENGTH_SHORT);
										bussiness.setIs_star(0);										
										handler.postDelayed(new Runnable() {
			                            	@Override
			                            	public void run() {		                        								                        
			                        			setShoucangBG();
			                            	}
			                            }, 100);
									}
								}else {
									CustomToast.ImageToast(MBussinessDetail_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT) ;
								}
		                    }else{
		                    	myDialog.dialogDismiss();
		                    	
		                    	CustomToast.ImageToast(MBussinessDetail_Activity.this,"请求无结果，请重试",Toast.LENGTH_SHORT) ;
							}
							}
							
							@Override
							public void onFailure(HttpException error, String msg){
								Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
								Log.e(msg, msg);
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MBussinessDetail_Activity.this,getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT) ;
							}
						});
			}else{
				myDialog.dialogDismiss();
			}
		
	}
	/**收藏按钮的背景变化**/
	private void setShoucangBG(){
		   if (bussiness == null) {
				if(scrollY <= 0){
					iv_shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang01));
				}else {
					iv_shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_black));
				}
			} else {
				if (bussiness.getIs_star() == 0) {
					if(scrollY <= 0){
						iv_shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang01));
					}else {
						iv_shoucang.setBackground(getResources().getDrawable(R.drawable.shoucang_black));
					}
				} else {
					iv_shoucang.setBackground(getResources().getDrawable(R.drawable.shoucanged));
				}
			}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			myDialog.dialogDismiss();
			if (backRefash) {
				Intent intent = new Intent();
				MBussinessDetail_Activity.this.setResult(0x0800, intent);
				finish();
			} else {
				finish();
			}
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	private ImageView image_tip;
	private boolean backRefash = false;
	/**
	 * 0 limits the services grid to six cells behind a "more" button; onClick sets it to 1 to show
	 * everything.
	 */
	private int open_fuwu = 0;
	/**
	 * Attaches listeners to views looked up in initView: the map preview, the scroll-position
	 * tracker and both booking buttons.
	 */
	public void initLinstener() {
		ll_map_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					if(myLat != 0&&myLong!= 0){
						// Uses the same toast for a missing device fix and for missing shop
						// coordinates.
						if(bussiness.getArea_lat().equals("")||bussiness.getArea_lng().equals("") ){
							CustomToast.ImageToast(MBussinessDetail_Activity.this,"该商家暂不能在地图上定位", Toast.LENGTH_SHORT);
						}else {
							Intent intent = new Intent(MBussinessDetail_Activity.this, MBusinessMapView_Activty6.class);
							intent.putExtra("area_lat", bussiness.getArea_lat());
							intent.putExtra("area_lng", bussiness.getArea_lng());
							intent.putExtra("myLat",myLat);
							intent.putExtra("myLong", myLong);
							intent.putExtra("shop_name", bussiness.getShop_name());
							startActivity(intent);
						}				
					}else {
						CustomToast.ImageToast(MBussinessDetail_Activity.this,"该商家暂不能在地图上定位", Toast.LENGTH_SHORT);
					}
				}
			}
		});

		// Tracks scrolling, including the fling after the finger lifts. ACTION_UP posts a message
		// 5 ms later. Each message compares the current scroll offset with scrollY. If the offset
		// changed and the page is not at the top, the handler reposts itself every 5 ms, so
		// polling continues until two reads match or the top is reached.
		sv_busdetail.setOnTouchListener(new OnTouchListener() {
			 // Arbitrary message code. Each message carries the scroll view as obj, so
			 // removeMessages clears only these polls.
			 private int touchEventId = -9983761;   
			 private int locationY = -1;
             Handler handler = new Handler() {  
            	   
                 @Override  
                 public void handleMessage(Message msg) {  
                     super.handleMessage(msg);  
                     View scroller = (View) msg.obj;  
                     if (msg.what == touchEventId) {  
                         
                         int [] location=new int[2];
                         // Compares the divider's on-screen Y with the scroll offset. For example,
                         // a divider at screen Y 400 with a scroll offset of 500 shows the
                         // floating privileges bar and hides both bottom buttons; at offset 300
                         // the bar hides and the buttons return.
                         ll_fengequyue.getLocationOnScreen(location);
                         // 取到分割条在屏幕上的Y坐标
                         locationY = location[1];

                           Log.i("locationY==", locationY+"");
                           Log.i("scroller.getScrollY()==", scroller.getScrollY()+"");
                            
                         // The floating bar logic applies only when the privileges section is
                         // visible, which setQuanyi decides.
                         if(ll_con_mer06.getVisibility()==View.VISIBLE){
                        	 if(locationY <= scroller.getScrollY()){
                        		 ll_tophuiyuanquanyi.setVisibility(View.VISIBLE);
                        		 btn_pay.setVisibility(View.GONE);
                        		 btn_add_order.setVisibility(View.GONE);
                             }else {
                            	 ll_tophuiyuanquanyi.setVisibility(View.GONE);
                            	 // set_supbuy is a string, and only "1" shows the pay button; the
                            	 // booking button also requires isEnable.
                            	 if(bussiness.getSet_supbuy().equals("1")){//加入购物车
                            		 btn_pay.setVisibility(View.VISIBLE);
                            	 }else {
                            		 btn_pay.setVisibility(View.GONE);
								 }
                            	 if(isEnable){
                            		 btn_add_order.setVisibility(View.VISIBLE);
                            	 }                             	 
                             }
                         } 
                         // Two equal reads mean the scroll has stopped, so pending polls for this
                         // view are dropped.
                         if (scrollY == scroller.getScrollY()) {  
                             handler.removeMessages(touchEventId, scroller);//滑动停止后清除捕获到触摸事件
                         } else {  
                    		 scrollY = scroller.getScrollY();
                             // At the top: toolbar background "search_bg", back text transparent
                             // with a white arrow, and the bottom buttons restored. No further
                             // poll is posted.
                             if(scroller.getScrollY() <=0 ){
                            	 ll_tophuiyuanquanyi.setVisibility(View.GONE);
                            	 if(bussiness.getSet_supbuy().equals("1")){//加入购物车
                            		 btn_pay.setVisibility(View.VISIBLE);
                            	 }else {
                            		 btn_pay.setVisibility(View.GONE);
								 }
                            	 if(isEnable){
                            		 btn_add_order.setVisibility(View.VISIBLE);
                            	 }
                            	 common_actionbar.setBackground(getResources().getDrawable(R.drawable.search_bg));
                                 iv_share.setBackground(getResources().getDrawable(R.drawable.fenxiang01));
                                 setShoucangBG();
                                 
                                 tv_back.setTextColor(getResources().getColor(R.color.transparent));
                            	 tv_back.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.write_back), null, null, null);
                                 }else {
                                	 // Still scrolled: poll again in 5 ms and switch to the dark
                                	 // toolbar and icons.
                                	 handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5); 
                                	 common_actionbar.setBackground(getResources().getDrawable(R.drawable.klhead_bg));
                                     iv_share.setBackground(getResources().getDrawable(R.drawable.fenxiang));
                                     setShoucangBG();
                                     tv_back.setTextColor(getResources().getColor(R.color.black02));
                                	 tv_back.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back_before), null, null, null);
                                 }    
                     }  
                 }  
                 }  
             };  
           
             @Override  
             public boolean onTouch(View v, MotionEvent event) {  
                 
                 if (event.getAction() == MotionEvent.ACTION_UP) {//抬起的时候
                     Log.i("event.getAction()==", event.getAction() +"'");
                     handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);  
                 }                   
                 // Returns false so the ScrollView still receives the touch and scrolls normally.
                 return false;  
             }  
         });


		// The bottom booking button: set_resfull 0 means bookings are not full. A logged-out user
		// goes to login; otherwise yudingOnclick checks the booking window. btn_add_order2, the
		// copy in the floating bar, behaves identically.
		btn_add_order.setOnClickListener(new OnClickListener() {//预订
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					if (bussiness.getSet_resfull() == 0) {
						if (spUtil.getPhone().equals("")) {
							startActivity(new Intent(MBussinessDetail_Activity.this, MLogin_Activity.class));
							MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
						}else{							
							yudingOnclick();							
						}
					} else {
						CustomToast.ImageToast(MBussinessDetail_Activity.this,"该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
					} 
				}				
			}
		});
		btn_add_order2.setOnClickListener(new OnClickListener() {//预订
			@Override
			public void onClick(View v) {
				if(isClickAllowed()){
					if (bussiness.getSet_resfull() == 0) {
						if (spUtil.getPhone().equals("")) {
							startActivity(new Intent(MBussinessDetail_Activity.this, MLogin_Activity.class));
							MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
						}else{						
							yudingOnclick();					
						}
					} else {
						CustomToast.ImageToast(MBussinessDetail_Activity.this,"该商家预订已满，暂不接受预订", Toast.LENGTH_SHORT);
					} 
				}
				
			}
		});
		
	}
	/**预定**/
	private void yudingOnclick() {
		if (TextUtils.isEmpty(spUtil.getPhone())) {// 未登录
		} else {// 已登录
			 if(DataUtils.compareTime(bussiness.getSet_supres_start(),bussiness.getSet_supres_end()) == 1){
				 Intent intent = new Intent(MBussinessDetail_Activity.this, MAdd_Orde_Activity6.class);
				 intent.putExtra("shop_id", bussiness.getShop_id());
				 startActivity(intent);
				 overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			 }else {
				 CustomToast.ImageToast(MBussinessDetail_Activity.this, DataUtils.secToTime(bussiness.getSet_supres_start(),bussiness.getSet_supres_end())+"\t开始预订", Toast.LENGTH_SHORT);
			 }				
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "onDestroy");
		// 退出时取消图片加载
		Picasso.with(this).cancelTag("BusDetail");
		myDialog.dialogDismiss();
		mapview_buss.onDestroy();
		locationClient.stopLocation();
		locationClient.onDestroy();
		super.onDestroy();
	}

	protected void onStop() {
		Log.e("onStop", "onStop");
		super.onStop();
		
	}

	/**
	 * Adds one row per menu item with its name and "￥" price, followed by a centred "more" image
	 * that opens the full menu for shop_id. An empty menu hides the section. The whole body is
	 * wrapped in a try, so a failure stops any remaining rows from being added.
	 */
	public void setFood() {
		try {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);  
		ll_mer05.removeAllViews();
		if(bussiness.getMenus().size() ==0){
			ll_con_mer05.setVisibility(View.GONE);
		}else {
			for(int i=0;i<bussiness.getMenus().size();i++){
				View convertView = inflater.inflate(R.layout.view_foods, null);
				TextView tv_foods01 = (TextView) convertView.findViewById(R.id.tv_foods01);
				TextView tv_foods02 = (TextView) convertView.findViewById(R.id.tv_foods02);
				tv_foods01.setText(bussiness.getMenus().get(i).getMenu_name());
				tv_foods02.setText("￥"+bussiness.getMenus().get(i).getPrice());
				ll_mer05.addView(convertView, params1);
				}
			ImageView iv_more = new ImageView(MBussinessDetail_Activity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
			params.leftMargin = 50;
			params.rightMargin = 50;
			params.bottomMargin = 20;
			params.topMargin = 20;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			iv_more.setLayoutParams(params);
			iv_more.setImageDrawable(getResources().getDrawable(R.drawable.more_more));
			iv_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
					    Intent intent = new Intent(MBussinessDetail_Activity.this, MTuiJianCai_Activity.class);
				    	intent.putExtra("shop_id", shop_id + "");
				    	startActivity(intent);
				    	overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
					}
				}
			});
			
			ll_mer05.addView(iv_more);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Shows each label as "name(count)" with the name in black and "(count)" in grey. For a name
	 * "Wifi" with count 3, the text is "Wifi(3)", with black over characters 0 to 4 and grey over
	 * 4 to 7.
	 */
	public void initLables() {
		fl_lables.removeAllViews();
		for (int i = 0; i < labels.size(); i++) {
			TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, fl_lables, false);
			tv.setText(labels.get(i).getLabel_name() + "(" + labels.get(i).getLabel_cnt() + ")");
			SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.black02));
			ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_light_gray));
			builder.setSpan(blackSpan, 0, labels.get(i).getLabel_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(graySpan, labels.get(i).getLabel_name().length(), tv.getText().toString().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
			fl_lables.addView(tv);
		}

	}
	/**
	 * Report popup, rebuilt on each report-icon tap and dismissed by itemsOnClick.
	 */
	private SelectReportPopupWindow menuWindow;
	
	/**
	 * Adds one row per comment with avatar, name, date, rating, text and photo grid. A row tap
	 * opens that comment; a trailing "more" image opens all comments with the shop's four scores.
	 * An empty list hides both the section and its container.
	 */
	public void setcomment() {
		try {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);  
		// A single date format and calendar are reused for every row; dates show only month and
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		GregorianCalendar gc = new GregorianCalendar();
		ll_mer03.removeAllViews();
		if(comments.size() ==0){
			ll_con_mer03.setVisibility(View.GONE);			
			ll_mer03.setVisibility(View.GONE);			
		}else {
			for(int i=0;i<comments.size();i++){
				final int index = i;
				View convertView = inflater.inflate(R.layout.item_comment, null);
				final GridView gv_mgoods = (GridView) convertView.findViewById(R.id.gv_pl_pic);
				TextView tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				ImageView iv_user_roundimg = (ImageView) convertView.findViewById(R.id.iv_user_roundimg_comment);
				TextView txt_pl_time = (TextView) convertView.findViewById(R.id.txt_pl_time);
				final ImageView txt_jubao = (ImageView) convertView.findViewById(R.id.txt_jubao);
				txt_jubao.setVisibility(View.GONE);
				
				RatingBar ratingbar_total =(RatingBar) convertView.findViewById(R.id.ratingbar_total);
				TextView tv_pl_cont = (TextView) convertView.findViewById(R.id.tv_pl_cont);
				tv_user_name.setText(comments.get(i).getNickname());
				Log.i("headimage", comments.get(i).getHeadimg());
				if(!comments.get(i).getHeadimg().equals("")){
					Picasso.with(this)
				    .load(comments.get(i).getHeadimg())
				    .fit()
				    .centerCrop()
				    .tag("BusDetail")
				    .error(R.drawable.home_78)
				    .into(iv_user_roundimg);
				}	
				// created_time is treated as seconds and multiplied by 1000 for the calendar; for
				// example, 86400 becomes 86400000 ms.
				gc.setTimeInMillis(comments.get(i).getCreated_time() * 1000);
				txt_pl_time.setText(sdf.format(gc.getTime()));
				// Trimmed text longer than 100 characters is cut to its first 100 characters plus
				// "...", so a 150-character comment shows 103 characters.
				if(comments.get(i).getFulltxt().toString().trim().length()>100){
					 tv_pl_cont.setText(comments.get(i).getFulltxt().toString().trim().substring(0, 100) + "...");
				}else {
					tv_pl_cont.setText(comments.get(i).getFulltxt());
				}
                ratingbar_total.setRating(comments.get(i).getScore());
                final Comment com1 = comments.get(i);
                // The report icon is hidden above but still wired. A tap would open the report
                // popup and remember this comment's rate id in gc_id.
                txt_jubao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow = new SelectReportPopupWindow
						(MBussinessDetail_Activity.this, itemsOnClick,1);	
	        	    //显示窗口  
	        	    menuWindow.showAsDropDown(txt_jubao);	
	        	    gc_id = com1.getRate_id();
				}
			});
                // A comment with no photos hides its grid. An exception from the photo array is
                // caught, so the row is still added.
                try { 
               	 if (comments.get(i).getPhotos().length == 0) {
						gv_mgoods.setVisibility(View.GONE);
					} else {					
						gv_mgoods.setAdapter(new MyGoodsAdapter(comments.get(i).getPhotos()));
					}	
                	
                } catch (Exception e) {
				e.printStackTrace();
                }
                gv_mgoods.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(isClickAllowed()){
							Intent intent=new Intent(MBussinessDetail_Activity.this, BusinessAlbum_Activity.class);
							// The image list is the quoted, comma-separated string built in
							// setInitData; the album opens at the tapped position.
							intent.putExtra("adver_imgs", comments.get(index).getImgList());
							intent.putExtra("location", position);
							intent.putExtra("titles", "评论相册");
							startActivity(intent);
							MBussinessDetail_Activity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						}
					}
				});
				
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isClickAllowed()){
					    	Intent intent = new Intent(MBussinessDetail_Activity.this, MLook_Comment_Activity.class);
			    			intent.putExtra("rate_id", comments.get(index).getRate_id());
			    			startActivity(intent);
						}
					}
				});
				ll_mer03.addView(convertView, params1);
				}
			ImageView iv_more = new ImageView(MBussinessDetail_Activity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
			params.leftMargin = 50;
			params.rightMargin = 50;
			params.bottomMargin = 20;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			iv_more.setLayoutParams(params);
			iv_more.setImageResource(R.drawable.more_more);
			iv_more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
					Intent intent = new Intent(MBussinessDetail_Activity.this, MAllComment_Activity.class);
		        	intent.putExtra("goods_score", bussiness.getScore());
		        	intent.putExtra("goods_score_desc", bussiness.getScore_desc());
		        	intent.putExtra("goods_score_serv", bussiness.getScore_serv());
		        	intent.putExtra("goods_score_env", bussiness.getScore_env());
		        	intent.putExtra("shop_id", shop_id);
					startActivity(intent);		
					}
				}
			});
			
			ll_mer03.addView(iv_more);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 评论图片的适配器
	 */
	private class MyGoodsAdapter extends BaseAdapter {
		private String[] image;

		public MyGoodsAdapter(String[] item) {
			this.image = item;
		}
		
		@Override
		public int getCount() {
			return image.length;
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
			View view = getLayoutInflater().inflate(R.layout.item_image_yuanjiao, null);
			ImageView img = (ImageView) view.findViewById(R.id.xunmi_logo);
			mImageLoader.displayImage(image[position], img, options);
			return view;
		}

	}
	/**
	 * Starts an asynchronous reverse-geocode within 200 m of the point; the result arrives in
	 * onRegeocodeSearched. geocoderSearch must already exist, and setInitData creates it just
	 * before calling this method.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	/**
	 * Renders the whole screen from bussiness. It runs after the detail response and again when
	 * the services "more" button is tapped. Everything is inside one try, so an exception in an
	 * early section skips every later one, including the dialog dismissal.
	 */
	private void setInitData() {
		sv_busdetail.setVisibility(View.VISIBLE);
		try {
		if (bussiness != null) {		
			if(bussiness.getSet_supbuy().equals("1")){//加入购物车
	       		 btn_pay.setVisibility(View.VISIBLE);
	       	 }else {
	       		 btn_pay.setVisibility(View.GONE);
			 }  
			// set_supres 0 hides both booking buttons and clears isEnable. Otherwise the buttons
			// show "预订" when compareTime returns 1, or the secToTime start text in grey when it
			// does not; a full booking (set_resfull 1) then overrides either style.
			if(bussiness.getSet_supres() == 0){//不接收预定
				isEnable = false;
				btn_add_order.setVisibility(View.GONE);
				btn_add_order2.setVisibility(View.GONE);
			}else {		
				 isEnable = true;
				 btn_add_order.setVisibility(View.VISIBLE);
				 btn_add_order2.setVisibility(View.VISIBLE);
				if(DataUtils.compareTime(bussiness.getSet_supres_start(),bussiness.getSet_supres_end()) == 1){
					 btn_add_order.setText("预订");
					 btn_add_order.setTextColor(getResources().getColor(R.color.text_white));
					 btn_add_order.setBackground(getResources().getDrawable(R.drawable.tixian_pressed));
					 
					 btn_add_order2.setText("预订");
					 btn_add_order2.setTextColor(getResources().getColor(R.color.text_white));
					 btn_add_order2.setBackground(getResources().getDrawable(R.drawable.tixian_pressed));
					 
				}else {
					 btn_add_order.setText(DataUtils.secToTime(bussiness.getSet_supres_start(),bussiness.getSet_supres_end())+"\t开始预订");
					 btn_add_order.setTextColor(getResources().getColor(R.color.text_light_gray));
					 btn_add_order.setBackgroundColor(getResources().getColor(R.color.transparent));
					 btn_add_order2.setText(DataUtils.secToTime(bussiness.getSet_supres_start(),bussiness.getSet_supres_end())+"\t开始预订");
					 btn_add_order2.setTextColor(getResources().getColor(R.color.text_light_gray));
					 btn_add_order2.setBackgroundColor(getResources().getColor(R.color.transparent));
				 }				 
				if(bussiness.getSet_resfull() == 1){//已满
					btn_add_order.setText("预订（已满）");
					 btn_add_order.setTextColor(getResources().getColor(R.color.text_light_gray));
					 btn_add_order.setBackground(getResources().getDrawable(R.drawable.yellowbg3));
					 
					 btn_add_order2.setText("预订（已满）");
					 btn_add_order2.setTextColor(getResources().getColor(R.color.text_light_gray));
					 btn_add_order2.setBackground(getResources().getDrawable(R.drawable.yellowbg3));
				}
			}
			tv_back.setText(bussiness.getShop_name());
			// 获取相似商家信息
			getBusinessLikeFromServer();
			try {
				lat = bussiness.getArea_lat();
				lng = bussiness.getArea_lng();
				if(!lat.equals("")&&!lng.equals("")){
					// A coordinate that is non-empty but not numeric makes parseDouble throw. The
					// inner catch leaves the location section visible without a marker.
					latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
					geocoderSearch = new GeocodeSearch(this);
					geocoderSearch.setOnGeocodeSearchListener(this);
					getAddress(latLonPoint);
				}else {
					ll_con_weizhi.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            /**设置收藏的按扭状态**/
			setShoucangBG();
			/**环境**/
			setRecomHS();
			/**会员权益**/
			setQuanyi();
			
			// Builds each comment's image list as quoted, comma-separated URLs. For photos a and
			// b, the string starts as "'", becomes "'a'" after the first photo, and "'a','b'"
			// after the second.
			commentsNew = bussiness.getRates();
			comments.clear();
			if(commentsNew.size()>0){
				for (int i = 0; i < commentsNew.size(); i++) {
					Comment com1 = commentsNew.get(i);
					if(com1.getPhotos().length > 0){
						String temp = "'";
						for (int j = 0; j < com1.getPhotos().length; j++) {
							if(j == 0){
								temp = temp+com1.getPhotos()[j] + "'";
							}else {
								temp = temp+",'"+com1.getPhotos()[j] + "'";
							}
						}
						com1.setImgList(temp);	
					}			
					comments.add(com1);
				}
			}
			
			labels = bussiness.getLabels();
			initLables();// 特色
			setcomment();// 顾客点评	
			
			if(bussiness.getPledge_flag()==1){
				img_good_shop.setVisibility(View.VISIBLE);
			}else {
				img_good_shop.setVisibility(View.GONE);
			}
			tv_shangquan.setText(bussiness.getBizarea_name()+"\t"+bussiness.getDistance_text());
			if(!bussiness.getPer_capita().equals("")){
				tv_renjunxiaofei.setText("人均：￥"+bussiness.getPer_capita()+"/人");
			}else {
				tv_renjunxiaofei.setText("");
			}		
			tv_fenlei.setText(bussiness.getCat_name());
			tv_fenlei.setVisibility(View.GONE);
			// The branch row appears only when branch_cnt is positive, since its click handler
			// opens the branch list.
			if(bussiness.getBranch_cnt()>0){
				rl_buslist.setVisibility(View.VISIBLE);
			}else {
				rl_buslist.setVisibility(View.GONE);
			}
			if(bussiness.getFulltxt().equals("")){
				ll_con_mer02.setVisibility(View.GONE);
			}else {
				ll_con_mer02.setVisibility(View.VISIBLE);
				// The description WebView is width by width*480/990; on a 1080 px screen that is
				// 1080 by 523, with integer division dropping the remainder.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,  width*480 / 990);
				
				tv_xiaofeishuoming.setLayoutParams(layoutParams);
				tv_xiaofeishuoming.loadDataWithBaseURL(null, bussiness.getFulltxt(), "text/html", "UTF-8", null); 
			}
			myDialog.dialogDismiss();
			// Privileges fill a two-column grid whose height is set explicitly. On screens whose
			// density is exactly 4.0, 12 is passed instead of 0 as the second argument.
			adapter.setListData(bussiness.getPrivileges());// 优惠
			
			if (getResources().getDisplayMetrics().density == 4.0) {
				Utility.setGridViewHeightBasedOnChildren1(gv_youhui, 12, bussiness.getPrivileges().size(), 2);
			}else {
				Utility.setGridViewHeightBasedOnChildren1(gv_youhui, 0, bussiness.getPrivileges().size(), 2);
			}
			
			adapter1.setListData(bussiness.getSupplies());//服务		
			
			// No services hides the section. More than six, while not expanded, shows the "more"
			// button and sizes the grid for six cells in three columns. For example, with eight
			// services the first pass shows six; after tapping "more" the grid is sized for all
			// eight and the button hides.
			if(bussiness.getSupplies().size() == 0){
				ll_con_fuwu.setVisibility(View.GONE);
			}else if(bussiness.getSupplies().size()>6&&open_fuwu == 0){
				tv_fuwumore.setVisibility(View.VISIBLE);
				
				Utility.setGridViewHeightBasedOnChildren1(gv_fuwu, 0, 6, 3);
			}else {
				tv_fuwumore.setVisibility(View.GONE);			
				Utility.setGridViewHeightBasedOnChildren1(gv_fuwu, 0, bussiness.getSupplies().size(), 3);
			}
			setFood();// 菜品
			// Renders whatever mBussinesses holds at this moment: empty on the first pass, which
			// hides the section. The similar-shop response renders it again later.
			setBussines();// 相似商家
 
			if(!bussiness.getBanner().equals("")){
				Picasso.with(this)
			    .load(bussiness.getBanner())
			    .fit()
			    .centerCrop()
			    .tag("BusDetail")
			    .error(R.drawable.default_pic_detail)
			    .into(image_mer);
			}
			tv_mer_name.setText(bussiness.getShop_name());
			
			ratingbar_xing.setRating(bussiness.getScore());
			tv_address.setText(bussiness.getArea_addr());
			tv_address01.setText("地址："+bussiness.getArea_addr());
			
			
			tv_yue_chengjiao.setText(bussiness.getReserve_cnt()  + "人/次预订");
			
			tv_fenshu.setText(bussiness.getScore() + "");
			// Calling needs login and a non-empty contact number; the dialog then offers to open
			// the dialer.
			iv_call.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(spUtil.getPhone())){//已登录
						if(TextUtils.isEmpty(bussiness.getContact_num())){
							CustomToast.ImageToast(MBussinessDetail_Activity.this, "该商家暂未提供电话", Toast.LENGTH_LONG);
						}else {
							showDialogOrder(bussiness.getContact_num());	
						}
					}else {//未登录
						startActivity(new Intent(MBussinessDetail_Activity.this, MLogin_Activity.class));
						MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
					}
				}
			});
			

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * Adapter for the privileges grid. getCount replaces a null list with an empty one, so a null
	 * from getPrivileges shows zero cells. Any exception while building a cell returns an empty
	 * TextView instead.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private ArrayList<Privilege> mylist = new ArrayList<Privilege>();
		
		private void setListData(ArrayList<Privilege> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			if (mylist == null) {
				mylist = new ArrayList<Privilege>();
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
			view = getLayoutInflater().inflate(R.layout.item_gv2, null);
			LinearLayout rl_gv = (LinearLayout) view.findViewById(R.id.rl_gv);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			// Image size is width/3 by width/3*160/356, evaluated left to right in integers; on a
			// 1080 px screen that is 360 by 161.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width / 3,width / 3*160 /356);
			img.setLayoutParams(layoutParams2);
			if(!mylist.get(position).getImage().equals("")){
				Picasso.with(MBussinessDetail_Activity.this)
			    .load(mylist.get(position).getImage())
			    .fit()
			    .centerCrop()
			    .tag("BusDetail")
			    .error(R.drawable.default_pic_detail)
			    .into(img);
			}
			
			tv_name.setText(mylist.get(position).getTitle() +" "); 
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width/3,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_gv.setLayoutParams(layoutParams);
			
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isClickAllowed()){
						quanYi_View = new QuanYi_View(MBussinessDetail_Activity.this,mylist.get(position));
						 quanYi_View.showAtLocation(MBussinessDetail_Activity.this.tv_address01,Gravity.CENTER, 0, 0);
					}
				}
			});
			
				} catch (Exception e) {
					e.printStackTrace();
					view = new TextView(MBussinessDetail_Activity.this);
				}
			return view;
		}
	}
	/**
	 * Adapter for the services grid. Each cell is a width/4 square, 270 px on a 1080 px screen,
	 * with name and icon and no click action. It has the same null-list and exception fallbacks as
	 * MyAdapter.
	 */
	private class MyAdapter1 extends BaseAdapter{
		
		private ArrayList<Supplly> mylist = new ArrayList<Supplly>();
		
		private void setListData(ArrayList<Supplly> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			if (mylist == null) {
				mylist = new ArrayList<Supplly>();
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
			view = getLayoutInflater().inflate(R.layout.item_gv2, null);
			LinearLayout rl_gv = (LinearLayout) view.findViewById(R.id.rl_gv);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(mylist.get(position).getSupply_name());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width/4,width/4);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_gv.setLayoutParams(layoutParams);
			rl_gv.setBackground(getResources().getDrawable(R.drawable.erji_bg));
			if(!mylist.get(position).getIcon().equals("")){
				Picasso.with(MBussinessDetail_Activity.this)
			    .load(mylist.get(position).getIcon())
			    .fit()
			    .centerCrop()
			    .tag("BusDetail")
			    .error(R.drawable.home_78)
			    .into(img);
			}
				} catch (Exception e) {
					e.printStackTrace();
					view = new TextView(MBussinessDetail_Activity.this);
				}
			return view;
		}
	}
	private ClipboardManager myClipboard;
    private ClipData myClip;
	/**
	 * Appends an app marker to the user agent and enables JavaScript and DOM storage. Wide
	 * viewport, overview mode and single-column layout fit the shop's HTML description to the view
	 * width, and LOAD_NO_CACHE makes every load bypass the cache.
	 */
	private void initWebView(WebView webView) {
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " src/" + "Velvoza_android");
		// 滚动条
		webView.setVerticalScrollBarEnabled(true);
		// 滚动条
		webView.setHorizontalScrollBarEnabled(false);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		// 不支持放大缩小按钮
		webView.getSettings().setBuiltInZoomControls(false);
		// 支持JS
		webView.getSettings().setJavaScriptEnabled(true);
		// 开启DomStorage缓存
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 获取商家详情
	 */
	public void getBussinessFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MBussinessDetail_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}	
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_MER_ATTR_DETAIL+HttpConstant.getPhoneInfo(this)+"&shop_id="+shop_id,  params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							if (responseInfo.result.length() > 0) {
								Log.i("商家详情", responseInfo.result);
								
			                    try {
			                    	
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									
										JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
										if (jsonObj.getString("code").equals("0")) {
											String data = jsonObj.getString("data");
											if (!data.equals("")) {
												// parseDetail can throw NetRequestException, which
												// the catch below turns into a toast and finish.
												bussiness = Bussiness.parseDetail(data);
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															setInitData();
															myDialog.dialogDismiss();								
														}
													}, 500);												
											} else {
												myDialog.dialogDismiss();	
												finish();
												CustomToast.ImageToast(
														MBussinessDetail_Activity.this,"返回数据出错，请重试" ,Toast.LENGTH_SHORT);
											}
										}else {
											CustomToast.ImageToast(
													MBussinessDetail_Activity.this,jsonObj.getString("msg") ,Toast.LENGTH_SHORT);
											myDialog.dialogDismiss();	
											finish();
										}
				                    }else {
				                    	myDialog.dialogDismiss();
				                    	finish();
				                    	CustomToast.ImageToast(MBussinessDetail_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT) ;
									}			
								} catch (NetRequestException e) {
									CustomToast.ImageToast(
											MBussinessDetail_Activity.this,"返回数据出错，请重试" ,Toast.LENGTH_SHORT);
									myDialog.dialogDismiss();	
									finish();
									e.getError().print(MBussinessDetail_Activity.this);
								}
	
							}else{
								myDialog.dialogDismiss();
								finish();
								
								CustomToast.ImageToast(MBussinessDetail_Activity.this,"请求无结果，请重试",Toast.LENGTH_SHORT) ;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							finish();
							CustomToast.ImageToast(MBussinessDetail_Activity.this,getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT) ;
						}
					});
		} else {	
			myDialog.dialogDismiss();
			finish();
			CustomToast.ImageToast(MBussinessDetail_Activity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResume() {
		// Resumes the "BusDetail" Picasso loads paused in onPause, forwards the lifecycle to the
		// MapView, and starts the analytics page paired with onPause.
		Picasso.with(this).resumeTag("BusDetail");
		super.onResume();
		mapview_buss.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Pauses tagged image loads while the screen is hidden and ends the analytics page started
		// in onResume.
		Picasso.with(this).pauseTag("BusDetail");
		super.onPause();
		mapview_buss.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards saved state to the MapView, which was given the same Bundle in onCreate.
		mapview_buss.onSaveInstanceState(outState);
	}

	/**
	 * Adds one row per similar shop with logo, name, rating and per-capita price, and places a
	 * divider before every row except the first; three shops give row, line, row, line, row. No
	 * shops hides the section.
	 */
	public void setBussines() {
		try {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);  
			ll_mer04.removeAllViews();
			if(mBussinesses.size() == 0){
				ll_con_mer04.setVisibility(View.GONE);
			}else {
				ll_con_mer04.setVisibility(View.VISIBLE);
					for(int i=0;i<mBussinesses.size();i++){
						final int index = i;
						View convertView = inflater.inflate(R.layout.item_bussiness2, null);
						ImageView iv_fx_img = (ImageView) convertView.findViewById(R.id.bus_icon);
						TextView tv_mer_name = (TextView) convertView.findViewById(R.id.tv_mer_name);
						RatingBar ratingbar_xing = (RatingBar) convertView.findViewById(R.id.ratingbar_xing);
						TextView tv_renjunxiaofei = (TextView) convertView.findViewById(R.id.tv_renjunxiaofei);
						
						TextView tv_buss_category = (TextView) convertView.findViewById(R.id.tv_buss_category);
						tv_buss_category.setText(mBussinesses.get(i).getCat_name());
						tv_buss_category.setVisibility(View.GONE);
						
						tv_renjunxiaofei.setText("￥"+mBussinesses.get(i).getPer_capita() + "/人");
						tv_mer_name.setText(mBussinesses.get(i).getShop_name());
						ratingbar_xing.setRating(mBussinesses.get(i).getScore());
						
						if(!mBussinesses.get(i).getLogo().equals("")){
							Picasso.with(this)
						    .load(mBussinesses.get(i).getLogo())
						    .fit()
						    .centerCrop()
						    .tag("BusDetail")
						    .error(R.drawable.home_78)
						    .into(iv_fx_img);
						}
						ImageView iv_line = new ImageView(MBussinessDetail_Activity.this);
						iv_line.setBackgroundResource(R.drawable.home_line_h);
						if(i != 0){
							ll_mer04.addView(iv_line, params1);
						}
						ll_mer04.addView(convertView, params1);					
						convertView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(isClickAllowed()){
									// Finishes this screen before opening the chosen shop in a new
									// instance, so browsing similar shops does not stack detail
									// screens.
									MBussinessDetail_Activity.this.finish(); 
								    Intent intent = new Intent(MBussinessDetail_Activity.this, MBussinessDetail_Activity.class);
								    intent.putExtra("shop_id", mBussinesses.get(index).getShop_id()+"");
								    startActivity(intent);		
								    MBussinessDetail_Activity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
								}
							}
						});
						}
				
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Requests similar shops. It prefers the search city id and falls back to the local city id,
	 * and also sends the stored longitude and latitude and the parsed shop's category and area
	 * ids. It must run only after bussiness is set. Failures show a toast but keep the screen
	 * open.
	 */
	public void getBusinessLikeFromServer() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MBussinessDetail_Activity.this)) {

			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} 
			String cityid ="";
			if(!spUtil.getSearch_cityid().equals("")){
				cityid = spUtil.getSearch_cityid();
			}else {
				cityid = spUtil.getLocalCityId();
			}
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SHOP_SIMILAR+HttpConstant.getPhoneInfo(this)+"&city_id="+cityid+"&longitude="+spUtil.getLongitude()+
					"&latitude="+spUtil.getLatitude()+"&shop_id="+shop_id+"&pcat_id="+bussiness.getPcat_id()+"&cat_id="+bussiness.getCat_id()+"&bizarea_id="+bussiness.getBizarea_id(),  params, new RequestCallBack<String>() {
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
								Log.i("同类商家", responseInfo.result);
								
								try {		
									if (responseInfo.result.toString().substring(0, 1).equals("{")) {								
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									if (jsonObj.getString("code").equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											ArrayList<Bussiness>  bbs = Bussiness.cainixihuanList(data);
											mBussinesses.clear();
											mBussinesses.addAll(bbs);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													setBussines();// 相似商家
												}
											}, 500);
											
										} else {
											myDialog.dialogDismiss();	
											CustomToast.ImageToast(
													MBussinessDetail_Activity.this,"返回数据出错，请重试" ,Toast.LENGTH_SHORT);
										}
									}else {
										myDialog.dialogDismiss();	
										CustomToast.ImageToast(
												MBussinessDetail_Activity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG);
									}
					             }else {
					            	CustomToast.ImageToast(
											MBussinessDetail_Activity.this,"返回数据出错，请重试" ,Toast.LENGTH_SHORT);
								}			
								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									e.getError().print(MBussinessDetail_Activity.this);
								}

							}else{
								myDialog.dialogDismiss();
								
								CustomToast.ImageToast(MBussinessDetail_Activity.this,"请求无结果，请重试",Toast.LENGTH_SHORT) ;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
							Log.e(msg, msg);
							myDialog.dialogDismiss();
							CustomToast.ImageToast(MBussinessDetail_Activity.this,getResources().getString(R.string.exception_hint),Toast.LENGTH_SHORT) ;
						}
					});
		} else {	
			myDialog.dialogDismiss();
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
			}
			
		}
	}
	/**
	 * 打电话
	 */
	private void showDialogOrder(final String msg1) {
		CustomDialog.Builder builder = new CustomDialog.Builder(MBussinessDetail_Activity.this);

		builder.setMessage(msg1);

		builder.setTitle("提示");
		builder.setPositiveButton("呼叫", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intentPhone = new Intent();
				intentPhone.setAction(Intent.ACTION_DIAL);
				intentPhone.setData(Uri.parse("tel:" + bussiness.getContact_num()));
				startActivity(intentPhone);
				postCall();
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				
			}
			
		}
	}
	/**
	 * Reports a call with shop_id and the contact number; unlike the similar-shop request, the
	 * city id here is always the search city. On code 0 the booking count label shows reserve_cnt
	 * plus one. The stored count does not change, so repeated calls show the same figure.
	 */
	public void postCall() {
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MBussinessDetail_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addBodyParameter("shop_id", shop_id);
			params.addBodyParameter("telnum", bussiness.getContact_num());
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.POST, HttpConstant.CALL_POST + HttpConstant.getPhoneInfo(this)+"&city_id="+
				spUtil.getSearch_cityid()+"&longitude="+spUtil.getLongitude()+"&latitude="+spUtil.getLatitude(), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myDialog.dialogDismiss();
					    
				        if (responseInfo.result.length() > 0) {//成功处理
				            if (responseInfo.result.toString().substring(0, 1).equals("{")) {
				            	JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
								int code = jsonObj.getIntValue("code");
								String msg = jsonObj.getString("msg");
								String data = jsonObj.getString("data");							
								if (code == 0) {
									tv_yue_chengjiao.setText((Integer.valueOf(bussiness.getReserve_cnt()) + 1)  + "人/次预订");
								}else {
									CustomToast.ImageToast(
											MBussinessDetail_Activity.this,msg.toString() ,Toast.LENGTH_SHORT);
								}

					 }else{
						CustomToast.ImageToast(MBussinessDetail_Activity.this,"返回数据出错，请重试", Toast.LENGTH_SHORT);
					  }
					 }else{
						CustomToast.ImageToast(MBussinessDetail_Activity.this,"请求无结果，请重试", Toast.LENGTH_SHORT);
					}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
						Log.e(msg, msg);
						myDialog.dialogDismiss();
						CustomToast.ImageToast(MBussinessDetail_Activity.this,getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
					}
				});
		}else{
			myDialog.dialogDismiss();
			CustomToast.ImageToast(MBussinessDetail_Activity.this, "网络异常", Toast.LENGTH_LONG);
		}
	}
	/**
	 * Shared listener for popup buttons. btn_jubao belongs to the report popup and opens the
	 * report screen for gc_id after a login check. btn_jixu and btn_kaitong dismiss yuding_view
	 * and open the booking screen for toshop_id or the membership screen.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {  
		  
        public void onClick(View v) {  
            switch (v.getId()) {  
            case R.id.btn_jubao:         	
            	menuWindow.dismiss();
            	status = 0;
        		if(isClickAllowed()){
        			// 判断是否登录
        	    	if (spUtil.getPhone().equals("")) {//登录
        	    		startActivity(new Intent(MBussinessDetail_Activity.this, MLogin_Activity.class));
        	    		MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);			
        	    	} else {
        	    		Intent intent = new Intent(MBussinessDetail_Activity.this, MComment_Report_Activity.class);
        	    		intent.putExtra("rate_id", gc_id);
        	    		startActivity(intent);	
        	            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);	
          	    	}	
        		}     		
            	break;
            	case R.id.btn_jixu://确定   
            		yuding_view.dismiss();
            		Intent intent1 = new Intent(MBussinessDetail_Activity.this, MAdd_Orde_Activity6.class);
                	intent1.putExtra("shop_id", toshop_id);
                	startActivity(intent1);
                	MBussinessDetail_Activity.this.overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);           			
            		break;
            		
            	case R.id.btn_kaitong:
            		yuding_view.dismiss();
            			startActivity(new Intent(MBussinessDetail_Activity.this, Membership_Activity.class));
            	        
                	    break;
            	            	
            default:  
                break;  
            }  
        }  
  
    };
	/**
	 * Found in initView and used by the touch listener in initLinstener to track scrolling.
	 */
	private ScrollView sv_busdetail;
	private YuDing_Dialog_View yuding_view;
	private String toshop_id = "";
}
