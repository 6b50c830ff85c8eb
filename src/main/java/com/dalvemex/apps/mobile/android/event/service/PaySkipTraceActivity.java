package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

/**
 * Step that records whether a skip trace was done. The mapped value must be a Boolean.
 */
public class PaySkipTraceActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return ServiceEvent.SERVICE_EVENT_PAY_SKIP_TRACE_KEY;
	}

	@Override
	protected void setAsObject(Object object) {
		
		// A non-Boolean value throws ClassCastException; null, from unmatched text or JSON null,
		// is stored as null.
		getDispatcher().getEvent().setPaySkipTrace((Boolean)object);
	}
}
