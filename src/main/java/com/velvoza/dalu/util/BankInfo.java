/*
 * Looks up a card's issuer by matching its first six digits against a fixed table.
 */
package com.velvoza.dalu.util;

import android.content.Context;

/**
 * 由卡号前六位（BIN）得到发卡行名称，查不到时为 "暂不支持该银行"
 */
public class BankInfo {

	private static final String[][] BINS = { { "622588", "招商银行" }, { "621483", "招商银行" }, { "622202", "工商银行" },
			{ "621226", "工商银行" }, { "622700", "建设银行" }, { "621700", "建设银行" }, { "622848", "农业银行" },
			{ "621282", "农业银行" }, { "621661", "中国银行" }, { "456351", "中国银行" }, { "622262", "交通银行" } };

	public static String getNameOfBank(Context context, long cardNumber) {
		// A number shorter than six digits skips the lookup and gets the fallback text.
		String number = String.valueOf(cardNumber);
		if (number.length() >= 6) {
			String bin = number.substring(0, 6);
			// The first match wins; several prefixes map to the same bank.
			for (String[] item : BINS) {
				if (item[0].equals(bin)) {
					return item[1];
				}
			}
		}
		return "暂不支持该银行";
	}
}
