package com.velvoza.dalu.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The market channel the app was built for: the manifest's UMENG_CHANNEL meta-data, or the default.
 */
public class ChannelUtil {

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (channel != null && channel.length() > 0) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return defaultChannel;
    }
}
