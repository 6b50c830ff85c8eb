/*
 * The list starts with the first configured option, then has one call entry per phone known for
 * the servee and for each known subject. Picking the first entry records its value as the event
 * outcome, as other value steps do. Picking a call entry opens the dialer with that number, minus
 * any extension, and records nothing.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallTypeActivity extends ValueMapperActivity {

	/**
	 * Matches an extension suffix such as " ext:123" so it can be dropped before dialing.
	 */
	private static final Pattern EXT_PATTERN = Pattern.compile("\\sext:\\d*");

	/**
	 * Numbers in the order their entries were added, so list entry i (i >= 1) has number phones[i
	 * - 1].
	 */
	private List<String> phones = new ArrayList<String>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected String getKey() {
		return "callType";
	}

	@Override
	protected void handleOption(String text) {
		if (this.getSelectedIndex() == 0) {
			super.handleOption(text);
		} else {
			String phone = getSelectedPhone();
			if (phone != null) {
				TelephonyManager tm = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				// On a device with no phone radio, a toast is shown instead of a dial intent.
				if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone)));
				} else {
					Toast.makeText(getApplicationContext(), "Unable To Call",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Number To Call",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void setAsObject(Object value) {
		this.getDispatcher().getEvent().setOutcome((String) value);
	}

	@Override
	protected void updateList() {
		Options options = this.getOptions();
		WorkOrderDetail workOrder = this.getDispatcher().getEvent()
				.getWorkOrder();
		if (options.getOptions() != null) {
			ListView optionsView = (ListView) findViewById(R.id.service_event_options_list);
			List<String> optionsList = new ArrayList<String>();
			optionsList.add(options.getOptions().get(0));
			String call = options.getOptions().get(1);

			// Each servee option adds the same primary servee phone, and none is added when the
			// tenant or spouse is unknown.
			for (String servee : workOrder.getServeeOptions()) {
				if (!workOrder.getIsUnknownTenant()
						&& !workOrder.getIsUnknownSpouse()) {
					this.addPhone(optionsList, call, servee, workOrder
							.getPrimaryServeePhone());
				}
			}

			for (WorkOrderSubject subject : workOrder.getKnownSubjects()) {
				this.addPhone(optionsList, call, subject.getName(), subject
						.getPhone());
			}

			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					R.layout.service_event_multiline_option, optionsList);
			optionsView.setAdapter(data);
		}
	}

	private void addPhone(List<String> optionsList, String call, String name,
			String phone) {
		// A null or blank number is skipped, which keeps phones and the call entries in step.
		if (phone != null && !"".equals(phone.trim())) {
			// Each entry is the call label, the name and the phone on separate tab-indented lines.
			optionsList.add(String.format("%s\n\t%s\n\t%s", call, name, phone));
			this.phones.add(phone);
		}
	}

	private String getSelectedPhone() {
		// Position 1 reads phones[0]; a number like "5550100 ext:12" is dialed as "5550100".
		String phone = this.phones.get(this.getSelectedIndex() - 1);
		Matcher matcher = EXT_PATTERN.matcher(phone);
		if (matcher.find()) {
			phone = matcher.replaceFirst("");
		}

		return phone;
	}
}
