package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

/**
 * Stand-in for the AMap 2D map SDK's MapView, which needs map tiles from the network and real
 * gestures: a plain view that draws its AMap's circles, polylines and markers as simple shapes on
 * a blank background (equirectangular projection, see Projection), shows one info window as a
 * child view above its marker, and turns touches into the map's events: a tap on a marker is a
 * marker click, another tap a map click, a long press a map long click. onMapLoaded follows the
 * first layout.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int DEFAULT_ICON_SIZE = 24;
    private static final String STATE_KEY = "com.amap.api.maps2d.MapView.camera";

    private final AMap map;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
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

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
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

    /**
     * Empty in this stub, whereas the AMap SDK's MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, whereas the AMap SDK's MapView pauses its map rendering here.
     */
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
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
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
        for (Circle c : map.circles) {
            float[] xy = projection.toScreen(c.getCenter());
            float r = projection.metresToPixels(c.getRadius());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(xy[0], xy[1], r, paint);
            if (c.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.getStrokeWidth());
                paint.setColor(c.getStrokeColor());
                canvas.drawCircle(xy[0], xy[1], r, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = projection.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        for (Marker m : map.markers) {
            if (m.isVisible()) {
                Drawable d = m.getIcon().toDrawable(getContext());
                d.setBounds(iconBounds(m, projection));
                d.draw(canvas);
            }
        }
    }

    /** Where the marker's icon is drawn: its anchor point on the marker's position. */
    private Rect iconBounds(Marker m, Projection projection) {
        Drawable d = m.getIcon().toDrawable(getContext());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        float[] xy = projection.toScreen(m.getPosition());
        int left = Math.round(xy[0] - m.getAnchorU() * w);
        int top = Math.round(xy[1] - m.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }

    /** The topmost visible marker whose icon covers the point, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (m.isVisible() && iconBounds(m, projection).contains(Math.round(x), Math.round(y))) {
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

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Puts the info window just above its marker's icon, centred on it. */
    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        Rect icon = iconBounds(infoWindowMarker, map.getProjection());
        infoWindow.setTranslationX(icon.centerX() - infoWindow.getWidth() / 2f);
        infoWindow.setTranslationY(icon.top - infoWindow.getHeight());
    }
}
