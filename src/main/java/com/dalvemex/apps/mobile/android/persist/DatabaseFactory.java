/*
 * Opens the app's single SQLite database, taking its name, version and table-creation statements
 * from Android resources. getDatabaseFactory builds one helper on its first call and returns that
 * same helper afterward. SQLiteOpenHelper then calls onCreate for a new database file and
 * onUpgrade when the stored version is older than the resource version.
 */
package com.dalvemex.apps.mobile.android.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvemex.apps.mobile.android.R;

/**
 * Generates the SQLite database.
 */

public class DatabaseFactory extends SQLiteOpenHelper {

	protected static DatabaseFactory DATABASE_FACTORY = null;
	
	/**
	 * Later calls ignore their ctx argument and return the helper built with the first context.
	 */
	public static DatabaseFactory getDatabaseFactory(Context ctx) {
		if (DATABASE_FACTORY == null)
			DATABASE_FACTORY = new DatabaseFactory(ctx);
		return DATABASE_FACTORY;
	}

	protected Context context=null;
	protected String databaseName=null;
	protected final int databaseVersion;
	
	DatabaseFactory(Context context) {
		super(context, context.getString(R.string.database_name), null, context.getResources().getInteger(R.integer.database_version));
		this.context = context;
		this.databaseName = context.getString(R.string.database_name);
		this.databaseVersion = context.getResources().getInteger(R.integer.database_version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("ABC", "Creating database " + databaseName + " version " + databaseVersion + '.');
		String[] sql = context.getResources().getStringArray(R.array.create_database_tables);
		for (int i=0; i < sql.length; i++) {
			Log.i("ABC", sql[i]);
			db.execSQL(sql[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every statement in the drop array, then rebuilds the schema through onCreate, so an
		// upgrade discards all stored rows rather than migrating them.
		Log.w("ABC", "Upgrading database " + databaseName + " from version " + oldVersion + " to " + newVersion + ", which will destroy all old data.");
		String[] sql = context.getResources().getStringArray(R.array.drop_database_tables);
		for (int i=0; i < sql.length; i++) {
			Log.i("ABC", sql[i]);
			db.execSQL(sql[i]);
		}
		onCreate(db);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		Log.i("ABC", "Opening database " + databaseName + " version " + databaseVersion + '.');
	}

}
