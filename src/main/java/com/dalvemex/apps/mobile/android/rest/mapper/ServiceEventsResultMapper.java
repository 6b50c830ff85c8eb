/*
 * Parses the response as a top-level JSON array and wraps each element in a ServiceEventResult,
 * keeping the array order.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;

import java.util.ArrayList;
import java.util.List;

public class ServiceEventsResultMapper extends JSONMapper<List<ServiceEventResult>> {

	@Override
	public List<ServiceEventResult> mapObject(String rawResult, String objectLabel) {
        List<ServiceEventResult> result = new ArrayList<ServiceEventResult>();
        // A null response gives an empty list rather than null. objectLabel is never read.
        if(rawResult != null) {
            AbcJSONArray json = new AbcJSONArray(rawResult);
            for (int i = 0; i < json.length(); i++) {
                result.add(new ServiceEventResult(json.getAbcJSONObject(i)));
            }
        }
		return result;
	}
}
