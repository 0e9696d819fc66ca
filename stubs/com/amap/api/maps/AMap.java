package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK's AMap, the map of a MapView (the real one renders through
 * native code). It hands its work on to the 2D stand-in's map, keeping a marker of its own for
 * each of that map's markers.
 */
public final class AMap {
    public interface OnMarkerClickListener {
        /** Returning false lets the map do its own handling: show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window; null to use getInfoContents in a plain frame. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback extends com.amap.api.maps2d.AMap.CancelableCallback {
    }

    private final com.amap.api.maps2d.AMap map;
    private final UiSettings uiSettings;
    final List<Marker> markers = new ArrayList<Marker>();

    AMap(com.amap.api.maps2d.AMap map) {
        this.map = map;
        this.uiSettings = new UiSettings(map.getUiSettings());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(map, options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera to the update's position over durationMs, in steps on the main looper. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        map.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(update.position),
                durationMs, callback);
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(new com.amap.api.maps2d.AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
                return listener.onMarkerClick(of(marker));
            }
        });
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        map.setOnInfoWindowClickListener(new com.amap.api.maps2d.AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.amap.api.maps2d.model.Marker marker) {
                listener.onInfoWindowClick(of(marker));
            }
        });
    }

    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(new com.amap.api.maps2d.AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.amap.api.maps2d.model.Marker marker) {
                Marker m = of(marker);
                return m.offset(adapter.getInfoWindow(m));
            }

            @Override
            public View getInfoContents(com.amap.api.maps2d.model.Marker marker) {
                return adapter.getInfoContents(of(marker));
            }
        });
    }

    /** This map's marker for the 2D map's. */
    private Marker of(com.amap.api.maps2d.model.Marker marker) {
        for (Marker m : markers) {
            if (m.marker == marker) {
                return m;
            }
        }
        return null;
    }
}
