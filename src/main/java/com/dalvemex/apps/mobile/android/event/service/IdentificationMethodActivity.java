/*
 * Stores the identification method chosen or typed on this screen on the event, and supplies the
 * alert text that asks for one.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class IdentificationMethodActivity extends OtherActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return "identificationMethod";
	}

	@Override
	protected void setAsText(String text) {
		getDispatcher().getEvent().setIdentificationMethod(text);
	}
	
	@Override
	protected String getAlertMessage(){
		return "Please provide a subject identification method.";
	}
}
