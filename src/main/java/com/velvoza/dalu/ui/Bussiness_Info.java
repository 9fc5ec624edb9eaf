/*
 * Shows a company profile page. The logo, name, category and short description come from the
 * intent extras "image", "name", "catename" and "desc", and the extra "content" is rendered as
 * HTML in a WebView. Umeng page tracking starts in onResume and ends in onPause under the same
 * page name, and the WebView is destroyed when the activity goes away.
 */
package com.velvoza.dalu.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvoza.dalu.R;
import com.velvoza.dalu.base.Base_SwipeBackActivity;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.RoundImageView1;
import com.umeng.analytics.MobclickAgent;

public class Bussiness_Info extends Base_SwipeBackActivity{
	
	private TextView tv_yewujieshao,tv_name,tv_cate;
	HeaderLayout common_actionbar;
	private RoundImageView1 image;
	private WebView wv_content;
	{
		// The initializer assigns the final field declared below; Java allows this forward
		// assignment, and it runs before any lifecycle method reads mPageName.
		mPageName = "Bussiness_Info";
	}
	private final String mPageName;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.mactivty_bussinfo);
	}
	
	@Override
	public void initView() {
			common_actionbar = (HeaderLayout) findViewById(R.id.common_actionbar);
			common_actionbar.init(HeaderLayout.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
			common_actionbar.setTitleAndLeftImageButton("企业简介", R.drawable.setting_style_topback, new HeaderLayout.onLeftImageButtonClickListener() {
				@Override
				public void onClick() {
					finish();
				}
			});
			tv_yewujieshao =(TextView) findViewById(R.id.tv_yewujieshao);
			image = (RoundImageView1) findViewById(R.id.image_logo);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_cate = (TextView) findViewById(R.id.tv_cate);
			wv_content = (WebView) findViewById(R.id.wv_content);
			wv_content.setVerticalScrollBarEnabled(true);
			wv_content.setHorizontalScrollBarEnabled(false);
			wv_content.getSettings().setSupportZoom(true);
			wv_content.getSettings().setBuiltInZoomControls(false);
			wv_content.getSettings().setJavaScriptEnabled(true);  
			wv_content.getSettings().setDomStorageEnabled(true);  
			wv_content.requestFocus();
			// A wide viewport with overview mode scales the HTML to the screen width, and the
			// single-column layout reflows text to fit.
			wv_content.getSettings().setUseWideViewPort(true);		
			wv_content.getSettings().setLoadWithOverviewMode(true);
			wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv_content.getSettings().setLoadWithOverviewMode(true);
			// No-cache mode makes every resource the HTML requests come from the network each
			// time.
			wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			mImageLoader.displayImage(getIntent().getStringExtra("image"), image, options);
			tv_name.setText(getIntent().getStringExtra("name"));
			tv_cate.setText(getIntent().getStringExtra("catename"));
			tv_yewujieshao.setText(getIntent().getStringExtra("desc"));
			// With a null base URL, relative links and images in the content have no server to
			// resolve against, so the HTML needs absolute URLs.
			wv_content.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8",null);

	}
	

	@Override
	public void initLinstener() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is null if initView never ran; destroy errors are only logged so shutdown
		// continues.
		if(wv_content!=null){
			try {
				wv_content.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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

}
