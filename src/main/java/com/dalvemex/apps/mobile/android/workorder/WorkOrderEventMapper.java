/*
 * Maps WorkOrderEvent objects to and from rows of the WorkOrderEvent table through Android
 * ContentValues and Cursor, delegating each typed read and write to ContentValuesHelper.
 * toContentValues and toObject cover the same eleven scalar columns. The transgression set is not
 * part of this row.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class WorkOrderEventMapper implements ContentValuesMapperIF<WorkOrderEvent> {

  //CHECKSTYLE:OFF
  public static final String WORK_ORDER_EVENT_TABLE_NAME = "WorkOrderEvent";
  public static final String WORK_ORDER_EVENT_EVENT_ID_COLUMN = "eventId";
  public static final String WORK_ORDER_EVENT_PARENT_EVENT_ID_COLUMN = "parentEventId";
  public static final String WORK_ORDER_EVENT_WORK_ORDER_ID_COLUMN = "workOrderId";
  public static final String WORK_ORDER_EVENT_TYPE_COLUMN = "type";
  public static final String WORK_ORDER_EVENT_DATE_COLUMN = "date";
  public static final String WORK_ORDER_EVENT_COMMENT_COLUMN = "comment";
  public static final String WORK_ORDER_EVENT_EDIT_REQUIRED_COLUMN = "editRequired";
  public static final String WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_COLUMN = "editRequiredNote";
  public static final String WORK_ORDER_EVENT_VOIDED_COLUMN = "voided";
  public static final String WORK_ORDER_EVENT_VOIDED_NOTE_COLUMN = "voidedNote";
  public static final String WORK_ORDER_EVENT_SERVER_COLUMN = "server";
  /**
   * Column list returned by getColumns. It names the same eleven columns written by
   * toContentValues and read back by toObject, so a new field needs an entry here and in both
   * methods.
   */
  public static final String[] WORK_ORDER_EVENT_COLUMNS = {
      WORK_ORDER_EVENT_EVENT_ID_COLUMN,
      WORK_ORDER_EVENT_PARENT_EVENT_ID_COLUMN,
      WORK_ORDER_EVENT_WORK_ORDER_ID_COLUMN,
      WORK_ORDER_EVENT_TYPE_COLUMN,
      WORK_ORDER_EVENT_DATE_COLUMN,
      WORK_ORDER_EVENT_COMMENT_COLUMN,
      WORK_ORDER_EVENT_EDIT_REQUIRED_COLUMN,
      WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_COLUMN,
      WORK_ORDER_EVENT_VOIDED_COLUMN,
      WORK_ORDER_EVENT_VOIDED_NOTE_COLUMN,
      WORK_ORDER_EVENT_SERVER_COLUMN
  };
  //CHECKSTYLE:ON

  @Override
  public String getTableName() {
    return WORK_ORDER_EVENT_TABLE_NAME;
  }

  @Override
  public String[] getColumns() {
    return WORK_ORDER_EVENT_COLUMNS;
  }

  @Override
  public ContentValues toContentValues(WorkOrderEvent obj) {
    // Each getter's value goes under its column name. Transgressions are left out, so saving an
    // event through this map stores none of them.
    ContentValues rcode = new ContentValues();
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_EVENT_ID_COLUMN, obj.getEventId());
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_PARENT_EVENT_ID_COLUMN, obj.getParentEventId());
    ContentValuesHelper.putInt(rcode, WORK_ORDER_EVENT_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_TYPE_COLUMN, obj.getType());
    ContentValuesHelper.putDate(rcode, WORK_ORDER_EVENT_DATE_COLUMN, obj.getDate());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_COMMENT_COLUMN, obj.getComment());
    ContentValuesHelper.putBoolean(rcode, WORK_ORDER_EVENT_EDIT_REQUIRED_COLUMN, obj.getEditRequired());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_COLUMN, obj.getEditRequiredNote());
    ContentValuesHelper.putBoolean(rcode, WORK_ORDER_EVENT_VOIDED_COLUMN, obj.getVoided());
    ContentValuesHelper.putString(rcode, WORK_ORDER_EVENT_VOIDED_NOTE_COLUMN, obj.getVoidedNote());
    ContentValuesHelper.putBoolean(rcode, WORK_ORDER_EVENT_SERVER_COLUMN, obj.getServer());
    return rcode;
  }

  @Override
  public WorkOrderEvent toObject(Cursor cursor) {
    // Starts from the default constructor, so fields not read below keep their defaults; the
    // transgression set stays empty.
    WorkOrderEvent rcode = new WorkOrderEvent();
    // getColumnIndex looks each column up by name, so the cursor has to be queried with these
    // column names, for example via getColumns. The order of columns in the query does not matter.
    rcode.setEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_EVENT_ID_COLUMN)));
    rcode.setParentEventId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_PARENT_EVENT_ID_COLUMN)));
    rcode.setWorkOrderId(ContentValuesHelper.getInt(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_WORK_ORDER_ID_COLUMN)));
    // The setDate overload is chosen by the helper's return type. Date is read before type here,
    // unlike the write order, which has no effect because each column is found by name.
    rcode.setDate(ContentValuesHelper.getDate(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_DATE_COLUMN)));
    rcode.setType(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_TYPE_COLUMN)));
    rcode.setComment(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_COMMENT_COLUMN)));
    rcode.setEditRequired(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_EDIT_REQUIRED_COLUMN)));
    rcode.setEditRequiredNote(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_COLUMN)));
    rcode.setVoided(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_VOIDED_COLUMN)));
    rcode.setVoidedNote(ContentValuesHelper.getString(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_VOIDED_NOTE_COLUMN)));
    // server is read from the row and overrides the true default, so a stored event keeps the flag
    // it was saved with.
    rcode.setServer(ContentValuesHelper.getBoolean(cursor, cursor.getColumnIndex(WORK_ORDER_EVENT_SERVER_COLUMN)));
    return rcode;
  }

}
