package com.dalvemex.apps.mobile.android.rest;

/**
 * Labels are the header names exchanged with the service; keyForLabel matches them exactly, with
 * case counting.
 */
public enum HeaderKeys {

	// REST version
	REST_VERSION("x_abcRestServiceVersion"),

	// Client version
	CLIENT_VERSION("x_abcClientVersion"),
	
	// Upgrade Status
	UPGRADE_STATUS("x_abcClientUpgradeStatus");

	// Fields.
	String label;
	
	/**
	 * Public constructor
	 * 
	 * @param label
	 * 	the label to map
	 */
	HeaderKeys(String label) {
		this.label = label;
	}
	
	/**
	 * Get my label.
	 * 
	 * @return
	 * 	String
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Get the header key ENUM for this label.
	 * 
	 * @param label
	 * 	String
	 * @return
	 * 	HeaderKeys
	 */
	public static HeaderKeys keyForLabel(final String label) {
		// Returns null when no label matches, including when the label is null.
		HeaderKeys rcode = null;
		for(HeaderKeys keys: HeaderKeys.values()) {
			if(keys.label.equals(label)) {
				rcode = keys;
				break;
			}
		}
		return rcode;
	}
}
