package dranono.smmquotes.services;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;

import java.util.Arrays;

/**
 * Wraps a Cursor that has provided some values for file descriptors to
 * include extra columns of data. Cursors provided for file descriptors
 * should have a _data and mime_type column; this Cursor adds those
 * columns when the wrapped Cursor does not have them.
 */
public class DataColumnCursor extends CursorWrapper {
	/**
	 * -1 means the wrapped cursor already has the column. Otherwise it is the index of the added
	 * column past the end. For example, with 3 wrapped columns and neither present, _data is 3 and
	 * mime_type is 4.
	 */
	final int dataColumn, mimeColumn;
	private final String mimeType;

	/**
	 * Initializes the DataColumnCursor using the _data and mime_type columns
	 * from the Cursor
	 *
	 * @param cursor the cursor to wrap
	 */
	public DataColumnCursor(Cursor cursor) {
		this(cursor, null);
	}

	/**
	 * Initializes the DataColumnCursor using the _data and mime_type columns
	 * from the Cursor
	 *
	 * @param cursor the cursor to wrap
	 * @param mimeType the value of an added mime_type column
	 */
	public DataColumnCursor(Cursor cursor, String mimeType) {
		super(cursor);

		if (cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA) >= 0) {
			dataColumn = -1;
		}
		else {
			dataColumn = cursor.getColumnCount();
		}

		if (cursor.getColumnIndex(FileColumns.MIME_TYPE) >= 0) {
			mimeColumn = -1;
		}
		else {
			// Goes right after an added _data, or at the end if _data already exists.
			mimeColumn = dataColumn == -1 ? cursor.getColumnCount() : dataColumn + 1;
		}

		this.mimeType = mimeType;
	}

	/**
	 * True when the wrapped cursor already has _data, so nothing is added.
	 */
	private boolean hasDataColumn() {
		return dataColumn == -1;
	}

	private boolean hasMimeColumn() {
		return mimeColumn == -1;
	}

	@Override
	public int getColumnCount() {
		int count = super.getColumnCount();
		if (!hasDataColumn()) count += 1;
		if (!hasMimeColumn()) count += 1;

		return count;
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Case-insensitive match for added columns only. Existing columns are resolved by the
		// wrapped cursor.
		return !hasDataColumn() && MediaColumns.DATA.equalsIgnoreCase(columnName) ?
			dataColumn : !hasMimeColumn() && FileColumns.MIME_TYPE.equalsIgnoreCase(columnName) ?
			mimeColumn : super.getColumnIndex(columnName);
	}

	@Override
	public int getColumnIndexOrThrow(String columnName) {
		int index = getColumnIndex(columnName);
		return index >= 0 ? index : super.getColumnIndexOrThrow(columnName);
	}

	@Override
	public String getColumnName(int column) {
		// When a column already exists its field is -1, which no real index matches.
		return column == dataColumn ? MediaColumns.DATA :
			column == mimeColumn ? FileColumns.MIME_TYPE :
			super.getColumnName(column);
	}

	@Override
	public String[] getColumnNames() {
		//Use the existing array if all the columns exist, else copy it
		boolean useExisting = hasDataColumn() && hasMimeColumn();
		// The copy pads with nulls up to getColumnCount, and the added names fill the tail.
		String[] names = useExisting ? super.getColumnNames() :
			Arrays.copyOf(
				super.getColumnNames(),
				getColumnCount()
		);

		if (!hasDataColumn())
			names[dataColumn] = MediaColumns.DATA;

		if (!hasMimeColumn())
			names[mimeColumn] = FileColumns.MIME_TYPE;

		return names;
	}

	@Override
	public String getString(int column) {
		// An added _data always reads null. An added mime_type returns the constructor's value,
		// which may be null.
		return (!hasDataColumn() && column == dataColumn) ?
			null :
			(!hasMimeColumn() && column == mimeColumn) ?
			mimeType :
			super.getString(column);

	}

	@Override
	public int getType(int column) {
		// Added columns report string type even when their value is null.
		return (!hasDataColumn() && column == dataColumn) ||
			(!hasMimeColumn() && column == mimeColumn) ?
			Cursor.FIELD_TYPE_STRING : super.getType(column);
	}
}
