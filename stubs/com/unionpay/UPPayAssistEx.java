package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the UnionPay payment plugin's UPPayAssistEx: starts the pay activity for result. */
public class UPPayAssistEx {
    /** Request code of the pay activity's result. */
    private static final int REQUEST_CODE = 10;

    /**
     * Starts payActivity for result; the order and mode are not read here, as no payment can be
     * made. Answers 0: the plugin is present.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_CODE);
        return 0;
    }
}
