/*
 * Tenant variant of the unknown-name screen. The chosen name and ID go into the event's unknown
 * tenant fields, and every known subject of the event's work order is offered.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;

import java.util.SortedSet;

public class UnknownTenantActivity extends UnknownActivity {
	
	@Override
	protected String getKey() {
		return "unknownTenantName";
	}
	
	@Override
	protected void setUnknownName(String value) {
		this.getDispatcher().getEvent().setUnknownTenantName(value);
	}
	
	@Override
	protected void setUnknownId(Integer value) {
		this.getDispatcher().getEvent().setUnknownTenantId(value);
	}
	
	@Override
	protected SortedSet<WorkOrderSubject> getKnownSubjects() {
		return getKnownSubjects(this.getDispatcher().getEvent().getWorkOrder());
	}
	
	public static SortedSet<WorkOrderSubject> getKnownSubjects(WorkOrderDetail wod) {
		// Returns the work order's own set, with no subject filtered out, unlike the spouse
		// screen.
		return wod.getKnownSubjects();
	}
	
}
