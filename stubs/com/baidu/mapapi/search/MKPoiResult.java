package com.baidu.mapapi.search;

import java.util.ArrayList;

/** Stand-in for the Baidu map SDK's MKPoiResult: one page of POIs, or the cities that have some. */
public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois;
    private final int pageIndex;
    private final int numPages;
    private final ArrayList<MKCityListInfo> cities;

    MKPoiResult(ArrayList<MKPoiInfo> pois, int pageIndex, int numPages, ArrayList<MKCityListInfo> cities) {
        this.pois = pois;
        this.pageIndex = pageIndex;
        this.numPages = numPages;
        this.cities = cities;
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getNumPages() {
        return numPages;
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int index) {
        return cities.get(index);
    }
}
