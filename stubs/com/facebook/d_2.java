/*
 * Stand-in for the Facebook SDK's access-token source enum under its shrunk name.
 */
package com.facebook;

public enum d_2 {
	CLIENT_TOKEN
}
