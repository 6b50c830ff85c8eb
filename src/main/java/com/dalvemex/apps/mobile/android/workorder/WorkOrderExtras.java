/*
 * Names the keys used to pass work order data. Each constant holds its key text, and setValue
 * changes that text for every user of the constant.
 */
package com.dalvemex.apps.mobile.android.workorder;

public enum WorkOrderExtras {
  WORK_ORDER_ID("workOrderId"),
  WORK_ORDER_TYPE("workOrderType"),
  EVENT_ID("eventId"),
  EVENTS ("events"),
  EVENT ("event"),
  PHOTO_INDEX("photoIndex"),
  PLATFORM("platform");

  String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  WorkOrderExtras(String value) {
    this.value = value;
  }
}
