/*
 * Stand-in for Play Services' connection result: an error code and, maybe, an intent resolving it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {
	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	/** Whether there is a resolution. */
	public boolean a() {
		return resolution != null;
	}

	/** Starts the resolution for a result with requestCode. */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (a()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}

	/** The error code. */
	public int c() {
		return errorCode;
	}
}
