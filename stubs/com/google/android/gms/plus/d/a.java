/*
 * Stand-in for Play Services' Plus share builder under its shrunk name; it builds an ACTION_SEND
 * intent for the Google+ app.
 */
package com.google.android.gms.plus.d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a {
	private Uri stream;
	private String type;
	private CharSequence text;

	public a(Activity activity) {
	}

	/** Sets the stream to share. */
	public a a(Uri stream) {
		this.stream = stream;
		return this;
	}

	/** Sets the MIME type. */
	public a a(String type) {
		this.type = type;
		return this;
	}

	public a a(CharSequence text) {
		this.text = text;
		return this;
	}

	/** The share intent. */
	public Intent a() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.google.android.apps.plus");
		if (stream != null) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		intent.setType(type);
		return intent;
	}
}
