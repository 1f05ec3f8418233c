/*
 * bindThirdAccount and updateAuthInfo share authorize. It gets a code from the registered way's
 * app, sends the code with the user params under the given method, and on a 0 answer starts
 * ThirdInfoVerifyHelper's cache time for that type. isBindThirdAccount only queries the server.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;

import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.stub.ThirdAppAuth;

import java.util.HashMap;

/**
 * Binds the logged-in user to a third-party account, or renews its auth info. Both authorize with
 * the third-party app first, and keep that auth info for a later login.
 */
public class ThirdBindHelper {
	private final Context context;
	/**
	 * Each authorize that gets a code sets this before the server answers.
	 */
	private HashMap<String, Object> authInfo;

	public ThirdBindHelper(Context context) {
		this.context = context;
	}

	public HashMap<String, Object> getAuthInfo() {
		return authInfo;
	}

	public void isBindThirdAccount(int userType, final IsBindThirdAccountCallBack callBack) {
		IdentityManager.getInstance().request("IsBindThirdAccount", IdentityManager.userParams(userType), new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				if (resultCode == 0) {
					// Boolean.TRUE.equals treats a missing or non-boolean IsBind as false.
					callBack.onSuccess(Boolean.TRUE.equals(data.get("IsBind")));
				} else {
					callBack.onFaile(resultCode, msg);
				}
			}
		});
	}

	public void bindThirdAccount(int userType, MCallBack callBack) {
		authorize("BindThirdAccount", userType, callBack);
	}

	public void updateAuthInfo(int userType, MCallBack callBack) {
		authorize("UpdateAuthInfo", userType, callBack);
	}

	/**
	 * -4 when the user cancels in the app. On success the cache time of the user info is saved.
	 */
	private void authorize(String method, final int userType, final MCallBack callBack) {
		ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(userType);
		// Precondition: the type must already be registered in ThirdLoginHelper.
		String code = ThirdAppAuth.authorize(context, way.packageName, way.getAppID());
		if (code == null) {
			// Data is null here, unlike the maps that IntentUtil builds from answers.
			callBack.onCompleted(-4, "授权取消", null);
			return;
		}
		authInfo = IdentityManager.userParams(userType);
		authInfo.put("Code", code);
		IdentityManager.getInstance().request(method, authInfo, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				if (resultCode == 0) {
					// Only a 0 answer refreshes the cache time. A failure leaves the cache time as
					// it was.
					ThirdInfoVerifyHelper.getInstance().setThirdUserType(userType);
					ThirdInfoVerifyHelper.getInstance().saveCurrentTimeMillis();
				}
				// This runs after the cache update, so the callback already sees the fresh time.
				callBack.onCompleted(resultCode, msg, data);
			}
		});
	}
}
