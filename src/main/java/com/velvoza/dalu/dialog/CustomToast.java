/*
 * Shows a message centred on screen in a toast built from the custom_toast_layout view, with its
 * tv_toast text set to msg.
 */
package com.velvoza.dalu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoza.dalu.R;

/**
 * 自定义吐丝显示盒子
 * 
 */
public class CustomToast {

	/**
	 * Holds only the latest toast; each ImageToast call replaces it with a new one.
	 */
	private static Toast toast = null;

	public static void ImageToast(Context con, CharSequence msg, int duration) {
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast_layout, null);
		TextView message = (TextView) layout.findViewById(R.id.tv_toast);
		message.setText(msg);
		toast = new Toast(con);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}

}
