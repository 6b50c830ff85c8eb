package com.dalvemex.apps.mobile.android.workorder;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A detailed representation of an individual WorkOrder fetched from the data
 * platform, including information like Occupants.
 * 
 * @see WorkOrderDetailMapper
 */
public class WorkOrderDetail extends MetaData {

  // JSON keys for work order details.
  public static final String WORK_ORDER_DETAIL_WORK_ORDER_ID_KEY = "workOrderId";
  public static final String WORK_ORDER_DETAIL_MAILING_KEY = "needsMailingInput";
  public static final String WORK_ORDER_DETAIL_OCCUPANTS_KEY = "hasOccupants";
  public static final String WORK_ORDER_DETAIL_OCCUPANTS_EVENT_KEY = "occupantEvent";
  public static final String WORK_ORDER_DETAIL_AGENT_ID_KEY = "agentId";
  public static final String WORK_ORDER_DETAIL_AGENCY_KEY = "serviceAgency";
  public static final String WORK_ORDER_DETAIL_BUSINESS_KEY = "businessGarnishee";
  public static final String WORK_ORDER_DETAIL_PRIMARY_SERVEE_KEY = "primaryServeeName";
  public static final String WORK_ORDER_DETAIL_SECONDARY_SERVEE_KEY = "secondaryServeeName";
  public static final String WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_KEY = "primaryServeePhone";
  public static final String WORK_ORDER_DETAIL_SERVED_KEY = "wasServed";
  public static final String WORK_ORDER_DETAIL_DISPATCHER_KEY = "dispatcherDetails";
  public static final String WORK_ORDER_DETAIL_COPIES_KEY = "copiesToServe";
  public static final String WORK_ORDER_DETAIL_INSTRUCTION_KEY = "instruction";
  /**
   * The status is read from the "priority" key.
   */
  public static final String WORK_ORDER_DETAIL_STATUS_KEY = "priority";
  public static final String WORK_ORDER_DETAIL_RECEIVED_DATE_KEY = "receivedDate";
  public static final String WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_KEY = "relatedWorkOrderId";
  public static final String WORK_ORDER_DETAIL_INSTRUCTION_TYPE_KEY = "instructionType";
  public static final String WORK_ORDER_DETAIL_WORK_ORDER_TYPE_KEY = "workOrderType";
  public static final String WORK_ORDER_DETAIL_REQUIREMENTS_KEY = "requirements";
  public static final String WORK_ORDER_DETAIL_KNOWN_SUBJECTS_KEY = "knownSubjects";
  public static final String WORK_ORDER_DETAIL_IN_TRANSIT_KEY = "inTransit";
  public static final String WORK_ORDER_DETAIL_JOB_ID_KEY = "jobId";
  public static final String WORK_ORDER_DETAIL_DOCUMENT_ID_KEY = "documentId";
  public static final String WORK_ORDER_DETAIL_DOCUMENT_TITLE_KEY = "documentTitle";
  public static final String WORK_ORDER_DETAIL_DOCUMENT_URL_KEY = "documentUrl";
  /**
   * "instructions" (special handling) is a different key from "instruction" above.
   */
  public static final String WORK_ORDER_DETAIL_SPECIAL_HANDLING = "instructions";
  public static final String WORK_ORDER_DETAIL_SERVEE_ID_KEY = "serveeId";
  public static final String WORK_ORDER_DETAIL_SPOUSE_ID_KEY = "spouseId";
  public static final String WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_KEY = "isUnknownTenant";
  public static final String WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_KEY = "unknownTenantName";
  public static final String WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_KEY = "unknownTenantId";
  public static final String WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_KEY = "isUnknownSpouse";
  public static final String WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_KEY = "unknownSpouseName";
  public static final String WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_KEY = "unknownSpouseId";
  public static final String WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_KEY = "hasUnknownSpouse";
  public static final String WORK_ORDER_DETAIL_DEFENDANTS_KEY = "defendants";
  public static final String WORK_ORDER_DETAIL_PLAINTIFFS_KEY = "plaintiffs";
  public static final String WORK_ORDER_DETAIL_COURT_KEY = "court";
  public static final String WORK_ORDER_DETAIL_DEADLINE_KEY = "deadline";

  // Pattern for extracting the phone number from the dispatcher details.
  public static final Pattern WORK_ORDER_DETAIL_DISPATCHER_PHONE_PATTERN =
    Pattern.compile("^.*? ([0-9]{3}-[0-9]{3}-[0-9]{4}) .*$");

  // Date formatters for the received date and the deadline.
  public static final SimpleDateFormat RECEIVED_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
  /**
   * Shared by the deadline parser and every deadline display, so changing the pattern changes
   * both.
   */
  public static final SimpleDateFormat WORK_ORDER_DETAIL_DEADLINE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");


  // Work order identification.
  protected Integer workOrderId = null;
  /**
   * SERVICE is the default and also the fallback when the JSON names an unknown type.
   */
  protected WorkOrderType workOrderType = WorkOrderType.SERVICE;
  protected Integer relatedWorkOrderId = null;
  protected Integer jobId = null;

  // Basic work order information.
  protected String instruction = null;
  protected String instructionType = null;
  private String specialHandling = null;
  
  // Details about the parties for service work orders.
  protected String primaryServee = null;
  protected String primaryServeePhone = null;
  protected String secondaryServee = null;
  protected String business = null;
  protected String agency = null;

  // Details about the case for filing work orders.
  protected String court = null;
  protected String plaintiffs = null;
  protected String defendants = null;

  // General information about the overall status of the work order.
  protected Boolean served = null;
  /**
   * Not read from JSON in initProperties, so it stays false unless set directly.
   */
  protected boolean filed = false;
  protected String dispatcher = null;

  // Physical addresses this work order serves parties at.
  protected Address primaryAddress = new Address(Address.SubTypeCode.PRI);
  protected Address alternateAddress = new Address(Address.SubTypeCode.ALT);

  // Information about people living at this address.
  protected Boolean occupants = null;
  protected Integer occupantsEvent = null;

  // Misc information about the agent response and the outstanding requirements.
  protected Boolean mailing = null;
  protected Integer agentId = null;
  protected Integer copies = null;

