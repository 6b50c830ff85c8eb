/*
 * Orders work-order summaries by instruction type with a fixed rank: "Turn In" first, then
 * "Serve", then other types in natural string order, and an empty type last. Ties are broken by
 * servee name ignoring case, and null summaries sort after non-null ones.
 */
package com.dalvemex.apps.mobile.android;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.Comparator;

public class PackingListInstructionTypeComparator implements Comparator<WorkOrderSummary> {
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
				// The order of the tests below sets the rank: "Turn In" against "Serve" hits the
				// first test and gives -1, and "Serve" against "" gives -1 from a Serve test
				// before the empty-string tests are reached.
				String instructionType1 = o1.getInstructionTypeNullSafe(), 
					   instructionType2 = o2.getInstructionTypeNullSafe();
				// The types are compared by contents; two equal types fall through to compareTo
				// below, which yields 0 for them, so the servee name decides and the result is
				// consistent.
				if ((!instructionType1.equals(instructionType2))&&(instructionType1.equals("Turn In")))
					cmp = -1;
				else
				if ((!instructionType1.equals(instructionType2))&&(instructionType2.equals("Turn In")))
					cmp = 1;
				else
				if ((!instructionType1.equals(instructionType2))&&(instructionType1.equals("Serve")))
					cmp = -1;
				else
				if ((!instructionType1.equals(instructionType2))&&(instructionType2.equals("Serve")))
					cmp = 1;
				else
				if ((!instructionType1.equals(instructionType2))&&(instructionType1.equals("")))
					cmp = 1;
				else
				if ((!instructionType1.equals(instructionType2))&&(instructionType2.equals("")))
					cmp = -1;
				else
					cmp = instructionType1.compareTo(instructionType2);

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
