/*
 * Adds nothing to FlowLayout and wraps children the same way; it only provides a second class name
 * to use in layouts.
 */
package com.velvoza.dalu.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签流式布局的第二个名字（商家搜索的热词），排列与 FlowLayout 相同
 */
public class FlowLayout2 extends FlowLayout {

	public FlowLayout2(Context context) {
		super(context);
	}

	public FlowLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
