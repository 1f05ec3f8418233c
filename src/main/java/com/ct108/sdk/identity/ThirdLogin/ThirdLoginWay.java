/*
 * The fields are package-private, so ThirdLoginHelper and ThirdBindHelper read id and packageName
 * directly; only appID has a getter.
 */
package com.ct108.sdk.identity.ThirdLogin;

/**
 * 一种第三方登录方式：类型、在该平台申请的AppID、该平台应用的包名。
 */
public class ThirdLoginWay {
	final int id;
	final String appID;
	final String packageName;

	public ThirdLoginWay(int id, String appID, String packageName) {
		this.id = id;
		this.appID = appID;
		this.packageName = packageName;
	}

	public String getAppID() {
		return appID;
	}
}
