/*
 * Stand-in for the Facebook SDK's share API under its shrunk name; sharing logs the content and
 * reports success.
 */
package com.facebook.d;

import android.util.Log;

import com.facebook.h;

public class a_2 {
	private final com.facebook.d.b.a<?, ?> content;

	public a_2(com.facebook.d.b.a<?, ?> content) {
		this.content = content;
	}

	/** Whether someone is logged in to share with. */
	public boolean d() {
		return com.facebook.a_2.a() != null;
	}

	public void a(h<b_2.a> callback) {
		Log.i("ShareApi", "Sharing " + content);
		callback.a(new b_2.a());
	}
}
