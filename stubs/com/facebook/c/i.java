/*
 * Stand-in for the Facebook SDK's login manager under its shrunk name; logging in makes a local
 * token for the app, sets it as the current one and reports success through the callback manager.
 */
package com.facebook.c;

import android.app.Activity;

import com.facebook.a_2;
import com.facebook.d_2;
import com.facebook.f;
import com.facebook.h;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public final class i {
	private static final int REQUEST_CODE = 64206;
	private static final i instance = new i();
	private f callbackManager;

	private i() {
	}

	public static i a() {
		return instance;
	}

	/** Registers callback with callbackManager for login results. */
	public void a(f callbackManager, h<k> callback) {
		this.callbackManager = callbackManager;
		callbackManager.register(REQUEST_CODE, callback, () -> new k(a_2.a()));
	}

	/** Logs in with the given publish permissions. */
	public void a(Activity activity, Collection<String> permissions) {
		a_2.a(new a_2("local-" + UUID.randomUUID(), activity.getPackageName(), "local",
				permissions, null, d_2.CLIENT_TOKEN, null, new Date()));
		if (callbackManager != null) {
			callbackManager.a(REQUEST_CODE, Activity.RESULT_OK, null);
		}
	}
}
