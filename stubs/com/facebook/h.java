/*
 * Stand-in for the Facebook SDK's callback interface under its shrunk name.
 */
package com.facebook;

public interface h<T> {
	/** Success with its result. */
	void a(T result);

	/** Cancelled. */
	void a();

	void a(j error);
}
