package com.baidu.platform.comapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Data of the Baidu stand-ins (no part of the real SDK): a small table of points of interest
 * (around Xiamen and central Beijing) that the POI search, the map's POI labels and the
 * location client's nearby list read, and a table of districts that turns a point into
 * province, city and district names.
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

    private static final String XM = "厦门市";
    private static final String BJ = "北京市";

    private static final List<Poi> POIS = Collections.unmodifiableList(Arrays.asList(
            // Xiamen, within about 1 km of 24.4924,118.1422
            new Poi("莲坂小吃店", "餐饮", XM, "思明区莲岳路101号", "0592-5100101", 24.4931, 118.1430),
            new Poi("湖滨海鲜酒楼", "餐饮", XM, "思明区湖滨东路88号", "0592-5100102", 24.4905, 118.1398),
            new Poi("莲花快餐", "餐饮", XM, "思明区莲花路12号", "", 24.4952, 118.1455),
            new Poi("莲前商务酒店", "酒店", XM, "思明区莲前西路200号", "0592-5100201", 24.4890, 118.1450),
            new Poi("湖滨大酒店", "酒店", XM, "思明区湖滨东路120号", "0592-5100202", 24.4948, 118.1395),
            new Poi("莲坂公园", "景点", XM, "思明区莲岳路与嘉禾路交叉口", "", 24.4960, 118.1410),
            new Poi("莲坂购物广场", "购物", XM, "思明区嘉禾路300号", "0592-5100401", 24.4918, 118.1440),
            new Poi("莲花超市", "购物", XM, "思明区莲花北路5号", "0592-5100402", 24.4899, 118.1425),
            new Poi("莲岳路", "街道", XM, "思明区莲岳路", "", 24.4935, 118.1418),
            new Poi("嘉禾路", "街道", XM, "思明区嘉禾路", "", 24.4920, 118.1460),
            new Poi("莲坂社区医院", "医院", XM, "思明区莲岳路66号", "(0592)5100701", 24.4910, 118.1412),
            new Poi("工商银行莲坂支行", "银行", XM, "思明区嘉禾路280号", "0592-5100801", 24.4927, 118.1448),
            new Poi("建设银行莲前支行", "银行", XM, "思明区莲前西路180号", "0592-5100802", 24.4895, 118.1436),
            new Poi("嘉禾软件公司", "公司", XM, "思明区莲岳路120号8楼", "0592-5100901", 24.4940, 118.1437),
            new Poi("莲坂大厦", "大厦", XM, "思明区嘉禾路320号", "0592-5101001", 24.4915, 118.1455),
            new Poi("欢乐颂KTV", "KTV", XM, "思明区莲花路30号", "0592-5101101,0592-5101102", 24.4945, 118.1465),
            // Xiamen, farther away
            new Poi("湖滨南路", "街道", XM, "思明区湖滨南路", "", 24.4780, 118.1150),
            new Poi("中山医院", "医院", XM, "思明区湖滨南路201号", "0592-2290001", 24.4790, 118.1100),
            new Poi("中山路步行街", "购物", XM, "思明区中山路", "", 24.4570, 118.0840),
            new Poi("南普陀寺", "景点", XM, "思明区思明南路515号", "", 24.4440, 118.0960),
            new Poi("鼓浪屿", "景点", XM, "思明区鼓浪屿", "", 24.4470, 118.0670),
            new Poi("软件园二期", "公司", XM, "思明区观日路", "", 24.4910, 118.1810),
            new Poi("仙岳酒店", "酒店", XM, "湖里区仙岳路500号", "0592-5200201", 24.5100, 118.1700),
            new Poi("集美学村", "景点", XM, "集美区嘉庚路", "", 24.5800, 118.1000),
            // Beijing, around 39.915,116.404
            new Poi("天安门", "景点", BJ, "东城区东长安街", "", 39.9087, 116.3975),
            new Poi("长安街", "街道", BJ, "东城区东长安街", "", 39.9080, 116.4000),
            new Poi("王府井步行街", "购物", BJ, "东城区王府井大街", "", 39.9140, 116.4110),
            new Poi("东来顺饭庄", "餐饮", BJ, "东城区王府井大街198号", "010-65100003", 39.9150, 116.4100),
            new Poi("前门烤鸭店", "餐饮", BJ, "东城区前门大街30号", "010-65100004", 39.8990, 116.3980),
            new Poi("北京饭店", "酒店", BJ, "东城区东长安街33号", "010-65100001", 39.9095, 116.4080),
            new Poi("协和医院", "医院", BJ, "东城区帅府园1号", "010-65100002", 39.9130, 116.4170),
            new Poi("中国银行王府井支行", "银行", BJ, "东城区王府井大街120号", "010-65100005", 39.9120, 116.4105),
            new Poi("东方广场", "大厦", BJ, "东城区东长安街1号", "010-65100006", 39.9100, 116.4130),
            new Poi("华联科技公司", "公司", BJ, "东城区南河沿大街20号", "010-65100007", 39.9160, 116.4060),
            new Poi("金曲KTV", "KTV", BJ, "东城区王府井大街255号", "010-65100008", 39.9170, 116.4120)));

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
