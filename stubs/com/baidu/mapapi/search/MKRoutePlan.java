package com.baidu.mapapi.search;

import java.util.List;

/** Stand-in for the Baidu map SDK's MKRoutePlan: the routes of one plan. */
public class MKRoutePlan {
    private final List<MKRoute> routes;

    MKRoutePlan(List<MKRoute> routes) {
        this.routes = routes;
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
