/*
 * Shows one merchant's detail page. initView sets up the views, shows a loading dialog, reads
 * "mer_id" from the launching intent and calls getBussinessFromServer. That method sends a GET for
 * that merchant and parses the reply into a Bussiness. Half a second later a handler fills the
 * text views and the WebView. Contact details appear only when getIs_join() is 1; otherwise taps
 * lead to MConfirm_AddFX_Activity with request code 2048, and a returned result code of 2048 marks
 * the merchant joined and redraws. The header's right button opens a share popup that can launch
 * another app or copy the share text and open a send chooser. Every failure path dismisses the
 * dialog and finishes the activity.
 */
package com.velvoza.dalu.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.dialog.CustomToast;
import com.velvoza.dalu.exception.NetRequestException;
import com.velvoza.dalu.model.Bussiness;
import com.velvoza.dalu.net.HttpConstant;
import com.velvoza.dalu.util.GetAppVersion;
import com.velvoza.dalu.util.NetUtil;
import com.velvoza.dalu.view.CopyAndToSendView;
import com.velvoza.dalu.view.CustomDialog;
import com.velvoza.dalu.view.CustomSendBoard;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.util.List;

public class MFenXiaoDetail_Activity extends Base_SwipeBackActivity {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so the time spent here is
	 * counted as one page.
	 */
	private final String mPageName = "MFenXiaoDetail_Activity";
	HeaderLayout common_actionbar;
	/**
	 * Merchant id from the launching intent. It forms the last path segment of the detail URL and
	 * is passed on to the join screen.
	 */
	private String mer_id;
	/**
	 * Loading dialog, created in initView. The back button, onDestroy and every fetch outcome
	 * dismiss it, so initView must run before any of them.
	 */
	private MyDialog myDialog = null;
	private WebView wv_content;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it touch views on the UI thread.
	 */
	private Handler handler = new Handler();
	private String content;
	private String X_API_KEY;
	Bussiness bussiness;
	String text = "";
	private TextView tv_yewulianxiren;
	private TextView tv_dianhua;
	private TextView tv_weixin;
	private TextView tv_qq;
	private TextView tv_phone;
	private TextView tv_zhekou;
	private TextView tv_yongjinfuwu;
	private TextView tv_teshushangping;
	private TextView tv_yongjinzhefuzhouqi;
	private TextView tv_jisuangongshi;
	private TextView tv_yingyeshijian;
	CopyAndToSendView copyview;

	private String shareText = "";
	CustomSendBoard customSendBoard;
	/**
	 * Merchant contact strings. They stay null until the delayed refresh after a successful fetch,
	 * and updateUI calls equals on them, so updateUI must not run before that refresh.
	 */
	String lianxiren, phone, weixin, qq;

