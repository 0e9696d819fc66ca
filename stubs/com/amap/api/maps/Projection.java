package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK's Projection. A plain equirectangular projection around the
 * camera target: the target sits at the centre of the view, and at zoom z one degree of latitude
 * is 256 * 2^z / 360 pixels (one degree of longitude that times cos(target latitude)).
 * Tilt and bearing are not applied.
 */
public final class Projection {
    /** Metres in one degree of latitude on a sphere of the earth's equatorial radius. */
    static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    private double lngFactor() {
        return Math.max(1e-6, Math.cos(Math.toRadians(camera.target.latitude)));
    }

    public Point toScreenLocation(LatLng latLng) {
        float[] xy = toScreen(latLng);
        return new Point(Math.round(xy[0]), Math.round(xy[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        double k = pixelsPerDegree();
        double lat = camera.target.latitude - (point.y - height / 2.0) / k;
        double lng = camera.target.longitude + (point.x - width / 2.0) / (k * lngFactor());
        return new LatLng(lat, lng);
    }

    float[] toScreen(LatLng latLng) {
        double k = pixelsPerDegree();
        double x = width / 2.0 + (latLng.longitude - camera.target.longitude) * k * lngFactor();
        double y = height / 2.0 - (latLng.latitude - camera.target.latitude) * k;
        return new float[] {(float) x, (float) y};
    }

    float metresToPixels(double metres) {
        return (float) (metres / METRES_PER_DEGREE * pixelsPerDegree());
    }
}
