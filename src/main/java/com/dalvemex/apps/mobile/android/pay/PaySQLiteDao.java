/*
 * Stores and reads pay items and payments in SQLite under a user's credentials, mostly through
 * SQLiteDaoUtil with PayItemMapper or PaymentMapper. The store methods first look up an existing
 * row by the server key, payItemId or paymentId, and copy that row's local id and created date
 * onto the object before storeRecord, so re-storing the same item reuses the row's id.
 * storeUnpaidPayItems stores a fresh list, then removes local unpaid items that are missing from
 * it. Reads either list all records, filter on one column, or, for unpaid items, query directly by
 * username, platform and unpaid statuses.
 */
package com.dalvemex.apps.mobile.android.pay;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PaySQLiteDao implements PayDaoIF
{

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#storePayItems(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.util.List)
	 */
	public void storePayItems(Context context, UserCredentials credentials, List<PayItem> payitems) throws PersistenceException
	{
		// Items are stored one at a time; a PersistenceException stops the loop, and items stored
		// before it remain.
		for (PayItem payitem : payitems)
		{
			storePayItem(context, credentials, payitem);
		}
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#storeUnpaidPayItems(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.util.List)
	 */
	public void storeUnpaidPayItems(Context context, UserCredentials credentials, List<PayItem> payitems) throws PersistenceException
	{
		// Storing first means that the unpaid read below already includes the new list, so only
		// rows absent from it are left to remove.
		storePayItems(context, credentials, payitems);
		
		// Now clean up the payitems if the list was no longer returned by the platform
		List<PayItem> existingPayItems = retrieveUnpaidPayItems(context, credentials);
		// Example: local unpaid ids {1,2,3} and an incoming list {2,3,4}. After the store, the
		// read returns 1, 2, 3, plus 4 if its status is unpaid. Subtracting the incoming ids
		// leaves {1}, so only row 1 is removed.
		Set<Integer> idsToRemove = new HashSet<Integer>();
		for(PayItem payItem : existingPayItems)
		{
			idsToRemove.add(payItem.getPayItemId());
		}
		for(PayItem payItem : payitems)
		{
			idsToRemove.remove(payItem.getPayItemId());
		}
		Integer[] ids = idsToRemove.toArray(new Integer[0]);
		for (Integer id : ids)
		{
			PayItemMapper payItemMapper = new PayItemMapper();
			// Removal matches on the payItemId column, which is the server key, not the local id.
			SQLiteDaoUtil.removeRecords(context, credentials, payItemMapper, "payitem", "payItemId", id);
		}
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#storePayItem(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      com.dalvemex.apps.mobile.android.pay.PayItem)
	 */
	public void storePayItem(Context context, UserCredentials credentials, PayItem payitem) throws PersistenceException
	{
		// Fill in ids from natural keys if available
		if (payitem.getId() == null && payitem.getPayItemId() != null)
		{
			// Matches on the server key. When no row is found, the local id stays null and the
			// object is passed to storeRecord unchanged.
			PayItem payItem = retrievePayItemByPayItemId(context, credentials, payitem.getPayItemId());
			if (payItem != null)
			{
				payitem.setId(payItem.getId());
				// The created date is copied so the row written back keeps the created date
				// already stored.
				payitem.setCreatedDate(payItem.getCreatedDate());
			}
		}
		SQLiteDaoUtil.storeRecord(context, credentials, new PayItemMapper(), "payitem", payitem);
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayItems(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials)
	 */
	public List<PayItem> retrievePayItems(Context context, UserCredentials credentials) throws PersistenceException
	{
		List<PayItem> payitems = new ArrayList<PayItem>();
		// With null as the filter column and value, this returns every record that
		// SQLiteDaoUtil.retrieveRecords yields.
		Iterator<PayItem> payItemIterator = SQLiteDaoUtil.retrieveRecords(context, credentials, new PayItemMapper(), "payitem", null, null);
		while (payItemIterator.hasNext())
		{
			payitems.add(payItemIterator.next());
		}
		return payitems;
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayItems(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.lang.Integer)
	 */
	public List<PayItem> retrievePayItems(Context context, UserCredentials credentials, Integer id) throws PersistenceException
	{
		List<PayItem> payitems = new ArrayList<PayItem>();
		// Here id is a payment's paymentId, not a pay item id, so the result is the items of that
		// one payment.
		Iterator<PayItem> payItemIterator = SQLiteDaoUtil.retrieveRecords(context, credentials, new PayItemMapper(), "payitem", "paymentId", id);
		while (payItemIterator.hasNext())
		{
			payitems.add(payItemIterator.next());
		}
		return payitems;
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrieveUnpaidPayItems(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials)
	 */
	public List<PayItem> retrieveUnpaidPayItems(Context context, UserCredentials credentials) throws PersistenceException
	{
		List<PayItem> payitems = new ArrayList<PayItem>();

		Log.i("ABC", "Retrieving the unpaid payitems filtered.");
		Iterator<PayItem> payItemIterator = null;
		// A null username skips the query entirely and returns an empty list.
		if (credentials.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();

			ContentValuesHelper<PayItem> helper = new ContentValuesHelper<PayItem>();
			PayItemMapper payItemMapper = new PayItemMapper();
			String[] columns = helper.getColumns(payItemMapper);
			// The unpaid statuses go into the SQL text through inParam; only username and the
			// platform's enum name are bound as arguments.
			String inclause = SQLiteDaoUtil.inParam(PayItem.PAY_ITEM_STATUSES_UNPAID);
			
			String[] parms = new String[] { credentials.getUsername(), credentials.getPlatform().name() };
			// Queries the table through the mapper's table name, with the projection taken from
			// the helper, and matches rows by username, platform and status.
			Cursor c = db.query(payItemMapper.getTableName(), columns, "username = ? and platform = ? and status in " + inclause,
					parms, null, null, null);
			payItemIterator = helper.getIterator(payItemMapper, c);
		}

		if (payItemIterator != null)
		{
			while (payItemIterator.hasNext())
			{
				payitems.add(payItemIterator.next());
			}
		}

		Log.i("ABC", payitems.size() + " unpaid payitems filtered.");
		return payitems;
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayItem(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.lang.Integer)
	 */
	public PayItem retrievePayItem(Context context, UserCredentials credentials, Integer id) throws PersistenceException
	{
		// Looks up by the local id column, unlike retrievePayItemByPayItemId, which uses the
		// server key.
		return SQLiteDaoUtil.retrieveRecord(context, credentials, new PayItemMapper(), "payitem", "id", id);
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayItemByPayItemId(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.lang.Integer)
	 */
	public PayItem retrievePayItemByPayItemId(Context context, UserCredentials credentials, Integer id) throws PersistenceException
	{
		return SQLiteDaoUtil.retrieveRecord(context, credentials, new PayItemMapper(), "payitem", "payItemId", id);
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#storePayments(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.util.List)
	 */
	public void storePayments(Context context, UserCredentials credentials, List<Payment> payments) throws PersistenceException
	{
		for (Payment payment : payments)
		{
			// Same one-at-a-time behavior as storePayItems: a failure stops the loop, and payments
			// stored before it remain.
			storePayment(context, credentials, payment);
		}
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#storePayment(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      com.dalvemex.apps.mobile.android.pay.Payment)
	 */
	public void storePayment(Context context, UserCredentials credentials, Payment payment) throws PersistenceException
	{
		// Fill in ids from natural keys if available
		if (payment.getId() == null && payment.getPaymentId() != null)
		{
			// Same natural-key lookup as storePayItem, applied to payments through paymentId.
			Payment existingPayment = retrievePaymentByPaymentId(context, credentials, payment.getPaymentId());
			if (existingPayment != null)
			{
				payment.setId(existingPayment.getId());
				payment.setCreatedDate(existingPayment.getCreatedDate());
			}
		}
		SQLiteDaoUtil.storeRecord(context, credentials, new PaymentMapper(), "payment", payment);
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayments(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials)
	 */
	public List<Payment> retrievePayments(Context context, UserCredentials credentials) throws PersistenceException
	{
		List<Payment> payments = new ArrayList<Payment>();
		// Unfiltered read of the payment table, the counterpart of retrievePayItems without a
		// column.
		Iterator<Payment> paymentIterator = SQLiteDaoUtil.retrieveRecords(context, credentials, new PaymentMapper(), "payment", null, null);
		while (paymentIterator.hasNext())
		{
			payments.add(paymentIterator.next());
		}
		return payments;
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePayment(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.lang.Integer)
	 */
	public Payment retrievePayment(Context context, UserCredentials credentials, Integer id) throws PersistenceException
	{
		// Looks up by the local id column; retrievePaymentByPaymentId uses the server key instead.
		return SQLiteDaoUtil.retrieveRecord(context, credentials, new PaymentMapper(), "payment", "id", id);
	}

	/*
	 * @see com.dalvemex.apps.mobile.android.pay.PayDaoIF#retrievePaymentByPaymentId(android.content.Context,
	 *      com.dalvemex.apps.mobile.android.login.UserCredentials,
	 *      java.lang.Integer)
	 */
	public Payment retrievePaymentByPaymentId(Context context, UserCredentials credentials, Integer id) throws PersistenceException
	{
		return SQLiteDaoUtil.retrieveRecord(context, credentials, new PaymentMapper(), "payment", "paymentId", id);
	}

}
