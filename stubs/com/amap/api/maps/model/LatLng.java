package com.amap.api.maps.model;

/** Stand-in for the AMap 3D map SDK's LatLng: the 2D one's latitude/longitude pair in degrees. */
public class LatLng extends com.amap.api.maps2d.model.LatLng {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
