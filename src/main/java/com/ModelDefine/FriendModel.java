/*
 * Location record for a friend or vehicle. It is built either by Gson from a JSON array or by the
 * full constructor, and its string fields default to empty so display code can use them directly.
 */
package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友(或车辆)的最新位置，GetFriendsLalo.aspx 返回的一项。车辆的 friendname 为 "车牌|联系人|里程"
 */
public class FriendModel {
	public long uid;
	public String friendname = "";
	public String Mtel = "";
	public double Latitude;
	public double Longitude;
	public double Precision;// 精度，米
	public String gettime = "";
	public String LBS = "";// 定位类型
	public float Speed;
	public boolean overdate;// 服务过期
	/**
	 * Defaults to 1. Gson runs the no-arg constructor, so the field stays 1 when the JSON omits
	 * it.
	 */
	public int state = 1;// 2 我最关心

	public FriendModel() {
	}

	/**
	 * The argument order differs from the field order: longitude comes before latitude.
	 */
	public FriendModel(String friendname, double Longitude, double Latitude, double Precision, String gettime,
			String Mtel, long uid, String LBS, boolean overdate, float Speed, int state) {
		this.friendname = friendname;
		this.Longitude = Longitude;
		this.Latitude = Latitude;
		this.Precision = Precision;
		this.gettime = gettime;
		this.Mtel = Mtel;
		this.uid = uid;
		this.LBS = LBS;
		this.overdate = overdate;
		this.Speed = Speed;
		this.state = state;
	}

	public static List<FriendModel> from(String json) {
		ArrayList<FriendModel> list = new Gson().fromJson(json, new TypeToken<ArrayList<FriendModel>>(){}.getType());
		// Replaces explicit JSON nulls with empty strings so callers such as friendname.equals
		// never meet null.
		for (FriendModel f : list) {
			if (f.friendname == null) f.friendname = "";
			if (f.Mtel == null) f.Mtel = "";
		}
		return list;
	}
}
