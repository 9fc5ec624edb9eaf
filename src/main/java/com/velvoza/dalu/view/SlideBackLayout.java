package com.velvoza.dalu.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑关闭：bind 把页面内容包进本布局，从左边缘向右拖过三分之一宽度时结束页面
 */
public class SlideBackLayout extends FrameLayout {

	private final Activity mActivity;
	private final int mTouchSlop;
	private View mContent;
	private float mDownX;
	private boolean mDragging;

	public SlideBackLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void bind() {
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownX < getWidth() / 10f && ev.getX() - mDownX > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mContent.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dx > getWidth() / 3f) {
				mActivity.finish();
			} else {
				mContent.setTranslationX(0);
			}
			mDragging = false;
			break;
		}
		return true;
	}
}
