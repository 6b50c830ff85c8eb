/*
 * Orders work-order summaries by numeric status ascending, with a null status counted as 0, then
 * by servee name ignoring case.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

public class PackingListStatusComparator implements Comparator<WorkOrderSummary> {
	public PackingListStatusComparator() {

	}

	public int compare(WorkOrderSummary o1, WorkOrderSummary o2) {
		// Example: statuses null and 2 become 0 and 2, so the first summary sorts before the
		// second.
		Integer status1 = (o1.getStatus() == null)?0:o1.getStatus(),
                status2 = (o2.getStatus() == null)?0:o2.getStatus();
		int cmp = status1.compareTo(status2);
		if (cmp == 0) {
		    String servee1 = (o1.getServee() == null)?"":o1.getServee(), 
	    	       servee2 = (o2.getServee() == null)?"":o2.getServee();
				cmp = servee1.toLowerCase().compareTo(servee2.toLowerCase());
		}
		return cmp;
	}
}
