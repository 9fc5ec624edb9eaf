/*
 * Holds a request error's code and message, set through the constructor or read from a JSON
 * object, and shows the message as a custom toast.
 */
package com.velvoza.dalu.base;

import android.content.Context;
import android.widget.Toast;

import com.velvoza.dalu.dialog.CustomToast;

import org.json.JSONObject;

/**
 * 请求错误：错误码与提示，print 显示给用户
 */
public class ErrorW {

	private String code;
	private String msg;

	public ErrorW() {
	}

	public ErrorW(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public ErrorW parseJSON(JSONObject jo) {
		// For absent keys optString gives empty strings rather than null, and parseJSON returns
		// this so calls can be chained.
		code = jo.optString("code");
		msg = jo.optString("msg");
		return this;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void print(Context context) {
		CustomToast.ImageToast(context, msg, Toast.LENGTH_SHORT);
	}
}
