/*
 * Keeps the registered ways in a process-wide static map keyed by id. Adding a way whose id is
 * already present replaces the earlier one.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * The third-party login ways that the game registers, by type.
 */
public class ThirdLoginHelper {
	private static HashMap<Integer, ThirdLoginWay> ways = new HashMap<Integer, ThirdLoginWay>();

	public static void addThirdLoginWay(ThirdLoginWay way) {
		ways.put(way.id, way);
	}

	public static ThirdLoginWay getThirdLoginWayByID(int id) {
		// Returns null for an id that is not registered.
		return ways.get(id);
	}

	/**
	 * True when the way is registered and its app is installed.
	 */
	public static boolean isThirdLoginWaySupported(Context context, int id) {
		ThirdLoginWay way = ways.get(id);
		try {
			// getPackageInfo throws NameNotFoundException for an app that is not installed, so the
			// catch is what yields false in that case.
			return way != null && context.getPackageManager().getPackageInfo(way.packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
