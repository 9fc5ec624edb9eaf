/*
 * Adds swipe-to-close to the base screen by binding it in onLayoutLoaded, which runs after
 * loadLayout and before initView. It also gives helpers that finish with the shared transition and
 * hide the soft keyboard.
 */
package com.velvoza.dalu.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velvoza.dalu.R;
import com.velvoza.dalu.view.HeaderLayout;
import com.velvoza.dalu.view.SlideBackLayout;

/**
 * 二级页面的基类：BaseActivity 加上右滑关闭
 */
public abstract class Base_SwipeBackActivity extends BaseActivity {

	/** 标题栏左按钮的点击回调 */
	public interface OnLeftButtonClickListener extends HeaderLayout.onLeftImageButtonClickListener {
	}

	public static DisplayImageOptions options_customer;

	/** 布局加载后绑定右滑关闭 */
	@Override
	protected void onLayoutLoaded() {
		options_customer = mApplication.options_head;
		new SlideBackLayout(this).bind();
	}

	public void startAnimActivityAndFinsh(Class<?> cls) {
		startAnimActivity(cls);
		finish();
	}

	public void AnimFinsh() {
		finish();
		// The transition is set right after finish so that the close uses these animations.
		overridePendingTransition(R.anim.activity_open01, R.anim.activity_close01);
	}

	public void hideInputKeyboard() {
		// Only a focused view can supply the window token; with no focus, the keyboard is left as
		// it is.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
