package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's PopupOverlay: a row of bitmaps shown above a point, yOffset
 * pixels up; a tap on the i-th bitmap calls onClickedPopup(i). Null bitmaps take no room.
 */
public class PopupOverlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private Bitmap[] bitmaps;
    private GeoPoint point;
    private int yOffset;
    private boolean showing;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
        mapView.addPopup(this);
    }

    public void showPopup(Bitmap[] bmps, GeoPoint pt, int yOffset) {
        this.bitmaps = bmps;
        this.point = pt;
        this.yOffset = yOffset;
        showing = bmps != null && pt != null;
        mapView.invalidate();
    }

    public void hidePop() {
        showing = false;
        mapView.invalidate();
    }

    /** A tap at pixel (x, y): true when it fell on one of the bitmaps. */
    boolean tap(int x, int y) {
        if (!showing) {
            return false;
        }
        Rect[] rects = layout();
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] != null && rects[i].contains(x, y)) {
                if (listener != null) {
                    listener.onClickedPopup(i);
                }
                return true;
            }
        }
        return false;
    }

    void draw(Canvas canvas) {
        if (!showing) {
            return;
        }
        Rect[] rects = layout();
        for (int i = 0; i < rects.length; i++) {
            if (rects[i] != null) {
                canvas.drawBitmap(bitmaps[i], null, rects[i], null);
            }
        }
    }

    private Rect[] layout() {
        Rect[] rects = new Rect[bitmaps.length];
        int total = 0;
        for (Bitmap b : bitmaps) {
            total += b == null ? 0 : b.getWidth();
        }
        Point p = mapView.toPixels(point);
        int left = p.x - total / 2;
        int bottom = p.y - yOffset;
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (b != null) {
                rects[i] = new Rect(left, bottom - b.getHeight(), left + b.getWidth(), bottom);
                left += b.getWidth();
            }
        }
        return rects;
    }
}
