/*
 * Orders work order summaries by court, then by servee, both compared case-insensitively. Null
 * fields count as empty strings, and a null summary sorts after a non-null one.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

/**
 * Packing list comparator.
 * 
 */
public class PackingListCourtComparator implements Comparator<WorkOrderSummary> {

	public int compare(WorkOrderSummary o1, WorkOrderSummary o2) {
		
		int cmp = 0;		
		
		if(o1 == null && o2 == null) {
			cmp = 0;
		}
		else if(o1 != null && o2 == null) {
			cmp = -1;
		}
		else if(o1 == null && o2 != null) {
			cmp = 1;
		}
		else {
			String court1 = null;
			String court2 = null;
			
			if(o1.getCourt() == null) {
				court1 = "";
			}
			else {
				court1 = o1.getCourt();
			}
			
			if(o2.getCourt() == null) {
				court2 = "";
			}
			else {
				court2 = o2.getCourt();
			}
			
			// Example: "Circuit" and "circuit" compare equal here, so the servee names decide the
			// order.
			cmp = court1.toLowerCase().compareTo(court2.toLowerCase());
			
			if(cmp == 0) {
				String servee1 = null;
				String servee2 = null;
				
				if(o1.getServee() == null) {
					servee1 = "";
				}
				else {
					servee1 = o1.getServee();
				}

				if(o2.getServee() == null) {
					servee2 = "";
				}
				else {
					servee2 = o2.getServee();
				}

				cmp = servee1.toLowerCase().compareTo(servee2.toLowerCase());
			}
		}
		
		return cmp;
	}
}
