/*
 * Receives an answer Intent as CT108SDKReceiver passes it on.
 */
package com.ct108.sdk.common;

import android.content.Intent;

public interface InterNotificationListener {
	void onReceiveNotification(Intent data);
}
