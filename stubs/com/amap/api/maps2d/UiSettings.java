package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK's UiSettings. The map view draws no controls, so the
 * settings are not used.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
