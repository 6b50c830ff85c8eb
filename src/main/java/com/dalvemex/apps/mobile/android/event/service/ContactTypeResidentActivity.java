/*
 * Records whether the contact is a resident: selecting the first option stores "Co-Resident", any
 * other selection stores "Resident", and a null text leaves the event unchanged.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class ContactTypeResidentActivity extends OptionsBaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return "contactTypeResident";
	}

	@Override
	protected void setAsText(String text) {
		if(text!=null){
			String contactType = getSelectedIndex()==0?"Co-Resident":"Resident";
			getDispatcher().getEvent().setContactType(contactType);
		}
	}
}
