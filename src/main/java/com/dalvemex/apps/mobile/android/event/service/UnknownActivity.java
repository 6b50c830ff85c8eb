/*
 * Base for screens that pick a person's name for a service event from a list. The list holds the
 * event's own contact, the subjects a subclass supplies, and the configured options, with a
 * free-text dialog behind the last option. updateList fills the shown list and a parallel contacts
 * list. setAsText maps the chosen row back to its contact to set the name and ID, and for served
 * events the service type and contact name. Subclasses decide which event fields receive the name
 * and ID and which subjects are offered.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public abstract class UnknownActivity extends OtherActivity {
	
	/**
	 * Objects appended in the same order as the shown rows: the event itself, then
	 * WorkOrderSubject entries, then option strings; setAsText reads one back by selected index.
	 */
	private List<Object> contacts = new ArrayList<Object>();
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}
	
	@Override
	protected void handleOption(String text) {
		List<String> options = this.getOptions().getOptions();
		boolean served = "served".equals(this.getDispatcher().getEvent().getEventType());
		// The last option opens the name dialog only for served events; updateList leaves that
		// option out otherwise.
		if (text != null && text.equals(options.get(options.size()-1)) && served) {
			this.setOtherSelected(true);
			this.showTextDialog();
		} else {
			this.setOtherSelected(false);
			this.setAsText(text);
			this.startActivity(this.getDispatcher().getNextIntent());
		}
	}
	
	@Override
	protected void setAsText(String text) {
		ServiceEvent event = this.getDispatcher().getEvent();
		boolean served = "served".equals(event.getEventType());
		
		setUnknownName(text);
		Object otherContact = contacts.get(this.getSelectedIndex());
		
		// Only read for served events; its first value is the service type that is reset to and
		// compared against below.
		AbcJSONObject serviceType = (served) ? this.getOptionsJSON().getAbcJSONObject("serviceType") : null;
		AbcJSONArray values = (served) ? serviceType.getAbcJSONArray("values") : null;
		
		// Cleared first, so choosing an option string or the event row leaves no ID from an
		// earlier choice.
		this.setUnknownId(null);
		if (otherContact instanceof WorkOrderSubject) {
			this.setUnknownId(((WorkOrderSubject) otherContact).getSubjectId());
			//Reset the service type to the first value if the selected subject is the event's contact
			if (served && ((WorkOrderSubject) otherContact).getSubjectId().equals(event.getContactId())) {
				event.setServiceType(values.getString(0));
			}
		} else if (served && otherContact instanceof ServiceEvent) {
			//The event's own contact was selected, just reset service type
			event.setServiceType(values.getString(0));
		}
		
		//If the service type is the first value, set the contact name
		if (served && values.getString(0).equals(event.getServiceType())) {
			// Runs after any reset above, so picking the event's own contact also sets the contact
			// name to the chosen text.
			event.setContactName(text);
		}
	}
	
	@Override
	protected void updateList() {

		Options options = this.getOptions();
		boolean served = "served".equals(this.getDispatcher().getEvent().getEventType());
		
		// build the list
		if (options.getOptions() != null) {
			
			ListView list = (ListView) this.findViewById(R.id.service_event_options_list);
			List<String> displayList = new ArrayList<String>();

			//If the event has no contactId, display its contact name as the first option
			if (served && this.getDispatcher().getEvent().getContactId() == null) {
				// The event row is only added for served events whose contact has no ID.
				displayList.add(this.getDispatcher().getEvent().getContactName());
				contacts.add(this.getDispatcher().getEvent());
			}
			
			//Next points of contact are result of concrete method
			for (WorkOrderSubject subject : this.getKnownSubjects()) {
				displayList.add(subject.getName());
				contacts.add(subject);
			}
			
			int size = options.getOptions().size();
			for (int i=0; i < size; i++) {
				String opt = options.getOptions().get(i);
				// Example with options A, B, Other: a served event lists all three, any other
				// event lists only A and B.
				if (served || i < size-1) {
					displayList.add(opt);
					contacts.add(opt);
				}
			}
			
			ArrayAdapter<String> data = new ArrayAdapter<String>(this, R.layout.service_event_option, displayList);				
			list.setAdapter(data);
		}		
	}
	
	@Override
	protected boolean validate(String title) {
		// After trimming, the text needs two word runs split by whitespace: Ann Lee passes, Ann
		// fails.
		return !"".equals(title.trim()) && (title.trim().matches("^.*\\w+\\s+\\w+.*$"));
	}
	
	@Override
	protected String getAlertMessage() {
		return "Please provide a first and last name.";
	}
	
	@Override
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		// Capitalizes each word as the name is typed.
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	}
	
	protected abstract void setUnknownName(String value);
	
	protected abstract void setUnknownId(Integer value);
	
	protected abstract SortedSet<WorkOrderSubject> getKnownSubjects();
	
}
