/*
 * Models one event recorded against a work order, built either from a server JSON object or from a
 * database row through WorkOrderEventMapper, and carries a sorted set of
 * WorkOrderEventTransgression items parsed alongside it. initProperties normalizes the event type
 * and turns the date text into a Date through two shared formats, trying the zoned one first.
 * Events sort by date and then by event id. The transgression set feeds responseRequired and
 * getUnrespondedTransgressions, and filterIncompleteWorkOrderEvents combines those with the edit,
 * voided and server flags to pick out events that still need work.
 */
package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

//CHECKSTYLE:OFF
public class WorkOrderEvent extends MetaData implements Comparable<WorkOrderEvent> {

  /**
   * SimpleDateFormat for WorkOrderEvent dates that have a timezone specifier.
   */
  public static final SimpleDateFormat WORK_ORDER_EVENT_DATE_TIMEZONE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm Z");

  /**
   * SimpleDateFormat for WorkOrderEvent dates without a timezone specifier.
   */
  public static final SimpleDateFormat WORK_ORDER_EVENT_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm");

  /**
   * Enumeration of JSON keys.
   */
  public static final String WORK_ORDER_EVENT_EVENT_ID_KEY = "id";
  public static final String WORK_ORDER_EVENT_PARENT_EVENT_ID_KEY = "relatedEventId";
  public static final String WORK_ORDER_EVENT_WORK_ORDER_ID_KEY = "workOrderId";
  public static final String WORK_ORDER_EVENT_TYPE_KEY = "type";
  public static final String WORK_ORDER_EVENT_DATE_KEY = "when";
  public static final String WORK_ORDER_EVENT_COMMENT_KEY = "comments";
  public static final String WORK_ORDER_EVENT_TRANSGRESSION_KEY = "transgressions";
  public static final String WORK_ORDER_EVENT_EDIT_REQUIRED_KEY = "editRequired";
  public static final String WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_KEY = "editRequiredNote";
  public static final String WORK_ORDER_EVENT_VOIDED_KEY = "voided";
  public static final String WORK_ORDER_EVENT_VOIDED_NOTE_KEY = "voidedNote";
  public static final String WORK_ORDER_EVENT_SERVER_KEY = "server";

  /**
   * Member declarations.
   */
  protected Integer eventId = null;
  protected Integer parentEventId = null;
  protected Integer workOrderId = null;
  protected String type = null;
  protected Date date = null;
  protected String comment = null;
  protected boolean editRequired = false;
  protected String editRequiredNote = null;
  protected boolean voided = false;
  protected String voidedNote = null;
  /**
   * server starts true, so an event built by the default constructor, or from JSON without a
   * "server" key, counts as server-side in filterIncompleteWorkOrderEvents.
   */
  protected boolean server = true;
  /**
   * Kept non-null, because setTransgressions swaps null for an empty TreeSet. The TreeSet orders
   * and dedupes items through WorkOrderRequirement.compareTo, so two transgressions with the same
   * message keep only one entry.
   */
  SortedSet<WorkOrderEventTransgression> transgressions = new TreeSet<WorkOrderEventTransgression>();

  /**
   * Default contstructor.
   */
  public WorkOrderEvent() {
    super();
  }

  /**
   * Arguement constructor.
   */
  public WorkOrderEvent(AbcJSONObject jsonObj) {
    this();
    initProperties(jsonObj);
  }

