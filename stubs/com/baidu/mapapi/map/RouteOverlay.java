package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/** Stand-in for the Baidu map SDK's RouteOverlay: draws a route's points as a line. */
public class RouteOverlay extends Overlay {
    private final MapView mapView;
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(MKRoute route) {
        this.route = route;
        mapView.invalidate();
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (route == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6);
        List<GeoPoint> points = route.getPoints();
        for (int i = 1; i < points.size(); i++) {
            Point a = mapView.toPixels(points.get(i - 1));
            Point b = mapView.toPixels(points.get(i));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
