package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

/**
 * Step that records the number of other occupants; the last option lets it be typed.
 */
public class OtherOccupantsActivity extends OtherActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Replaces the button setup made by super.onCreate.
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return ServiceEvent.SERVICE_EVENT_OTHER_OCCUPANTS_KEY;
	}

	@Override
	protected void setAsText(String text) {
		// Stores the text as given, whether a listed option or typed in the dialog.
		getDispatcher().getEvent().setOtherOccupants(text);
	}

	@Override
	protected String getAlertMessage(){
		return "Please provide the number of other occupants.";
	}
}
