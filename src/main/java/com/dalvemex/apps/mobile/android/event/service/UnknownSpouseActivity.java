/*
 * Spouse variant of the unknown-name screen. The chosen name and ID go into the event's unknown
 * spouse fields, and the offered subjects are the work order's known subjects minus the recorded
 * spouse.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSubject;

import java.util.SortedSet;
import java.util.TreeSet;

public class UnknownSpouseActivity extends UnknownActivity {
	
	@Override
	protected String getKey() {
		return "unknownSpouseName";
	}
	
	@Override
	protected void setUnknownName(String value) {
		this.getDispatcher().getEvent().setUnknownSpouseName(value);
	}
	
	@Override
	protected void setUnknownId(Integer value) {
		this.getDispatcher().getEvent().setUnknownSpouseId(value);
	}
	
	@Override
	protected SortedSet<WorkOrderSubject> getKnownSubjects() {
		return getKnownSubjects(this.getDispatcher().getEvent().getWorkOrder());
	}
	
	public static SortedSet<WorkOrderSubject> getKnownSubjects(WorkOrderDetail wod) {
		SortedSet<WorkOrderSubject> subjects = wod.getKnownSubjects();
		Integer spouseId = wod.getSpouseId();
		WorkOrderSubject spouse = null;
		if (spouseId != null) {
			for (WorkOrderSubject subject : subjects) {
				// Subjects are matched by ID equality, and the first match ends the loop.
				if (subject.getSubjectId().equals(spouseId)) {
					spouse = subject;
					break;
				}
			}
		}
		// leave the known spouse out, without changing the work order's own set
		if (spouse != null) {
			// The copy keeps the source set's ordering, because a TreeSet built from a SortedSet
			// takes its comparator.
			subjects = new TreeSet<WorkOrderSubject>(subjects);
			subjects.remove(spouse);
		}
		// With no spouse ID or no matching subject, the work order's own set is returned as is.
		return subjects;
	}
	
}
