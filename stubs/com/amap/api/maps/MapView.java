package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap 3D map SDK's MapView, whose renderer is a native library that can't load
 * here: a plain view that draws its AMap's markers as pins on a blank background (equirectangular
 * projection, see Projection), shows one info window as a child view above its marker, and turns
 * a tap on a marker into a marker click.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int DEFAULT_ICON_SIZE = 24;
    private static final String STATE_KEY = "com.amap.api.maps.MapView.camera";

    private final AMap map;
    private final GestureDetector gestures;
    private View infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera kept by onSaveInstanceState(Bundle). */
    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (c != null && c.length == 5) {
            map.setCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.stopAnimation();
        hideInfoWindow();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY,
                new double[] {c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Marker m : map.markers) {
            Drawable d = m.getIcon().toDrawable(getContext());
            d.setBounds(iconBounds(m, projection));
            d.draw(canvas);
        }
    }

    /** Where the marker's icon is drawn: its bottom centre on the marker's position. */
    private Rect iconBounds(Marker m, Projection projection) {
        Drawable d = m.getIcon().toDrawable(getContext());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        float[] xy = projection.toScreen(m.getPosition());
        int left = Math.round(xy[0] - w / 2f);
        int top = Math.round(xy[1] - h);
        return new Rect(left, top, left + w, top + h);
    }

    /** The topmost marker whose icon covers the point, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (iconBounds(m, projection).contains(Math.round(x), Math.round(y))) {
                return m;
            }
        }
        return null;
    }

    void showInfoWindow(final Marker marker, View window) {
        hideInfoWindow();
        infoWindow = window;
        infoWindowMarker = marker;
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onInfoWindowClick(marker);
            }
        });
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Puts the info window above its marker's icon, moved by the marker's info window offset. */
    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        Rect icon = iconBounds(infoWindowMarker, map.getProjection());
        infoWindow.setTranslationX(icon.centerX() - infoWindow.getWidth() / 2f
                + infoWindowMarker.getInfoWindowOffsetX());
        infoWindow.setTranslationY(icon.top - infoWindow.getHeight()
                + infoWindowMarker.getInfoWindowOffsetY());
    }
}
