package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's MKPoiInfo: one POI of a search result. */
public class MKPoiInfo {
    public GeoPoint pt;
    public String name;
    public String city;
    public String address;
    public String phoneNum;
}
