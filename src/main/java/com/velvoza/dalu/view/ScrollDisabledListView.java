/*
 * A ListView that swallows every ACTION_MOVE before dispatch, so the list never scrolls while down
 * and up events still reach it.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不能滚动的 ListView
 */
public class ScrollDisabledListView extends ListView {

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true claims the move as handled without passing it to the list or its
		// children.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
