/*
 * Stand-in for the Facebook SDK's exception under its shrunk name; it carries a message.
 */
package com.facebook;

public class j extends RuntimeException {
	public j(String message) {
		super(message);
	}
}
