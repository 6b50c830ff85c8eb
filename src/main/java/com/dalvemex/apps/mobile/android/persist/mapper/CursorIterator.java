package com.dalvemex.apps.mobile.android.persist.mapper;

import android.database.Cursor;

import java.util.Iterator;

/**
 * The implementation of {@link Iterator} that reads DTOs out of a cursor from the data source, providing it with the appropriate {@link ContentValuesMapperIF} instance
 *
 * @param <T>
 * 	the DTO class that can be put in/taken out of a database
 */
public class CursorIterator<T> implements Iterator<T> {

	Cursor cursor = null;
	ContentValuesMapperIF<T> mapper = null;

	/**
	 * Public constructor
	 * 
	 * @param mapper
	 * @param cursor
	 */
	public CursorIterator(final ContentValuesMapperIF<T> mapper, final Cursor cursor) {
		this.cursor = cursor;
		this.mapper = mapper;
	}

	@Override
	public boolean hasNext() {
		boolean rcode = true;
		// The position starts before the first row, so sitting on the last row means nothing
		// remains. The cursor is closed at that point, and every later call returns false.
		if(cursor.isClosed() || cursor.getCount() == 0 || cursor.getPosition() >= (cursor.getCount()-1)) {
			cursor.close();
			rcode = false;
		}
		return rcode;
	}

	@Override
	public T next() {
		T rcode = null;
		// Past the end, this returns null instead of throwing and closes the cursor.
		if(cursor.moveToNext()) {
			rcode = mapper.toObject(cursor);
		}
		else {
			cursor.close();
		}
		return rcode;
	}

	@Override
	public void remove() {
		// do nothing
	}
}
