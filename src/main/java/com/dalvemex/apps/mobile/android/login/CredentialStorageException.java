package com.dalvemex.apps.mobile.android.login;

/**
 * Exception thrown when credentials cannot be saved
 */
public class CredentialStorageException extends RuntimeException {

	/**
	 * This is unchecked, so callers of the storage methods are not forced to catch it.
	 */
	public CredentialStorageException(String message, Throwable rootCause){
		super(message, rootCause);
	}
}
