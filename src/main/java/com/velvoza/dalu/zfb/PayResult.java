/*
 * Splits the payment result string on semicolons and keeps the text between "key={" and the last
 * "}" of each resultStatus, result and memo item; null leaves all three empty.
 */
package com.velvoza.dalu.zfb;

/**
 * 支付宝支付结果串（resultStatus={9000};memo={...};result={...}）的解析
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = value(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = value(item, "result");
			} else if (item.startsWith("memo")) {
				memo = value(item, "memo");
			}
		}
	}

	private String value(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
