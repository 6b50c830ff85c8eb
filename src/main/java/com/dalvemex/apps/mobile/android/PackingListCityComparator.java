/*
 * Orders work order summaries by city, then by servee, both compared case-insensitively. Null
 * fields count as empty strings, and a null summary sorts after a non-null one.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

/**
 * Packing list comparator.
 * 
 */
public class PackingListCityComparator implements Comparator<WorkOrderSummary> {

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
			String city1 = null;
			String city2 = null;
			
			if(o1.getCity() == null) {
				city1 = "";
			}
			else {
				city1 = o1.getCity();
			}
			
			if(o2.getCity() == null) {
				city2 = "";
			}
			else {
				city2 = o2.getCity();
			}
			
			// Example: "Boston" against "austin" compares "boston" with "austin", which gives a
			// positive result, so austin comes first.
			cmp = city1.toLowerCase().compareTo(city2.toLowerCase());
			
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

				// Same city, so the servee decides the order, again case-insensitively.
				cmp = servee1.toLowerCase().compareTo(servee2.toLowerCase());
			}
		}
		
		return cmp;
	}
}