	/**
	 * Clipboard service fetched in initView. copy() writes the merchant's share text through it.
	 */
	private ClipboardManager myClipboard;
	private ClipData myClip;
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivty_fenxiaodetail);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause, so each visit is reported as one
		// page view.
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
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
		// The back button dismisses the loading dialog before finishing, so a request still in
		// flight does not leave the dialog on screen.
		common_actionbar.setTitleAndLeftImageButton("返现说明",
				R.drawable.setting_style_topback, new HeaderLayout.onLeftImageButtonClickListener() {
					@Override
					public void onClick() {
						myDialog.dialogDismiss();
						MFenXiaoDetail_Activity.this.finish();
					}
				});
		common_actionbar.setTitleAndRightImageButton("返现说明",R.drawable.copy, new HeaderLayout.onRightImageButtonClickListener() {
			
			@Override
			public void onClick() {
				// Does nothing until the fetch has produced a merchant. After that, joined
				// merchants get the share popup and others get the prompt to join first.
				if (bussiness != null) {
					if (bussiness.getIs_join() == 1) {
						copyview = new CopyAndToSendView(MFenXiaoDetail_Activity.this,itemsOnClick,null,"1",bussiness.getShare_text() );
						copyview.showAtLocation(MFenXiaoDetail_Activity.this
								.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}else{
						showNoticeDialog("请关注后再复制");
					}

				}
			}
		});
		tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
		tv_yongjinfuwu = (TextView) findViewById(R.id.tv_fuwu);
		tv_teshushangping = (TextView) findViewById(R.id.tv_teshushangp);
		tv_yongjinzhefuzhouqi = (TextView) findViewById(R.id.tv_zhifuzhouqi);
		tv_jisuangongshi = (TextView) findViewById(R.id.tv_jisuangongshi);
		tv_yingyeshijian = (TextView) findViewById(R.id.tv_yingyeshijian);
		wv_content = (WebView) findViewById(R.id.wv_content);
		tv_yewulianxiren = (TextView) findViewById(R.id.tv_yewulianxiren);
		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		// The WebView runs JavaScript and DOM storage and skips the cache, so each load of the
		// description is fresh. Wide viewport with overview mode scales the page to the screen
		// width.
		wv_content.setVerticalScrollBarEnabled(true);
		wv_content.setHorizontalScrollBarEnabled(false);
		wv_content.getSettings().setSupportZoom(true);
		wv_content.getSettings().setBuiltInZoomControls(false);
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setDomStorageEnabled(true);
		wv_content.requestFocus();
		wv_content.getSettings().setUseWideViewPort(true);
		wv_content.getSettings().setLoadWithOverviewMode(true);
		wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_content.getSettings().setLoadWithOverviewMode(true);
		wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Only densities of exactly 120, 160 and 240 dpi pick a zoom level. For example, a 320 dpi
		// screen matches none of them and keeps the WebView's default zoom.
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			wv_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		// The dialog must exist and mer_id must be read before the fetch starts, because the fetch
		// callbacks dismiss the dialog and the URL ends with mer_id.
		myDialog = new MyDialog(this, R.style.FullHeightDialog);
		mer_id = getIntent().getStringExtra("mer_id");
		myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		myDialog.dialogShow();
		getBussinessFromServer();
	}

	/**
	 * Shows a two-button dialog. "去关注" opens the join screen with request code 2048; the other
	 * button only closes the dialog.
	 */
	private void showNoticeDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				MFenXiaoDetail_Activity.this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton(
				"去关注",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								MFenXiaoDetail_Activity.this,
								MConfirm_AddFX_Activity.class);
						intent.putExtra("mer_id", mer_id);
						startActivityForResult(intent, 2048);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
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
	 * 复制到剪切板，如果商家无分享信息则返回0，成功则返回1
	 */
	public int copy() {
		// The caller in itemsOnClick opens the send chooser only when this returns 1, so an empty
		// share text gives a toast and nothing else.
		int flag = 0;
		if(bussiness.getShare_text().equals("")){
			CustomToast.ImageToast(MFenXiaoDetail_Activity.this,"商家暂无信息供分享",Toast.LENGTH_SHORT);
		}else {
			myClip = ClipData.newPlainText("text", bussiness.getShare_text());
			myClipboard.setPrimaryClip(myClip);
			flag = 1;
		}
		return flag;
	}

	/**
	 * Handles taps inside the share popup and closes it first. The three icons each launch an
	 * installed app by package name. The send button copies the share text and then opens a system
	 * chooser carrying that same text.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			 copyview.dismiss();
			switch (v.getId()) {
			case R.id.qq1:
				RunApp("com.tencent.mobileqq");
				break;
			case R.id.wechat1:
				RunApp("com.tencent.mm");
				break;
			case R.id.sina1:
				RunApp("com.sina.weibo");
				break;
			case R.id.btn_send:
				copyview.dismiss();
				if (copy( )== 1) {
					Intent intent=new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, bussiness.getShare_text());
					// FLAG_ACTIVITY_NEW_TASK starts the chosen sharing app in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "请选择"));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Looks up the package, asks for its ACTION_MAIN activities and starts the first one by
	 * explicit component. If the package is not installed, NameNotFoundException is only logged
	 * and the user gets no feedback. Request code 0 is ignored by onActivityResult, which acts
	 * only on result code 2048.
	 */
	private void RunApp(String appPkgName) {

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(appPkgName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String className = ri.activityInfo.packageName;
				String name = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(className, name);
				intent.setComponent(cn);
				try {
					// A failed launch is shown as a toast instead of crashing the page.
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					CustomToast.ImageToast(MFenXiaoDetail_Activity.this, "无法打开应用", Toast.LENGTH_SHORT);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog so it is not left attached to a finished window, then destroys the
		// WebView to release its resources.
		myDialog.dialogDismiss();
		super.onDestroy();
		if (wv_content != null) {
			try {
				wv_content.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initLinstener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("Works_N01_Activity====onActivityResult", "Works_N01_Activity");
		// Checks the result code, not the request code, so the join screen must return 2048 for
		// the page to change. The join is recorded only locally with no new fetch, and the try
		// block absorbs a null merchant or contact fields that have not loaded yet.
		if (resultCode == 2048) {

			try {
				bussiness.setIs_join(1);
				updateUI();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void updateUI() {
		// For a joined merchant, each empty contact field shows "暂无". The two phone numbers become
		// tappable and open the dialer with the number filled in, without placing the call. For a
		// merchant not yet joined, the contact fields are blanked and tapping tv_phone opens the
		// join screen.
		if (bussiness.getIs_join() == 1) {// 商家联系方式
			if (phone.equals("")) {
				tv_dianhua.setText("暂无");
			} else {
				tv_dianhua.setText(phone);
				tv_dianhua.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap is guarded by the base class's isClickAllowed before the dialer
						// opens.
						if (isClickAllowed()) {
							String uri = "tel:" + phone;
							Intent intentPhone = new Intent();
							intentPhone.setAction(Intent.ACTION_DIAL);
							intentPhone.setData(Uri.parse(uri));
							startActivity(intentPhone);
						}
					}
				});
			}
			if (weixin.equals("")) {
				tv_weixin.setText("暂无");
			} else {
				tv_weixin.setText(weixin);

			}
			if (qq.equals("")) {
				tv_qq.setText("暂无");
			} else {
				tv_qq.setText(qq);
			}
			//销售代表联系方式
			if (!bussiness.getIntroduction().getCus_phone().equals("")) {
				tv_phone.setText(bussiness.getIntroduction().getCus_phone());
				tv_phone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isClickAllowed()) {
							String uri = "tel:"
									+ bussiness.getIntroduction().getCus_phone();
							Intent intentPhone = new Intent();
							intentPhone.setAction(Intent.ACTION_DIAL);
							intentPhone.setData(Uri.parse(uri));
							startActivity(intentPhone);
						}
					}
				});
			} else {
				tv_phone.setText("暂无");
				// Clears any listener left over from an earlier draw, so an empty sales number no
				// longer dials.
				tv_phone.setOnClickListener(null);
			}
		} else {
			tv_phone.setText("请关注后查看商家联系方式");
			tv_dianhua.setText("");
			tv_qq.setText("");
			tv_weixin.setText("");
			tv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isClickAllowed()) {
						if (bussiness != null) {
							Intent intent = new Intent(
									MFenXiaoDetail_Activity.this,
									MConfirm_AddFX_Activity.class);
							intent.putExtra("mer_id", mer_id);
							startActivityForResult(intent, 2048);
						}
					}
				}
			});
		}
	}

	// 获取商家详情
	public void getBussinessFromServer() {
		// With no network, the page closes with a toast and no request is sent. Otherwise the
		// request carries the stored API key and the app version as headers. For example, mer_id
		// "42" requests HOST_MER_DETAIL + "/42".
		X_API_KEY = spUtil.getOneyKey();
		if (NetUtil.hasNetwork(MFenXiaoDetail_Activity.this)) {
			RequestParams params = new RequestParams();
			params.addHeader("X-API-KEY", X_API_KEY);
			params.addHeader("APP-VERSION",
					GetAppVersion.getVersion(mContext));
			HttpUtils http = new HttpUtils();
			try {
				// A MalformedURLException here is only logged, and the request is still sent.
				HttpConstant.getCommonDigest(http);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			final String url = HttpConstant.HOST_MER_DETAIL + "/" + mer_id;
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// An empty body closes the page. A body is parsed only if its first
							// character is "{"; anything else is reported as bad data and the page
							// closes.
							if (responseInfo.result.length() > 0) {
								Log.i("responseInfo.result",
										responseInfo.result);
								try {
									if (responseInfo.result.toString()
											.substring(0, 1).equals("{")) {
										JSONObject jsonObj = JSONObject
												.parseObject(responseInfo.result);
										// When status is true and data is non-empty, the merchant
										// is parsed. When status is false, the server's "msg" is
										// shown as a toast and the page closes.
										if (jsonObj.getBoolean("status")) {// 正确数据
											String data = jsonObj
													.getString("data");
											if (!data.equals("")) {
												bussiness = Bussiness
														.parseDetail(data);
												// The merchant fields are read and drawn after a 500
												// ms delay. Inside, the contact strings are assigned
												// before updateUI because updateUI reads them. Any
												// exception is only logged, so one null field stops
												// the remaining views from being filled.
												handler.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																myDialog.dialogDismiss();
																// 刷新
																try {

																	content = bussiness
																			.getIntroduction()
																			.getDesc();
																	lianxiren = bussiness
																			.getIntroduction()
																			.getCus_name();
																	phone = bussiness
																			.getIntroduction()
																			.getCus_tel();
																	weixin = bussiness
																			.getIntroduction()
																			.getCus_wechat();
																	qq = bussiness
																			.getIntroduction()
																			.getCus_qq();
																	myDialog.dialogDismiss();
																	if (lianxiren
																			.equals("")) {
																		tv_yewulianxiren
																				.setText("暂无");
																	} else {
																		tv_yewulianxiren
																				.setText(lianxiren);
																	}
																	updateUI();
																	tv_zhekou
																			.setText(bussiness
																					.getIntroduction()
																					.getRecommend_discount());
																	tv_yongjinfuwu
																			.setText(bussiness
																					.getIntroduction()
																					.getRecommend_products());
																	tv_teshushangping
																			.setText(bussiness
																					.getIntroduction()
																					.getSpecial_products());
																	tv_yongjinzhefuzhouqi
																			.setText(bussiness
																					.getIntroduction()
																					.getPayment_instructions());
																	tv_jisuangongshi
																			.setText(bussiness
																					.getIntroduction()
																					.getFormula());
																	tv_yingyeshijian
																			.setText(bussiness
																					.getIntroduction()
																					.getOpen_time());
																	// Renders the description string as HTML decoded as
																	// UTF-8, with no base URL.
																	wv_content
																			.loadDataWithBaseURL(
																					null,
																					content,
																					"text/html",
																					"UTF-8",
																					null);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}, 500);

											} else {
												myDialog.dialogDismiss();
												finish();
												CustomToast.ImageToast(MFenXiaoDetail_Activity.this,
														"返回数据出错，请重试",Toast.LENGTH_SHORT);
												
											}
										} else {// 返回错误提示

												CustomToast.ImageToast(MFenXiaoDetail_Activity.this,jsonObj.getString("msg"),Toast.LENGTH_SHORT);
											myDialog.dialogDismiss();
											finish();

										}
									} else {
											CustomToast.ImageToast(MFenXiaoDetail_Activity.this,"返回数据出错，请重试",Toast.LENGTH_SHORT);
											myDialog.dialogDismiss();
											finish();
									}

								} catch (NetRequestException e) {
									myDialog.dialogDismiss();
									finish();
									myDialog.dialogDismiss();
									e.getError().print(MFenXiaoDetail_Activity.this);
								}
							} else {
								myDialog.dialogDismiss();
								finish();
								myDialog.dialogDismiss();
								CustomToast.ImageToast(MFenXiaoDetail_Activity.this, "请求无结果，请重试",Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// A transport failure logs the exception code and message, closes the
							// page and shows the app's generic exception string.
							Log.e("error.getExceptionCode()===", error
									.getExceptionCode()
									+ "");
							Log.e(msg,msg);
							myDialog.dialogDismiss();
							finish();
							CustomToast.ImageToast(
									MFenXiaoDetail_Activity.this,
									getResources().getString(
													R.string.exception_hint),Toast.LENGTH_SHORT);
							
						}
					});
		} else {
			myDialog.dialogDismiss();
			finish();
			CustomToast.ImageToast(MFenXiaoDetail_Activity.this, "网络异常，请检查网络",Toast.LENGTH_SHORT);
		}
	}
}
