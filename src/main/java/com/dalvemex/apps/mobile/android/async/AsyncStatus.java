package com.dalvemex.apps.mobile.android.async;

/**
 * A status update from a running asynchronous operation: the lifecycle stage and a message.
 */
public class AsyncStatus {
    
    private final AsyncStatusType type;
    
    private final String message;
    
    /**
     * Neither argument is checked, so a status may carry a null type or message.
     */
    public AsyncStatus(AsyncStatusType type, String message) {
        this.type = type;
        this.message = message;
    }
    
    public AsyncStatusType getType() {
        return type;
    }
    
    public String getMessage() {
        return message;
    }
}
