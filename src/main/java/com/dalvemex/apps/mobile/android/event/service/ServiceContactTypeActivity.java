/*
 * Extends the inherited contact-type handling. For business work orders it also sets the event's
 * service type: value 0 when the selected index is 0 or 1, and value 1 for any later selection.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;

public class ServiceContactTypeActivity extends ContactTypeActivity {
	
	@Override
	protected void setAsText(String text) {
		
		super.setAsText(text);
		
		// Set service type if business
		if( isBusiness() ) {
			
			AbcJSONArray serviceTypeValues = getOptionsJSON().getAbcJSONObject("serviceType").getAbcJSONArray("values");
			getDispatcher().getEvent().setServiceType(serviceTypeValues.getString(getSelectedIndex() < 2 ? 0 : 1));
		}
	}
}
