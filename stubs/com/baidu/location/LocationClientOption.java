package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption. */
public class LocationClientOption {
    boolean openGps;
    String addrType = "";
    int scanSpan;
    int poiNumber = 3;
    float poiDistance = 500;
    boolean poiExtraInfo;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** "all" makes fixes carry an address. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Not used: the stand-in passes Android's coordinates through unchanged. */
    public void setCoorType(String coorType) {
    }

    /** At least 1000 ms: a fix every scanSpan ms while started; less: one fix per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Not used: the stand-in keeps no cached fix. */
    public void disableCache(boolean disable) {
    }

    public void setPoiNumber(int number) {
        poiNumber = number;
    }

    public void setPoiDistance(float distance) {
        poiDistance = distance;
    }

    /** Whether the nearby POIs carry address and phone. */
    public void setPoiExtraInfo(boolean extra) {
        poiExtraInfo = extra;
    }
}
