/*
 * Base for screens that share the application's image loader, display options and preference
 * helper, and that start the push agent. onCreate copies the loader and options into static
 * fields, so every subclass reads the same objects. It then calls loadLayout, onLayoutLoaded,
 * initView and initLinstener in that order, so views exist before initView looks them up.
 */
package com.velvoza.dalu.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.velvoza.dalu.IA.CustomApplcation;
import com.velvoza.dalu.R;
import com.velvoza.dalu.util.SharePreferenceUtil;

/**
 * 首页各标签页的基类（TabActivity 的子页面，无右滑关闭），onCreate 依次调用 loadLayout、initView、initLinstener
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Activity mContext;
	protected CustomApplcation mApplication;
	protected SharePreferenceUtil spUtil;
	protected PushAgent mPushAgent;
	public static ImageLoader mImageLoader;
	/**
	 * These are static and are reassigned from the application by every onCreate.
	 */
	public static DisplayImageOptions options, options1, options2, options_head, option_detail;
	private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApplication = CustomApplcation.getInstance();
		spUtil = mApplication.getSpUtil();
		mImageLoader = mApplication.mImageLoader;
		options = mApplication.options;
		options1 = mApplication.options1;
		options2 = mApplication.options2;
		options_head = mApplication.options_head;
		option_detail = mApplication.option_detail;
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		loadLayout();
		onLayoutLoaded();
		initView();
		initLinstener();
	}

	/** 布局已加载、视图尚未初始化时调用，子类可在此处理布局 */
	protected void onLayoutLoaded() {
	}

	public abstract void loadLayout();

	public abstract void initView();

	public abstract void initLinstener();

	/** 距上次点击超过 500 毫秒时返回 true，即这次点击可以响应 */
	public boolean isClickAllowed() {
		long time = System.currentTimeMillis();
		// A tap within 500 ms of the last accepted tap is refused and does not move lastClickTime.
		// For example, after a tap accepted at 1000, a tap at 1400 is refused and one at 1600 is
		// accepted. Because lastClickTime starts at 0, the first tap always passes.
		if (time - lastClickTime < 500) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	public void startAnimActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
	}
}
