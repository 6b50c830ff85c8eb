/*
 * Storage contract for Address records under user credentials; an address can be read back either
 * by its local id or by its addressId field.
 */
package com.dalvemex.apps.mobile.android.geo;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;

public interface GeoDaoIF {
    
    public void storeAddress(Context context, UserCredentials credentials, Address obj) throws PersistenceException;
    public Address retrieveAddress(Context context, UserCredentials credentials, Integer id) throws PersistenceException;
    
    public Address retrieveAddressByAddressId(Context context, UserCredentials credentials, Integer id) throws PersistenceException;

}
