/*
 * Stand-in for the Facebook SDK's callback manager under its shrunk name; it keeps a callback per
 * request code and hands activity results to it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

public class f {
	private final Map<Integer, IntConsumer> handlers = new HashMap<>();

	private f() {
	}

	/**
	 * Registers callback for requestCode: RESULT_OK reports success with result's value,
	 * RESULT_CANCELED a cancel and any other code an error.
	 */
	public <T> void register(int requestCode, h<T> callback, Supplier<T> result) {
		handlers.put(requestCode, resultCode -> {
			if (resultCode == Activity.RESULT_OK) {
				callback.a(result.get());
			} else if (resultCode == Activity.RESULT_CANCELED) {
				callback.a();
			} else {
				callback.a(new j("Request " + requestCode + " ended with result " + resultCode));
			}
		});
	}

	/** Returns whether a callback was registered for requestCode and took the result. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		IntConsumer handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.accept(resultCode);
		return true;
	}

	/** Makes callback managers. */
	public static class a {
		public static f a() {
			return new f();
		}
	}
}
