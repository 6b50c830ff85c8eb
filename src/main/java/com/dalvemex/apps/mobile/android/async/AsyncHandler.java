package com.dalvemex.apps.mobile.android.async;

/**
 * Callback to be implemented by the application and passed to an
 * {@link AsyncTask} to handle results from the task.
 *
 * @param <E> the type of object passed to the handler from the
 *  asynchronous operation
 */
public interface AsyncHandler<E extends AsyncResult<?>> {
    
    /**
     * The callback handler, called by the {@link AsyncTask} when results are
     * returned.
     * 
     * @param result the object passed from the asynchronous activity.
     */
    void handleResult(E result);
    
    /**
     * Separate from the result callback, this allows the implementing class
     * to receive status updates from the running task, though implementing this
     * is usually unnecessary.  Receiving a status of {@link AsyncStatusType#FINISH}
     * indicates that the results callback will happen next, effectively
     * informing the callback that the results of the task are imminent.
     * 
     * @param status the latest available {@link AsyncStatus}, giving informative
     *  updates on the progress of the task.
     */
    void handleStatus(AsyncStatus status);
}
