/*
 * Turns a JSON array into a list of PayItem objects, each tagged with the platform from the
 * request's credentials. mapObject first takes the array from a labelled response. mapArray is
 * also called directly with an array that is already extracted, as PackingListMapper does after
 * calling setRequest.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.util.ArrayList;
import java.util.List;

public class PayItemMapper extends JSONMapper<List<PayItem>> {

	@Override
	public List<PayItem> mapObject(String rawResult, String objectLabel) {
	    AbcJSONObject jobj = new AbcJSONObject(rawResult);
	    AbcJSONArray array = jobj.getAbcJSONArray( objectLabel );
        return mapArray( array );
	}

	public List<PayItem> mapArray(AbcJSONArray array) {
        List<PayItem> items = new ArrayList<PayItem>();
        // The platform is found once before the loop. With no request or no credentials it is
        // UNKNOWN. An empty array gives an empty list, not null.
        DataPlatform platform = getPlatform();
	    for( int i = 0; i < array.length(); i++ ) {
	        // create pay items
	        PayItem item = new PayItem( array.getAbcJSONObject( i ) );
            item.setPlatform( platform );
	        items.add( item );
	    }
	    return items;
	}
}
