/*
 * Stores the identification number on the event's service address; the first option is stored and
 * then replaced by null, so choosing it clears any number.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

import java.util.List;

public class IdentificationNumberActivity extends OtherActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return "identificationNumber";
	}

	@Override
	protected void setAsText(String text) {
		// The text is stored before the check, so a null text skips the check and still leaves the
		// field null.
		getDispatcher().getEvent().getServiceAddress().setIdentificationNumber(text);
		// choosing the first option clears the identification number
		List<String> options = getOptions().getOptions();
		if(text != null && text.equals(options.get(0))){
			getDispatcher().getEvent().getServiceAddress().setIdentificationNumber(null);
		}
	}
	
	@Override
	protected String getAlertMessage(){
		return "Please provide a vin.";
	}
}
