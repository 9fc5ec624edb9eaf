/*
 * Reads the app's version name from the package manager.
 */
package com.velvoza.dalu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name, from the package manager.
 */
public class GetAppVersion {

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name means compareAppVersion sees version 0.
            return "";
        }
    }
}
