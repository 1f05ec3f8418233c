/*
 * Holds the user type and nickname read from a server Data object. A missing or mistyped key makes
 * the constructor throw JSONException.
 */
package com.ct108.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserInfo {
	private final int userType;
	private final String nickName;

	public ThirdUserInfo(JSONObject json) throws JSONException {
		userType = json.getInt("UserType");
		nickName = json.getString("NickName");
	}

	public int getUserType() {
		return userType;
	}

	public String getNickName() {
		return nickName;
	}
}
