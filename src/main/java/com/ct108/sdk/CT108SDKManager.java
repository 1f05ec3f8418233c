/*
 * Holds, in one shared instance, the activity and server URL that init stores. IdentityManager
 * builds every request URL from getServerUrl, and LoadingUtil shows its dialog on getTopContext,
 * so both need init to have run first.
 */
package com.ct108.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * SDK 入口：游戏在启动时调用 init，传入当前界面与账号服务器地址。
 */
public class CT108SDKManager {
	private static CT108SDKManager only = new CT108SDKManager();
	private final ServeConfig serveConfig = new ServeConfig();
	private Activity activity;
	private String serverUrl;

	public static CT108SDKManager getInstance() {
		return only;
	}

	public void init(Activity activity, String serverUrl) {
		this.activity = activity;
		this.serverUrl = serverUrl;
	}

	public Context getTopContext() {
		return activity;
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public ServeConfig getServeConfig() {
		return serveConfig;
	}

	public String getServerUrl() {
		return serverUrl;
	}
}
