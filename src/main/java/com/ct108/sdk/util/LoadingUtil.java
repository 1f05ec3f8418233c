/*
 * Keeps at most one loading dialog on the top context. Each dialog closes itself after delay
 * milliseconds, or earlier when closeLoading or the next show runs.
 */
package com.ct108.sdk.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;

public class LoadingUtil {
	private static ProgressDialog dialog;

	public static void showLoadingCloseDelayed(int delay) {
		closeLoading();
		final ProgressDialog shown = dialog = ProgressDialog.show(CT108SDKManager.getInstance().getTopContext(), null, "加载中...");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// This closes only the dialog shown by this call, never a later one.
				shown.dismiss();
			}
		}, delay);
	}

	public static void closeLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
