/*
 * Orders summaries by ascending offset, then by servee compared case-insensitively. A missing
 * offset becomes NaN, which sorts last.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

/**
 * Packing list comparator.
 * 
 */
public class PackingListDistanceComparator implements
		Comparator<WorkOrderSummary> {

	public int compare(WorkOrderSummary o1, WorkOrderSummary o2) {
		Float distance1 = ( o1.getOffset() == null ? Float.NaN : o1.getOffset().floatValue());
		Float distance2 = ( o2.getOffset() == null ? Float.NaN : o2.getOffset().floatValue());
		
		// Float.compareTo ranks NaN above every number and equal to itself. So 1.5 against a null
		// offset gives -1, and two null offsets tie and fall through to the servee.
		int cmp = distance1.compareTo(distance2);
		
		if(cmp == 0) {
			String servee1 = (o1.getServee() == null ? "" : o1.getServee());
			String servee2 = (o2.getServee() == null ? "" : o2.getServee());
			
			cmp = servee1.toLowerCase().compareTo(servee2.toLowerCase());
		}
		
		return cmp;
	}
}
