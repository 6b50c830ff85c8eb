/*
 * Reads the object under the request's label into a WorkOrderDetail and tags it with the request's
 * platform, which is UNKNOWN when there are no credentials.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;

public class WorkOrderDetailMapper extends JSONMapper<WorkOrderDetail> {

	@Override
	public WorkOrderDetail mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject( rawResult );
		AbcJSONObject resultObj = jobj.getAbcJSONObject( objectLabel );
		WorkOrderDetail wo = new WorkOrderDetail( resultObj );
		wo.setPlatform( getPlatform() );
		return wo;
	}

}
