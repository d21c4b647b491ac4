/*
 * Stand-in for Play Services' Plus entry point under its shrunk name: the API and its options.
 */
package com.google.android.gms.plus;

public final class c {
	/** The Plus API. */
	public static final com.google.android.gms.common.api.a<a> c =
			new com.google.android.gms.common.api.a<>("Plus.API");

	private c() {
	}

	/** Plus options; none are set. */
	public static final class a {
		private a() {
		}

		public static final class a_2 {
			public a a() {
				return new a();
			}
		}
	}
}
