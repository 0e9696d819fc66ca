package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDNotifyListener (the project subclasses it but never registers one). */
public abstract class BDNotifyListener {
    public void onNotify(BDLocation location, float distance) {
    }
}
