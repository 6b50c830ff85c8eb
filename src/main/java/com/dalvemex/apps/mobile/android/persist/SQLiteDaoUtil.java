/*
 * Generic SQLite helpers that read, delete, insert and update rows for any record type that a
 * ContentValuesMapperIF maps to a table. Queries and deletes are limited to rows whose username
 * and platform match the given credentials, optionally narrowed by one key column. Each operation
 * does nothing when the credentials carry no username. storeRecord sends a record to insertRecord
 * or updateRecord depending on whether it has an id. Writes run inside a transaction, and SQL
 * errors are rethrown as PersistenceException. inParam builds a parenthesized literal list for SQL
 * IN clauses.
 */
package com.dalvemex.apps.mobile.android.persist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

import java.util.Iterator;
import java.util.List;

/**
 * Works with Android to create/modify/delete the database entities.
 */

public class SQLiteDaoUtil {
	
	//--- Constants
	
	public static final String SINGLE_QUOTE = "'";
	public static final String OPEN_PAREN = "(";
	public static final String COMMA = ",";
	public static final String CLOSE_PAREN = ")";
	
	//--- Database access methods
	
	public static <W extends MetaDataIF> Iterator<W> retrieveRecords(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, String keyColumnName, Object keyValue) {
		
		// Returns null, not an empty iterator, when the credentials have no username; otherwise it
		// returns an iterator over the query cursor, built by ContentValuesHelper.
		Log.i("ABC", "Retrieving the " + objectTypeName + "s.");

		Iterator<W> rtn = null;
		
		if (credentials.getUsername() != null) {
			
			// Access the SQLite database
			
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();
			
			// Perform the item query
			
			ContentValuesHelper<W> helper = new ContentValuesHelper<W>();
			
			String[] columns = helper.getColumns(mapper);
			
			String selection = "username = ?";
			selection += " and platform = ?";
			String[] selectionArgs;
			// If either key argument is null, the key filter is dropped and every row for this
			// user and platform matches; the key value is bound in its toString form.
			if (keyColumnName == null || keyValue == null) {
				selectionArgs = new String[] { credentials.getUsername(), credentials.getPlatform().name() };
			}
			else {
				// The column name is concatenated into the clause text, while only the values are
				// passed as bound arguments.
				selection += " and " + keyColumnName + " = ?";
				selectionArgs = new String[] { credentials.getUsername(), credentials.getPlatform().name(), keyValue.toString() };
			}
			String groupBy = null;
			String having = null;
			String orderBy = null;
			
			Cursor cursor = db.query(mapper.getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy);
			Log.i("ABC", cursor.getCount() + " " + objectTypeName + "s retrieved.");
			rtn = helper.getIterator(mapper, cursor);
		}
		
		return rtn;
	}
	
	public static <W extends MetaDataIF> W retrieveRecord(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, String keyColumnName, Object keyValue) {
		
		W rtn = null;
		
		// Walks the whole iterator and keeps the last element, so with several matches the last
		// row the cursor yields is returned. The result is null when nothing matches or the
		// credentials have no username.
		Iterator<W> iterator = retrieveRecords(context, credentials, mapper, objectTypeName, keyColumnName, keyValue);
		
		if (iterator != null) {
			while (iterator.hasNext()) {
				rtn = iterator.next();
			}
		}
		
		return rtn;
	}
	
	/**
	 * Uses the same username, platform and optional key filter as retrieveRecords and returns the
	 * number of rows deleted, which is 0 when there is no username.
	 */
	public static <W extends MetaDataIF> int removeRecords(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, String keyColumnName, Object keyValue) throws PersistenceException {

		Log.i("ABC", "Removing the " + objectTypeName + "s.");

		int count = 0;

		if (credentials.getUsername() != null) {
			
			// Access the SQLite database
			
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			
			try {
				// Perform the item deletion
				
				String whereClause = "username = ?";
				whereClause += " and platform = ?";
				String[] whereArgs;
				if (keyColumnName == null || keyValue == null) {
					whereArgs = new String[] { credentials.getUsername(), credentials.getPlatform().name() };
				}
				else {
					whereClause += " and " + keyColumnName + " = ?";
					whereArgs = new String[] { credentials.getUsername(), credentials.getPlatform().name(), keyValue.toString() };
				}
				
				count = db.delete(mapper.getTableName(), whereClause, whereArgs);
				Log.i("ABC", count + " " + objectTypeName + 's' + " deleted.");
			}
			catch (SQLException ex) {
				Log.w("ABC", "Problem occurred deleting " + objectTypeName + 's' + ": " + ex.getMessage());
				throw new PersistenceException(ex);
			}
		}
		
		return count;
	}

