/*
 * Stand-in for the Facebook SDK's share dialog under its shrunk name; showing logs the content and
 * reports success through the callback manager.
 */
package com.facebook.d.c;

import android.app.Activity;
import android.util.Log;

import com.facebook.d.b_2;
import com.facebook.f;
import com.facebook.h;

public class a {
	private static final int REQUEST_CODE = 64207;
	private final Activity activity;
	private f callbackManager;

	public a(Activity activity) {
		this.activity = activity;
	}

	/** Registers callback with callbackManager for share results. */
	public void a(f callbackManager, h<b_2.a> callback) {
		this.callbackManager = callbackManager;
		callbackManager.register(REQUEST_CODE, callback, b_2.a::new);
	}

	/** Whether the dialog can show content. */
	public boolean a(com.facebook.d.b.a<?, ?> content) {
		return content != null;
	}

	public void b(com.facebook.d.b.a<?, ?> content) {
		Log.i("ShareDialog", activity.getLocalClassName() + " shares " + content);
		if (callbackManager != null) {
			callbackManager.a(REQUEST_CODE, Activity.RESULT_OK, null);
		}
	}
}
