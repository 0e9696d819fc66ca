/*
 * A coupon owned by the user, parsed by Gson from a JSON array. It has the same shape as
 * CouponsModel but is keyed by infoid and has no fetch date.
 */
package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用户的优惠券，getuserpoucons.aspx 返回的一项。
 */
public class userCouponsModel {
	public long infoid;
	public int typeid;
	public int number;
	public int buynum;
	public String overtime = "";

	public static ArrayList<userCouponsModel> from(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<userCouponsModel>>(){}.getType());
	}
}
