/*
 * Orders work-order summaries by formatted zip code, ignoring case, then by servee name ignoring
 * case. Null summaries sort after non-null ones.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

public class PackingListZipcodeComparator implements Comparator<WorkOrderSummary> {
	public PackingListZipcodeComparator() {

	}

	@Override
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
				// Zip codes are compared as text, so the order is lexical, not numeric: "02139"
				// sorts before "10001", and "9" sorts after "10001".
				String zipcode1 = o1.getZipcodeFormatted(), 
					   zipcode2 = o2.getZipcodeFormatted();
				cmp = zipcode1.toLowerCase().compareTo(zipcode2.toLowerCase());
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
