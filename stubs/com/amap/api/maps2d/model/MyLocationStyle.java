package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's MyLocationStyle. The map has no location source of its own
 * here, so the icon is not used.
 */
public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
