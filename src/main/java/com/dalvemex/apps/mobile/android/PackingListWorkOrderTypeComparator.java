/*
 * Orders work-order summaries by the declaration position of their work-order type constant, then
 * by servee name ignoring case. Null summaries sort after non-null ones.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

public class PackingListWorkOrderTypeComparator implements Comparator<WorkOrderSummary> {
	public PackingListWorkOrderTypeComparator() {

	}

	public int compare(WorkOrderSummary o1, WorkOrderSummary o2) {
		int cmp = 0;
		if ((o1 == null)&&(o2 == null))
			cmp = 0;
		else { 
			if ((o1 != null)&&(o2 == null))
				cmp = -1;
			else
			if ((o1 == null)&&(o2 != null))
				cmp = 1;
			else {
				// Ordinals are compared through Integer.compareTo, so the type declared first in
				// the enum sorts first.
				cmp = ((Integer)o1.getWorkOrderType().ordinal()).compareTo(o2.getWorkOrderType().ordinal());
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
