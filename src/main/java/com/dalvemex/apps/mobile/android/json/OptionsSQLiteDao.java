/*
 * Stores, reads and removes per-user JSON options in SQLite through JSONOptionsMapper.
 * storeOptions deletes the user's existing rows of the same type and then inserts the new row, all
 * within one transaction, and writes the generated row id back into the options. Retrieval and
 * removal both match on the type column through SQLiteDaoUtil.
 */
package com.dalvemex.apps.mobile.android.json;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;

/**
 * Data access mechanism for storing, retrieving, and removing options objects from a sqlite database.
 */
public class OptionsSQLiteDao implements OptionsDaoIF {

	public void storeOptions(Context context, UserCredentials userCredentials, JSONOptions options)
			throws PersistenceException {
		Log.i("ABC", "Storing the options.");

		// Don't want operation to succeed if the user credentials aren't provided.
		if (userCredentials.getUsername() == null) {
			return;
		}

		SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
		JSONOptionsMapper mapper;
		ContentValuesHelper<JSONOptions> helper;
		ContentValues vals;

		Log.i("ABC", "Starting store options transaction.");
		db.beginTransaction();
		try {

			if (options != null) {
				// Deleting first makes the insert replace any matching earlier row instead of
				// adding another one.
				removeOptions(context, userCredentials, options.getType());
			}

			mapper = new JSONOptionsMapper();
			helper = new ContentValuesHelper<JSONOptions>();

			vals = helper.getContentValues(userCredentials, mapper, options);
			// insertOrThrow raises SQLException on failure and returns the new row id as a long,
			// which is cast to int. Here "username" is the null-column argument SQLite uses if the
			// values are empty.
			options.setId((int) db.insertOrThrow(mapper.getTableName(), "username", vals));

			Log.d("ABC", "Insert of options " + options + " returned id " + options.getId() + ".");
			Log.i("ABC", "Flagging store options transaction successful.");
			// Without this flag, endTransaction rolls back both the delete and the insert.
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			Log.w("ABC", "Problem occurred storing option: " + ex.getMessage());

			// The finally block ends the transaction without the success flag, so the earlier
			// delete is rolled back before the exception reaches the caller.
			throw new PersistenceException(ex);
		} finally {
			Log.i("ABC", "Ending store option transaction.");
			db.endTransaction();
		}
	}

	public JSONOptions retrieveOptions(Context context, UserCredentials userCredentials, String type)
			throws PersistenceException {
		JSONOptionsMapper mapper = new JSONOptionsMapper();

		// The "option" string is passed to SQLiteDaoUtil along with the type column and its value.
		return SQLiteDaoUtil.retrieveRecord(context, userCredentials, mapper, "option",
				JSONOptionsMapper.JSON_OPTIONS_TYPE_COLUMN, type);
	}

	public void removeOptions(Context context, UserCredentials userCredentials, String type) throws PersistenceException {
		JSONOptionsMapper mapper = new JSONOptionsMapper();
		SQLiteDaoUtil.removeRecords(context, userCredentials, mapper, "option",
				JSONOptionsMapper.JSON_OPTIONS_TYPE_COLUMN, type);
	}

}
