package com.amap.api.maps.model;

/** Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: makes marker icons. */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    /** A plain pin in the colour of the hue (0..360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
