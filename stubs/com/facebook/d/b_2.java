/*
 * Stand-in for the Facebook SDK's sharer under its shrunk name; only its result type is used.
 */
package com.facebook.d;

public interface b_2 {
	/** The result of a share. */
	final class a {
	}
}
