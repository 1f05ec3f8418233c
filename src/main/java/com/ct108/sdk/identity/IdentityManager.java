/*
 * Each call runs on its own thread, so answers may arrive in any order. The body, or its absence,
 * is packed into an Intent and posted to the main looper. There it goes to IntentUtil when an
 * MCallBack is given, or to CT108SDKReceiver's listener when none is.
 */
package com.ct108.sdk.identity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.IntentUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Talks to the account server: each call POSTs JSON to the server URL plus the method name, and the
 * answer comes back on the main thread as a notification Intent.
 */
public class IdentityManager {
	private static IdentityManager only = new IdentityManager();

	public static IdentityManager getInstance() {
		return only;
	}

	/** The user type and the logged-in user, which every call sends. */
	public static HashMap<String, Object> userParams(int userType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UserType", userType);
		// This is read at call time, so a login that changes the profile's user ID also changes
		// the UserID of every later request.
		params.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
		return params;
	}

	public void getThirdUserInfo(String appId, int userType) {
		HashMap<String, Object> params = userParams(userType);
		params.put("AppID", appId);
		request("GetThirdUserInfo", params, null);
	}

	/** The answer goes to the callback or, with none, to CT108SDKReceiver. */
	public void request(final String method, final HashMap<String, Object> params, final MCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(CT108SDKManager.getInstance().getServerUrl() + method).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.getOutputStream().write(new JSONObject(params).toString().getBytes("UTF-8"));
					// \\A matches only at the start of the input, so next() returns the whole
					// body. An empty body throws here, and the catch below handles it.
					String response = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					intent.putExtra("sdk_response_notification", response);
					// A missing StatusCode gives -1, which counts as failure.
					intent.putExtra("sdk_success_notification", new JSONObject(response).optInt("StatusCode", -1) == 0);
				} catch (Exception e) {
					// Any failure still delivers the Intent. If the response extra is missing,
					// IntentUtil reports -1; if the body cannot be parsed, it reports -3.
					e.printStackTrace();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							CT108SDKReceiver.getInstance().onGetThirdUserInfo(intent);
						} else {
							IntentUtil.getThirdUserInfo(intent, callBack);
						}
					}
				});
			}
		}).start();
	}
}
