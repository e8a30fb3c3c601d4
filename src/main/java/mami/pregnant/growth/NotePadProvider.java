/*
 * Serves the rows of one SQLite table through a content provider, for a uri that names the whole
 * table or one row by its id. Each entry point first resolves the uri with match, which throws on
 * any other uri. For an id uri, where and whereArgs add "_id=?" to the caller's selection and its
 * id to the arguments. The database is created through DatabaseHelper when first needed. Each
 * write notifies the content resolver, so cursors tied to the uri by query see the change.
 */
package mami.pregnant.growth;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the day notes of NotePad.Notes.CONTENT_URI from the app's own database.
 */
public class NotePadProvider extends ContentProvider {
	private static final String DATABASE_NAME = "note_pad.db";
	private static final int DATABASE_VERSION = 1;
	private static final String NOTES_TABLE_NAME = "daynotes";

	private static final int NOTES = 1;
	private static final int NOTE_ID = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// "#" matches a numeric path segment only, so a uri like daynotes/abc gets no match and is
		// refused.
		sUriMatcher.addURI(NotePad.AUTHORITY, "daynotes", NOTES);
		sUriMatcher.addURI(NotePad.AUTHORITY, "daynotes/#", NOTE_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + NOTES_TABLE_NAME + " (" + NotePad.Notes._ID + " INTEGER PRIMARY KEY,"
					+ NotePad.Notes.MANI_DATE + " TEXT," + NotePad.Notes.MANI_HIGH + " TEXT,"
					+ NotePad.Notes.MANI_WEIGHT + " TEXT," + NotePad.Notes.MANI_NOTE + " TEXT,"
					+ NotePad.Notes.MANI_TITLE + " TEXT," + NotePad.Notes.MANI_FLG1 + " TEXT,"
					+ NotePad.Notes.MANI_FLG2 + " TEXT," + NotePad.Notes.MANI_MARK + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table before creating it again, so every stored note is lost
			// when DATABASE_VERSION rises.
			db.execSQL("DROP TABLE IF EXISTS " + NOTES_TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// No database is opened here; getReadableDatabase or getWritableDatabase creates or opens
		// it on the first query or write.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A null or empty sort order falls back to DEFAULT_SORT_ORDER.
		String orderBy = TextUtils.isEmpty(sortOrder) ? NotePad.Notes.DEFAULT_SORT_ORDER : sortOrder;
		Cursor c = mOpenHelper.getReadableDatabase().query(NOTES_TABLE_NAME, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, orderBy);
		// The cursor watches this uri and its descendants, so a notifyChange on daynotes/7 also
		// reaches a cursor opened on daynotes.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Any matched uri other than the table's is the id form, so it gets the single-item type.
		return match(uri) == NOTES ? NotePad.Notes.CONTENT_TYPE : NotePad.Notes.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows can only be added through the table uri; an id uri is refused here.
		if (match(uri) != NOTES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// MANI_NOTE is the null-column hack: with empty values, a row is still inserted with a
		// null note.
		long rowId = mOpenHelper.getWritableDatabase().insert(NOTES_TABLE_NAME, NotePad.Notes.MANI_NOTE, values);
		// SQLiteDatabase.insert returns -1 when the row could not be written.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		// The new row's uri is built on CONTENT_URI and the id SQLite assigned, not on the uri
		// passed in.
		Uri noteUri = ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(noteUri, null);
		return noteUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// For example, update(daynotes/7, values, null, null) runs with the selection "_id=?" and
		// the arguments ["7"]. With a caller selection "a=?" and ["x"], it becomes "(a=?) AND
		// (_id=?)" with ["x", "7"].
		int count = mOpenHelper.getWritableDatabase().update(NOTES_TABLE_NAME, values, where(uri, where),
				whereArgs(uri, whereArgs));
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(NOTES_TABLE_NAME, where(uri, where),
				whereArgs(uri, whereArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** A single note's uri adds its id to the selection, as a parameter. */
	private String where(Uri uri, String where) {
		// The id is bound as an argument, not pasted into the SQL.
		return match(uri) == NOTE_ID ? DatabaseUtils.concatenateWhere(where, NotePad.Notes._ID + "=?") : where;
	}

	private String[] whereArgs(Uri uri, String[] whereArgs) {
		return match(uri) == NOTE_ID
				? DatabaseUtils.appendSelectionArgs(whereArgs, new String[] { uri.getLastPathSegment() })
				: whereArgs;
	}

	private int match(Uri uri) {
		// A NO_MATCH result throws, so getType, query, update and delete all fail on an unknown
		// uri.
		int match = sUriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}
}
