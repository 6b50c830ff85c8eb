/*
 * Parses a JSON payload and turns the array stored under the given label into a list of work order
 * summaries, each tagged with this mapper's data platform.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderSummaryMapper extends JSONMapper<List<WorkOrderSummary>>
{
	@Override
	public List<WorkOrderSummary> mapObject(String rawResult, String objectLabel)
	{
		AbcJSONObject jobj = new AbcJSONObject(rawResult);
		AbcJSONArray array = jobj.getAbcJSONArray(objectLabel);
		List<WorkOrderSummary> wos = new ArrayList<WorkOrderSummary>();
		
		DataPlatform platform = getPlatform();
		
		// Each array element becomes one summary in array order, so the list keeps the payload
		// order; an empty array gives an empty list.
		for (int i=0; i<array.length(); i++)
		{
			WorkOrderSummary wo = new WorkOrderSummary(array.getAbcJSONObject(i));
			wo.setPlatform(platform);
			wos.add(wo);
		}
		
		return wos;
	}
}
