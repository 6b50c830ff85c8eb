/*
 * Records the chosen pay type on the event. Choosing the last option in the configured list jumps
 * to the submit screen; any other choice continues to the next step.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

import java.util.List;

public class PayTypeActivity extends ValueMapperActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "payType";
	}

	@Override
	protected void setAsObject(Object object) {
		
		// Stores the option's string form, whatever its runtime type.
		getDispatcher().getEvent().setPayType(object.toString());
	}

	@Override
	protected void handleOption(String option) {
		
		setAsText(option);
		List<String> options = getOptions().getOptions();
		// Only the final list entry branches to submission, so the order of the configured options
		// decides which choice ends the flow.
		if( option != null && option.equals(options.get(options.size()-1)) ) {
			
			startActivity(dispatcher.getSubmitIntent());
		}
		else {
			
			startActivity(dispatcher.getNextIntent());
		}
	}
}
