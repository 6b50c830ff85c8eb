/*
 * Address-event submit screen that sends without the location check or photo step; its message
 * depends on whether the address will be active. A missing activate flag is first defaulted by
 * platform, false for BORABORA and true for PROENTRY, and one still missing, as on other
 * platforms, counts as active.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

public class SubmitAddressActivity extends SubmitActivity
{
	public String getSubmitMessage()
    {
    	Address address = this.getDispatcher().getEvent().getServiceAddress();
    	DataPlatform platform = this.getDispatcher().getPlatform();
    	if (address.getActivate() == null)
    	{
    		if (platform == DataPlatform.BORABORA)
    			address.setActivate(Boolean.FALSE);
    		else if (platform == DataPlatform.PROENTRY)
    			address.setActivate(Boolean.TRUE);
    	}
    	return (address.getActivate() == null || address.getActivate()) ? 
    			getText(R.string.service_event_submit_active_address_message).toString() : getText(R.string.service_event_submit_pending_address_message).toString();
    }
	
	protected void validate()
	{
		saveEvent();
	}

	protected void checkPhotos()
	{
	}
}
