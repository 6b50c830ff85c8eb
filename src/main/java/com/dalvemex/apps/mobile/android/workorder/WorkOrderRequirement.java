/*
 * Holds one requirement tied to a work order: workOrderId, category, code, message and an ownerId,
 * read from JSON by initProperties or set through setters. equals and hashCode compare code and
 * message without regard to case. compareTo, which decides order and duplicates in sorted sets,
 * compares only the message. WorkOrderEventTransgression builds on this class and extends both
 * equals and hashCode.
 */
package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

public class WorkOrderRequirement extends MetaData implements Comparable<WorkOrderRequirement> {
  /**
   * Enumeration of JSON keys.
   */
  public static final String WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_KEY = "workOrderId";
  public static final String WORK_ORDER_REQUIREMENT_CATEGORY_KEY = "category";
  public static final String WORK_ORDER_REQUIREMENT_CODE_KEY = "code";
  public static final String WORK_ORDER_REQUIREMENT_MESSAGE_KEY = "message";

  /**
   * Member declarations.
   */
  protected Integer workOrderId = null;
  protected String category = null;
  protected String code = null;
  protected String message = null;
  /**
   * Set only through setOwnerId. initProperties does not read it, and equals, hashCode and
   * compareTo ignore it.
   */
  protected Integer ownerId = null;

  /**
   * Default constructor.
   */
  public WorkOrderRequirement() {
    super();
  }

  /**
   * Arguement constructor.
   */
  public WorkOrderRequirement(AbcJSONObject jsonObj) {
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
      // All four keys are read unconditionally. A null argument leaves every field unchanged.
      setWorkOrderId(jsonObj.getInt(WORK_ORDER_REQUIREMENT_WORK_ORDER_ID_KEY));
      setCategory(jsonObj.getString(WORK_ORDER_REQUIREMENT_CATEGORY_KEY));
      setCode(jsonObj.getString(WORK_ORDER_REQUIREMENT_CODE_KEY));
      setMessage(jsonObj.getString(WORK_ORDER_REQUIREMENT_MESSAGE_KEY));
    }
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
   * @return the category
   */
  public String getCategory() {
    return category;
  }

  /**
   * @param category the category to set
   */
  public void setCategory(String category) {
    this.category = category;
  }

  /**
   * @return the code
   */
  public String getCode() {
    return code;
  }

  /**
   * @param code the code to set
   */
  public void setCode(String code) {
    this.code = code;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message the message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return the ownerId
   */
  public Integer getOwnerId() {
    return ownerId;
  }

  /**
   * @param ownerId the ownerId to set
   */
  public void setOwnerId(Integer ownerId) {
    this.ownerId = ownerId;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Returns null when no message is set.
    return getMessage();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean rcode = true;
    if (this == obj) {
      rcode = true;
    } else if (obj == null || !(obj instanceof WorkOrderRequirement)) {
      rcode = false;
    } else {
      final WorkOrderRequirement other = (WorkOrderRequirement) obj;
      // Each field matches when both values are null or both are equal. workOrderId and category
      // compare exactly, while code and message ignore case, so "ABC" and "abc" count as the same
      // code.
      if (((workOrderId != null) || (other.workOrderId != null))
          && ((workOrderId == null) || !workOrderId.equals(other.workOrderId))
          || ((category != null) || (other.category != null))
          && ((category == null) || !category.equals(other.category))
          || ((code != null) || (other.code != null))
          && ((code == null) || !code.equalsIgnoreCase(other.code))
          || ((message != null) || (other.message != null))
          && ((message == null) || !message.equalsIgnoreCase(other.message))) {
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
    final int prime = 67;
    int rcode = 0;
    rcode = (prime * rcode) + ((workOrderId != null) ? workOrderId.hashCode() : 0);
    rcode = (prime * rcode) + ((category != null) ? category.hashCode() : 0);
    // Lower-casing keeps hashCode consistent with the case-insensitive equals. With workOrderId 1
    // and every other field null, the result is 1 × 67 × 67 × 67 = 300763.
    rcode = (prime * rcode) + ((code != null) ? code.toLowerCase().hashCode() : 0);
    rcode = (prime * rcode) + ((message != null) ? message.toLowerCase().hashCode() : 0);
    return rcode;
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(WorkOrderRequirement obj) {
    // Orders by message alone and is case-sensitive, so a TreeSet of requirements keeps one item
    // per distinct message and treats "Abc" and "abc" as different. Both messages must be
    // non-null.
    return getMessage().compareTo(obj.getMessage());
  }

}
