/*
 * Shows one product's detail page. initView binds the views, reads mer_id and goods_id from the
 * launching Intent, shows a loading dialog and sends a GET for the goods detail. On success the
 * JSON "data" is parsed into goodsDetail and message 22 is posted to handlerNew. handlerNew fills
 * the prices, merchant block, banner gallery, the two HTML WebViews and the contact panel, then
 * configures the social share SDK from the same object. The copy, share, order and dial actions
 * all read goodsDetail and assume the load has finished. Following a merchant happens in another
 * activity started for result; a result code of 2048 flips is_join locally and reveals the contact
 * details and the order button.
 */
package com.velvoza.dalu.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.GoodsDetail;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CopyAndToSendView;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.CustomSendBoard;
import com.velvoza.dalu.view.CustomShareBoard;
import com.velvoza.dalu.view.DataLayout;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.HeaderLayout.onRightImageButtonClickListener;
import com.velvoza.dalu.view.MyDialog;
import com.velvoza.dalu.view.MyGallery;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.UMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 *  商品详情界面，带底部信息
 */
public class MGoods_Detail_ACtivity extends Base_SwipeBackActivity implements OnClickListener {
	/**
	 * Page name sent to MobclickAgent in both onResume and onPause; the start and end calls must
	 * use the same string so the page time pairs up.
	 */
	private final String mPageName = "MGoods_Detail_ACtivity";
	//微信分享
    String appID = "YOUR_WECHAT_APP_ID";
    String appSecret = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Shared social controller for the "com.umeng.share" descriptor. initData and the init*
	 * helpers load content and platform handlers into it, and performShare posts through it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Value of the X-API-KEY header, read again from spUtil right before each request.
	 */
	private String X_API_KEY;	
	CustomSendBoard customSendBoard;
	DisplayMetrics metrics;
	/**
	 * Loading dialog shown at the end of initView and dismissed on every branch of the detail
	 * request callback and in onDestroy.
	 */
	private MyDialog myDialog = null;
	private String goodsId;
	CopyAndToSendView  copyview;
	private DataLayout common_data;
	/**
	 * Stays null until the detail request parses successfully; the copy button checks for null,
	 * and the other actions are only reachable once handlerNew has run.
	 */
	GoodsDetail goodsDetail = null;
	TextView txt_beizhuzhi;
	TextView txt_goodsName;
	TextView  txt_disPrice;
	TextView  txt_oldPrice_value;
	TextView txt_yongjinge_value;
	TextView 	txt_chengjiaoliang_value;
	ImageView  iv_goods_pic;
	ImageView  iv_degnji1;
	ImageView  iv_baozhengji1;
	TextView  tv_company_name;
	TextView  tv_com_type;
	LinearLayout  ll_mer02;
	LinearLayout ll_yongjing;
	RatingBar  ratingbar_xing;
	/**
	 * Screen width in pixels, set in initTabLine; the tab underline is always half of it.
	 */
	private int screenWidth;
	/**
	 * One ImageView per banner URL, rebuilt by setBanner; MyAdapterImage maps every gallery
	 * position onto this array modulo its length.
	 */
	private ImageView[] mImageViews;
	private MyAdapterImage pagerAdapter = new MyAdapterImage();
	/**
	 * Dot views kept in step with mImageViews, one per banner, held in the indicator group.
	 */
	private ImageView[] indicators = null;
	/**
	 * Banner URLs parsed out of goodsDetail.getBanners() by handlerNew, which appends to this list
	 * without clearing it.
	 */
	private ArrayList<String> bannerlist=new ArrayList<String>();
	//详情介绍
	TextView txt_sp_detail;
	TextView txt_fx_shuoming;
	ImageView tv_detail_line1;
	WebView webView1;
	//分享说明
	TextView txt_phone;
	TextView txt_weixin	;
	TextView txt_qq ;
	TextView	txt_lixiren ;
	TextView	txt_shouji	;
	TextView	txt_yysj	;
	TextView	txt_yjgz ;
	TextView	txt_yjzf ;
	TextView	txt_tssp	;
	TextView	txt_yjsp	;
	TextView	txt_zhekou	;
	WebView webView2;
	/**
	 * Auto-slide gate: each ACTION_DOWN on the gallery sets it false and slideRun sets it back to
	 * true one tick later, so a touch skips exactly one automatic advance.
	 */
	public boolean mOnTouch = false;
	 private ViewGroup group;
	 private MyGallery gallery;
	 private Handler handler = new Handler();
	 /**
	  * Default banner size, replaced in initView by the screen width and a height derived from it.
	  */
	 private int width=100;
	 private int height=100;
	 Button btn_add_fx; 
	 Button btn_add_order;
	 /**
	  * Merchant id from the launching Intent; passed on to the merchant page, the order page and
	  * the follow screen.
	  */
	 private String mer_id = "";
	@Override
    public void loadLayout() {
        metrics = new DisplayMetrics();
        setContentView(R.layout.mactivity_goods_detail);
    }
	 @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(mContext);
    }
	@Override
	public void initView() {
		   // Loading dialog created before anything else so initView can show it once the request
		   // is about to start.
		   myDialog = new MyDialog(this,R.style.FullHeightDialog);
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		// Both header calls set the same title; the left button closes with the exit animation and
		// the right button opens the copy/send popup.
		common_actionbar.setTitleAndLeftImageButton("商品详情", R.drawable.setting_style_topback, new OnLeftButtonClickListener() {
			@Override
			public void onClick() {
				AnimFinsh();
			}
		});
		common_actionbar.setTitleAndRightImageButton("商品详情", R.drawable.copy, new onRightImageButtonClickListener() {
			@Override
			public void onClick() {
				   // The button can be tapped while loading or after a failed load, when
				   // goodsDetail is still null, so this case only shows a toast.
				   if(goodsDetail==null){
				    	CustomToast.ImageToast(MGoods_Detail_ACtivity.this, "数据加载失败，请退出重试",Toast.LENGTH_SHORT);
				    }else{
				    	if (isClickAllowed()) {
							// Copying is only offered when is_join is 1; otherwise
							// showNoticeDialog offers to open the follow screen.
							if(goodsDetail.getIs_join()==1){
								 copyview = new CopyAndToSendView(MGoods_Detail_ACtivity.this, itemsOnClick,null ,"1",goodsDetail.getShare_text());
								 copyview.showAtLocation(MGoods_Detail_ACtivity.this.getWindow().getDecorView(), Gravity.CENTER,0, 0);
							}else{
								showNoticeDialog("请关注后再复制");
							}
				    	}
				    	
				    }
			}
		});
		DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
         width = metric.widthPixels;//宽度  
          // Keeps the banner at a 1080:426 ratio of the screen width; for example, 720 px wide
          // gives 720*426/1080 = 284 px high (integer division).
          height = width*426/1080;
		txt_beizhuzhi=(TextView)findViewById(R.id.txt_beizhuzhi);
		txt_goodsName=(TextView)findViewById(R.id.txt_goodsName);
		txt_disPrice=(TextView)findViewById(R.id.txt_disPrice);
		txt_oldPrice_value=(TextView)findViewById(R.id.txt_oldPrice_value);
		txt_yongjinge_value=(TextView)findViewById(R.id.txt_yongjinge_value2);
		txt_chengjiaoliang_value=(TextView)findViewById(R.id.txt_chengjiaoliang_value2);
		 RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		 relativeLayout1.setOnClickListener(this);
		 iv_goods_pic=(ImageView)findViewById(R.id.iv_goods_pic);
		 iv_degnji1=(ImageView)findViewById(R.id.iv_degnji1);
		 iv_baozhengji1=(ImageView)findViewById(R.id.iv_baozhengji1);
		 tv_company_name=(TextView)findViewById(R.id.tv_company_name);
		 tv_com_type=(TextView)findViewById(R.id.tv_com_type);
		 ratingbar_xing=(RatingBar)findViewById(R.id.ratingbar_xing);
		 ll_mer02=(LinearLayout)findViewById(R.id.ll_mer022);
		 //分享说明
		txt_phone=(TextView)findViewById(R.id. txt_dianhua);
		txt_weixin	=(TextView)findViewById(R.id.txt_weixin);
		txt_qq =(TextView)findViewById(R.id.txt_qq);
		txt_lixiren =(TextView)findViewById(R.id. txt_lixiren);
		txt_shouji	=(TextView)findViewById(R.id. txt_shouji);
		txt_yysj	=(TextView)findViewById(R.id.txt_yysj);
		txt_yjgz =(TextView)findViewById(R.id.txt_yjgz);
		txt_yjzf =(TextView)findViewById(R.id. txt_yjzf);
		txt_tssp	=(TextView)findViewById(R.id.txt_tssp);
		txt_yjsp	=(TextView)findViewById(R.id.txt_yjsp);
		txt_zhekou	=(TextView)findViewById(R.id.txt_zhekou);
		ll_yongjing=(LinearLayout)findViewById(R.id.ll_yongjing);
		btn_add_fx=(Button)findViewById(R.id.btn_add_fx);
		btn_add_fx.setOnClickListener(this);
		btn_add_order=(Button)findViewById(R.id.btn_add_order);
		btn_add_order.setOnClickListener(this);
		// Clipboard service used later by copy().
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	//底部信息
		initFootView();
		 gallery = (MyGallery) findViewById(R.id.mg_banner);
		gallery.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		gallery.setOnItemSelectedListener(selectListener);
		// Returning false leaves the touch to the gallery so scrolling still works; this listener
		// only resets mOnTouch.
		gallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mOnTouch = false;
				}
				
				return false;
			}
		});
		  //开始轮播效果  
        startSlide();
         group = (ViewGroup) findViewById(R.id.indicator1);
         common_data=(DataLayout)findViewById(R.id.common_actiondata);
         Intent intent=getIntent();
         // Both extras come straight from the caller; goodsId ends up as the last segment of the
         // request URL.
         mer_id=intent.getStringExtra("mer_id");
         goodsId=intent.getStringExtra("goods_id");
         // The dialog is shown before the request and closed by whichever callback branch ends it.
         myDialog.dialogShow();
		initDataFenxiang();
		}
	public void startSlide() {  
        // Every call queues one more slideRun; initView calls this only once.
        slideHandler.postDelayed(slideRun, 3000);  
    }
	/**
	 * Image index of the view most recently returned by getView; -1 until the adapter has built a
	 * view, and slideRun does not advance while it is negative.
	 */
	private int mItemSelectIndex=-1;
    //自动轮播启用  
    private final Handler slideHandler = new Handler();  
    
  /**
   * Marks selectItems as current and every other dot as default. selectItems must already be
   * reduced to a dot index, which onItemSelected does.
   */
  private void setImageBackground(int selectItems) {  
      for (int i = 0; i < indicators.length; i++) { 
    	  indicators[selectItems].setBackgroundResource(R.drawable.indicators_now);
          if (selectItems != i) {  
        	  indicators[i].setBackgroundResource(R.drawable.indicators_default);
		}
      }  
  }  
  private final Runnable slideRun = new Runnable() {  
      @Override  
      public void run() {  
          // When no touch has happened since the last tick, the gallery advances: with exactly 2
          // images it toggles between 0 and 1, with more it moves to the next position of the
          // virtual range, and with 1 image it stays.
          if (mOnTouch) {  
              if (mItemSelectIndex >= 0) {  
                  if (gallery.getCount() == 2 && gallery.getSelectedItemPosition() == 1) { 
                	  gallery.setSelection(0);  
                  } else if (gallery.getCount() == 2 && gallery.getSelectedItemPosition() == 0) {  
                	  gallery.setSelection(1);  
                  } else if(gallery.getCount() > 2){  
                	  gallery.setSelection(gallery.getSelectedItemPosition() + 1);
                  }  
              }  
              slideHandler.postDelayed(this, 3000);
          } else {  
              // A touch since the last tick skips this advance, re-arms the gate and reposts, so
              // the loop never stops on its own.
              slideHandler.postDelayed(this, 3000);
              mOnTouch = true;  
          }  
      }  
  };  

    public class MyAdapterImage extends BaseAdapter {  
        @Override  
        public int getCount() {  
            // Returns 0 without images, the real count for 1 or 2 images, and Integer.MAX_VALUE
            // for 3 or more so the gallery can scroll without end; positions then wrap in getView.
            return mImageViews != null ? (mImageViews.length<=2?mImageViews.length:Integer.MAX_VALUE) : 0;  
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
        public View getView(int position, View convertView, ViewGroup parent) {  
            // Wraps the virtual position onto a real image; for example, position 301 with 3
            // images gives 301 % 3 = 2.
            if (position >= mImageViews.length) {  
            	mItemSelectIndex = position % mImageViews.length;  
            } else {  
            	mItemSelectIndex = position;  
            }  
            // The same ImageView instance is returned every time a position maps to it;
            // convertView is ignored.
            return mImageViews[mItemSelectIndex];  
        }  
    }  
    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {  
        @Override  
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
	            // Reduces the gallery position to a dot index; for example, 300 with 3 dots gives
	            // 0.
	            position = position >= indicators.length ? position % indicators.length : position;  
	            setImageBackground(position);
        }  
        @Override  
        public void onNothingSelected(AdapterView<?> parent) {  
        }  
    };  
    private List<View> views = new ArrayList<View>();
    /**
     * Rebuilds the banner images and dots from bannerlist, wires item clicks to the album screen,
     * attaches the adapter and picks the starting selection. It needs width, height, group and
     * gallery from initView.
     */
    public void setBanner() {
    	//此处使用自定义内容View
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clears the list of inflated banner layouts before it is refilled below.
        views.removeAll(views);    
         try { 
        	 LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
         	 layout1.setMargins(5, 0, 5, 0) ;
	           // Both arrays take the size of bannerlist; an empty list gives zero-length arrays
	           // and an adapter count of 0.
	           indicators = new ImageView[bannerlist.size()]; 
	           group.removeAllViews();
        	  mImageViews = new ImageView[bannerlist.size()]; 
			for (int i = 0; i < bannerlist.size(); i++) { 
				View convertView = inflater.inflate(R.layout.item_banner, null);
				ImageView v = (ImageView) convertView.findViewById(R.id.img_banner);
				// Gallery.LayoutParams because these image views become direct children of the
				// gallery.
				v.setLayoutParams(new Gallery.LayoutParams(width, height));
				v.setScaleType(ScaleType.FIT_XY);
				mImageLoader.displayImage(bannerlist.get(i), v, options1);
				mImageViews[i] = v;
				views.add(convertView);	
				//摆放小圆点的View
				   indicators[i] = new ImageView(mContext);
				   indicators[i].setLayoutParams(layout1);
                   indicators[i].setBackgroundResource(R.drawable.indicators_default); 
                   if (i == 0) {  
                       indicators[i].setBackgroundResource(R.drawable.indicators_now);  
                   }  
                   group.addView(indicators[i]);
			}
			// A single image needs no dots, so the indicator group is hidden.
			if(bannerlist.size()==1){
				group.setVisibility(View.GONE);
			}
			gallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if (isClickAllowed()) {
				     if (NetUtil.hasNetwork(mContext)) {
				    	 	Intent intent = new Intent(MGoods_Detail_ACtivity.this, BusinessAlbum_Activity.class);
							// The album screen receives the clicked gallery position and the raw
							// banners string from goodsDetail.
							intent.putExtra("location", position);
							intent.putExtra("adver_imgs", 
									goodsDetail.getBanners());
							intent.putExtra("titles", "商品相册");
							startActivity(intent);
			 				} else {
								CustomToast.ImageToast(MGoods_Detail_ACtivity.this.mContext, "没有检测到网络，请检查你的网络设置", Toast.LENGTH_SHORT);
							}
					}
				}
			});
			 gallery.setAdapter(pagerAdapter);
	        // With 3 or more images the selection starts deep in the virtual range so the user can
	        // scroll both ways; length*100 is a multiple of length, so it maps to image 0, e.g. 3
	        // images gives 300 and 300 % 3 = 0.
	        if (mImageViews.length >= 3) {  
	            gallery.setSelection(mImageViews.length * 100);  
	        } else {  
	            gallery.setSelection(0);  
	        }
	        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Sizes the tab underline to half the screen width for the first tab; onClick later moves it
	 * with leftMargin.
	 */
	private void initTabLine() {

		tv_detail_line1 = (ImageView) findViewById(R.id.tv_detail_line1);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_detail_line1.getLayoutParams();
		lp.width = screenWidth / 2;
		tv_detail_line1.setLayoutParams(lp);

	}
	/**
	 * Sets the starting state: detail tab highlighted, webView1 shown and the merchant info panel
	 * hidden. The two tab labels swap this in onClick.
	 */
	private void initFootView() {
		webView1=(WebView)findViewById(R.id.wv_details1);
		webView2=(WebView)findViewById(R.id.wv_details2);
		txt_sp_detail=(TextView)findViewById(R.id.txt_sp_detail);
		txt_fx_shuoming=(TextView)findViewById(R.id.txt_fx_shuoming);
		txt_sp_detail.setOnClickListener(this);
		txt_fx_shuoming.setOnClickListener(this);
		webView1.setVisibility(View.VISIBLE);
		ll_mer02.setVisibility(View.GONE);
		initTabLine();
		updatePage(0);
		initWebView(webView1);
		initWebView(webView2);
	}
	private void initWebView(WebView  web){
		// Appends an app marker to the WebView's existing user agent so the server can tell in-app
		// page loads apart.
		web.getSettings().setUserAgentString(
				web.getSettings().getUserAgentString() + " src/Velvoza_android");
		web.setVerticalScrollBarEnabled(true);// verticalScrollBar 垂直滚动条
		web.setHorizontalScrollBarEnabled(false);// horizontalScrollBar 水平滚动条
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);// 打开本地缓存提供JS调用
		web.requestFocus();// 有多view的时候,须设置
		// Wide viewport with overview mode fits the page to the screen width, and SINGLE_COLUMN
		// lays the text out in one column.
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);// 设置此属性为false，不会将html标签名为viewport属性名的属性值作为网页的缩放比例。
		web.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		web.getSettings().setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes the WebView fetch page resources from the network instead of the
		// cache.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	@Override
	public void onDestroy() {
		// The slide runnable reposts itself, so it has to be removed here or it keeps running
		// against the gallery after the activity is gone.
		myDialog.dialogDismiss();
		slideHandler.removeCallbacks(slideRun);
		super.onDestroy();
		// Each WebView is destroyed after super.onDestroy; any error is logged so the other one is
		// still destroyed.
		if (webView1 != null) {
			try {
				webView1.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (webView2 != null) {
			try {
				webView2.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * Position 0 highlights the detail tab and 1 the share-info tab; any other value leaves the
	 * colours as they are.
	 */
	private void updatePage(int position) {
		switch (position) {
		case 0:
			txt_sp_detail.setTextColor(getResources().getColor(
					R.color.text_liang_huang));
			txt_fx_shuoming.setTextColor(getResources().getColor(
					R.color.text_light_gray));
			break;
		case 1:

			txt_sp_detail.setTextColor(getResources().getColor(
					R.color.text_light_gray));
			txt_fx_shuoming.setTextColor(getResources().getColor(
					R.color.text_liang_huang));
			break;

		default:
			break;
		}

	}

	
	/**
	 * Fetches the goods detail for goodsId. Without network it only dismisses the dialog and
	 * toasts. Otherwise it sends a no-cache GET, and the callback either hands the parsed object
	 * to handlerNew or dismisses the dialog, toasts and, for some errors, finishes the activity.
	 */
	private void initDataFenxiang(){
		X_API_KEY=spUtil.getOneyKey();
		if(NetUtil.hasNetwork(mContext)){
			common_data.setRight();
			  RequestParams params=new RequestParams();
				params.addHeader("X-API-KEY", X_API_KEY);
				params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
				HttpUtils  http=new HttpUtils();
				try {
					// A MalformedURLException from this setup is only logged; the request is still
					// sent.
					HttpConstant.getCommonDigest(http);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// Zero expiry and zero cache size so each opening of the page fetches fresh data.
				http.configCurrentHttpCacheExpiry(0);
				http.configDefaultHttpCacheExpiry(0);
				http.configHttpCacheSize(0);
				 // The URL is GOODS_DETAIL plus "/" plus the id; for example, goods id "57" gives
				 // GOODS_DETAIL + "/57".
				 http.send(HttpRequest.HttpMethod.GET, HttpConstant.GOODS_DETAIL
							+"/"+goodsId, params,new  RequestCallBack<String>() {
							@Override
							public void onStart() {
								
							}
							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}
	
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("responseInfo.result---商品详情", responseInfo.result);
								// An empty body shows a toast and keeps the activity open.
								if(responseInfo.result.length()>0){
									try {
										// Only a body whose first character is "{" is parsed as
										// JSON; anything else shows an error toast but does not
										// finish.
										if(responseInfo.result.toString().substring(0, 1).equals("{")){
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
									if (jsonObj.getBoolean("status")) {
										String data=jsonObj.getString("data");
										
										// An empty data string finishes the activity; otherwise
										// GoodsDetail.parseDetail can throw NetRequestException,
										// which is handled below.
										if(!data.equals("")){
								  			goodsDetail=GoodsDetail.parseDetail(data);
											// The views are filled in handlerNew under code 22,
											// not directly in this callback.
											Message msg=handlerNew.obtainMessage();
											msg.what=22;
											msg.sendToTarget();
											 myDialog.dialogDismiss();
								  		}else{
								  			 myDialog.dialogDismiss();
											  CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
											  finish();
								  		}
									} else {
										 myDialog.dialogDismiss();
										 // Server message is shown with Toast.LENGTH_LONG, longer
										 // than the LENGTH_SHORT used for local errors.
										 CustomToast.ImageToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_LONG);
										 finish();
									}
									}else{
										myDialog.dialogDismiss();
										CustomToast.ImageToast(mContext, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									}
								} catch (NetRequestException e) {
									// A parse failure toasts, dismisses the dialog, finishes the
									// activity and then prints the error's details.
									CustomToast.ImageToast(MGoods_Detail_ACtivity.this, "返回数据出错，请重试", Toast.LENGTH_SHORT);
									myDialog.dialogDismiss();
								 	finish();
								 	e.getError().print(MGoods_Detail_ACtivity.this);
								}
							}else{
								 myDialog.dialogDismiss();
								 CustomToast.ImageToast(mContext, "请求无结果，请重试", Toast.LENGTH_SHORT);
							}
							}
	
							@Override
							public void onFailure(HttpException error, String msg) {
								// A network or HTTP failure dismisses the dialog and toasts, but
								// unlike status false it leaves the activity open.
								Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
								Log.e(msg, msg);
								 myDialog.dialogDismiss();
								 CustomToast.ImageToast(mContext,getResources().getString(R.string.exception_hint), Toast.LENGTH_SHORT);
							}
						});
		}else{
			// No request is sent without network; the refresh listener registered here has an
			// empty body.
			myDialog.dialogDismiss();
			CustomToast.ImageToast(mContext, "网络异常", Toast.LENGTH_LONG);
			common_data.setOnRefreshClickListener(new DataLayout.onRefreshClickListener() {
				
				@Override
				public void onClick() {
				
					
				}
			});
		}
	}
	/**
	 * Handles only code 22: fills every product, merchant and banner view from goodsDetail, then
	 * calls initData, which needs the same fields for sharing.
	 */
	private Handler handlerNew = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 22:
				
				if(goodsDetail!=null){
					// Fields are tested with equals(""), so the getters are expected to return
					// non-null strings; an empty value keeps the layout's default text.
					if(!goodsDetail.getMemo().equals("")){
						txt_beizhuzhi.setText(goodsDetail.getMemo());
					}
					// is_join 1 hides the follow button and shows the order button; otherwise the
					// follow button is enabled and ordering is hidden. onActivityResult repeats
					// the first branch.
					if(goodsDetail.getIs_join()==1){
						btn_add_fx.setText("已关注");
						btn_add_fx.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
						btn_add_fx.setEnabled(false);
						btn_add_fx.setVisibility(View.GONE);
						btn_add_order.setVisibility(View.VISIBLE);
					}else{
						btn_add_fx.setText("关注");
						btn_add_fx.setBackgroundResource(R.drawable.button_style);
						btn_add_fx.setEnabled(true);
						btn_add_order.setVisibility(View.GONE);
					}
					if(!goodsDetail.getBanners().equals("")){
				
						// Strips the brackets, splits on commas, then drops the first and last
						// character of each piece to remove the quotes; for example,
						// ["a.jpg","b.jpg"] gives a.jpg and b.jpg.
						String[] strPro = goodsDetail.getBanners().replace("[", "").replace("]", "").trim().split(",");
	 						for(int i=0;i<strPro.length;i++){
	 							String temp=strPro[i].substring(1, strPro[i].length()-1);
	 							strPro[i] =temp;
	 							bannerlist.add(temp);
	 						}
	 					setBanner();
					}
					//商品详情
			      if(!goodsDetail.getDesc().equals("")){
			    	  // A null base URL loads the HTML inline, so relative links in it have no
			    	  // site to resolve against.
			    	  webView1.loadDataWithBaseURL(null, goodsDetail.getDesc(), "text/html", "UTF-8", null);  
			      }
					// Fills the share-info panel before the basic fields below.
					updateUI();
					if(!goodsDetail.getIntroduction().getCus_name().equals("")){
						txt_lixiren.setText(goodsDetail.getIntroduction().getCus_name());
				     }else{
				    	 txt_lixiren.setText("暂无");
				     }
					if(!goodsDetail.getGoods_name().equals("")){
						txt_goodsName.setText(goodsDetail.getGoods_name());
				     }	
					if(!goodsDetail.getPrice_disct().equals("")){
						txt_disPrice.setText(goodsDetail.getPrice_disct());
				     }
					if(!goodsDetail.getPrice().equals("")){
						txt_oldPrice_value.setText("原价："+goodsDetail.getPrice());
				     }	
					// The strike-through flag is ORed into the existing paint flags, so the
					// original price is drawn crossed out whether or not text was set above.
					txt_oldPrice_value.getPaint().setFlags(txt_oldPrice_value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						if(!goodsDetail.getRebate_ratio().equals("")){
							// Shown as a percentage; for example, ratio "10" is displayed as
							// "10%".
							txt_yongjinge_value.setText(goodsDetail.getRebate_ratio()+"%");
				     }
						
						txt_chengjiaoliang_value.setText(goodsDetail.getSales_cnt()+"");
						if(!goodsDetail.getMer_logo().equals("")){
							mImageLoader.displayImage(goodsDetail.getMer_logo(), iv_goods_pic,options);
				     }
						if(goodsDetail.getAuth_status()==1){
							iv_degnji1.setImageResource(R.drawable.iv_fx_01);
						}else{
							iv_degnji1.setImageResource(R.drawable.iv_fx_01_no);
						}
						// Deposit status 1 shows the commission row; otherwise INVISIBLE hides it
						// but keeps its space in the layout.
						if(goodsDetail.getDeposit_status()==1){
							iv_baozhengji1.setImageResource(R.drawable.iv_fx_02);
							ll_yongjing.setVisibility(View.VISIBLE);
						}else{
							iv_baozhengji1.setImageResource(R.drawable.iv_fx_02_no);
							ll_yongjing.setVisibility(View.INVISIBLE);
						}
						if(!goodsDetail.getMer_name().equals("")){
							tv_company_name.setText(goodsDetail.getMer_name());
						}
						if(!goodsDetail.getCate_name().equals("")){
							tv_com_type.setText(goodsDetail.getCate_name());
						}
						ratingbar_xing.setRating(goodsDetail.getMer_score());
						// Runs last because it reads the goods name, logo, thumbnail and share URL
						// filled in above.
						initData();
				}
				break;
		
			default:
				break;
			}
		}
	};
	/**
	 * Fills the share-info panel. Contact details are shown only when is_join is 1; otherwise they
	 * are blanked and the mobile field becomes a link to the follow screen. onActivityResult calls
	 * it again after a follow.
	 */
	private void updateUI(){
		//分享说明更新
		//优惠
		if(!goodsDetail.getIntroduction().getRecommend_discount().equals("")){
			txt_zhekou.setText(goodsDetail.getIntroduction().getRecommend_discount());
	     }
		//推荐商品
		if(!goodsDetail.getIntroduction().getRecommend_products().equals("")){
			txt_yjsp.setText(goodsDetail.getIntroduction().getRecommend_products());
	     }
		//特色商品
		if(!goodsDetail.getIntroduction().getSpecial_products().equals("")){
			txt_tssp.setText(goodsDetail.getIntroduction().getSpecial_products());
	     }
		//支付
		if(!goodsDetail.getIntroduction().getPayment_instructions().equals("")){
			txt_yjzf.setText(goodsDetail.getIntroduction().getPayment_instructions());
	     }
		//公式
		if(!goodsDetail.getIntroduction().getFormula().equals("")){
			txt_yjgz.setText(goodsDetail.getIntroduction().getFormula());
	     }
		//营业时间
		if(!goodsDetail.getIntroduction().getOpen_time().equals("")){
			txt_yysj.setText(goodsDetail.getIntroduction().getOpen_time());
	     }
		//关于我们
		if(!goodsDetail.getIntroduction().getDesc().equals("")){
			 webView2.loadDataWithBaseURL(null, goodsDetail.getIntroduction().getDesc(), "text/html", "UTF-8", null);  
	     }
		if(goodsDetail.getIs_join()==1){
			//电话拨打
			if(!goodsDetail.getIntroduction().getCus_tel().equals("")){
				txt_phone.setText(goodsDetail.getIntroduction().getCus_tel());
				txt_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View views) {
						if(isClickAllowed()){
							// For example, a tel value "12345" becomes "tel:12345"; ACTION_DIAL
							// only opens the dialer with the number filled in and places no call.
							String tell = "tel:"+goodsDetail.getIntroduction().getCus_tel();
				        	Intent intentPhone = new Intent();
							intentPhone.setAction(Intent.ACTION_DIAL);
					        //url:统一资源定位符
					        //uri:统一资源标示符（更广）
							intentPhone.setData(Uri.parse(tell));
							startActivity(intentPhone);
						}
					}
				});
		     }else{
		    	 txt_phone.setText("暂无");
		     }
			//手机拨打
			if(!goodsDetail.getIntroduction().getCus_phone().equals("")){
				txt_shouji.setText(goodsDetail.getIntroduction().getCus_phone());
				txt_shouji.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View views) {
						if(isClickAllowed()){
							String tell = "tel:"+goodsDetail.getIntroduction().getCus_phone();
				        	Intent intentPhone = new Intent();
							intentPhone.setAction(Intent.ACTION_DIAL);
					        //url:统一资源定位符
					        //uri:统一资源标示符（更广）
							intentPhone.setData(Uri.parse(tell));
							startActivity(intentPhone);
						}
					}
				});
		     }else{
		    	 txt_shouji.setText("暂无");
		     }
			//微信
			if(!goodsDetail.getIntroduction().getCus_wechat().equals("")){
				txt_weixin.setText(goodsDetail.getIntroduction().getCus_wechat());
		     }else{
		    	 txt_weixin.setText("暂无");
		     }
			//QQ
			if(!goodsDetail.getIntroduction().getCus_qq().equals("")){
				txt_qq.setText(goodsDetail.getIntroduction().getCus_qq());
		     }else{
		    	 txt_qq.setText("暂无");
		     }
			}else{
				// Non-followers get empty phone, chat and QQ fields; tapping the mobile field
				// starts the follow screen with request code 2048.
				txt_phone.setText("");
				txt_weixin.setText("");
				txt_qq.setText("");
				txt_shouji.setText("请关注后查看商家联系方式");
				txt_shouji.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View views) {
						if(isClickAllowed()){
							Intent intent=new Intent(MGoods_Detail_ACtivity.this,MConfirm_AddFX_Activity.class);
				    		intent.putExtra("mer_id", mer_id);
				    		startActivityForResult(intent, 2048);
				    		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				});
			}
	
	}

	@Override
	public void initLinstener() {
		
	}
	
	/**
	 * Handles clicks for the views that registered this activity in initView and initFootView,
	 * dispatching on the view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativeLayout1:
			if(isClickAllowed()){
				Intent intent = new Intent(MGoods_Detail_ACtivity.this,MBussinessDetail_Activity.class);
				intent.putExtra("shop_id", mer_id);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
			break;
		case R.id.btn_add_order:
			//拍单
			if(isClickAllowed()){
				// Uses goodsDetail for the merchant name and thumbnail; this button is only made
				// visible after goodsDetail has been loaded.
				Intent intent = new Intent(MGoods_Detail_ACtivity.this,MAdd_Orde_Activity6.class);
				intent.putExtra("shop_id", mer_id);
				intent.putExtra("mer_name", goodsDetail.getMer_name());
				intent.putExtra("selectgood_img",goodsDetail.getThumburl());
				intent.putExtra("selectgood_id", goodsId);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.txt_sp_detail:
			updatePage(0);
			webView1.setVisibility(View.VISIBLE);
			ll_mer02.setVisibility(View.GONE);
			// The underline covers the left half for the detail tab and the right half for share
			// info; on a 1080 px screen the width is 540 and the left margin is 0 or 540.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_detail_line1.getLayoutParams();
			lp.width = screenWidth / 2;
			lp.leftMargin = 0;
			tv_detail_line1.setLayoutParams(lp);
			break;
		case R.id.txt_fx_shuoming:
			updatePage(1);
			webView1.setVisibility(View.GONE);
			ll_mer02.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tv_detail_line1.getLayoutParams();
			lp2.width = screenWidth / 2;
			lp2.leftMargin = screenWidth / 2;
			tv_detail_line1.setLayoutParams(lp2);
			break;
	
		case R.id.btn_add_fx:
			//关注商家
			if(isClickAllowed()){
				// onActivityResult checks only the result code 2048 that the follow screen
				// returns, not this request code.
				Intent intent2=new Intent(this,MConfirm_AddFX_Activity.class);
	    		intent2.putExtra("mer_id", mer_id);
	    		startActivityForResult(intent2, 2048);
	    		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
			break;
		default:
			break;
		}
	}
	//回传刷新页面
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			Log.i("Works_N01_Activity====onActivityResult", "Works_N01_Activity");
			// Marks the user as following without fetching again, then mirrors the is_join == 1
			// branch of handlerNew; if goodsDetail is still null the exception is caught and
			// logged.
			if(resultCode==2048){
				//刷新页面
				try {
					goodsDetail.setIs_join(1);
					updateUI();
					btn_add_fx.setText("已关注");
					btn_add_fx.setBackgroundResource(R.drawable.tixian_normal_bukedianji);
					btn_add_fx.setEnabled(false);
					btn_add_fx.setVisibility(View.GONE);
					btn_add_order.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// super is called whatever the result code.
			super.onActivityResult(requestCode, resultCode, data);
		}

//  商品复制
    CustomShareBoard shareBoard;
    /**
     * Holds the last clip that copy() placed on the clipboard.
     */
    private ClipData myClip;
	private ClipboardManager myClipboard;
	/***
	 * 提示对话框
	 */
	private void showNoticeDialog(String msg) {
		// The positive button closes the dialog and opens the follow screen with request code
		// 2048; the negative button only closes it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("去加入", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//关注
						dialog.dismiss();
						Intent intent2=new Intent(MGoods_Detail_ACtivity.this,MConfirm_AddFX_Activity.class);
						intent2.putExtra("mer_id", mer_id);
			    		startActivityForResult(intent2, 2048);
			    		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
    /**
     * Shared click handler for the copy/send popup and the share board, dispatching on the id of
     * the tapped button.
     */
    private OnClickListener itemsOnClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send:
				copyview.dismiss();
				// The send chooser opens only when copy() returned 1, that is, when the share text
				// was not empty and was placed on the clipboard.
				if (copy() == 1) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, goodsDetail.getShare_text());
					// NEW_TASK is set on the inner send intent; the chooser wrapper is what
					// startActivity receives.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "请选择"));
				}

				break;
				/***
			    微信分享
			 ***/
			case R.id.wechat:
				// shareBoard is assigned only in postShare, and these ids come from that board.
				shareBoard.dismiss();
				performShare(SHARE_MEDIA.WEIXIN);
				MobclickAgent.onEvent(mContext, "WEIXIN_FRIENDS_Share");//自定义事件，点击某个事件即会发生统计
				// Logs a custom event id plus a social event carrying the phone number stored in
				// spUtil.
				MobclickAgent.onSocialEvent(mContext, new UMPlatformData(UMedia.WEIXIN_FRIENDS, spUtil.getPhone()));
				break;
				/***
			 微信朋友圈
			 ***/
			case R.id.wechat_circle:
				shareBoard.dismiss();
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				MobclickAgent.onEvent(mContext, "WEIXIN_CIRCLE_Share");//自定义事件，点击某个事件即会发生统计
				MobclickAgent.onSocialEvent(mContext, new UMPlatformData(UMedia.WEIXIN_CIRCLE, spUtil.getPhone()));
				break;
			case R.id.qq:
				shareBoard.dismiss();
				performShare(SHARE_MEDIA.QQ);
				MobclickAgent.onEvent(mContext, "TENCENT_QQ_Share");//自定义事件，点击某个事件即会发生统计
				MobclickAgent.onSocialEvent(mContext, new UMPlatformData(UMedia.TENCENT_QQ, spUtil.getPhone()));
				break;
			case R.id.qzone:
				shareBoard.dismiss();
				performShare(SHARE_MEDIA.QZONE);
				MobclickAgent.onEvent(mContext, "TENCENT_QZONE_Share");//自定义事件，点击某个事件即会发生统计
				MobclickAgent.onSocialEvent(mContext, new UMPlatformData(UMedia.TENCENT_QZONE, spUtil.getPhone()));
				break;
			case R.id.sina:
				shareBoard.dismiss();
				performShare(SHARE_MEDIA.SINA);
				MobclickAgent.onEvent(mContext, "SINA_WEIBO_Share");//自定义事件，点击某个事件即会发生统计
				MobclickAgent.onSocialEvent(mContext, new UMPlatformData(UMedia.SINA_WEIBO, spUtil.getPhone()));
				break;
			case R.id.wechat1:
				// Launches the installed app with the given package name through RunApp.
				RunApp("com.tencent.mm");
			break;
			case R.id.qq1:
				RunApp("com.tencent.mobileqq");
			
			break;
			case R.id.sina1:
				RunApp("com.sina.weibo");
			break;
				default:
					break;
			}
		}
	};
	
    /**
     *  开启LancherActivity
     */
    private void RunApp(String packageName){
         try {
             // Throws NameNotFoundException when the package is not installed; that is caught
             // below and only logged.
             PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
             // ACTION_MAIN without a category, limited to the package, matches every main-action
             // activity in it; the first match is started.
             Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
             resolveIntent.setPackage(pi.packageName);
             List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
             ResolveInfo ri = apps.iterator().next();
             if (ri != null) {
                 Intent intent = new Intent(Intent.ACTION_MAIN);
                 intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                 startActivity(intent);
             }
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
    }
	/**
	 * 复制
	 */
	public int copy() {
		// Returns 1 after putting the share text on the clipboard, or 0 after a toast when the
		// text is empty; the send button uses this as its success flag.
		int isSucess = 0;
		if (goodsDetail.getShare_text().equals("")) {
			CustomToast.ImageToast(this, "商家暂无信息供分享", Toast.LENGTH_SHORT);
		} else {

				myClip = ClipData.newPlainText("text", goodsDetail.getShare_text());
				myClipboard.setPrimaryClip(myClip);
				isSucess = 1;
		}
		return isSucess;
	}
	
	/**
	 * 弹出分享的界面
	 */
	public void performShare(SHARE_MEDIA platform) {

		// Posts the content configured in mController to the chosen platform; onComplete turns the
		// platform into the server's share type code.
		mController.postShare(this, platform, new SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
				Log.i("分享","分享回调 onComplete"+share_media);
				// Platform names map to codes 1 moments, 2 friend, 3 qq, 4 qzone, 5 sina; for
				// example, "qzone" gives 4, and an unknown name stays 0.
				int type=0;
				if(share_media.toString().equals("weixin")){
					//微信好友
						type=2;
				}else if(share_media.toString().equals("weixin_circle")){
					//微信朋友圈
						type=1;
				}else if(share_media.toString().equals("sina")){
					//新浪微博
						type=5;
				}else if(share_media.toString().equals("qzone")){
					//qq空间
						type=4;
				}else if(share_media.toString().equals("qq")){
					//qq好友
					type=3;
				}
				// Only result code 200 counts: a known type toasts success and reports the share,
				// an unknown type toasts failure, and any other code shows nothing. The board is
				// dismissed in every case.
				if (eCode == 200) {
					if(type>0&&type<6){
						CustomToast.ImageToast(MGoods_Detail_ACtivity.this, "分享成功", Toast.LENGTH_SHORT);
						geShareGetFromServer(type);
					}else{
						CustomToast.ImageToast(MGoods_Detail_ACtivity.this, "分享失败 请重试", Toast.LENGTH_SHORT);
					}

				}
				shareBoard.dismiss();
			}
		});
	}
