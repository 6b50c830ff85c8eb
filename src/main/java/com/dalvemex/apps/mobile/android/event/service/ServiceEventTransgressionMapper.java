/*
 * Maps work order event transgressions to and from rows of the ServiceEventTransgression table for
 * the persistence layer. The same column-name constants drive both directions: toContentValues
 * writes integer and text columns through ContentValuesHelper, and toObject reads them back by
 * name from a cursor. A transgression's owner id is stored in the serviceEventId column, which
 * links each row to its service event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

public class ServiceEventTransgressionMapper implements ContentValuesMapperIF<WorkOrderEventTransgression> {
	
	public static final String SERVICE_EVENT_TRANSGRESSION_TABLE_NAME = "ServiceEventTransgression";

	public static final String SERVICE_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN = "workOrderId";
	public static final String SERVICE_EVENT_TRANSGRESSION_EVENT_ID_COLUMN = "eventId";
	public static final String SERVICE_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN = "transgressionId";
	public static final String SERVICE_EVENT_TRANSGRESSION_CATEGORY_COLUMN = "category";
	public static final String SERVICE_EVENT_TRANSGRESSION_CODE_COLUMN = "code";
	public static final String SERVICE_EVENT_TRANSGRESSION_MESSAGE_COLUMN = "message";
	public static final String SERVICE_EVENT_TRANSGRESSION_RESPONSE_COLUMN = "response";
	/**
	 * Holds the transgression's ownerId, not a field named serviceEventId.
	 */
	public static final String SERVICE_EVENT_TRANSGRESSION_SERVICE_EVENT_ID_COLUMN = "serviceEventId";

	/**
	 * getColumns returns this array itself, so a caller that changes it changes it for every later
	 * caller.
	 */
	public static final String[] SERVICE_EVENT_TRANSGRESSION_COLUMNS = {
		SERVICE_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_EVENT_ID_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_CATEGORY_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_CODE_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_MESSAGE_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_RESPONSE_COLUMN,
		SERVICE_EVENT_TRANSGRESSION_SERVICE_EVENT_ID_COLUMN,
	};

	public String getTableName() {
		return SERVICE_EVENT_TRANSGRESSION_TABLE_NAME;
	}

	public String[] getColumns() {
		return SERVICE_EVENT_TRANSGRESSION_COLUMNS;
	}

	/**
	 * Ids go in as integers and the text fields as strings. How null values are written is decided
	 * by ContentValuesHelper.
	 */
	public ContentValues toContentValues(WorkOrderEventTransgression obj) {
		
	    ContentValues rcode = new ContentValues();

	    ContentValuesHelper.putInt(rcode, SERVICE_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
	    ContentValuesHelper.putInt(rcode, SERVICE_EVENT_TRANSGRESSION_EVENT_ID_COLUMN, obj.getEventId());
	    ContentValuesHelper.putInt(rcode, SERVICE_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN, obj.getTransgressionId());
	    ContentValuesHelper.putString(rcode, SERVICE_EVENT_TRANSGRESSION_CATEGORY_COLUMN, obj.getCategory());
	    ContentValuesHelper.putString(rcode, SERVICE_EVENT_TRANSGRESSION_CODE_COLUMN, obj.getCode());
	    ContentValuesHelper.putString(rcode, SERVICE_EVENT_TRANSGRESSION_MESSAGE_COLUMN, obj.getMessage());
	    ContentValuesHelper.putString(rcode, SERVICE_EVENT_TRANSGRESSION_RESPONSE_COLUMN, obj.getResponse());
	    // The ownerId is saved under the serviceEventId column, and toObject reverses this.
	    ContentValuesHelper.putInt(rcode, SERVICE_EVENT_TRANSGRESSION_SERVICE_EVENT_ID_COLUMN, obj.getOwnerId());
	    
		return rcode;		
	}

	/**
	 * Columns are found by name through getColumnIndex, so the query's column order does not
	 * matter. The cursor must already sit on a row.
	 */
	public WorkOrderEventTransgression toObject(Cursor cursor) {
		
	    WorkOrderEventTransgression obj = new WorkOrderEventTransgression();

	    obj.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN)));
	    obj.setEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_EVENT_ID_COLUMN)));
	    obj.setTransgressionId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN)));
	    obj.setCategory(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_CATEGORY_COLUMN)));
	    obj.setCode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_CODE_COLUMN)));
	    obj.setMessage(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_MESSAGE_COLUMN)));
	    obj.setResponse(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_RESPONSE_COLUMN)));
	    // Reads serviceEventId back into ownerId, mirroring toContentValues.
	    obj.setOwnerId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(SERVICE_EVENT_TRANSGRESSION_SERVICE_EVENT_ID_COLUMN)));
	    
		return obj;
	}
}
