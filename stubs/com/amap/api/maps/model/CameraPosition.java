package com.amap.api.maps.model;

/** Stand-in for the AMap 3D map SDK's CameraPosition: the 2D one's, where the map looks. */
public class CameraPosition extends com.amap.api.maps2d.model.CameraPosition {
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        super(target, zoom, tilt, bearing);
    }
}
