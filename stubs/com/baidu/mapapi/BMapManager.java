package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's engine manager. init takes the listener; the key check is the
 * SDK's licence check, so every key is refused: the listener gets the permission error (300) on
 * the main looper.
 */
public class BMapManager {
    /** Permission error code for a refused key. */
    static final int PERMISSION_BAD_KEY = 300;

    private boolean ready;

    public BMapManager(Context context) {
    }

    public boolean init(String key, final MKGeneralListener listener) {
        ready = true;
        if (listener != null) {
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
    }

    /** Whether init has run and destroy has not (searches need a ready engine). */
    public boolean isReady() {
        return ready;
    }
}
