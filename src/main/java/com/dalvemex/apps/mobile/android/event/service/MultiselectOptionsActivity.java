package com.dalvemex.apps.mobile.android.event.service;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.R;

/**
 * A step where several options can be checked. Each click checks or unchecks its row and does not
 * move on; the Next button does.
 */
public abstract class MultiselectOptionsActivity extends OptionsBaseActivity {

	@Override
	protected void updateList() {
		Options options = getOptions();
		if (options.getOptions() != null) {
			ListView optionsView = (ListView)findViewById(R.id.service_event_options_list);
			// Multiple choice mode makes the list keep a checked state per row, which handleOption
			// reads after each click.
			optionsView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_multiselect_option, options.getOptions());
			optionsView.setAdapter(data);
		}
	}

	/**
	 * The list has already toggled the row when this runs.
	 */
	@Override
	protected void handleOption(String text) {
		ListView optionsView = (ListView)findViewById(R.id.service_event_options_list);
		// The clicked row's position is recorded before this runs, so its checked state tells a
		// check from an uncheck.
		if (optionsView.isItemChecked(getSelectedIndex()))
			setAsText(text);
		else
			unsetAsText(text);
	}

	/**
	 * Removes text from what setAsText stored.
	 */
	protected abstract void unsetAsText(String text);
}