	public static <W extends MetaDataIF> void storeRecord(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, W item) throws PersistenceException {
		
		// A null id marks a record that has not been stored yet.
		if (item.getId() == null) {
			insertRecord(context, credentials, mapper, objectTypeName, item);
		}
		else {
			updateRecord(context, credentials, mapper, objectTypeName, item);
		}
	}
	
	public static <W extends MetaDataIF> void insertRecord(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, W item) throws PersistenceException {
		
		Log.i("ABC", "Inserting the " + objectTypeName + '.');

		if (credentials.getUsername() != null) {
			
			// Access the SQLite database
			
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			
			// Perform the item insert
			
			Log.i("ABC", "Starting insert " + objectTypeName + " transaction.");
			db.beginTransaction();
			try {
				ContentValuesHelper<W> helper = new ContentValuesHelper<W>();
				ContentValues vals = helper.getContentValues(credentials, mapper, item);
				// insertOrThrow returns the new row id as a long, which is narrowed to int and
				// written back into the item, so a later storeRecord call updates the row instead
				// of inserting it again. Passing "username" as the null-column hack lets SQLite
				// insert a row even when vals is empty.
				item.setId((int) db.insertOrThrow(mapper.getTableName(), "username", vals));
	
				Log.d("ABC", "Insert of " + objectTypeName + ' ' + item + " returned id " + item.getId() + '.');
				
				Log.i("ABC", "Flagging insert " + objectTypeName + " transaction successful.");
				// Without this flag, endTransaction in the finally block rolls the insert back.
				db.setTransactionSuccessful();
			}
			catch (SQLException ex) {
				Log.w("ABC", "Problem occurred inserting " + objectTypeName + ": " + ex.getMessage());
				throw new PersistenceException(ex);
			}
			finally {
				Log.i("ABC", "Ending insert " + objectTypeName + " transaction.");
				// Runs after both success and failure, so the transaction opened above is always
				// ended.
				db.endTransaction();
			}
		}
	}
	
	public static <W extends MetaDataIF> void  updateRecord(Context context, UserCredentials credentials, ContentValuesMapperIF<W> mapper, String objectTypeName, W item) throws PersistenceException {
		
		Log.i("ABC", "Updating the " + objectTypeName + '.');

		if (credentials.getUsername() != null) {
			
			// Access the SQLite database
			
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			
			// Perform the item update
			
			Log.i("ABC", "Starting update " + objectTypeName + " transaction.");
			db.beginTransaction();
			try {
				ContentValuesHelper<W> helper = new ContentValuesHelper<W>();
				ContentValues vals = helper.getContentValues(credentials, mapper, item);
				// Matches on the item's id column alone, not on username or platform, and rows is
				// 0 when no row has that id.
				int rows = db.update(mapper.getTableName(), vals, item.getIdColumn() + " = ?", new String[] { item.getId().toString() });
	
				Log.d("ABC", "Update of " + objectTypeName + ' ' + item + " affected " + rows + " rows.");
				
				Log.i("ABC", "Flagging update " + objectTypeName + " transaction successful.");
				db.setTransactionSuccessful();
			}
			catch (SQLException ex) {
				Log.w("ABC", "Problem occurred updating " + objectTypeName + ": " + ex.getMessage());
				throw new PersistenceException(ex);
			}
			finally {
				Log.i("ABC", "Ending update " + objectTypeName + " transaction.");
				db.endTransaction();
			}
		}
	}
	
	//--- SQL adapters
	
	public static String inParam(List<? extends Object> params) {
		
		// For example, [3, "O'Neil"] becomes (3,'O''Neil'): only String values are quoted, other
		// types are added through toString, and an empty list gives ().
		String delim = "";
	    StringBuilder in = new StringBuilder();
	    
	    in.append(OPEN_PAREN);
	    
	    for (Object param : params) {
	        in.append(delim);
	        if (param instanceof String) {
	        	in.append(SINGLE_QUOTE);
	        }
	        // Embedded single quotes in string literals are doubled
	        in.append(param instanceof String ? param.toString().replace(SINGLE_QUOTE, "''") : param.toString());
	        if (param instanceof String) {
	        	in.append(SINGLE_QUOTE);
	        }
	        // From the second element on, a comma is placed before each value.
	        delim = COMMA;
	    }
	    
	    in.append(CLOSE_PAREN);
	    
	    return in.toString();
	}
}
