package com.umeng.common.message;

/** Stand-in for the UMeng push SDK's Log: writes to the Android log. */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
