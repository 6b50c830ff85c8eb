/*
 * Step where the user picks which address to serve at: the work order's primary address, its
 * alternate address or a new one. Primary and alternate entries show the address under their
 * label. Picking an entry sets the event's service address and event type to match.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.geo.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressSubTypeActivity extends ValueMapperActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected void updateLayout() {
		super.updateLayout();

		Options options = this.getOptions();
		if (options.getOptions() != null) {
			ListView optionsView = (ListView) findViewById(R.id.service_event_options_list);
			List<String> optionsList = options.getOptions();
			List<Object> valuesList = options.getValues();
			List<String> optionsListFiltered = new ArrayList<String>();
			// Options and values are parallel lists, and each value must be a SubTypeCode name,
			// since valueOf throws for any other string.
			for(int i=0;i<optionsList.size();i++){
				com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode code = 
						com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.valueOf((String)valuesList.get(i));
				if(com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.PRI.equals(code) ||
						com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.ALT.equals(code)){
					com.dalvemex.apps.mobile.android.geo.Address address = getAddress(code);
					// A primary or alternate address without a first street line is left out of
					// the list.
					if(address.getStreet1()!=null){
						optionsListFiltered.add(address.displayableAddress(
							optionsList.get(i), "\n\t"));
					}
				} else {
					optionsListFiltered.add(optionsList.get(i));
				}
			}
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_multiline_option,
					optionsListFiltered);
			optionsView.setAdapter(data);
		}
	}

	/**
	 * Returns the work order's own primary or alternate address for PRI or ALT, and a fresh empty
	 * address for any other code.
	 */
	protected com.dalvemex.apps.mobile.android.geo.Address getAddress(
			com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode code) {
		com.dalvemex.apps.mobile.android.geo.Address address;
		if (com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.PRI
				.equals(code)) {
			address = this.getDispatcher().getEvent().getWorkOrder()
					.getPrimaryAddress();
		} else if (com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.ALT
				.equals(code)) {
			address = this.getDispatcher().getEvent().getWorkOrder()
					.getAlternateAddress();
		} else {
			address = new com.dalvemex.apps.mobile.android.geo.Address();
		}
		return address;
	}

	@Override
	protected String getKey() {
		return "addressSubType";
	}

	@Override
	protected void setAsText(String text) {
		// Keeps only the text before the first newline, so a multi-line entry (label, newline,
		// address) is passed on as just its label.
		int index = text.indexOf('\n');
		super.setAsText(index > -1 ? text.substring(0, index) : text);
	}

	@Override
	protected void setAsObject(Object value) {
		ServiceEvent event = this.getDispatcher().getEvent();
		com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode code = com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode
				.valueOf((String) value);
		// The service address is set from clone() of the work-order address rather than the
		// instance itself; the event type becomes address, flipaddress or newaddress according to
		// the code.
		try {
			if (com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.PRI
					.equals(code)) {
				event.setServiceAddress((com.dalvemex.apps.mobile.android.geo.Address) event
						.getWorkOrder().getPrimaryAddress().clone());
				event.setEventType("address");
			} else if (com.dalvemex.apps.mobile.android.geo.Address.SubTypeCode.ALT
					.equals(code)) {
				event.setServiceAddress((com.dalvemex.apps.mobile.android.geo.Address) event
						.getWorkOrder().getAlternateAddress().clone());
				event.setEventType("flipaddress");
			} else {
				event
						.setServiceAddress(new com.dalvemex.apps.mobile.android.geo.Address());
				event.setEventType("newaddress");
			}
		} catch (CloneNotSupportedException ex) {
			Log.w("ABC", "Problem cloning address. " + ex.getMessage());
		}
	}
}
