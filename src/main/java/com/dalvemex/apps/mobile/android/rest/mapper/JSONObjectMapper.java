package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

/**
 * With a null label the whole top-level object is returned; otherwise only the child object under
 * that label.
 */
public class JSONObjectMapper extends JSONMapper<AbcJSONObject> {

	@Override
	public AbcJSONObject mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject( rawResult );
		AbcJSONObject resultObj;

		// resolve the object label to use, if there is one defined use that to get
		// the object, otherwise just return the object we already created
		if( objectLabel!= null )
			resultObj = jobj.getAbcJSONObject( objectLabel );
		else
			resultObj = jobj;
		// return the object to use
		return resultObj;
	}

}
