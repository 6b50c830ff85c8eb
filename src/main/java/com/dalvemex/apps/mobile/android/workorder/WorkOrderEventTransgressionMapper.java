/*
 * Maps WorkOrderEventTransgression objects to and from rows of the WorkOrderEventTransgression
 * table, using ContentValuesHelper for each typed read and write. A row holds the inherited
 * requirement fields, the event and transgression ids, the response, and the ownerId, which is
 * stored under the workOrderEventId column. toContentValues and toObject cover the same eight
 * columns.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class WorkOrderEventTransgressionMapper implements ContentValuesMapperIF<WorkOrderEventTransgression> {

  //CHECKSTYLE:OFF
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_TABLE_NAME = "WorkOrderEventTransgression";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN = "workOrderId";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_COLUMN = "eventId";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN = "transgressionId";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_CATEGORY_COLUMN = "category";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_CODE_COLUMN = "code";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_MESSAGE_COLUMN = "message";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_COLUMN = "response";
  /**
   * Filled from getOwnerId, not getEventId, so the row keeps both the eventId read from JSON and
   * this separate owner value. initProperties never sets ownerId, so this column holds only what a
   * caller assigned through setOwnerId.
   */
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_EVENT_ID_COLUMN = "workOrderEventId";
  /**
   * Returned by getColumns. The same eight names are written in toContentValues and read in
   * toObject, so all three places have to change together.
   */
  public static final String[] WORK_ORDER_EVENT_TRANSGRESSION_COLUMNS = {
      WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_CATEGORY_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_CODE_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_MESSAGE_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_COLUMN,
      WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_EVENT_ID_COLUMN
  };
  //CHECKSTYLE:ON

  @Override
  public String getTableName() {
    return WORK_ORDER_EVENT_TRANSGRESSION_TABLE_NAME;
  }

  @Override
  public String[] getColumns() {
    return WORK_ORDER_EVENT_TRANSGRESSION_COLUMNS;
  }

  @Override
  public ContentValues toContentValues(WorkOrderEventTransgression obj) {
    // Writes every persisted field. Values inherited from WorkOrderRequirement come from that
    // class's getters.
    ContentValues rcode = new ContentValues();
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_COLUMN, obj.getEventId());
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN, obj.getTransgressionId());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_TRANSGRESSION_CATEGORY_COLUMN, obj.getCategory());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_TRANSGRESSION_CODE_COLUMN, obj.getCode());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_TRANSGRESSION_MESSAGE_COLUMN, obj.getMessage());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_COLUMN, obj.getResponse());
    // ownerId lands in workOrderEventId, the column that toObject reads back into setOwnerId.
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_EVENT_ID_COLUMN, obj.getOwnerId());
    return rcode;
  }

  @Override
  public WorkOrderEventTransgression toObject(Cursor cursor) {
    // Starts from the default constructor, then looks each column up by name, so the query must
    // include all eight columns. The response is read back as stored, without the trimming that
    // JSON parsing applies.
    WorkOrderEventTransgression rcode = new WorkOrderEventTransgression();
    rcode.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_ID_COLUMN)));
    rcode.setEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_COLUMN)));
    rcode.setTransgressionId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_COLUMN)));
    rcode.setCategory(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_CATEGORY_COLUMN)));
    rcode.setCode(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_CODE_COLUMN)));
    rcode.setMessage(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_MESSAGE_COLUMN)));
    rcode.setResponse(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_COLUMN)));
    // Restores ownerId. It is not part of equals or hashCode, so two rows that differ only here
    // compare equal.
    rcode.setOwnerId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TRANSGRESSION_WORK_ORDER_EVENT_ID_COLUMN)));
    return rcode;
  }

}
