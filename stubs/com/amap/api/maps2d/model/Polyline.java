package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap 2D map SDK's Polyline, drawn by the map view. */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
