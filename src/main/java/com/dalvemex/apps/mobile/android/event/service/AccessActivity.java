/*
 * Stores the chosen option as the service event's access outcome, under key accessOutcome.
 */
package com.dalvemex.apps.mobile.android.event.service;

public class AccessActivity extends OptionsBaseActivity {

	protected String getKey() {
		return "accessOutcome";
	}

	@Override
	protected void setAsText(String text) {
		this.getDispatcher().getEvent().setAccessOutcome(text);
	}

}
