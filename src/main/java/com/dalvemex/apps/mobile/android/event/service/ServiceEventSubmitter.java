/*
 * Submits one service event through a data service and hands the asynchronous result to a
 * caller-supplied handler, while also offering static helpers that build the JSON body for an
 * event and copy or clear details between events. submit stores the callback, raises the wait
 * indicator and passes this object to addServiceEvent as the handler, so the result returns
 * through handleResult, which lowers the indicator and forwards it. submit must therefore run
 * before any result arrives, because handleResult relies on the callback it stores. toJSON fills
 * the sections workOrder, serviceAddress, servicePay, origination and detail, and picks
 * type-specific keys from the event type string.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Activity;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ServiceEventSubmitter implements AsyncHandler<Result<ServiceEventResult>> {

	/**
	 * Shared by every toJSON call. The Z pattern writes offsets without a colon, such as -0500,
	 * and the replaceFirst calls below turn that into -05:00.
	 */
	protected static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * Set through setActivity, which also replaces waitDelegate.
	 */
	protected Activity activity = null;
	protected WaitDelegate waitDelegate = null;

	protected ServiceEvent event = null;
	protected AbcJSONObject options = null;

	/**
	 * Stored by submit and called from handleResult.
	 */
	protected AsyncHandler<Result<ServiceEventResult>> eventCallback = null;

	protected boolean customTitle = false;

	/**
	 * Taken from the factory when the object is built; setDataService can swap it before submit.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();

	/**
	 * Going through setActivity means a WaitDelegate for this activity exists before submit is
	 * called.
	 */
	public ServiceEventSubmitter(Activity activity, ServiceEvent event, AbcJSONObject options) {
		setActivity(activity);
		setEvent(event);
		setOptions(options);
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * Each call builds a new WaitDelegate. Calling it between submit and the result would make
	 * handleResult decrement a delegate that was never incremented.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		setWaitDelegate(new WaitDelegate(activity));
	}

	public WaitDelegate getWaitDelegate() {
		return this.waitDelegate;
	}

	public void setWaitDelegate(WaitDelegate waitDelegate) {
		this.waitDelegate = waitDelegate;
	}

	public ServiceEvent getEvent() {
		return event;
	}

	public void setEvent(ServiceEvent event) {
		this.event = event;
	}

	public AbcJSONObject getOptions() {
		return options;
	}

	public void setOptions(AbcJSONObject options) {
		this.options = options;
	}

	public DataServiceIF getDataService() {
		return dataService;
	}

	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	/**
	 * Needs a non-null activity and event, because buildCred reads the event's platform before the
	 * request starts.
	 */
	public void submit(AsyncHandler<Result<ServiceEventResult>> eventCallback) {
		this.eventCallback = eventCallback;

		// Show the wait indicator.
		waitDelegate.increment();

		// Submit the event.
		Log.i("ABC", "Submitting the event.");
		// Passing this as the handler routes the reply to handleResult and handleStatus below, not
		// straight to eventCallback.
		getDataService().addServiceEvent(getActivity(), this, buildCred(), getEvent());
	}

	public void setCustomTitle(boolean customTitle) {
		this.customTitle = customTitle;
	}

	/**
	 * Each result releases one wait increment taken in submit before passing the result on; a null
	 * inner result is logged as null.
	 */
	public void handleResult(Result<ServiceEventResult> result) {
		Log.i("ABC", "Result: " + result.getResult());
		waitDelegate.decrement();
		// eventCallback is null unless submit ran first, and then this call throws.
		eventCallback.handleResult(result);
	}

	/**
	 * Status updates are only logged. They are not forwarded to eventCallback and do not change
	 * the wait count.
	 */
	public void handleStatus(AsyncStatus status) {
		Log.i("ABC", "Status: " + status);
	}

	/**
	 * Credentials are looked up fresh on every submit, chosen by the event's platform.
	 */
	private UserCredentials buildCred() {
		return new CredentialDao(getActivity()).getCredentials(getEvent().getPlatform());
	}

	/**
	 * Builds the request body and also changes the event: it fills in the occurred date for four
	 * types and the created date when they are unset. The event needs a work order and a service
	 * address, and its type string picks the type key. A type outside the chain below produces a
	 * body with no type key at all.
	 */
	public static AbcJSONObject toJSON(ServiceEvent event) {

		WorkOrderDetail wo = event.getWorkOrder();

        AbcJSONObject json = new AbcJSONObject();
        
        AbcJSONObject workOrder = new AbcJSONObject();
        AbcJSONObject agent = new AbcJSONObject();
        // The address section starts from the address's own JSON, and serviceAreaId is added to it
        // below.
        AbcJSONObject serviceAddress = event.getServiceAddress().toJSON();
        AbcJSONObject servicePay = new AbcJSONObject();
        AbcJSONObject origination = new AbcJSONObject();
        AbcJSONObject detail = new AbcJSONObject();
        
        json.put("workOrder", workOrder);
        json.put("serviceAddress", serviceAddress);
        json.put("servicePay", servicePay);
        json.put("origination", origination);
        json.put("detail", detail);
        workOrder.put("agent", agent);
        
        // Only these four types get a timestamp of now when none is set. For other types, an unset
        // date is sent as a JSON null.
        if (
        		"newaddress".equals(event.getEventType()) ||
        		"flipaddress".equals(event.getEventType()) ||
        		"void".equals(event.getEventType()) ||
        		"respond".equals(event.getEventType())
        ) {
        	if (event.getOccurredDate() == null) {
                event.setOccurredDate(Calendar.getInstance().getTime());
        	}
        }
        
        String occurred = null;
        
        if (event.getOccurredDate() != null) {
        	occurred = format.format(event.getOccurredDate());
        	// Example: a formatted time ending in -0500 becomes -05:00. An offset such as +0530
        	// does not end in 00 and stays as it is.
        	occurred = occurred.replaceFirst("^(.*)00$", "$1:00");
        }
        
        putNull(json, "occurred", occurred);
        putNull(json, "transmissionAddressDelta", event.getOffset());
        putNull(json, "photoCount", event.getPhotoCount());
        
        putNull(workOrder, "id", wo.getWorkOrderId());
        putNull(agent, "id", wo.getAgentId());
        
        // If getPayZone throws NumberFormatException here, the address's serviceAreaId is written
        // as null instead.
        try {
            putNull(serviceAddress, "serviceAreaId", event.getPayZone());
        }
        catch (NumberFormatException e) {
            putNull(serviceAddress, "serviceAreaId", null);
        }
        
        putNull(servicePay, "minutesWaited", event.getPayWait());
        putNull(servicePay, "specialPayAmount", event.getPaySpecial());
        putNull(servicePay, "specialPayManual", event.getPaySpecialManual());
        putNull(servicePay, "payTypeCode", event.getPayType());
        putNull(servicePay, "serviceAreaId", event.getPayZone());
        putNull(servicePay, "infieldTrace", event.getPaySkipTrace());
        
        putNull(origination, "latitude", event.getLatitude());
        putNull(origination, "longitude", event.getLongitude());
        putNull(origination, "transmitter", event.getTransmitter());
        putNull(origination, "version", event.getVersion());
        
        // Writing the default back onto the event means later calls reuse the same captured time.
        if (event.getCreatedDate() == null) {
            event.setCreatedDate(Calendar.getInstance().getTime());
        }
        
        String captured = format.format(event.getCreatedDate());
        captured = captured.replaceFirst("^(.*)00$", "$1:00");
        
        putNull(origination, "captured", captured);
        
        putNull(detail, "accessOutcome", event.getAccessOutcome());
        // List fields go through putArray, which skips the null or empty-string check that putNull
        // applies.
        putArray(detail, "accessMeasures", event.getAccessMeasures());
        putArray(detail, "vacantOutcome", event.getVacantOutcome());
        putNull(detail, "callOutcome", event.getCallOutcome());
        putNull(detail, "phoneNumber", event.getPhoneNumber());
        putNull(detail, "outcome", event.getOutcome());
        putNull(detail, "sound", event.getSound());
        putNull(detail, "motion", event.getMotion());
        putNull(detail, "light", event.getLight());
        
        putNull(detail, "contactName", event.getContactName());
        putNull(detail, "contactId", event.getContactId());
        putNull(detail, "contactType", event.getContactType());
        putNull(detail, "contactOutcome", event.getContactOutcome());
        
        putNull(detail, "contactAge", event.getContactAge());
        putNull(detail, "contactHeight", event.getContactHeight());
        putNull(detail, "contactWeight", event.getContactWeight());
        putNull(detail, "contactRace", event.getContactRace());
        putNull(detail, "contactGender", event.getContactGender());
        putNull(detail, "contactHair", event.getContactHair());
        putArray(detail, "contactFeatures", event.getContactFeatures());
        
        putNull(detail, "declarationOverride", event.getDeclarationOverride());
        putNull(detail, "requestReview", event.getRequestReview());
        
        // The source of comments depends on the type: the declaration for attempt, badaddress and
        // call, the comment for newaddress, and an explicit null for served.
        if ("attempt".equals(event.getEventType())) {
        	putNull(json, "type", "ATTEMPT");
            putNull(json, "comments", event.getDeclaration());
            putNull(json, "allOtherOccupantSubject", event.getOtherOccupants());
            putNull(json, "unknownTenantName", event.getUnknownTenantName());
            putNull(json, "unknownSpouseName", event.getUnknownSpouseName());
            putNull(json, "unknownTenantId", event.getUnknownTenantId());
            putNull(json, "unknownSpouseId", event.getUnknownSpouseId());
        }
        else if ("badaddress".equals(event.getEventType())) {
        	putNull(json, "type", "BADADDRESS");
            putNull(json, "comments", event.getDeclaration());
            putNull(json, "subjectMarried", event.getSubjectMarried());
            putNull(json, "unknownTenantName", event.getUnknownTenantName());
            putNull(json, "unknownSpouseName", event.getUnknownSpouseName());
            putNull(json, "unknownTenantId", event.getUnknownTenantId());
            putNull(json, "unknownSpouseId", event.getUnknownSpouseId());
        }
        else if ("served".equals(event.getEventType())) {
        	putNull(json, "type", "SERVED");
        	putNull(json, "comments", null);
            // For served events, the contact name doubles as the subject served.
            putNull(json, "subjectServed", event.getContactName());
            putNull(json, "serviceTypeCode", event.getServiceType());
            putNull(json, "subjectTypeCode", event.getSubjectTypeCode());
            putNull(json, "subjectMarried", event.getSubjectMarried());
            putNull(json, "unknownTenantName", event.getUnknownTenantName());
            putNull(json, "unknownSpouseName", event.getUnknownSpouseName());
            putNull(json, "unknownTenantId", event.getUnknownTenantId());
            putNull(json, "unknownSpouseId", event.getUnknownSpouseId());
            // These service outcome fields go into the detail section, not the top level.
            putNull(detail, "serviceAccepted", event.getServiceAccepted());
            putNull(detail, "serviceRefusedAction", event.getServiceRefusedAction());
            putNull(detail, "serviceRefusedReason", event.getServiceRefusedReason());
            putNull(detail, "identificationMethod", event.getIdentificationMethod());
            putNull(detail, "subjectRelationship", event.getSubjectRelationship());
            // For served events, the declaration goes here instead of into comments.
            putNull(json, "subjectTitleAndDesc", event.getDeclaration());
            // Copies and occupants come from the work order, not the event.
            putNull(json, "numCopies", wo.getCopies());
            
        	String mailing = null;
        	// The mailing date is optional, but the mailing address must be non-null because its
        	// city and state are read directly.
        	if (event.getMailingDate() != null) {
        		mailing = format.format(event.getMailingDate());
        		mailing = mailing.replaceFirst("^(.*)00$", "$1:00");
        	}
            putNull(json, "mailingDate", mailing);
            
            putNull(json, "mailingCity", event.getMailingAddress().getCity());
            putNull(json, "mailingState", event.getMailingAddress().getState());
            putNull(json, "allOtherOccupantsServed", wo.getOccupants());
        }
        else if ("newaddress".equals(event.getEventType())) {
        	putNull(json, "type", "NEWADDRESS");
            putNull(json, "comments", event.getComment());
        }
        else if ("call".equals(event.getEventType())) {
        	putNull(json, "type", "CALL");
            putNull(json, "comments", event.getDeclaration());
        }
        else if ("flipaddress".equals(event.getEventType())) {
        	putNull(json, "type", "FLIPADDRESS");
        }
        else if ("photo".equals(event.getEventType())) {
            putNull(json, "type", "PHOTO");
            putNull(json, "relatedEventId", event.getParentEventId());
        }
        else if ("void".equals(event.getEventType())) {
            putNull(json, "type", "VOID");
            putNull(json, "id", event.getWorkOrderEventId());
        }
        else if ("respond".equals(event.getEventType())) {
            putNull(json, "type", "RESPOND");
            putNull(json, "id", event.getWorkOrderEventId());
            
            AbcJSONArray transgressions = new AbcJSONArray();
            
            // Each element is appended at index length(), which is the end, so list order is kept.
            // getTransgressions must not return null.
            for (WorkOrderEventTransgression trans : event.getTransgressions()) {
                transgressions.put(transgressions.length(), trans.toJson());
            }
            
            // Put directly, so an empty list is sent as an empty array rather than null.
            json.put("transgressions", transgressions);
        }
        else if ("receive".equals(event.getEventType())) {
            putNull(json, "type", "RECEIVE");
        }
        else if ("return".equals(event.getEventType())) {
            putNull(json, "type", "RETURN");
        }
        else if ("file".equals(event.getEventType())) {
            putNull(json, "type", "FILE");
        }
        
        return json;
	}

	/**
	 * Example: null and "" both become JSON NULL, while 0, false and " " are stored as given.
	 */
	public static void putNull(AbcJSONObject json, String key, Object value) {
		if (value == null || "".equals(value.toString()))
			json.put(key, AbcJSONObject.NULL);
		else
			json.put(key, value);
	}

	/**
	 * Conversion, including what happens with a null list, is left to AbcJSONArray.toArray.
	 */
	public static <T> void putArray(AbcJSONObject json, String key, List<T> values) {
		json.put(key, AbcJSONArray.toArray(values));
	}

	/**
	 * Builds a photo event tied to the parent event se. It shares the parent's work order, takes a
	 * copy of its address, and copies its occurred time, location and version. It also records the
	 * parent's id, event id and error fields so that updateServicePhotoEvent can find and refresh
	 * it later.
	 */
	public static ServiceEvent generateServicePhotoEvent(ServiceEvent se, String photoPath) {
		
		ServiceEvent event = new ServiceEvent("photo", se.getWorkOrder());
		
		event.setPhotoPath(photoPath);

		try {
			// Cloning keeps later edits to the photo's address off the parent. If cloning fails,
			// only a warning is logged and the photo keeps whatever address its constructor gave
			// it.
			event.setServiceAddress((Address)se.getServiceAddress().clone());
		} catch (CloneNotSupportedException e) {
			Log.w("ABC", "Trouble cloning primary address " + se.getServiceAddress() + ".");
		}
		
		event.setOccurredDate(se.getOccurredDate());
		
		event.setLatitude(se.getLatitude());
		event.setLongitude(se.getLongitude());
		
		event.setParentId(se.getId());
		event.setParentEventId(se.getEventId());
		event.setErrorType(se.getErrorType());
		event.setErrorMessage(se.getErrorMessage());
		event.setVersion(se.getVersion());

		return event;
	}

	/**
	 * Returns true and copies the parent's event id and error fields only when the photo's
	 * parentId compares equal to se's id. Otherwise it leaves the photo alone and returns false.
	 * parentId must be non-null.
	 */
	public static boolean updateServicePhotoEvent(ServiceEvent se, ServiceEvent event) {
		
		boolean rcode = false;
		
		if (event.getParentId().compareTo(se.getId()) == 0) {
			Log.i("ABC", "Updating photo " + event.getId() + " with parent service event " + se.getId());
			
			event.setParentEventId(se.getEventId());
			event.setErrorType(se.getErrorType());
			event.setErrorMessage(se.getErrorMessage());
			
			rcode = true;
		}
		
		return rcode;
	}
	
	/**
	 * Copies the occurred date always. Then one of two paths runs: if the prototype names a
	 * contact, the contact fields are copied and either an outcome or a service type is derived;
	 * otherwise, when both events share a type, the non-person details are copied. The options
	 * object must hold outcome.options or serviceType.values for whichever path runs.
	 */
	public static void transferEventDetails(ServiceEvent prototype, ServiceEvent event, AbcJSONObject options) {

		event.setPrototypeEvent(prototype);
		
		event.setOccurredDate(prototype.getOccurredDate());
		
		if (prototype.getContactName() != null) {
			event.setContactName(prototype.getContactName());
			event.setContactId(prototype.getContactId());
			event.setContactType(prototype.getContactType());
			event.setContactGender(prototype.getContactGender());
			event.setContactRace(prototype.getContactRace());
			event.setContactAge(prototype.getContactAge());
			event.setContactHeight(prototype.getContactHeight());
			event.setContactWeight(prototype.getContactWeight());
			event.setContactHair(prototype.getContactHair());
			event.setContactFeatures(prototype.getContactFeatures());

			// Convert person related values for non-service events.
			if (!"served".equals(event.getEventType())) {
				
				// Only read for non-served events, so served events do not need an outcome entry
				// in options.
				AbcJSONArray outcomeOptions = options.getAbcJSONObject("outcome").getAbcJSONArray("options");
				
				for (int i = 0; i < outcomeOptions.length(); ++i) {
					String outcome = outcomeOptions.getString(i);
					
					// Picks the first option whose lower-cased text contains person. If none
					// matches, the event's outcome is left as it was.
					if (outcome.toLowerCase().matches("^.*person.*$")) {
						event.setOutcome(outcome);
						
						break;
					}
				}
			}
			
			// Set appropriate service type for service events.
			else {
				AbcJSONArray serviceTypeValues = options.getAbcJSONObject("serviceType").getAbcJSONArray("values");

				// Example: servee id 42 and contact id 42 pick values[0]; contact id 7, or no
				// servee id, picks values[1]. The values array needs at least two entries.
				if (event.getWorkOrder().getServeeId() != null && event.getWorkOrder().getServeeId().equals(event.getContactId())) {
					event.setServiceType(serviceTypeValues.getString(0));
				}
				else {
					event.setServiceType(serviceTypeValues.getString(1));
				}
			}
		}
		// Share non-person event details only if the events are of the same type.
		else if (event.getEventType().equals(prototype.getEventType())) {
			event.setOutcome(prototype.getOutcome());
			event.setAccessOutcome(prototype.getAccessOutcome());
			event.setAccessMeasures(prototype.getAccessMeasures());
			event.setVacantOutcome(prototype.getVacantOutcome());
			event.setLight(prototype.getLight());
			event.setSound(prototype.getSound());
			event.setMotion(prototype.getMotion());
			event.setDeclaration(prototype.getDeclaration());
		}
	}

	/**
	 * Clears every field that transferEventDetails can set, including serviceType, so it undoes a
	 * transfer and leaves the event unlinked from its prototype.
	 */
	public static void resetEventDetails(ServiceEvent event) {

		event.setPrototypeEvent(null);
		
		event.setOccurredDate(null);
		
		event.setContactName(null);
		event.setContactId(null);
		event.setContactType(null);
		event.setServiceType(null);
		event.setContactGender(null);
		event.setContactRace(null);
		event.setContactAge(null);
		event.setContactHeight(null);
		event.setContactWeight(null);
		event.setContactHair(null);
		event.setContactFeatures(null);

		event.setOutcome(null);
		event.setAccessOutcome(null);
		event.setAccessMeasures(null);
		event.setVacantOutcome(null);
		event.setLight(null);
		event.setSound(null);
		event.setMotion(null);
		event.setDeclaration(null);
	}
}
