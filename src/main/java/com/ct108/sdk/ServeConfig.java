/*
 * Reports a fixed default from ThirdInfoVerifyHelper as the lifetime of cached user info.
 */
package com.ct108.sdk;

import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;

public class ServeConfig {
	/** 第三方用户信息缓存失效时间(h) */
	public int getThirdUserInfoExpiresIn() {
		return ThirdInfoVerifyHelper.DEF_THIRD_USERINFO_EXPIRESIN;
	}
}
