/*
 * Receives a status code, a message and the Data fields; a code of 0 means success.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface MCallBack {
	void onCompleted(int resultCode, String msg, HashMap<String, Object> data);
}
