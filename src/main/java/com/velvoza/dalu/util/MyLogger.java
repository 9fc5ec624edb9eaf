/*
 * Logs only while the public isDebug flag is set; the flag starts false.
 */
package com.velvoza.dalu.util;

import android.util.Log;

/**
 * 调试开关与日志
 */
public class MyLogger {

	public static boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
