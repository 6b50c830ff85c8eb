/*
 * Stores, retrieves and removes one user's JSON options, with the options type acting as the
 * lookup key.
 */
package com.dalvemex.apps.mobile.android.json;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;

/**
 * Interface for data access to non-secure, user specific json options.
 */
public interface OptionsDaoIF {

	/**
	 * Implementations may replace any options already stored under the same type.
	 */
	public void storeOptions(Context context, UserCredentials userCredentials, JSONOptions options)
			throws PersistenceException;

	public JSONOptions retrieveOptions(Context context, UserCredentials userCredentials, String type)
			throws PersistenceException;

	public void removeOptions(Context context, UserCredentials userCredentials, String type)
			throws PersistenceException;

}
