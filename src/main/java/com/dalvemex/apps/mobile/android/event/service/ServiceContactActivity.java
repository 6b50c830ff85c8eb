/*
 * Builds the contact pick list for service from the work order's servees, its known subjects and
 * the configured options, and closes it with one final entry. updateList fills the displayed
 * labels and the contacts field in the same order, so the selected index addresses both. setAsText
 * uses that shared index to store the contact's name, id, service type and, for the first two
 * options, gender. handleOption sends the second-to-last entry to the free-text dialog.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubjectType;

import java.util.ArrayList;
import java.util.List;

public class ServiceContactActivity extends ContactActivity {

	/**
	 * Kept index-aligned with the labels shown in the list; each entry pairs the contact source
	 * with its service type value.
	 */
	private List<ServiceContact> contacts = new ArrayList<ServiceContact>();
	
	@Override
	protected void updateList() {

		final Options options = getOptions();
		final WorkOrderDetail workOrder = getDispatcher().getEvent().getWorkOrder();
        if( options.getOptions() != null ) {
        	
        	ListView service_event_options_list = (ListView)findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			
			AbcJSONObject serviceTypeContainer = getOptionsJSON().getAbcJSONObject("serviceType");
			AbcJSONArray serviceTypeOptions = serviceTypeContainer.getAbcJSONArray("options");
			AbcJSONArray serviceTypeValues = serviceTypeContainer.getAbcJSONArray("values");

			// Servees are listed only when the work order marks neither an unknown tenant nor an
			// unknown spouse.
			for( String servee : workOrder.getServeeOptions() ) {
				
				if( !workOrder.getIsUnknownTenant() && !workOrder.getIsUnknownSpouse() ) {
					
					optionsList.add(servee);
					// Uses service type value 1 for a marital-community secondary servee who
					// differs from the primary servee, and value 0 for any other servee.
					int index = (WorkOrderSubjectType.MARITAL_COMMUNITY.equals(workOrder.getServeeType()) &&
								 workOrder.getSecondaryServee().equals(servee) &&
								 !workOrder.getSecondaryServee().equals(workOrder.getPrimaryServee())) ? 1 : 0;
					contacts.add(new ServiceContact(workOrder, serviceTypeValues.getString(index)));
				}
			}

			// Known subjects are left out for business work orders.
			if( !workOrder.isBusiness() ) {
			
				for( WorkOrderSubject wos : workOrder.getKnownSubjects() ) {
					
					optionsList.add(wos.getName());
					contacts.add(new ServiceContact(wos, serviceTypeValues.getString(1)));
				}
			}
			for( int i = 0; i < options.getOptions().size(); i++ ) {
				
				optionsList.add(options.getOptions().get(i));
				contacts.add(new ServiceContact(options.getOptions().get(i), serviceTypeValues.getString(1)));
			}
			
			// The final entry's label is the last service type option, and it is paired with
			// service type value 2.
			optionsList.add(serviceTypeOptions.getString(serviceTypeOptions.length()-1));
			contacts.add(new ServiceContact(serviceTypeOptions.getString(2),serviceTypeValues.getString(2)));

			ArrayAdapter<String> data = new ArrayAdapter<String>(this, R.layout.service_event_option, optionsList);
	        service_event_options_list.setAdapter(data);
        }	
	}

	
	@Override
	protected void setAsText(String text) {
		
		// Clears the contact fields first, so a null selection leaves the event with no contact.
		ServiceEvent event = getDispatcher().getEvent();
		event.setContactName(null);
		event.setContactId(null);
		event.setServiceType(null);
		if( text != null ) {

			ServiceContact serviceContact = contacts.get(getSelectedIndex());
			event.setServiceType(serviceContact.serviceType);
			// The final entry sets only the service type; every earlier entry also sets the name
			// and an id. Configured-option entries hold a plain String, so neither instanceof
			// branch matches and they get no id.
			if( getSelectedIndex() < contacts.size()-1 ) {
				
				event.setContactName(text);

				Object contact = serviceContact.contact;
				if( contact instanceof WorkOrderSubject ) {
				
					event.setContactId(((WorkOrderSubject)contact).getSubjectId());
				}
				else if( contact instanceof WorkOrderDetail ) {
					
					event.setContactId(((WorkOrderDetail)contact).getServeeId());
				}
					
				// Update gender
				List<String> options = getOptions().getOptions();
		    	if(  text != null ) {
					
		    		// Matching the first configured option sets Male, and matching the second sets
		    		// Female.
		    		if( text.equals(options.get(0))) {
						
		    			event.setContactGender("Male");
					}
		    		else if( text.equals(options.get(1))) {
						
		    			event.setContactGender("Female");
					}
		    	}
			}
		}
	}

	@Override
	protected void handleOption(String option) {
		
		getOptions().getOptions();
		// Given the build order, the entry just before the last is the last configured option. For
		// example, with 1 servee, 1 subject and 3 options there are 6 contacts, so index 4 opens
		// the free-text dialog.
		if( getSelectedIndex() == contacts.size()-2 ) {
			
			// Launch dialog
			setOtherSelected(true);
			showTextDialog();
		}
		else {
		
			setOtherSelected(false);
			
			super.handleOption(option);
		}
	}
	
	/**
	 * Contact source, either a WorkOrderDetail, a WorkOrderSubject or a String, paired with the
	 * service type value chosen for it.
	 */
	protected class ServiceContact {
		
		public Object contact = null;
		public String serviceType = null;
		
		public ServiceContact( Object contact, String serviceType ) {
			
			this.contact = contact;
			this.serviceType = serviceType;
		}
	}	
}
