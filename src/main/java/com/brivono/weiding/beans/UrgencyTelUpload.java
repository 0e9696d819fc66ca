/*
 * Carries a phone number, two emergency contact numbers and activesos as the text "true", and
 * serializes all four with Gson for upload.
 */
package com.brivono.weiding.beans;

import com.google.gson.Gson;

/**
 * 
 * 上传紧急联系电话到服务器
 * 
 */
public class UrgencyTelUpload {
	public String mtel = "";
	public String activesos = "true";
	public String UrgencyTel1 = "";
	public String UrgencyTel2 = "";
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
