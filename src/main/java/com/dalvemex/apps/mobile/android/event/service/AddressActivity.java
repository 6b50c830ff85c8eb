package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;

public class AddressActivity extends OptionsBaseActivity {
	protected boolean customTitleSupported;

	@Override
	protected void initLayout() {
	}

	@Override
	protected void updateLayout() {
		this.updateLabel();
	}

	@Override
	protected int getLayout() {
		return R.layout.service_event_address;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		View.OnClickListener nextButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				ServiceEventDispatcher dispatcher = getDispatcher();
				String name = ((EditText) findViewById(R.id.service_event_address_name))
						.getText().toString();
				String street1 = ((EditText) findViewById(R.id.service_event_address_street1))
						.getText().toString();
				String street2 = ((EditText) findViewById(R.id.service_event_address_street2))
						.getText().toString();
				String city = ((EditText) findViewById(R.id.service_event_address_city))
						.getText().toString();
				String state = ((EditText) findViewById(R.id.service_event_address_state))
						.getText().toString();
				String zipcode = ((EditText) findViewById(R.id.service_event_address_zipcode))
						.getText().toString();
				// Checks run in order: required fields first, then the zip format, then the state
				// format, so only the first failing rule is reported.
				if (validate(street1) && validate(city) && validate(state)) {
					// Example: "12345-6789" passes the digit-and-hyphen pattern and "1234A" fails;
					// an empty zip skips the check and is saved as an empty string.
					if(zipcode!=null && validate(zipcode) && !zipcode.matches("^[\\d-]+$")){
						showAlertDialog("Please provide a numeric Zip.");
					}
					else if(!state.matches("^[a-zA-Z]{2}$")){
						showAlertDialog("Please provide a valid State.");
					}
					else{
						com.dalvemex.apps.mobile.android.geo.Address address = getAddress();
						address.setName("".equals(name.trim()) ? null : name);
						address.setStreet1(street1);
						address.setStreet2("".equals(street2.trim()) ? null
								: street2);
						address.setCity(city);
						address.setState(state);
						address.setZipcode(zipcode);
						dispatcher.getActivity().startActivity(
								dispatcher.getNextIntent());
					}
				} else {
					showAlertDialog("Please provide a Street Line 1, City and State.");
				}

			}
		};
		ActivityHelper.defineNextButton(this, this.getDispatcher()
				.getCustomTitle(), nextButtonListener, false,
				R.id.service_event_options_next_button, null);
	}

	/**
	 * A field counts as filled only when it has a character other than whitespace, so "  " fails.
	 */
	protected boolean validate(String text) {
		return !"".equals(text.trim());
	}

	@Override
	protected String getKey() {
		return "address";
	}

	/**
	 * The address the form fills in: the event's service address.
	 */
	protected Address getAddress() {
		return getDispatcher().getEvent().getServiceAddress();
	}

	@Override
	protected void setAsText(String text) {
		// nothing to do
	}

	protected void showAlertDialog(String text){
		AlertDialog alert=new AlertDialog.Builder(this).create();
		alert.setTitle("Alert");
		alert.setMessage(text);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			//nothing to do
			}
		});
		alert.show();
	}
}
