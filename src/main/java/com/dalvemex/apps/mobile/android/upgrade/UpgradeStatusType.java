package com.dalvemex.apps.mobile.android.upgrade;

/**
 * Defines the set of values that Upgrade Status can be, 
 *  each with a lower-case label.
 */
public enum UpgradeStatusType {
	UNAVAILABLE ("unavailable"),
	AVAILABLE ("available"),
	SUGGESTED ("suggested"),
	IMMINENT ("imminent"),
	REQUIRED ("required");
	
	private String label = null;
	
	UpgradeStatusType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public static UpgradeStatusType getStatusTypeForLabel(String label) {
		for (UpgradeStatusType statusType : UpgradeStatusType.values() ) {
			// A null label throws NullPointerException here, and labels are matched
			// case-insensitively, so "Required" resolves to REQUIRED.
			if ( statusType.getLabel().equals ( label.toLowerCase() )) {
				return statusType;
			}
		}
		
		// An unmatched label yields null rather than an exception, so callers must check for it.
		return null;
	}
}
