package com.umeng.message;

import android.content.Context;

/** Stand-in for the UMeng push SDK's UmengRegistrar: whether this device has a push token. */
public class UmengRegistrar {

    public static boolean isRegistered(Context context) {
        return PushAgent.getInstance(context).isRegistered();
    }
}
