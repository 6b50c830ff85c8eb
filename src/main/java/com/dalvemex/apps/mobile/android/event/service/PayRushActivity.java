package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

/**
 * Step that picks a pay rush code. The mapped value must be a String.
 */
public class PayRushActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return ServiceEvent.SERVICE_EVENT_PAY_RUSH_KEY;
	}

	@Override
	protected void setAsObject(Object object) {
		
		// The value mapped to the chosen text; null when the text is not an option or its JSON
		// value was null.
		getDispatcher().getEvent().setPayRush((String)object);
	}
}
