/*
 * Service expiry result parsed by Gson from a single JSON object; malformed input throws.
 */
package com.ModelDefine;

import com.google.gson.Gson;

/**
 * 服务到期信息，serviceOverDateOnly.aspx 返回。remainder 为 "天|小时|..."
 */
public class OverdateModel {
	public boolean isOverdate;
	public String remainder = "";

	public static OverdateModel from(String json) {
		return new Gson().fromJson(json, OverdateModel.class);
	}
}