  // Date we received this work order.
  protected Date receivedDate = null;
  
  // Whether or not this work order is escalated, and how urgently.
  protected Integer status = null;

  // Work order fields for determining whether the documents are in transit.
  protected boolean inTransit = false;

  // Work order fields for determining whether this work order is an unknown
  // tenant, and information about that tenant.
  protected boolean isUnknownTenant = false;
  protected String unknownTenantName = null;
  protected Integer unknownTenantId = null;

  // Work order fields for determining whether this work order is an unknown spouse,
  // and information about that spouse.
  protected boolean isUnknownSpouse = false;
  protected String unknownSpouseName = null;
  protected Integer unknownSpouseId = null;
  protected boolean hasUnknownSpouse = false;

  // Id fields for caching the Servee ID and Spouse ID for this work order.
  protected Integer serveeId = null;
  protected Integer spouseId = null;

  // The deadline and the document which is related to this work order.
  protected Date deadline = null;
  protected Integer documentId = null;
  protected String documentTitle = null;
  protected String documentUrl = null;

  // Requirements and known subjects for this work order.
  SortedSet<WorkOrderRequirement> requirements = new TreeSet<WorkOrderRequirement>();
  /**
   * Sorted by the natural order of its elements, and elements that compare as equal are stored
   * once.
   */
  SortedSet<WorkOrderSubject> knownSubjects = new TreeSet<WorkOrderSubject>();

  /**
   * Default value constructor.
   */
  public WorkOrderDetail() {

    // Construct the super Object.
    super();
  }

  /**
   * JSONObject constructor.
   * 
   * @param json A JSONObject instance.
   */
  public WorkOrderDetail(AbcJSONObject json) {

    // Construct the default type.
    this();

    // Initialize the properties with the JSON.
    initProperties(json);
  }

