package com.davidwang.newalipaypage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the app's Alipay payment wrapper (the Alipay SDK is not here). The constructor
 * starts the payment as the wrapper does; no payment can be made, so it answers unpaid: a toast
 * "支付失败" and BuyFailure, posted to the main looper after the caller has registered with
 * addChangeListener. Only a test's call to setNextPayResult(true) makes the next payment answer
 * BuySuccess (the test then plays the provider's notify to the backend itself, if it needs the
 * expiry moved).
 */
public class AlipayBuy {
    private static boolean nextPaid;

    /** Makes the next started payment answer paid (true) or unpaid. */
    public static synchronized void setNextPayResult(boolean paid) {
        nextPaid = paid;
    }

    private static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    private BuyResults listener;

    /** The order: subject, body, total fee ("##0.00"), the merchant's trade number. */
    public AlipayBuy(final Activity activity, String subject, String body, String totalFee, String outTradeNo) {
        final boolean paid = takeNextPaid() && totalFee != null && outTradeNo != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
                if (listener != null) {
                    if (paid) {
                        listener.BuySuccess();
                    } else {
                        listener.BuyFailure();
                    }
                }
            }
        });
    }

    public void addChangeListener(BuyResults listener) {
        this.listener = listener;
    }
}
