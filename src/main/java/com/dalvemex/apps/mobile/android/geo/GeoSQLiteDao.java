/*
 * Implements GeoDaoIF over SQLite through SQLiteDaoUtil, with an AddressMapper and the "address"
 * table in each method; storing first merges with an existing row found by addressId.
 */
package com.dalvemex.apps.mobile.android.geo;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;

public class GeoSQLiteDao implements GeoDaoIF {

    /* (non-Javadoc)
     * @see com.dalvemex.apps.mobile.android.geo.GeoDaoIF#storeAddress(android.content.Context, com.dalvemex.apps.mobile.android.login.UserCredentials, com.dalvemex.apps.mobile.android.geo.Address)
     */
    @Override
    public void storeAddress(Context context, UserCredentials credentials, Address obj) throws PersistenceException {
        // The lookup runs only for an object with no local id that carries an addressId; an object
        // that already has an id is stored as it is.
        if(obj.getId() == null && obj.getAddressId() != null){
            // Check if the address record exists for additional information
            Address old = retrieveAddressByAddressId(context, credentials, obj.getAddressId());
            
            if(old != null){
                // this is an update operation
                obj.setId(old.getId());
                obj.setCreatedDate(old.getCreatedDate());
            }
        }
        
        SQLiteDaoUtil.storeRecord(context, credentials, new AddressMapper(), "address", obj);
    }

    /* (non-Javadoc)
     * @see com.dalvemex.apps.mobile.android.geo.GeoDaoIF#retrieveAddress(android.content.Context, com.dalvemex.apps.mobile.android.login.UserCredentials, java.lang.Integer)
     */
    @Override
    public Address retrieveAddress(Context context, UserCredentials credentials, Integer id) throws PersistenceException {
        // Looks up by the "id" column, whereas retrieveAddressByAddressId matches the "addressId"
        // column with the same Integer type.
        return SQLiteDaoUtil.retrieveRecord(context, credentials, new AddressMapper(), "address", "id", id);
    }

    /* (non-Javadoc)
     * @see com.dalvemex.apps.mobile.android.geo.GeoDaoIF#retrieveAddressByAddressId(android.content.Context, com.dalvemex.apps.mobile.android.login.UserCredentials, java.lang.Integer)
     */
    @Override
    public Address retrieveAddressByAddressId(Context context, UserCredentials credentials, Integer id) throws PersistenceException {
        return SQLiteDaoUtil.retrieveRecord(context, credentials, new AddressMapper(), "address", "addressId", id);
    }

}