  /**
   * JSONObject instance initialization.
   * 
   * @param json A JSONObject instance.
   */
  public void initProperties(AbcJSONObject json) {

    // Initialize the properties with the JSON.
    if (json != null) {

      // The id fer the work order. Necessary in all scenarios to ensure we
      // have a unique ID set for this entry.
      setWorkOrderId(json.getInt(WORK_ORDER_DETAIL_WORK_ORDER_ID_KEY));

      // Get the related work order ID.
      if (!json.isNull(WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_KEY)) {
        setRelatedWorkOrderId(json.getInt(WORK_ORDER_DETAIL_RELATED_WORK_ORDER_ID_KEY));
      }
      
      // Set the business, agency, and servees.
      if (!json.isNull(WORK_ORDER_DETAIL_BUSINESS_KEY)
          && !"".equals(json.getString(WORK_ORDER_DETAIL_BUSINESS_KEY).trim())) {
        // Text that is empty after trimming is stored as null. The display methods test only for
        // null, so a blank business must not reach them as "".
        setBusiness(json.getString(WORK_ORDER_DETAIL_BUSINESS_KEY).trim());
      } else {
        setBusiness(null);
      }
      if (!json.isNull(WORK_ORDER_DETAIL_AGENCY_KEY)
          && !"".equals(json.getString(WORK_ORDER_DETAIL_AGENCY_KEY).trim())) {
        setAgency(json.getString(WORK_ORDER_DETAIL_AGENCY_KEY).trim());
      } else {
        setAgency(null);
      }
      if (!json.isNull(WORK_ORDER_DETAIL_PRIMARY_SERVEE_KEY)
          && !"".equals(json.getString(WORK_ORDER_DETAIL_PRIMARY_SERVEE_KEY).trim())) {
        // Blank names become null so that getServeeFormatted, getShortTitle and getServeeOptions
        // fall back to the business.
        setPrimaryServee(json.getString(WORK_ORDER_DETAIL_PRIMARY_SERVEE_KEY).trim());
      } else {
        setPrimaryServee(null);
      }
      if (!json.isNull(WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_KEY)
          && !"".equals(json.getString(WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_KEY).trim())) {
        setPrimaryServeePhone(json.getString(WORK_ORDER_DETAIL_PRIMARY_SERVEE_PHONE_KEY).trim());
      } else {
        setPrimaryServeePhone(null);
      }
      if (!json.isNull(WORK_ORDER_DETAIL_SECONDARY_SERVEE_KEY)
          && !"".equals(json.getString(WORK_ORDER_DETAIL_SECONDARY_SERVEE_KEY).trim())) {
        // A blank secondary servee becomes null; otherwise getServeeType would report
        // MARITAL_COMMUNITY for it.
        setSecondaryServee(json.getString(WORK_ORDER_DETAIL_SECONDARY_SERVEE_KEY).trim());
      } else {
        setSecondaryServee(null);
      }

      // Whether this work order was actually served.
      setServed(json.getBoolean(WORK_ORDER_DETAIL_SERVED_KEY));

      // If this work order needs a mailing input.
      if (json.has(WORK_ORDER_DETAIL_MAILING_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_MAILING_KEY)) {
        setMailing(json.getBoolean(WORK_ORDER_DETAIL_MAILING_KEY));
      } else {
        setMailing(null);
      }

      // If this work order needs an occupants input.
      if (json.has(WORK_ORDER_DETAIL_OCCUPANTS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_OCCUPANTS_KEY)) {
        setOccupants(json.getBoolean(WORK_ORDER_DETAIL_OCCUPANTS_KEY));
      } else {
        setOccupants(null);
      }

      // Set the dispatcher information.
      setDispatcher(json.getString(WORK_ORDER_DETAIL_DISPATCHER_KEY));

      // Set the primary and alternate addresses for this work order.
      setPrimaryAddress(new Address(json, true));
      setAlternateAddress(new Address(json, false));

      // Set the occupants event id.
      if (json.has(WORK_ORDER_DETAIL_OCCUPANTS_EVENT_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_OCCUPANTS_EVENT_KEY)) {
        setOccupantsEvent(json.getInt(WORK_ORDER_DETAIL_OCCUPANTS_EVENT_KEY));
      } else {
        setOccupantsEvent(null);
      }

      // Set the agent ID.
      if (json.has(WORK_ORDER_DETAIL_AGENT_ID_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_AGENT_ID_KEY)) {
        setAgentId(json.getInt(WORK_ORDER_DETAIL_AGENT_ID_KEY));
      } else {
        setAgentId(null);
      }

      // Set the job ID.
      if (json.has(WORK_ORDER_DETAIL_JOB_ID_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_JOB_ID_KEY)) {
        setJobId(json.getInt(WORK_ORDER_DETAIL_JOB_ID_KEY));
      } else {
        setJobId(null);
      }

      // Set the servee ID.
      if (json.has(WORK_ORDER_DETAIL_SERVEE_ID_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_SERVEE_ID_KEY)) {
        setServeeId(json.getInt(WORK_ORDER_DETAIL_SERVEE_ID_KEY));
      } else {
        setServeeId(null);
      }

      // Set the spouse ID.
      if (json.has(WORK_ORDER_DETAIL_SPOUSE_ID_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_SPOUSE_ID_KEY)) {
        setSpouseId(json.getInt(WORK_ORDER_DETAIL_SPOUSE_ID_KEY));
      } else {
        setSpouseId(null);
      }
      
      // Attached Document ID.
      if (json.has(WORK_ORDER_DETAIL_DOCUMENT_ID_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_DOCUMENT_ID_KEY)) {
        setDocumentId(json.getInt(WORK_ORDER_DETAIL_DOCUMENT_ID_KEY));
      } else {
        setDocumentId(null);
      }

      // Attached Document Title.
      if ((!json.isNull(WORK_ORDER_DETAIL_DOCUMENT_TITLE_KEY))
          && (!"".equals(json.getString(WORK_ORDER_DETAIL_DOCUMENT_TITLE_KEY).trim()))) {
        setDocumentTitle(json.getString(WORK_ORDER_DETAIL_DOCUMENT_TITLE_KEY).trim());
      } else {
        setDocumentTitle(null);
      }

      // Attached Document Url.
      if ((!json.isNull(WORK_ORDER_DETAIL_DOCUMENT_URL_KEY))
          && (!"".equals(json.getString(WORK_ORDER_DETAIL_DOCUMENT_URL_KEY).trim()))) {
        setDocumentUrl(json.getString(WORK_ORDER_DETAIL_DOCUMENT_URL_KEY).trim());
      } else {
        setDocumentUrl(null);
      }

      // The number of copies we need to serve.
      if (json.has(WORK_ORDER_DETAIL_COPIES_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_COPIES_KEY)) {
        setCopies(json.getInt(WORK_ORDER_DETAIL_COPIES_KEY));
      } else {
        setCopies(null);
      }

      // Special handling instructions for this work order.
      setSpecialHandling(json.getString(WORK_ORDER_DETAIL_SPECIAL_HANDLING));

      // The date we received the work order.
      if (json.has(WORK_ORDER_DETAIL_RECEIVED_DATE_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_RECEIVED_DATE_KEY)) {
        // The value is taken as epoch milliseconds, not as formatted text.
        setReceivedDate(new Date(json.getLong(WORK_ORDER_DETAIL_RECEIVED_DATE_KEY)));
      } else {
        setReceivedDate(null);
      }

      // Requirements for this work order.
      if (json.has(WORK_ORDER_DETAIL_REQUIREMENTS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_REQUIREMENTS_KEY)) {
        // Requirements are added to the set already held and are not replacing it. Because the set
        // is a TreeSet, items that compare as equal are kept only once, and iteration follows
        // their natural ordering.
        AbcJSONArray reqs = json.getAbcJSONArray(WORK_ORDER_DETAIL_REQUIREMENTS_KEY);
        for (int i = 0; i < reqs.length(); i++) {
          getRequirements().add(new WorkOrderRequirement(reqs.getAbcJSONObject(i)));
        }
      } else {
        // A missing or null list installs a fresh empty set, so getRequirements() never returns
        // null after this call.
        setRequirements(null);
      }

      // Known subjects for this work order.
      if (json.has(WORK_ORDER_DETAIL_KNOWN_SUBJECTS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_KNOWN_SUBJECTS_KEY)) {
        // Same rule as for requirements: subjects are added to the existing set, and items that
        // compare as equal collapse into one.
        AbcJSONArray subjects = json.getAbcJSONArray(WORK_ORDER_DETAIL_KNOWN_SUBJECTS_KEY);
        for (int i = 0; i < subjects.length(); i++) {
          getKnownSubjects().add(new WorkOrderSubject(subjects.getAbcJSONObject(i)));
        }
      } else {
        // A missing or null list leaves an empty set, never null.
        setKnownSubjects(null);
      }

      // Instructions for this work order.
      if (json.has(WORK_ORDER_DETAIL_INSTRUCTION_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_INSTRUCTION_KEY)) {
        // A missing key leaves the current instruction in place instead of clearing it, unlike the
        // fields above that are reset to null.
        setInstruction(json.getString(WORK_ORDER_DETAIL_INSTRUCTION_KEY));
      }
      
      // The status of this work order.
      if (json.has(WORK_ORDER_DETAIL_STATUS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_STATUS_KEY)) {
        try {
          // The status comes from the "priority" key. It is sent as text, so it is trimmed and
          // parsed as a number. Text that is not a number gives a null status. If the key is
          // missing or null, the status already on this object is kept.
          setStatus(new Integer(json.getString(WORK_ORDER_DETAIL_STATUS_KEY).trim()));
        } catch (NumberFormatException e) {
          setStatus(null);
        }
      }
      
      // Instruction type for this work order.
      if (json.has(WORK_ORDER_DETAIL_INSTRUCTION_TYPE_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_INSTRUCTION_TYPE_KEY)) {
        setInstructionType(json.getString(WORK_ORDER_DETAIL_INSTRUCTION_TYPE_KEY));
      }

      // Whether the source documents are in transit or not.
      if (json.has(WORK_ORDER_DETAIL_IN_TRANSIT_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_IN_TRANSIT_KEY)) {
        // A missing key keeps the current value, which is false on a new object.
        setInTransit(json.getBoolean(WORK_ORDER_DETAIL_IN_TRANSIT_KEY));
      }

      // Set the work order type.
      if (json.has(WORK_ORDER_DETAIL_WORK_ORDER_TYPE_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_WORK_ORDER_TYPE_KEY)) {
        try {
          // valueOf needs the exact constant name, case included. An unknown name falls back to
          // SERVICE. If the key is missing or null, the current type is kept, which is SERVICE on
          // a new object.
          setWorkOrderType(WorkOrderType.valueOf(json.getString(WORK_ORDER_DETAIL_WORK_ORDER_TYPE_KEY)));
        } catch (java.lang.IllegalArgumentException e) {
          setWorkOrderType(WorkOrderType.SERVICE);
        }
      }

      // Whether this is an unknown tenant or not.
      if (json.has(WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_KEY)) {
        setIsUnknownTenant(json.getBoolean(WORK_ORDER_DETAIL_IS_UNKNOWN_TENANT_KEY));
      }

      // The associated name for the unknown tenant.
      if (json.has(WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_KEY)) {
        // Only presence is checked here, not null, unlike the boolean flags.
        setUnknownTenantName(json.getString(WORK_ORDER_DETAIL_UNKNOWN_TENANT_NAME_KEY));
      }

      // The associated ID for the unknown tenant.
      if (json.has(WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_KEY)) {
        // Only presence is checked, so a key that is present with a null value reaches getInt.
        setUnknownTenantId(json.getInt(WORK_ORDER_DETAIL_UNKNOWN_TENANT_ID_KEY));
      }

      // Whether this is an unknown spouse or not.
      if (json.has(WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_KEY)) {
        setIsUnknownSpouse(json.getBoolean(WORK_ORDER_DETAIL_IS_UNKNOWN_SPOUSE_KEY));
      }

      // The associated name for the unknown spouse.
      if (json.has(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_KEY)) {
        setUnknownSpouseName(json.getString(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_NAME_KEY));
      }

      // The associated ID for the unknown spouse.
      if (json.has(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_KEY)) {
        setUnknownSpouseId(json.getInt(WORK_ORDER_DETAIL_UNKNOWN_SPOUSE_ID_KEY));
      }

      // Get the has unknown spouse property.
      if (json.has(WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_KEY)) {
        setHasUnknownSpouse(json.getBoolean(WORK_ORDER_DETAIL_HAS_UNKNOWN_SPOUSE_KEY));
      }

      // ************************FILING************************ //
      // Get the court for this work order.
      if (json.has(WORK_ORDER_DETAIL_COURT_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_COURT_KEY)) {
        // Court, plaintiffs and defendants are trimmed but, unlike the servee fields, blank text
        // is not turned into null; getCaseFormatted checks the length for that reason.
        setCourt(json.getString(WORK_ORDER_DETAIL_COURT_KEY).trim());
      }

      // Get the plaintiffs for this work order.
      if (json.has(WORK_ORDER_DETAIL_PLAINTIFFS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_PLAINTIFFS_KEY)) {
        setPlaintiffs(json.getString(WORK_ORDER_DETAIL_PLAINTIFFS_KEY).trim());
      }

      // Get the defendants for this work order.
      if (json.has(WORK_ORDER_DETAIL_DEFENDANTS_KEY)
          && !json.isNull(WORK_ORDER_DETAIL_DEFENDANTS_KEY)) {
        setDefendants(json.getString(WORK_ORDER_DETAIL_DEFENDANTS_KEY).trim());
      }

      // Get the deadline for this work order.
      setDeadline(json.getString(WORK_ORDER_DETAIL_DEADLINE_KEY));
    }
  }

