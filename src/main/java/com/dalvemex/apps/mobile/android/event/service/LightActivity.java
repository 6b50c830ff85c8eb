/*
 * Stores the chosen light option text directly on the event, with no validation.
 */
package com.dalvemex.apps.mobile.android.event.service;

public class LightActivity extends OptionsBaseActivity {

	@Override
	protected String getKey() {
		return "light";
	}

	@Override
	protected void setAsText(String text) {
		getDispatcher().getEvent().setLight(text);
	}
}
