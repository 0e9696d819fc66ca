package com.amap.api.maps.model;

import com.amap.api.maps2d.model.BitmapDescriptor;

/** Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: makes the 2D map's marker icons. */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    /** A plain pin in the colour of the hue (0..360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return com.amap.api.maps2d.model.BitmapDescriptorFactory.defaultMarker(hue);
    }
}
