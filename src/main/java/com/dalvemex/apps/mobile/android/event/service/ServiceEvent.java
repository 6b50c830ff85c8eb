package com.dalvemex.apps.mobile.android.event.service;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ServiceEvent extends MetaData {

    private static final long serialVersionUID = 1L;
	
	/** Service Event Identifiers */
	public static final String SERVICE_EVENT_TYPE_KEY = "eventType";
	public static final String SERVICE_EVENT_WORK_ORDER_ID_KEY = "workOrderId";
	public static final String SERVICE_EVENT_LATITUDE_KEY = "latitude";
	public static final String SERVICE_EVENT_LONGITUDE_KEY = "longitude";
	public static final String SERVICE_EVENT_TRANSMITTER_KEY = "transmitter";
	public static final String SERVICE_EVENT_VERSION_KEY = "version";
	public static final String SERVICE_EVENT_ACCESS_OUTCOME_KEY = "accessOutcome";
	public static final String SERVICE_EVENT_ACCESS_MEASURES_KEY = "accessMeasures";
	public static final String SERVICE_EVENT_OUTCOME_KEY = "outcome";
	public static final String SERVICE_EVENT_VACANT_OUTCOME_KEY = "vacantOutcome";
	public static final String SERVICE_EVENT_CALL_OUTCOME_KEY = "callOutcome";
	public static final String SERVICE_EVENT_PHONE_NUMBER_KEY = "phoneNumber";
	public static final String SERVICE_EVENT_OCCURRED_DATE_KEY = "occurredDate";
	public static final String SERVICE_EVENT_SOUND_KEY = "sound";
	public static final String SERVICE_EVENT_MOTION_KEY = "motion";
	public static final String SERVICE_EVENT_LIGHT_KEY = "light";
	public static final String SERVICE_EVENT_SERVICE_TYPE_KEY = "serviceType";
	public static final String SERVICE_EVENT_IDENTIFICATION_METHOD_KEY = "identificationMethod";
	public static final String SERVICE_EVENT_SUBJECT_RELATIONSHIP_KEY = "subjectRelationship";
	public static final String SERVICE_EVENT_CONTACT_NAME_KEY = "contactName";
	public static final String SERVICE_EVENT_CONTACT_ID_KEY = "contactId";
	public static final String SERVICE_EVENT_CONTACT_AGE_KEY = "contactAge";
	public static final String SERVICE_EVENT_CONTACT_HEIGHT_KEY = "contactHeight";
	public static final String SERVICE_EVENT_CONTACT_WEIGHT_KEY = "contactWeight";
	public static final String SERVICE_EVENT_CONTACT_RACE_KEY = "contactRace";
	public static final String SERVICE_EVENT_CONTACT_GENDER_KEY = "contactGender";
	public static final String SERVICE_EVENT_CONTACT_HAIR_KEY = "contactHair";
	public static final String SERVICE_EVENT_CONTACT_OUTCOME_KEY = "contactOutcome";
	public static final String SERVICE_EVENT_CONTACT_FEATURES_KEY = "contactFeatures";
	public static final String SERVICE_EVENT_DECLARATION_KEY = "declaration";
	public static final String SERVICE_EVENT_DECLARATION_OVERRIDE_KEY = "declarationOverride";
	public static final String SERVICE_EVENT_REQUEST_REVIEW_KEY = "requestReview";
	public static final String SERVICE_EVENT_COMMENT_KEY = "comment";
	public static final String SERVICE_EVENT_SERVICE_ADDRESS_KEY = "serviceAddress";
	public static final String SERVICE_EVENT_TRANSGRESSION_KEY = "transgressions";
	public static final String SERVICE_EVENT_PAY_TYPE_KEY = "payType";
	public static final String SERVICE_EVENT_PAY_WAIT_KEY = "payWait";
	public static final String SERVICE_EVENT_PAY_RUSH_KEY = "payRush";
	public static final String SERVICE_EVENT_PAY_SPECIAL_KEY = "paySpecial";
	public static final String SERVICE_EVENT_PAY_SPECIAL_MANUAL_KEY = "paySpecialManual";
	public static final String SERVICE_EVENT_PAY_ZONE_KEY = "payZone";
	public static final String SERVICE_EVENT_PAY_SKIP_TRACE_KEY = "paySkipTrace";
	public static final String SERVICE_EVENT_MAILING_DATE_KEY = "mailingDate";
	public static final String SERVICE_EVENT_MAILING_ADDRESS_KEY = "mailingAddress";
	public static final String SERVICE_EVENT_RESIDENCE_TYPE_KEY = "residenceType";
	public static final String SERVICE_EVENT_SERVICE_ACCEPTED_KEY = "serviceAccepted";
    public static final String SERVICE_EVENT_SERVICE_REFUSED_ACTION_KEY = "serviceRefusedAction";
    public static final String SERVICE_EVENT_SERVICE_REFUSED_REASON_KEY = "serviceRefusedReason";
    public static final String SERVICE_EVENT_ADDRESS_KEY = "address";
    public static final String SERVICE_EVENT_ADDRESS_TYPE_KEY = "addressType";
    public static final String SERVICE_EVENT_ADDRESS_SUB_TYPE_KEY = "addressSubType";
    public static final String SERVICE_EVENT_ADDRESS_RELATIONSHIP_KEY = "addressRelationship";
    public static final String SERVICE_EVENT_ADDRESS_ACTIVATE_KEY = "addressActivate";
    public static final String SERVICE_EVENT_OCCUPANCY_STATUS_KEY = "occupancyStatus";
    public static final String SERVICE_EVENT_OTHER_OCCUPANTS_KEY = "otherOccupants";
    
    public static final String SERVICE_EVENT_CONTACT_TYPE_KEY = "contactType";
    
    public static final String SERVICE_EVENT_SUBJECT_TYPE_KEY = "subjectTypeCode";
    
    public static final String SERVICE_EVENT_CONTACT_TYPE_RESIDENT_KEY = "contactTypeResident";
    public static final String SERVICE_EVENT_CONTACT_TYPE_RESIDENT_OPTION = "Resident";
    public static final String SERVICE_EVENT_CONTACT_TYPE_CO_RESIDENT_OPTION = "Co-Resident";
    
    public static final String SERVICE_EVENT_CONTACT_TYPE_BUSINESS_KEY = "contactTypeBusiness";
    
    public static final String SERVICE_EVENT_SUBJECT_MARRIED_KEY = "subjectMarried";
    
    public static final String SERVICE_EVENT_CONTACT_OUTCOME_UNKNOWN_TENANT_KEY = "contactOutcomeUnknownTenant";
    public static final String SERVICE_EVENT_UNKNOWN_TENANT_NAME_KEY = "unknownTenantName";
    public static final String SERVICE_EVENT_UNKNOWN_TENANT_ID_KEY = "unknownTenantId";
    
    public static final String SERVICE_EVENT_CONTACT_OUTCOME_UNKNOWN_SPOUSE_KEY = "contactOutcomeUnknownSpouse";
    public static final String SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_KEY = "unknownSpouseName";
    public static final String SERVICE_EVENT_UNKNOWN_SPOUSE_ID_KEY = "unknownSpouseId";
    
    /** Service Event Supported Types */
	public static final String SERVICE_EVENT_TYPE_SERVED = "served";
	public static final String SERVICE_EVENT_TYPE_BAD_ADDRESS = "badaddress";
	public static final String SERVICE_EVENT_TYPE_ATTEMPTED = "attempt";
	public static final String SERVICE_EVENT_TYPE_ADDRESS = "address";
	public static final String SERVICE_EVENT_TYPE_NEW_ADDRESS = "newaddress";
	public static final String SERVICE_EVENT_TYPE_FLIP_ADDRESS = "flipaddress";
	public static final String SERVICE_EVENT_TYPE_PHOTO = "photo";
	public static final String SERVICE_EVENT_TYPE_CALL = "call";
	public static final String SERVICE_EVENT_TYPE_VOID = "void";
	public static final String SERVICE_EVENT_TYPE_RESPOND = "respond";
	public static final String SERVICE_EVENT_TYPE_RECEIVE = "receive";
	public static final String SERVICE_EVENT_TYPE_RETURN = "return";
	public static final String SERVICE_EVENT_TYPE_FILE = "file";
    public static final String SERVICE_EVENT_TYPE_SIGN = "sign";
	
	/** Service Event Allowed Types */
	public static final String[] SERVICE_EVENT_TYPE_SELECTIONS = { SERVICE_EVENT_TYPE_SERVED, SERVICE_EVENT_TYPE_BAD_ADDRESS, SERVICE_EVENT_TYPE_ATTEMPTED, SERVICE_EVENT_TYPE_ADDRESS, SERVICE_EVENT_TYPE_NEW_ADDRESS, SERVICE_EVENT_TYPE_FLIP_ADDRESS, SERVICE_EVENT_TYPE_PHOTO, SERVICE_EVENT_TYPE_CALL, SERVICE_EVENT_TYPE_VOID, SERVICE_EVENT_TYPE_RESPOND, SERVICE_EVENT_TYPE_RECEIVE, SERVICE_EVENT_TYPE_RETURN, SERVICE_EVENT_TYPE_FILE, SERVICE_EVENT_TYPE_SIGN };
	
    /** Maximum concurrent photo uploads */
    public static final int SERVICE_EVENT_TYPE_PHOTO_MAX_CONCURRENT = 3;
    
    /** Maximum dimension for service event photos */
    public static final int SERVICE_EVENT_TYPE_PHOTO_SIZE = 800;
	
	/** Quality of compressed service event photos */
	public static final int SERVICE_EVENT_TYPE_PHOTO_QUALITY = 90;
	
	/** mapping of pay types to (assumed) activity names */
	public static final Map<String, String> SERVICE_EVENT_PAY_INTENT_MAP = new HashMap<String, String>();
	static {
		// Each pay key maps to a fully qualified class name that is resolved by name, so renaming
		// or moving these activities breaks the lookup without any compile error.
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_TYPE_KEY, "com.dalvemex.apps.mobile.android.event.service.PayTypeActivity");
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_WAIT_KEY, "com.dalvemex.apps.mobile.android.event.service.PayWaitActivity");
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_RUSH_KEY, "com.dalvemex.apps.mobile.android.event.service.PayRushActivity");
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_SPECIAL_KEY, "com.dalvemex.apps.mobile.android.event.service.PaySpecialActivity");
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_ZONE_KEY, "com.dalvemex.apps.mobile.android.event.service.PayZoneActivity");
		SERVICE_EVENT_PAY_INTENT_MAP.put(SERVICE_EVENT_PAY_SKIP_TRACE_KEY, "com.dalvemex.apps.mobile.android.event.service.PaySkipTraceActivity");
	}
	
	/** Date format for presentation */
	public static final SimpleDateFormat SERVICE_EVENT_DATE_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
	
	/** Underlying event type */
	protected String eventType = null;
	
	/** The task detail for which this event is recorded */
	protected WorkOrderDetail workOrder = null;
	
	/** The work order event that spawned this event */
	protected WorkOrderEvent workOrderEvent = null;
	
	/** The latitude of the collection device */
	protected Double latitude = null;
	
	/** The longitude of the collection device */
	protected Double longitude = null;
	
	/** The accuracy of the device location */
	protected Float accuracy = null;
	
	/** The offset of the collection device from the work order address geocode */
	protected Float offset = null;
	
	/** The provider of device location */
	protected String provider = null;
	
	/** The transmitter supplying event data */
	protected String transmitter = null;
	
	/** The version of the event data format */
	protected String version = null;
	
	/** The access outcome associated with the event */
	protected String accessOutcome = null;
	
	/** The access measures taken during the event */
	protected List<String> accessMeasures = new ArrayList<String>();
	
	/** The outcome associated with the event */
	protected String outcome = null;
	
	/** The vacancy outcome associated with the event */
	protected List<String> vacantOutcome = new ArrayList<String>();
	
	/** The phone number associated with the call event */
	protected String phoneNumber = null;
	
	/** The call outcome associated with the call event */
	protected String callOutcome = null;
	
	/** The event occurrence date, if different */
	protected Date occurredDate = null;
	
	/** The last date an envelope was mailed, if different */
	protected Date mailingDate = null;
	
	/** The mailed to address */
	protected Address mailingAddress = new Address();
	
	/** The sound level at the collection device */
	protected String sound = null;
	
	/** The motion level at the collection device */
	protected String motion = null;
	
	/** The light level at the collection device */
	protected String light = null;
	
	/** The service type associated with served events */
	protected String serviceType = null;
	
	/** The service accepted flag */
	protected Boolean serviceAccepted = null;
	
	/** The service refused action taken */
	protected String serviceRefusedAction = null;
	
	/** The service refused reason given */
	protected String serviceRefusedReason = null;
	
	/** The method for subject identification */
	protected String identificationMethod = null;
	
	/** The relationship to the subject at the event location */
	protected String subjectRelationship = null;
	
	/** The name of the contact at the event location */
	protected String contactName = null;
	
	/** The id of the contact at the event location */
	protected Integer contactId = null;
	
	/** The age of the contact at the event location */
	protected String contactAge = null;
	
	/** The height of the contact at the event location */
	protected String contactHeight = null;
	
	/** The weight of the contact at the event location */
	protected String contactWeight = null;
	
	/** The race of the contact at the event location */
	protected String contactRace = null;
	
	/** The type of the contact at the event location */
	protected String contactType = null;
	
	/** The gender of the contact at the event location */
	protected String contactGender = null;
	
	/** The hair of the contact at the event location */
	protected String contactHair = null;
	
	/** The outcome type of the contact at the event location */
	protected String contactOutcome = null;
	
	/** The features of the contact at the event location */
	protected List<String> contactFeatures = new ArrayList<String>();
	
	/** The declaration for the service event */
	protected String declaration = null;
	
	/** The declaration override flag for the service event */
	protected Boolean declarationOverride = false;
	
	/** The supervisor review request flag for the service event */
	protected Boolean requestReview = false;
	
	/** The service address for the service event */
	protected Address serviceAddress = new Address();
	
	/** The text comment for the service event */
	protected String comment = null;
	
	/** The number of other occupants */
	protected String otherOccupants = null;
    
    /** The subject type code */
    protected String subjectTypeCode = null;
    
    /** The subject married option */
    protected String subjectMarried = null;
	
	/** The unknown tenant name */
	protected String unknownTenantName = null;
	
	/** The unknown spouse name */
	protected String unknownSpouseName = null;
	
	/** The unknown tenant id */
	protected Integer unknownTenantId = null;
	
	/** The unknown spouse id */
	protected Integer unknownSpouseId = null;
	
	/** The collection of transgressions responded to in the event */
	SortedSet<WorkOrderEventTransgression> transgressions = new TreeSet<WorkOrderEventTransgression>();
	
	/** The event id of an existing event being updated */
	protected Integer eventId = null;
	
	/** The collection of updated transgression responses */
	SortedSet<WorkOrderEventTransgression> eventTransgressions = new TreeSet<WorkOrderEventTransgression>();
	
	/** The validation/submission error type */
	protected AsyncErrorType errorType = null;
	
	/** The validation/submission error message */
	protected String errorMessage = null;
	
	/** The parent event id of an existing event being amended */
	protected Integer parentEventId = null;
	
	/** The local parent id of an event being amended/updated */
	protected Integer parentId = null;
	
	/** The prototype service event in a set of universal events */
	protected ServiceEvent prototypeEvent = null;
	
	/** The pay type for the service event */
	protected String payType = null;
	
	/** The pay waiting time for the service event */
	protected Integer payWait = null;
	
	/** The pay rush time for the service event */
	protected String payRush = null;
	
	/** The special pay amount for the service event */
	protected BigDecimal paySpecial = null;
	
	/** The special pay amount flag for the service event */
	protected Boolean paySpecialManual = null;
	
	/** The pay zone for the service event */
	protected Integer payZone = null;
	
	/** The skip trace flag for the service event */
	protected Boolean paySkipTrace = null;
	
	/** The photo path to a collected service event photo */
	protected String photoPath = null;
	
	/** Boolean indicating if photos have been attached to the service event */
	protected boolean photosChecked = false;
	
	/** Count of the number of photos attached to the service event */
	protected int photoCount = 0;
	
	/** Default constructor */
	public ServiceEvent() {
	    // Every event is stamped with the device build, maker, model and OS release, separated by
	    // colons, so chained constructors inherit it through this().
	    this.setTransmitter(String.format("android:%s:%s:%s:%s", Build.DISPLAY, Build.MANUFACTURER,
	        Build.MODEL, Build.VERSION.RELEASE));
	}
	
	/**
	 * Constructs a {@code ServiceEvent} with the type of event, and the task detail
	 * that defines the scope of the event to be recorded.
	 * 
	 * @param eventType The event type
	 * @param workOrder The task detail
	 */
	public ServiceEvent(String eventType, WorkOrderDetail workOrder) {
	    this();
		this.setEventType(eventType);
		this.setWorkOrder(workOrder);
		// The platform is taken from the work order; workOrder must not be null here, since
		// getPlatform is called on it directly.
		this.setPlatform(workOrder.getPlatform());
	}
	
	/**
	 * Constructs a {@code ServiceEvent} with the type of event, the task detail
	 * that defines the scope of the event to be recorded, and the very
	 * specific work order event required to be fulfilled.
	 * 
	 * @param eventType The event type
	 * @param workOrder The task detail
	 * @param workOrderEvent The task detail event
	 */
	public ServiceEvent(String eventType, WorkOrderDetail workOrder, WorkOrderEvent workOrderEvent) {
		this(eventType, workOrder);
		this.setWorkOrderEvent(workOrderEvent);
		// Only the transgressions that are still unresponded are carried over, and a null result
		// becomes an empty set in setTransgressions.
		this.setTransgressions(workOrderEvent.getUnrespondedTransgressions());
		// This overrides the platform set from the work order in the chained constructor, so the
		// work order event's platform wins.
		this.setPlatform(workOrderEvent.getPlatform());
	}
	
	/**
	 * Returns the event type of this service event.
	 * 
	 * @return The event type
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * Update the event type of this service event.
	 * 
	 * @param eventType The event type
	 */
	public void setEventType(String eventType) {
		// Check against list of valid selections
		boolean found = false;
		// The type is matched exactly and case-sensitively against the allowed selections, and any
		// other value, including null, leaves eventType null rather than raising an error.
		for ( int i = 0; i < SERVICE_EVENT_TYPE_SELECTIONS.length; i++ ) {
			if ( SERVICE_EVENT_TYPE_SELECTIONS[i].equals(eventType) ) {
				this.eventType = eventType;
				found = true;
				break;
			}
		}
		// Set to null if no matching selection found
		if ( !found ) {
			this.eventType = null;
		}
	}
	
	/**
	 * Returns the alternate event type text for the event type of this service event.
	 *  
	 * @param context The application context
	 * @param eventType The event type
	 * @param defaultText The default text to use if text for event type cannot be found
	 * @return The event type description
	 */
	public static String getEventTypeText(final Context context, final String eventType, final String defaultText) {
	    // ADDRESS, NEW_ADDRESS and FLIP_ADDRESS all share the new-address title; a null or unknown
	    // type falls through to defaultText.
	    return (SERVICE_EVENT_TYPE_ATTEMPTED.equals(eventType) 	?  context.getText(R.string.title_attempted).toString() 	// SERVICE_EVENT_TYPE_ATTEMPTED
    		: SERVICE_EVENT_TYPE_BAD_ADDRESS.equals(eventType)		?  context.getText(R.string.title_bad_address).toString() 	// SERVICE_EVENT_TYPE_BAD_ADDRESS
    		: SERVICE_EVENT_TYPE_SERVED.equals(eventType) 		?  context.getText(R.string.title_served).toString()		// SERVICE_EVENT_TYPE_SERVED
    		: SERVICE_EVENT_TYPE_ADDRESS.equals(eventType)		?  context.getText(R.string.title_new_address).toString()	// SERVICE_EVENT_TYPE_ADDRESS
    		: SERVICE_EVENT_TYPE_NEW_ADDRESS.equals(eventType)	?  context.getText(R.string.title_new_address).toString()	// SERVICE_EVENT_TYPE_NEW_ADDRESS
    		: SERVICE_EVENT_TYPE_FLIP_ADDRESS.equals(eventType)	?  context.getText(R.string.title_new_address).toString()	// SERVICE_EVENT_TYPE_FLIP_ADDRESS
    		: SERVICE_EVENT_TYPE_PHOTO.equals(eventType)			?  context.getText(R.string.title_photo).toString() 	// SERVICE_EVENT_TYPE_PHOTO
    		: SERVICE_EVENT_TYPE_CALL.equals(eventType) 			?  context.getText(R.string.title_call).toString()		// SERVICE_EVENT_TYPE_CALL
    		: SERVICE_EVENT_TYPE_VOID.equals(eventType) 			?  context.getText(R.string.title_void).toString()		// SERVICE_EVENT_TYPE_VOID
    		: SERVICE_EVENT_TYPE_RESPOND.equals(eventType)			?  context.getText(R.string.title_respond).toString()	// SERVICE_EVENT_TYPE_RESPOND
    		: SERVICE_EVENT_TYPE_RECEIVE.equals(eventType)			?  context.getText(R.string.title_receive).toString()		// SERVICE_EVENT_TYPE_RECEIVE
    		: SERVICE_EVENT_TYPE_RETURN.equals(eventType)			?  context.getText(R.string.title_return).toString()		// SERVICE_EVENT_TYPE_RETURN
            : SERVICE_EVENT_TYPE_FILE.equals(eventType)         ?  context.getText(R.string.title_file).toString()      // SERVICE_EVENT_TYPE_FILE
            : SERVICE_EVENT_TYPE_SIGN.equals(eventType)       ?  context.getText(R.string.title_sign).toString()    // SERVICE_EVENT_TYPE_SIGN
    		: defaultText);
	}
	
	/**
	 * Returns the task id associated with this service event.
	 * 
	 * @return The work order id
	 */
	public Integer getWorkOrderId() {
	    // This returns null when no work order is attached, instead of throwing.
	    return getWorkOrder() == null ? null : getWorkOrder().getWorkOrderId();
	}
	
	/**
	 * Returns the task detail associated with this service event.
	 * 
	 * @return The task detail
	 */
	public WorkOrderDetail getWorkOrder() {
		return workOrder;
	}

	/**
	 * Update the task detail associated with this service event.
	 * 
	 * @param workOrder The task detail
	 */
	public void setWorkOrder(WorkOrderDetail workOrder) {
		this.workOrder = workOrder;
	}

    /**
     * Returns the event id associated with this service event.
     * 
     * @return The event id
     */
    public Integer getWorkOrderEventId() {
        // This returns null when no work order event is attached.
        return getWorkOrderEvent() == null ? null : getWorkOrderEvent().getEventId();
    }
	
	/**
	 * Returns the task detail event associated with this service event.
	 * 
	 * @return The task detail event
	 */
	public WorkOrderEvent getWorkOrderEvent() {
		return workOrderEvent;
	}
	
	/**
	 * Sets the task detail event associated with this service event.
	 * 
	 * @param workOrderEvent The task detail event
	 */
	public void setWorkOrderEvent(WorkOrderEvent workOrderEvent) {
		this.workOrderEvent = workOrderEvent;
	}
	
	/**
	 * Returns the latitude location of the collecting device.
	 * 
	 * @return The latitude
	 */
	public Double getLatitude() {
		return latitude;
	}
	
	/**
	 * Sets the latitude location of the collecting device.
	 * 
	 * @param latitude The latitude
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Returns the longitude location of the collecting device.
	 * 
	 * @return The longitude
	 */
	public Double getLongitude() {
		return longitude;
	}
	
	/**
	 * Sets the longitude location of the collecting device.
	 * 
	 * @param longitude The longitude
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Returns the accuracy of the collecting device.
	 * 
	 * @return The accuracy in meters
	 */
	public Float getAccuracy() {
		return accuracy;
	}
	
	/**
	 * Sets the accuracy of the collecting device.
	 * 
	 * @param accuracy The accuracy in meters
	 */
	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}
	
	/**
	 * Returns the distance offset of the collecting device from the task detail
	 * that defines the scope of this service event.
	 * 
	 * @return The distance offset in meters
	 */
	public Float getOffset() {
		return offset;
	}
	
	/**
	 * Sets the distance offset of the collecting device from the task detail
	 * that defines the scope of this service event.
	 * 
	 * @param offset The distance offset in meters
	 */
	public void setOffset(Float offset) {
		this.offset = offset;
	}
	
	/**
	 * Returns the provider of this service event device location information.
	 * 
	 * @return The provider
	 */
	public String getProvider() {
		return provider;
	}
	
	/**
	 * Sets the provider of this service event device location information.
	 * 
	 * @param provider The provider
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	/**
	 * Returns the transmitter of this service event device address.
	 * 
	 * @return The transmitter
	 */
	public String getTransmitter() {
		return transmitter;
	}
	
	/**
	 * Sets the transmitter of this service event device address.
	 * 
	 * @param transmitter The transmitter
	 */
	public void setTransmitter(String transmitter) {
		this.transmitter = transmitter;
	}
	
	/**
	 * Returns the version of this service event device address.
	 * 
	 * @return The version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Sets the version of this service event device address.
	 * 
	 * @param version The version
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Sets the device location data onto this service event.
	 * <p>
	 * Callers should ensure that a predefined (e.g. address book) geolocation
	 * is not overridden at this point if desired.
	 * 
	 * @param location The device location data
	 */
	public void setDeviceLocation(Location location) {
	    // Calculate distance from service address
	    boolean update = true;
	    Float serviceLocationOffset = null;
	    // The offset is computed only when the service address has both coordinates; otherwise
	    // update stays true and the offset is overwritten with null.
	    if ( getServiceAddress().getLatitude() != null && getServiceAddress().getLongitude() != null ) {
	        // The provider name given to this Location only labels it and has no effect on
	        // distanceTo.
	        Location serviceLocation = new Location("abc");
	        serviceLocation.setLatitude(getServiceAddress().getLatitude());
	        serviceLocation.setLongitude(getServiceAddress().getLongitude());
	        // The distance is in meters, measured from the device fix to the service address
	        // geocode.
	        serviceLocationOffset = location.distanceTo(serviceLocation);
	        /* If the service address is very accurate in it's geocode, going forward, continue to use this data in the work order offset
	         * to prevent the device offset calculation from introducing variances that would invalidate future prompts to collect event
	         * or photo evidence.
	         */
	        if ( getServiceAddress().isGeocodeAccurate() && getOffset() != null && getOffset() <= serviceLocationOffset ) {
	            update = false;
	        }
	    }
	    // Update device information if it is the same or less offset from previous event entries
	    if ( update ) {
            Log.i("ABC", "Setting device location information.");
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setAccuracy(location.getAccuracy());
            setProvider(location.getProvider());
            // Latitude, longitude, accuracy, provider and offset are replaced together, so they
            // always describe the same fix.
            setOffset(serviceLocationOffset);
            if ( serviceLocationOffset != null ) {
                Log.i("ABC", "Distance offset updated to " + serviceLocationOffset + " meters.");
            }
	    } else {
	        Log.i("ABC", "Keeping previous device location information.");
	    }
	}
	
	/**
	 * Returns the access outcome response.
	 * <p>
	 * Note: This field is only collected for the first attempt.
	 * 
	 * @return The access outcome response
	 */
	public String getAccessOutcome() {
		return accessOutcome;
	}
	
	/**
	 * Sets the access outcome response.
	 * <p>
	 * Note: This field is only collected for the first attempt.
	 * 
	 * @param accessOutcome The access outcome response
	 */
	public void setAccessOutcome(String accessOutcome) {
		this.accessOutcome = accessOutcome;
	}
	
	/**
	 * Returns the access measures response.
	 * <p>
	 * Note: This field is only collected for the first attempt.
	 * 
	 * @return The access measures response
	 */
	public List<String> getAccessMeasures() {
		return accessMeasures;
	}
	
	/**
	 * Sets the access measures response.
	 * <p>
	 * Note: This field is only collected for the first attempt.
	 * 
	 * @param accessMeasures The access measures response
	 */
	public void setAccessMeasures(List<String> accessMeasures) {
		// A null list is replaced with an empty one, so getters never return null; a non-null list
		// is stored by reference, not copied.
		this.accessMeasures = (accessMeasures == null ? new ArrayList<String>() : accessMeasures);
	}
	
	/**
	 * Returns the outcome response.
	 * <p>
	 * Note: This field can be repeated for each collected event.
	 * 
	 * @return The outcome response
	 */
	public String getOutcome() {
		return outcome;
	}
	
	/**
	 * Sets the outcome response.
	 * <p>
	 * Note: This field can be repeated for each collected event.
	 * 
	 * @param outcome The outcome response
	 */
	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}
	
	/**
	 * Returns the vacancy outcome response.
	 * <p>
	 * Note: This field is only collected if vacancy is indicated.
	 * 
	 * @return The vacancy outcome response
	 */
	public List<String> getVacantOutcome() {
		return vacantOutcome;
	}
	
	/**
	 * Sets the vacancy outcome response.
	 * <p>
	 * Note: This field is only collected if vacancy is indicated.
	 * 
	 * @param vacantOutcome The vacancy outcome response
	 */
	public void setVacantOutcome(List<String> vacantOutcome) {
		// A null list becomes empty, and a non-null list is shared with the caller.
		this.vacantOutcome = (vacantOutcome == null ? new ArrayList<String>() : vacantOutcome);
	}
	
	/**
	 * Returns the call outcome response.
	 * <p>
	 * Note: This field is only collected for the call event.
	 * 
	 * @return The call outcome respone
	 */
	public String getCallOutcome() {
		return callOutcome;
	}
	
	/**
	 * Sets the call outcome response.
	 * <p>
	 * Note: This field is only collected for the call event.
	 * 
	 * @param callOutcome The call outcome response
	 */
	public void setCallOutcome(String callOutcome) {
		this.callOutcome = callOutcome;
	}
	
	/**
	 * Returns the call phone number.
	 * <p>
	 * Note: This field is only collected for the call event.
	 * 
	 * @return The call phone number
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	/**
	 * Sets the call phone number.
	 * <p>
	 * Note: This field is only collected for the call event.
	 * 
	 * @param phoneNumber The call phone number
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * Returns the event date/time.
	 * <p>
	 * Note: This field is usually null, indicating the event date/time
	 * is the current date/time for the collecting device. In other cases,
	 * this date/time is used to override the current date/time in
	 * cases of collecting events that happened at an earlier date/time.
	 * 
	 * @return The event date/time
	 */
	public Date getOccurredDate() {
		return occurredDate;
	}

	/**
	 * Returns a displayable version of the event date.
	 * 
	 * @return The formatted event date
	 */
	public String getOccurredDateFormatted() {
		// A null occurred date returns null rather than text, because null means the event
		// happened at the device's current time.
		String formattedDate = null;
		Date occurred = getOccurredDate();
		if ( occurred != null ) {
			Date now = new Date();
			long delta = now.getTime() - occurred.getTime();
			// Below one hour the delta is shown in whole minutes; the long division truncates
			// before Math.round, so 119 seconds shows as "1 minutes ago". A future date gives a
			// negative delta and falls into this branch.
			if ( delta <= 60l * 60l * 1000l ) {
				formattedDate = Math.round(delta / (60l * 1000l)) + " minutes ago";
			} else if ( delta <= 24l * 60l * 60l * 1000l ) {
				// Between one and twenty-four hours the delta is truncated to whole hours, so 23 h
				// 59 m shows as "23 hours ago".
				formattedDate = Math.round(delta / (60l * 60l * 1000l)) + " hours ago";
			} else {
			    // Older dates use the shared static SimpleDateFormat, which is not thread-safe, so
			    // calls from several threads at once can garble the result.
			    formattedDate = SERVICE_EVENT_DATE_FORMAT.format(occurred);	
			}
		}
		return formattedDate;
	}

	/**
	 * Sets the event date/time.
	 * <p>
	 * Note: This field is usually null, indicating the event date/time
	 * is the current date/time for the collecting device. In other cases,
	 * this date/time is used to override the current date/time in
	 * cases of collecting events that happened at an earlier date/time.
	 * 
	 * @param occurredDate The event date/time
	 */
	public void setOccurredDate(Date occurredDate) {
		this.occurredDate = occurredDate;
	}
	
	/**
	 * Returns the date of the last envelope mailed.
	 * 
	 * @return The envelope mail date
	 */
	public Date getMailingDate() {
		return mailingDate;
	}
	
	/**
	 * Sets the date of the last envelope mailed.
	 * 
	 * @param mailingDate The envelope mail date
	 */
	public void setMailingDate(Date mailingDate) {
		this.mailingDate = mailingDate;
	}
	
	/**
	 * Returns the mailing address used by a server.
	 * 
	 * @return The mailing address
	 */
	public Address getMailingAddress() {
		return mailingAddress;
	}
	
	/**
	 * Sets the mailing address used by a server.
	 * 
	 * @param mailingAddress The mailing address
	 */
	public void setMailingAddress(Address mailingAddress) {
		// Unlike the service address, null is stored as given here, and toString would then fail
		// when it calls displayableAddress.
		this.mailingAddress = mailingAddress;
	}
	
	/**
	 * Returns the sound level at the collecting device at the
	 * time of event collection.
	 * 
	 * @return The sound level
	 */
	public String getSound() {
		return sound;
	}
	
	/**
	 * Sets the sound level at the collecting device at the
	 * time of event collection.
	 * 
	 * @param sound The sound level
	 */
	public void setSound(String sound) {
		this.sound = sound;
	}
	
	/**
	 * Returns the motion level at the collecting device at the
	 * time of event collection.
	 * 
	 * @return The motion level
	 */
	public String getMotion() {
		return motion;
	}
	
	/**
	 * Sets the motion level at the collecting device at the
	 * time of event collection.
	 * 
	 * @param motion The motion level
	 */
	public void setMotion(String motion) {
		this.motion = motion;
	}
	
	/**
	 * Returns the light level at the collecting device at the
	 * time of event collection.
	 * 
	 * @return The light level
	 */
	public String getLight() {
		return light;
	}
	
	/**
	 * Sets the light level at the collecting device at the
	 * time of event collection.
	 * 
	 * @param light The light level
	 */
	public void setLight(String light) {
		this.light = light;
	}
	
	/**
	 * Returns the type of served.
	 * 
	 * @return The type of serve
	 */
	public String getServiceType() {
		return serviceType;
	}
	
	/**
	 * Sets the type of served.
	 * 
	 * @param serviceType The type of serve
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}


    /**
     * Returns the service accepted flag for this service event.
     * 
     * @return The service accepted flag
     */
    public Boolean getServiceAccepted() {
        return serviceAccepted;
    }

    /**
     * Sets the service accepted flag for this service event.
     * 
     * @param serviceAccepted The service accepted flag
     */
    public void setServiceAccepted(Boolean serviceAccepted) {
        this.serviceAccepted = serviceAccepted;
    }

    /**
     * Returns the service refused action taken for this service event.
     * 
     * @return The service refused action taken
     */
    public String getServiceRefusedAction() {
        return serviceRefusedAction;
    }

    /**
     * Sets the service refused action taken for this service event.
     * 
     * @param serviceRefusedAction The service refused action taken
     */
    public void setServiceRefusedAction(String serviceRefusedAction) {
        this.serviceRefusedAction = serviceRefusedAction;
    }

    /**
     * Returns the service refused reason supplied from this service event.
     * 
     * @return The service refused reason supplied
     */
    public String getServiceRefusedReason() {
        return serviceRefusedReason;
    }

    /**
     * Sets the service refused reason supplied from this service event.
     * 
     * @param serviceRefusedReason The service refused reason supplied
     */
    public void setServiceRefusedReason(String serviceRefusedReason) {
        this.serviceRefusedReason = serviceRefusedReason;
    }

    /**
	 * Returns the method of identification used on the recipient.
	 * 
	 * @return The method used to identify the recipient
	 */
	public String getIdentificationMethod() {
		return identificationMethod;
	}
	
	/**
	 * Sets the method of identification used on the recipient.
	 * 
	 * @param identificationMethod The method used to identify the recipient
	 */
	public void setIdentificationMethod(String identificationMethod) {
		this.identificationMethod = identificationMethod;
	}
	
	/**
	 * Returns the relationship of the recipient to the subject.
	 * 
	 * @return The relationship of the recipient to the subject
	 */
	public String getSubjectRelationship() {
		return subjectRelationship;
	}
	
	/**
	 * Sets the relationship of the recipient to the subject.
	 * 
	 * @param subjectRelationship The relationship of the recipient to the subject
	 */
	public void setSubjectRelationship(String subjectRelationship) {
		this.subjectRelationship = subjectRelationship;
	}
	
	/**
	 * Returns the recipient's name.
	 * 
	 * @return The recipient's name
	 */
	public String getContactName() {
		return contactName;
	}
	
	/**
	 * Sets the recipient's name.
	 * 
	 * @param contactName The recipient's name
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	
	/**
	 * Returns the recipient's id (if employee or casework).
	 * 
	 * @return The recipient's id
	 */
	public Integer getContactId() {
		return contactId;
	}
	
	/**
	 * Sets the recipient's id (if employee or casework).
	 * 
	 * @param contactId The recipient's id
	 */
	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}
	
	/**
	 * Returns the recipient's age.
	 * 
	 * @return The recipient's age
	 */
	public String getContactAge() {
		return contactAge;
	}
	
	/**
	 * Sets the recipient's age.
	 * 
	 * @param contactAge The recipient's age
	 */
	public void setContactAge(String contactAge) {
		this.contactAge = contactAge;
	}
	
	/**
	 * Returns the recipient's height.
	 * 
	 * @return The recipient's height
	 */
	public String getContactHeight() {
		return contactHeight;
	}
	
	/**
	 * Sets the recipient's height.
	 * 
	 * @param contactHeight The recipient's height
	 */
	public void setContactHeight(String contactHeight) {
		this.contactHeight = contactHeight;
	}
	
	/**
	 * Returns the recipient's weight.
	 * 
	 * @return The recipient's weight
	 */
	public String getContactWeight() {
		return contactWeight;
	}
	
	/**
	 * Sets the recipient's weight.
	 * 
	 * @param contactWeight The recipient's weight
	 */
	public void setContactWeight(String contactWeight) {
		this.contactWeight = contactWeight;
	}
	
	/**
	 * Returns the recipient's race.
	 * 
	 * @return The recipient's race
	 */
	public String getContactRace() {
		return contactRace;
	}
	
	/**
	 * Sets the recipient's race.
	 * 
	 * @param contactRace The recipient's race
	 */
	public void setContactRace(String contactRace) {
		this.contactRace = contactRace;
	}
	
	/**
	 * Returns the recipient's type (casework).
	 * 
	 * @return The recipient's type
	 */
	public String getContactType() {
		return contactType;
	}
	
	/**
	 * Sets the recipient's type (casework).
	 * 
	 * @param contactType The recipient's type
	 */
	public void setContactType(String contactType) {
		this.contactType = contactType;
	}
	
	/**
	 * Returns the recipient's gender.
	 * 
	 * @return The recipient's gender
	 */
	public String getContactGender() {
		return contactGender;
	}
	
	/**
	 * Sets the recipient's gender.
	 * 
	 * @param contactGender The recipient's gender
	 */
	public void setContactGender(String contactGender) {
		this.contactGender = contactGender;
	}
	
	/**
	 * Returns the recipient's hair.
	 * 
	 * @return The recipient'shair
	 */
	public String getContactHair() {
		return contactHair;
	}
	
	/**
	 * Sets the recipient's hair.
	 * 
	 * @param contactHair The recipient's hair
	 */
	public void setContactHair(String contactHair) {
		this.contactHair = contactHair;
	}
	
	/**
	 * Returns the contact outcome.
	 * 
	 * @return The contact outcome
	 */
	public String getContactOutcome() {
		return contactOutcome;
	}
	
	/**
	 * Sets the contact outcome.
	 * 
	 * @param contactOutcome The contact outcome
	 */
	public void setContactOutcome(String contactOutcome) {
		this.contactOutcome = contactOutcome;
	}
	
	/**
	 * Returns the recipient's features.
	 * 
	 * @return The recipient's features
	 */
	public List<String> getContactFeatures() {
		return contactFeatures;
	}
	
	/**
	 * Sets the recipient's features.
	 * 
	 * @param contactFeatures The recipient's features
	 */
	public void setContactFeatures(List<String> contactFeatures) {
		// A null list becomes empty, and a non-null list is shared with the caller.
		this.contactFeatures = (contactFeatures == null ? new ArrayList<String>() : contactFeatures);
	}
	
	/**
	 * Returns the event declaration.
	 * 
	 * @return The event decalration
	 */
	public String getDeclaration() {
		return declaration;
	}
	
	/**
	 * Sets the event declaration.
	 * 
	 * @param declaration The event decalration
	 */
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	
	/**
	 * Returns the event override durring declaration.
	 * 
	 * @return The event override durring declaration
	 */
	public Boolean getDeclarationOverride() {
		return declarationOverride;
	}
	
	/**
	 * Sets the event override durring declaration.
	 * 
	 * @param declarationOverride The event override durring decalration
	 */
	public void setDeclarationOverride(Boolean declarationOverride) {
		this.declarationOverride = declarationOverride;
	}
    
    /**
     * Returns the assessor review request.
     * 
     * @return The assessor review request
     */
    public Boolean getRequestReview() {
        return requestReview;
    }
    
    /**
     * Sets the assessor review request.
     * 
     * @param requestReview The assessor review request
     */
    public void setRequestReview(Boolean requestReview) {
        this.requestReview = requestReview;
    }
	
	/**
	 * Returns the comment text.
	 * 
	 * @return The comment text
	 */
	public String getComment() {
		return comment;
	}
	
	/**
	 * Sets the comment text.
	 * 
	 * @param comment The comment text
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Sets the service address for this service event.
	 * 
	 * @param serviceAddress The service location address
	 */
	public void setServiceAddress(Address serviceAddress) {
		// A null address is ignored so the current non-null Address stays in place, which
		// setDeviceLocation and toString rely on.
		if ( serviceAddress != null ) {
		    this.serviceAddress = serviceAddress;
		}
	}
	
	/**
	 * Returns the service address for this service event.
	 * 
	 * @return The service location address
	 */
	public Address getServiceAddress() {
	    return serviceAddress;
	}
	
	/**
	 * Returns the (unanswered) transgressions associated with this service event.
	 * @return The (unanswered) transgressions associated
	 */
	public SortedSet<WorkOrderEventTransgression> getTransgressions() {
		return transgressions;
	}
	
	/**
	 * Sets the (unanswered) transgressions associated with this service event.
	 * @param transgressions The (unanswered) transgressions associated
	 */
	public void setTransgressions(SortedSet<WorkOrderEventTransgression> transgressions) {
		// A null set is replaced with a new empty TreeSet, so iteration elsewhere never sees null.
		if ( transgressions != null ) {
			this.transgressions = transgressions;
		} else {
			this.transgressions = new TreeSet<WorkOrderEventTransgression>();
		}
	}
	
	/**
	 * Returns the (unanswered) transgression at the specified index.
	 * 
	 * @param index The index into the task transgressions
	 * @return The unanswered transgression at the specified index
	 */
	public WorkOrderEventTransgression getTransgressionAtIndex(int index) {
		WorkOrderEventTransgression trans = null;
		int count = 0;
		// The set has no index access, so it is walked in sorted order. An index that is negative
		// or not less than the size returns null.
		for ( WorkOrderEventTransgression t : this.getTransgressions()) {
			if ( index == count ) {
				trans = t;
				break;
			}
			count++;
		}
		return trans;
	}
	
	/**
	 * Returns this service event id.
	 * @return The event id
	 */
	public Integer getEventId() {
		return eventId;
	}
	
	/**
	 * Sets this service event id.
	 * @param eventId The event id
	 */
	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}
	
	/**
	 * Returns the answered transgressions to associate on validating/submitting this service event.
	 * @return The transgressions associated
	 */
	public SortedSet<WorkOrderEventTransgression> getEventTransgressions() {
		return eventTransgressions;
	}
	
	/**
	 * Sets the answered transgressions to associate on validating/submitting this service event.
	 * @param eventTransgressions The transgressions associated
	 */
	public void setEventTransgressions(SortedSet<WorkOrderEventTransgression> eventTransgressions) {
		// A null set is replaced with a new empty TreeSet, as for the unanswered transgressions.
		if ( eventTransgressions != null ) {
			this.eventTransgressions = eventTransgressions;
		} else {
			this.eventTransgressions = new TreeSet<WorkOrderEventTransgression>();
		}
	}
	
	/**
	 * Returns the validation/submission error description.
	 * @return The description associated
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Sets the validation/submission error description.
	 * @param errorMessage The description associated
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the validation/submission error type.
	 * @return The type associated
	 */
	public AsyncErrorType getErrorType() {
		return errorType;
	}

	/**
	 * Sets the validation/submission error type.
	 * @param errorType The type associated with this result
	 */
	public void setErrorType(AsyncErrorType errorType) {
		this.errorType = errorType;
	}
	
	/**
	 * Returns the parent event id of an amended event.
	 * @return The parent event id
	 */
	public Integer getParentEventId() {
		return parentEventId;
	}
	
	/**
	 * Sets the parent event id of an amended event.
	 * @param parentEventId The parent event id
	 */
	public void setParentEventId(Integer parentEventId) {
		this.parentEventId = parentEventId;
	}
	
	/**
	 * Returns the prototype service event id in a set of universal service events.
	 * 
	 * @return The prototype service event id
	 */
	public Integer getPrototypeEventId() {
	    // The id comes from the prototype event, and the result is null when there is no
	    // prototype.
	    return getPrototypeEvent() == null ? null : getPrototypeEvent().getId();
	}
	
	/**
	 * Returns the prototype service event in a set of universal service events.
	 * 
	 * @return The prototype service event
	 */
	public ServiceEvent getPrototypeEvent() {
	    return prototypeEvent;
	}
	
	/**
	 * Sets the prototype service event in a set of universal service events.
	 * 
	 * @param prototypeEvent The prototype service
	 */
	public void setPrototypeEvent(ServiceEvent prototypeEvent) {
	    this.prototypeEvent = prototypeEvent;
	}
	
	/**
	 * Returns the local parent id of an event being amended or updated.
	 * @return The local parent id
	 */
	public Integer getParentId() {
		return parentId;
	}
	
	/**
	 * Sets the local parent id of an event being amended or updated.
	 * @param parentId The local parent id
	 */
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	
	/**
	 * Returns the pay type for the service event.
	 * 
	 * @return The pay type
	 */
	public String getPayType() {
		return payType;
	}
	
	/**
	 * Sets the pay type for the service event.
	 * 
	 * @param payType The pay type
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	/**
	 * Returns the pay waiting time for the service event.
	 * 
	 * @return The pay waiting time
	 */
	public Integer getPayWait() {
		return payWait;
	}
	
	/**
	 * Sets the pay waiting time for the service event.
	 * 
	 * @param payWait The pay waiting time
	 */
	public void setPayWait(Integer payWait) {
		this.payWait = payWait;
	}
	
	/**
	 * Returns the pay rush code for the service event.
	 * 
	 * @return The pay rush code
	 */
	public String getPayRush() {
		return payRush;
	}
	
	/**
	 * Sets the pay rush code for the service event.
	 * 
	 * @param payRush The pay rush code
	 */
	public void setPayRush(String payRush) {
		this.payRush = payRush;
	}
	
	/**
	 * Returns the special pay amount for the service event.
	 * 
	 * @return The special pay amount
	 */
	public BigDecimal getPaySpecial() {
		return paySpecial;
	}
	
	/**
	 * Sets the special pay amount for the service event.
	 * 
	 * @param paySpecial The special pay amount
	 */
	public void setPaySpecial(BigDecimal paySpecial) {
		this.paySpecial = paySpecial;
	}

	/**
	 * Returns the special pay manual flag for the service event.
	 * 
	 * @return The special pay manual flag
	 */
	public Boolean getPaySpecialManual() {
		return paySpecialManual;
	}
	
	/**
	 * Sets the special pay manual flag for the service event.
	 * 
	 * Note: This flag is set to {@code true} if this special pay amount is manually entered
	 * by a user, thus, validation rules would not be enforced over the amount.
	 * 
	 * @param paySpecialManual The special pay manual flag
	 */
	public void setPaySpecialManual(Boolean paySpecialManual) {
		this.paySpecialManual = paySpecialManual;
	}
	
	/**
	 * Returns the skip trace flag for the service event.
	 * 
	 * @return The skip trace flag
	 */
	public Boolean getPaySkipTrace() {
		return paySkipTrace;
	}
	
	/**
	 * Sets the skip trace flag for the service event.
	 * 
	 * @param paySkipTrace The skip trace flag
	 */
	public void setPaySkipTrace(Boolean paySkipTrace) {
		this.paySkipTrace = paySkipTrace;
	}
	
	/**
	 * Returns the pay zone for the service event.
	 * 
	 * @return The pay zone
	 */
	public Integer getPayZone() {
		return payZone;
	}
	
	/**
	 * Sets the pay zone for the service event.
	 * 
	 * @param payZone The pay zone
	 */
	public void setPayZone(Integer payZone) {
		this.payZone = payZone;
	}
	
	/**
	 * Returns the number of other occupants.
	 * 
	 * @return the number of other occupants
	 */
	public String getOtherOccupants() {
		return otherOccupants;
	}

	/**
	 * Set the number of other occupants.
	 * 
	 * @param otherOccupants The number of other occupants
	 */
	public void setOtherOccupants(String otherOccupants) {
		this.otherOccupants = otherOccupants;
	}

	/**
	 * Sets the flag indicating if photos are required.
	 */
	public void setPhotosChecked(boolean photosChecked) {
		this.photosChecked = photosChecked;
	}
	
	/**
	 * Returns {@code true} if the photos required flag has been set, {@code false} otherwise.
	 * @return The photos required flag
	 */
	public boolean getPhotosChecked() {
		return this.photosChecked;
	}

	/**
	 * Returns the photo path.
	 * 
	 * @return The photo path to the saved photo.
	 */
	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * Sets the photo path.
	 * 
	 * @param photoPath the photo path to the saved photo.
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	
	/**
	 * Returns the number of photos attached to the service event.
	 * @return the photo count
	 */
	public int getPhotoCount() {
		return photoCount;
	}

	/**
	 * Sets the number of photos attached to the service event.
	 * @param photoCount
	 */
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}
	
	/**
	 * Returns the subject type code of the service event.
	 * 
	 * @return the subject type code
	 */
	public String getSubjectTypeCode() {
		return subjectTypeCode;
	}
	
	/**
	 * Sets the subject type code of the service event.
	 * 
	 * @param subjectTypeCodeObject the subject type code
	 */
	public void setSubjectTypeCode(Object subjectTypeCodeObject) {
	    // Only String values are kept; null or any other type clears the code, so a numeric code
	    // from parsed data is dropped rather than converted.
	    if ( subjectTypeCodeObject != null && String.class.isAssignableFrom(subjectTypeCodeObject.getClass()) ) {
	        subjectTypeCode = (String)subjectTypeCodeObject;
	    } else {
	        subjectTypeCode = null;
	    }
	}
	
	/**
	 * Returns the unknown tenant name if specified.
	 * 
	 * @return The unknown tenant name
	 */
	public String getUnknownTenantName() {
		return unknownTenantName;
	}
	
	/**
	 * Sets the unknown tenant name if specified.
	 * 
	 * @param unknownTenantName The unknown tenant name
	 */
	public void setUnknownTenantName(String unknownTenantName) {
		this.unknownTenantName = unknownTenantName;
	}
	
	/**
	 * Returns the unknown spouse name if specified.
	 * 
	 * @return The unknown spouse name
	 */
	public String getUnknownSpouseName() {
		return unknownSpouseName;
	}
	
	/**
	 * Sets the unknown spouse name if specified.
	 * 
	 * @param unknownSpouseName The unknown spouse name
	 */
	public void setUnknownSpouseName(String unknownSpouseName) {
		this.unknownSpouseName = unknownSpouseName;
	}
	
	/**
	 * Returns the unknown tenant id if specified.
	 * 
	 * @return The unknown tenant id
	 */
	public Integer getUnknownTenantId() {
		return unknownTenantId;
	}
	
	/**
	 * Sets the unknown tenant id if specified.
	 * 
	 * @param unknownTenantId The unknown tenant id
	 */
	public void setUnknownTenantId(Integer unknownTenantId) {
		this.unknownTenantId = unknownTenantId;
	}
	
	/**
	 * Returns the unknown spouse id if specified.
	 * 
	 * @return The unknown spouse id
	 */
	public Integer getUnknownSpouseId() {
		return unknownSpouseId;
	}
	
	/**
	 * Sets the unknown spouse id if specified.
	 * 
	 * @param unknownSpouseId The unknown spouse id
	 */
	public void setUnknownSpouseId(Integer unknownSpouseId) {
		this.unknownSpouseId = unknownSpouseId;
	}
	
	/**
	 * Returns the subject married option if defined.
	 * 
	 * @return The subject married option
	 */
	public String getSubjectMarried() {
		return subjectMarried;
	}
	
	/**
	 * Sets the subject married option if defined.
	 * 
	 * @param subjectMarried The subject married option
	 */
	public void setSubjectMarried(String subjectMarried) {
		this.subjectMarried = subjectMarried;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Stringify this event for template selection
		AbcJSONObject json = new AbcJSONObject();
		json.put(ServiceEvent.SERVICE_EVENT_TYPE_KEY, this.getEventType());
		json.put(ServiceEvent.SERVICE_EVENT_WORK_ORDER_ID_KEY, this.getWorkOrderId());
		json.put(ServiceEvent.SERVICE_EVENT_LATITUDE_KEY, this.getLatitude());
		json.put(ServiceEvent.SERVICE_EVENT_LONGITUDE_KEY, this.getLongitude());
		json.put(ServiceEvent.SERVICE_EVENT_TRANSMITTER_KEY, this.getTransmitter());
		json.put(ServiceEvent.SERVICE_EVENT_VERSION_KEY, this.getVersion());
		json.put(ServiceEvent.SERVICE_EVENT_ACCESS_OUTCOME_KEY, this.getAccessOutcome());
		json.put(ServiceEvent.SERVICE_EVENT_ACCESS_MEASURES_KEY, this.getAccessMeasures());
		json.put(ServiceEvent.SERVICE_EVENT_OUTCOME_KEY, this.getOutcome());
		json.put(ServiceEvent.SERVICE_EVENT_VACANT_OUTCOME_KEY, this.getVacantOutcome());
		json.put(ServiceEvent.SERVICE_EVENT_PHONE_NUMBER_KEY, this.getPhoneNumber());
		json.put(ServiceEvent.SERVICE_EVENT_CALL_OUTCOME_KEY, this.getCallOutcome());
		json.put(ServiceEvent.SERVICE_EVENT_OCCURRED_DATE_KEY, this.getOccurredDate());
		json.put(ServiceEvent.SERVICE_EVENT_SOUND_KEY, this.getSound());
		json.put(ServiceEvent.SERVICE_EVENT_MOTION_KEY, this.getMotion());
		json.put(ServiceEvent.SERVICE_EVENT_LIGHT_KEY, this.getLight());
		json.put(ServiceEvent.SERVICE_EVENT_SERVICE_TYPE_KEY, this.getServiceType());
		json.put(SERVICE_EVENT_SERVICE_ACCEPTED_KEY, this.getServiceAccepted());
        json.put(SERVICE_EVENT_SERVICE_REFUSED_ACTION_KEY, this.getServiceRefusedAction());
        json.put(SERVICE_EVENT_SERVICE_REFUSED_REASON_KEY, this.getServiceRefusedReason());
		json.put(ServiceEvent.SERVICE_EVENT_IDENTIFICATION_METHOD_KEY, this.getIdentificationMethod());
		json.put(ServiceEvent.SERVICE_EVENT_SUBJECT_RELATIONSHIP_KEY, this.getSubjectRelationship());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_NAME_KEY, this.getContactName());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_ID_KEY, this.getContactId());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_TYPE_KEY, this.getContactType());
		json.put(ServiceEvent.SERVICE_EVENT_SUBJECT_TYPE_KEY, this.getSubjectTypeCode());
		json.put(ServiceEvent.SERVICE_EVENT_SUBJECT_MARRIED_KEY, this.getSubjectMarried());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_OUTCOME_KEY, this.getContactOutcome());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_AGE_KEY, this.getContactAge());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_HEIGHT_KEY, this.getContactHeight());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_WEIGHT_KEY, this.getContactWeight());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_RACE_KEY, this.getContactRace());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_GENDER_KEY, this.getContactGender());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_HAIR_KEY, this.getContactHair());
		json.put(ServiceEvent.SERVICE_EVENT_CONTACT_FEATURES_KEY, this.getContactFeatures());
		json.put(ServiceEvent.SERVICE_EVENT_MAILING_DATE_KEY, this.getMailingDate());
		// The mailing address is written only when its display text is non-empty, so a default
		// empty Address adds no key; displayableAddress is called twice, once to test and once to
		// store.
		if ( !"".equals(this.getMailingAddress().displayableAddress("", "")) ) {
			json.put(ServiceEvent.SERVICE_EVENT_MAILING_ADDRESS_KEY, this.getMailingAddress().displayableAddress("", ""));
		}
		json.put(ServiceEvent.SERVICE_EVENT_DECLARATION_KEY, this.getDeclaration());
		json.put(ServiceEvent.SERVICE_EVENT_COMMENT_KEY, this.getComment());
		json.put(ServiceEvent.SERVICE_EVENT_SERVICE_ADDRESS_KEY, this.getServiceAddress().toJSON());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_TYPE_KEY, this.getPayType());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_WAIT_KEY, this.getPayWait());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_RUSH_KEY, this.getPayRush());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_SPECIAL_KEY, this.getPaySpecial());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_SPECIAL_MANUAL_KEY, this.getPaySpecialManual());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_SKIP_TRACE_KEY, this.getPaySkipTrace());
		json.put(ServiceEvent.SERVICE_EVENT_PAY_ZONE_KEY, this.getPayZone());
		json.put(ServiceEvent.SERVICE_EVENT_OTHER_OCCUPANTS_KEY, this.getOtherOccupants());
		json.put(ServiceEvent.SERVICE_EVENT_UNKNOWN_TENANT_NAME_KEY, this.getUnknownTenantName());
		json.put(ServiceEvent.SERVICE_EVENT_UNKNOWN_SPOUSE_NAME_KEY, this.getUnknownSpouseName());
		json.put(ServiceEvent.SERVICE_EVENT_UNKNOWN_TENANT_ID_KEY, this.getUnknownTenantId());
		json.put(ServiceEvent.SERVICE_EVENT_UNKNOWN_SPOUSE_ID_KEY, this.getUnknownSpouseId());
		// Transgressions are written in the set's sorted order, and the key is left out entirely
		// when the set is empty.
		if ( this.getTransgressions().size() > 0 ) {
			AbcJSONArray transgressions = new AbcJSONArray();
			for ( WorkOrderEventTransgression trans : this.getTransgressions() ) {
				// Appending at the current length keeps the array dense, so index n holds the n-th
				// transgression in sorted order.
				transgressions.put(transgressions.length(), trans.toJson());
			}
			json.put(ServiceEvent.SERVICE_EVENT_TRANSGRESSION_KEY, transgressions);
		}
		return json.toString();
	}
}
