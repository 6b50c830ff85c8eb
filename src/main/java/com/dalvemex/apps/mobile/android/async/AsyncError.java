package com.dalvemex.apps.mobile.android.async;

import java.io.Serializable;

/**
 * The error an asynchronous operation reports: its type and a message. It is immutable and
 * Serializable, since results carrying it travel inside Intents.
 */
public class AsyncError implements Serializable {
    
    /**
     * Keep this value unchanged for compatible changes, so errors already serialized into Intents
     * still deserialize.
     */
    private static final long serialVersionUID = -3310530985214519632L;

    /**
     * Neither field is checked; type and message may both be null.
     */
    private final AsyncErrorType errorType;
    
    private final String errorMessage;
    
    public AsyncError(AsyncErrorType errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }
    
    public AsyncErrorType getErrorType() {
        return errorType;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
}
