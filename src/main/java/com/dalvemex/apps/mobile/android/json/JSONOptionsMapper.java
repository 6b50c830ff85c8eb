/*
 * Maps JSONOptions to a row of the JSONOptions table and back. The type is stored as text, and the
 * options object is stored as its compact JSON text and parsed back into a new AbcJSONObject when
 * read. Both directions use the same column constants, so changing a column name here changes both
 * the write path and the read path.
 */
package com.dalvemex.apps.mobile.android.json;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

/**
 * A mapper that translates JSONOptions to ContentValues and vice versa.
 */
public class JSONOptionsMapper implements ContentValuesMapperIF<JSONOptions> {

	public final static String JSON_OPTIONS_TABLE_NAME = "JSONOptions";
	public final static String JSON_OPTIONS_TYPE_COLUMN = "type";
	public final static String JSON_OPTIONS_OPTIONS_COLUMN = "options";
	public final static String[] JSON_OPTIONS_COLUMNS = new String[] {
	    JSON_OPTIONS_TYPE_COLUMN,
	    JSON_OPTIONS_OPTIONS_COLUMN
	};

	@Override
    public String getTableName() {
		return JSON_OPTIONS_TABLE_NAME;
	}

	@Override
    public String[] getColumns() {
		return JSON_OPTIONS_COLUMNS;
	}

	@Override
    public ContentValues toContentValues(JSONOptions obj) {
		ContentValues rcode = new ContentValues();

		ContentValuesHelper.putString(rcode, JSON_OPTIONS_TYPE_COLUMN, obj.getType());
		// Only the serialized JSON text is stored, so nested objects and arrays come back as
		// parsed copies.
		ContentValuesHelper.putString(rcode, JSON_OPTIONS_OPTIONS_COLUMN, obj.getOptions().toString());

		return rcode;
	}

	@Override
    public JSONOptions toObject(Cursor cursor) {
		JSONOptions obj = new JSONOptions();

		obj.setType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(JSON_OPTIONS_TYPE_COLUMN)));
		// The string constructor throws AbcJSONException, an unchecked exception, if the stored
		// text is not a valid JSON object.
		obj.setOptions(new AbcJSONObject(ContentValuesHelper
				.getString(cursor, cursor.getColumnIndex(JSON_OPTIONS_OPTIONS_COLUMN))));

		return obj;
	}
}
