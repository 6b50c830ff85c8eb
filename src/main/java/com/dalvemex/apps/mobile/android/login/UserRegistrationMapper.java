/*
 * Converts UserRegistration objects to and from rows of the "UserRegistration" table.
 * toContentValues writes the nine fields under fixed column names, and toObject rebuilds a
 * registration from a cursor row through the setters. The expiration status is stored as its enum
 * constant name and turned back into a constant with valueOf. The expiration date is written and
 * read through ContentValuesHelper's date helpers.
 */
package com.dalvemex.apps.mobile.android.login;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class UserRegistrationMapper implements ContentValuesMapperIF<UserRegistration> {
	public static final String USER_REGISTRATION_TABLE_NAME = "UserRegistration";
	public static final String USER_REGISTRATION_REGISTRATION_ID_COLUMN = "registrationId";
	public static final String USER_REGISTRATION_TYPE_COLUMN = "type";
	public static final String USER_REGISTRATION_AUTHORITY_COLUMN = "authority";
	public static final String USER_REGISTRATION_GRANTOR_COLUMN = "grantor";
	public static final String USER_REGISTRATION_NUMBER_COLUMN = "number";
	public static final String USER_REGISTRATION_EXPIRATION_COLUMN = "expiration";
	public static final String USER_REGISTRATION_EXPIRATION_STATUS_COLUMN = "expirationStatus";
	public static final String USER_REGISTRATION_DIRECTIVE_COLUMN = "directive";
	public static final String USER_REGISTRATION_URL_COLUMN = "url";
	
	/**
	 * getColumns returns this array itself, not a copy, so any change a caller makes to it is seen
	 * by every later caller.
	 */
	public static final String[] USER_REGISTRATION_COLUMNS = { USER_REGISTRATION_REGISTRATION_ID_COLUMN, USER_REGISTRATION_TYPE_COLUMN, USER_REGISTRATION_AUTHORITY_COLUMN, USER_REGISTRATION_GRANTOR_COLUMN, USER_REGISTRATION_NUMBER_COLUMN, USER_REGISTRATION_EXPIRATION_COLUMN, USER_REGISTRATION_EXPIRATION_STATUS_COLUMN, USER_REGISTRATION_DIRECTIVE_COLUMN, USER_REGISTRATION_URL_COLUMN };

	public String getTableName() {
		return USER_REGISTRATION_TABLE_NAME;
	}
	
	public String[] getColumns() {
		return USER_REGISTRATION_COLUMNS;
	}
	
	public ContentValues toContentValues(UserRegistration userRegistration) {
		ContentValues rcode = new ContentValues();
		
		ContentValuesHelper.putInt(rcode, USER_REGISTRATION_REGISTRATION_ID_COLUMN, userRegistration.getRegistrationId());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_TYPE_COLUMN, userRegistration.getType());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_AUTHORITY_COLUMN, userRegistration.getAuthority());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_GRANTOR_COLUMN, userRegistration.getGrantor());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_NUMBER_COLUMN, userRegistration.getNumber());
		ContentValuesHelper.putDate(rcode, USER_REGISTRATION_EXPIRATION_COLUMN, userRegistration.getExpiration());
		// getExpirationStatus never returns null, because the field starts as UNKNOWN and its
		// setter replaces null with UNKNOWN. Storing name() therefore always writes a constant
		// name such as "EXPIRED".
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_EXPIRATION_STATUS_COLUMN, userRegistration.getExpirationStatus().name());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_DIRECTIVE_COLUMN, userRegistration.getDirective());
		ContentValuesHelper.putString(rcode, USER_REGISTRATION_URL_COLUMN, userRegistration.getUrl());
		
		return rcode;
	}
	
	/**
	 * Each column is found by name, so the order of the columns in the query does not matter.
	 */
	public UserRegistration toObject(Cursor cursor) {
		UserRegistration rcode = new UserRegistration();
		
		rcode.setRegistrationId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(USER_REGISTRATION_REGISTRATION_ID_COLUMN)));
		rcode.setType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_TYPE_COLUMN)));
		rcode.setAuthority(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_AUTHORITY_COLUMN)));
		rcode.setGrantor(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_GRANTOR_COLUMN)));
		rcode.setNumber(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_NUMBER_COLUMN)));
		rcode.setExpiration(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(USER_REGISTRATION_EXPIRATION_COLUMN)));
		// Enum.valueOf accepts only an exact constant name. A null or unknown stored string
		// throws, and this method does not catch the exception, unlike the JSON path in
		// UserRegistration.initProperties. Rows written by toContentValues always hold a valid
		// name.
		rcode.setExpirationStatus(UserRegistration.ExpirationStatus.valueOf(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_EXPIRATION_STATUS_COLUMN))));
		rcode.setDirective(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_DIRECTIVE_COLUMN)));
		rcode.setUrl(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_REGISTRATION_URL_COLUMN)));
		
		return rcode;
	}
}
