/*
 * Shows a full-screen portrait launch screen that, while it waits two seconds, fires a batch of
 * asynchronous HTTP requests and stores their results, then opens a guide screen on first launch
 * or the main tab screen otherwise. onCreate prepares the push agent, the preference helper and a
 * single cached database row (created with id 1 when none exists), reads the API key, picks a city
 * id and, when a network is present, calls the request methods in sequence. Each request method
 * builds its own HttpUtils client with an X-API-KEY header, and its success callback keeps only a
 * body whose code is 0, writing the data field either into a column of the cached row or into
 * spUtil. The fields X_API_KEY and cityid are shared: some methods overwrite them before sending,
 * and the others send whatever value onCreate or an earlier call left. Navigation is driven by a
 * delayed message to mHandler and never waits for any response.
 */
package com.velvoza.dalu.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.database.DatabaseUtil;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.model.CacheBaseData;
import com.velvoza.dalu.model.LinkWap;
import com.velvoza.dalu.model.SoftUpdate;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.util.NetworkUtil;
import com.velvoza.dalu.util.PhoneInfo;
import com.velvoza.dalu.util.SharePreferenceUtil;
import com.velvoza.dalu.util.TagAliasUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.client.ClientProtocolException;

public class Splash_Activity extends Activity {
	
	protected CustomApplcation mApplication;
	/**
	 * Obtained from the application in onCreate; every request reads its API key and city choice
	 * from it, and some callbacks store their results back into it.
	 */
	protected SharePreferenceUtil spUtil;
    /**
     * Page name reported to analytics in onResume and onPause; both calls use this one string so
     * the page start and end pair up.
     */
    private final String mPageName = "Splash_Activity";
    private ImageView image01;
    public static final int UPDATA_CLIENT = 0;// 获取更新信息
    public static final int GET_UNDATAINFO_ERROR = 1;// 获取更新信息失败
    public static final int DOWN_ERROR = 2;// 下载失败
    /**
     * Overwritten in onCreate from spUtil; true routes to WelcomeActivity and adds the push tag,
     * false routes to MainTabActivity.
     */
    private boolean isfirst = true;
    Intent intent;
    private PushAgent mPushAgent;
    TagAliasUtil tagUtil = null;
    private DatabaseUtil mDBUtil;
    /**
     * Replaced in onCreate by the first database row; every DatabaseUtil update in the callbacks
     * passes this row's id, so all downloaded blocks land in that one row.
     */
    private CacheBaseData mcaheBaseData = new CacheBaseData();
 	/**
 	 * City id appended as city_id by several requests. It starts empty and is set in onCreate only
 	 * when a network is present. getSearchKey_FromServer, getTuijianSpecial and
 	 * getBanner_FromServer reassign it. getRecombit_FromServer, getFXlikeList,
 	 * getSearchHotKey_FromServer and getStart_page_FromServer send whatever value it holds at the
 	 * time.
 	 */
 	private String cityid = "";

    NetworkUtil network;
    PhoneInfo phoneInfo;
    private Handler handler = new Handler();
 /**
  * Sent as the X-API-KEY header. Most request methods re-read it from spUtil, but setLinkWap,
  * startLog and getStart_page_FromServer use the value already held here.
  */
 private String X_API_KEY;
	// 首页
		private static final int GO_HOME = 100;
		// 引导页（第一次启动）
		private static final int GO_WELCOME = 300;
		
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置窗口方向为竖屏
        // The flags are set before setContentView, so the layout is shown without the status bar
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        mApplication = CustomApplcation.getInstance();

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.setDebugMode(false);

