package com.dalvemex.apps.mobile.android.login;

import android.content.Context;

import com.dalvemex.apps.mobile.android.persist.PersistenceException;

import java.util.List;

/**
 * <p>
 * The Interface UserDaoIF.
 * </p>
 * 
 * Interface for storing profiles on the disk.
 */
public interface UserDaoIF {
	
	/**
	 * Store user.
	 * 
	 * @param context
	 *            the context
	 * @param user
	 *            the user
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public void storeUser(Context context, User user) throws PersistenceException;

	/**
	 * Retrieve user.
	 * 
	 * @param context
	 *            the context
	 * @param credentials
	 *            the credentials
	 * @return the user
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public User retrieveUser(Context context, UserCredentials credentials) throws PersistenceException;

	/**
	 * Removes the user.
	 * 
	 * @param context
	 *            the context
	 * @param credentials
	 *            the credentials
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public void removeUser(Context context, UserCredentials credentials) throws PersistenceException;
	
	/**
	 * Store user metrics.
	 * 
	 * @param context
	 *            the context
	 * @param metrics
	 *            the metrics
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public void storeUserMetrics(Context context, UserCredentials credentials, List<UserMetric> metrics) throws PersistenceException;

	/**
	 * Single-item counterpart of storeUserMetrics, scoped to the given credentials.
	 */
	public void storeUserMetric(Context context, UserCredentials credentials, UserMetric metric) throws PersistenceException;

	/**
	 * Retrieve user metrics.
	 * 
	 * @param context
	 *            the context
	 * @param credentials
	 *            the credentials
	 * @return the list
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public List<UserMetric> retrieveUserMetrics(Context context, UserCredentials credentials) throws PersistenceException;

	/**
	 * Looks up one metric by name within the given credentials.
	 */
	public UserMetric retrieveUserMetricByName(Context context, UserCredentials credentials, String metricName) throws PersistenceException;

	/**
	 * Removes the listed metrics belonging to the given credentials.
	 */
	public void removeUserMetrics(Context context, UserCredentials credentials, List<UserMetric> metrics) throws PersistenceException;

	/**
	 * Removes one metric by name within the given credentials.
	 */
	public void removeUserMetricByName(Context context, UserCredentials credentials, String metricName) throws PersistenceException;
	
	/**
	 * Store user registrations.
	 * 
	 * @param context
	 *            the context
	 * @param credentials
	 *            the credentials
	 * @param registrations
	 *            the registrations
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public void storeUserRegistrations(Context context, UserCredentials credentials, List<UserRegistration> registrations) throws PersistenceException;

	/**
	 * Single-item counterpart of storeUserRegistrations, scoped to the given credentials.
	 */
	public void storeUserRegistration(Context context, UserCredentials credentials, UserRegistration registration) throws PersistenceException;

	/**
	 * Retrieve user registrations.
	 * 
	 * @param context
	 *            the context
	 * @param credentials
	 *            the credentials
	 * @return the list
	 * @throws PersistenceException
	 *             the generic persistence exception
	 */
	public List<UserRegistration> retrieveUserRegistrations(Context context, UserCredentials credentials) throws PersistenceException;

	/**
	 * Looks up one registration by its id. The id is boxed, so a caller can pass null.
	 */
	public UserRegistration retrieveUserRegistrationByRegistrationId(Context context, UserCredentials credentials, Integer registrationId) throws PersistenceException;

	/**
	 * Removes the listed registrations belonging to the given credentials.
	 */
	public void removeUserRegistrations(Context context, UserCredentials credentials, List<UserRegistration> registrations) throws PersistenceException;

	/**
	 * Removes one registration by id within the given credentials.
	 */
	public void removeUserRegistrationByRegistrationId(Context context, UserCredentials credentials, Integer registrationId) throws PersistenceException;
}
