/*
 * Converts PayItem objects to and from rows of the PayItem table. toContentValues writes each
 * field under its column name, and toObject reads a Cursor row back by looking up each column's
 * index by the same names. The column constants are shared by both directions and by
 * PAY_ITEM_COLUMNS, so write and read stay aligned only while all three use the same constants.
 * The mapper holds no state, which is why callers can create a new instance for each call.
 */
package com.dalvemex.apps.mobile.android.pay;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class PayItemMapper implements ContentValuesMapperIF<PayItem> 
{
	public static final String PAY_ITEM_TABLE_NAME = "PayItem";
	public static final String PAY_ITEM_PAY_ITEM_ID_COLUMN = "payItemId";
	public static final String PAY_ITEM_PAYMENT_ID_COLUMN = "paymentId";
	public static final String PAY_ITEM_WORK_ORDER_ID_COLUMN = "workOrderId";
	public static final String PAY_ITEM_RELATED_WORK_ORDER_ID_COLUMN = "relatedWorkOrderId";
	public static final String PAY_ITEM_RELATED_EVENT_ID_COLUMN = "relatedEventId";	
	public static final String PAY_ITEM_AMOUNT_COLUMN = "amount";
	public static final String PAY_ITEM_TYPE_COLUMN = "type";
	public static final String PAY_ITEM_STATUS_COLUMN = "status";
	public static final String PAY_ITEM_CONTEXT_COLUMN = "context";
	public static final String PAY_ITEM_DATE_COLUMN = "date";

	/**
	 * Any query projection built from getColumns has exactly these columns, so a field added to
	 * toContentValues and toObject must also be listed here. A column left out of the query would
	 * reach toObject as index -1 from getColumnIndex.
	 */
	public static final String[] PAY_ITEM_COLUMNS = {
		PAY_ITEM_PAY_ITEM_ID_COLUMN, 
		PAY_ITEM_PAYMENT_ID_COLUMN,
		PAY_ITEM_WORK_ORDER_ID_COLUMN,
		PAY_ITEM_RELATED_WORK_ORDER_ID_COLUMN,
		PAY_ITEM_RELATED_EVENT_ID_COLUMN,		
		PAY_ITEM_AMOUNT_COLUMN,
		PAY_ITEM_TYPE_COLUMN,
		PAY_ITEM_STATUS_COLUMN,
		PAY_ITEM_CONTEXT_COLUMN,
		PAY_ITEM_DATE_COLUMN
	};

	public String getTableName() 
	{
		return PAY_ITEM_TABLE_NAME;
	}

	public String[] getColumns() 
	{
		// Returns the shared static array itself, so any write into it changes the column list
		// seen by every caller.
		return PAY_ITEM_COLUMNS;
	}

	public ContentValues toContentValues(PayItem obj) 
	{
		// Typed ContentValuesHelper methods decide how each value is stored, for example the
		// BigDecimal amount and the Date. toObject must therefore read each column with the
		// matching typed getter.
		ContentValues cv = new ContentValues();
		ContentValuesHelper.putInt(cv, PAY_ITEM_PAY_ITEM_ID_COLUMN, obj.getPayItemId());
		ContentValuesHelper.putInt(cv, PAY_ITEM_PAYMENT_ID_COLUMN, obj.getPaymentId());
		ContentValuesHelper.putInt(cv, PAY_ITEM_WORK_ORDER_ID_COLUMN, obj.getWorkOrderId());
		ContentValuesHelper.putInt(cv, PAY_ITEM_RELATED_WORK_ORDER_ID_COLUMN, obj.getRelatedWorkOrderId());
		ContentValuesHelper.putInt(cv, PAY_ITEM_RELATED_EVENT_ID_COLUMN, obj.getRelatedEventId());	
		ContentValuesHelper.putBigDecimal(cv, PAY_ITEM_AMOUNT_COLUMN, obj.getAmount());
		ContentValuesHelper.putString(cv, PAY_ITEM_TYPE_COLUMN, obj.getType());
		ContentValuesHelper.putString(cv, PAY_ITEM_STATUS_COLUMN, obj.getStatus());
		ContentValuesHelper.putString(cv, PAY_ITEM_CONTEXT_COLUMN, obj.getContext());
		ContentValuesHelper.putDate(cv, PAY_ITEM_DATE_COLUMN, obj.getDate());
		return cv;
	}

	public PayItem toObject(Cursor c) 
	{
		// Columns are found by name rather than position, so the cursor's column order does not
		// matter as long as every named column is present.
		PayItem obj = new PayItem();
		obj.setPayItemId(ContentValuesHelper.getInt(c, c.getColumnIndex(PAY_ITEM_PAY_ITEM_ID_COLUMN)));
		obj.setPaymentId(ContentValuesHelper.getInt(c, c.getColumnIndex(PAY_ITEM_PAYMENT_ID_COLUMN)));
		obj.setWorkOrderId(ContentValuesHelper.getInt(c, c.getColumnIndex(PAY_ITEM_WORK_ORDER_ID_COLUMN)));
		obj.setRelatedWorkOrderId(ContentValuesHelper.getInt(c, c.getColumnIndex(PAY_ITEM_RELATED_WORK_ORDER_ID_COLUMN)));
		obj.setRelatedEventId(ContentValuesHelper.getInt(c, c.getColumnIndex(PAY_ITEM_RELATED_EVENT_ID_COLUMN)));
		obj.setAmount(ContentValuesHelper.getBigDecimal(c, c.getColumnIndex(PAY_ITEM_AMOUNT_COLUMN)));
		obj.setType(ContentValuesHelper.getString(c, c.getColumnIndex(PAY_ITEM_TYPE_COLUMN)));
		obj.setStatus(ContentValuesHelper.getString(c, c.getColumnIndex(PAY_ITEM_STATUS_COLUMN)));
		obj.setContext(ContentValuesHelper.getString(c, c.getColumnIndex(PAY_ITEM_CONTEXT_COLUMN)));
		obj.setDate(ContentValuesHelper.getDate(c, c.getColumnIndex(PAY_ITEM_DATE_COLUMN)));
		return obj;
	}
}
