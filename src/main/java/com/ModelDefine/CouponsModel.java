/*
 * Gson-mapped coupon record. from parses a JSON array into a list, matching fields by name.
 */
package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

/**
 * 商家可抽取的优惠券，getpoucons.aspx 返回的一项。typeid 1 代金券(元) 2 延时券(天)
 */
public class CouponsModel {
	public long couponsid;
	public int typeid;
	public int number;
	public int buynum;// 需购买的服务月数
	public String overtime = "";
	public Date dataDate;// 数据获取日期

	/**
	 * Malformed JSON throws Gson's parse exception, while null or empty input yields null.
	 */
	public static ArrayList<CouponsModel> from(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<CouponsModel>>(){}.getType());
	}
}
