/*
 * New-version record holding the download location. from returns null when parsing fails.
 */
package com.ModelDefine;

import com.google.gson.Gson;

/**
 * 新版本信息，getversion.aspx 返回
 */
public class versioninfo {
	public String download = "";

	public static versioninfo from(String json) {
		try {
			return new Gson().fromJson(json, versioninfo.class);
		} catch (Exception e) {
			return null;
		}
	}
}
