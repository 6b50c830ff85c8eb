package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

/**
 * Step that stores the occupancy status on the service address. The mapped value must be a String.
 */
public class OccupancyStatusActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	// Replaces the button setup that super.onCreate made with false as the first flag.
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return ServiceEvent.SERVICE_EVENT_OCCUPANCY_STATUS_KEY;
	}

	@Override
	protected void setAsObject(Object object) {
		
		// A value that is not a String throws ClassCastException; a null value is stored as null.
		getDispatcher().getEvent().getServiceAddress().setOccupancyStatus((String)object);
	}
}
