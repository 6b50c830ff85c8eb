/*
 * Maps a Payment to and from a row of the Payment table. toContentValues writes the five fields
 * under their column names, and toObject reads them back from the cursor's current row;
 * ContentValuesHelper does the per-type conversion in both directions. Column names differ from
 * the JSON keys Payment reads: the id arrives under "id" but is stored as "paymentId".
 */
package com.dalvemex.apps.mobile.android.pay;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF;

public class PaymentMapper implements ContentValuesMapperIF<Payment> {

	public static final String PAYMENT_TABLE_NAME = "Payment";
	public static final String PAYMENT_PAYMENT_ID_COLUMN = "paymentId";
	public static final String PAYMENT_AMOUNT_COLUMN = "amount";
	public static final String PAYMENT_TYPE_COLUMN = "type";
	public static final String PAYMENT_NUMBER_COLUMN = "number";
	public static final String PAYMENT_DATE_COLUMN = "date";

	/**
	 * Lists the same five columns the two conversion methods use, so a new column has to be added
	 * here and in both methods.
	 */
	public static final String[] PAYMENT_COLUMNS = {
		PAYMENT_PAYMENT_ID_COLUMN,
		PAYMENT_AMOUNT_COLUMN,
		PAYMENT_TYPE_COLUMN,
		PAYMENT_NUMBER_COLUMN,
		PAYMENT_DATE_COLUMN
	};

	/* (non-Javadoc)
	 * @see com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF#getTableName()
	 */
	public String getTableName() {
		return PAYMENT_TABLE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF#getColumns()
	 */
	public String[] getColumns() {
		return PAYMENT_COLUMNS;
	}

	/* (non-Javadoc)
	 * @see com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF#toContentValues(java.lang.Object)
	 */
	public ContentValues toContentValues(Payment payment) {
		// A fresh ContentValues is built on each call, with one entry for each column in
		// PAYMENT_COLUMNS.
		ContentValues cv = new ContentValues();

		ContentValuesHelper.putInt(cv, PAYMENT_PAYMENT_ID_COLUMN, payment.getPaymentId());
		ContentValuesHelper.putBigDecimal(cv, PAYMENT_AMOUNT_COLUMN, payment.getAmount());
		ContentValuesHelper.putString(cv, PAYMENT_TYPE_COLUMN, payment.getType());
		ContentValuesHelper.putString(cv, PAYMENT_NUMBER_COLUMN, payment.getNumber());
		ContentValuesHelper.putDate(cv, PAYMENT_DATE_COLUMN, payment
				.getDate());

		return cv;
	}

	/* (non-Javadoc)
	 * @see com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesMapperIF#toObject(android.database.Cursor)
	 */
	public Payment toObject(Cursor cursor) {
		// Reads the row the cursor already points at and never moves it, so the caller positions
		// the cursor first. Each column is looked up by name, so the order of columns in the query
		// does not matter.
		Payment payment = new Payment();

		payment.setPaymentId(ContentValuesHelper.getInt(cursor, cursor
				.getColumnIndex(PAYMENT_PAYMENT_ID_COLUMN)));
		payment.setAmount(ContentValuesHelper.getBigDecimal(cursor, cursor
				.getColumnIndex(PAYMENT_AMOUNT_COLUMN)));
		payment.setType(ContentValuesHelper.getString(cursor, cursor
				.getColumnIndex(PAYMENT_TYPE_COLUMN)));
		payment.setNumber(ContentValuesHelper.getString(cursor, cursor
				.getColumnIndex(PAYMENT_NUMBER_COLUMN)));
		payment.setDate(ContentValuesHelper.getDate(cursor, cursor
				.getColumnIndex(PAYMENT_DATE_COLUMN)));

		return payment;
	}

}
