/*
 * Multi-select step that mirrors the checked options into the event's contact-features list: a
 * selected text is added once, and an unselected one is removed.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class ContactFeaturesActivity extends MultiselectOptionsActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, false);
	}

	@Override
	protected String getKey() {
		return "contactFeatures";
	}

	@Override
	protected void setAsText(String text) {
		// Skipping text that is already present keeps duplicates out.
		if (!this.getDispatcher().getEvent().getContactFeatures().contains(text)) {
			this.getDispatcher().getEvent().getContactFeatures().add(text);
		}
	}

	@Override
	protected void unsetAsText(String text) {
		this.getDispatcher().getEvent().getContactFeatures().remove(text);
	}

}