  /**
   * Method to return the work order ID.
   * 
   * @return the work order ID.
   */
  public Integer getWorkOrderId() {
    return workOrderId;
  }

  /**
   * Method to set the work order ID.
   * 
   * @param workOrderId The work order ID.
   */
  public void setWorkOrderId(Integer workOrderId) {
    this.workOrderId = workOrderId;
  }

  /**
   * Method to return the work order type.
   * 
   * @return the work order type.
   */
  public WorkOrderType getWorkOrderType() {
    return workOrderType;
  }

  /**
   * Method to set the work order type.
   * 
   * @param workOrderType The work order type.
   */
  public void setWorkOrderType(WorkOrderType workOrderType) {
    this.workOrderType = workOrderType;
  }

  /**
   * Method to return the related work order ID.
   * 
   * @return the related work order ID.
   */
  public Integer getRelatedWorkOrderId() {
    return relatedWorkOrderId;
  }

  /**
   * Method to set the related work order ID.
   * 
   * @param relatedWorkOrderId The related work order ID.
   */
  public void setRelatedWorkOrderId(Integer relatedWorkOrderId) {
    this.relatedWorkOrderId = relatedWorkOrderId;
  }

  /**
   * Method to return the job ID.
   * 
   * @return the job ID.
   */
  public Integer getJobId() {
    return jobId;
  }

  /**
   * Method to set the job ID.
   * 
   * @param jobId The job ID.
   */
  public void setJobId(Integer jobId) {
    this.jobId = jobId;
  }

  /**
   * Method to return the agent ID.
   * 
   * @return the agent ID.
   */
  public Integer getAgentId() {
    return agentId;
  }

  /**
   * Method to set the agent ID.
   * 
   * @param agentId the agent ID.
   */
  public void setAgentId(Integer agentId) {
    this.agentId = agentId;
  }

  /**
   * Method to get the number of copies.
   * 
   * @return the number of copies.
   */
  public Integer getCopies() {
    return copies;
  }

  /**
   * Method to set the number of copies.
   * 
   * @param copies the number of copies.
   */
  public void setCopies(Integer copies) {
    this.copies = copies;
  }

