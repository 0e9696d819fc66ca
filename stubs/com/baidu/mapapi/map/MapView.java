package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.PlaceData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView: keeps a centre, a zoom level and its overlays, draws
 * the overlays with a Mercator projection (no map tiles), pans on drag and hands a tap to the
 * shown popups, then the overlays (topmost first), then the base map's POI labels (the stand-in
 * POI table) as onClickMapPoi.
 */
public class MapView extends FrameLayout {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final int POI_TOUCH_PX = 24;
    private static final String STATE_KEY = "com.baidu.mapapi.map.MapView.";

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private MKMapViewListener listener;
    private GeoPoint center = new GeoPoint(39915000, 116404000);
    private float zoom = 12;
    private boolean paused;
    private boolean destroyed;
    boolean clickEnabled = true;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    /** Not used: the stand-in draws no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        invalidate();
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void destroy() {
        destroyed = true;
        overlays.clear();
        popups.clear();
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_KEY + getId() + ".lat", center.getLatitudeE6());
        outState.putInt(STATE_KEY + getId() + ".lng", center.getLongitudeE6());
        outState.putFloat(STATE_KEY + getId() + ".zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        String key = STATE_KEY + getId();
        if (state != null && state.containsKey(key + ".lat")) {
            center = new GeoPoint(state.getInt(key + ".lat"), state.getInt(key + ".lng"));
            zoom = state.getFloat(key + ".zoom", zoom);
            invalidate();
        }
    }

    void addPopup(PopupOverlay popup) {
        popups.add(popup);
    }

    void moveTo(GeoPoint pt) {
        if (pt != null) {
            center = pt;
            invalidate();
        }
    }

    void zoomTo(float level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
    }

    void animationDone(final Message msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapAnimationFinish();
                }
                if (msg != null && msg.getTarget() != null) {
                    msg.sendToTarget();
                }
            }
        });
    }

    // Projection: Web Mercator, 256 px world at zoom 0, the centre in the middle of the view.

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldSize();
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    Point toPixels(GeoPoint pt) {
        double x = worldX(pt.getLongitudeE6() / 1e6) - worldX(center.getLongitudeE6() / 1e6);
        double y = worldY(pt.getLatitudeE6() / 1e6) - worldY(center.getLatitudeE6() / 1e6);
        return new Point((int) Math.round(x + getWidth() / 2.0), (int) Math.round(y + getHeight() / 2.0));
    }

    GeoPoint fromPixels(float x, float y) {
        double wx = x - getWidth() / 2.0 + worldX(center.getLongitudeE6() / 1e6);
        double wy = y - getHeight() / 2.0 + worldY(center.getLatitudeE6() / 1e6);
        double lng = wx / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (paused || destroyed) {
            return;
        }
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.draw(canvas, this);
        }
        for (PopupOverlay p : popups) {
            p.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (destroyed) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    center = fromPixels(getWidth() / 2f + lastX - e.getX(), getHeight() / 2f + lastY - e.getY());
                    lastX = e.getX();
                    lastY = e.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onMapMoveFinish();
                    }
                } else {
                    performClick();
                    tap(e.getX(), e.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        for (int i = popups.size() - 1; i >= 0; i--) {
            if (popups.get(i).tap((int) x, (int) y)) {
                return;
            }
        }
        GeoPoint pt = fromPixels(x, y);
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).onTap(pt, this)) {
                return;
            }
        }
        if (clickEnabled && listener != null) {
            PlaceData.Poi nearest = null;
            double best = POI_TOUCH_PX;
            for (PlaceData.Poi poi : PlaceData.pois()) {
                Point p = toPixels(new GeoPoint((int) (poi.lat * 1e6), (int) (poi.lng * 1e6)));
                double d = Math.hypot(p.x - x, p.y - y);
                if (d <= best) {
                    nearest = poi;
                    best = d;
                }
            }
            if (nearest != null) {
                MapPoi mapPoi = new MapPoi();
                mapPoi.strText = nearest.name;
                listener.onClickMapPoi(mapPoi);
            }
        }
    }
}
