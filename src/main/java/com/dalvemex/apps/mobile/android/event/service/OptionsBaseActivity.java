package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.rest.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * A step that offers the options for getKey() from the event type's options JSON. Clicking a row
 * records its position and passes its text to handleOption. The options arrive asynchronously, so
 * getOptions() is null until then.
 */
public abstract class OptionsBaseActivity extends DispatchedServiceActivity {

	/**
	 * Set by the listener when the options arrive; stays null if the result carries no JSON.
	 */
	protected AbcJSONObject optionsJSON = null;
	private Options options = null;
	/**
	 * -1 until a row has been clicked.
	 */
	private int selectedIndex = -1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Logs the class name without the package prefix, e.g. event.service.OutcomeActivity.
		Log.i("ABC", "Initializing: "+getClass().getName().replaceFirst("com.dalvemex.apps.mobile.android.", ""));
		// The custom title has to be requested before setContentView.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(getLayout());

		// The title is set only when the window accepted the custom title feature.
		if (customTitleSupported)
			getDispatcher().setCustomTitle();

		initLayout();
		// Subclasses that hide the review button call defineButtons again after this.
		defineButtons(false, true);

		// Layouts without the options list are allowed; then no click listener is attached.
		ListView optionsView = (ListView)findViewById(R.id.service_event_options_list);
		if (optionsView != null) {
			optionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is recorded before handleOption runs, since subclasses read
					// getSelectedIndex there.
					selectedIndex = position;
					handleOption((String)parent.getItemAtPosition(position));
				}
			});
		}

		// Requested after the layout and the click listener are in place, so the result finds the
		// label and list views ready.
		getDispatcher().getOptions(new OptionsListener());
	}

	protected int getLayout() {
		return R.layout.service_event_options;
	}

	protected void initLayout() {
		// hook for subclasses to set up their layout after setContentView
	}

	/**
	 * Runs once, when the options have arrived.
	 */
	protected void updateLayout() {
		updateLabel();
		updateList();
	}

	protected void updateLabel() {
		TextView label = (TextView)findViewById(R.id.service_event_options_label);
		label.setText(getLabel());
	}

	protected void updateList() {
		Options options = getOptions();
		// Without an options list the list view gets no adapter.
		if (options.getOptions() != null) {
			ListView optionsView = (ListView)findViewById(R.id.service_event_options_list);
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_option, options.getOptions());
			optionsView.setAdapter(data);
		}
	}

	/**
	 * The options label, or null while the options have not arrived.
	 */
	public String getLabel() {
		return (options == null) ? null : options.getLabel();
	}

	/**
	 * Null until the listener has run, and still null after it when the options JSON was null.
	 */
	protected Options getOptions() {
		return options;
	}

	/**
	 * Builds the options for key from the "label", "options" and "values" of its entry. Returns
	 * null when json is null, and Options with null lists when the key is missing.
	 */
	protected Options getOptions(AbcJSONObject json, String key) {
		// A missing options JSON gives null rather than an Options with null lists.
		if (json == null)
			return null;

		String label = null;
		List<String> optionList = null;
		List<Object> valueList = null;
		// A missing entry leaves the label and both lists null.
		AbcJSONObject entry = json.getAbcJSONObject(key);
		if (entry != null) {
			label = entry.getString("label");
			AbcJSONArray optionArray = entry.getAbcJSONArray("options");
			if (optionArray != null) {
				optionList = new ArrayList<String>();
				for (int i = 0; i < optionArray.length(); i++) {
					optionList.add(optionArray.getString(i));
				}
			}
			AbcJSONArray valueArray = entry.getAbcJSONArray("values");
			if (valueArray != null) {
				valueList = new ArrayList<Object>();
				for (int i = 0; i < valueArray.length(); i++) {
					Object value = valueArray.get(i);
					// JSON null becomes a Java null, keeping each value at the same position as
					// its option.
					valueList.add(AbcJSONObject.NULL.equals(value) ? null : value);
				}
			}
		}
		return new Options(label, optionList, valueList);
	}

	protected AbcJSONObject getOptionsJSON() {
		return optionsJSON;
	}

	protected void setOptionsJSON(AbcJSONObject optionsJSON) {
		this.optionsJSON = optionsJSON;
	}

	/**
	 * The position of the last clicked row in the list as displayed.
	 */
	protected int getSelectedIndex() {
		return selectedIndex;
	}

	protected class OptionsListener implements AsyncHandler<Result<AbcJSONObject>> {

		@Override
		public void handleResult(Result<AbcJSONObject> obj) {
			// The result may hold no JSON; getOptions then yields null.
			setOptionsJSON(obj.getResult());
			// options is set before updateLayout so the label and list see the new values.
			options = getOptions(getOptionsJSON(), getKey());
			updateLayout();
		}

		@Override
		public void handleStatus(AsyncStatus status) {

		}
	}
}
