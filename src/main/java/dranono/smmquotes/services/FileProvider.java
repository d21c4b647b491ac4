package dranono.smmquotes.services;

import android.database.Cursor;
import android.net.Uri;

/**
 * A file provider whose query results always include the _data and
 * mime_type columns.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
	/**
	 * Called when a caller requests a file.
	 *
	 * @param uri the URI of the file to return.
	 * @param projection a list of which columns to return. Passing null will
	 * return all columns, which is inefficient.
	 * @param selection a selection criteria to apply when filtering rows. If
	 * null then all rows are included.
	 * @param selectionArgs You may include ?s in selection, which will be
	 * replaced by the values from selectionArgs, in order that they appear in
	 * the selection. The values will be bound as Strings.
	 * @param sortOrder how the rows in the cursor should be sorted. If null
	 * then the provider is free to define the sort order.
	 *
	 * @return a modified Cursor the provides the requested columns as
	 * _data and mime_type if those were not present in the
	 * original Cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The wrapped cursor may lack _data or mime_type. The one-argument DataColumnCursor
		// constructor passes no MIME type, so an added _data column and an added mime_type column
		// both read as null.
		Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
		return new DataColumnCursor(c);
	}
}
