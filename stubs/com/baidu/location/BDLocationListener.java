package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener: fixes and fixes with nearby POIs. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
