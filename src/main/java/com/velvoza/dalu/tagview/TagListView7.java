/*
 * Shows tags in the same way as TagListView, but taps do nothing.
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只读标签云（客户详情页）：同 TagListView 显示标签，点了不贴
 */
public class TagListView7 extends TagListView {

	public TagListView7(Context context) {
		super(context);
	}

	public TagListView7(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the parent's behaviour, so tapping a tag leaves every list and view unchanged.
	 */
	@Override
	public void onClick(View v) {
	}
}
