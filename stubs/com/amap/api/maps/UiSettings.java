package com.amap.api.maps;

/** Stand-in for the AMap 3D map SDK's UiSettings: hands the settings on to the 2D map's. */
public final class UiSettings {
    private final com.amap.api.maps2d.UiSettings settings;

    UiSettings(com.amap.api.maps2d.UiSettings settings) {
        this.settings = settings;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        settings.setMyLocationButtonEnabled(enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        settings.setZoomControlsEnabled(enabled);
    }

    public void setScaleControlsEnabled(boolean enabled) {
        settings.setScaleControlsEnabled(enabled);
    }
}
