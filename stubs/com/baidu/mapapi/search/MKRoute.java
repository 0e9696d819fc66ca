package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/** Stand-in for the Baidu map SDK's MKRoute: the route's points and its length in metres. */
public class MKRoute {
    private final List<GeoPoint> points;
    private final int distance;

    MKRoute(List<GeoPoint> points, int distance) {
        this.points = points;
        this.distance = distance;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }
}
