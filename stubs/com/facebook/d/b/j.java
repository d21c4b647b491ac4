/*
 * Stand-in for the Facebook SDK's photo content under its shrunk name, with its builder.
 */
package com.facebook.d.b;

import java.util.ArrayList;
import java.util.List;

public final class j extends com.facebook.d.b.a<j, j.a> {
	private final List<i> photos;

	private j(List<i> photos) {
		this.photos = photos;
	}

	@Override
	public String toString() {
		return "photos " + photos;
	}

	public static final class a {
		private final List<i> photos = new ArrayList<>();

		public a a(i photo) {
			photos.add(photo);
			return this;
		}

		public j a() {
			return new j(new ArrayList<>(photos));
		}
	}
}
