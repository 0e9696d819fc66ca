package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's Overlay: a layer of the map view, drawn and tapped in order. */
public abstract class Overlay {
    /** A tap on the map at pt; true when the layer used it. */
    public boolean onTap(GeoPoint pt, MapView mapView) {
        return false;
    }

    void draw(Canvas canvas, MapView mapView) {
    }
}
