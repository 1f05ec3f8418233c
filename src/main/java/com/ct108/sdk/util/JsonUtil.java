/*
 * Converts a map to a JSONObject through the map constructor.
 */
package com.ct108.sdk.util;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject mapToJson(HashMap<String, Object> map) {
		return new JSONObject(map);
	}
}
