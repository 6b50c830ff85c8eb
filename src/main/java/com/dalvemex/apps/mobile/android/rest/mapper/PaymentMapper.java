/*
 * Turns a JSON array into a list of Payment objects, each tagged with the request's platform.
 * mapObject reads the array under the object label, and mapArray accepts an array that is already
 * extracted.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.util.ArrayList;
import java.util.List;

public class PaymentMapper extends JSONMapper<List<Payment>> {

	@Override
	public List<Payment> mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject(rawResult);
		AbcJSONArray array = jobj.getAbcJSONArray(objectLabel);
		return mapArray(array);
	}

	public List<Payment> mapArray(AbcJSONArray array) {
		List<Payment> items = new ArrayList<Payment>();
        // Read once so every payment gets the same platform. It becomes UNKNOWN if setRequest was
        // never called.
        DataPlatform platform = getPlatform();
		for( int i = 0; i < array.length(); i++ ) {
			Payment item = new Payment(array.getAbcJSONObject(i));
            item.setPlatform(platform);
			items.add(item);
		}
		return items;
	}
}
