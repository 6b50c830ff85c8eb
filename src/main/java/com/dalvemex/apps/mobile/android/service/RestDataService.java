/*
 * Implements the data service operations by building a REST request delegate from DelegateFactory
 * for each call and executing it. Results reach the caller's AsyncHandler either directly or
 * through one of three inner listeners, which forward every result and status unchanged. Two of
 * those listeners store work order summaries in a static list shared by all instances. The third
 * reads that list to copy a summary's instruction onto a fetched work order detail, so
 * getWorkOrder only gains an instruction after getWorkOrders or getPackingList has returned data.
 */
package com.dalvemex.apps.mobile.android.service;

import android.content.Context;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventSubmitter;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.pay.Payment;
import com.dalvemex.apps.mobile.android.rest.DelegateFactory;
import com.dalvemex.apps.mobile.android.rest.RestRequestDelegate;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.List;

public class RestDataService extends StubDataService {

	/**
	 * Static cache shared by every instance and listener. It is null until a work order list or
	 * packing list result arrives, and each such result replaces it whole rather than merging into
	 * it.
	 */
	private static List<WorkOrderSummary> workOrders = null;
	
	@Override
	public void getOptions(Context context, AsyncHandler<Result<AbcJSONObject>> handler, UserCredentials credentials, String eventType) {
		RestRequestDelegate<AbcJSONObject> restRequestDelegate = DelegateFactory.getOptionsDelegate(context, handler, credentials, eventType);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void addServiceEvent(Context context, AsyncHandler<Result<ServiceEventResult>> handler, UserCredentials credentials, ServiceEvent serviceEvent) {
		
		RestRequestDelegate<ServiceEventResult> restRequestDelegate;
		// The literal comes first so a null event type falls through to the plain event delegate
		// instead of throwing. Photo events also hand the delegate the photo path along with the
		// JSON text.
		if ("photo".equals(serviceEvent.getEventType())) {
			restRequestDelegate = DelegateFactory.getServicePhotoEventDelegate(context, handler, credentials, ServiceEventSubmitter.toJSON(serviceEvent).toString(), serviceEvent.getPhotoPath());
		} else {
			restRequestDelegate = DelegateFactory.getServiceEventDelegate(context, handler, credentials, ServiceEventSubmitter.toJSON(serviceEvent).toString());
		}
		
		executeRequest(restRequestDelegate);
		
	}
	
	@Override
	public void addServiceEvents(Context context, AsyncHandler<Result<List<ServiceEventResult>>> handler, UserCredentials credentials, List<ServiceEvent> serviceEvents) {
		
		// Events are serialized one per index, in list order; an empty list still produces a
		// request carrying an empty JSON array.
		AbcJSONArray jsonArray = new AbcJSONArray();
		for (int i = 0; i < serviceEvents.size(); i ++) {
			jsonArray.put(i, ServiceEventSubmitter.toJSON(serviceEvents.get(i)));	
		}
		
		RestRequestDelegate<List<ServiceEventResult>> restRequestDelegate = DelegateFactory.getServiceEventsDelegate(context, handler, credentials, jsonArray.toString());
		
		executeRequest(restRequestDelegate);
		
	}
	
	@Override
	public void getDeclaration(Context context, AsyncHandler<Result<Declaration>> handler, UserCredentials credentials, ServiceEvent serviceEvent) {
		
		RestRequestDelegate<Declaration> restRequestDelegate = DelegateFactory.getDeclarationBuilderDelegate(context, handler, credentials, serviceEvent);
		executeRequest(restRequestDelegate);
		
	}
	
	@Override
	public void getWorkOrders(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> handler, UserCredentials credentials) {
		// The caller's handler is wrapped so a non-null summary list is stored in workOrders
		// before the caller sees it.
		RestRequestDelegate<List<WorkOrderSummary>> restRequestDelegate = DelegateFactory.getWorkordersDelegate(context, new WorkOrdersListener(handler), credentials);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getWorkOrder(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, UserCredentials credentials, Integer id) {
		// The wrapper fills in the detail's instruction from the cached summaries before passing
		// the result on.
		RestRequestDelegate<WorkOrderDetail> restRequestDelegate = DelegateFactory.getWorkorderByIdDelegate(context, new WorkOrderListener(handler), credentials, id);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getWorkOrderEvents(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials, Integer id) {
		RestRequestDelegate<List<WorkOrderEvent>> restRequestDelegate = DelegateFactory.getWorkOrderEventsDelegate(context, handler, credentials, id);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void login(Context context, AsyncHandler<Result<User>> handler, UserCredentials credentials) {
		RestRequestDelegate<User> restRequestDelegate = DelegateFactory.getLoginDelegate(context, handler, credentials);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getUser(Context context, AsyncHandler<Result<User>> handler, UserCredentials credentials) {
		RestRequestDelegate<User> restRequestDelegate = DelegateFactory.getUserDelegate(context, handler, credentials);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getPackingList(Context context, AsyncHandler<Result<PackingList>> handler, UserCredentials credentials) {
		
		// The wrapper replaces the work order cache with the packing list's orders before
		// forwarding the result.
		RestRequestDelegate<PackingList> restRequestDelegate = DelegateFactory.getPackingListDelegate(context, new PackingListListener(handler), credentials);
		executeRequest(restRequestDelegate);
		
	}
	
	@Override
	public void getWorkOrderEventPhoto(Context context, AsyncHandler<Result<String>> handler, UserCredentials credentials, WorkOrderEvent workOrderEvent) {
		RestRequestDelegate<String> restRequestDelegate = DelegateFactory.getWorkOrderEventPhotoDelegate(context, handler, credentials, workOrderEvent);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getDirectedWork(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials) {
		RestRequestDelegate<List<WorkOrderEvent>> restRequestDelegate = DelegateFactory.getDirectedWorkDelegate(context, handler, credentials);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getUnpaidPayItems(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials) {
		// A fixed filter string selects unpaid items, while getPayItems below passes a numeric pay
		// id to a factory method of the same name.
		RestRequestDelegate<List<PayItem>> restRequestDelegate = DelegateFactory.getPayItemsDelegate(context, handler, credentials, "UNPAID");
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getPayItems(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials, Integer payId) {
		RestRequestDelegate<List<PayItem>> restRequestDelegate = DelegateFactory.getPayItemsDelegate(context, handler, credentials, payId);
		executeRequest(restRequestDelegate);
	}
	
	@Override
	public void getRecentPayments(Context context, AsyncHandler<Result<List<Payment>>> handler, UserCredentials credentials) {
		RestRequestDelegate<List<Payment>> restRequestDelegate = DelegateFactory.getPaymentsDelegate(context, handler, credentials, "RECENT");
		executeRequest(restRequestDelegate);
	}
	
	/**
	 * Single point where every delegate is started; each public method only chooses the delegate
	 * and the handler it reports to.
	 */
	private <T> void executeRequest(RestRequestDelegate<T> restRequestDelegate) {
		restRequestDelegate.execute();
	}
	
	/**
	 * Decorator that caches the summary list on the way to the real handler; status updates pass
	 * straight through.
	 */
	protected class WorkOrdersListener implements AsyncHandler<Result<List<WorkOrderSummary>>> {

		protected AsyncHandler<Result<List<WorkOrderSummary>>> handler = null;
		
		public WorkOrdersListener(AsyncHandler<Result<List<WorkOrderSummary>>> handler) { 
			this.handler = handler;
		}
		
		@Override
		public void handleResult(Result<List<WorkOrderSummary>> result) {
			List<WorkOrderSummary> results = result.getResult();
			// A null list leaves the previous cache in place rather than clearing it.
			if (results != null) {
				workOrders = results;
			}
			// Forwarded whether or not anything was cached, so the caller always receives the
			// original Result object.
			handler.handleResult(result);
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}
	
	/**
	 * Decorator that enriches a work order detail with the instruction held in the cached
	 * summaries. It depends on an earlier getWorkOrders or getPackingList call having filled
	 * workOrders.
	 */
	protected class WorkOrderListener implements AsyncHandler<Result<WorkOrderDetail>> {
		
		protected AsyncHandler<Result<WorkOrderDetail>> handler = null;
		
		public WorkOrderListener(AsyncHandler<Result<WorkOrderDetail>> handler) {
			this.handler = handler;
		}
		
		@Override
		public void handleResult(Result<WorkOrderDetail> result) {
			WorkOrderDetail workOrderDetail = result.getResult();
			
			if (workOrderDetail != null) {
				// copy the instruction from the cached work order summaries
				if (workOrders != null) {
					WorkOrderSummary workOrderSummary;
					for (int i = 0; i < workOrders.size(); i ++) {
						workOrderSummary = workOrders.get(i);
						// Example: with cached summaries for ids 7 and 9 and a detail for id 9,
						// the loop skips 7, copies id 9's instruction and stops. A detail whose id
						// is not in the cache keeps the instruction it arrived with.
						if (workOrderSummary.getWorkOrderId().equals(workOrderDetail.getWorkOrderId())) {
							workOrderDetail.setInstruction(workOrderSummary.getInstruction());
							break;
						}
					}
				}
			}
			// Runs even when the detail is null or no match was found, so the handler is always
			// called once.
			handler.handleResult(result);
		}
		
		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}
	
	/**
	 * Decorator that refreshes the shared work order cache from a packing list result.
	 */
	protected class PackingListListener implements AsyncHandler<Result<PackingList>> {

		protected AsyncHandler<Result<PackingList>> handler = null;
		
		public PackingListListener(AsyncHandler<Result<PackingList>> handler) {
			this.handler = handler;
		}
		
		@Override
		public void handleResult(Result<PackingList> result) {
			PackingList packingList = result.getResult();
			if (packingList != null) {
				// Unlike WorkOrdersListener, this assigns whatever getOrders returns, with no null
				// check on the list itself.
				workOrders = packingList.getOrders();
			}
			handler.handleResult(result);
		}
		
		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}

}
