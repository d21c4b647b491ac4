/*
 * Stand-in for Play Services' settings values under their shrunk name. With no settings service
 * here, a setting's value is the one it was made with.
 */
package com.google.android.gms.common.a;

public class b<T> {
	private final T value;

	protected b(T value) {
		this.value = value;
	}

	/** The value. */
	public T a() {
		return value;
	}

	/** The connection tracker's settings: four comma-separated lists and a duration. */
	public static final class a {
		public static final b<String> b = new b<>(null);
		public static final b<String> c_3 = new b<>(null);
		public static final b<String> d = new b<>(null);
		public static final b<String> e = new b<>(null);
		public static final b<Long> f = new b<>(600000L);

		private a() {
		}
	}
}
