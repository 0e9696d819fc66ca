package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu map SDK's engine manager. init keeps the key and listener; an empty
 * key is reported to the listener as a permission error (300) on the main looper.
 */
public class BMapManager {
    /** Permission error code for a missing key. */
    static final int PERMISSION_BAD_KEY = 300;

    private MKGeneralListener listener;
    private boolean ready;

    public BMapManager(Context context) {
    }

    public boolean init(String key, final MKGeneralListener listener) {
        this.listener = listener;
        ready = true;
        if (TextUtils.isEmpty(key) && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(PERMISSION_BAD_KEY);
                }
            });
        }
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    /** Whether init has run and destroy has not (searches need a ready engine). */
    public boolean isReady() {
        return ready;
    }
}
