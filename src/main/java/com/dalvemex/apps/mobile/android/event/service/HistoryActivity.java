/*
 * Offers earlier prototype events as templates alongside the configured options, and copies
 * details from the chosen prototype into the current event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends OptionsBaseActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return "history";
	}

	@Override
	protected void updateList() {
		
		Options options = getOptions();
		
		if(options.getOptions()!=null){
			ListView optionsView = (ListView)findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			// Prototype events are listed first and the configured options after them, so
			// positions below the prototype count map to prototypes.
			for(ServiceEvent event:getDispatcher().getPrototypeEvents()){
				optionsList.add(toOptionText(event));
			}
			for(int i=0;i<options.getOptions().size();i++){
				optionsList.add(options.getOptions().get(i));
			}
			
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
	                 R.layout.service_event_multiline_option, optionsList);
			optionsView.setAdapter(data);
		}
	}
	
	@Override
	protected void setAsText(String text) {

		// replace the current event details with details from the selected prototype
		ServiceEvent event = getDispatcher().getEvent();
		List<ServiceEvent> events = getDispatcher().getPrototypeEvents();
		
		// Details are reset before copying, so a selection past the prototypes, such as index 3
		// with two prototypes, leaves the event cleared.
		ServiceEventSubmitter.resetEventDetails(event);

		if(getSelectedIndex()<events.size()){
			ServiceEventSubmitter.transferEventDetails(events.get(getSelectedIndex()),event,getOptionsJSON());
		}
	}
	
	protected String toOptionText(ServiceEvent event){
		// Reads as "date - Delivered to name, declaration" for served events and "date -
		// declaration" otherwise.
		return String.format("%s - %s%s", 
				event.getOccurredDateFormatted(),
				("served".equals(event.getEventType())?"Delivered to "+event.getContactName()+", ":""),
				event.getDeclaration());
	}
}
