// Stand-in for the phone's media store (authority "media") and contacts store (authority
// "com.android.contacts"), which Robolectric lacks: SQLite tables audio, video and contacts,
// chosen from the URI's path; the volume segment (external, internal, ...) is ignored.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class DeviceProvider extends ContentProvider {
	static final List<String> TABLES = Arrays.asList("audio", "video", "contacts");
	static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
			+ " title TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, mime_type TEXT, album TEXT,"
			+ " album_id INTEGER, artist TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER,"
			+ " is_music INTEGER, display_name TEXT, custom_ringtone TEXT)";
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : TABLES) {
					db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	static String table(Uri uri) {
		for (String segment : uri.getPathSegments()) {
			if (TABLES.contains(segment)) {
				return segment;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** A trailing numeric segment selects that row. */
	static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !TextUtils.isDigitsOnly(last)) {
			return selection;
		}
		return "_id=" + last + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	/** As a phone's media store, a new row gets its file's name and the time it was added, in seconds. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String data = values.getAsString("_data");
		if (data != null && !values.containsKey("_display_name")) {
			values.put("_display_name", new File(data).getName());
		}
		if (!values.containsKey("date_added")) {
			values.put("date_added", System.currentTimeMillis() / 1000);
		}
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPathSegments().contains("media") ? column(uri, "_data") : null;
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	/** The column of the row that the URI names; null for a URI of a whole table. */
	String column(Uri uri, String column) {
		if (where(uri, null) == null) {
			return null;
		}
		Cursor cursor = query(uri, new String[] { column }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
