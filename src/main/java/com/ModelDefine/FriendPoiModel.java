/*
 * Plain holder for one point of interest shown in a list, with distance already formatted as text.
 */
package com.ModelDefine;

/**
 * 列表中的一个兴趣点
 */
public class FriendPoiModel {
	public double lat;
	public double lng;
	public String poiname = "";
	public String addr = "";
	public String phonenum = "";
	public String distance = "";// 如 "152米"
	public String keywords = "";
}
