/*
 * Friend-request record mapped by Gson, with a from method that turns a JSON array into a list.
 */
package com.ModelDefine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 好友申请，GetFriendsCheck.aspx 返回的一项。Status: 0 待审核 1 已通过 2 已拒绝
 */
public class FriendCheckModel {
	public long Askid;
	public long Askuser;
	public String askmtel = "";
	public String Message = "";
	public String asktime = "";
	public int Status;

	public static List<FriendCheckModel> from(String json) {
		// Any parse failure returns null instead of throwing, so callers must check for null.
		try {
			return new Gson().fromJson(json, new TypeToken<List<FriendCheckModel>>(){}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
