/*
 * Stand-in for Play Services' connection-statistics log levels under their shrunk name.
 */
package com.google.android.gms.common.a;

public final class c {
	/** Statistics logging off. */
	public static final int b = 0;

	private c() {
	}
}
