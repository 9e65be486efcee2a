// Stand-in for the Alipay SDK (com.alipay.sdk, not served here): PayTask. Billing stand-in: no
// payment is made and every answer is unpaid ("6001", cancelled) unless a test's own code has
// called setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static final AtomicReference<String> nextResultStatus = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /**
     * Answers the payment of orderInfo with the keys "resultStatus", "result" and "memo".
     * Called off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus.getAndSet(null);
        if (status == null) {
            status = CANCELLED;
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return answer;
    }

    /**
     * For tests only: the next payV2 call answers status (e.g. "9000", paid) instead of "6001".
     */
    public static void setNextResultStatus(String status) {
        nextResultStatus.set(status);
    }
}
