package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** Stand-in for the AMap 3D map SDK's Marker: a point on the map with an icon and texts. */
public final class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final int infoWindowOffsetX;
    private final int infoWindowOffsetY;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon != null ? options.icon
                : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        this.infoWindowOffsetX = options.infoWindowOffsetX;
        this.infoWindowOffsetY = options.infoWindowOffsetY;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    /** Shows this marker's info window, made by the map's InfoWindowAdapter when one is set. */
    public void showInfoWindow() {
        map.showInfoWindowOf(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShownFor(this);
    }
}
