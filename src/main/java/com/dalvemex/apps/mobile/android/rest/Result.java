/*
 * Carries one request's outcome: the mapped payload, the server's upgrade status and any error. A
 * new Result has no payload, no error and UNAVAILABLE status, which stays in place when a call
 * fails before a 200 response is read. Payload and error can both be set, as when a REQUIRED
 * upgrade adds an error after mapping, so callers should check the error, not just the payload.
 */
package com.dalvemex.apps.mobile.android.rest;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncResult;
import com.dalvemex.apps.mobile.android.upgrade.UpgradeStatusType;

public class Result<T> implements AsyncResult<T>
{
    private static final long serialVersionUID = 1522986297867058790L;
    T payload;
    UpgradeStatusType upgradeStatus;
    AsyncError error;
    
    public Result()
    {
        
        super();
        payload = null;
        upgradeStatus = UpgradeStatusType.UNAVAILABLE;
        error = null;
    }

    public AsyncError getError()
    {

        return error;
    }


    public void setError(AsyncError error)
    {

        this.error = error;
    }

    
    public T getResult()
    {

        return payload;
    }


    public void setResult(T payload)
    {

        this.payload = payload;
    }

    public UpgradeStatusType getUpgradeStatus()
    {
    
        return upgradeStatus;
    }

    public void setUpgradeStatus(UpgradeStatusType upgradeStatus)
    {
    
        this.upgradeStatus = upgradeStatus;
    }
    
}
