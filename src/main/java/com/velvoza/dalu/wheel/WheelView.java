/*
 * A plain View with the two standard constructors and no drawing or behaviour of its own here.
 */
package com.velvoza.dalu.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮视图，OnWheelChangedListener 和 OnWheelScrollListener 回调中传回的那个视图
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
