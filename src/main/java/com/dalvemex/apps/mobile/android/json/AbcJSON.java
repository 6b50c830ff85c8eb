package com.dalvemex.apps.mobile.android.json;

import java.io.Serializable;

/**
 * An interface that allows clients to store arbitrary JSON into read-write properties.  The stored
 * JSON object can be either an object or an array.
 */
public interface AbcJSON extends Serializable {

	/**
	 * Returns true when the wrapped value is a JSON array and false when it is a JSON object.
	 */
	public boolean isArray();

	public String toString(int tab);

}
