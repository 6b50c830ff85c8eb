package com.dalvemex.apps.mobile.android.async;

import java.io.Serializable;

/**
 * An interface providing methods for getting the result of an {@link AsyncTask}
 * when it completes successfully or an error if it does not.  The class
 * parameter is the type of object that will be returned by the method
 * {@link #getResult()}.
 */
public interface AsyncResult<E> extends Serializable {
    
    /**
     * @return the result, if available, or null otherwise.
     */
    E getResult();
    
    /**
     * @return the error encountered during processing, if there was one,
     * or null otherwise.
     */
    AsyncError getError();
}
