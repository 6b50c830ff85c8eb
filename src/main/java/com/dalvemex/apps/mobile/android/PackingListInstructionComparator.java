/*
 * Orders work-order summaries by instruction text, ignoring case, then by servee name, also
 * ignoring case. Null summaries sort after non-null ones, and null fields count as empty strings.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

public class PackingListInstructionComparator implements Comparator<WorkOrderSummary> {
	@Override
	public int compare(WorkOrderSummary o1, WorkOrderSummary o2) {
		int cmp = 0;
		if ((o1 == null)&&(o2 == null))
			cmp = 0;
		else { 
			// Non-null sorts before null, so compare(a, null) is -1 and nulls end up last in an
			// ascending sort.
			if ((o1 != null)&&(o2 == null))
				cmp = -1;
			else
			if ((o1 == null)&&(o2 != null))
				cmp = 1;
			else {
				String instruction1 = (o1.getInstruction() == null)?"":o1.getInstruction(), 
					    instruction2 = (o2.getInstruction() == null)?"":o2.getInstruction();
				cmp = instruction1.toLowerCase().compareTo(instruction2.toLowerCase());
				if (cmp == 0) { 
				    String servee1 = (o1.getServee() == null)?"":o1.getServee(), 
				    	   servee2 = (o2.getServee() == null)?"":o2.getServee();
					cmp = servee1.toLowerCase().compareTo(servee2.toLowerCase());
				}
			}
		}
		return cmp;
	}
}
