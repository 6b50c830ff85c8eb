/*
 * Checked exception raised by the data access code, optionally carrying a nested cause kept in its
 * own field.
 */
package com.dalvemex.apps.mobile.android.persist;

/**
 * Domain-specific data access exception class.
 */

public class PersistenceException extends Exception {

	//--- Attributes
	
	protected Throwable t = null;
	
	//--- Constructors
	
	public PersistenceException() {
		super();
	}

	public PersistenceException(String message)
	{
		super(message);
	}
	
	public PersistenceException(Throwable t)
	{
		this.t = t;
	}

	public PersistenceException(Throwable t, String message)
	{
		super(message);
		this.t = t;
	}
	
	//--- Accessors

	@Override
	public String getMessage() {
		// With a nested cause, the message becomes this exception's message, a colon and the
		// cause's message, e.g. "insert failed: constraint".
		return t==null ? super.getMessage() : super.getMessage() + ": " + t.getMessage();
	}

	public Throwable getNestedException() {
		return t;
	}
}
