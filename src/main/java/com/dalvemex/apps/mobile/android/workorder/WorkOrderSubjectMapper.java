/*
 * Converts WorkOrderSubject objects to and from rows of the WorkOrderSubject table, using Android
 * ContentValues for writes and a Cursor for reads. toContentValues and toObject use the same five
 * column constants, so a row written by one reads back through the other. getTableName and
 * getColumns expose the table name and the column projection that go with them.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class WorkOrderSubjectMapper implements ContentValuesMapperIF<WorkOrderSubject> {

	/** work order subject table */
	public static final String WORK_ORDER_SUBJECT_TABLE_NAME = "WorkOrderSubject";

	/** work order subject work order id column */
	public static final String WORK_ORDER_SUBJECT_WORK_ORDER_ID_COLUMN = "workOrderId";

	/** work order subject id column */
	public static final String WORK_ORDER_SUBJECT_SUBJECT_ID_COLUMN = "subjectId";

	/** work order subject name column */
	public static final String WORK_ORDER_SUBJECT_NAME_COLUMN = "name";

	/** work order subject phone column */
	public static final String WORK_ORDER_SUBJECT_PHONE_COLUMN = "phone";

	/** work order subject work order detail id column */
	public static final String WORK_ORDER_SUBJECT_WORK_ORDER_DETAIL_ID_COLUMN = "workOrderDetailId";

	/** work order subject table columns */
	public static final String[] WORK_ORDER_SUBJECT_COLUMNS = new String[]
	{
		WORK_ORDER_SUBJECT_WORK_ORDER_ID_COLUMN,
		WORK_ORDER_SUBJECT_SUBJECT_ID_COLUMN,
		WORK_ORDER_SUBJECT_NAME_COLUMN,
		WORK_ORDER_SUBJECT_PHONE_COLUMN,
		WORK_ORDER_SUBJECT_WORK_ORDER_DETAIL_ID_COLUMN
	};

	@Override
	public String getTableName() {
		return WORK_ORDER_SUBJECT_TABLE_NAME;
	}

	@Override
	public String[] getColumns() {
		// Returns the shared static array itself rather than a copy, so a caller that changes an
		// element changes the columns seen by every later caller.
		return WORK_ORDER_SUBJECT_COLUMNS;
	}

	@Override
	public ContentValues toContentValues(WorkOrderSubject obj) {
		// Each call builds a new ContentValues holding all five columns, even those whose getters
		// return null.
		ContentValues values = new ContentValues();

		ContentValuesHelper.putInt(values, WORK_ORDER_SUBJECT_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
		ContentValuesHelper.putInt(values, WORK_ORDER_SUBJECT_SUBJECT_ID_COLUMN, obj.getSubjectId());
		ContentValuesHelper.putString(values, WORK_ORDER_SUBJECT_NAME_COLUMN, obj.getName());
		ContentValuesHelper.putString(values, WORK_ORDER_SUBJECT_PHONE_COLUMN, obj.getPhone());
		// The owner id is stored under the workOrderDetailId column, and toObject reads that
		// column back into setOwnerId, so these two lines must change together.
		ContentValuesHelper.putInt(values, WORK_ORDER_SUBJECT_WORK_ORDER_DETAIL_ID_COLUMN, obj.getOwnerId());

		return values;
	}

	@Override
	public WorkOrderSubject toObject(Cursor cursor) {
		WorkOrderSubject obj = new WorkOrderSubject();

		// Cursor.getColumnIndex returns -1 for a column missing from the cursor, so the query must
		// include these columns, for example the ones from getColumns().
		obj.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_SUBJECT_WORK_ORDER_ID_COLUMN)));
		obj.setSubjectId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_SUBJECT_SUBJECT_ID_COLUMN)));
		obj.setName(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUBJECT_NAME_COLUMN)));
		obj.setPhone(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUBJECT_PHONE_COLUMN)));
		obj.setOwnerId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_SUBJECT_WORK_ORDER_DETAIL_ID_COLUMN)));

		return obj;
	}

}
