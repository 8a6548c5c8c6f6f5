package com.jallevio.iteamzplus;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The device's media store for tests: every content://media item is the file in {@link #file}. */
public class MediaProvider extends DeviceProvider {

	static String file;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { file });
		return cursor;
	}
}
