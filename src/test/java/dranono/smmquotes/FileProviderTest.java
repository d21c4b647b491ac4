/*
 * Checks that a query through the app's file provider authority returns two extra columns, _data
 * and mime_type, after the usual display name and size. It also checks that DataColumnCursor
 * appends only the columns its wrapped cursor lacks. The added columns are found regardless of
 * case and report the string field type. An added _data always reads null. An added mime_type
 * carries the type given to the wrapper, but reads null in the provider query.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import dranono.smmquotes.services.DataColumnCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileProviderTest extends AppTestBase {

	@Test
	public void queryAddsDataAndMimeTypeColumns() throws Exception {
		File file = new File(app.getFilesDir(), "images/quote.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] {1, 2, 3, 4, 5});
		}
		// getUriForFile maps the file to a content URI only if the file lies under a root that the
		// provider declares for this authority.
		Uri uri = android.support.v4.content.FileProvider.getUriForFile(app, "dranono.smmquotes.provider", file);
		try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
			assertEquals(List.of(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data", "mime_type"),
					Arrays.asList(cursor.getColumnNames()));
			cursor.moveToFirst();
			assertEquals("quote.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(5, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertNull(cursor.getString(cursor.getColumnIndex("_data")));
			assertNull(cursor.getString(cursor.getColumnIndex("mime_type")));
			// getColumnIndexOrThrow finds the added columns at 2 and 3, right after the two
			// standard ones.
			assertEquals(2, cursor.getColumnIndexOrThrow("_data"));
			assertEquals(3, cursor.getColumnIndexOrThrow("mime_type"));
		}
	}

	@Test
	public void addsOnlyTheMissingColumns() {
		MatrixCursor neither = new MatrixCursor(new String[] {"name", "size"});
		neither.addRow(new Object[] {"a.jpg", 7});
		Cursor cursor = new DataColumnCursor(neither, "image/jpeg");
		cursor.moveToFirst();
		assertEquals(4, cursor.getColumnCount());
		assertEquals(List.of("name", "size", "_data", "mime_type"), Arrays.asList(cursor.getColumnNames()));
		// Mixed-case lookups still find the added columns at 2 and 3, after the two wrapped
		// columns.
		assertEquals(2, cursor.getColumnIndex("_DATA"));
		assertEquals(3, cursor.getColumnIndex("Mime_Type"));
		assertEquals(1, cursor.getColumnIndex("size"));
		assertEquals("_data", cursor.getColumnName(2));
		assertEquals("mime_type", cursor.getColumnName(3));
		assertEquals("size", cursor.getColumnName(1));
		assertNull(cursor.getString(2));
		assertEquals("image/jpeg", cursor.getString(3));
		assertEquals("a.jpg", cursor.getString(0));
		assertEquals(Cursor.FIELD_TYPE_STRING, cursor.getType(2));
		assertEquals(Cursor.FIELD_TYPE_STRING, cursor.getType(3));
		assertEquals(Cursor.FIELD_TYPE_INTEGER, cursor.getType(1));

		MatrixCursor withData = new MatrixCursor(new String[] {"_data", "size"});
		withData.addRow(new Object[] {"/files/a.jpg", 7});
		cursor = new DataColumnCursor(withData, "image/jpeg");
		cursor.moveToFirst();
		// With _data already present, only mime_type is appended. That gives three columns, and
		// the existing _data keeps index 0 and its own value.
		assertEquals(3, cursor.getColumnCount());
		assertEquals(List.of("_data", "size", "mime_type"), Arrays.asList(cursor.getColumnNames()));
		assertEquals(0, cursor.getColumnIndex("_data"));
		assertEquals(2, cursor.getColumnIndex("mime_type"));
		assertEquals("/files/a.jpg", cursor.getString(0));
		assertEquals("image/jpeg", cursor.getString(2));
		assertEquals(Cursor.FIELD_TYPE_STRING, cursor.getType(2));
	}
}
