/*
 * Renders an HTML string passed in the "fulltxt" intent extra inside a WebView under a titled
 * header. The close button and the back key both finish the activity with the same transition.
 * initWebView configures the view before the content loads. Its WebViewClient loads clicked links
 * in the same view after removing the "KLAndroid" interface, so only the first content has that
 * interface.
 */
package com.velvoza.dalu.ui;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.view.HeaderLayout;

public class Full_Activity extends Base_SwipeBackActivity {
	public  HeaderLayout common_actionbar;
	private WebView tv_xiaofeishuoming;

	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivity_tese);

	}

	@Override
	public void initView() {
		common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar
				.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		// 左上角按钮图标及标题
		common_actionbar.setTitleAndLeftImageButton("特色",
				R.drawable.left_close_icon, new OnLeftButtonClickListener() {

					@Override
					public void onClick() {
						finish();
						overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
					}
				});
		tv_xiaofeishuoming = (WebView) findViewById(R.id.tv_xiaofeishuoming);
		initWebView();

		String string = getIntent().getStringExtra("fulltxt");
		Log.i("string==", string);
		// With a null base URL, the string is rendered directly as UTF-8 HTML.
		tv_xiaofeishuoming.loadDataWithBaseURL(null, string, "text/html",
				"UTF-8", null);
	}
	@Override
	public void initLinstener() {

	}
	private void initWebView() {
		// Appends " src/Velvoza_android" to the default user agent, so every request from this
		// view carries that suffix.
		tv_xiaofeishuoming
				.getSettings()
				.setUserAgentString(
						tv_xiaofeishuoming.getSettings().getUserAgentString()
								+ " src/Velvoza_android");

		tv_xiaofeishuoming.setVerticalScrollBarEnabled(true);
		tv_xiaofeishuoming.setHorizontalScrollBarEnabled(false);
		// 设置可以支持缩放
		tv_xiaofeishuoming.getSettings().setSupportZoom(true);
		// 不显示缩放工具
		tv_xiaofeishuoming.getSettings().setBuiltInZoomControls(false);
		// 支持javascript
		tv_xiaofeishuoming.getSettings().setJavaScriptEnabled(true);
		tv_xiaofeishuoming.getSettings().setDomStorageEnabled(true);
		// 启用插件
		tv_xiaofeishuoming.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 自动请求获取焦点
		tv_xiaofeishuoming.requestFocus();

		// 设置是否能够使wide view port, 支持双击缩放和缩放控制
		tv_xiaofeishuoming.getSettings().setUseWideViewPort(true);

		// 设置为true,概览方式将页面加载，取得最小屏幕宽度
		tv_xiaofeishuoming.getSettings().setLoadWithOverviewMode(true);
		// 设置是否使用WebView推荐使用的窗口布局。
		tv_xiaofeishuoming.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		tv_xiaofeishuoming.getSettings().setLoadWithOverviewMode(true);

		// 不使用缓存
		tv_xiaofeishuoming.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		// 向页面暴露 KLAndroid 接口
		tv_xiaofeishuoming.addJavascriptInterface(this, "KLAndroid");

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 获取dpi
		int densityDpi = dm.densityDpi;

		// 根据dpi设置WebView的缩放级别
		if (densityDpi == 240) {
			tv_xiaofeishuoming.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 240dpi
		} else if (densityDpi == 160) {
			tv_xiaofeishuoming.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 160dpi
		} else {
			tv_xiaofeishuoming.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}

		// 设置自定义的WebChromeClient
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		};

		tv_xiaofeishuoming.setWebChromeClient(webChromeClient);
		// 设置Web视图
		tv_xiaofeishuoming.setWebViewClient(new webViewClient());

	}

	// 在当前WebView内打开链接
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urls) {
			view.removeJavascriptInterface("KLAndroid");
			view.loadUrl(urls);
			return true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the close transition, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
			return super.onKeyDown(keyCode, event);
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
