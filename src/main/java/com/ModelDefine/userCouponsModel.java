package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用户的优惠券，getuserpoucons.aspx 返回的一项。state 0 未使用 1 已使用 2 已过期
 */
public class userCouponsModel {
	public long infoid;
	public long couponsid;
	public int typeid;
	public int number;
	public int buynum;
	public int state;
	public String gettime = "";
	public String overtime = "";

	public static ArrayList<userCouponsModel> from(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<userCouponsModel>>(){}.getType());
	}
}
