/*
 * Latest position of one vehicle. from parses a JSON array into a list with Gson.
 */
package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 车辆的最新位置，vehiclesLalos.aspx 返回的一项
 */
public class VehicleLalosModel {
	public String SystemNo = "";// 车载设备号(数字)
	public String VehNoF = "";// 车牌
	public String LinkMan = "";
	/**
	 * Held as text rather than a number, and defaults to "0" when the JSON omits it.
	 */
	public String lastmiles = "0";// 里程，米
	public double Longitude;
	public double Latitude;
	public String Time = "";
	public float Velocity;

	public static ArrayList<VehicleLalosModel> from(String json) {
		return new Gson().fromJson(json, new TypeToken<ArrayList<VehicleLalosModel>>(){}.getType());
	}
}
