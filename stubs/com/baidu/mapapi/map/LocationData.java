package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's LocationData: a plain holder of a location fix. */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
    public float speed;
}
