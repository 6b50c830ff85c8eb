package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.rest.RestRequest;
import com.dalvemex.apps.mobile.android.rest.Result;

import org.apache.http.HttpEntity;

/**
 * Turns an HTTP response body into a result object and may set an error on the result.
 */
public interface Mapper<T> {

	/**
	 * Maps from the given HTTP response entity into the implementing class POJO
	 */	
	public T mapObject( HttpEntity entity, Result<T> result, RestRequest request ) throws Exception;
}
