/*
 * Inserts go into a static list that onCreate empties. Each query returns one row per stored
 * event, carrying a 1-based ID and a fixed name and account.
 */
package com.jallevio.iteamzplus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar for tests: keeps the events inserted into content://com.android.calendar/events. */
public class CalendarProvider extends DeviceProvider {

	static final List<ContentValues> events = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		events.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The cursor takes the caller's projection, so that projection must name exactly three
		// columns or addRow rejects the row.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < events.size(); i++)
			cursor.addRow(new Object[] { i + 1, "Calendar", "member@example.com" });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		events.add(values);
		// The URI ends in the new size: the first insert yields .../events/1, the same ID the
		// query later reports for that row.
		return Uri.withAppendedPath(uri, "" + events.size());
	}
}
