package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment plugin's PayActivity. No payment can be made here, so it
 * answers extra "pay_result" = "fail" and finishes. Only a test's call to setNextPayResult makes
 * the next payment (one with an order number, extra "tn") answer something else, e.g. "success".
 */
public class PayActivity extends Activity {
    private static String nextPayResult;

    /** Makes the next started payment answer payResult ("success", "fail" or "cancel"). */
    public static synchronized void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    private static synchronized String takeNextPayResult() {
        String result = nextPayResult;
        nextPayResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        String result = takeNextPayResult();
        if (result == null || tn == null || tn.length() == 0) {
            result = "fail";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult("success".equals(result) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
