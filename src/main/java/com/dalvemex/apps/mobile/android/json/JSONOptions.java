package com.dalvemex.apps.mobile.android.json;

import com.dalvemex.apps.mobile.android.persist.MetaData;

/**
 * An entity class that represents non-secure, user specific json options.
 */
public class JSONOptions extends MetaData {

	/**
	 * Together with the user this names the options record; stores replace any record with the
	 * same type.
	 */
	protected String type = null;
	/**
	 * Held as JSON and saved as a single string column.
	 */
	protected AbcJSONObject options = null;

	/**
	 * Create an empty object.
	 */
	public JSONOptions() {
	}

	public JSONOptions(String type, AbcJSONObject json) {
		this();
		setType(type);
		setOptions(json);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AbcJSONObject getOptions() {
		return options;
	}

	public void setOptions(AbcJSONObject options) {
		this.options = options;
	}
}
