/*
 * Maps the chosen option to its configured value and stores it, cast to Integer, as the type of
 * the event's service address.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class AddressTypeActivity extends ValueMapperActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected String getKey() {
		return "addressType";
	}

	@Override
	protected void setAsObject(Object value) {
		this.getDispatcher().getEvent().getServiceAddress().setType(
				(Integer) value);
	}

}
