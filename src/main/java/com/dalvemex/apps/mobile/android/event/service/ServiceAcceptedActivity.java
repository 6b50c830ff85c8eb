/*
 * Stores the selected service-accepted answer on the event, casting the mapped value to Boolean.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class ServiceAcceptedActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "serviceAccepted";
	}

	@Override
	protected void setAsObject(Object object) {

		// A mapped value that is not a Boolean fails here with ClassCastException.
		getDispatcher().getEvent().setServiceAccepted((Boolean)object);
	}
}
