package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the UnionPay payment plugin's UPPayAssistEx: starts the pay activity for result. */
public class UPPayAssistEx {
    /** Request code of the pay activity's result. */
    public static final int REQUEST_CODE = 10;

    /**
     * Starts payActivity for result with the order (tn) and mode as extras "tn", "mode", "spId"
     * and "sysProvider". Answers 0: the plugin is present.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
