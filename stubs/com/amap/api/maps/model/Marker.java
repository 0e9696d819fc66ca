package com.amap.api.maps.model;

import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.AMap;

/** Stand-in for the AMap 3D map SDK's Marker: hands on to a marker of the 2D map. */
public final class Marker {
    /** The 2D map's marker. */
    public final com.amap.api.maps2d.model.Marker marker;
    private final int infoWindowOffsetX;
    private final int infoWindowOffsetY;

    /** Made by AMap.addMarker: adds the 2D marker to the map. */
    public Marker(AMap map, MarkerOptions options) {
        this.marker = map.addMarker(options.options);
        this.infoWindowOffsetX = options.infoWindowOffsetX;
        this.infoWindowOffsetY = options.infoWindowOffsetY;
    }

    public LatLng getPosition() {
        return (LatLng) marker.getPosition();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public String getSnippet() {
        return marker.getSnippet();
    }

    /** Shows this marker's info window, made by the map's InfoWindowAdapter when one is set. */
    public void showInfoWindow() {
        marker.showInfoWindow();
    }

    public boolean isInfoWindowShown() {
        return marker.isInfoWindowShown();
    }

    /**
     * Used by the map: the info window in a frame that the info window offset moves, x pixels to
     * the right and y down, from where the 2D map view puts it.
     */
    public View offset(View window) {
        if (window == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(window.getContext()) {
            @Override
            public void setTranslationX(float x) {
                super.setTranslationX(x + infoWindowOffsetX);
            }

            @Override
            public void setTranslationY(float y) {
                super.setTranslationY(y + infoWindowOffsetY);
            }
        };
        frame.addView(window);
        return frame;
    }
}
