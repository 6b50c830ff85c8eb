package com.dalvemex.apps.mobile.android.event.service;

/**
 * Single-choice step whose selected text becomes the outcome of an attempt or a bad address.
 */
public class OutcomeActivity extends OptionsBaseActivity {

	protected String getKey() {
		return ServiceEvent.SERVICE_EVENT_OUTCOME_KEY;
	}

	@Override
	protected void setAsText(String text) {
		// Stores the row's text itself, not a mapped value.
		this.getDispatcher().getEvent().setOutcome(text);
	}

}
