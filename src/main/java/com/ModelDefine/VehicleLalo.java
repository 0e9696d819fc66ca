/*
 * Vehicle profile parsed by Gson from one JSON object. Fields absent from the JSON keep their
 * defaults, such as lastmiles "0".
 */
package com.ModelDefine;

import com.google.gson.Gson;

/**
 * 车辆资料，vehicleUserInfo.aspx 返回
 */
public class VehicleLalo {
	public String VehNoF = "";
	public String LinkMan = "";
	public String NiceName = "";
	public String Contact = "";
	public String XzAddress = "";
	public String lastmiles = "0";
	public float Velocity;

	public static VehicleLalo fromOne(String json) {
		return new Gson().fromJson(json, VehicleLalo.class);
	}
}
