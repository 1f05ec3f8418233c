/*
 * Returns the account mapped to the package, or null.
 */
package com.ct108.sdk.stub;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the third-party app's sign-in (a sign-in service, not rebuilt): it gives the code of
 * the account signed in on that app, or null when the user cancels.
 */
public class ThirdAppAuth {
	/** The account signed in on each app, by package name; none means the user cancels. */
	public static final HashMap<String, String> accounts = new HashMap<String, String>();

	public static String authorize(Context context, String packageName, String appId) {
		return accounts.get(packageName);
	}
}
