package com.dalvemex.apps.mobile.android.persist.mapper;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps the presence of a DTO to its table information.
 *
 * @param <T>
 * 	the format (DTO) to and from which this mapper maps
 */
public interface ContentValuesMapperIF<T> {

	/**
	 * get the {@link ContentValues} for this object
	 * 
	 * @return
	 * 	the {@link ContentValues}
	 */
	public ContentValues toContentValues(T t);

	/**
	 * get the object for this {@link Cursor}
	 * 
	 * @param cursor
	 * 	the cursor
	 * @return
	 * 	the object
	 */
	public T toObject(Cursor cursor);

	/**
	 * Get the field names as a String[].
	 * 
	 * @return
	 * 		names of all columns
	 */
	public String[] getColumns();
	
	/**
	 * GEt the table name for this mapper.
	 * 
	 * @return
	 * 	String
	 */
	public String getTableName();
}
