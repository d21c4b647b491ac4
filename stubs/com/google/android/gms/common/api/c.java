/*
 * Stand-in for Play Services' API client under its shrunk name; there is no service to reach, so
 * connecting succeeds at once and is reported to the connection callbacks. As it never fails,
 * connection-failed listeners are taken but not called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class c {
	private final List<String> apiNames;
	private final List<b> connectionCallbacks;
	private boolean connected;

	private c(List<String> apiNames, List<b> connectionCallbacks) {
		this.apiNames = apiNames;
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connects. */
	public void b() {
		connected = true;
		Log.i("GoogleApiClient", "Connected to " + apiNames);
		for (b callbacks : connectionCallbacks) {
			callbacks.a(null);
		}
	}

	/** Whether connected. */
	public boolean d() {
		return connected;
	}

	/** Connection callbacks. */
	public interface b {
		void a(Bundle connectionHint);

		void b_(int cause);
	}

	/** Connection-failed listener. */
	public interface c_2 {
		void a(ConnectionResult result);
	}

	/** Builds clients. */
	public static final class a {
		private final List<String> apiNames = new ArrayList<>();
		private final List<b> connectionCallbacks = new ArrayList<>();

		public a(Context context) {
		}

		public <O> a a(com.google.android.gms.common.api.a<O> api, O options) {
			apiNames.add(api.name);
			return this;
		}

		public a a(b callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public a a(c_2 listener) {
			return this;
		}

		public c b() {
			return new c(new ArrayList<>(apiNames), new ArrayList<>(connectionCallbacks));
		}
	}
}
