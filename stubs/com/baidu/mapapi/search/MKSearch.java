package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.PlaceData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the Baidu map SDK's MKSearch. A nearby POI search filters the stand-in POI table
 * by keyword (category, name or address; an empty keyword keeps all) and distance, nearest first,
 * 10 a page; when nothing is in range but the keyword matches elsewhere, the result lists those
 * cities. A driving search plans the straight line between the two points. Searches return 0
 * when started (-1 otherwise) and answer on the main looper.
 */
public class MKSearch {
    public static final int ECAR_DIS_FIRST = 1;

    private static final int PAGE_SIZE = 10;
    private static final int ERROR_NOT_FOUND = 100;
    private static final int TYPE_POI_LIST = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BMapManager manager;
    private MKSearchListener listener;
    private List<PlaceData.Poi> lastPois;
    private List<MKCityListInfo> lastCities;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.manager = manager;
        this.listener = listener;
        return manager != null && listener != null;
    }

    /** Not used: a driving search plans the straight line whatever the policy. */
    public void setDrivingPolicy(int policy) {
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        if (!ready() || center == null || radius <= 0) {
            return -1;
        }
        double lat = center.getLatitudeE6() / 1e6;
        double lng = center.getLongitudeE6() / 1e6;
        List<PlaceData.Poi> found = new ArrayList<PlaceData.Poi>();
        Set<String> elsewhere = new LinkedHashSet<String>();
        for (PlaceData.Poi poi : PlaceData.pois()) {
            if (!matches(poi, key)) {
                continue;
            }
            if (PlaceData.distance(lat, lng, poi.lat, poi.lng) <= radius) {
                found.add(poi);
            } else {
                elsewhere.add(poi.city);
            }
        }
        PlaceData.sortByDistance(found, lat, lng);
        lastPois = found;
        lastCities = new ArrayList<MKCityListInfo>();
        if (found.isEmpty()) {
            for (String city : elsewhere) {
                MKCityListInfo info = new MKCityListInfo();
                info.city = city;
                lastCities.add(info);
            }
        }
        deliverPage(0);
        return 0;
    }

    /** Asks for another page (0-based) of the last POI search. */
    public int goToPoiPage(int pageIndex) {
        if (!ready() || lastPois == null || pageIndex < 0 || pageIndex >= numPages()) {
            return -1;
        }
        deliverPage(pageIndex);
        return 0;
    }

    /**
     * startCity and endCity are ignored here and only the nodes' points are used, whereas the SDK
     * can also resolve a node given by name within its city.
     */
    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (!ready() || start == null || end == null || start.pt == null || end.pt == null) {
            return -1;
        }
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(start.pt);
        points.add(end.pt);
        int distance = (int) PlaceData.distance(start.pt.getLatitudeE6() / 1e6, start.pt.getLongitudeE6() / 1e6,
                end.pt.getLatitudeE6() / 1e6, end.pt.getLongitudeE6() / 1e6);
        List<MKRoute> routes = Collections.singletonList(new MKRoute(points, distance));
        final MKDrivingRouteResult result = new MKDrivingRouteResult(
                Collections.singletonList(new MKRoutePlan(routes)));
        final MKSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetDrivingRouteResult(result, 0);
            }
        });
        return 0;
    }

    private boolean ready() {
        return manager != null && manager.isReady() && listener != null;
    }

    private static boolean matches(PlaceData.Poi poi, String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String k = key.trim().toLowerCase(Locale.ROOT);
        return poi.category.toLowerCase(Locale.ROOT).contains(k)
                || poi.name.toLowerCase(Locale.ROOT).contains(k)
                || poi.address.toLowerCase(Locale.ROOT).contains(k);
    }

    private int numPages() {
        return (lastPois.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private void deliverPage(int pageIndex) {
        ArrayList<MKPoiInfo> page = new ArrayList<MKPoiInfo>();
        int end = Math.min(lastPois.size(), (pageIndex + 1) * PAGE_SIZE);
        for (int i = pageIndex * PAGE_SIZE; i < end; i++) {
            PlaceData.Poi poi = lastPois.get(i);
            MKPoiInfo info = new MKPoiInfo();
            info.pt = new GeoPoint((int) Math.round(poi.lat * 1e6), (int) Math.round(poi.lng * 1e6));
            info.name = poi.name;
            info.city = poi.city;
            info.address = poi.address;
            info.phoneNum = poi.phone;
            page.add(info);
        }
        final MKPoiResult result = new MKPoiResult(page, pageIndex, numPages(),
                new ArrayList<MKCityListInfo>(lastCities));
        final int error = page.isEmpty() && lastCities.isEmpty() ? ERROR_NOT_FOUND : 0;
        final MKSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(result, TYPE_POI_LIST, error);
            }
        });
    }
}
