package com.dalvemex.apps.mobile.android.event.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Opens a file of the app's private files directory for the camera application, which may reach
 * only the uri that the capture intent grants it; the provider itself is not exported.
 */
public class TempPhotoProvider extends ContentProvider {

	/**
	 * The authority declared for this provider in the manifest.
	 */
	public static final String AUTHORITY = "com.dalvemex.apps.mobile.android.photo";

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getContext().getFileStreamPath(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
