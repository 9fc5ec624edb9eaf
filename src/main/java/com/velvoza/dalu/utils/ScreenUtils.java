package com.velvoza.dalu.utils;

import android.content.Context;

/**
 * The screen's width in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
