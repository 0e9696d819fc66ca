package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Stand-in for Baidu Mobile Statistics' StatService: analytics, so every call does nothing. */
public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setOn(Context context, int flags) {
    }

    public static void setDebugOn(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
