/*
 * Small helpers: dp to px, rounded to the nearest pixel, and a city name from an AMap location
 * result.
 */
package com.velvoza.dalu.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public class Utils {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 定位结果转为城市名，失败时为 "定位失败" */
	public static String getLocationStr(AMapLocation location) {
		// Error code 0 marks a successful fix; any other code, or a missing city, gives the
		// failure text.
		if (location == null || location.getErrorCode() != 0 || location.getCity() == null) {
			return "定位失败";
		}
		return location.getCity();
	}
}
