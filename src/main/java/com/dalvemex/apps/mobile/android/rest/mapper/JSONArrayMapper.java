/*
 * Parses the response as a JSON object and returns the array stored under the request's object
 * label.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

public class JSONArrayMapper extends JSONMapper<AbcJSONArray> {

    @Override
    public AbcJSONArray mapObject(String rawResult, String objectLabel) {
        AbcJSONObject jobj = new AbcJSONObject(rawResult);
        return jobj.getAbcJSONArray(objectLabel);
    }

}
