package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's search listener; error 0 means success. */
public interface MKSearchListener {
    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetBusDetailResult(MKBusLineResult res, int error);

    void onGetAddrResult(MKAddrInfo res, int error);
}
