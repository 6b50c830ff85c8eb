/*
 * Converts a User to and from a row of the User table. toContentValues builds the values to write,
 * and toObject reads one cursor row back into a new User. The column names are kept as constants
 * and gathered in USER_COLUMNS for queries. Before writing, a user with no stored password value
 * gets one from the hash of its toUserCredentials result, and that hash is what the password
 * column receives.
 */
package com.dalvemex.apps.mobile.android.login;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

/**
 * <p>
 * The Class UserMapper.
 * </p>
 * 
 * Class used to convert between the contentValues and the object so the object can be saved to disk.
 */
public class UserMapper implements ContentValuesMapperIF<User> {
	public static final String USER_TABLE_NAME = "User";
	public static final String USER_USER_ID_COLUMN = "userId";
	public static final String USER_AGENT_ID_COLUMN = "agentId";
	public static final String USER_SYNC_DATE_COLUMN = "syncDate";
	public static final String USER_FIRSTNAME_COLUMN = "firstname";
	public static final String USER_LASTNAME_COLUMN = "lastname";
	public static final String USER_USERNAME_COLUMN = "username";
	public static final String USER_PASSWORD_COLUMN = "password";
	public static final String USER_TOKEN_COLUMN = "token";
	public static final String USER_PHONE_COLUMN = "phone";

	/**
	 * Column list for queries; toObject finds each column by name, so the order here does not
	 * matter.
	 */
	public static final String[] USER_COLUMNS = {
		USER_USER_ID_COLUMN,
		USER_AGENT_ID_COLUMN,
		USER_FIRSTNAME_COLUMN,
		USER_LASTNAME_COLUMN,
		USER_TOKEN_COLUMN,
		USER_PHONE_COLUMN,
		USER_USERNAME_COLUMN,
		USER_PASSWORD_COLUMN,
		USER_SYNC_DATE_COLUMN,
	};
	
	@Override
	public String getTableName()
	{
		return USER_TABLE_NAME;
	}

	@Override
	public String[] getColumns()
	{
		return USER_COLUMNS;
	}
	
	@Override
	public ContentValues toContentValues(User obj) 
	{
		ContentValues rcode = new ContentValues();
		ContentValuesHelper.putInt(rcode, USER_USER_ID_COLUMN, obj.getUserId());
		ContentValuesHelper.putInt(rcode, USER_AGENT_ID_COLUMN, obj.getAgentId());
		ContentValuesHelper.putString(rcode, USER_FIRSTNAME_COLUMN, obj.getFirstname());
		ContentValuesHelper.putString(rcode, USER_LASTNAME_COLUMN, obj.getLastname());
		// Changes the passed user: the value is computed only when missing and is set on obj, so
		// later writes of the same object reuse it instead of hashing again.
		if(obj.getPasswordObfuscated() == null) {
			obj.setPasswordObfuscated(obj.toUserCredentials().hash());
		}
		ContentValuesHelper.putString(rcode, USER_PASSWORD_COLUMN, obj.getPasswordObfuscated());
		ContentValuesHelper.putString(rcode, USER_TOKEN_COLUMN, obj.getToken());
		ContentValuesHelper.putString(rcode, USER_PHONE_COLUMN, obj.getPhone());
		ContentValuesHelper.putDate(rcode, USER_SYNC_DATE_COLUMN, obj.getSyncDate());
		
		return rcode;
	}

	@Override
	public User toObject(Cursor cursor) 
	{
		User obj = new User();
		// Each index is looked up by column name, so the cursor should be queried with
		// USER_COLUMNS for every column to be found.
		obj.setUserId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(USER_USER_ID_COLUMN)));
		obj.setAgentId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(USER_AGENT_ID_COLUMN)));
		obj.setToken(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_TOKEN_COLUMN)));
		obj.setPhone(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_PHONE_COLUMN)));
		obj.setUsername(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_USERNAME_COLUMN)));
		obj.setPasswordObfuscated(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_PASSWORD_COLUMN)));
		obj.setFirstname(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_FIRSTNAME_COLUMN)));
		obj.setLastname(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(USER_LASTNAME_COLUMN)));
		obj.setSyncDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(USER_SYNC_DATE_COLUMN)));
		
		return obj;
	}
}
