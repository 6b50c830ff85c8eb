package com.dalvemex.apps.mobile.android.service;

import android.content.Context;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.List;

/**
 * Every call is asynchronous. The result is handed to the response handler as a Result instead of
 * being returned, so implementations must not block the caller.
 */
public interface DataServiceIF
{
	/**
	 * remote login using the provided credentials
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials the credentials of the user to login
	 */
	void login(Context context, AsyncHandler<Result<User>> responseHandler, UserCredentials userCredentials);

	/**
	 * get the current list of work orders 
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials provides the credentials of the system user
	 */
	void getWorkOrders(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> responseHandler, UserCredentials userCredentials);
	
	/**
	 * find an existing work order
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials provides the credentials of the system user
	 * @param woId the work order internal id of the requested record 
	 */
	void getWorkOrder(Context context, AsyncHandler<Result<WorkOrderDetail>> responseHandler, UserCredentials userCredentials, Integer woId);

	/**
	 * get all events associated with a work order
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials provides the credentials of the system user
	 * @param woId the work order internal id of the requested record 
	 */
	void getWorkOrderEvents(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> responseHandler, UserCredentials userCredentials, Integer woId);
	/**
	 * Loads the photo attached to a single work order event; the handler gets the photo as a
	 * String.
	 */
	void getWorkOrderEventPhoto(Context context, AsyncHandler<Result<String>> responseHandler, UserCredentials userCredentials, WorkOrderEvent orderEvent);

	/**
	 * add a service event needed to be registered with the work order service on the server
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials provides the credentials of the system user
	 * @param serviceEvent the event to be registered
	 */
	void addServiceEvent(Context context, AsyncHandler<Result<ServiceEventResult>> responseHandler, UserCredentials userCredentials, ServiceEvent serviceEvent);
	
	/**
	 * add a list of service events needed to be registered with the work order service on the server 
	 * @param context current context where service is being called
	 * @param responseHandler provides a mechanism for responding to the service's response
	 * @param userCredentials provides the credentials of the system user
	 * @param serviceEvents the events to be registered
	 */
	void addServiceEvents(Context context, AsyncHandler<Result<List<ServiceEventResult>>> responseHandler, UserCredentials userCredentials, List<ServiceEvent> serviceEvents);
	
	/**
	 * Fetches the declaration for the given service event, using the supplied user credentials.
	 */
	void getDeclaration(Context context, AsyncHandler<Result<Declaration>> responseHandler, UserCredentials userCredentials, ServiceEvent serviceEvent);
	
	/**
	 * Looks up server options under the given key and hands them back as a raw JSON object for the
	 * caller to read.
	 */
	void getOptions(Context context, AsyncHandler<Result<AbcJSONObject>> responseHandler, UserCredentials userCredentials, String optionkey);

	/**
	 * Fetches the events of directed work for the user, returned as work order events.
	 */
	void getDirectedWork(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> responseHandler, UserCredentials userCredentials);
	/**
	 * Fetches the user record for the given credentials; unlike login, it takes no separate login
	 * step.
	 */
	void getUser(Context context, AsyncHandler<Result<User>> responseHandler, UserCredentials userCredentials);

	//pay items
	void getPayItems(Context context, AsyncHandler<Result<List<PayItem>>> responseHandler, UserCredentials userCredentials, Integer id);
	/**
	 * Unlike getPayItems, this takes no id and covers only the pay items that are still unpaid.
	 */
	void getUnpaidPayItems(Context context, AsyncHandler<Result<List<PayItem>>> responseHandler, UserCredentials userCredentials);
	/**
	 * Fetches the user's recent payments, as opposed to individual pay items.
	 */
	void getRecentPayments(Context context, AsyncHandler<Result<List<Payment>>> responseHandler, UserCredentials userCredentials);
	
	/**
	 * Fetches the packing list used for syncing, for the user given by the credentials.
	 */
	void getPackingList(Context context, AsyncHandler<Result<PackingList>> responseHandler, UserCredentials userCredentials);
}
