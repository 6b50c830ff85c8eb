/*
 * Holds the outcome of submitting a service event: either the event id or an error message, plus
 * any transgressions reported against it. A result built from JSON through initProperties is
 * flagged as remote, while the no-argument and id constructors leave remote false.
 * responseRequired then scans the transgressions for any that still lack a response.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

public class ServiceEventResult implements Serializable {

	public static final String SERVICE_EVENT_EVENT_ID_KEY = "event";
	public static final String SERVICE_EVENT_ERROR_MESSAGE_KEY = "error";
	public static final String SERVICE_EVENT_TRANSGRESSION_KEY = "transgressions";
	
	protected Integer eventId = null;
	/**
	 * A TreeSet with no comparator keeps transgressions in natural order, so
	 * WorkOrderEventTransgression must be Comparable, and two that compare equal are kept once.
	 */
	SortedSet<WorkOrderEventTransgression> transgressions = new TreeSet<WorkOrderEventTransgression>();
	protected String errorMessage = null;
	protected boolean remote = false;
	
	public ServiceEventResult() {}
	
	public ServiceEventResult(AbcJSONObject json) {
		initProperties(json);
	}
	
	public ServiceEventResult(Integer eventId) {
		setEventId(eventId);
	}

	public void initProperties(AbcJSONObject json) {
		if (json != null) {
			setRemote(true);
			// The event id wins: the error message is read only when the JSON has no event key, so
			// a response holding both leaves errorMessage null.
			if (json.has(SERVICE_EVENT_EVENT_ID_KEY)) {
				setEventId(json.getInt(SERVICE_EVENT_EVENT_ID_KEY));
			} else if (json.has(SERVICE_EVENT_ERROR_MESSAGE_KEY)) {
				setErrorMessage(json.getString(SERVICE_EVENT_ERROR_MESSAGE_KEY));
			}
			if (json.has(SERVICE_EVENT_TRANSGRESSION_KEY) && !json.isNull(SERVICE_EVENT_TRANSGRESSION_KEY)) {
				AbcJSONArray trans = json.getAbcJSONArray(SERVICE_EVENT_TRANSGRESSION_KEY);
				for (int i=0; i < trans.length(); i++) {
					// Parsed transgressions are added to the current set rather than replacing it,
					// so calling initProperties twice accumulates entries.
					getTransgressions().add(new WorkOrderEventTransgression(trans.getAbcJSONObject(i)));
				}
			} else {
				// A missing or JSON-null transgressions key resets the set to a new empty one
				// through the setter.
				setTransgressions(null);
			}
		}
	}
	
	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public boolean getRemote() {
		return remote;
	}
	
	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public SortedSet<WorkOrderEventTransgression> getTransgressions() {
		return transgressions;
	}

	public void setTransgressions(SortedSet<WorkOrderEventTransgression> transgressions) {
		if (transgressions != null) {
			this.transgressions = transgressions;
		} else {
			this.transgressions = new TreeSet<WorkOrderEventTransgression>();
		}
	}
	
	/**
	 * Checks for any required response transgressions on the service event response and returns true if any are required.
	 */
	public boolean responseRequired() {
		boolean response = false;
		// Returns true at the first transgression whose response is null; an empty set gives
		// false.
		for (WorkOrderEventTransgression transgression : getTransgressions()) {
			if (transgression.getResponse() == null) {
				response = true;
				break;
			}
		}
		return response;
	}
}
