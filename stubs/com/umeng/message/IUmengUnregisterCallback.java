package com.umeng.message;

/** Stand-in for the UMeng push SDK's unregistration callback. */
public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
