/*
 * Lists the kinds of work order subject, each with a display label; Enum.valueOf matches constant
 * names like UNKNOWN_TENANT, not labels.
 */
package com.dalvemex.apps.mobile.android.workorder;

public enum WorkOrderSubjectType {

	INDIVIDUAL("Individual"),
	BUSINESS("Business"),
	UNKNOWN_TENANT("Unknown Tenant"),
	UNKNOWN_SPOUSE("Unknown Spouse"),
	UNKNOWN_BENEFICIARY("Unknown Beneficiary"),
	MARITAL_COMMUNITY("Marital Community");

	private final String label;

	WorkOrderSubjectType(String label){
		this.label = label;
	}

	public String getLabel() { return label; }

}
