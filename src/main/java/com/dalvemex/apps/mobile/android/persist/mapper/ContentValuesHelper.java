package com.dalvemex.apps.mobile.android.persist.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.MetaDataIF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains methods used as helper/convenience methods across all {@link ContentValuesMapperIF} implementations.
 *
 * @param <T>
 * 	the DTO class that can be put in/taken out of a database
 */
public class ContentValuesHelper<T extends MetaDataIF> {

	/**
	 * Get the {@link ContentValues} for this DTO. Includes user credentials, the time it was modified, and all of its fields as defined by its custom mapper.
	 * 
	 * @param credentials
	 * 	the {@link UserCredentials} of the user that made this persistence
	 * @param mapper
	 * 	The {@link ContentValuesMapperIF} implementation that will provide the object's field data
	 * @param t
	 * 	The {@link MetaDataIF} instance
	 * @return
	 * 	The map of values
	 */
	public ContentValues getContentValues(final UserCredentials credentials, final ContentValuesMapperIF<T> mapper, final T t) {
		// Map the table-related fields.
		final ContentValues vals = mapper.toContentValues(t);

		// Add the meta info.
		ContentValuesHelper.putString(vals, "username", credentials.getUsername());
		// The platform is stored by enum constant name, and CursorIteratorWithMetaData reads it
		// back with DataPlatform.valueOf, so renaming a DataPlatform constant leaves already
		// stored rows unreadable.
		ContentValuesHelper.putString(vals, "platform", credentials.getPlatform().name());

		// Add the date values.
		final Calendar c = Calendar.getInstance();
		// One timestamp serves both dates, so a first save stores equal created and modified
		// values.
		final Date now = c.getTime();
		// The created date is set only when the DTO has none, so resaving an object read back from
		// the database keeps its original date. The passed object is changed in place.
		if(t.getCreatedDate() == null) {
			t.setCreatedDate(now);
		}

		// Persist the meta-data.
		ContentValuesHelper.putDate(vals, "createdDate", t.getCreatedDate());
		ContentValuesHelper.putDate(vals, "modifiedDate", now);
		// The DTO is updated to carry the same modified date that was just stored.
		t.setModifiedDate(now);

		return vals;
	}

	/**
	 * Get the field columns, adding the id.
	 * 
	 * @param mapper
	 * 	The {@link ContentValuesMapperIF} implementation to get the columns
	 * @return
	 * 	the columns of values
	 */
	public String[] getColumns(final ContentValuesMapperIF<T> mapper) {
		// Add the table-related fields.
		final String[] cols = mapper.getColumns();
		// The mapper's own columns keep indices 0 to n-1 and the four meta columns follow. For
		// example, a mapper with 3 columns yields 7 names with "id" at index 3.
		// CursorIteratorWithMetaData looks these up by name, so they must stay in the projection.
		final List<String> list = new ArrayList<String>();
		for(int i=0; i<cols.length; i++) {
			list.add(cols[i]);
		}
		list.add("id");
		list.add("createdDate");
		list.add("modifiedDate");
		list.add("platform");

		final String[] columns = new String[list.size()];
		for(int i=0; i<list.size(); i++) {
			columns[i] = list.get(i);
		}
		return columns;
	}

	/**
	 * Get the iterator for this object and cursor
	 * 
	 * @param mapper
	 * 	The {@link ContentValuesMapperIF} instance
	 * @param c
	 * 	The {@link Cursor} over which the Iterator will iterate
	 * @return
	 * 	the iterator
	 */
	public Iterator<T> getIterator(final ContentValuesMapperIF<T> mapper, final Cursor c) {
		return new CursorIteratorWithMetaData<T>(mapper, c);
	}

	/**
	 * Helper method to put a date into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The date value for the field
	 */
	static public void putDate(final ContentValues vals, final String key, final Date val) {
		// Dates are stored as epoch milliseconds. A null date is stored as SQL NULL, and getDate
		// turns that back into null.
		vals.put(key, val == null ? null : val.getTime());
	}
	
