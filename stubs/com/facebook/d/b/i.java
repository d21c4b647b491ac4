/*
 * Stand-in for the Facebook SDK's shared photo under its shrunk name, with its builder.
 */
package com.facebook.d.b;

import android.graphics.Bitmap;

public final class i {
	private final Bitmap bitmap;

	private i(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return "photo " + bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	public static final class a {
		private Bitmap bitmap;

		public a a(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public i c() {
			return new i(bitmap);
		}
	}
}
