package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/** Stand-in for the AMap 2D map SDK's Marker: a point on the map with an icon and texts. */
public final class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible = true;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        if (options.icons != null && !options.icons.isEmpty()) {
            this.icon = options.icons.get(0);
        } else if (options.icon != null) {
            this.icon = options.icon;
        } else {
            this.icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        }
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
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

    /** The icon shown (the first frame of an animated one). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            map.hideInfoWindowOf(this);
        }
        map.redraw();
    }

    /** Shows this marker's info window, made by the map's InfoWindowAdapter when one is set. */
    public void showInfoWindow() {
        map.showInfoWindowOf(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShownFor(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
