/*
 * Builds a focusable PopupWindow around the given view, as wide as its parent and as tall as its
 * content, that also closes on a touch outside it.
 */
package com.velvoza.dalu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 全宽、可点外部关闭的 PopupWindow
 */
public class PopupWindowUtil {

	public static PopupWindow getPopupWindow(Context context, View view) {
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Colour 0 is fully transparent, so only the content view shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
