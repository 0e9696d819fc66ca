package com.brivono.weiding.beans;

import android.location.Location;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * gps数据(来自 android 的 Location)，与 GpsLocData 的格式相同
 */
public class GpsLoc {
	public double Latitude = 0.0;
	public String Latitudelog = "N";
	public double Longitude = 0.0;
	public String LongitudeLog = "E";
	public double Altitude = 0.0;
	public String Mtel = "";
	public double Precision;// x,y的坐标精度。
	public String LBS;// 定位来源
	public float Speed;// 速度
	public String des = "";// 描述
	public float direction;// 方向，角度
	public String gettime;// gps的时间

	public static GpsLoc fromLocation(String mtel, Location location) {
		GpsLoc g = new GpsLoc();
		g.Latitude = location.getLatitude();
		g.Longitude = location.getLongitude();
		g.Altitude = location.getAltitude();
		g.Mtel = mtel;
		g.Precision = location.hasAccuracy() ? location.getAccuracy() : -1;
		g.LBS = String.valueOf(location.getProvider());
		g.Speed = location.getSpeed();
		g.direction = location.getBearing();
		long t = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
		g.gettime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
		return g;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
