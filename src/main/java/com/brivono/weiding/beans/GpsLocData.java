/*
 * Copies one Baidu BDLocation fix and a phone number into a flat bean, then toJson serializes it
 * with Gson so that the field names become the JSON keys.
 */
package com.brivono.weiding.beans;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

/**
 * gsp数据
 *
 */
public class GpsLocData {
	public double Latitude = 0.0;
	public String Latitudelog = "E";
	public double Longitude = 0.0;
	public String LongitudeLog = "N";
	public double Altitude = 0.0;
	public String Mtel = "";
	public double Precision;// x,y的坐标精度。
	public String LBS;//lbs整数
	public float Speed;//速度
	public String des;//描述，
	public float direction;//方向，角度
	public String gettime;//gps的时间
	public static GpsLocData fromLocation(String mtel,BDLocation location) {
		GpsLocData mGpsLocData = new GpsLocData();
		mGpsLocData.Latitude = location.getLatitude();
		mGpsLocData.Longitude = location.getLongitude();
		mGpsLocData.Altitude = location.getAltitude();
		mGpsLocData.Mtel = mtel;
		// Precision is -1 when the fix carries no radius, which keeps "no accuracy known" apart
		// from a real radius of 0.
		mGpsLocData.Precision = location.hasRadius() ? location.getRadius():-1;
		// The numeric location type code is stored as decimal text, e.g. 61 becomes "61".
		mGpsLocData.LBS = String.valueOf(location.getLocType());//问题不知道类型代表什么
		mGpsLocData.Speed = location.getSpeed();
		mGpsLocData.des = TextUtils.isEmpty(location.getAddrStr())?"":location.getAddrStr();  //描述为空时设为空字符串
		mGpsLocData.direction = location.getDerect();
		mGpsLocData.gettime = location.getTime();
		return mGpsLocData;
		
	}
	
	
	/**
	 * Gson writes every public field under its exact name; fields that are still null, such as
	 * gettime when the fix has no time, are left out by default.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
