package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.geo.Address;

/**
 * Address entry for the address the papers were mailed to, checked like a new address.
 */
public class MailingAddressActivity extends AddressActivity {

	@Override
	protected String getKey() {
		return ServiceEvent.SERVICE_EVENT_MAILING_ADDRESS_KEY;
	}

	@Override
	protected Address getAddress() {
		// Read from the event on each call, so the step always works on the event's current
		// mailing address.
		return getDispatcher().getEvent().getMailingAddress();
	}
}
