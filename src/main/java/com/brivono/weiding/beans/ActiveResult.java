/*
 * Holds the server's reply to a phone activation request, parsed from JSON by Gson; from returns
 * null when the text is null or cannot be parsed, so callers must check the result.
 */
package com.brivono.weiding.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 *手机联网，向服务器发送激活**信号，服务器返回的结果
 */
public class ActiveResult {
	public boolean aResult = false;// true -- 激活成功，否则为false
	public String UrgencyTel1 = "";
	public String UrgencyTel2 = "";
	public String err = "";
	public String uid = "";
	public static ActiveResult from(String jsactiveResult) {
		ActiveResult ac = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ActiveResult>(){}.getType();
			ac = gson.fromJson(jsactiveResult, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ac;
		
	}
}
