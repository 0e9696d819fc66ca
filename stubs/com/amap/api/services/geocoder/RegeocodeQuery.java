package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap search SDK's RegeocodeQuery: the point to find an address for. */
public class RegeocodeQuery {
    private final LatLonPoint point;

    /** Only the point is used: the address answered is the one nearest it, whatever the radius. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
