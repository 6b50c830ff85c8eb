package com.dalvemex.apps.mobile.android.persist.mapper;

import android.database.Cursor;
import android.util.Log;

import com.dalvemex.apps.mobile.android.persist.MetaDataIF;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

/**
 * Implementation of {@link CursorIterator} that also adds the meta data for a given object
 *
 * @param <T>
 * 	the DTO class that can be put in/taken out of a database
 */
public class CursorIteratorWithMetaData<T extends MetaDataIF> extends CursorIterator<T> {

	/**
	 * @param mapper
	 * @param cursor
	 */
	public CursorIteratorWithMetaData(final ContentValuesMapperIF<T> mapper, final Cursor cursor) {
		super(mapper, cursor);
	}

	@Override
	public T next() {
		final T rcode = super.next();
		// A null from the base class means the cursor is exhausted, and nothing more is mapped.
		// The id, dates and platform are found by column name, so the query must project the
		// columns added by ContentValuesHelper.getColumns. The platform text must match a current
		// DataPlatform constant.
		if(rcode != null) {

			// Map the id.
			final int id = ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(rcode.getIdColumn()));
			Log.d("ABC", "Mapping " + rcode.getClass().getName() + " " + rcode + " with id " + id + ".");
			rcode.setId(id);

			// Get the dates.
			rcode.setCreatedDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(rcode.getCreatedDateColumn())));
			rcode.setModifiedDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(rcode.getModifiedDateColumn())));

			// Get the platform.
			rcode.setPlatform(DataPlatform.valueOf(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(rcode.getPlatformColumn()))));
		}
		return rcode;
	}

	@Override
	public void remove() {
		// do nothing
	}
}