/**
 * 调用统计分享接口
 * goods_id = 商品编号;
 * 分享渠道 1微信朋友圈 2微信好友 3qq好友 4qq空间 5新浪微博;
 * PUT
 * @param type
 */
	
	public void geShareGetFromServer(int type) {
		// Reports a share with a PUT carrying goods_id and share_type; the response body is
		// ignored and failures are only logged.
		X_API_KEY = spUtil.getOneyKey();
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addHeader("APP-VERSION", GetAppVersion.getVersion(mContext));
		params.addBodyParameter("goods_id",goodsId);
		params.addBodyParameter("share_type",type+"");
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT,HttpConstant.HOST_GOODS_SHARE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
				Log.e(msg, msg);
			}
		});
	}
	  /**
	   * 初始化分享信息
	   */
	  private void initData() {
		 
	        // The share text set here is set again by initWeiXin and initWeiXinPY, each time from
	        // share_recom.
	        mController.setShareContent("友盟分享");
	        mController.setShareMedia(new UMImage(this, goodsDetail.getMer_logo()));
	        mController.setShareContent(goodsDetail.getGoods_name());//分享
	     	// isShow follows the visibility of the SDK share board through these two callbacks.
	     	mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {
				@Override
				public void onShow() {
					isShow = true;
				}
				@Override
				public void onDismiss() {
					isShow = false;
				}
			});
	     	// Registers each platform in turn with content built from goodsDetail, which must
	     	// already be loaded.
	     	initWeiXin();
	     	initWeiXinPY();
	  		initQQ();
	  		initQQZone();
	  		initSina();
	  	}

	   private boolean isShow;
	  /**
	   * Registers QQ and sets its content: goods name as title, share_recom as text, the thumbnail
	   * as image and share_url as link.
	   */
	  private void initQQ() {
			// 添加QQ支持, 并且设置QQ分享内容的target url
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
			qqSsoHandler.addToSocialSDK();

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(goodsDetail.getShare_recom());
			qqShareContent.setTitle(goodsDetail.getGoods_name());
			qqShareContent.setShareImage(new UMImage(this, goodsDetail.getThumburl()));
			qqShareContent.setTargetUrl(goodsDetail.getShare_url());
			mController.setShareMedia(qqShareContent);

		}

		/**
		 * Same content as QQ for QZone; the share URL is also set on the SSO handler itself.
		 */
		private void initQQZone() {
			// 添加QZone平台
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.setTargetUrl(goodsDetail.getShare_url());
			qZoneSsoHandler.addToSocialSDK();

			QZoneShareContent QZoneShareContent1 = new QZoneShareContent();
			QZoneShareContent1.setTitle(goodsDetail.getGoods_name());
			QZoneShareContent1.setShareContent(goodsDetail.getShare_recom());
			QZoneShareContent1.setShareImage(new UMImage(this, goodsDetail.getThumburl()));
			QZoneShareContent1.setTargetUrl(goodsDetail.getShare_url());
			mController.setShareMedia(QZoneShareContent1);
		}
		/**
		 * Registers a Sina SSO handler twice on the config, the second carrying the share URL.
		 */
		private void initSina() {
			// 添加新浪SSO授权
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(this);
			sinaSsoHandler.setTargetUrl(goodsDetail.getShare_url());
			mController.getConfig().setSsoHandler(sinaSsoHandler);
		}

		/**
		 * The local appID and appSecret shadow the fields of the same name for this handler only.
		 */
		private void initWeiXin() {
			  String appID = "YOUR_WECHAT_APP_ID_2";
		      String appSecret = "YOUR_WECHAT_APP_SECRET";

			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(this,appID, appSecret);
			// Friend shares use the goods name as title and share_url as link.
			wxHandler.setTitle(goodsDetail.getGoods_name());

			mController.setShareContent(goodsDetail.getShare_recom());

			wxHandler.setTargetUrl(goodsDetail.getShare_url());

			// 添加到SocialSDK
			wxHandler.addToSocialSDK();
		}
		 private void initWeiXinPY() {
			  String appID = "YOUR_WECHAT_APP_ID";
		      String appSecret = "YOUR_WECHAT_APP_SECRET";

			// 添加微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this,appID,appSecret);
			// Moments shares use a fixed title; setToCircle(true) is what makes this handler post
			// to moments rather than to a friend.
			wxCircleHandler.setTitle("商品详情");

			mController.setShareContent(goodsDetail.getShare_recom());

			wxCircleHandler.setTargetUrl(goodsDetail.getShare_url());
			wxCircleHandler.setToCircle(true);
			// 添加到SocialSDK
			wxCircleHandler.addToSocialSDK();
			
		}

		 /**
		  * Registers both chat handlers again, turns off SDK toasts, clears SDK listeners, then
		  * shows the custom share board wired to itemsOnClick; this is the only place shareBoard
		  * is assigned.
		  */
		 private void postShare() {
			 initWeiXin();
			 initWeiXinPY();
				mController.getConfig().closeToast();
				mController.getConfig().cleanListeners();
				shareBoard = new CustomShareBoard(this,itemsOnClick,2);
				shareBoard.showAtLocation(MGoods_Detail_ACtivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		 
		
}
