/*
 * Stand-in for Play Services' availability helper under its shrunk name: the error dialog. The
 * request code would be the resolution's; this dialog has none.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class d {
	private d() {
	}

	public static Dialog a(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
