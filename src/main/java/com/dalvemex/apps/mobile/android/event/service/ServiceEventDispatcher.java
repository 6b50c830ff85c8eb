/*
 * Drives a service event through a chain of activities, one step at a time. The event and the
 * class to return to travel as serializable extras on the current activity's intent. getNextIntent
 * takes the event type's ordered list of activity class names from a resource array and returns
 * the first one after the current activity that is not in an omit list. That omit list is built
 * from resource arrays, work order flags, event fields and the cached options JSON. Options are
 * cached per event type in static fields shared by every instance. The cache is purged when the
 * username or platform changes, and a miss is fetched through the data service with this object as
 * the async handler. The shared device locator attaches fixes to the event, and setActivity must
 * run before most methods, because they read the event from the activity's intent.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.geo.DeviceLocator;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the handler for the data service's options lookup and as the listener registered on the
 * shared locator.
 */
public class ServiceEventDispatcher implements AsyncHandler<Result<AbcJSONObject>>, LocationListener {
    public static final String SERVICE_EVENT_KEY = "event";
    public static final String SERVICE_EVENT_RETURN_KEY = "return";

    /**
     * Options cache keyed by event type, except that newaddress and flipaddress both share the
     * address entry. It is static, so options fetched on one step are still there for the next
     * activity's dispatcher.
     */
    protected static Map<String, AbcJSONObject> optionsMap = new HashMap<String,AbcJSONObject>();
	/**
	 * Username and platform that the cached options belong to; getOptions compares them with the
	 * current credentials before it reads the cache.
	 */
	protected static String optionsUser = null;
	protected static DataPlatform optionsPlatform = DataPlatform.UNKNOWN;
	
	/**
	 * One locator shared by all dispatchers, so starting it from one dispatcher replaces the
	 * context and listener set by another.
	 */
	private static DeviceLocator locator = DeviceLocator.getInstance();
	
	protected Activity activity = null;
	protected WaitDelegate waitDelegate = null;
    /**
     * Callback from the latest getOptions call; handleResult and handleStatus forward to it.
     */
    protected AsyncHandler<Result<AbcJSONObject>> optionsCallback = null;
    /**
     * Becomes true only after setCustomTitle has set the title text without an exception.
     */
    protected boolean customTitle = false;

	protected DataServiceIF dataService = DataServiceFactory.getDataService();
	/**
	 * Loaded lazily by getPrototypeEvents; null means it has not been loaded yet.
	 */
	protected List<ServiceEvent> prototypeEvents = null;

	public ServiceEventDispatcher() {
		super();
	}
	
