/*
 * Receives the bind flag, or the failing code and message.
 */
package com.ct108.sdk.callback;

public interface IsBindThirdAccountCallBack {
	void onSuccess(boolean isBind);

	void onFaile(int resultCode, String msg);
}
