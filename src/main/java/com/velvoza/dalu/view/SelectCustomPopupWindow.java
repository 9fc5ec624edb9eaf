/*
 * A popup menu of two buttons inflated from view_select_customer. The window wraps its content,
 * takes focus, closes on outside touches and uses PopupAnimation over a transparent background.
 */
package com.velvoza.dalu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvoza.dalu.R;

/**
 * 我的客户的添加菜单：逐个添加（btn_011）、从通讯录导入（btn_012）；status 0/1 标出上次选的那项
 */
public class SelectCustomPopupWindow extends PopupWindow {

	public SelectCustomPopupWindow(Activity context, View.OnClickListener itemsOnClick, int status) {
		super(context);
		// Inflated with no parent, so root layout params in the layout file are not applied; width
		// and height are set on the window below.
		View mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_select_customer, null);
		Button btnAdd = (Button) mMenuView.findViewById(R.id.btn_011);
		Button btnImport = (Button) mMenuView.findViewById(R.id.btn_012);
		// Both buttons share the caller's listener, which must tell them apart by view. Status 0
		// tints btnAdd, and any other value tints btnImport.
		btnAdd.setOnClickListener(itemsOnClick);
		btnImport.setOnClickListener(itemsOnClick);
		(status == 0 ? btnAdd : btnImport).setTextColor(context.getResources().getColor(R.color.text_gold));
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
	}
}
