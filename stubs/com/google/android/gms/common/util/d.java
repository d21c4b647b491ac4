/*
 * Stand-in for Play Services' package utilities under their shrunk name: whether a package is
 * stopped.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class d {
	private d() {
	}

	/** True when the installed package packageName is stopped; false otherwise or when missing. */
	public static boolean a(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
