/*
 * Stores the chosen option's text as the event's call outcome; the option list comes from the key
 * callOutcome.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class CallOutcomeActivity extends OptionsBaseActivity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected String getKey() {
		return "callOutcome";
	}

	@Override
	protected void setAsText(String text) {
		this.getDispatcher().getEvent().setCallOutcome(text);
	}
}
