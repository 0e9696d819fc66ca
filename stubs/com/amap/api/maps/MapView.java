package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap 3D map SDK's MapView, whose renderer is a native library that can't load
 * here: a frame holding the 2D stand-in's map view, which draws the markers, shows the info window
 * and takes the taps.
 */
public class MapView extends FrameLayout {
    private final com.amap.api.maps2d.MapView view;
    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new com.amap.api.maps2d.MapView(context);
        addView(view);
        map = new AMap(view.getMap());
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera kept by onSaveInstanceState(Bundle). */
    public void onCreate(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
    }

    public void onResume() {
        view.onResume();
    }

    public void onPause() {
        view.onPause();
    }

    public void onDestroy() {
        view.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        view.onSaveInstanceState(outState);
    }
}
