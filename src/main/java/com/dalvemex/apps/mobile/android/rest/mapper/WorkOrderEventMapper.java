/*
 * Reads the array under the request's label and turns each element into a WorkOrderEvent, in array
 * order.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderEventMapper extends JSONMapper<List<WorkOrderEvent>> {

	@Override
	public List<WorkOrderEvent> mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject( rawResult );
		AbcJSONArray array = jobj.getAbcJSONArray(objectLabel);
		List<WorkOrderEvent> wo = new ArrayList<WorkOrderEvent>();
		// Found once and set on every event. An empty array returns an empty list.
		DataPlatform platform = getPlatform();
		for( int i = 0; i < array.length(); i++ ) {
			WorkOrderEvent woe = new WorkOrderEvent( array.getAbcJSONObject(i) );
			woe.setPlatform( platform );
			wo.add( woe );
		}
		return wo;
	}

}
