/*
 * Stores the chosen text as the event's contact outcome. The option list is built with extra
 * outcomes for an unknown tenant or spouse placed before the regular ones.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;

import java.util.ArrayList;
import java.util.List;

public class ContactOutcomeActivity extends OptionsBaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

	@Override
	protected String getKey() {
		return "contactOutcome";
	}

	@Override
	protected void setAsText(String text) {
		this.getDispatcher().getEvent().setContactOutcome(text);
	}

	@Override
	protected Options getOptions(AbcJSONObject json, String key) {
		Options outcomes = super.getOptions(json, key);
		// Final list order: unknown-tenant outcomes, then unknown-spouse outcomes, then the
		// regular ones; the label stays the regular one.
		if (outcomes != null) {
			List<String> outcomeOptions = new ArrayList<String>();
			WorkOrderDetail workOrder = this.getDispatcher().getEvent()
					.getWorkOrder();
			// Extra outcomes apply only while the tenant is unknown and still has no name.
			if (workOrder.getIsUnknownTenant() && 
					workOrder.getUnknownTenantName()==null) {
				Options unknownTenantOutcomes = super.getOptions(json,
						"contactOutcomeUnknownTenant");
				if (unknownTenantOutcomes.getOptions() != null) {
					// With known subjects, all unknown-tenant outcomes are added; with none, only
					// the first, so a set of three gives one.
					if (UnknownTenantActivity.getKnownSubjects(workOrder).size() > 0) {
						outcomeOptions.addAll(unknownTenantOutcomes
								.getOptions());
					} else {
						outcomeOptions.add(unknownTenantOutcomes.getOptions()
								.get(0));
					}
				}
			}

			if (workOrder.getIsUnknownSpouse() && 
					workOrder.getUnknownSpouseName()==null) {
				Options unknownSpouseOutcomes = super.getOptions(json,
						"contactOutcomeUnknownSpouse");
				if (unknownSpouseOutcomes.getOptions() != null) {
					// The same rule applies to the spouse, counted with UnknownSpouseActivity's
					// subject list.
					if (UnknownSpouseActivity.getKnownSubjects(workOrder).size() > 0) {
						outcomeOptions
								.addAll(unknownSpouseOutcomes.getOptions());
					} else {
						outcomeOptions.add(unknownSpouseOutcomes.getOptions()
								.get(0));
					}
				}
			}

			outcomeOptions.addAll(outcomes.getOptions());
			outcomes = new Options(outcomes.getLabel(), outcomeOptions);
		}
		return outcomes;
	}
}
