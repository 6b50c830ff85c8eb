package com.dalvemex.apps.mobile.android.rest.mapper;

import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.rest.RestRequest;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for mappers that read the whole body as a string, record any service error in the result,
 * and then map the body as normal.
 */
public abstract class JSONMapper<T> implements Mapper<T> {
	
	private static final String ERROR_OBJECT_LABEL = "error";
	private RestRequest request = null;

    @Override
	public T mapObject(HttpEntity entity, Result<T> result, RestRequest request) throws Exception {
		// get request for platform specific parsing
		setRequest( request );
		// get the result string
		String entityString = EntityUtils.toString( entity );
		Log.i("ABC", "Results: " + entityString );
		// check for an error
		JSONObject serviceError = null;
		// A body that is not a JSON object, or has no "error" object, gives a JSONException here
		// and counts as no error.
		try {			
			serviceError = new JSONObject( entityString ).getJSONObject( ERROR_OBJECT_LABEL );
		} catch( JSONException je ) {
			// no error, so ignore
		}
		// create async error if there is one, and set in the result
		if( serviceError != null ) {
			// Every service error is reported as resource-not-found, whatever its cause; mapping
			// still runs afterwards.
			String msg = serviceError.getString( "message" );
			AsyncError error = new AsyncError( AsyncErrorType.RESOURCE_NOT_FOUND, msg );
			result.setError( error );
		}
		// return the mapped item we want
		return mapObject( entityString, request.getJsonObjectLabel() );
	}
	
	/**
	 * Maps from the given raw JSON string to a simple POJO
	 */
	public abstract T mapObject( String rawResult, String objectLabel );

    public RestRequest getRequest() {
        return request;
    }

    public void setRequest(RestRequest request) {
        this.request = request;
    }

    /**
     * Falls back to UNKNOWN when there is no request or no credentials.
     */
    public DataPlatform getPlatform() {
        return getRequest() != null && getRequest().getCredentials() != null ? getRequest().getCredentials().getPlatform() : DataPlatform.UNKNOWN;
    }
}
