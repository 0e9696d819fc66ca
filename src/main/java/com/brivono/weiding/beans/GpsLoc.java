/*
 * Copies one Android Location fix into a GpsLocData-shaped record for the given phone number, so
 * every field is filled and the time is already formatted as text.
 */
package com.brivono.weiding.beans;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * gps数据(来自 android 的 Location)，与 GpsLocData 的格式相同
 */
public class GpsLoc extends GpsLocData {

	public static GpsLoc fromLocation(String mtel, Location location) {
		GpsLoc g = new GpsLoc();
		g.Latitude = location.getLatitude();
		g.Longitude = location.getLongitude();
		g.Altitude = location.getAltitude();
		g.Mtel = mtel;
		// -1 marks a fix with no accuracy value, which keeps it apart from a real reading of 0.
		g.Precision = location.hasAccuracy() ? location.getAccuracy() : -1;
		g.LBS = String.valueOf(location.getProvider());
		g.Speed = location.getSpeed();
		g.des = "";
		g.direction = location.getBearing();
		// A fix with no time (0) gets the current clock. The string is year-month-day
		// hour:minute:second in 24-hour form, in the device's default time zone.
		long t = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
		g.gettime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
		return g;
	}
}
