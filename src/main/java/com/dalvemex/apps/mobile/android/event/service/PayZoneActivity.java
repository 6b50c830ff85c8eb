/*
 * Stores the selected pay zone on the event, with the mapped value cast to Integer.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class PayZoneActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "payZone";
	}

	@Override
	protected void setAsObject(Object object) {
		
		// A mapped value that is not an Integer fails here with ClassCastException.
		getDispatcher().getEvent().setPayZone((Integer)object);
	}
}
