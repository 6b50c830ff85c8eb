/*
 * Stores the selected residence type on the event's service address, casting the mapped value to
 * String.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class ResidenceTypeActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "residenceType";
	}

	@Override
	protected void setAsObject(Object object) {
		
		getDispatcher().getEvent().getServiceAddress().setResidenceType((String)object);
	}
}
