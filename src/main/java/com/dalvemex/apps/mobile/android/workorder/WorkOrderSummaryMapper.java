/*
 * Converts WorkOrderSummary objects to and from rows of the WorkOrderSummary table.
 * toContentValues writes each property under the column-name constants, and toObject reads a
 * Cursor row back through the same constants. Both directions go through ContentValuesHelper with
 * one typed put or get per column, so a column's type must agree between the two methods. Enum
 * properties are stored by their name() and rebuilt with valueOf, so renaming an enum constant
 * stops rows written earlier from loading.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class WorkOrderSummaryMapper implements ContentValuesMapperIF<WorkOrderSummary>
{
	public static final String WORK_ORDER_SUMMARY_TABLE_NAME = "WorkOrderSummary";

	public static final String WORK_ORDER_SUMMARY_WORK_ORDER_ID_COLUMN = "workOrderId";
	public static final String WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_COLUMN = "workOrderType";
	public static final String WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_COLUMN = "relatedWorkOrderId";
	public static final String WORK_ORDER_SUMMARY_SERVEE_COLUMN = "servee";
	public static final String WORK_ORDER_SUMMARY_SERVEE_TYPE_COLUMN = "serveeType";
	public static final String WORK_ORDER_SUMMARY_COURT_COLUMN = "court";
	public static final String WORK_ORDER_SUMMARY_BUILDING_COLUMN = "building";
	public static final String WORK_ORDER_SUMMARY_STREET1_COLUMN = "street1";
	public static final String WORK_ORDER_SUMMARY_STREET2_COLUMN = "street2";
	public static final String WORK_ORDER_SUMMARY_CITY_COLUMN = "city";
	public static final String WORK_ORDER_SUMMARY_STATE_COLUMN = "state";
	public static final String WORK_ORDER_SUMMARY_ZIPCODE_COLUMN = "zipcode";
	public static final String WORK_ORDER_SUMMARY_STATUS_COLUMN = "status";
	public static final String WORK_ORDER_SUMMARY_LATITUDE_COLUMN = "latitude";
	public static final String WORK_ORDER_SUMMARY_LONGITUDE_COLUMN = "longitude";
	public static final String WORK_ORDER_SUMMARY_OFFSET_COLUMN = "offset";
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_COLUMN = "instruction";
	public static final String WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_COLUMN = "instructionType";
	public static final String WORK_ORDER_SUMMARY_IN_TRANSIT_COLUMN = "inTransit";
	public static final String WORK_ORDER_SUMMARY_DEADLINE_COLUMN = "deadline";

	/**
	 * Projection handed out by getColumns. toObject finds each column by name, not by position, so
	 * reordering this array does not change how rows are read. If the cursor was queried with this
	 * projection, a name left out here makes getColumnIndex return -1 for that column.
	 */
	public static final String[] WORK_ORDER_SUMMARY_COLUMNS = { WORK_ORDER_SUMMARY_WORK_ORDER_ID_COLUMN,
		WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_COLUMN, WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_COLUMN,
		WORK_ORDER_SUMMARY_SERVEE_COLUMN, WORK_ORDER_SUMMARY_SERVEE_TYPE_COLUMN, WORK_ORDER_SUMMARY_COURT_COLUMN,
		WORK_ORDER_SUMMARY_BUILDING_COLUMN, WORK_ORDER_SUMMARY_STREET1_COLUMN, WORK_ORDER_SUMMARY_STREET2_COLUMN,
		WORK_ORDER_SUMMARY_CITY_COLUMN, WORK_ORDER_SUMMARY_STATE_COLUMN, WORK_ORDER_SUMMARY_ZIPCODE_COLUMN,
		WORK_ORDER_SUMMARY_STATUS_COLUMN, WORK_ORDER_SUMMARY_LATITUDE_COLUMN, WORK_ORDER_SUMMARY_LONGITUDE_COLUMN,
		WORK_ORDER_SUMMARY_OFFSET_COLUMN, WORK_ORDER_SUMMARY_INSTRUCTION_COLUMN,
		WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_COLUMN, WORK_ORDER_SUMMARY_IN_TRANSIT_COLUMN,
		WORK_ORDER_SUMMARY_DEADLINE_COLUMN };

	@Override
	public String getTableName()
	{
		return WORK_ORDER_SUMMARY_TABLE_NAME;
	}

	@Override
	public String[] getColumns()
	{
		// Returns the shared static array itself, so a caller that writes into it changes the
		// projection for every other caller.
		return WORK_ORDER_SUMMARY_COLUMNS;
	}

	/**
	 * Builds one row's values from obj. obj and its work order type must be non-null, because
	 * name() is called on the type without a check; a null servee type, by contrast, is passed on
	 * as a null value.
	 */
	@Override
	public ContentValues toContentValues(WorkOrderSummary obj)
	{
		ContentValues contentValues = new ContentValues();

		ContentValuesHelper.putInt(contentValues, WORK_ORDER_SUMMARY_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_COLUMN, obj.getWorkOrderType()
			.name());
		ContentValuesHelper.putInt(contentValues, WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_COLUMN,
			obj.getRelatedWorkOrderId());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_SERVEE_COLUMN, obj.getServee());
		// Servee type is optional: null is written as null here, and toObject checks isNull on
		// this column to give null back instead of calling valueOf.
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_SERVEE_TYPE_COLUMN,
			obj.getServeeType() == null ? null : obj.getServeeType().name());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_COURT_COLUMN, obj.getCourt());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_BUILDING_COLUMN, obj.getBuilding());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_STREET1_COLUMN, obj.getStreet1());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_STREET2_COLUMN, obj.getStreet2());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_CITY_COLUMN, obj.getCity());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_STATE_COLUMN, obj.getState());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_ZIPCODE_COLUMN, obj.getZipcode());
		ContentValuesHelper.putInt(contentValues, WORK_ORDER_SUMMARY_STATUS_COLUMN, obj.getStatus());
		ContentValuesHelper.putDouble(contentValues, WORK_ORDER_SUMMARY_LATITUDE_COLUMN, obj.getLatitude());
		ContentValuesHelper.putDouble(contentValues, WORK_ORDER_SUMMARY_LONGITUDE_COLUMN, obj.getLongitude());
		ContentValuesHelper.putFloat(contentValues, WORK_ORDER_SUMMARY_OFFSET_COLUMN, obj.getOffset());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_INSTRUCTION_COLUMN, obj.getInstruction());
		ContentValuesHelper.putString(contentValues, WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_COLUMN,
			obj.getInstructionType());
		ContentValuesHelper.putBoolean(contentValues, WORK_ORDER_SUMMARY_IN_TRANSIT_COLUMN, obj.getInTransit());
		// Deadline goes out through putDate and comes back through getDate, so both ends must keep
		// using that same pair for stored rows to read back correctly.
		ContentValuesHelper.putDate(contentValues, WORK_ORDER_SUMMARY_DEADLINE_COLUMN, obj.getDeadline());

		return contentValues;
	}

	/**
	 * Fills a new WorkOrderSummary from the cursor's current row, so the caller must have moved
	 * the cursor onto a row first. Each column is looked up by name, so the cursor need not hold
	 * the columns in WORK_ORDER_SUMMARY_COLUMNS order; Cursor.getColumnIndex returns -1 for a
	 * column it lacks.
	 */
	@Override
	public WorkOrderSummary toObject(Cursor cursor)
	{
		WorkOrderSummary obj = new WorkOrderSummary();

		obj.setWorkOrderId(ContentValuesHelper.getInt(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_WORK_ORDER_ID_COLUMN)));
		// valueOf throws IllegalArgumentException if the stored text is not SERVICE, FILING or
		// PROOF, so a row with any other type fails the whole read.
		obj.setWorkOrderType(WorkOrderType.valueOf(ContentValuesHelper.getString(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_WORK_ORDER_TYPE_COLUMN))));
		obj.setRelatedWorkOrderId(ContentValuesHelper.getInt(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_RELATED_WORK_ORDER_ID_COLUMN)));
		obj.setServee(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_SERVEE_COLUMN)));
		// This null check must come before valueOf, because Enum.valueOf throws
		// NullPointerException on a null name.
		if (cursor.isNull(cursor.getColumnIndex(WORK_ORDER_SUMMARY_SERVEE_TYPE_COLUMN)))
		{
			obj.setServeeType(null);
		}
		else
		{
			obj.setServeeType(WorkOrderSubjectType.valueOf(ContentValuesHelper.getString(cursor,
				cursor.getColumnIndex(WORK_ORDER_SUMMARY_SERVEE_TYPE_COLUMN))));
		}
		obj.setCourt(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_COURT_COLUMN)));
		obj.setBuilding(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_BUILDING_COLUMN)));
		obj.setStreet1(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_STREET1_COLUMN)));
		obj.setStreet2(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_STREET2_COLUMN)));
		obj.setCity(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_CITY_COLUMN)));
		obj.setState(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_STATE_COLUMN)));
		obj.setZipcode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_ZIPCODE_COLUMN)));
		obj.setStatus(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_STATUS_COLUMN)));
		obj.setLatitude(ContentValuesHelper.getDouble(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_LATITUDE_COLUMN)));
		obj.setLongitude(ContentValuesHelper.getDouble(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_LONGITUDE_COLUMN)));
		obj.setOffset(ContentValuesHelper.getFloat(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_OFFSET_COLUMN)));
		obj.setInstruction(ContentValuesHelper.getString(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_INSTRUCTION_COLUMN)));
		obj.setInstructionType(ContentValuesHelper.getString(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_INSTRUCTION_TYPE_COLUMN)));
		obj.setInTransit(ContentValuesHelper.getBoolean(cursor,
			cursor.getColumnIndex(WORK_ORDER_SUMMARY_IN_TRANSIT_COLUMN)));
		obj.setDeadline(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(WORK_ORDER_SUMMARY_DEADLINE_COLUMN)));
		return obj;
	}
}
