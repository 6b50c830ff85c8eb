/*
 * Multi-select step that keeps the event's access-measures list in step with the checked options:
 * selecting adds the text once, and unselecting removes it.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class AccessMeasuresActivity extends MultiselectOptionsActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, false);
	}

	@Override
	protected String getKey() {
		return "accessMeasures";
	}

	@Override
	protected void setAsText(String text) {
		// The contains check keeps duplicates out of the list if the same option is selected
		// twice.
		if (!this.getDispatcher().getEvent().getAccessMeasures().contains(text)) {
			this.getDispatcher().getEvent().getAccessMeasures().add(text);
		}
	}

	@Override
	protected void unsetAsText(String text) {
		this.getDispatcher().getEvent().getAccessMeasures().remove(text);
	}

}
