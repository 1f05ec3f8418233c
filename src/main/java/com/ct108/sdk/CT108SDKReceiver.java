/*
 * A single shared instance passes the answers that IdentityManager.request routes here when it has
 * no callback to the listener set last. A new listener replaces the old one.
 */
package com.ct108.sdk;

import android.content.Intent;

import com.ct108.sdk.common.InterNotificationListener;

/**
 * Passes the server's notifications on to the listener set for them.
 */
public class CT108SDKReceiver {
	private static CT108SDKReceiver only = new CT108SDKReceiver();
	private InterNotificationListener getThirdUserInfoListener;

	public static CT108SDKReceiver getInstance() {
		return only;
	}

	public void setGetThirdUserInfoNotificationListener(InterNotificationListener listener) {
		getThirdUserInfoListener = listener;
	}

	public void onGetThirdUserInfo(Intent intent) {
		getThirdUserInfoListener.onReceiveNotification(intent);
	}
}
