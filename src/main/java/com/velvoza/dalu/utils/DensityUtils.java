/*
 * Converts dp to pixels using the screen's density factor.
 */
package com.velvoza.dalu.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results: 3dp at density 1.5 is 4.5 and
        // becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
