package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

/**
 * Builds the user from the object under the label and sets the platform afterwards, since the
 * constructor does not take it.
 */
public class UserMapper extends JSONMapper<User> {

	@Override
	public User mapObject(String rawResult, String objectLabel) {
		AbcJSONObject jobj = new AbcJSONObject( rawResult );
		AbcJSONObject resultObj = jobj.getAbcJSONObject( objectLabel );
		User user = new User( resultObj );
		// set to the platform, given the parsing is platform specific, must do after
		// constructing as it isn't passed in
		user.setPlatform( getPlatform() );
        // if borabora store the password
        if(DataPlatform.BORABORA.equals(user.getPlatform()) && getRequest() != null && getRequest().getCredentials() != null)
            user.setPassword(getRequest().getCredentials().getPassword());
		return user;
	}
}
