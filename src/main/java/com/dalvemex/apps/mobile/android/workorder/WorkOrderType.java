/*
 * Lists the three work order kinds and ties each to Android resource ids. Each kind carries three
 * string labels for different screens, read through getters. The static getIcon picks a drawable
 * from the type, the servee's subject type and whether the white variant is wanted.
 */
package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.R;

public enum WorkOrderType {
	SERVICE(R.string.title_service, R.string.directed_work_service, R.string.workorder_detail_servee_information),
	FILING(R.string.title_filing, R.string.directed_work_filing, R.string.workorder_detail_filing_information),
	PROOF(R.string.title_proof, R.string.directed_work_proof, R.string.workorder_detail_proof_information);

	private int packingListLabel = 0;
	private int directedWorkLabel = 0;
	private int workOrderDetailLabel = 0;

	/**
	 * Arguments are R.string ids in the order packing list, directed work, work order detail,
	 * matching the three getters.
	 */
	WorkOrderType(int packingListLabel, int directedWorkLabel, int workOrderDetailLabel)
	{
		setPackingListLabel(packingListLabel);
		setDirectedWorkLabel(directedWorkLabel);
		setWorkOrderDetailLabel(workOrderDetailLabel);
	}

	private void setPackingListLabel(int packingListLabel)
	{
		this.packingListLabel = packingListLabel;
	}

	public int getPackingListLabel()
	{
		return packingListLabel;
	}

	private void setDirectedWorkLabel(int directedWorkLabel)
	{
		this.directedWorkLabel = directedWorkLabel;
	}

	public int getDirectedWorkLabel()
	{
		return directedWorkLabel;
	}

	private void setWorkOrderDetailLabel(int workOrderDetailLabel)
	{
		this.workOrderDetailLabel = workOrderDetailLabel;
	}

	public int getWorkOrderDetailLabel()
	{
		return workOrderDetailLabel;
	}

	/**
	 * Returns an R.drawable id, with white choosing the _inv variant of each icon. A null type
	 * gives 0. For SERVICE, the subject type picks the icon: BUSINESS; UNKNOWN_TENANT or
	 * UNKNOWN_SPOUSE; MARITAL_COMMUNITY; and anything else, including null, falls to the person
	 * icon.
	 */
	public static int getIcon(WorkOrderType workOrderType, WorkOrderSubjectType workOrderSubjectType, boolean white)
	{
		int icon = 0;

		if (FILING.equals(workOrderType)) {
			icon = white ? R.drawable.ic_filing_inv : R.drawable.ic_filing;
		} else if (SERVICE.equals(workOrderType)) {
			if (WorkOrderSubjectType.BUSINESS.equals(workOrderSubjectType)) {
				icon = white ? R.drawable.ic_business_inv : R.drawable.ic_business;
			} else if (WorkOrderSubjectType.UNKNOWN_TENANT.equals(workOrderSubjectType)
				|| WorkOrderSubjectType.UNKNOWN_SPOUSE.equals(workOrderSubjectType)) {
				icon = white ? R.drawable.ic_unknown_inv : R.drawable.ic_unknown;
			} else if (WorkOrderSubjectType.MARITAL_COMMUNITY.equals(workOrderSubjectType)) {
				icon = white ? R.drawable.ic_community_inv : R.drawable.ic_community;
			} else {
				icon = white ? R.drawable.ic_person_inv : R.drawable.ic_person;
			}
		} else if (PROOF.equals(workOrderType)) {
			icon = white ? R.drawable.ic_proof_inv : R.drawable.ic_proof;
		}

		return icon;
	}
}
