/*
 * Opens the address from the "url" extra inside a WebView, with a header showing the title from
 * the "title" extra. The back key moves back through the page history first and closes the screen
 * only when there is no history left.
 */
package com.velvoza.dalu.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.view.HeaderLayout;

/**
 * 应用内网页：extras "url" 与 "title"
 */
public class Guide_Activity extends Base_SwipeBackActivity {

	private WebView webView;

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_guide_web);
	}

	@Override
	public void initView() {
		HeaderLayout common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
		common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
		common_actionbar.setTitleAndLeftImageButton(getIntent().getStringExtra("title"), R.drawable.setting_style_topback,
				new OnLeftButtonClickListener() {
					@Override
					public void onClick() {
						AnimFinsh();
					}
				});
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is turned on so that scripted pages work.
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load in this view rather than being handed to another
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initLinstener() {
	}

	@Override
	public void onBackPressed() {
		// Goes back one page while the WebView has history; closes the screen when it has none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			AnimFinsh();
		}
	}
}
