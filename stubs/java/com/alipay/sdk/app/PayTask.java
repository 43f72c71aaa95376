// Stand-in for the Alipay SDK class PayTask (outside code that can't be had): nothing is paid; pay() answers
// "cancelled" (resultStatus 6001) unless a test set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the answer of the next pay(), e.g. "resultStatus={9000};memo={};result={...}". */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * orderInfo is ignored here, while Alipay's pay() runs the payment that the order describes.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult != null ? nextResult : CANCELLED;
        nextResult = null;
        return result;
    }
}
