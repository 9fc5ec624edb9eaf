/*
 * Converts dp to px, rounding to the nearest pixel: 3 dp at density 1.5 gives 5. The one-argument
 * form uses the system display metrics.
 */
package com.velvoza.dalu.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 转 px
 */
public class PixelUtil {

	public static int dp2px(float value) {
		return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(float value, Context context) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
