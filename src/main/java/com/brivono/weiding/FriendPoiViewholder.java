/*
 * Holds one POI row's views and coordinates so a recycled row view can reuse them.
 */
package com.brivono.weiding;

import android.widget.Button;
import android.widget.TextView;

// 清除item的cache对象
public class FriendPoiViewholder {
	// 经纬度
	public double lat;
	public double lng;
	
	public TextView tv_addr;
	public Button btn_close;
	public TextView tv;
	public TextView tv_distance;// poi距离
}