	/**
	 * Helper method to get a Date from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the Date
	 * @return
	 * 	The date
	 */
	static public Date getDate(final Cursor c, final int col) {
		Date rcode = null;
		// The null check keeps a stored NULL apart from a real value; the getters below follow the
		// same rule.
		if(!c.isNull(col)) {
			rcode = new Date(c.getLong(col));
		}
		return rcode;
	}

	/**
	 * Helper method to put a {@link BigDecimal} into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The BigDecimal value for the field
	 */
	public static void putBigDecimal(final ContentValues vals, final String key, final BigDecimal val) {
		// The value is stored as a double, so only what a double holds is kept. getBigDecimal
		// rebuilds it with BigDecimal.valueOf, which gives the double's shortest decimal form; 0.1
		// comes back as 0.1, not its long binary expansion.
		vals.put(key, val == null ? null : val.doubleValue());
	}

	/**
	 * Helper method to get a {@link BigDecimal} from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the BigDecimal
	 * @return
	 * 	The BigDecimal
	 */
	public static BigDecimal getBigDecimal(final Cursor c, final int col) {
		BigDecimal rcode = null;
		if(!c.isNull(col)) {
			rcode = BigDecimal.valueOf(c.getDouble(col));
		}
		return rcode;
	}

	/**
	 * Helper method to put a {@link Boolean} into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The Boolean value for the field
	 */
	public static void putBoolean(final ContentValues vals, final String key, final Boolean val) {
		vals.put(key, val); // Doing it this way handles the null case gracefully
	}

	/**
	 * Helper method to get a {@link Boolean} from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the Boolean
	 * @return
	 * 	The Boolean
	 */
	public static Boolean getBoolean(final Cursor c, final int col) {
		Boolean rcode = null;
		if(!c.isNull(col)) {
			final int code = c.getInt(col);
			// Only 1 reads as true. Any other stored integer, such as 0, 2 or -1, reads as false.
			rcode = (code == 1) ? true : false;
		}
		return rcode;
	}

	/**
	 * Helper method to put a String into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The String value for the field
	 */
	public static void putString(final ContentValues vals, final String key, final String val) {
		vals.put(key, val); // Doing it this way handles the null case gracefully
	}

	/**
	 * Helper method to get a String from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the String
	 * @return
	 * 	The String
	 */
	public static String getString(final Cursor c, final int col) {
		String rcode = null;
		if(!c.isNull(col)) {
			rcode = c.getString(col);
		}
		return rcode;
	}

	/**
	 * Helper method to put an Integer into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The Integer value for the field
	 */
	public static void putInt(final ContentValues vals, final String key, final Integer val) {
		vals.put(key, val); // Doing it this way handles the null case gracefully
	}

	/**
	 * Helper method to get an Integer from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the Integer
	 * @return
	 * 	The Integer
	 */
	public static Integer getInt(final Cursor c, final int col) {
		// A NULL column is reported as null rather than passed to getInt, so it stays distinct
		// from a stored 0.
		return c.isNull(col) ? null : c.getInt(col);
	}

	/**
	 * Helper method to put a Double into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The Double value for the field
	 */
	public static void putDouble(final ContentValues vals, final String key, final Double val) {
		vals.put(key, val); // Doing it this way handles the null case gracefully
	}

	/**
	 * Helper method to get a Double from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the Double
	 * @return
	 * 	The Double
	 */
	public static Double getDouble(final Cursor c, final int col) {
		return c.isNull(col) ? null : c.getDouble(col);
	}

	/**
	 * Helper method to put a float into the {@link ContentValues}.
	 * 
	 * @param vals
	 * 	The map of values
	 * @param key
	 * 	The key for the field
	 * @param val
	 * 	The float value for the field
	 */
	public static void putFloat(final ContentValues vals, final String key, final Float val) {
		vals.put(key, val); // Doing it this way handles the null case gracefully
	}

	/**
	 * Helper method to get a float from the cursor.
	 * 
	 * @param c
	 * 	The cursor over which to iterate
	 * @param col
	 * 	The index column from which to get the float
	 * @return
	 * 	The float
	 */
	public static Float getFloat(final Cursor c, final int col) {
		return c.isNull(col) ? null : c.getFloat(col);
	}
}
