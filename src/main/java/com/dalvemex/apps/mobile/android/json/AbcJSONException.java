package com.dalvemex.apps.mobile.android.json;

import org.json.JSONException;

/**
 * Exception representing serialization problems with the abc json objects and arrays.
 */
public class AbcJSONException extends RuntimeException {

	private static final long serialVersionUID = 1838834274523639387L;

	/**
	 * Unchecked, so callers of the parsing constructors need not declare it.
	 */
	public AbcJSONException(String message, JSONException e) {
		super(message, e);
	}

}
