/*
 * Contact picker. The list shows servees first, when includeServee is set and neither tenant nor
 * spouse is unknown. Then come the work order's known subjects, then the configured options. A
 * parallel contacts list lets a selected position map back to its source. Selecting an entry sets
 * the contact name, an id taken from the servee or subject, and a gender when the text equals the
 * first or second option.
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

public class ContactActivity extends OtherActivity {
	/**
	 * Entries in list order: a WorkOrderDetail for each servee row, a WorkOrderSubject for each
	 * subject, and a String for each option.
	 */
	private List<Object> contacts = new ArrayList<Object>();
	boolean includeServee = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	public void setIncludeServee(boolean includeServee) {
		this.includeServee = includeServee;
	}

	public boolean getIncludeServee() {
		return this.includeServee;
	}

	protected String getKey() {
		return "contactName";
	}

	@Override
	protected void updateList() {
		Options options = this.getOptions();
		WorkOrderDetail workOrder = this.getDispatcher().getEvent()
				.getWorkOrder();
		if (options.getOptions() != null) {
			ListView optionsView = (ListView) findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			if(getIncludeServee()) {
				for (String servee : workOrder.getServeeOptions()) {
					if (!workOrder.getIsUnknownTenant() && !workOrder.getIsUnknownSpouse()) {
						optionsList.add(servee);
						this.contacts.add(workOrder);
					}
				}
			}

			for (WorkOrderSubject subject : workOrder.getKnownSubjects()) {
				optionsList.add(subject.getName());
				this.contacts.add(subject);
			}

			for (int i = 0; i < options.getOptions().size(); i++) {
				optionsList.add(options.getOptions().get(i));
				this.contacts.add(options.getOptions().get(i));
			}

			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_option, optionsList);
			optionsView.setAdapter(data);
		}
	}

	@Override
	protected void setAsText(String text) {
		ServiceEvent event = this.getDispatcher().getEvent();
		event.setContactName(text);
		// The id is cleared first, so a free-text or option choice never keeps an earlier id.
		event.setContactId(null);

		event.getWorkOrder();
		if (text != null) {
			Object contact = this.contacts.get(this.getSelectedIndex());
			if (contact instanceof WorkOrderSubject) {
				event.setContactId(((WorkOrderSubject) contact).getSubjectId());
			} else if (contact instanceof WorkOrderDetail) {
				event.setContactId(((WorkOrderDetail) contact).getServeeId());
			}
		}

		List<String> options = getOptions().getOptions();
		if (text != null) {
			// The first two configured options are taken as male and female; any other text leaves
			// the gender unchanged.
			if (text.equals(options.get(0))) {
				event.setContactGender("Male");
			} else if (text.equals(options.get(1))) {
				event.setContactGender("Female");
			}
		}
	}

	@Override
	protected boolean validate(String text) {
		// Requires two word groups separated by whitespace, so "first last" passes and "single"
		// fails.
		return !"".equals(text.trim())
				&& text.trim().matches("^.*\\w+\\s+\\w+.*$");
	}

	@Override
	protected String getAlertMessage() {
		return "Please provide a first and last name.";
	}

	/**
	 * Text input capitalizes each word, as suits a person's name.
	 */
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	}
}
