/*
 * Relationship step that stores the chosen text as the event's contact type. When the work order
 * is a business, it reads a business-specific option set.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class ContactTypeActivity extends OtherActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected String getKey() {
		// The key switches per work order, so business and individual serves read different option
		// lists.
		return (isBusiness() ? "contactTypeBusiness" : "contactType");
	}

	@Override
	protected void updateList() {
		Options options = this.getOptions();
		// The list is rebuilt without any Co-Resident option, matched ignoring case, so that
		// option is not shown here.
		if (options.getOptions() != null) {
			ListView optionsView = (ListView) findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			for(String option:options.getOptions()){
				if(!"Co-Resident".equalsIgnoreCase(option)){
					optionsList.add(option);
				}
			}
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_option, optionsList);
			optionsView.setAdapter(data);
		}
	}

	@Override
	protected void setAsText(String text) {
		this.getDispatcher().getEvent().setContactType(text);
	}

	@Override
	protected String getAlertMessage() {
		return "Please provide a relationship.";
	}

	protected boolean isBusiness() {
		return this.getDispatcher().getEvent().getWorkOrder().isBusiness();
	}
}
