/*
 * Maps WorkOrderRequirement objects to and from rows of the WorkOrderRequirement table.
 * toContentValues turns an object into ContentValues keyed by the column constants. toObject
 * rebuilds an object from the current row of a Cursor, finding each column's index by name.
 * getTableName and getColumns expose the table name and the shared column array, so a query can
 * ask for exactly the columns toObject reads.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class WorkOrderRequirementMapper implements ContentValuesMapperIF<WorkOrderRequirement> {
	public static final String WORK_ORDER_REQUIREMENT_TABLE_NAME = "WorkOrderRequirement";
	
	public static final String WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_COLUMN = "workOrderId";
	
	public static final String WORK_ORDER_REQUIREMENT_CATEGORY_COLUMN = "category";
	public static final String WORK_ORDER_REQUIREMENT_CODE_COLUMN = "code";
	public static final String WORK_ORDER_REQUIREMENT_MESSAGE_COLUMN = "message";
	public static final String WORK_ORDER_REQUIREMENT_WORK_ORDER_DETAIL_ID_COLUMN = "workOrderDetailId";

	/**
	 * toObject finds columns by name, so the order here does not affect mapping. getColumns
	 * returns this same static array, not a copy, so changing its contents changes it for every
	 * caller.
	 */
	public static final String[] WORK_ORDER_REQUIREMENT_COLUMNS = { 
		WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_COLUMN, 
		WORK_ORDER_REQUIREMENT_CATEGORY_COLUMN, 
		WORK_ORDER_REQUIREMENT_CODE_COLUMN, 
		WORK_ORDER_REQUIREMENT_MESSAGE_COLUMN,
		WORK_ORDER_REQUIREMENT_WORK_ORDER_DETAIL_ID_COLUMN 
	};

	@Override
	public String getTableName() {
		return WORK_ORDER_REQUIREMENT_TABLE_NAME;
	}

	@Override
	public String[] getColumns() {
		return WORK_ORDER_REQUIREMENT_COLUMNS;
	}

	@Override
	public ContentValues toContentValues(WorkOrderRequirement obj) {
		ContentValues values = new ContentValues();
		ContentValuesHelper.putInt(values, WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
		ContentValuesHelper.putString(values, WORK_ORDER_REQUIREMENT_CATEGORY_COLUMN, obj.getCategory());
		ContentValuesHelper.putString(values, WORK_ORDER_REQUIREMENT_CODE_COLUMN, obj.getCode());
		ContentValuesHelper.putString(values, WORK_ORDER_REQUIREMENT_MESSAGE_COLUMN, obj.getMessage());
		// The object's owner id is stored in the workOrderDetailId column, and toObject reads that
		// column back into setOwnerId; both sides must change together.
		ContentValuesHelper.putInt(values, WORK_ORDER_REQUIREMENT_WORK_ORDER_DETAIL_ID_COLUMN, obj.getOwnerId());
		return values;
	}

	@Override
	public WorkOrderRequirement toObject(Cursor cursor) {
		// Reads whatever row the cursor is on, so the caller must have moved it to a valid row
		// first. getColumnIndex gives -1 for a column left out of the query's projection.
		WorkOrderRequirement obj = new WorkOrderRequirement();        
		obj.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_COLUMN)));
		obj.setCategory(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_REQUIREMENT_CATEGORY_COLUMN)));
		obj.setCode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_REQUIREMENT_CODE_COLUMN)));
		obj.setMessage(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_REQUIREMENT_MESSAGE_COLUMN)));
		obj.setOwnerId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_REQUIREMENT_WORK_ORDER_DETAIL_ID_COLUMN)));
		return obj;
	}	

}
