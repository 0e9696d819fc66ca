package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's MapController: moves and zooms its map view. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint pt) {
        mapView.moveTo(pt);
    }

    /** Moves to pt; when the move is done (on the main looper) msg is sent and the listener told. */
    public void animateTo(GeoPoint pt, Message msg) {
        // The jump is immediate, where the SDK animates the move; only the callbacks wait.
        mapView.moveTo(pt);
        mapView.animationDone(msg);
    }

    /** Levels run from 3 to 19; others are clamped. */
    public void setZoom(float zoomLevel) {
        mapView.zoomTo(zoomLevel);
    }

    /** Whether taps on the base map's POI labels reach onClickMapPoi. */
    public void enableClick(boolean enable) {
        mapView.clickEnabled = enable;
    }
}
