/*
 * Shared static map through which screens pass the selected friends or vehicles, in insertion
 * order.
 */
package com.ModelDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 界面之间传递的选中好友/车辆：key 为好友 uid 或车辆的 SystemNo
 */
public class ArrayListValues {
	public static Map<String, FriendModel> FriendsDIC = new LinkedHashMap<String, FriendModel>();
}
