/*
 * Wraps the whole parsed response object in one ServiceEventResult; objectLabel is ignored.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

/**
 * Maps the given JSON string to a simple POJO
*/
public class ServiceEventResultMapper extends JSONMapper<ServiceEventResult> {

    @Override
	public ServiceEventResult mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject(rawResult);
        return new ServiceEventResult(jobj);
	}
}
