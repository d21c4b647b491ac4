/*
 * Stand-in for the Facebook SDK's access token under its shrunk name; a token is a plain value and
 * the current one is kept for the process. Permissions, source and dates are taken but not kept.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;

public final class a_2 {
	private static a_2 current;

	private final String token;
	private final String applicationId;
	private final String userId;

	public a_2(String token, String applicationId, String userId, Collection<String> permissions,
			Collection<String> declinedPermissions, d_2 source, Date expires, Date lastRefresh) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
	}

	/** The current token, or null. */
	public static synchronized a_2 a() {
		return current;
	}

	public static synchronized void a(a_2 token) {
		current = token;
	}

	/** Refreshes the current token: there is no server to ask, so it stays as it is. */
	public static void b() {
	}

	public String c() {
		return token;
	}

	public String i() {
		return applicationId;
	}

	public String j() {
		return userId;
	}
}
