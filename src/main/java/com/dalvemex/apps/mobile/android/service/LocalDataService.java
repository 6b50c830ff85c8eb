/*
 * Serves the app's data requests from on-device storage through the work order, service event,
 * options, user, image and pay DAOs, which the constructor takes from DaoFactory. Most methods
 * follow one pattern: send an INIT status, then an EXECUTING status, call one DAO, and put either
 * the value or an AsyncError into a Result. The handler then gets that Result and a POST_EXECUTE
 * status, from a finally block, so a PersistenceException still reaches it as an error.
 * addServiceEvent is the main write path: it stores the event, changes the cached work order
 * detail and summary according to the event type, and records or updates WorkOrderEvent rows.
 */
package com.dalvemex.apps.mobile.android.service;

import android.content.Context;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.AsyncStatusType;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.declaration.DeclarationDelegate;
import com.dalvemex.apps.mobile.android.event.photo.ImageDao;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDaoIF;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDispatcher;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.json.JSONOptions;
import com.dalvemex.apps.mobile.android.json.OptionsDaoIF;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.login.UserDaoIF;
import com.dalvemex.apps.mobile.android.pay.PayDaoIF;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDaoIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class LocalDataService extends StubDataService {

	/**
	 * DAO used by most methods, for work order details, summaries and their event history; it can
	 * be replaced through setWorkOrderDao.
	 */
	protected WorkOrderDaoIF workOrderDao;

	protected ServiceEventDaoIF serviceEventDao;

	protected OptionsDaoIF optionsDao;

	protected UserDaoIF userDao;

	protected ImageDao imageDao;

	protected PayDaoIF payDao;

	/**
	 * Each DAO is fetched once here and kept for every later call; the setters below replace the
	 * work order and service event DAOs that later calls will use.
	 */
	public LocalDataService() {
		super();
		workOrderDao = DaoFactory.getWorkOrderDao();
		serviceEventDao = DaoFactory.getServiceEventDao();
		optionsDao = DaoFactory.getOptionsDao();
		userDao = DaoFactory.getUserDao();
		imageDao = DaoFactory.getImageDao();
		payDao = DaoFactory.getPayDao();
	}

	public WorkOrderDaoIF getWorkOrderDao() {
		return workOrderDao;
	}

	public void setWorkOrderDao(WorkOrderDaoIF workOrderDao) {
		this.workOrderDao = workOrderDao;
	}

	public ServiceEventDaoIF getServiceEventDao() {
		return serviceEventDao;
	}

	public void setServiceEventDao(ServiceEventDaoIF serviceEventDao) {
		this.serviceEventDao = serviceEventDao;
	}	

	@Override
	public void getOptions(Context context, AsyncHandler<Result<AbcJSONObject>> callback,
			UserCredentials credentials, String eventType) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<AbcJSONObject> result = new Result<AbcJSONObject>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// A missing options container gives a null result with no error, so the handler cannot
			// tell "none stored" from a stored empty value by the error field.
			JSONOptions optionsContainer = optionsDao.retrieveOptions(context, credentials, eventType);
			// Only the inner options object is handed back; the JSONOptions wrapper stays inside
			// this method.
			result.setResult(optionsContainer == null ? null : optionsContainer.getOptions());
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the options.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void addServiceEvent(Context context, AsyncHandler<Result<ServiceEventResult>> callback,
			UserCredentials credentials, ServiceEvent event) {

        // Set by any branch that changed the work order detail, so the detail is written at most
        // once, after the type-specific changes.
        boolean dirty = false;

		// Unlike the other methods here, this one accepts a null callback, so a caller can store
		// an event without listening for status or result.
		if (callback != null) {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		}

		Result<ServiceEventResult> result = new Result<ServiceEventResult>();
		try {
			if (callback != null) {
				callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			}

			// The service event is stored before anything else; if a later step throws
			// PersistenceException, this event stays stored while the work order changes after it
			// may be only partly saved.
			serviceEventDao.storeServiceEvent(context, credentials, event);
			// Prefers the event's own event id and falls back to its record id, for example
			// eventId null and id 42 gives 42; this id is returned and reused for occupants and
			// the new history entry.
			Integer eventId = event.getEventId() == null ? event.getId() : event.getEventId();
			result.setResult(new ServiceEventResult(eventId));

			WorkOrderDetail detail = event.getWorkOrder();
			WorkOrderSummary summary = null;

			String type = event.getEventType();

			// Because && binds tighter than ||, the street, city and state checks on the alternate
			// address apply only to "badaddress"; "flipaddress" and "newaddress" enter on platform
			// alone. A "badaddress" whose alternate address lacks any of these fields falls
			// through to the later badaddress branch.
			if (DataPlatform.PROENTRY.equals(event.getPlatform())
					&& ("flipaddress".equals(type) || "newaddress".equals(type)
						|| "badaddress".equals(type)
						&& event.getWorkOrder().getAlternateAddress().getStreet1() != null
						&& event.getWorkOrder().getAlternateAddress().getCity() != null
						&& event.getWorkOrder().getAlternateAddress().getState() != null
						)) {
				// The two addresses swap roles: the old alternate becomes primary and the old
				// primary becomes alternate.
				Address pri = detail.getAlternateAddress();
				Address alt = detail.getPrimaryAddress();

				if ("newaddress".equals(type)) {
					try {
						// For a new address the service address entered with the event becomes
						// primary instead; it is cloned so later changes to the detail do not
						// touch the event's address object.
						pri = (Address) event.getServiceAddress().clone();
					} catch (CloneNotSupportedException e) {
						// fall back to the alternate address
					}
				}

				// The sub type codes are reset after the swap so each address object matches its
				// new slot.
				pri.setSubTypeCode(Address.SubTypeCode.PRI);
				alt.setSubTypeCode(Address.SubTypeCode.ALT);

				detail.setPrimaryAddress(pri);
				detail.setAlternateAddress(alt);

				dirty = true;

				// The summary list shows location fields, so it gets the new primary address's
				// city, zip and coordinates; a missing summary is simply skipped.
				summary = workOrderDao.retrieveWorkOrderSummary(context, credentials, event.getWorkOrderId());
				if (summary != null) {
					summary.setCity(pri.getCity());
					summary.setZipcode(pri.getZipcode());
					summary.setLatitude(pri.getLatitude());
					summary.setLongitude(pri.getLongitude());
				}
			} else if ("served".equals(type)) {
				detail.setServed(true);
				// Exceptions from copying or promoting the unknown tenant or spouse names are
				// caught and ignored here, so the served flag and address update below still
				// happen and the detail is still stored.
				try {
					if (event.getUnknownTenantName() != null) {
						detail.setUnknownTenantName(event.getUnknownTenantName());
						detail.setUnknownTenantId(event.getUnknownTenantId());
						// A name with no id is promoted to a named subject through the DAO; the
						// boolean picks tenant (true) or spouse (false).
						if (event.getUnknownTenantId() == null) {
							workOrderDao.promoteNamedWorkOrderSubject(context, credentials, detail, true);
						}
					}
					if (event.getUnknownSpouseName() != null) {
						detail.setUnknownSpouseName(event.getUnknownSpouseName());
						detail.setUnknownSpouseId(event.getUnknownSpouseId());
						if (event.getUnknownSpouseId() == null) {
							workOrderDao.promoteNamedWorkOrderSubject(context, credentials, detail, false);
						}
					}
				} catch (Exception e) {
					// squelch this
				}
				// Served always marks the detail dirty, so the updateAddress result below does not
				// change whether it is stored.
				dirty = true;
				if (detail.getPrimaryAddress().updateAddress(event.getServiceAddress())) {
					dirty = true;
				}
			} else if ("attempt".equals(type)) {
				// The occupants event points at the id computed above, so the detail can find the
				// attempt that listed the other occupants.
				if (event.getOtherOccupants() != null) {
					detail.setOccupantsEvent(eventId);
					dirty = true;
				}
				if (detail.getPrimaryAddress().updateAddress(event.getServiceAddress())) {
					dirty = true;
				}
			} else if ("badaddress".equals(type)) {
				if (detail.getPrimaryAddress().updateAddress(event.getServiceAddress())) {
					dirty = true;
				}
			} else if ("void".equals(type) && event.getWorkOrderEvent() != null
					&& "served".equals(event.getWorkOrderEvent().getType())) {
				// A detail with no id is treated as partial and is reloaded by work order id; if
				// that load finds nothing, served is left unchanged.
				if (detail.getId() == null) {
					// work order detail may have been sent down with only partial
					// so lets get the full thing now
					WorkOrderDetail wod = workOrderDao.retrieveWorkOrder(context, credentials, detail.getWorkOrderId());
					if (wod != null) {
						detail = wod;
					}
				}

				if (detail.getId() != null) {
					detail.setServed(false);
					dirty = true;	
				}
			} else if ("receive".equals(type)) {
				detail.setInTransit(false);
				dirty = true;
				// In-transit is cleared in both the detail and the summary so the list and the
				// detail view agree.
				summary = workOrderDao.retrieveWorkOrderSummary(context, credentials, event.getWorkOrderId());
				if (summary != null) {
					summary.setInTransit(false);
				}
			} else if ("file".equals(type)) {
				detail.setFiled(true);
				dirty = true;
			}

			if (dirty) {
				workOrderDao.storeWorkOrder(context, credentials, detail);	
			}

			if (summary != null) {
				workOrderDao.storeWorkOrderSummary(context, credentials, summary);
			}

			// Flip, void, respond, return, file and receive events add no new history entry; void
			// and respond instead update the existing event further down.
			if (!"flipaddress".equals(type)
					&& !"void".equals(type)
					&& !"respond".equals(type)
					&& !"return".equals(type)
					&& !"file".equals(type)
					&& !"receive".equals(type)) {
				WorkOrderEvent woe = new WorkOrderEvent();
				woe.setEventId(eventId);
				woe.setTransgressions(event.getEventTransgressions());
				woe.setParentEventId(event.getParentEventId());
				woe.setWorkOrderId(event.getWorkOrderId());
				woe.setType(event.getEventType());
				woe.setDate(event.getOccurredDate());
				String comment = event.getDeclaration();

				// The user is loaded once here, for the served and new address comments; a null
				// user only drops the "performed by" text.
				User user = userDao.retrieveUser(context, credentials);
				if ("served".equals(type)) {
					StringBuilder buf = new StringBuilder();
					String serviceType = event.getServiceType();
					ServiceEventDispatcher dispatcher = new ServiceEventDispatcher();
					// The served options map stored service type codes to display labels: values
					// and options are parallel arrays, so if values[2] equals the event's type,
					// options[2] becomes the text. With no match the raw type is kept.
					AbcJSONObject allOptions = dispatcher.retrieveOptions("served");
					if (allOptions != null) {
						AbcJSONObject container = allOptions.getAbcJSONObject("serviceType");
						AbcJSONArray options = container.getAbcJSONArray("options");
						AbcJSONArray values = container.getAbcJSONArray("values");
						for (int i = 0; i < values.length(); i++) {
							if (serviceType.equals(values.getString(i))) {
								serviceType = options.getString(i);
								break;
							}
						}
					}

					buf.append(serviceType);
					buf.append(" Service");
					if (user != null) {
						buf.append(" performed by ");
						buf.append(user.getFullname());
					}
					// The check uses the event's raw service type, not the mapped label, so only
					// the exact code "Posted" omits the "upon <contact>" part.
					if (!"Posted".equals(event.getServiceType())) {
						buf.append(" upon ");
						buf.append(event.getContactName());
					}
					// Example result: "<label> Service performed by <full name> upon <contact>
					// [primary location]".
					buf.append(" [primary location]");
					comment = buf.toString();
				} else if ("newaddress".equals(type)) {
					comment = event.getComment();
					// An empty or missing comment is replaced with a generated one only when a
					// user was found; otherwise the empty comment is kept.
					if ((comment == null || "".equals(comment)) && user != null) {
						comment = "New service address entered by " + user.getFullname();
					}
				}

				woe.setComment(comment);

				workOrderDao.storeWorkOrderEvent(context, credentials, woe);
			}

			// Voiding keeps the original history entry and only flags it, so the event list still
			// shows what was voided.
			if ("void".equals(type)) {
				WorkOrderEvent woe = event.getWorkOrderEvent();
				if (woe != null) {
					woe.setVoided(true);
					workOrderDao.storeWorkOrderEvent(context, credentials, woe);
				}
			}

			if ("respond".equals(type)) {
				WorkOrderEvent woe = event.getWorkOrderEvent();
				if (woe != null) {
					// pick out the matching transgressions and assign the responses
					// from the service event

					SortedSet<WorkOrderEventTransgression> woeTrans = woe.getTransgressions();
					SortedSet<WorkOrderEventTransgression> eventTrans = event.getTransgressions();
					// For each stored transgression the first event transgression with the same id
					// supplies the response; stored transgressions with no match keep their old
					// response.
					for (WorkOrderEventTransgression wot1 : woeTrans) {
						for (WorkOrderEventTransgression wot2 : eventTrans) {
							if (wot1.getTransgressionId().equals(wot2.getTransgressionId())) {
								wot1.setResponse(wot2.getResponse());
								break;
							}
						}
					}
					workOrderDao.storeWorkOrderEvent(context, credentials, woe);
				}
			}
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally storing the service event.");
		    AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
		    result.setError(error); 
		} finally {
			// The result is delivered from finally, so a handler gets it after a
			// PersistenceException; after any other exception it gets a result with neither value
			// nor error before that exception leaves the method.
			if (callback != null) {
				callback.handleResult(result);
				callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
			}
		}
	}

	@Override
	public void getWorkOrders(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> callback,
			UserCredentials credentials) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<WorkOrderSummary>> result = new Result<List<WorkOrderSummary>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// The DAO returns an iterator, which is copied into a list so the handler gets a
			// complete collection; no stored orders gives an empty list, not null.
			Iterator<WorkOrderSummary> orders = workOrderDao.retrieveWorkOrders(context, credentials);
			List<WorkOrderSummary> wo = new ArrayList<WorkOrderSummary>();
			while (orders.hasNext()) {
				WorkOrderSummary order = orders.next();
				wo.add(order);
			}
			result.setResult(wo);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the work orders.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void getWorkOrder(Context context, AsyncHandler<Result<WorkOrderDetail>> callback,
			UserCredentials credentials, Integer woid) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<WorkOrderDetail> result = new Result<WorkOrderDetail>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			result.setResult(workOrderDao.retrieveWorkOrder(context, credentials, woid));
			// A missing work order is reported as RESOURCE_NOT_FOUND with its id in the message,
			// for example "Work order 17 was not found.", so handlers need not check for a null
			// result.
			if (result.getResult() == null && result.getError() == null) {
				result.setError(new AsyncError(AsyncErrorType.RESOURCE_NOT_FOUND, "Work order " + woid + " was not found."));
			}
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the work order.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void getWorkOrderEvents(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> callback,
			UserCredentials credentials, Integer woid) {
		
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<WorkOrderEvent>> result = new Result<List<WorkOrderEvent>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			Iterator<WorkOrderEvent> events = workOrderDao.retrieveWorkOrderEvents(context, credentials, woid);
			List<WorkOrderEvent> wo = new ArrayList<WorkOrderEvent>();
			while (events.hasNext()) {
				WorkOrderEvent event = events.next();
				wo.add(event);
			}
			result.setResult(wo);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the work order events.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}		
	}

	/**
	 * Builds the declaration from the event data in memory with no DAO call, so there is no try
	 * block; a null event becomes an error result.
	 */
	@Override
	public void getDeclaration(Context context,
			AsyncHandler<Result<Declaration>> callback, UserCredentials credentials, ServiceEvent event) {
		
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<Declaration> result = new Result<Declaration>();
		callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
		if (event == null) {
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, "Service event is null.");
			result.setError(error);
		} else {
			Declaration declaration = DeclarationDelegate.generateDeclarationFromData(event);
			result.setResult(declaration);
		}
		callback.handleResult(result);
		callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
	}

    /**
     * Checks a login against the locally stored user, for use without a server.
     */
    @Override
    public void login(Context context, AsyncHandler<Result<User>> callback, UserCredentials credentials) {
        callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
        Result<User> result = new Result<User>();
        try {
            callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
    		User user = userDao.retrieveUser(context, credentials);
            // The credentials to hash combine the password just typed with the stored user's
            // username and token, so the check fails if the typed password differs from the stored
            // one.
            UserCredentials cred = new UserCredentials();
            cred.setPassword(credentials.getPassword());
            if (user != null) {
                cred.setUsername(user.getUsername());
                cred.setSecurityToken(user.getToken());
            }
    		// No stored user is reported as NETWORK_UNAVAILABLE, since there is nothing on the
    		// device to check the password against.
    		if (user == null) {
                Log.w("ABC", "Could not find user locally.");
    			AsyncError error = new AsyncError(AsyncErrorType.NETWORK_UNAVAILABLE, "Network unavailable");
    			result.setError(error);
    		} else if (!cred.hash().equals(user.getPasswordObfuscated())) {
                Log.w("ABC", "Password did not match with local copy.");
    			AsyncError error = new AsyncError(AsyncErrorType.UNAUTHORIZED, "Local password mismatch.");
    			result.setError(error);
    		} else {
        		result.setResult(user);
        	}
        } catch (PersistenceException ex) {
            Log.w("ABC", "Problem locally retrieving the user.");
            AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
            result.setError(error);
        } finally {
            callback.handleResult(result);
            callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
        }
    }

	@Override
	public void getUser(Context context, AsyncHandler<Result<User>> callback, UserCredentials credentials) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<User> result = new Result<User>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// Unlike login, this returns the stored user with no password check, and a missing
			// user gives a null result without an error.
			User user = userDao.retrieveUser(context, credentials);
			result.setResult(user);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the user.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	/**
	 * Sends only a result, with no INIT, EXECUTING or POST_EXECUTE status, and catches no
	 * exceptions.
	 */
	@Override
	public void getWorkOrderEventPhoto(Context context, AsyncHandler<Result<String>> callback,
			UserCredentials credentials, WorkOrderEvent event) {
		Result<String> result = new Result<String>();
		// The photo path is built from the platform in the credentials and the work order, parent
		// event and event ids; only whether the file exists on disk decides success.
		String photoPath = imageDao.getPhotoEventPath(credentials.getPlatform(),
				event.getWorkOrderId(), event.getParentEventId(), event.getEventId());
		File photoFile = new File(photoPath);
		if (photoFile.exists()) {
			result.setResult(photoPath);
		} else {
			String message = "Photo file not found " + photoPath;
			Log.i("ABC", message);
			AsyncError error = new AsyncError(AsyncErrorType.RESOURCE_NOT_FOUND, message);
			result.setError(error);
		}
		callback.handleResult(result);
	}

	@Override
	public void getDirectedWork(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> callback,
			UserCredentials credentials) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<WorkOrderEvent>> result = new Result<List<WorkOrderEvent>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// Incomplete work order events are returned as the DAO's list as it is, with no copy
			// into a new list.
			List<WorkOrderEvent> events = workOrderDao.retrieveIncompleteWorkOrderEvents(context, credentials);
			result.setResult(events);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the work order events.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void getUnpaidPayItems(Context context, AsyncHandler<Result<List<PayItem>>> callback,
			UserCredentials credentials) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<PayItem>> result = new Result<List<PayItem>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// Unpaid pay items come straight from the pay DAO; an empty or null list passes
			// through unchanged.
			List<PayItem> items = payDao.retrieveUnpaidPayItems(context, credentials);
			result.setResult(items);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the unpaid payitems.");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void getPayItems(Context context, AsyncHandler<Result<List<PayItem>>> callback,
			UserCredentials credentials, Integer pid) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<PayItem>> result = new Result<List<PayItem>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			List<PayItem> items = payDao.retrievePayItems(context, credentials, pid);
			result.setResult(items);
		} catch (PersistenceException ex) {
			// With a null pid, %d formats as "null", so the log message is still built.
			Log.w("ABC", String.format("Problem locally retrieving the payitems for payment %d.", pid));
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}
	}

	@Override
	public void getRecentPayments(Context context, AsyncHandler<Result<List<Payment>>> callback,
			UserCredentials credentials) {
		callback.handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized local call."));
		Result<List<Payment>> result = new Result<List<Payment>>();
		try {
			callback.handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Executing local call."));
			// Which payments count as recent is decided inside the pay DAO; this method only wraps
			// its list in the Result.
			List<Payment> items = payDao.retrievePayments(context, credentials);
			result.setResult(items);
		} catch (PersistenceException ex) {
			Log.w("ABC", "Problem locally retrieving the recent payments");
			AsyncError error = new AsyncError(AsyncErrorType.LOCAL_SERVICE_ERROR, ex.getMessage());
			result.setError(error);
		} finally {
			callback.handleResult(result);
			callback.handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "Finished local call."));
		}	
	}
}
