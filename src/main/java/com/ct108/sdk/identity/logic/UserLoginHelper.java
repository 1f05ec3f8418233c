/*
 * Sends the given auth info to LoginByAuthInfo. On a 0 answer it switches ProfileManager's user ID
 * to the returned one before it tells the listener, so later requests go out as that user.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;

import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;

import java.util.HashMap;

/**
 * Logs in as the user that the third-party auth info is bound to.
 */
public class UserLoginHelper {
	private OnLoginCompletedListener listener;

	public UserLoginHelper(Context context) {
	}

	public void setLoginCompleted(OnLoginCompletedListener listener) {
		this.listener = listener;
	}

	public void loginByAuthInfo(HashMap<String, Object> authInfo) {
		IdentityManager.getInstance().request("LoginByAuthInfo", authInfo, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				if (resultCode == 0) {
					ProfileManager.getInstance().getUserProfile().setUserId((Integer) data.get("UserID"));
				}
				// setLoginCompleted must be called before the answer arrives. The listener hears
				// failures too, and then the user ID is unchanged.
				listener.onLoginCompleted(resultCode, msg, data);
			}
		});
	}
}
