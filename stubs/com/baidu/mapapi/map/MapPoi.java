package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapPoi: a POI label of the base map that was tapped. */
public class MapPoi {
    public String strText;
}
