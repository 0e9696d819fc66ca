package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKCityListInfo: a city that has results for the keyword. */
public class MKCityListInfo {
    public String city;
}
