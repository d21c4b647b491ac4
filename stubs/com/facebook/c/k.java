/*
 * Stand-in for the Facebook SDK's login result under its shrunk name; it holds the token logged in
 * with.
 */
package com.facebook.c;

import com.facebook.a_2;

public class k {
	final a_2 token;

	k(a_2 token) {
		this.token = token;
	}
}
