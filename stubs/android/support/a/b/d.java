package android.support.a.b;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Stands in for a shrunk support-library name (FileProvider); hands on to support-v4.
 */
public class d extends FileProvider {
	/** As getUriForFile. */
	public static Uri a(Context context, String authority, File file) {
		return getUriForFile(context, authority, file);
	}
}
