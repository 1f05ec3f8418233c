/*
 * Wraps an Android Toast, so callers create it with makeText and show it with show, as with Toast
 * itself.
 */
package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.widget.Toast;

public class Ct108Toast {
	private final Toast toast;

	private Ct108Toast(Toast toast) {
		this.toast = toast;
	}

	public static Ct108Toast makeText(Context context, String text, int duration) {
		return new Ct108Toast(Toast.makeText(context, text, duration));
	}

	public void show() {
		toast.show();
	}
}