  /**
   * Inits the properties.
   *
   * @param jsonObj the json obj
   */
  public void initProperties(AbcJSONObject jsonObj) {
    if (jsonObj != null) {
      // Event id, work order id, type, date and comment are read unconditionally. The optional
      // keys below are read only when present and non-null; otherwise the field keeps its current
      // value.
      setEventId(jsonObj.getInt(WORK_ORDER_EVENT_EVENT_ID_KEY));
      // A missing or JSON-null relatedEventId clears parentEventId rather than leaving an earlier
      // value in place.
      if (jsonObj.has(WORK_ORDER_EVENT_PARENT_EVENT_ID_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_PARENT_EVENT_ID_KEY)) {
        setParentEventId(jsonObj.getInt(WORK_ORDER_EVENT_PARENT_EVENT_ID_KEY));
      } else {
        setParentEventId(null);
      }
      setWorkOrderId(jsonObj.getInt(WORK_ORDER_EVENT_WORK_ORDER_ID_KEY));
      String eventType = jsonObj.getString(WORK_ORDER_EVENT_TYPE_KEY);
      // Only these five upper-case codes are lower-cased. Any other value, including a mixed-case
      // "Served", is stored exactly as received.
      if ("SERVED".equals(eventType)) {
        eventType = "served";
      } else if ("BADADDRESS".equals(eventType)){
        eventType = "badaddress";
      } else if ("ATTEMPT".equals(eventType)) {
        eventType = "attempt";
      } else if ("NEWADDRESS".equals(eventType)) {
        eventType = "newaddress";
      } else if ("PHOTO".equals(eventType)) {
        eventType = "photo";
      }
      setType(eventType);
      // Goes through the String overload of setDate, so text in neither date format leaves date
      // null instead of throwing.
      setDate(jsonObj.getString(WORK_ORDER_EVENT_DATE_KEY));
      setComment(jsonObj.getString(WORK_ORDER_EVENT_COMMENT_KEY));
      if (jsonObj.has(WORK_ORDER_EVENT_TRANSGRESSION_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_TRANSGRESSION_KEY)) {
        AbcJSONArray trans = jsonObj.getAbcJSONArray(WORK_ORDER_EVENT_TRANSGRESSION_KEY);
        // Each element is parsed into a transgression and added to the set already held; the set
        // is not cleared first.
        for (int i = 0; i < trans.length(); i++) {
          getTransgressions().add(new WorkOrderEventTransgression(trans.getAbcJSONObject(i)));
        }
      } else {
        // With no transgressions key the set is reset to a new empty one, which makes
        // responseRequired return false.
        setTransgressions(null);
      }
      if (jsonObj.has(WORK_ORDER_EVENT_EDIT_REQUIRED_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_EDIT_REQUIRED_KEY)) {
        setEditRequired(jsonObj.getBoolean(WORK_ORDER_EVENT_EDIT_REQUIRED_KEY));
      }
      if (jsonObj.has(WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_KEY)) {
        setEditRequiredNote(jsonObj.getString(WORK_ORDER_EVENT_EDIT_REQUIRED_NOTE_KEY));
      }
      if (jsonObj.has(WORK_ORDER_EVENT_VOIDED_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_VOIDED_KEY)) {
        setVoided(jsonObj.getBoolean(WORK_ORDER_EVENT_VOIDED_KEY));
      }
      if (jsonObj.has(WORK_ORDER_EVENT_VOIDED_NOTE_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_VOIDED_NOTE_KEY)) {
        setVoidedNote(jsonObj.getString(WORK_ORDER_EVENT_VOIDED_NOTE_KEY));
      }
      if (jsonObj.has(WORK_ORDER_EVENT_SERVER_KEY) && !jsonObj.isNull(WORK_ORDER_EVENT_SERVER_KEY)) {
        setServer(jsonObj.getBoolean(WORK_ORDER_EVENT_SERVER_KEY));
      }
    }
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
   * @return the parentEventId
   */
  public Integer getParentEventId() {
    return parentEventId;
  }

  /**
   * @param parentEventId the parentEventId to set
   */
  public void setParentEventId(Integer parentEventId) {
    this.parentEventId = parentEventId;
  }

  /**
   * @return the workOrderId
   */
  public Integer getWorkOrderId() {
    return workOrderId;
  }

  /**
   * @param workOrderId the workOrderId to set
   */
  public void setWorkOrderId(Integer workOrderId) {
    this.workOrderId = workOrderId;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * @param type the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @return the date
   */
  public Date getDate() {
    return date;
  }

  /**
   * @param date the date to set
   */
  public void setDate(Date date) {
    this.date = date;
  }

  public void setDate(String date) {
    // Cleared first, so a null or unparseable string leaves date null rather than keeping the
    // previous value.
    this.date = null;
    if (date != null) {
      try {
        // The zoned format is tried first because DateFormat.parse accepts a leading match. The
        // plain pattern would also match text ending in an offset such as "+0100" and drop that
        // offset. Text without an offset fails here and falls through to the plain pattern, which
        // reads it in the device's default time zone.
        setDate(WORK_ORDER_EVENT_DATE_TIMEZONE_FORMAT.parse(date));
      } catch (ParseException e) {
        try {
          setDate(WORK_ORDER_EVENT_DATE_FORMAT.parse(date));
        } catch (ParseException e2) {
          // Do Nothing.
        }
      }
    }
  }

  public String getDateFormatted() {
    String rcode = null;
    if (getDate() != null) {
      // Formats without a zone, in the default time zone, so a date parsed from zoned text is
      // shown shifted into local time. Returns null when no date is set.
      rcode = WORK_ORDER_EVENT_DATE_FORMAT.format(getDate());
    }
    return rcode;
  }

  /**
   * @return the comment
   */
  public String getComment() {
    return comment;
  }

  /**
   * @param comment the comment to set
   */
  public void setComment(String comment) {
    this.comment = comment;
  }

  @Override
  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Renders the same column/value map the mapper stores, so the output lists database column
    // names and leaves out transgressions.
    return new WorkOrderEventMapper().toContentValues(this).toString();
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(WorkOrderEvent obj) {
    // Orders by date, then by event id when dates are equal. Both events need a non-null date, and
    // an event id when the dates tie, for the comparison to return.
    int rcode = getDate().compareTo(obj.getDate());
    if (rcode == 0) {
      rcode = getEventId().compareTo(obj.getEventId());
    }
    return rcode;
  }

  /**
   * @return the transgressions
   */
  public SortedSet<WorkOrderEventTransgression> getTransgressions() {
    return transgressions;
  }

  /**
   * @param transgressions the transgressions to set
   */
  public void setTransgressions(SortedSet<WorkOrderEventTransgression> transgressions) {
    // null is replaced by a fresh empty TreeSet so callers can iterate or add without a null
    // check.
    if (transgressions != null) {
      this.transgressions = transgressions;
    } else {
      this.transgressions = new TreeSet<WorkOrderEventTransgression>();
    }
  }

  public boolean responseRequired() {
    boolean rcode = false;
    // Stops at the first transgression whose response is null. An empty set gives false.
    for (WorkOrderEventTransgression transgression : getTransgressions()) {
      if (transgression.getResponse() == null) {
        rcode = true;
        break;
      }
    }
    return rcode;
  }

  public SortedSet<WorkOrderEventTransgression> getUnrespondedTransgressions() {
    // Builds a new set, so removing from the result leaves the event's own set untouched. The
    // result keeps the same message-based order and holds the same transgression objects.
    SortedSet<WorkOrderEventTransgression> rcode = new TreeSet<WorkOrderEventTransgression>();

    for (WorkOrderEventTransgression transgression : getTransgressions()) {
      if (transgression.getResponse() == null) {
        rcode.add(transgression);
      }
    }
    return rcode;
  }

  /**
   * Consumes the iterator to its end. An event is kept when it came from the server, is not
   * voided, and either needs an edit or has at least one unanswered transgression. For example, a
   * server event with editRequired false and one null response is kept, while the same event
   * marked voided is dropped.
   */
  public static List<WorkOrderEvent> filterIncompleteWorkOrderEvents(final Iterator<WorkOrderEvent> objs) {
    List<WorkOrderEvent> rcode = new ArrayList<WorkOrderEvent>();
    while (objs.hasNext()) {
      WorkOrderEvent obj = objs.next();
      if (obj.getServer() && !obj.getVoided() && (obj.getEditRequired() || obj.responseRequired())) {
        rcode.add(obj);
      }
    }
    return rcode;
  }

  /**
   * @return the editRequired
   */
  public boolean getEditRequired() {
    return editRequired;
  }

  /**
   * @param editRequired the editRequired to set
   */
  public void setEditRequired(boolean editRequired) {
    this.editRequired = editRequired;
  }

  /**
   * @return the editRequiredNote
   */
  public String getEditRequiredNote() {
    return editRequiredNote;
  }

  /**
   * @param editRequiredNote the editRequiredNote to set
   */
  public void setEditRequiredNote(String editRequiredNote) {
    this.editRequiredNote = editRequiredNote;
  }

  /**
   * @return the voided
   */
  public boolean getVoided() {
    return voided;
  }

  /**
   * @param voided the voided to set
   */
  public void setVoided(boolean voided) {
    this.voided = voided;
  }

  /**
   * @return the voidedNote
   */
  public String getVoidedNote() {
    return voidedNote;
  }

  /**
   * @param voidedNote the voidedNote to set
   */
  public void setVoidedNote(String voidedNote) {
    this.voidedNote = voidedNote;
  }

  /**
   * @return the server
   */
  public boolean getServer() {
    return server;
  }

  /**
   * @param server the server to set
   */
  public void setServer(boolean server) {
    this.server = server;
  }
}
//CHECKSTYLE:ON
