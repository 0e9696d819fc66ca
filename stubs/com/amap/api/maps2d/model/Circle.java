package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/** Stand-in for the AMap 2D map SDK's Circle, drawn by the map view. */
public final class Circle {
    private final AMap map;
    private final LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    /** Made by AMap.addCircle. */
    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        map.redraw();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
