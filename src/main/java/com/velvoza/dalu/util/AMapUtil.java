/*
 * Copies a search-result point's latitude and longitude into a map LatLng; the coordinates are not
 * converted.
 */
package com.velvoza.dalu.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德搜索坐标转地图坐标
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