	public ServiceEventDispatcher(Activity activity) {
		super();
		setActivity(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Also replaces the wait delegate with a new one bound to this activity, so any custom
	 * delegate must be set after this call.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		setWaitDelegate(new WaitDelegate(activity));
	}
	
	public WaitDelegate getWaitDelegate() {
		return waitDelegate;
	}

	public void setWaitDelegate(WaitDelegate waitDelegate) {
		this.waitDelegate = waitDelegate;
	}
	
	public DataServiceIF getDataService() {
		return dataService;
	}

	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	/**
	 * The search starts just after the current activity's position in the list. If the current
	 * class is not listed, indexOf gives -1, so the search starts at index 0. Example: intents
	 * [A,B,C,D], current activity B and omit list [C]: i starts at 2, C is skipped and D at index
	 * 3 is chosen. If B were last, or C and D were both omitted, inextIntent stays -1.
	 */
	public Intent getNextIntent() {
		Intent intent;
		ServiceEvent event = getEvent();
		List<String> intents = getIntents(event.getEventType());
		List<String> omitIntents = getOmitIntents(event.getEventType());
		int inextIntent = -1;
		
		// Find first intent not in omitIntents
		int i = intents.indexOf(getActivity().getClass().getName()) + 1;
		for (; i < intents.size(); i++) {
			if (!omitIntents.contains(intents.get(i))) {
				inextIntent = i;
				break;
			}
		}
		
		// No candidate is left, so control goes back to the activity the event started from.
		if ((inextIntent < 0) || (inextIntent >= intents.size())) {
			intent = getReturnIntent();
		} else {
			try {
				Log.i("ABC", "Fetching next activity: " + intents.get(inextIntent));
				// The resource string is resolved with Class.forName. If resolution fails, the
				// flow jumps to the declaration step instead of ending.
				intent = getIntent(Class.forName(intents.get(inextIntent)));
			} catch (Exception e) {
				Log.e("ABC", "Cannot find activity class " + intents.get(inextIntent) + ".  Forwarding to the declaration.");
				intent = getDeclarationIntent();
			}
		}
		
		return intent;		
	}
	
	public Intent getDeclarationIntent() {
		return getIntent(DeclarationActivity.class);
	}
	
	public Intent getSubmitIntent() {
		return getIntent(SubmitActivity.class);
	}

	/**
	 * Both the event and the return class go on the new intent, so the next activity's dispatcher
	 * reads them back through getEvent and getReturnClass.
	 */
	public Intent getIntent(Class nextActivityClass) {
		Intent intent = ActivityHelper.createIntent(getActivity(), nextActivityClass);
		intent.putExtra(SERVICE_EVENT_KEY, getEvent());
		intent.putExtra(SERVICE_EVENT_RETURN_KEY, getReturnClass());
		
		return intent;		
	}

	/**
	 * Unlike getIntent, this sends the work order id and platform rather than the event.
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the return activity that is already in the
	 * task and finishes the activities above it.
	 */
	public Intent getReturnIntent() {
		Intent intent = ActivityHelper.createIntent(getActivity(), getReturnClass());

		intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), getEvent().getWorkOrder().getWorkOrderId());
		intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), getPlatform());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		return intent;
	}

	/**
	 * Returns null when the intent has no event extra; several callers dereference the result
	 * without checking.
	 */
	public ServiceEvent getEvent() {
		return (ServiceEvent)getActivity().getIntent().getSerializableExtra(SERVICE_EVENT_KEY);	
	}
	
	/**
	 * The event goes on the activity's own intent, where getEvent, getIntent and the options
	 * methods look for it. It is also stamped with the app's version name.
	 */
	public void setEvent(ServiceEvent event) {
		getActivity().getIntent().putExtra(SERVICE_EVENT_KEY, event);
		event.setVersion(ActivityHelper.getVersionName(getActivity()));
	}
	
	/**
	 * Falls back to WorkOrderActivity when no return class was recorded on the intent.
	 */
	public Class getReturnClass() {
		Class activityClass;

		if (getActivity().getIntent().hasExtra(SERVICE_EVENT_RETURN_KEY))
			activityClass = (Class)getActivity().getIntent().getSerializableExtra(SERVICE_EVENT_RETURN_KEY);
		else
			activityClass = WorkOrderActivity.class;

		return activityClass;
	}
	
	public void setReturnClass(Class comingFrom) {
		getActivity().getIntent().putExtra(SERVICE_EVENT_RETURN_KEY, comingFrom);
	}
	
	/**
	 * Sets up the shared locator for this activity to skip the last known location and bypass
	 * restrictions, limited to the standard maximum fix count. This dispatcher is registered as
	 * the listener after start.
	 */
	public void startEventLocation() {
		locator.setContext(getActivity());
		locator.setMaxFixCount(DeviceLocator.LOCATION_MAX_FIX_COUNT);
		locator.setBypassLastKnownLocation(true);
		locator.setBypassRestrictions(true);
		locator.start();
		locator.setListener(this);
	}

	/**
	 * Records a non-null fix on the event read from the current intent, but only when both the
	 * event and the activity are present.
	 */
	public void onLocationChanged(Location location) {
		if (location != null) {
			ServiceEvent event = getEvent();
			Activity activity = getActivity();
			
			if ((event != null) && (activity != null)) {
				event.setDeviceLocation(location);
				Float offset = event.getOffset();
				
				if (offset != null) {
					if (customTitle) {
					}
				}
            }
		}
	}

	/**
	 * Provider and status callbacks are required by LocationListener and have no effect here.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	/**
	 * Stops the shared locator and unregisters the listener; cleanup only unregisters it.
	 */
	public void stopEventLocation() {
		locator.stop();
		locator.setListener(null);
	}

	/**
	 * Retrieve options for the service event.  If they are cached, the result
	 * will be returned (handleResult) immediately without calling the service.
	 * 
	 * @param optionsCallback The caller-specified callback
	 */
	public void getOptions(AsyncHandler<Result<AbcJSONObject>> optionsCallback) {
		String eventType = getEvent().getEventType();
        UserCredentials cred = buildCred();

		// Purge the options if a new user is logged in.
		if ((optionsUser == null) || !optionsUser.equals(cred.getUsername()) || !optionsPlatform.equals(cred.getPlatform())) {
			clearOptions();
			optionsUser = cred.getUsername();
			optionsPlatform = cred.getPlatform();
			Log.i("ABC", "New user " + optionsUser + " and platform " + optionsPlatform + ", clearing the options cache.");
		}
		
		// Uses the same alias folding as storeOptions, so a newaddress lookup can hit options
		// stored for flipaddress or address.
		AbcJSONObject rcode = retrieveOptions(eventType);
		// Stored before either branch, because handleResult needs it when the service answers
		// asynchronously.
		this.optionsCallback = optionsCallback;
		
		if (rcode == null) {
			// Paired with the decrement in handleResult, which the data service reaches because
			// this object is passed as its handler.
			getWaitDelegate().increment();
			Log.i("ABC", "Looking up options for service event type:" + eventType);
			getDataService().getOptions(getActivity(), this, cred, eventType);
		} else {
			Log.i("ABC", "Options cached for service event type:" + eventType);
			Result<AbcJSONObject> response = new Result<AbcJSONObject>();
			response.setResult(rcode);
			// On a cache hit the caller's callback runs synchronously, before getOptions returns,
			// and the wait delegate is not touched.
			optionsCallback.handleResult(response);
		}
	}

	/**
	 * Drops the options for every event type, not just the current one.
	 */
	void clearOptions() {
		optionsMap.clear();
	}

	/**
	 * Retrieve the event fields available for completion.
	 *
	 * @return The fields definition
	 */
	public AbcJSONObject getEventFields() {
		String eventType = getEvent().getEventType();
		return retrieveOptions(eventType);
	}

	/**
	 * Set the options available for the service event.
	 *
	 * @param jo JSON object with options available for completion.
	 */
	public void setOptions(AbcJSONObject jo) {
		String eventType = getEvent().getEventType();
		storeOptions(eventType, jo);
	}
	
	/**
	 * Example: a newaddress event stores its options under "address", replacing whatever address
	 * or flipaddress options were there.
	 */
	private void storeOptions(String eventType, AbcJSONObject jo) {
		// Store certain event types under a single option set
		if ("newaddress".equals(eventType) || "flipaddress".equals(eventType)) {
			eventType = "address";
		}

		Log.i("ABC", "Storing options for service event type:" + eventType);
		optionsMap.put(eventType, jo);
	}
	
	/**
	 * Returns null on a cache miss; the key mapping must stay in step with storeOptions, or stored
	 * options will not be found.
	 */
	public AbcJSONObject retrieveOptions(String eventType) {
		String key;
		
		if ("newaddress".equals(eventType) || "flipaddress".equals(eventType)) {
			key = "address";
		} else {
			key = eventType;
		}
	
		return optionsMap.get(key);
	}

	/**
	 * Retrieve prototype service events, but only if it's necessary.
	 */
	public List<ServiceEvent> getPrototypeEvents() {
    	// The DAO is asked for served-type prototypes only when the current event is "served". Any
    	// exception produces an empty list, which is kept, so the DAO is not retried for this
    	// dispatcher. An empty list also makes omitHistoryCheck skip HistoryActivity.
    	if (prototypeEvents == null) {
        	try {
        		setPrototypeEvents(DaoFactory.getServiceEventDao().retrievePrototypeServiceEvents(
                        getActivity(),
        				buildCred(),
        				getEvent().getWorkOrder(),
        				"served".equals(getEvent().getEventType())));
			} catch (Exception e) {
	        	setPrototypeEvents(new ArrayList<ServiceEvent>());
			}
    	}
    	
    	return prototypeEvents;
	}

	/**
	 * Assign the pre-built list of prototype events.
	 */
	public void setPrototypeEvents(List<ServiceEvent> prototypeEvents) {
		this.prototypeEvents = prototypeEvents;
	}

	/**
	 * Maps the event type to its ordered resource array of activity class names. An unknown type
	 * logs an error and yields an empty list, so getNextIntent falls back to the return intent.
	 */
	private List<String> getIntents(String eventType) {
		String[] array;
		Resources resources = getActivity().getResources();
		
		array = new String[0];
		if ("attempt".equals(eventType)) {
			array = resources.getStringArray(R.array.attempted_intents);
		} else if ("badaddress".equals(eventType)) {
			array = resources.getStringArray(R.array.bad_address_intents);
		} else if ("served".equals(eventType)) {
			array = resources.getStringArray(R.array.served_intents);
		} else if ("address".equals(eventType)) {
			array = resources.getStringArray(R.array.change_address_intents);
		} else if ("flipaddress".equals(eventType)) {
			array = resources.getStringArray(R.array.flip_address_intents);
		} else if ("newaddress".equals(eventType)) {
			array = resources.getStringArray(R.array.new_address_intents);
		} else if ("call".equals(eventType)) {
			array = resources.getStringArray(R.array.call_intents);
		} else if ("void".equals(eventType)) {
			array = resources.getStringArray(R.array.void_intents);
		} else if ("respond".equals(eventType)) {
			array = resources.getStringArray(R.array.respond_intents);
		} else if ("receive".equals(eventType)) {
			array = resources.getStringArray(R.array.receive_intents);
		} else if ("return".equals(eventType)) {
			array = resources.getStringArray(R.array.return_intents);
		} else if ("file".equals(eventType)) {
			array = resources.getStringArray(R.array.file_intents);
		} else {
			Log.e("ABC", "Service event type " + eventType + " is unknown.");
		}

		List<String> intents = new ArrayList<String>(array.length);
		for (String intent : array) {
			intents.add(intent);
		}

		Log.i("ABC-Dispatcher", "IntentCount: " + intents.size());

		return intents;
	}
	
	/**
	 * Only attempt, badaddress, served and call start from an outcome-specific base array. Other
	 * types log an error but still go through every check below. The checks only append entries,
	 * and duplicates do no harm because getNextIntent only calls contains.
	 */
	private List<String> getOmitIntents(String eventType) {
		Resources resources = getActivity().getResources();
		ServiceEvent event = getEvent();
		WorkOrderDetail workOrder = event.getWorkOrder();
		AbcJSONObject jo = retrieveOptions(eventType);
		String[] array = new String[0];
		List<String> intents = new ArrayList<String>();

		if ("attempt".equals(eventType)) {
			// The empty default array is passed in and comes back unchanged when the outcome or
			// the cached options are missing.
			array = omitAttemptedIntents(resources, event, jo, array);
		} else if ("badaddress".equals(eventType)) {
			array = omitBadAddressIntents(resources, event, jo, array);
		} else if ("served".equals(eventType)) {
			array = omitServedIntents(resources, event, jo, array);
		} else if ("call".equals(eventType)) {
			array = omitCallIntents(resources, event, jo, array);
		} else {
			Log.e("ABC", "Service event type " + eventType + " is unknown.");
		}

		// Create a list of activities that match the user's intent to omit.
		for (int i = 0; i < array.length; i++) {
			intents.add(array[i]);
		}

		// Most checks test whether a key is present in the options, and treat missing options (jo
		// null) as a reason to keep the step. Note that omitPayIntentsCheck may write payZone onto
		// the event, and omitHistoryCheck may trigger the prototype DAO load.
		omitAddressTypeCheck(event, intents);
		omitContactTypeResidentCheck(workOrder, intents);
		omitVacantCheck(event, intents);
		omitMailingsCheck(workOrder, intents);
		omitSubjectTypeCheck(workOrder, intents);
		omitOccupantsCheck(workOrder, event, intents);
		omitAddressRelationshipCheck(jo, intents);
		omitAddressActivateCheck(jo, intents);
		omitResidenceTypeCheck(jo, intents);
		omitIdentificationNumberCheck(jo, intents);
		omitIdentificationMethodCheck(jo, intents);
		omitServiceRefusedCheck(jo, intents);
		omitOccupancyStatusCheck(jo, intents);
		omitTraitGenderCheck(jo, intents);
		omitPayIntentsCheck(jo, intents);
		omitUnknownTenantCheck(event, workOrder, jo, intents);
		omitUnknownSpouseCheck(event, workOrder, jo, intents);
		omitSubjectMarriedCheck(event, workOrder, jo, intents);
		omitHistoryCheck(intents);
		omitPrototypeCheck(resources, event, intents);

		Log.i("ABC-Dispatcher", "Omit IntentCount: " + intents.size());

		return intents;
	}

	/**
	 * For non-served events, the address type step is skipped once the address already has a type;
	 * served events keep it.
	 */
	private void omitAddressTypeCheck(ServiceEvent event, List<String> intents) {
		if (!"served".equals(event.getEventType())) {
			if (event.getServiceAddress().getType() != null) {
				intents.add("com.dalvemex.apps.mobile.android.event.service.AddressTypeActivity");
			}
		}
	}

	/**
	 * VacantActivity is only kept for bad address events whose outcome is exactly "Vacant
	 * property".
	 */
	private void omitVacantCheck(ServiceEvent event, List<String> intents) {
		if ("badaddress".equals(event.getEventType())) {
			if (!"Vacant property".equals(event.getOutcome())) {
				intents.add("com.dalvemex.apps.mobile.android.event.service.VacantActivity");
			}
		}
	}

	/**
	 * Omitted when the work order is not an unknown-tenant one, when the tenant name is already
	 * known, or when loaded options lack unknownTenantName. For badaddress or attempt, it is kept
	 * only if the contact outcome equals the last option. Example: options [X,Y,Z] with outcome Y
	 * omits it, and outcome Z keeps it. With no contact outcome the step is kept.
	 */
	private void omitUnknownTenantCheck(ServiceEvent event, WorkOrderDetail workOrder, AbcJSONObject jo, List<String> intents) {
    	if (!workOrder.getIsUnknownTenant() || (workOrder.getUnknownTenantName() != null) || ((jo != null) && !jo.has("unknownTenantName"))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.UnknownTenantActivity");
		} else if ("badaddress".equals(event.getEventType()) || "attempt".equals(event.getEventType())) {
    		if ((event.getContactOutcome() != null) && (jo != null) && jo.has("contactOutcomeUnknownTenant")) {
    			AbcJSONArray options = jo.getAbcJSONObject("contactOutcomeUnknownTenant").getAbcJSONArray("options");

				// Remove the intent unless the last option was selected
				if (!event.getContactOutcome().equals(options.getString(options.length() - 1))) {
					intents.add("com.dalvemex.apps.mobile.android.event.service.UnknownTenantActivity");
				}
    		}
    	}
	}

	/**
	 * Same rules as the unknown tenant check, using the spouse flag, the spouse name and the
	 * contactOutcomeUnknownSpouse options.
	 */
	private void omitUnknownSpouseCheck(ServiceEvent event, WorkOrderDetail workOrder, AbcJSONObject jo, List<String> intents) {
		if (!workOrder.getIsUnknownSpouse() || (workOrder.getUnknownSpouseName() != null) || ((jo != null) && !jo.has("unknownSpouseName"))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.UnknownSpouseActivity");
		} else if ("badaddress".equals(event.getEventType()) || "attempt".equals(event.getEventType())) {
    		if ((event.getContactOutcome() != null) && (jo != null) && jo.has("contactOutcomeUnknownSpouse")) {
    			AbcJSONArray options = jo.getAbcJSONObject("contactOutcomeUnknownSpouse").getAbcJSONArray("options");

				// Remove the intent unless the last option was selected
				if (!event.getContactOutcome().equals(options.getString(options.length() - 1))) {
					intents.add("com.dalvemex.apps.mobile.android.event.service.UnknownSpouseActivity");
				}
    		}
    	}
	}

	/**
	 * Omitted for business work orders or when loaded options lack subjectMarried. For badaddress
	 * with an outcome, it is kept only when the outcome is the first or last outcome option.
	 * Example: [P,Q,R] with Q omits it, and P or R keeps it. This branch reads the outcome entry
	 * directly, so loaded options must contain it.
	 */
	private void omitSubjectMarriedCheck(ServiceEvent event, WorkOrderDetail workOrder, AbcJSONObject jo, List<String> intents) {
		if (workOrder.isBusiness() || ((jo != null) && !jo.has("subjectMarried"))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.SubjectMarriedActivity");
		} else if ("badaddress".equals(event.getEventType())) {
			if ((event.getOutcome() != null) && (jo != null)) {
				AbcJSONArray options = jo.getAbcJSONObject("outcome").getAbcJSONArray("options");

				// Remove the intent unless the first or last option was selected
				if (!event.getOutcome().equals(options.getString(0)) && !event.getOutcome().equals(options.getString(options.length() - 1))) {
					intents.add("com.dalvemex.apps.mobile.android.event.service.SubjectMarriedActivity");
				}
			}
		}
	}

	/**
	 * Calling getPrototypeEvents here may trigger the lazy DAO load.
	 */
	private void omitHistoryCheck(List<String> intents) {
		if (getPrototypeEvents().isEmpty()) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.HistoryActivity");
		}
	}

	/**
	 * Applies only to events built from a prototype. A known contact name selects the contact omit
	 * list. The same event type as the prototype selects the attempt or bad address list, and any
	 * other matching type adds nothing. A different type selects the no-contact list.
	 */
	private void omitPrototypeCheck(Resources resources, ServiceEvent event, List<String> intents) {
		if (event.getPrototypeEvent() != null) {
			String[] array = new String[0];
			
			if (event.getContactName() != null) {
				array = resources.getStringArray(R.array.prototype_contact_omit_intents);
			} else if (event.getEventType().equals(event.getPrototypeEvent().getEventType())) {
				if ("attempt".equals(event.getEventType())) {
					array = resources.getStringArray(R.array.prototype_attempted_omit_intents);
				} else if ("badaddress".equals(event.getEventType())){
					array = resources.getStringArray(R.array.prototype_bad_address_omit_intents);
				}
			} else {
				array = resources.getStringArray(R.array.prototype_no_contact_omit_intents);
			}

			for (int i = 0; i < array.length; i++) {
				intents.add(array[i]);
			}
		}
	}

	@SuppressWarnings("unused")
	private void omitServiceContactCheck(ServiceEvent event, List<String> intents) {
		if ((event.getContactName() != null) &&
			!("com.dalvemex.apps.mobile.android.event.service.ServiceContactActivity".equals(getActivity().getClass().getName()))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.ServiceContactActivity");
		}
	}

	/**
	 * A null contact type counts as not Resident, so the step is omitted; the comparison ignores
	 * case.
	 */
	private void omitContactTypeResidentCheck(WorkOrderDetail workOrder, List<String> intents) {
		ServiceEvent event = getEvent();

		if (workOrder.getIsUnknownTenant() || !"Resident".equalsIgnoreCase(event.getContactType())) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.ContactTypeResidentActivity");
		}
	}

	private void omitSubjectTypeCheck(WorkOrderDetail workOrder, List<String> intents) {
		if (workOrder.isBusiness()) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.SubjectTypeActivity");
		}
	}

	/**
	 * Parsed as A || B || (C && D). The step is kept only when the occupants flag is exactly TRUE
	 * (null counts as false), no occupants event exists, and the address type is null or 3.
	 */
	private void omitOccupantsCheck(WorkOrderDetail workOrder, ServiceEvent event, List<String> intents) {
		if (!Boolean.TRUE.equals(workOrder.getOccupants()) ||
			(workOrder.getOccupantsEvent() != null) || 
			(event.getServiceAddress().getType() != null) && (event.getServiceAddress().getType() != 3)) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.OtherOccupantsActivity");
		}
	}

	/**
	 * Both mailing steps stand or fall together, depending on whether the mailing flag is exactly
	 * TRUE.
	 */
	private void omitMailingsCheck(WorkOrderDetail workOrder, List<String> intents) {
		if (!Boolean.TRUE.equals(workOrder.getMailing())) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.MailingDateActivity");
			intents.add("com.dalvemex.apps.mobile.android.event.service.MailingAddressActivity");
		}
	}

	/**
	 * Omitted only when options are loaded and lack the key; with nothing cached, the step stays.
	 */
	private void omitAddressRelationshipCheck(AbcJSONObject jo, List<String> intents) {
		if ((jo != null) && !jo.has("addressRelationship")) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.AddressRelationshipActivity");
		}
	}

	private void omitAddressActivateCheck(AbcJSONObject jo, List<String> intents) {
		if ((jo != null) && !jo.has("addressActivate")) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.AddressActivateActivity");
		}
	}

	/**
	 * Omitted when loaded options lack residenceType, or when the address type is not 3 (null
	 * included). For non-served events it is also omitted when a residence type other than
	 * "UNKNOWN" is already set. Served events keep the step regardless of an existing residence
	 * type.
	 */
	private void omitResidenceTypeCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();
		Address address = event.getServiceAddress();

		if (((jo != null) && !jo.has("residenceType")) ||
			!Integer.valueOf(3).equals(address.getType()) ||
			(!((address.getResidenceType() == null) ||
			   "UNKNOWN".equals(address.getResidenceType())) &&
			 !"served".equals(event.getEventType()))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.ResidenceTypeActivity");
		}
	}

	/**
	 * Kept only for type-3 addresses with residence type MOBILE_HOME that have no identification
	 * number yet, and only if loaded options offer the field.
	 */
	private void omitIdentificationNumberCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();
		Address address = event.getServiceAddress();

		if (((jo != null) && !jo.has("identificationNumber")) ||
			!Integer.valueOf(3).equals(address.getType()) ||
			!"MOBILE_HOME".equals(address.getResidenceType()) ||
			(address.getIdentificationNumber() != null)) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.IdentificationNumberActivity");
		}
	}

	/**
	 * The match is against the uppercased name and needs whole words. Example: "Resident refused"
	 * becomes "RESIDENT REFUSED" and matches, while "UNKNOWNS" does not. Both the second
	 * serviceType value and the name match are needed to omit the step.
	 */
	private void omitIdentificationMethodCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();

		if ((event.getServiceType() != null) && (event.getContactName() != null) && (jo != null)) {
			AbcJSONArray serviceTypeArray = jo.getAbcJSONObject("serviceType").getAbcJSONArray("values");

			if (event.getServiceType().equals(serviceTypeArray.getString(1)) &&
				event.getContactName().toUpperCase().matches("^.*\\b(DOE|UNKNOWN|REFUSED)\\b.*$")) {
				intents.add("com.dalvemex.apps.mobile.android.event.service.IdentificationMethodActivity");
			}
		}
	}

	/**
	 * An accepted service removes both refused steps; each step is also removed on its own when
	 * its options key is missing.
	 */
	private void omitServiceRefusedCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();

		if (((jo != null) && !jo.has("serviceRefusedAction")) || Boolean.TRUE.equals(event.getServiceAccepted())) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.ServiceRefusedActionActivity");
		}

		if (((jo != null) && !jo.has("serviceRefusedReason")) || Boolean.TRUE.equals(event.getServiceAccepted())) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.ServiceRefusedReasonActivity");
		}
	}

	/**
	 * Omitted unless the address is type 3, the options (if loaded) offer occupancyStatus, and the
	 * status is null or "UNKNOWN".
	 */
	private void omitOccupancyStatusCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();
		Address address = event.getServiceAddress();

		if (((jo != null) && !jo.has("occupancyStatus")) ||
			!Integer.valueOf(3).equals(address.getType()) ||
			((address.getOccupancyStatus() != null) && !"UNKNOWN".equals(address.getOccupancyStatus()))) {
			intents.add("com.dalvemex.apps.mobile.android.event.service.OccupancyStatusActivity");
		}
	}

	/**
	 * Gender is skipped only when name and gender options match at the same position. Example: the
	 * first name option with the first gender option omits it, but the first name with the second
	 * gender keeps it.
	 */
	private void omitTraitGenderCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();

		if ((jo != null) && (event.getContactName() != null) && (event.getContactGender() != null)) {
			AbcJSONArray contactNameArray = jo.getAbcJSONObject("contactName").getAbcJSONArray("options");
			AbcJSONArray contactGenderArray = jo.getAbcJSONObject("contactGender").getAbcJSONArray("options");

			// No need to select gender if it's already obvious
			if ((event.getContactName().equals(contactNameArray.getString(0)) && event.getContactGender().equals(contactGenderArray.getString(0))) ||
				(event.getContactName().equals(contactNameArray.getString(1)) && event.getContactGender().equals(contactGenderArray.getString(1)))) {
				intents.add("com.dalvemex.apps.mobile.android.event.service.TraitGenderActivity");
			}
		}
	}
	
	/**
	 * With no cached options, no pay step is omitted. A key missing from the options omits its
	 * mapped activity. If payZone is offered and the address has a zone, that zone is copied onto
	 * the event and the step is omitted. paySpecial is omitted when the pay type equals the second
	 * payType value.
	 */
	private void omitPayIntentsCheck(AbcJSONObject jo, List<String> intents) {
		ServiceEvent event = getEvent();

		Iterator<String> eventIter = ServiceEvent.SERVICE_EVENT_PAY_INTENT_MAP.keySet().iterator();
		while (eventIter.hasNext()) {
			String key = eventIter.next().toString();

			if (jo != null) {
				if (!jo.has(key)) {
					intents.add(ServiceEvent.SERVICE_EVENT_PAY_INTENT_MAP.get(key));
				} else if ("payZone".equals(key) && (event.getServiceAddress().getZone() != null)) {
					event.setPayZone(event.getServiceAddress().getZone());
					intents.add(ServiceEvent.SERVICE_EVENT_PAY_INTENT_MAP.get(key));
				} else if ("paySpecial".equals(key) && (event.getPayType() != null)) {
					AbcJSONObject payTypeJO = jo.getAbcJSONObject("payType");
					AbcJSONArray payTypeArray;
					
					if (payTypeJO == null) {
						payTypeArray = null;
					} else {
						payTypeArray = payTypeJO.getAbcJSONArray("values");
					}
					
					if ((payTypeArray != null) && event.getPayType().equals(payTypeArray.getString(1))) {
						intents.add(ServiceEvent.SERVICE_EVENT_PAY_INTENT_MAP.get(key));
					}
				}
			}
		}
	}
	
	/**
	 * The step set depends on whether the service type equals the first, second or third
	 * serviceType value; any other value leaves the passed array unchanged.
	 */
	private String[] omitServedIntents(Resources resources, ServiceEvent event, AbcJSONObject jo, String[] array) {
		if ((event.getServiceType() != null) && (jo != null)) {
			AbcJSONArray values = jo.getAbcJSONObject("serviceType").getAbcJSONArray("values");

			if (event.getServiceType().equals(values.getString(0))) {
				array = resources.getStringArray(R.array.served_personal_omit_intents);
			} else if (event.getServiceType().equals(values.getString(1))) {
				array = resources.getStringArray(R.array.served_substitute_omit_intents);
			} else if (event.getServiceType().equals(values.getString(2))) {
				array = resources.getStringArray(R.array.served_posted_omit_intents);
			}
		}

		return array;
	}

	/**
	 * The first outcome option selects the contact list, and every other outcome selects the
	 * no-contact list.
	 */
	private String[] omitBadAddressIntents(Resources resources, ServiceEvent event, AbcJSONObject jo, String[] array) {
		if ((event.getOutcome() != null) && (jo != null)) {
			AbcJSONArray options = jo.getAbcJSONObject("outcome").getAbcJSONArray("options");

			if (event.getOutcome().equals(options.getString(0))) {
				array = resources.getStringArray(R.array.bad_address_contact_omit_intents);  
			} else {
				array = resources.getStringArray(R.array.bad_address_no_contact_omit_intents);
			}
		}

		return array;
	}

	/**
	 * Only the first three outcome options have omit lists; any later outcome leaves the array
	 * unchanged.
	 */
	private String[] omitAttemptedIntents(Resources resources, ServiceEvent event, AbcJSONObject jo, String[] array) {
		if ((event.getOutcome() != null) && (jo != null)) {
			AbcJSONArray options = jo.getAbcJSONObject("outcome").getAbcJSONArray("options");

			if (event.getOutcome().equals(options.getString(0))) {
				array = resources.getStringArray(R.array.attempted_no_answer_omit_intents);  
			} else if (event.getOutcome().equals(options.getString(1))) {
				array = resources.getStringArray(R.array.attempted_contact_omit_intents);
			} else if (event.getOutcome().equals(options.getString(2))) {
				array = resources.getStringArray(R.array.attempted_no_access_omit_intents);
			}
		}

		return array;
	}

	/**
	 * A call outcome at a position above 3, that is the fifth option or later, selects the
	 * no-contact omit list.
	 */
	private String[] omitCallIntents(Resources resources, ServiceEvent event, AbcJSONObject jo, String[] array) {
		if ((event.getCallOutcome() != null) && (jo != null)) {
			AbcJSONArray options = jo.getAbcJSONObject("callOutcome").getAbcJSONArray("options");

			if (options.indexOf(event.getCallOutcome()) > 3) {
				array = resources.getStringArray(R.array.call_no_contact_omit_intents);
			}
		}

		return array;
	}

	/**
	 * @return The data platform of the current service event, or UNKNOWN if there is none.
	 */
	public DataPlatform getPlatform() {
		ServiceEvent event = getEvent();
		DataPlatform platform = DataPlatform.UNKNOWN;
		
		if (event != null) {
			platform = event.getPlatform();
		}
		
		return platform;
	}

	/**
	 * Returns the stored credentials for the event's platform, or a new empty UserCredentials so
	 * callers never get null.
	 */
	private UserCredentials buildCred() {
		UserCredentials cred = new CredentialDao(getActivity()).getCredentials(getPlatform());
		
		if (cred == null) {
			cred = new UserCredentials();
		}
		
		return cred;
	}

	/**
	 * For attempt, badaddress and served events, the work order's short title (if any) replaces
	 * the event type text. Any exception is logged and leaves customTitle false.
	 */
	public void setCustomTitle() {
		Activity activity = getActivity();
		ServiceEvent event = getEvent();
		String eventType = event.getEventType();
		
		try {
			String eventTypeText = ServiceEvent.getEventTypeText(activity, eventType, "");
			
			if ("attempt".equals(eventType) || "badaddress".equals(eventType) || "served".equals(eventType)) {
				String shortTitle = event.getWorkOrder().getShortTitle();
				
				if (shortTitle != null) {
					eventTypeText = shortTitle;
				}
			}
			
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			((TextView)activity.findViewById(R.id.title_bar_center_text)).setText(eventTypeText);
			customTitle = true;
		} catch (Exception e) {
			Log.i("ABC", "Custom title failed.");
		}
	}

	public boolean getCustomTitle() {
		return customTitle;
	}

	/**
	 * Caches a non-null result under the current event type, so the activity must still be set.
	 * The response is forwarded even when its result is null. Exceptions are caught so the
	 * decrement below still balances the increment made in getOptions.
	 */
	public void handleResult(Result<AbcJSONObject> response) {
		try {
			if (response.getResult() != null) {
				setOptions(response.getResult());
			}
			
			optionsCallback.handleResult(response);
		} catch (Exception e) {
		}
		
		if (getWaitDelegate() != null) {
			getWaitDelegate().decrement();
		}
	}

	/**
	 * Forwards the status only when a caller callback is registered.
	 */
	public void handleStatus(AsyncStatus status) {
		Log.i("ABC", "Status: " + status.getMessage());
		
		if (optionsCallback != null) {
			optionsCallback.handleStatus(status);	
		}
	}

	/**
	 * Unregisters from the shared locator without stopping it, and leaves the static options cache
	 * intact. Methods that read the event through getActivity throw NullPointerException until
	 * setActivity is called again.
	 */
	public void cleanup() {
		locator.setListener(null);

		activity = null;
		waitDelegate = null;
		optionsCallback = null;
	}
}
