/*
 * Behaves exactly like TagListView2; it only provides a separate class name for the customer-tag
 * page's layout.
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 已选标签视图（客户标签页）：同 TagListView2
 */
public class TagListView6 extends TagListView2 {

	public TagListView6(Context context) {
		super(context);
	}

	public TagListView6(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
