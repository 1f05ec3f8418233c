/*
 * The user ID is 0 until setUserId is called.
 */
package com.ct108.sdk.profile;

public class UserProfile {
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
