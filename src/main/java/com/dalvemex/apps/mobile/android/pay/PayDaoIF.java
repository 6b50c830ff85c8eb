package com.dalvemex.apps.mobile.android.pay;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;

import java.util.List;

/**
 * Data Access Object for Pay.
 */
public interface PayDaoIF {
	
	/**
	 * Stores a payItem record.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payItem
	 * @throws PersistenceException
	 */
	public void storePayItem(Context ctx, UserCredentials credentials, PayItem payItem) throws PersistenceException;

	/**
	 * Stores a list of payItem records.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payItems
	 * @throws PersistenceException
	 */
	public void storePayItems(Context ctx, UserCredentials credentials, List<PayItem> payItems) throws PersistenceException;

	/**
	 * Retrieves a list of payItems.
	 * 
	 * @param ctx
	 * @param credentials
	 * @return {@link List}<{@link PayItem}>
	 * @throws PersistenceException
	 */
	public List<PayItem> retrievePayItems(Context ctx, UserCredentials credentials) throws PersistenceException;
	
	/**
	 * Retrieves a list of payItems associated with a paymentId.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param paymentId
	 * @return {@link List}<{@link PayItem}>
	 * @throws PersistenceException
	 */
	public List<PayItem> retrievePayItems(Context ctx, UserCredentials credentials, Integer paymentId) throws PersistenceException;
	
	/**
	 * Retrieves a payItem by id.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param id
	 * @return {@link PayItem}
	 * @throws PersistenceException
	 */
	public PayItem retrievePayItem(Context ctx, UserCredentials credentials, Integer id) throws PersistenceException;
	
	/**
	 * Retrieves a payItem by payItemId.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payItemId
	 * @return {@link PayItem}
	 * @throws PersistenceException
	 */
	public PayItem retrievePayItemByPayItemId(Context ctx, UserCredentials credentials, Integer payItemId) throws PersistenceException;

	/**
	 * Stores all unpaidPayItems.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payItems
	 * @throws PersistenceException
	 */
	public void storeUnpaidPayItems(Context ctx, UserCredentials credentials, List<PayItem> payItems) throws PersistenceException;
	
	/**
	 * Retrieves all unpaidPayItems.
	 * 
	 * @param ctx
	 * @param credentials
	 * @return {@link List}<{@link PayItem}>
	 * @throws PersistenceException
	 */
	public List<PayItem> retrieveUnpaidPayItems(Context ctx, UserCredentials credentials) throws PersistenceException;
	
	
	/**
	 * Stores a payment record.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payment
	 * @throws PersistenceException
	 */
	public void storePayment(Context ctx, UserCredentials credentials, Payment payment) throws PersistenceException;

	/**
	 * Stores a list of payment records.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param payments
	 * @throws PersistenceException
	 */
	public void storePayments(Context ctx, UserCredentials credentials, List<Payment> payments) throws PersistenceException;

	/**
	 * Retrieves a list of payments.
	 * 
	 * @param ctx
	 * @param credentials
	 * @return {@link List}<{@link Payment}>
	 * @throws PersistenceException
	 */
	public List<Payment> retrievePayments(Context ctx, UserCredentials credentials) throws PersistenceException;
	
	/**
	 * Retrieves a payment by id.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param id
	 * @return {@link Payment}
	 * @throws PersistenceException
	 */
	public Payment retrievePayment(Context ctx, UserCredentials credentials, Integer id) throws PersistenceException;
	
	/**
	 * Retrieves a payment by its paymentId.
	 * 
	 * @param ctx
	 * @param credentials
	 * @param paymentId
	 * @return {@link Payment}
	 * @throws PersistenceException
	 */
	public Payment retrievePaymentByPaymentId(Context ctx, UserCredentials credentials, Integer paymentId) throws PersistenceException;

}
