/*
 * Converts UserMetric objects to and from rows of the "UserMetric" table for the persistence
 * layer. toContentValues writes each of the five fields to the column with the same name. toObject
 * reads a cursor row back into a new metric through the setters. The column names are the same
 * strings as the JSON keys in UserMetric.
 */
package com.dalvemex.apps.mobile.android.login;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class UserMetricMapper implements ContentValuesMapperIF<UserMetric> {
	public static final String USER_METRIC_TABLE_NAME = "UserMetric";
	public static final String USER_METRIC_NAME_COLUMN = "name";
	public static final String USER_METRIC_DESCRIPTION_COLUMN = "description";
	public static final String USER_METRIC_VALUE_COLUMN = "value";
	public static final String USER_METRIC_DIRECTIVE_COLUMN = "directive";
	public static final String USER_METRIC_ORDINAL_COLUMN = "ordinal";
	
	/**
	 * getColumns returns this array itself, not a copy, so any change a caller makes to it is seen
	 * by every later caller.
	 */
	public static final String[] USER_METRIC_COLUMNS = { USER_METRIC_NAME_COLUMN, USER_METRIC_DESCRIPTION_COLUMN, USER_METRIC_VALUE_COLUMN, USER_METRIC_DIRECTIVE_COLUMN, USER_METRIC_ORDINAL_COLUMN };

	public String getTableName() {
		return USER_METRIC_TABLE_NAME;
	}
	
	public String[] getColumns() {
		return USER_METRIC_COLUMNS;
	}
	
	public ContentValues toContentValues(UserMetric userMetric) {
		ContentValues rcode = new ContentValues();
		
		ContentValuesHelper.putString(rcode, USER_METRIC_NAME_COLUMN, userMetric.getName());
		ContentValuesHelper.putString(rcode, USER_METRIC_DESCRIPTION_COLUMN, userMetric.getDescription());
		ContentValuesHelper.putString(rcode, USER_METRIC_VALUE_COLUMN, userMetric.getValue());
		ContentValuesHelper.putString(rcode, USER_METRIC_DIRECTIVE_COLUMN, userMetric.getDirective());
		ContentValuesHelper.putInt(rcode, USER_METRIC_ORDINAL_COLUMN, userMetric.getOrdinal());
		
		return rcode;
	}
	
	/**
	 * Each column is found by name with Cursor.getColumnIndex, so the order of the columns in the
	 * query does not matter. A column that is absent gives index -1, which is passed on to
	 * ContentValuesHelper.
	 */
	public UserMetric toObject(Cursor cursor) {
		UserMetric rcode = new UserMetric();
		
		rcode.setName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_METRIC_NAME_COLUMN)));
		rcode.setDescription(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_METRIC_DESCRIPTION_COLUMN)));
		rcode.setValue(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_METRIC_VALUE_COLUMN)));
		rcode.setDirective(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_METRIC_DIRECTIVE_COLUMN)));
		rcode.setOrdinal(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(USER_METRIC_ORDINAL_COLUMN)));
		
		return rcode;
	}
}
