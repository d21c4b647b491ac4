/*
 * Stand-in for Play Services' API descriptor under its shrunk name; it names an API whose options
 * are of type O.
 */
package com.google.android.gms.common.api;

public final class a<O> {
	final String name;

	public a(String name) {
		this.name = name;
	}
}
