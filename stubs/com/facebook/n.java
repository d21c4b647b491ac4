/*
 * Stand-in for the Facebook SDK's start-up class under its shrunk name; there is no service to
 * reach, so starting only notes it in the log.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class n {
	private n() {
	}

	public static void a(Context context) {
		Log.i("FacebookSdk", "Started for " + context.getPackageName());
	}
}
