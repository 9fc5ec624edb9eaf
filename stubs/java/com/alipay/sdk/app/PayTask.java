// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Nothing is paid:
// pay() answers at once that the payer cancelled (resultStatus 6001). Only a test may choose another
// answer, through setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }

    /** For tests only: the string the next pay() calls answer (null restores the cancelled answer). */
    public static void setAnswerForTest(String result) {
        answer = result == null ? CANCELLED : result;
    }
}
