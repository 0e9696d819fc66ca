package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of items, each drawn with its own
 * marker or the default one (bottom centre on the point). A map tap on an item calls onTap(index).
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int DEFAULT_SIZE = 32;
    private static final int TOUCH_PAD = 4;

    private final Drawable defaultMarker;
    private final MapView mapView;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    /** The item is held by reference, so its new point or marker shows at the next draw. */
    public void updateItem(Item item) {
        if (items.contains(item)) {
            mapView.invalidate();
        }
    }

    /** An item was tapped. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A map tap: the topmost item under the point gets onTap(index). */
    @Override
    public boolean onTap(GeoPoint pt, MapView mapView) {
        Point p = mapView.toPixels(pt);
        for (int i = items.size() - 1; i >= 0; i--) {
            Rect r = bounds(items.get(i), mapView);
            r.inset(-TOUCH_PAD, -TOUCH_PAD);
            if (r.contains(p.x, p.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        for (Item item : items) {
            Drawable marker = markerOf(item);
            if (marker != null && item.getPoint() != null) {
                marker.setBounds(bounds(item, mapView));
                marker.draw(canvas);
            }
        }
    }

    private Drawable markerOf(Item item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    private Rect bounds(Item item, MapView mapView) {
        if (item.getPoint() == null) {
            return new Rect();
        }
        Drawable marker = markerOf(item);
        int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : DEFAULT_SIZE;
        int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : DEFAULT_SIZE;
        Point p = mapView.toPixels(item.getPoint());
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }
}
