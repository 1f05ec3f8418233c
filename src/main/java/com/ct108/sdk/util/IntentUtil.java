/*
 * Turns the Intent from IdentityManager.request into a single MCallBack call.
 */
package com.ct108.sdk.util;

import android.content.Intent;

import com.ct108.sdk.identity.listener.MCallBack;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtil {
	/**
	 * Reads a server notification: StatusCode, Message and the Data fields. The map is never null.
	 */
	public static void getThirdUserInfo(Intent intent, MCallBack callBack) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (!intent.hasExtra("sdk_response_notification")) {
			// The response extra is missing only when the request itself failed before a body was
			// read.
			callBack.onCompleted(-1, "网络请求失败", data);
			return;
		}
		try {
			JSONObject response = new JSONObject(intent.getStringExtra("sdk_response_notification"));
			// A body without a Data object fails as -3, even when it has a StatusCode.
			JSONObject json = response.getJSONObject("Data");
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				data.put(key, json.get(key));
			}
			// A missing Message becomes an empty string.
			callBack.onCompleted(response.getInt("StatusCode"), response.optString("Message"), data);
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields copied before the failure stay in the map.
			callBack.onCompleted(-3, "数据解析失败", data);
		}
	}
}
