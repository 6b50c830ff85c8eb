/*
 * Callback through which a listener receives an EventServiceStatus value.
 */
package com.dalvemex.apps.mobile.android.event.service.persist;

public interface EventServiceListener {
    public void receiveStatus(EventServiceStatus status);
}
