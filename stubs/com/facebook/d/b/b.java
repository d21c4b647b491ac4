/*
 * Stand-in for the Facebook SDK's link content under its shrunk name, with its builder.
 */
package com.facebook.d.b;

import android.net.Uri;

/**
 * Builder setters store link, title, description and image and return the builder; building copies
 * all four into final fields that toString prints.
 */
public final class b extends com.facebook.d.b.a<b, b.a> {
	private final Uri link;
	private final String title;
	private final String description;
	private final Uri image;

	private b(a builder) {
		link = builder.link;
		title = builder.title;
		description = builder.description;
		image = builder.image;
	}

	@Override
	public String toString() {
		return "link " + link + " \"" + title + "\": \"" + description + "\", image " + image;
	}

	public static final class a {
		private Uri link;
		private String title;
		private String description;
		private Uri image;

		public a a(Uri link) {
			this.link = link;
			return this;
		}

		public a b(String title) {
			this.title = title;
			return this;
		}

		public a a(String description) {
			this.description = description;
			return this;
		}

		public a b(Uri image) {
			this.image = image;
			return this;
		}

		public b a() {
			return new b(this);
		}
	}
}