  /**
   * Method to return the formatted servee string.
   * 
   * @return the formatted servee string.
   */
  public String getServeeFormatted() {

    // Build the servee string.
    String text = "";
    // Layout: the primary servee, then the secondary servee on a new line, or the business when
    // there is no primary; then the phone. For example, "A\nB\n555-123-4567".
    if (getPrimaryServee() != null) {
      text = getPrimaryServee();
      if (getSecondaryServee() != null) {
        text = String.format("%s\n%s", text, getSecondaryServee());
      }
    } else if (getBusiness() != null) {
      text = getBusiness();
    }
    
    // Set the phone string.
    if (getPrimaryServeePhone() != null && !WorkOrderType.PROOF.equals(getWorkOrderType())) {
      text = String.format("%s\n%s", text, getPrimaryServeePhone());
    }

    // Set the document title and generated date for proofs.
    if (getDocumentTitle() != null && WorkOrderType.PROOF.equals(getWorkOrderType())) {
      // For proofs the title goes first: "Title\n<servee text>\nGenerated on MM/dd/yyyy". The
      // generated line is left out when there is no received date.
      text = String.format("%s\n%s",
                           getDocumentTitle(),
                           text);
      if (getReceivedDate() != null) {
        text = String.format("%s\nGenerated on %s",
                             text,
                             WorkOrderDetail.RECEIVED_DATE_FORMAT.format(getReceivedDate()));
      }
    }

    // Return the string.
    return text;
  }

  /**
   * Method to return the formatted title string.
   * 
   * @return the formatted title string.
   */
  public String getTitle() {

    // Return the string.
    return WorkOrderType.FILING.equals(getWorkOrderType()) ? getCaseFormatted() : getServeeFormatted();
  }

  /**
   * Method to return the formatted short title string.
   * 
   * @return the formatted short title string.
   */
  public String getShortTitle() {

    // Return the string.
    return (getPrimaryServee() != null) ? getPrimaryServee(): getBusiness();
  }

  /**
   * Method to return the address string.
   * 
   * @return the address string.
   */
  public String getAddress() {

    // Return the string.
    return WorkOrderType.FILING.equals(getWorkOrderType()) ? getCourtAddressFormatted() : getPrimaryAddress().displayableAddress();
  }

  /**
   * Method to get the address icon.
   * 
   * @return the address icon.
   */
  public int getAddressIcon() {

    // Return the icon resource.
    return WorkOrderType.FILING.equals(getWorkOrderType()) ? R.drawable.ic_court : R.drawable.ic_location_pin;
  }

  /**
   * Method to return the formatted case and court string.
   * 
   * @return the formatted case and court string.
   */
  public String getCaseAndCourtFormatted() {

    // Build the string for returning.
    String text = getCaseFormatted();
    // The court goes on its own line after the case text, even when the case text is "".
    if (getCourt() != null) {
      text += "\n"+getCourt();
    }

    // Return the string.
    return text;
  }

  /**
   * Method to return the formatted case string.
   * 
   * @return the formatted case string.
   */
  public String getCaseFormatted() {

    // Build the case string.
    String text = "";
    // A case line is built only when both sides are non-empty; otherwise the result is "". For
    // example, plaintiffs "A" and defendants "B" give "A v.\nB".
    if ((getPlaintiffs() != null) && (getDefendants() != null)
        && (getPlaintiffs().length() > 0) && (getDefendants().length() > 0)) {
        text = getPlaintiffs()+" v.\n"+getDefendants();
    }

    // Return the string.
    return text;
  }

  /**
   * Method to return the formatted court address.
   * 
   * @return the formatted court address.
   */
  public String getCourtAddressFormatted() {

    // Build the court address string.
    String text = "";
    // The court line comes before the primary address; a filing shows its court address through
    // the primary address.
    if (getCourt() != null) {
      text += getCourt()+"\n";
    }
    text += getPrimaryAddress().displayableAddress();

    // Return the string.
    return text;
  }

  /**
   * Method to return a flag determining if the work order is a business
   * service or not.
   * 
   * @return if the work order is a business service or not.
   */
  public boolean isBusiness() {

    // For now, if we have specified a business then we are flagging this is a
    // business work order.
    return (getBusiness() != null);
  }

  /**
   * Method to return options for a work order that specifies servees. This
   * List structure will cycle through primary and secondary servees.
   * 
   * @return the list of servee options.
   */
  public List<String> getServeeOptions() {

    // Construct a new list.
    List<String> servees = new ArrayList<String>();
    // Order matters to the callers that cycle through the list: the primary comes first, and a
    // secondary equal to it is not added twice.
    if (getPrimaryServee() != null) {
      servees.add(getPrimaryServee());
      if ((getSecondaryServee() != null)
          && !getSecondaryServee().equals(getPrimaryServee())) {
        servees.add(getSecondaryServee());
      }
    } else if ((getBusiness() != null) && (getAgency() != null)) {
      servees.add(getAgency());
    }

    // Return the servee options.
    return servees;
  }

  /**
   * Method to return the instruction.
   * 
   * @return the instruction.
   */
  public String getInstruction() {
    return instruction;
  }

  /**
   * Method to set the instruction.
   * 
   * @param instruction the instruction.
   */
  public void setInstruction(String instruction) {
    this.instruction = instruction;
  }

  /**
   * Method to return the instruction type.
   * 
   * @return the instruction type.
   */
  public String getInstructionType() {
    return instructionType;
  }

  /**
   * Method to set the instruction type.
   * 
   * @param instructionType the instruction type.
   */
  public void setInstructionType(String instructionType) {
    this.instructionType = instructionType;
  }

  /**
   * Method to return the business.
   * 
   * @return the business.
   */
  public String getBusiness() {
    return business;
  }

  /**
   * Method to set the business.
   * 
   * @param business the business.
   */
  public void setBusiness(String business) {
    this.business = business;
  }

  /**
   * Method to return the agency.
   * 
   * @return the agency.
   */
  public String getAgency() {
    return agency;
  }

  /**
   * Method to set the agency.
   * 
   * @param agency the agency.
   */
  public void setAgency(String agency) {
    this.agency = agency;
  }

  /**
   * Method to return the court.
   * 
   * @return the court.
   */
  public String getCourt() {
    return court;
  }

  /**
   * Method to set the court.
   * 
   * @param court the court.
   */
  public void setCourt(String court) {
    this.court = court;
  }

  /**
   * Method to return the plaintiffs.
   * 
   * @return the plaintiffs.
   */
  public String getPlaintiffs() {
    return plaintiffs;
  }

