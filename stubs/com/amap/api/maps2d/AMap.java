package com.amap.api.maps2d;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 2D map SDK's AMap, the map of a MapView. It keeps the markers, circles,
 * polylines and the camera, animates the camera on the main looper, and calls its listeners for
 * the taps and long presses its MapView receives.
 */
public final class AMap {
    private static final long FRAME_MS = 16;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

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

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Circle> circles = new ArrayList<Circle>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private Runnable animation;
    private CancelableCallback animationCallback;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        redraw();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /** Removes every marker, circle and polyline. */
    public void clear() {
        view.hideInfoWindow();
        markers.clear();
        circles.clear();
        polylines.clear();
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** The visible markers whose position lies inside the view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> result = new ArrayList<Marker>();
        for (Marker m : markers) {
            Point p = projection.toScreenLocation(m.getPosition());
            if (m.isVisible() && p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight()) {
                result.add(m);
            }
        }
        return result;
    }

    /** Moves the camera to the update's position over durationMs, in steps on the main looper. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        stopAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = update.position;
        final long start = SystemClock.uptimeMillis();
        final long duration = durationMs;
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                float t = duration <= 0 ? 1f
                        : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
                setCamera(t >= 1f ? to : interpolate(from, to, t));
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
                if (t < 1f) {
                    handler.postDelayed(this, FRAME_MS);
                    return;
                }
                animation = null;
                CancelableCallback cb = animationCallback;
                animationCallback = null;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                if (cb != null) {
                    cb.onFinish();
                }
            }
        };
        handler.post(animation);
    }

    /** Stops a running camera animation where it is. */
    public void stopAnimation() {
        if (animation == null) {
            return;
        }
        handler.removeCallbacks(animation);
        animation = null;
        CancelableCallback cb = animationCallback;
        animationCallback = null;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        if (cb != null) {
            cb.onCancel();
        }
    }

    private static CameraPosition interpolate(CameraPosition a, CameraPosition b, float t) {
        LatLng target = new LatLng(a.target.latitude + (b.target.latitude - a.target.latitude) * t,
                a.target.longitude + (b.target.longitude - a.target.longitude) * t);
        return new CameraPosition(target, a.zoom + (b.zoom - a.zoom) * t,
                a.tilt + (b.tilt - a.tilt) * t, a.bearing + (b.bearing - a.bearing) * t);
    }

    void setCamera(CameraPosition position) {
        camera = position;
        view.placeInfoWindow();
        redraw();
    }

    /** The map has no location source of its own here; the setting is not used. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Not used either, as the map shows no location of its own. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** The listener is called once, after the map view's first layout. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Used by the overlays: draw the map again. */
    public void redraw() {
        view.invalidate();
    }

    /** Used by the overlays: take a marker or circle off the map. */
    public void removeOverlay(Object overlay) {
        if (overlay instanceof Marker) {
            hideInfoWindowOf((Marker) overlay);
        }
        markers.remove(overlay);
        circles.remove(overlay);
        redraw();
    }

    /** Used by Marker.showInfoWindow: one info window at a time, made by the adapter if set. */
    public void showInfoWindowOf(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    FrameLayout frame = new FrameLayout(view.getContext());
                    frame.setBackgroundColor(Color.WHITE);
                    frame.addView(contents);
                    window = frame;
                }
            }
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
            window = text;
        }
        view.showInfoWindow(marker, window);
    }

    public void hideInfoWindowOf(Marker marker) {
        if (view.getInfoWindowMarker() == marker) {
            view.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShownFor(Marker marker) {
        return view.getInfoWindowMarker() == marker;
    }

    void onLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void onTap(float x, float y) {
        Marker hit = view.markerAt(x, y);
        if (hit != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!handled && (hit.getTitle() != null || hit.getSnippet() != null)) {
                showInfoWindowOf(hit);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(point(x, y)));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point(x, y)));
        }
    }

    void onInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private static Point point(float x, float y) {
        return new Point(Math.round(x), Math.round(y));
    }
}
