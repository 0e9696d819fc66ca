/*
 * Sets up a location client that reports a single fix to the caller's listener. The client is
 * configured with GPS on, full address data, bd09ll coordinates, no cache and one nearby point of
 * interest within 200. The constructor then starts the client and requests a location, so building
 * the object already triggers the request.
 */
package com.brivono.functions;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;

public class LocationFun {
	// 定位相关
	LocationClient mLocClient;
	LocationData locData = null;
	LocationClientOption option; 
	Context context;
	public LocationFun(Context c,BDLocationListener myListener){
		context=c;
		locData = new LocationData();
		mLocClient = new LocationClient(context);
	option = new LocationClientOption();
		// The listener is registered and the options are applied before start() and
		// requestLocation(), so the first result goes to the caller's listener with these
		// settings.
		mLocClient.	registerLocationListener( myListener );

		option.setOpenGps(true);// 打开gps
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型 百度坐标
		option.setScanSpan(0); // 设置定时定位的时间间隔。单位毫秒
		option.disableCache(true);
		option.setPoiNumber(1);
		option.setPoiDistance(200);
		option.setPoiExtraInfo(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	

	
	}
}