  /**
   * Method to set the plaintiffs.
   * 
   * @param plaintiffs the plaintiffs.
   */
  public void setPlaintiffs(String plaintiffs) {
    this.plaintiffs = plaintiffs;
  }

  /**
   * Method to return the defendants.
   * 
   * @return the defendants.
   */
  public String getDefendants() {
    return defendants;
  }

  /**
   * Method to set the defendants.
   * 
   * @param defendants the defendants.
   */
  public void setDefendants(String defendants) {
    this.defendants = defendants;
  }

  /**
   * Method to return the primary servee.
   * 
   * @return the primary servee.
   */
  public String getPrimaryServee() {
    return primaryServee;
  }

  /**
   * Method to set the primary servee.
   * 
   * @param primaryServee the primary servee.
   */
  public void setPrimaryServee(String primaryServee) {
    this.primaryServee = primaryServee;
  }

  /**
   * Method to return the primary servee phone.
   * 
   * @return the primary servee phone.
   */
  public String getPrimaryServeePhone() {
    return primaryServeePhone;
  }

  /**
   * Method to set the primary servee phone.
   * 
   * @param primaryServeePhone the primary servee phone.
   */
  public void setPrimaryServeePhone(String primaryServeePhone) {
    this.primaryServeePhone = primaryServeePhone;
  }

  /**
   * Method to return the secondary servee.
   * 
   * @return the secondary servee.
   */
  public String getSecondaryServee() {
    return secondaryServee;
  }

  /**
   * Method to set the secondary servee.
   * 
   * @param secondaryServee the secondary servee.
   */
  public void setSecondaryServee(String secondaryServee) {
    this.secondaryServee = secondaryServee;
  }

  /**
   * Method to return the served flag.
   * 
   * @return the served flag.
   */
  public Boolean getServed() {
    return served;
  }

  /**
   * Method to set the served flag.
   * 
   * @param served the served flag.
   */
  public void setServed(Boolean served) {
    this.served = served;
  }

  /**
   * Method to return the filed flag.
   * 
   * @return the filed flag.
   */
  public boolean getFiled() {
    return filed;
  }

  /**
   * Method to set the filed flag.
   * 
   * @param filed the filed flag.
   */
  public void setFiled(boolean filed) {
    this.filed = filed;
  }

  /**
   * Method to return the mailing flag.
   * 
   * @return the mailing flag.
   */
  public Boolean getMailing() {
    return mailing;
  }

  /**
   * Method to set the mailing flag.
   * 
   * @param mailing the mailing flag.
   */
  public void setMailing(Boolean mailing) {
    this.mailing = mailing;
  }

  /**
   * Method to return the occupants flag.
   * 
   * @return the occupants flag.
   */
  public Boolean getOccupants() {
    return occupants;
  }

  /**
   * Method to set the occupants flag.
   * 
   * @param occupants the occupants flag.
   */
  public void setOccupants(Boolean occupants) {
    this.occupants = occupants;
  }

  /**
   * Method to return the dispatcher.
   * 
   * @return the dispatcher.
   */
  public String getDispatcher() {
    return dispatcher;
  }

