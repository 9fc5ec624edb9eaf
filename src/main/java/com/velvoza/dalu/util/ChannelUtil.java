/*
 * Reads the UMENG_CHANNEL meta-data value from the app's manifest, and returns "" when it is
 * absent or cannot be read.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 市场渠道（友盟统计），取自 manifest 的 UMENG_CHANNEL meta-data
 */
public class ChannelUtil {

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf also handles values the manifest stores as numbers, which come
				// back as Integer rather than String.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
