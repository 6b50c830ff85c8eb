/*
 * Four states an event service can report: running, waiting, finished or error.
 */
package com.dalvemex.apps.mobile.android.event.service.persist;

public enum EventServiceStatus {

  RUNNING,
  WAITING,
  FINISHED,
  ERROR
}
