/*
 * Splits a raw Alipay result on semicolons and pulls the braced value out of the resultStatus,
 * result and memo segments. A field stays null when the input is empty or its segment is absent.
 */
package com.velvoza.dalu.alipay;

import android.text.TextUtils;

/**
 * Alipay's result string "resultStatus={9000};memo={...};result={...}" split into its three parts
 * ("9000" = paid).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This must be tested before "result", because "resultStatus..." also starts with
            // "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private String valueOf(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the prefix length is 14 and the last brace is at 18, giving
        // "9000". A segment without the prefix or a closing brace gives "".
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
