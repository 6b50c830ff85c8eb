/*
 * Multi-select screen that records vacant outcomes on the dispatcher's event, adding a selected
 * text once and removing it when it is deselected.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class VacantActivity extends MultiselectOptionsActivity {
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,false);
	}
	
	@Override
	protected String getKey() {
		return "vacantOutcome";
	}
	
	@Override
	protected void setAsText(String text) {
		// The contains check keeps a repeated selection from adding the same outcome twice.
		if (!this.getDispatcher().getEvent().getVacantOutcome().contains(text)) {
			this.getDispatcher().getEvent().getVacantOutcome().add(text);
		}
	}
	
	@Override
	protected void unsetAsText(String text) {
		this.getDispatcher().getEvent().getVacantOutcome().remove(text);
	}
	
}
