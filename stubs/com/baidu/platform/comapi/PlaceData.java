package com.baidu.platform.comapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Data of the Baidu stand-ins (no part of the real SDK): a small table of points of interest
 * (around Xiamen and central Beijing) that the POI search, the map's POI labels and the
 * location client's nearby list read, and a table of districts that turns a point into
 * province, city and district names, and with the nearest street into an address (for the
 * Baidu location client and the AMap geocoder alike).
 */
public final class PlaceData {

    /** A point of interest. */
    public static final class Poi {
        public final String name;
        public final String category;
        public final String city;
        public final String address;
        public final String phone;
        public final double lat;
        public final double lng;

        Poi(String name, String category, String city, String address, String phone,
                double lat, double lng) {
            this.name = name;
            this.category = category;
            this.city = city;
            this.address = address;
            this.phone = phone;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A district with a reference point. */
    public static final class Area {
        public final String province;
        public final String city;
        public final String district;
        final double lat;
        final double lng;

        Area(String province, String city, String district, double lat, double lng) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** Points farther than this from every district get no address. */
    private static final double AREA_RANGE_M = 150000;

    /** The street an address names lies within this of the point. */
    private static final double STREET_RANGE_M = 1500;

    private static final String XM = "厦门市";
    private static final String BJ = "北京市";

    /** The points of interest, from pois.txt beside this class (name|category|city|address|phone|lat|lng). */
    private static final List<Poi> POIS = Collections.unmodifiableList(loadPois());

    private static List<Poi> loadPois() {
        List<Poi> list = new ArrayList<Poi>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlaceData.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                list.add(new Poi(f[0], f[1], f[2], f[3], f[4], Double.parseDouble(f[5]), Double.parseDouble(f[6])));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static final List<Area> AREAS = Collections.unmodifiableList(Arrays.asList(
            new Area("福建省", XM, "思明区", 24.4750, 118.1200),
            new Area("福建省", XM, "湖里区", 24.5200, 118.1400),
            new Area("福建省", XM, "集美区", 24.5757, 118.0972),
            new Area("福建省", XM, "海沧区", 24.4846, 118.0329),
            new Area("福建省", XM, "同安区", 24.7230, 118.1520),
            new Area("福建省", XM, "翔安区", 24.6186, 118.2480),
            new Area("福建省", "泉州市", "丰泽区", 24.8887, 118.6131),
            new Area("福建省", "漳州市", "芗城区", 24.5107, 117.6536),
            new Area("福建省", "福州市", "鼓楼区", 26.0823, 119.3038),
            new Area(BJ, BJ, "东城区", 39.9288, 116.4160),
            new Area(BJ, BJ, "西城区", 39.9123, 116.3660),
            new Area(BJ, BJ, "朝阳区", 39.9215, 116.4435),
            new Area(BJ, BJ, "海淀区", 39.9593, 116.2985),
            new Area("天津市", "天津市", "和平区", 39.1171, 117.2150),
            new Area("上海市", "上海市", "黄浦区", 31.2317, 121.4846),
            new Area("上海市", "上海市", "浦东新区", 31.2215, 121.5447),
            new Area("广东省", "广州市", "越秀区", 23.1290, 113.2668),
            new Area("广东省", "广州市", "天河区", 23.1246, 113.3613),
            new Area("广东省", "深圳市", "福田区", 22.5410, 114.0553),
            new Area("广东省", "深圳市", "南山区", 22.5333, 113.9304),
            new Area("浙江省", "杭州市", "西湖区", 30.2596, 120.1301),
            new Area("江苏省", "南京市", "玄武区", 32.0487, 118.7979),
            new Area("湖北省", "武汉市", "江汉区", 30.6010, 114.2708),
            new Area("四川省", "成都市", "锦江区", 30.6570, 104.0833),
            new Area("陕西省", "西安市", "雁塔区", 34.2225, 108.9486),
            new Area("重庆市", "重庆市", "渝中区", 29.5530, 106.5690)));

    private PlaceData() {
    }

    public static List<Poi> pois() {
        return POIS;
    }

    /** The district nearest to the point, or null when the point is far from all of them. */
    public static Area areaAt(double lat, double lng) {
        Area best = null;
        double bestDist = AREA_RANGE_M;
        for (Area a : AREAS) {
            double d = distance(lat, lng, a.lat, a.lng);
            if (d < bestDist) {
                best = a;
                bestDist = d;
            }
        }
        return best;
    }

    /**
     * Province, city (left out when it is the province), district and the nearest street of the
     * district's city within 1.5 km, e.g. "福建省厦门市思明区莲岳路"; null when the point is far
     * from every district.
     */
    public static String addressAt(double lat, double lng) {
        Area area = areaAt(lat, lng);
        if (area == null) {
            return null;
        }
        String street = "";
        for (Poi p : near(lat, lng, STREET_RANGE_M)) {
            if ("街道".equals(p.category) && p.city.equals(area.city)) {
                street = p.name;
                break;
            }
        }
        String city = area.city.equals(area.province) ? "" : area.city;
        return area.province + city + area.district + street;
    }

    /** The POIs within radius metres of the point, nearest first. */
    public static List<Poi> near(double lat, double lng, double radius) {
        List<Poi> list = new ArrayList<Poi>();
        for (Poi p : POIS) {
            if (distance(lat, lng, p.lat, p.lng) <= radius) {
                list.add(p);
            }
        }
        sortByDistance(list, lat, lng);
        return list;
    }

    public static void sortByDistance(List<Poi> list, final double lat, final double lng) {
        Collections.sort(list, new java.util.Comparator<Poi>() {
            @Override
            public int compare(Poi a, Poi b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
