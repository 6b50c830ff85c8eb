/*
 * Names the progress stages of a task, listed in order through to FINISH.
 */
package com.dalvemex.apps.mobile.android.async;

public enum AsyncStatusType {
    
    INIT,
    
    PRE_EXECUTE,
    
    EXECUTING,
    
    POST_EXECUTE,
    
    FINISH
}
