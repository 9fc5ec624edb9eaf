/*
 * Returns the installed package's versionName, or "" if the package lookup fails; UpdateManager
 * compares this string with the server's version.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取应用版本号（APP-VERSION 请求头、_appv 参数）
 */
public class GetAppVersion {

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
