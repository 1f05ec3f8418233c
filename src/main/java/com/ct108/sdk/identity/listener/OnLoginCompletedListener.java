/*
 * Receives UserLoginHelper's answer after any change to the user ID has been applied.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnLoginCompletedListener {
	void onLoginCompleted(int resultCode, String message, HashMap<String, Object> response);
}