  /**
   * Method to set the dispatcher.
   * 
   * @param dispatcher the dispatcher.
   */
  public void setDispatcher(String dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Method to return the dispatcher phone.
   * 
   * @return the dispatcher phone.
   */
  public String getDispatcherPhone() {
    // Stays null unless the dispatcher text matches the pattern; with no dispatcher text, or no
    // match, there is no phone.
    String phone = null;
    if (getDispatcher() != null) {
      Matcher regex = WORK_ORDER_DETAIL_DISPATCHER_PHONE_PATTERN
        .matcher(getDispatcher());
      // matches() must consume the whole string, and the pattern wants a space on both sides of
      // the number. For "Call 555-123-4567 today" this gives "555-123-4567". The same number at
      // the very end of the text, or followed by a comma instead of a space, is not found and the
      // result stays null.
      if (regex.matches()) {
        phone = regex.group(1);
      }
    }
    return phone;
  }

  /**
   * Method to set the primary address.
   * 
   * @param primaryAddress the primary address.
   */
  public void setPrimaryAddress(Address primaryAddress) {
    // A null argument is ignored, so the address is never null and displayableAddress() can be
    // called on it without a check.
    if (primaryAddress != null) {
      this.primaryAddress = primaryAddress;
    }
  }

  /**
   * Method to return the primary address.
   * 
   * @return the primary address.
   */
  public Address getPrimaryAddress() {
    return primaryAddress;
  }

  /**
   * Method to set the alternate address.
   * 
   * @param alternateAddress the alternate address.
   */
  public void setAlternateAddress(Address alternateAddress) {
    // Same rule as for the primary address: null is ignored.
    if (alternateAddress != null) {
      this.alternateAddress = alternateAddress;
    }
  }

  /**
   * Method to return the alternate address.
   * 
   * @return the alternate address.
   */
  public Address getAlternateAddress() {
    return alternateAddress;
  }

  /**
   * Method to return the occupants event.
   * 
   * @return the occupants event.
   */
  public Integer getOccupantsEvent() {
    return occupantsEvent;
  }

  /**
   * Method to set the occupants event.
   * 
   * @param occupantsEvent the occupants event.
   */
  public void setOccupantsEvent(Integer occupantsEvent) {
    this.occupantsEvent = occupantsEvent;
  }

  /**
   * Method to return the object as a String.
   * 
   * @return the object as a String.
   */
  @Override
  public String toString() {

    // Return the content values from this work order detail as a String.
    return (new WorkOrderDetailMapper()).toContentValues(this).toString();
  }

  /**
   * Method to return special handling.
   * 
   * @return the special handling.
   */
  public String getSpecialHandling() {
    return specialHandling;
  }

  /**
   * Method to set special handling.
   * 
   * @param specialHandling the special handling.
   */
  public void setSpecialHandling(String specialHandling) {
    this.specialHandling = specialHandling;
  }

  /**
   * Method to return the received date.
   * 
   * @return the received date.
   */
  public Date getReceivedDate() {
    return receivedDate;
  }

  /**
   * Method to set the received date.
   * 
   * @param receivedDate the received date.
   */
  public void setReceivedDate(Date receivedDate) {
    this.receivedDate = receivedDate;
  }

  /**
   * Method to return the requirements List.
   * 
   * @return the requirements List.
   */
  public SortedSet<WorkOrderRequirement> getRequirements() {
    return requirements;
  }

  /**
   * Method to return the requirements of the given category.
   * 
   * @param category the requirement category.
   * @return the requirements of the given category.
   */
  public SortedSet<WorkOrderRequirement> getRequirements(String category) {

    // Initialize a new list.
    SortedSet<WorkOrderRequirement> subset = new TreeSet<WorkOrderRequirement>();
    // category must be non-null. Matching ignores case, and a requirement whose category is null
    // never matches. The result is a new set, so changing it does not change this work order.
    for (WorkOrderRequirement req : requirements) {
      if (category.equalsIgnoreCase(req.getCategory())) {
        subset.add(req);
      }
    }

    // Return the list.
    return subset;
  }

  /**
   * Method to set the requirements List.
   * 
   * @param requirements the requirements List.
   */
  public void setRequirements(SortedSet<WorkOrderRequirement> requirements) {
    // Null is replaced by an empty set so that the loops in initProperties and
    // getRequirements(String) never see null.
    if (requirements != null) {
      this.requirements = requirements;
    } else {
      this.requirements = new TreeSet<WorkOrderRequirement>();
    }
  }

  /**
   * Method to return the subjects List.
   * 
   * @return the subjects List.
   */
  public SortedSet<WorkOrderSubject> getKnownSubjects() {
    return knownSubjects;
  }

  /**
   * Method to set the subjects List.
   * 
   * @param knownSubjects the subjects List.
   */
  public void setKnownSubjects(SortedSet<WorkOrderSubject> knownSubjects) {
    // Null is replaced by an empty set, keeping the subjects set non-null.
    if (knownSubjects != null) {
      this.knownSubjects = knownSubjects;
    } else {
      this.knownSubjects = new TreeSet<WorkOrderSubject>();
    }
  }

  /**
   * Method to return the work order status.
   * 
   * @return the work order status.
   */
  public Integer getStatus() {
    return status;
  }

  /**
   * Method to set the work order status.
   * 
   * @param status the work order status.
   */
  public void setStatus(Integer status) {
    this.status = status;
  }

  /**
   * Method to return a flag for whether this work order is escalated or not.
   * 
   * @return the status.
   */
  public boolean escalated() {

    // Only escalated on the BORABORA platform with a non-zero status.
    return (DataPlatform.BORABORA.equals(getPlatform()))
      && (getStatus() != null) && (getStatus() != 0);
  }

  /**
   * Method to return a flag for whether this work order is alerted or not.
   * 
   * @return the status.
   */
  public boolean alert() {

    // Return the flag.
    return (escalated()) && (getStatus() > 2);
  }

  /**
   * Method to return a flag for whether this work order is Today or not.
   * 
   * @return the status.
   */
  public boolean today() {

    // Return the flag.
    return (escalated()) && (getStatus() >= 2);
  }

  /**
   * Method to return a flag for whether this work order is Tomorrow or not.
   * 
   * @return the status.
   */
  public boolean tomorrow() {

    // Return the flag.
    return (escalated()) && (getStatus() == 1);
  }

  /**
   * Method to get whether the source document is in transit.
   * 
   * @return whether the source document is in transit.
   */
  public boolean getInTransit() {
    return this.inTransit;
  }

  /**
   * Method to set whether the source document is in transit.
   * 
   * @param inTransit whether the source document is in transit.
   */
  public void setInTransit(boolean inTransit) {
    this.inTransit = inTransit;
  }

  /**
   * Method to get whether this is an unknown tenant.
   * 
   * @return whether this is an unknown tenant.
   */
  public boolean getIsUnknownTenant() {
    return this.isUnknownTenant;
  }

  /**
   * Method to set whether this is an unknown tenant.
   * 
   * @param isUnknownTenant whether this is an unknown tenant.
   */
  public void setIsUnknownTenant(boolean isUnknownTenant) {
    this.isUnknownTenant = isUnknownTenant;
  }

  /**
   * Method to get the unknown tenant name.
   * 
   * @return the unknown tenant name.
   */
  public String getUnknownTenantName() {
    return this.unknownTenantName;
  }

  /**
   * Method to set the unknown tenant name.
   * 
   * @param unknownTenantName the unknown tenant name.
   */
  public void setUnknownTenantName(String unknownTenantName) {
    this.unknownTenantName = unknownTenantName;
  }

  /**
   * Method to get the unknown tenant ID.
   * 
   * @return the unknown tenant ID.
   */
  public Integer getUnknownTenantId() {
    return this.unknownTenantId;
  }

  /**
   * Method to set the unknown tenant ID.
   * 
   * @param unknownTenantId the unknown tenant ID.
   */
  public void setUnknownTenantId(Integer unknownTenantId) {
    this.unknownTenantId = unknownTenantId;
  }

  /**
   * Method to get whether this is an unknown spouse.
   * 
   * @return whether this is an unknown spouse.
   */
  public boolean getIsUnknownSpouse() {
    return this.isUnknownSpouse;
  }

  /**
   * Method to set whether this is an unknown spouse.
   * 
   * @param isUnknownSpouse whether this is an unknown spouse.
   */
  public void setIsUnknownSpouse(boolean isUnknownSpouse) {
    this.isUnknownSpouse = isUnknownSpouse;
  }

  /**
   * Method to get the unknown spouse name.
   * 
   * @return the unknown spouse name.
   */
  public String getUnknownSpouseName() {
    return this.unknownSpouseName;
  }

  /**
   * Method to set the unknown spouse name.
   * 
   * @param unknownSpouseName the unknown spouse name.
   */
  public void setUnknownSpouseName(String unknownSpouseName) {
    this.unknownSpouseName = unknownSpouseName;
  }

  /**
   * Method to get the unknown spouse ID.
   * 
   * @return the unknown spouse id.
   */
  public Integer getUnknownSpouseId() {
    return this.unknownSpouseId;
  }

  /**
   * Method to set the unknown spouse ID.
   * 
   * @param unknownSpouseId the unknown spouse ID.
   */
  public void setUnknownSpouseId(Integer unknownSpouseId) {
    this.unknownSpouseId = unknownSpouseId;
  }

  /**
   * Method to get whether there is an unknown spouse.
   * 
   * @return whether there is an unknown spouse.
   */
  public boolean getHasUnknownSpouse() {
    return this.hasUnknownSpouse;
  }

  /**
   * Method to set whether there is an unknown spouse.
   * 
   * @param hasUnknownSpouse whether there is an unknown spouse.
   */
  public void setHasUnknownSpouse(boolean hasUnknownSpouse) {
    this.hasUnknownSpouse = hasUnknownSpouse;
  }

  /**
   * Method to return the servee ID.
   * 
   * @return the servee ID.
   */
  public Integer getServeeId() {
    return serveeId;
  }

  /**
   * Method to set the servee ID.
   * 
   * @param serveeId the servee ID.
   */
  public void setServeeId(Integer serveeId) {
    this.serveeId = serveeId;
  }

  /**
   * Method to return the spouse ID.
   * 
   * @return the spouse ID.
   */
  public Integer getSpouseId() {
    return spouseId;
  }

  /**
   * Method to set the spouse ID.
   * 
   * @param spouseId the spouse ID.
   */
  public void setSpouseId(Integer spouseId) {
    this.spouseId = spouseId;
  }

  /**
   * Method to return the attached document ID.
   * 
   * @return the attached document ID.
   */
  public Integer getDocumentId() {
    return documentId;
  }

  /**
   * Method to set the attached document ID.
   * 
   * @param documentId the attached document ID.
   */
  public void setDocumentId(Integer documentId) {
    this.documentId = documentId;
  }

  /**
   * Method to return the attached document title.
   * 
   * @return the attached document title.
   */
  public String getDocumentTitle() {
    return documentTitle;
  }

  /**
   * Method to set the attached document title.
   * 
   * @param documentTitle the attached document title.
   */
  public void setDocumentTitle(String documentTitle) {
    this.documentTitle = documentTitle;
  }

  /**
   * Method to return the attached document URL.
   * 
   * @return the attached document URL.
   */
  public String getDocumentUrl() {
    return documentUrl;
  }

  /**
   * Method to set the attached document URL.
   * 
   * @param documentUrl the attached document URL.
   */
  public void setDocumentUrl(String documentUrl) {
    this.documentUrl = documentUrl;
  }

  /**
   * Method to return the work order deadline.
   * 
   * @return the work order deadline.
   */
  public Date getDeadline() {
    return deadline;
  }

  /**
   * Method to set the work order deadline.
   * 
   * @param deadline the work order deadline.
   */
  public void setDeadline(Date deadline) {
    this.deadline = deadline;
  }

  /**
   * Method to set the work order deadline.
   * 
   * @param deadline the work order deadline.
   */
  public void setDeadline(String deadline) {
    // The old deadline is cleared first, so a null string or one that fails to parse leaves no
    // deadline rather than keeping the previous one.
    this.deadline = null;
    if (deadline != null) {
      try {
        // Parses a two-digit month, a two-digit day and a four-digit year, separated by slashes,
        // in the device's default time zone. Any other layout throws ParseException and leaves the
        // deadline null.
        setDeadline(WorkOrderDetail.WORK_ORDER_DETAIL_DEADLINE_DATE_FORMAT.parse(deadline));
      } catch (ParseException e) {/* Nothing to do, we end up with null deadline. */}
    }
  }

  /**
   * Method to return a formatted deadline.
   * 
   * @return a formatted deadline.
   */
  public String getDeadlineFormatted() {

    // Initialize the string.
    String text = "";

    // Determine the best format to use based on what the work order type is.
    if (deadline != null) {
      // The prefix depends on the type: "File by" for filings, "Serve by" for service, and just
      // the date for any other type. With no deadline the result is "".
      if (WorkOrderType.FILING.equals(workOrderType)) {
        text = String.format("File by %s", WorkOrderDetail.WORK_ORDER_DETAIL_DEADLINE_DATE_FORMAT.format(deadline));
      } else if (WorkOrderType.SERVICE.equals(workOrderType)) {
        text = String.format("Serve by %s", WorkOrderDetail.WORK_ORDER_DETAIL_DEADLINE_DATE_FORMAT.format(deadline));
      } else {
        text = WorkOrderDetail.WORK_ORDER_DETAIL_DEADLINE_DATE_FORMAT.format(deadline);
      }
    }

    // Return the text.
    return text;
  }

  /**
   * Method to return the servee type.
   * 
   * @return the servee type.
   */
  public WorkOrderSubjectType getServeeType() {

    // Determine the servee type for the work order subject.
    WorkOrderSubjectType subjectType = null;
    // Only SERVICE work orders have a servee type; every other type gets null, which getIcon
    // passes on.
    if (WorkOrderType.SERVICE.equals(getWorkOrderType())) {
      // Checks run in order of precedence. A business wins over the unknown-tenant and
      // unknown-spouse flags, and a secondary servee counts only when no flag is set.
      if (this.isBusiness()) {
        subjectType = WorkOrderSubjectType.BUSINESS;
      } else if (this.getIsUnknownTenant()) {
        subjectType = WorkOrderSubjectType.UNKNOWN_TENANT;
      } else if (this.getIsUnknownSpouse()) {
        subjectType = WorkOrderSubjectType.UNKNOWN_SPOUSE;
      } else if (this.getSecondaryServee() != null) {
        subjectType = WorkOrderSubjectType.MARITAL_COMMUNITY;
      } else {
        subjectType = WorkOrderSubjectType.INDIVIDUAL;
      }
    }

    // Return the type.
    return subjectType;
  }
  
  /**
   * Method to return the work order icon.
   * 
   * @return the work order icon.
   */
  public int getIcon() {

    // Return the work order icon.
    return WorkOrderType.getIcon(getWorkOrderType(), getServeeType(), false);
  }

}
