/*
 * One profile is shared per process. IdentityManager reads its user ID for every request, and
 * UserLoginHelper replaces that ID after a login.
 */
package com.ct108.sdk.profile;

/**
 * 当前登录的用户。
 */
public class ProfileManager {
	private static ProfileManager only = new ProfileManager();
	private final UserProfile userProfile = new UserProfile();

	public static ProfileManager getInstance() {
		return only;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}
}
