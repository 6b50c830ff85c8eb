/*
 * Describes one transgression attached to a work order event: the requirement fields from
 * WorkOrderRequirement plus its own id, the event id and the free-text response. initProperties
 * lets the superclass read its keys before adding its own. toJson sends back only the id and the
 * response. equals and hashCode extend the superclass versions with the three extra fields.
 */
package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.event.service.ServiceEventSubmitter;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

//CHECKSTYLE:OFF
public class WorkOrderEventTransgression extends WorkOrderRequirement {
  /**
   * Enumeration of JSON keys.
   */
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_KEY = "id";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_KEY = "eventId";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_KEY = "response";

  /**
   * Member declarations.
   */
  protected Integer transgressionId = null;
  protected Integer eventId = null;
  protected String response = null;

  /**
   * Default constructor.
   */
  public WorkOrderEventTransgression() {
    super();
  }

  /**
   * Arguement constructor.
   */
  public WorkOrderEventTransgression(AbcJSONObject jsonObj) {
    this();
    initProperties(jsonObj);
  }

  /**
   * Inits the properties.
   *
   * @param jsonObj the json obj
   */
  @Override
  public void initProperties(AbcJSONObject jsonObj) {
    if (jsonObj != null) {
      // The superclass reads workOrderId, category, code and message first; this class then reads
      // its own three keys.
      super.initProperties(jsonObj);
      setTransgressionId(jsonObj.getInt(WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_KEY));
      setEventId(jsonObj.getInt(WORK_ORDER_EVENT_TRANSGRESSION_EVENT_ID_KEY));
      // A response that is JSON null, empty or only whitespace is stored as null, so
      // WorkOrderEvent.responseRequired still counts it as unanswered. Other text is stored
      // trimmed, so "  ok " becomes "ok".
      if (!jsonObj.isNull(WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_KEY)
          && !"".equals(jsonObj.getString(WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_KEY).trim())) {
        setResponse(jsonObj.getString(WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_KEY).trim());
      } else {
        setResponse(null);
      }
    }
  }

  public AbcJSONObject toJson() {
    AbcJSONObject rcode = new AbcJSONObject();
    // Only the id and the response are written; the requirement fields and the event id are not
    // part of this object.
    ServiceEventSubmitter.putNull(rcode, WORK_ORDER_EVENT_TRANSGRESSION_TRANSGRESSION_ID_KEY, getTransgressionId());
    ServiceEventSubmitter.putNull(rcode, WORK_ORDER_EVENT_TRANSGRESSION_RESPONSE_KEY, getResponse());
    return rcode;
  }

  /**
   * @return the transgressionId
   */
  public Integer getTransgressionId() {
    return transgressionId;
  }

  /**
   * @param transgressionId the transgressionId to set
   */
  public void setTransgressionId(Integer transgressionId) {
    this.transgressionId = transgressionId;
  }

  /**
   * @return the eventId
   */
  public Integer getEventId() {
    return eventId;
  }

  /**
   * @param eventId the eventId to set
   */
  public void setEventId(Integer eventId) {
    this.eventId = eventId;
  }

  /**
   * @return the response
   */
  public String getResponse() {
    return response;
  }

  /**
   * @param response the response to set
   */
  public void setResponse(String response) {
    this.response = response;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean rcode = true;
    if (this == obj) {
      rcode = true;
    } else if (obj == null || !(obj instanceof WorkOrderEventTransgression)) {
      rcode = false;
    } else {
      final WorkOrderEventTransgression other = (WorkOrderEventTransgression) obj;
      // Adds transgressionId, eventId and a case-insensitive response check to the superclass
      // comparison. Two nulls match, but one null against a value does not. ownerId is not
      // compared.
      if (!super.equals(other)
          || ((transgressionId != null) || (other.transgressionId != null))
          && ((transgressionId == null) || !transgressionId.equals(other.transgressionId))
          || ((eventId != null) || (other.eventId != null))
          && ((eventId == null) || !eventId.equals(other.eventId))
          || ((response != null) || (other.response != null))
          && ((response == null) || !response.equalsIgnoreCase(other.response))) {
        rcode = false;
      }
    }
    return rcode;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 83;
    int rcode = super.hashCode();
    rcode = (prime * rcode) + ((transgressionId != null) ? transgressionId.hashCode() : 0);
    rcode = (prime * rcode) + ((eventId != null) ? eventId.hashCode() : 0);
    // The response is lower-cased before hashing so that "Done" and "done", which equals treats as
    // the same, also hash alike. The result starts from the superclass hash and folds in each
    // field with prime 83.
    rcode = (prime * rcode) + ((response != null) ? response.toLowerCase().hashCode() : 0);
    return rcode;
  }
}
//CHECKSTYLE:ON
