package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.platform.comapi.PlaceData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's BDLocation, made from an Android Location: the point as
 * given, accuracy as radius, speed in km/h, the bearing as direction, type 61 for a GPS fix and
 * 161 otherwise, and (when the address was asked for) province, city and district of the
 * nearest district of the stand-in place table, with the nearest street within 1.5 km.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final boolean hasRadius;
    private final float radius;
    private final float speed;
    private final float direction;
    private final int locType;
    private final String time;
    private String province;
    private String city;
    private String district;
    private String addrStr;
    private String poi;

    BDLocation(Location l, boolean withAddress) {
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        altitude = l.getAltitude();
        hasRadius = l.hasAccuracy();
        radius = l.getAccuracy();
        speed = l.getSpeed() * 3.6f;
        direction = l.getBearing();
        locType = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        long t = l.getTime() > 0 ? l.getTime() : System.currentTimeMillis();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
        if (withAddress) {
            PlaceData.Area area = PlaceData.areaAt(latitude, longitude);
            if (area != null) {
                province = area.province;
                city = area.city;
                district = area.district;
                addrStr = PlaceData.addressAt(latitude, longitude);
            }
        }
    }

    void setPoi(String poi) {
        this.poi = poi;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public float getDerect() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The nearby POIs as a JSON array (name, dis in metres, and addr and tel when asked), set for onReceivePoi. */
    public String getPoi() {
        return poi;
    }
}
