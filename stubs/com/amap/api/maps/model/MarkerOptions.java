package com.amap.api.maps.model;

import com.amap.api.maps2d.model.BitmapDescriptor;

/** Stand-in for the AMap 3D map SDK's MarkerOptions: the 2D map's, and an info window offset. */
public final class MarkerOptions {
    final com.amap.api.maps2d.model.MarkerOptions options = new com.amap.api.maps2d.model.MarkerOptions();
    int infoWindowOffsetX;
    int infoWindowOffsetY;

    public MarkerOptions position(LatLng position) {
        options.position(position);
        return this;
    }

    public MarkerOptions title(String title) {
        options.title(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        options.snippet(snippet);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        options.icon(icon);
        return this;
    }

    /** The map view draws flat icons whatever this says. */
    public MarkerOptions perspective(boolean perspective) {
        // The AMap SDK draws the icon bigger near the viewer and smaller far away when this is
        // true, but this stub drops the argument.
        return this;
    }

    /** Moves the info window by x pixels to the right and y pixels down from its place. */
    public MarkerOptions setInfoWindowOffset(int x, int y) {
        this.infoWindowOffsetX = x;
        this.infoWindowOffsetY = y;
        return this;
    }
}