        // The push agent started above is wrapped here so that a tag can be added to it on first
        // launch.
        tagUtil = new TagAliasUtil(mPushAgent);
        spUtil = mApplication.getSpUtil();
        isfirst = spUtil.isFristComing();
        mDBUtil = new DatabaseUtil(this);
        // queryFirstData returns null when no row exists. A row with id 1 is then inserted and
        // read back, so mcaheBaseData refers to a stored row before any callback writes into it.
        mcaheBaseData = mDBUtil.queryFirstData();
        if (mcaheBaseData == null) {
        	CacheBaseData model = new CacheBaseData();
        	model.setId(1);
        	mDBUtil.Insert(model);
        	mcaheBaseData = mDBUtil.queryFirstData();
        }else{
        	Log.i("ididididid===", mcaheBaseData.getId()+"");
        }
        // Must be read before the calls below, because startLog, setLinkWap and
        // getStart_page_FromServer put this value in their headers without reading it again.
        X_API_KEY = spUtil.getOneyKey();
        // With automatic activity tracking off, the page is reported by hand through onPageStart
        // and onPageEnd in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);// 默认为false,收集页面特为true.
        // NetworkUtil and PhoneInfo supply the network type and device fields that startLog posts.
        network = new NetworkUtil(Splash_Activity.this);
        phoneInfo = new PhoneInfo(Splash_Activity.this);
        image01 = (ImageView) findViewById(R.id.image01);
        // Requests are only sent when a network is present. Without one, nothing here runs, but
        // the delayed navigation below is still scheduled.
        try {
			if (NetUtil.hasNetwork(Splash_Activity.this)) {
				// The choice depends on whether a search city name is stored: if one is, the
				// search city id is used, otherwise the local city id. For example, an empty
				// search city name and a local id "110" give cityid "110".
				if (!spUtil.getSearch_city().equals("")) {
					cityid = spUtil.getSearch_cityid();
				}else{
					cityid = spUtil.getLocalCityId();
				}
				// Only getStart_page_FromServer and startLog declare IOException. If either
				// throws, the catch below skips every call after it in this block.
				getStart_page_FromServer();
				startLog();
				setLinkWap();
				getsupply();
				getSuoyouhangye();
				getTuiJianCate();
				// City-based requests run only when at least one of the two stored city ids is
				// non-empty. With both empty, none of the banner, like-list, special,
				// business-area or keyword requests are sent.
				if (!spUtil.getSearch_cityid().equals("") || !spUtil.getLocalCityId().equals("")) {
					getBanner_FromServer();
					getFXlikeList();
					if (!spUtil.getSearch_cityid().equals("") ||!spUtil.getLocalCityId().equals("") ) {
						getTuijianSpecial();
					}
					// This call and getSearchHotKey_FromServer do not choose a city themselves.
					// They send cityid as left by getBanner_FromServer and getTuijianSpecial just
					// above.
					getRecombit_FromServer();
					getAreaCityBizarea();
					getSearchHotKey_FromServer();
					getSearchKey_FromServer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On first launch the push tag is added and the guide screen opens after 2000 ms;
		// otherwise the main tab screen opens after the same delay. The delay does not wait for
		// the requests above, whose callbacks may arrive after this activity has finished.
		if (isfirst) {
			tagUtil.addTag("use_push");
			mHandler.sendEmptyMessageDelayed(GO_WELCOME, 2000);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, 2000);
		}
    }
    
    /**
     * Created on the main thread, so the delayed messages are handled there. Each branch starts
     * the target screen and finishes the splash, which keeps back on the next screen from
     * returning here.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				// 去主页面
				Intent intent = new Intent(Splash_Activity.this,
						MainTabActivity.class);
				Splash_Activity.this.startActivity(intent);
				Splash_Activity.this.finish();
				break;
			case GO_WELCOME:
				// 去引导页面
				Intent intent2 = new Intent(Splash_Activity.this,
						WelcomeActivity.class);
				Splash_Activity.this.startActivity(intent2);
				Splash_Activity.this.finish();
				break;
			}
		}
	};



    /**
	 * 推荐分类
	 */
	public void getTuiJianCate() {
		// Fetches the recommended categories for the city and stores the data field in the cached
		// row through Up_Categorytop. The network check repeats the one in onCreate, so the method
		// also works when called on its own.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				// Prepares the client before sending. If it throws, the error is only printed and
				// the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Cache expiry and size are set to zero, so this GET goes to the server each time
			// instead of being answered from HttpUtils' response cache.
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			// This local cityid shadows the field. It is chosen by the search city id itself, not
			// by the search city name as in onCreate, and the field is left unchanged.
			String cityid ;if (!spUtil.getSearch_cityid().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			// The URL is the endpoint constant, then whatever getPhoneInfo returns, then city_id.
			// The request runs asynchronously and its callbacks come back later.
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_CATEGORY_TOP + HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
							// The length test comes first, so substring(0, 1) never runs on an
							// empty body. Only a body starting with "{" is parsed; a body such as
							// "[]" or an HTML page is dropped without a message.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result.toString());
									String data = jsonObj.getString("data");
									String code = jsonObj.getString("code");
									// code is compared as text, so only the exact string "0"
									// counts as success. An empty data field leaves the stored
									// column untouched.
									if (code.equals("0")) {
										if (!data.equals("")) {
											mDBUtil.Up_Categorytop(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						// Failures are ignored, and whatever the row already held stays in place.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
	/**
	 * 搜索框占位关键词
	 */
	public void getSearchKey_FromServer() {
		// Fetches the search-box placeholder keywords and writes them to the cached row through
		// Up_Searchkey.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Unlike getTuiJianCate, this writes the shared cityid field, so any later request
			// that sends the field uses this value.
			if (!spUtil.getSearch_city().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.SET_SEARCH_PLACEHOLDER+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
								Log.i("搜索框占位关键词", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {

									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											mDBUtil.Up_Searchkey(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Logs the xUtils exception code and message; nothing is stored on
							// failure.
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
							Log.e(msg, msg);
						}
					});
		}
	}
	
	/**
	 * 首页推荐专题
	 */
	public void getRecombit_FromServer() {
		// Fetches the home special pages and stores them through Up_Homespecial2. It sends the
		// cityid field without choosing it, so it depends on a value set earlier, which is an
		// empty string if none was.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_SPEC_PAGES
					+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
								Log.i("首页专题", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {

									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											mDBUtil.Up_Homespecial2(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
	
	/**
	 * 
	 * 获取首页推荐专题
	 * 
	 */
	public void getTuijianSpecial() {
		// Fetches all specials and stores them through Up_Homespecial1. Unlike most requests here,
		// it leaves the HttpUtils cache settings at their defaults.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Resets the shared cityid field from preferences before sending, using the same rule
			// as onCreate.
			if (!spUtil.getSearch_city().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			Log.i("cityid", cityid+"呵呵呵");
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.SET_SPEC_ALL + HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
								Log.i("推荐专题1", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) { 
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String data = jsonObj.getString("data");
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										if (!data.equals("")) {
											mDBUtil.Up_Homespecial1(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("推荐行业", error.getExceptionCode()+"");
						}
					});
		}
	}


	/**
	 * 首页广告轮播图
	 */
	public void getBanner_FromServer() {
		// Fetches the home banner with place=home and stores it through Up_HomeBanner.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
			X_API_KEY = spUtil.getOneyKey();
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			// Resets the shared cityid field. getFXlikeList and getRecombit_FromServer, called
			// later in onCreate, send the value set here.
			if (!spUtil.getSearch_city().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			http.configCurrentHttpCacheExpiry(0);
			http.configDefaultHttpCacheExpiry(0);
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.HOST_HOME_BANNER
					+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&place=home"+"&city_id=" + cityid,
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
								Log.i("首页banner", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {

									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											mDBUtil.Up_HomeBanner(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
							Log.e(msg, msg);
						}
					});
		}
	}
	
	/**
	 * Returns the installed versionName with a leading "v"; for example, versionName "2.1.0" gives
	 * "v2.1.0". If the package lookup fails, the result is an empty string, which startLog then
	 * posts as appv.
	 */
	private String getVersion() {
		String mCopy = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			mCopy = "v" + info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mCopy;
	}
	
	/**
	 * Fetches link settings, maps the data field onto a LinkWap with fastjson and stores it
	 * through spUtil. It sends no city_id and changes none of the cache settings.
	 */
	private void setLinkWap(){
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		HttpUtils http = new HttpUtils();
		try {
			HttpConstant.getCommonDigest(http);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_LINKWAP
				+ HttpConstant.getPhoneInfo(Splash_Activity.this),params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The whole callback sits inside try, so a parse error or a missing code
						// is printed rather than thrown out of the callback.
						try {
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											spUtil.setLinkWap(JSON.parseObject(data,LinkWap.class));
										}
									}
								} else {
									CustomToast.ImageToast(Splash_Activity.this,
											"返回数据出错，请重试",Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(msg, msg);
					}

				});
	}

	/**
	 * 记录启动日志
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private void startLog() throws ClientProtocolException, IOException {
		// Posts launch information as form fields: app version, network type, OS version, brand
		// and model, operator name, IMEI, phone number, an empty phone_name and IMSI. All of these
		// are read at call time.
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		params.addBodyParameter("appv", getVersion());
		params.addBodyParameter("network", network.GetNetworkType());
		params.addBodyParameter("osv", phoneInfo.getSystemVersion());
		params.addBodyParameter("brand_model", phoneInfo.getBrandAndModel());
		params.addBodyParameter("net_opter", phoneInfo.getProvidersName());
		params.addBodyParameter("imei", phoneInfo.getIMEI());
		params.addBodyParameter("phone", phoneInfo.getPhone());
		params.addBodyParameter("phone_name", "");
		params.addBodyParameter("imsi", phoneInfo.getIMSI());
		HttpUtils http = new HttpUtils();
		// Here a failure in getCommonDigest is not caught. It propagates to onCreate's catch and
		// skips the requests that follow this one.
		HttpConstant.getCommonDigest(http);
		http.send(HttpRequest.HttpMethod.POST, HttpConstant.SET_START_UP
				+ HttpConstant.getPhoneInfo(Splash_Activity.this), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (responseInfo.result.length() > 0) {
								Log.i("启动日志", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									// code is read as an int here, unlike the string comparison in
									// the other callbacks.
									int code = jsonObj.getIntValue("code");
									if (code == 0) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											SoftUpdate softUpdate = JSON.parseObject(data,SoftUpdate.class);
											// If a stored update record carries a different version,
											// the ignore flag is reset to false before the new
											// record is saved. That way an earlier ignore choice
											// does not carry over to the new record.
											SoftUpdate soft = spUtil.getSoftUpdate(Splash_Activity.this);
											// When no record is stored yet, or the stored one has
											// no appv, the ignore flag is left as it is.
											if (soft != null) {
												if (soft.getAppv() != null && !soft.getAppv().equals(softUpdate.getAppv())) {
													spUtil.setIsIgnore(false);
												}
											}
											// The new record is saved whether or not the version
											// changed.
											spUtil.setSoftUpdate(softUpdate, Splash_Activity.this);
										}
									}
								}
							} else {
								// In this method the error toast is tied to an empty body; a body
								// that does not start with "{" is skipped without a message.
								CustomToast.ImageToast(Splash_Activity.this,
										"返回数据出错，请重试",Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("error.getExceptionCode()===startLog", error.getExceptionCode()+"");
						Log.e(msg, msg);
					}

				});

	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is not passed to the superclass, so it does not close the splash, and the delayed
        // message still decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 跳转到Activity
     */
    public void goActiviy() {
        // Starts the intent held in the intent field and closes the splash, in the same way
        // mHandler does.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
	 * 启动图
	 */
	public void getStart_page_FromServer() throws ClientProtocolException, IOException {
		// Fetches the launch advertisement for cityid and copies six fields of its data object
		// into spUtil.
		RequestParams params = new RequestParams();
		params.addHeader("X-API-KEY", X_API_KEY);
		HttpUtils http = new HttpUtils();
		HttpConstant.getCommonDigest(http);
		http.send(HttpRequest.HttpMethod.GET, HttpConstant.SET_START_PAGE
				+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
						// Parsing sits inside try. If data cannot be parsed as an object, the
						// first parse throws, none of the six values are written, and the
						// exception is only printed.
						if (responseInfo.result.length() > 0) {
							try {
								Log.i("广告页", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals(
										"{")) {

									JSONObject jsonObj = JSONObject
											.parseObject(responseInfo.result.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										// data is checked for null as well as for empty, since
										// getString yields null when the response has no data key.
										if (data!=null && !data.equals("")) {
											// data is parsed again for each setter. The image,
											// start_time, end_time, ad_id, title and url values
											// are written in that order, and a key missing from
											// data is stored as null.
											spUtil.setPageImage(JSONObject.parseObject(data)
													.getString("image"));
											spUtil.setPageStartTime(JSONObject.parseObject(data)
													.getString("start_time"));
											spUtil.setPageEndTime(JSONObject.parseObject(data)
													.getString("end_time"));
											spUtil.setPageAsp_id(JSONObject.parseObject(data)
													.getString("ad_id"));
											spUtil.setAdr_title(JSONObject.parseObject(data)
													.getString("title"));
											spUtil.setAdr_url(JSONObject.parseObject(data)
													.getString("url"));
										}
									}
								} else {
									CustomToast.ImageToast(Splash_Activity.this,
											"返回数据出错，请重试",Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("error.getExceptionCode()===getStart_page_FromServer", error.getExceptionCode()+"");
						Log.e(msg, msg);
					}
				});
	}
	/**
	 * 
	 * 猜你喜欢
	 * 
	 */
	public void getFXlikeList() {
		// Fetches the first page of the like list (offset=0), passing the stored longitude and
		// latitude, and stores it through Up_Homelikebuss.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_SELL_LIKE+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid + "&offset=0" + "&longitude=" + spUtil.getLongitude() + "&latitude=" + spUtil.getLatitude(),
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
							try {
							if (responseInfo.result.length() > 0) {
								Log.i("猜你喜欢", responseInfo.result);
								// This callback parses without checking for a leading "{"; the
								// surrounding try catches what the parser throws on any other
								// body.
								JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
										.toString());

								String code = jsonObj.getString("code");
								if (code.equals("0")) {
									String data = jsonObj.getString("data");
									if (!data.equals("")) {
										mDBUtil.Up_Homelikebuss(data, mcaheBaseData.getId());
									}
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("猜你喜欢===", error.getExceptionCode()+"");
							Log.e(msg, msg);
						}
					});
		}
	}
	
	/**
	 * 首页热门关键词
	 */
	public void getSearchHotKey_FromServer() {
		// Fetches hot search words for the shared cityid and stores them through Up_Hotsearchkeys.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.SET_SEARCH_HOTWORDS+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
								Log.i("热门关键词", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {

									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										String data = jsonObj.getString("data");
										if (!data.equals("")) {
											mDBUtil.Up_Hotsearchkeys(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
	
	
	/**
	 * 获取地区和筛选条件
	 */
	public void getCityFromServer() {
		// Fetches all cities with catformat=dict and stores them through Up_Allcity. Here the API
		// key is read before the network check rather than inside it.
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			HttpUtils http = new HttpUtils();
			try {
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.GET, HttpConstant.ALLCITY
					+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&catformat=dict",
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
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result
											.toString());
									String data = jsonObj.getString("data");
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										if (!data.equals("")) {
											mDBUtil.Up_Allcity(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

	/**
	 * 获取商圈
	 */
	public void getAreaCityBizarea() {
		// Fetches business areas for a locally chosen city (search city id first, otherwise the
		// local id) and stores them through Up_Bizareas.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			String cityid ;if (!spUtil.getSearch_cityid().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_AREA_CITY_BIZAREA+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid,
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
								Log.i("所有商圈", responseInfo.result);
								if (responseInfo.result.toString().substring(0, 1).equals("{")) {
									JSONObject jsonObj = JSONObject.parseObject(responseInfo.result.toString());
									String data = jsonObj.getString("data");
									String code = jsonObj.getString("code");
									if (code.equals("0")) {
										if (!data.equals("")) {
											mDBUtil.Up_Bizareas(data, mcaheBaseData.getId());
										}
									}
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("s商圈===", error.getExceptionCode()+"");
						}
					});
		}
	}

	/**
	 * 所有行业
	 */
	public void getSuoyouhangye() {
		// Fetches all industry categories with from=list and stores them through Up_Categories.
		// The city is chosen locally, the same way as in getAreaCityBizarea.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			String cityid ;if (!spUtil.getSearch_cityid().equals("")) {
				cityid = spUtil.getSearch_cityid();
			}else{
				cityid = spUtil.getLocalCityId();
			}
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.HOST_IND_CATS_+ HttpConstant.getPhoneInfo(Splash_Activity.this)+"&city_id=" + cityid+"&from=list",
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
										Log.i("分类", responseInfo.result);
										if (responseInfo.result.toString().substring(0, 1).equals("{")) {
											JSONObject jsonObj = JSONObject.parseObject(responseInfo.result.toString());
											String data = jsonObj.getString("data");
											String code = jsonObj.getString("code");
											if (code.equals("0")) {
												if (!data.equals("")) {
													mDBUtil.Up_Categories(data, mcaheBaseData.getId());
												}
											}
										}
									}

								}

								@Override
								public void onFailure(HttpException error, String msg) {
									Log.e("error.getExceptionCode()===", error.getExceptionCode()+"");
								}
							});
		}
	}

	/**
	 * 所有服务
	 */
	public void getsupply() {
		// Fetches all services without a city parameter and stores them through Up_Supplies. In
		// onCreate it runs whenever a network is present, before the city check.
		if (NetUtil.hasNetwork(Splash_Activity.this)) {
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
			http.send(HttpRequest.HttpMethod.GET,
					HttpConstant.SUPPLY_ALL+ HttpConstant.getPhoneInfo(Splash_Activity.this),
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
										if (responseInfo.result.toString().substring(0, 1).equals("{")) {
											JSONObject jsonObj = JSONObject.parseObject(responseInfo.result.toString());
											String data = jsonObj.getString("data");
											String code = jsonObj.getString("code");
											if (code.equals("0")) {
												if (!data.equals("")) {
													mDBUtil.Up_Supplies(data, mcaheBaseData.getId());
												}
											}
										}
									}

								}

								@Override
								public void onFailure(HttpException error, String msg) {
									Log.e("服务===", error.getExceptionCode()+"");
								}
							});
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause; both are needed because automatic activity tracking was
        // turned off in onCreate.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
    
    @Override
	public Resources getResources() {
		// Every call resets the resources to a default Configuration, whose fontScale is 1, so
		// text is sized as if the system font setting were normal.
		Resources res = super.getResources();
		// 强制修改文字大小不随系统设置改变
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
