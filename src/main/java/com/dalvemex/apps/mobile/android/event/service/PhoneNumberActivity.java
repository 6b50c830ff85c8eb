/*
 * Asks for a contact phone number. The pick list is prefilled from the work order: the primary
 * servee's phone first, then each known subject's phone, then the configured options. A free-text
 * entry typed in the phone keyboard is stored unchanged on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberActivity extends OtherActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "phoneNumber";
	}

	@Override
	protected void setAsText(String text) {
		
		getDispatcher().getEvent().setPhoneNumber(text);
	}

	@Override
	protected String getAlertMessage() {
		
		return "Please provide a phone number.";
	}
    
	@Override
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void updateList() {
		
		final Options options = getOptions();
		final WorkOrderDetail workOrder = getDispatcher().getEvent().getWorkOrder();
        // Nothing is rebuilt when there are no configured options, even if the work order has
        // phones.
        if( options.getOptions() != null ) {
        	
        	ListView service_event_options_list = (ListView)findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			
	    	// Work-order phones go ahead of the configured options, so they appear at the top of
	    	// the list.
	    	addPhone(optionsList, workOrder.getPrimaryServeePhone());
	    	for( WorkOrderSubject wos : workOrder.getKnownSubjects() ) {
	    		
	    		addPhone(optionsList, wos.getPhone());
	    	}

			// Configured options are appended without the duplicate check used for work-order
			// phones.
			optionsList.addAll(options.getOptions());

			ArrayAdapter<String> data = new ArrayAdapter<String>(this, R.layout.service_event_option, optionsList);
	        service_event_options_list.setAdapter(data);
        }
	}
	
	/**
	 * Skips null and blank phones and exact duplicates. The phone is added untrimmed, and the
	 * duplicate test is a plain string match, so "555-1234" and "5551234" are both kept.
	 */
	private void addPhone( List<String> optionsList, String phone) {
		
    	if( phone != null && !"".equals(phone.trim()) ) {
    		
    		if( !optionsList.contains(phone) ) {
    			
    			optionsList.add(phone);
    		}
    	}
	}
}
