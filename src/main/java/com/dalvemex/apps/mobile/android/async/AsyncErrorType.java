/*
 * Enumerates the failure categories an asynchronous operation can report: network, access,
 * service, message and upgrade problems, plus UNKNOWN.
 */
package com.dalvemex.apps.mobile.android.async;

public enum AsyncErrorType {
    
    NETWORK_UNAVAILABLE,
    
    RESOURCE_NOT_FOUND,
    
    RESOURCE_LOCKED,
    
    UNAUTHORIZED,
    
    FORBIDDEN_OPERATION,    
    
    REMOTE_SERVICE_ERROR,
    
    LOCAL_SERVICE_ERROR,
    
    INVALID_MESSAGE,
    
    APPLICATION_UPGRADE_REQUIRED,
    
    UNKNOWN,
    
}
