/*
 * Routes each data request to a remote or a local DataServiceIF. The remote service is used while
 * SyncManager reports that a packing list sync is required or running; otherwise data comes from
 * local storage. Remote calls are wrapped in inner listener classes. On success a listener passes
 * the result to the caller and then persists it through a DAO on a new thread. When the error type
 * is NETWORK_UNAVAILABLE it retries the same request locally, and it passes any other error
 * through unchanged. Most entry points then ask SyncManager to sync. Service event submission also
 * records the outcome on the event, stores it locally or queues it for sync, and uploads linked
 * photos as separate photo events, a bounded number at a time.
 */
package com.dalvemex.apps.mobile.android.service;

import android.content.Context;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.event.photo.ImageDao;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDaoIF;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventSubmitter;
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
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDaoIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BrokerDataService extends StubDataService {

	/**
	 * Both services come from DataServiceFactory when the instance is built, and every inner
	 * listener reaches them through the enclosing instance rather than holding its own copies.
	 */
	protected DataServiceIF remote = DataServiceFactory.getRestDataService();
	protected DataServiceIF local = DataServiceFactory.getLocalDataService();
	/**
	 * These DAOs are used only on the listeners' background threads, to cache remote results, or
	 * directly by the service event listener when it stores events and assigns images.
	 */
	protected WorkOrderDaoIF workOrderDao = DaoFactory.getWorkOrderDao();
	protected OptionsDaoIF optionsDao = DaoFactory.getOptionsDao();
	protected ServiceEventDaoIF serviceEventDao = DaoFactory.getServiceEventDao();
	protected UserDaoIF userDao = DaoFactory.getUserDao();
	protected ImageDao imageDao = DaoFactory.getImageDao();
	protected PayDaoIF payDao = DaoFactory.getPayDao();
	
	/**
	 * Serves from remote while stale and from local otherwise; WorkOrdersListener caches a remote
	 * list and falls back to local.getWorkOrders if the network is unavailable.
	 */
	@Override
	public void getWorkOrders(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> handler,
			UserCredentials userCredentials) {
		
		// For example, if a packing list sync is still running, local rows may be incomplete, so
		// the remote list is fetched and also stored for later local reads.
		if ( stale(context, userCredentials) ) {
			remote.getWorkOrders(context, new WorkOrdersListener(context, handler, userCredentials), userCredentials);
		}
		else {
			local.getWorkOrders(context, handler, userCredentials);
		}
		// Runs on both branches after the request has been dispatched, so a stale state still
		// starts a sync even when local data answered the call.
		sync(context, userCredentials);

	}

	/**
	 * In the local branch the caller's handler is wrapped, so a work order that local storage does
	 * not have is still fetched remotely.
	 */
	@Override
	public void getWorkOrder(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, 
			UserCredentials userCredentials, Integer recordId) {
		if ( stale(context, userCredentials) ) {
			remote.getWorkOrder(context, new WorkOrderListener(context, handler, userCredentials, recordId), userCredentials, recordId);
		}
		else {
			// WorkOrderListenerLocal turns a RESOURCE_NOT_FOUND result into remote fetches of both
			// the order and its events; any other local result goes straight to the caller.
			local.getWorkOrder(context, new WorkOrderListenerLocal(context, handler, userCredentials, recordId), userCredentials, recordId);
		}
		sync(context, userCredentials);
	}

	/**
	 * Same stale or local split as the other reads; remote events are cached and a network failure
	 * falls back to local.getWorkOrderEvents.
	 */
	@Override
	public void getWorkOrderEvents(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials userCredentials,
			Integer recordId) {
		if ( stale(context, userCredentials) ) {
			remote.getWorkOrderEvents(context, new WorkOrderEventsListener(context, handler, userCredentials, recordId), userCredentials, recordId);
		}
		else {
			local.getWorkOrderEvents(context, handler, userCredentials, recordId);
		}
		sync(context, userCredentials);
	}
	
	/**
	 * Login always tries the remote service first, with no staleness check and no sync. The true
	 * flag makes UserListener fall back to local.login rather than local.getUser when the network
	 * is unavailable.
	 */
	@Override
	public void login(Context context, AsyncHandler<Result<User>> handler, UserCredentials userCredentials) {
		remote.login(context, new UserListener(context, handler, userCredentials, true), userCredentials);
	}	
	
	@Override
	public void getUser(Context context, AsyncHandler<Result<User>> handler, UserCredentials userCredentials) {
		if ( stale(context, userCredentials) ) {
			remote.getUser(context, new UserListener(context, handler, userCredentials, false), userCredentials);
		}
		else {
			local.getUser(context, handler, userCredentials);
		}
		sync(context, userCredentials);
	}		
	
	
	/**
	 * Submission is always attempted remotely first, whatever the sync state. ServiceEventListener
	 * then decides whether the event is stored locally, queued with SyncManager, or both, and
	 * whether photos follow.
	 */
	@Override
	public void addServiceEvent(Context context,
			AsyncHandler<Result<ServiceEventResult>> handler,
			UserCredentials userCredentials, ServiceEvent serviceEvent) {
		
		
		remote.addServiceEvent(context, new ServiceEventListener(context, handler, userCredentials, serviceEvent), userCredentials, serviceEvent);
		sync(context, userCredentials);
		
	}	
	
	@Override
	public void getOptions(Context context, AsyncHandler<Result<AbcJSONObject>> handler,
			UserCredentials userCredentials, String type) {
	
		if ( stale(context, userCredentials) ) {
			remote.getOptions(context, new OptionsListener(context, handler, userCredentials, type), userCredentials, type);
		}
		else {
			local.getOptions(context, handler, userCredentials, type);
		}
		sync(context, userCredentials);
	}
	
	/**
	 * Unlike the other reads, there is no staleness check, no remote fallback and no sync call
	 * here.
	 */
	@Override
	public void getDeclaration(Context context, AsyncHandler<Result<Declaration>> handler,
			UserCredentials userCredentials, ServiceEvent serviceEvent) {
		
		// Do not attempt a remote declaration - only return from local service
		local.getDeclaration(context, handler, userCredentials, serviceEvent);
	}		
	
	/**
	 * The photo is looked up locally first. WorkOrderEventPhotoListener goes to the remote service
	 * only when local storage returns an error or a null path.
	 */
	@Override
	public void getWorkOrderEventPhoto(Context context,
			AsyncHandler<Result<String>> handler,
			UserCredentials userCredentials, WorkOrderEvent event) {
		local.getWorkOrderEventPhoto(context, new WorkOrderEventPhotoListener(context, handler, userCredentials, event), userCredentials, event);	
	}
	
	@Override
	public void getDirectedWork(Context context,
			AsyncHandler<Result<List<WorkOrderEvent>>> handler,
			UserCredentials userCredentials) {
		if ( stale(context, userCredentials) ) {
			remote.getDirectedWork(context, new DirectedWorkListener(context, handler, userCredentials), userCredentials);		
		}
		else {
			local.getDirectedWork(context, handler, userCredentials);
		}
		sync(context, userCredentials);
	}	
	
	/**
	 * A null paymentId tells PayItemsListener to cache into the unpaid pay item store and, on
	 * network loss, to fall back to local.getUnpaidPayItems.
	 */
	@Override
	public void getUnpaidPayItems(
			Context context,
			AsyncHandler<Result<List<PayItem>>> handler,
			UserCredentials userCredentials) {
		
		if ( stale(context, userCredentials) ) {
			remote.getUnpaidPayItems(context, new PayItemsListener(context, handler, userCredentials, null), userCredentials);
		}
		else {
			local.getUnpaidPayItems(context, handler, userCredentials);
		}
		sync(context, userCredentials);
	}
	
	/**
	 * Items for one payment are read locally first, whatever the sync state. LocalPayItemsListener
	 * fetches remotely only when the local list comes back empty.
	 */
	@Override
	public void getPayItems(Context context,
			AsyncHandler<Result<List<PayItem>>> handler,
			UserCredentials userCredentials, Integer paymentId) {
		
		local.getPayItems(context, new LocalPayItemsListener(context, handler, userCredentials, paymentId), userCredentials, paymentId);
	}	
	
	/**
	 * Remote payments are cached through payDao.storePayments; a network failure falls back to
	 * local.getRecentPayments.
	 */
	@Override
	public void getRecentPayments(Context context,
			AsyncHandler<Result<List<Payment>>> handler,
			UserCredentials userCredentials) {
		
		if ( stale(context, userCredentials) ) {
			remote.getRecentPayments(context, new PaymentsListener(context, handler, userCredentials), userCredentials);
		}
		else {
			local.getRecentPayments(context, handler, userCredentials);
		}
		sync(context, userCredentials);
		
	}			

	/**
	 * True when SyncManager says a packing list sync is required for these credentials or one is
	 * currently running, in either case treating local data as out of date.
	 */
	protected boolean stale(Context context, UserCredentials userCredentials) {
		return SyncManager.getInstance().packingListSyncRequired(context, userCredentials) || SyncManager.getInstance().packingListSyncing(userCredentials);
	}
	
	/**
	 * Delegates to the SyncManager singleton. Whether a sync actually runs on each call is decided
	 * inside SyncManager.
	 */
	protected void sync(Context context, UserCredentials userCredentials) {
		SyncManager.getInstance().sync(context, userCredentials, false, null, null, null);
	}
	
	/**
	 * Wraps the caller's handler for a remote work order list: it forwards the result, caches it
	 * on success, and retries locally on network loss.
	 */
	protected class WorkOrdersListener implements AsyncHandler<Result<List<WorkOrderSummary>>> {

		protected AsyncHandler<Result<List<WorkOrderSummary>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		
		public WorkOrdersListener(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> handler, UserCredentials credentials) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
		}
		
		@Override
		public void handleResult(Result<List<WorkOrderSummary>> result) {
			final List<WorkOrderSummary> orders = result.getResult();
			AsyncError error = result.getError();
			
			// Success needs both no error and a non-null list. An empty list counts as success and
			// is also stored.
			if ( error == null && orders != null ) {
				// The caller is answered before the store thread starts, so a storage failure
				// never reaches the caller and is only logged.
				handler.handleResult(result);
				
				// Fire a local update call to store result
				
				new Thread(new Runnable() {

					public void run() {
						try {
							// Runs on its own thread so that storing does not block the thread
							// that delivered the remote result.
							workOrderDao.storeWorkOrders(context, credentials, orders);
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the work orders.");
						}
					}}).start();
			
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
				
				
				// Fire a local call to attempt to fetch the same data
				local.getWorkOrders(context, handler, credentials);			
				
			} else {
				// Covers any other error type, and also a result with neither an error nor a list;
				// both are passed on unchanged.
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}
	
	/**
	 * Handles a remote work order detail. It caches the order on success and, if failover is set,
	 * retries locally when the network is unavailable.
	 */
	protected class WorkOrderListener implements AsyncHandler<Result<WorkOrderDetail>> {

		protected AsyncHandler<Result<WorkOrderDetail>> handler = null;
		/**
		 * Defaults to true. WorkOrderListenerLocal passes false because the order was already
		 * missing locally, so a local retry could not find it.
		 */
		protected boolean failover = true;
		protected Context context;
		protected UserCredentials credentials;
		protected Integer woid;
		
		public WorkOrderListener(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, UserCredentials credentials, Integer woid) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.woid = woid;
		}
		
		/**
		 * Extra constructor used only for the failover flag; the other fields are set through the
		 * four-argument constructor.
		 */
		public WorkOrderListener(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, UserCredentials credentials, Integer woid, boolean failover) {
			this(context, handler, credentials, woid);
			this.failover = failover;
		}		
		
		@Override
		public void handleResult(Result<WorkOrderDetail> result) {
			final WorkOrderDetail order = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && order != null ) {
				
				
				handler.handleResult(result);			
				
				// Fire off an unrelated thread to store the order locally
				new Thread(new Runnable() {

					public void run() {
						try {
							workOrderDao.storeWorkOrder(context, credentials, order);
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the work order.");
						}
					}}).start();
				
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
				
				// Example: local returns RESOURCE_NOT_FOUND, the remote call then fails with
				// NETWORK_UNAVAILABLE, and with failover false the caller receives that network
				// error instead of a second local miss.
				if ( failover ) {		
					// Fire a local call to attempt to fetch the same data
					local.getWorkOrder(context, handler, credentials, woid);
				}
				else {
					handler.handleResult(result);
				}
				
				
			} else {
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}	
	
	/**
	 * Wraps a local work order lookup so that a missing record leads to remote fetches, while
	 * every other local result is returned as is.
	 */
	protected class WorkOrderListenerLocal implements AsyncHandler<Result<WorkOrderDetail>> {

		protected AsyncHandler<Result<WorkOrderDetail>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected Integer woid;
		
		public WorkOrderListenerLocal(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, UserCredentials credentials, 
				Integer woid) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.woid = woid;
		}
		
		@Override
		public void handleResult(Result<WorkOrderDetail> result) {
			WorkOrderDetail order = result.getResult();
			AsyncError error = result.getError();
			
			// Only RESOURCE_NOT_FOUND triggers the remote path. Other errors, and found orders, go
			// straight to the caller.
			if ( error != null && error.getErrorType() == AsyncErrorType.RESOURCE_NOT_FOUND ) {
				
				// This call answers the caller, with failover off so a network failure is reported
				// rather than retried locally.
				remote.getWorkOrder(context, new WorkOrderListener(context, handler, credentials, woid, false), credentials, woid);
				// Passing a null handler makes WorkOrderEventsListener fetch and store the events
				// without answering anyone, so the events are local for later reads.
				remote.getWorkOrderEvents(context, new WorkOrderEventsListener(context, null, credentials, woid), credentials, woid);
				
			} else {
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}	

	
	/**
	 * Handles a remote event list. Every handler use is null-checked, because
	 * WorkOrderListenerLocal creates this listener with no handler just to cache events.
	 */
	protected class WorkOrderEventsListener implements AsyncHandler<Result<List<WorkOrderEvent>>> {

		protected AsyncHandler<Result<List<WorkOrderEvent>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected Integer woid;
		
		public WorkOrderEventsListener(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials, Integer woid) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.woid = woid;
		}
		
		@Override
		public void handleResult(Result<List<WorkOrderEvent>> result) {
			final List<WorkOrderEvent> events = result.getResult();
			AsyncError error = result.getError();
			
			// Events are stored on success whether or not a handler exists; that is what makes the
			// cache-only use work.
			if ( error == null && events != null ) {
				if ( handler != null ) {
					handler.handleResult(result);
				}
				
				
				
				new Thread(new Runnable() {

			
					public void run() {
						try {
							workOrderDao.storeWorkOrderEvents(context, credentials, events);
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the work order events.");
						}
					}
					
				}).start();
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
				// With no handler there is nobody waiting, so a network failure is dropped and no
				// local read is made.
				if ( handler != null ) {
					// Fire a local call to attempt to fetch the same data
					local.getWorkOrderEvents(context, handler, credentials, woid);			
				}
				
			} else if ( handler != null ) {
				
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			// Status updates are dropped for the cache-only use, where no handler was given.
			if ( handler != null ) {
				handler.handleStatus(status);
			}
		}
		
	}			
	
	/**
	 * Handles remote user results for both login and getUser; the stored flag picks which local
	 * call is the fallback.
	 */
	protected class UserListener implements AsyncHandler<Result<User>> {
		
		protected AsyncHandler<Result<User>> handler = null;
		/**
		 * Set to true by login and false by getUser. It only affects the NETWORK_UNAVAILABLE
		 * branch.
		 */
		protected boolean login = false;
		protected Context context;
		protected UserCredentials credentials;
		
		public UserListener(Context context, AsyncHandler<Result<User>> handler, UserCredentials credentials, boolean login) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.login = login;
		}		
		
		@Override
		public void handleResult(Result<User> result) {
			final User user = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && user != null ) {
				
				handler.handleResult(result);
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Only the user object is stored; unlike the other DAO calls here, no
							// credentials are passed.
							userDao.storeUser(context, user);
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the user.");
						}
					}}).start();
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
			
				// When offline, login is checked against locally stored data through local.login
				// instead of just reading the user.
				if ( login ) {
					local.login(context, handler, credentials);
				}
				else {
					local.getUser(context, handler, credentials);
				}
				
			} else {
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}		
		
	}
	
	/**
	 * Handles remote directed work events; it forwards them, caches them, and falls back locally,
	 * with null checks on the handler throughout.
	 */
	protected class DirectedWorkListener implements AsyncHandler<Result<List<WorkOrderEvent>>> {
		
		protected AsyncHandler<Result<List<WorkOrderEvent>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		
		public DirectedWorkListener(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
		}		
		
		@Override
		public void handleResult(Result<List<WorkOrderEvent>> result) {
			final List<WorkOrderEvent> events = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && events != null ) {
				
				if ( handler != null ) {
					handler.handleResult(result);
				}
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Events are stored one at a time. A PersistenceException ends the
							// loop, so events after the failing one are not stored on this pass.
							for ( WorkOrderEvent event : events ) {	
								workOrderDao.storeWorkOrderEvent(context, credentials, event);
							}
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the directed work.");
						}
					}}).start();

				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
			
				if ( handler != null ) {
					local.getDirectedWork(context, handler, credentials);
				}
				
			} else if ( handler != null ) {
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			if ( handler != null ) {
				handler.handleStatus(status);
			}
		}		
		
	}			
	
	/**
	 * Handles remote options of one type; on success they are stored under that type, and on
	 * network loss the local options of the same type are read.
	 */
	protected class OptionsListener implements AsyncHandler<Result<AbcJSONObject>> {
		
		protected AsyncHandler<Result<AbcJSONObject>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected String type;
		
		public OptionsListener(Context context, AsyncHandler<Result<AbcJSONObject>> handler, UserCredentials credentials, String type) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.type = type;
		}		
		
		@Override
		public void handleResult(Result<AbcJSONObject> result) {
			final AbcJSONObject options = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && options != null ) {
				
				handler.handleResult(result);
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The type from the original request is paired with the returned
							// object so the local store can answer later getOptions calls for that
							// type.
							optionsDao.storeOptions(context, credentials, new JSONOptions(type, options));
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the options.");
						}
					}}).start();	
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
			
				local.getOptions(context, handler, credentials, type);
				
			} else {
				handler.handleResult(result);	
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}		
		
	}		
	
	/**
	 * Handles a submitted service event. The same class is reused for each photo event, in nested
	 * instances whose handler is a ServicePhotoEventListener.
	 */
	protected class ServiceEventListener implements AsyncHandler<Result<ServiceEventResult>> {

		protected AsyncHandler<Result<ServiceEventResult>> handler = null;
		/**
		 * Stays null until the photo thread in handleResult assigns it. fireServicePhotoEvent
		 * polls it, so it must only be called after that assignment.
		 */
		protected Queue<ServiceEvent> photos = null;
		/**
		 * Counts photo submissions started from this listener; it is used only in log messages.
		 */
		protected int photoCount = 0;
		protected Context context;
		protected UserCredentials credentials;
		protected ServiceEvent event;
		
		public ServiceEventListener(Context context, AsyncHandler<Result<ServiceEventResult>> handler, UserCredentials credentials, ServiceEvent serviceEvent) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.event = serviceEvent;
		}
		
		/**
		 * Synchronized so that photo completions arriving together each take a different queued
		 * photo and update photoCount consistently. Each call starts at most one submission, and
		 * an empty queue ends that chain.
		 */
		public synchronized void fireServicePhotoEvent() {
			ServiceEvent photo = photos.poll();
			if ( photo != null ) {
				photoCount++;
				Log.i("ABC", "Begin submission of photo " + photoCount);
				// The nested listener records the photo's outcome on the photo event and then
				// hands the result to ServicePhotoEventListener, which calls back here for the
				// next photo.
				ServiceEventListener listener = new ServiceEventListener(context, 							
						new ServicePhotoEventListener(context, credentials, photo, this), credentials, photo);
				
				// Uses the parent event's state. If the server gave it an id, the photo is sent
				// remotely. If the parent carries an error, the photo gets that same error
				// locally. If neither holds, the photo is taken off the queue and nothing is
				// started.
				if ( event.getEventId() != null ) {								
					remote.addServiceEvent(context, listener, credentials, photo);
				}							
				else if ( event.getErrorMessage() != null ) {
					// The parent's error type and message are copied into a synthetic result, so
					// the nested listener handles the photo as if its own submission had failed
					// the same way.
					AsyncError err = new AsyncError(event.getErrorType(), event.getErrorMessage());
					Result<ServiceEventResult> res = new Result<ServiceEventResult>();
					res.setError(err);
					listener.handleResult(res);
				}	
				

			}
		}
		
		/**
		 * First records the outcome on the event, then stores the event and assigns its images
		 * when photos exist, then routes it locally, to the sync queue or to the caller, and
		 * finally queues the photo uploads.
		 */
		@Override
		public void handleResult(Result<ServiceEventResult> result) {
			final ServiceEventResult response = result.getResult();
			AsyncError error = result.getError();
			
			// A transport-level error is copied onto the event, and the routing below tests it.
			if ( error != null ) {
				event.setErrorMessage(error.getErrorMessage());
				event.setErrorType(error.getErrorType());				
			}
			else if ( response != null ) {							
				// A response with an event id means the server accepted the event; its
				// transgressions are kept with it.
				if ( response.getEventId() != null ) {
					event.setEventId(response.getEventId());	
					event.setEventTransgressions(response.getTransgressions());
				}
				else if ( response.getErrorMessage() != null ) {
					event.setErrorMessage(response.getErrorMessage());
					// A server message mentioning LockedException becomes RESOURCE_LOCKED, which
					// below is treated like a network failure and queued for sync. Any other
					// server message becomes REMOTE_SERVICE_ERROR.
					if ( response.getErrorMessage().contains("LockedException") ) {
						event.setErrorType(AsyncErrorType.RESOURCE_LOCKED);
					}
					else {
						event.setErrorType(AsyncErrorType.REMOTE_SERVICE_ERROR);
					}

					
				}
			}
			
			// Fetched once and reused by both photo steps below. A null or empty list skips both
			// the image assignment and the photo uploads.
			final List<Integer> imageIds = imageDao.getImageIds(event.getPlatform(), event.getWorkOrderId());				
			
			// Store the event and assign the work order photos to it
			if ( ("served".equals(event.getEventType()) || "badaddress".equals(event.getEventType()) || "attempt".equals(event.getEventType())) &&
					imageIds != null && imageIds.size() > 0 ) { 					
				
				Log.i("ABC", "Found " + imageIds.size() + " photos.");	
				
				try {
					// The event is stored before the images are assigned to event.getId(). A
					// storage failure is logged and skips the assignment.
					serviceEventDao.storeServiceEvent(context, credentials, event);
					
					// A false return is only logged; the steps that follow still run.
					boolean rcode = imageDao.assignImagesToEvent(event.getPlatform(), event.getWorkOrderId(), event.getId());
					
					if ( !rcode ) {
						Log.w("ABC", "Failed to assign work order photos to event.");
					}
						
					
					
				} catch (PersistenceException e) {
					Log.w("ABC", "Problem locally storing the service event.");
				}	
								
			}			
			
			
			
			// Example: a response whose message contains LockedException sets RESOURCE_LOCKED
			// above, so the event is handed to the local service with the caller's handler and
			// also added to SyncManager for a later retry.
			if ( (error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE) || 
					(event.getErrorType() != null &&
					event.getErrorType() == AsyncErrorType.RESOURCE_LOCKED) ) {
				
				local.addServiceEvent(context, handler, credentials, event);
				SyncManager.getInstance().addServiceEvent(context, credentials, event);				
				
			}
			else if ( !SyncManager.getInstance().packingListSyncRequired(context, credentials) ) {
				// Also add the event locally, without a handler
				local.addServiceEvent(context, null, credentials, event);
				// The event is added locally with no handler, and the caller gets the original
				// remote result.
				handler.handleResult(result);				
			}
			else {	
			
				// Taken while a packing list sync is still required. The caller is answered first,
				// and the event is then written straight through the DAO.
				handler.handleResult(result);	
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							serviceEventDao.storeServiceEvent(context, credentials, event);
						} catch (PersistenceException e) {
							Log.w("ABC", "Problem locally storing the service event.");
						}
					}}).start();
					
				
			}
			
			// Submit photos as event
			if ( ("served".equals(event.getEventType()) || "badaddress".equals(event.getEventType()) || "attempt".equals(event.getEventType())) &&
					imageIds != null && imageIds.size() > 0 ) { 
				
				// Photo events are built and stored on a new thread, so handleResult returns
				// without waiting for image lookups or storage.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The queue is created here, inside the thread, before anything is offered
						// to it.
						photos = new LinkedList<ServiceEvent>();
						
						for ( int i = 0; i < imageIds.size(); i++ ) {
							// Only images that still have an unsubmitted path become photo events;
							// a null path is logged and skipped.
							String path = imageDao.getUnsubmittedEventImagePath(event.getPlatform(), event.getId(), imageIds.get(i));
							if ( path != null ) {
								Log.i("ABC", "Found photo index " + i + " at path " + path);
								final ServiceEvent photo = ServiceEventSubmitter.generateServicePhotoEvent(event, path);
								photos.offer(photo);				
								try {
									// A photo that already has an error, such as one copied from
									// the parent by generateServicePhotoEvent, is stored as it is.
									if ( photo.getErrorMessage() != null || photo.getErrorType() != null ) {
										serviceEventDao.storeServiceEvent(context, credentials, photo);
									}
									else {
										// Store with a temporary pending error, then clear it again
										photo.setErrorType(AsyncErrorType.NETWORK_UNAVAILABLE);
										photo.setErrorMessage("Pending event");
										serviceEventDao.storeServiceEvent(context, credentials, photo);
										// The queued object is this same photo, so clearing the
										// fields here means it enters submission with no error
										// set.
										photo.setErrorType(null);
										photo.setErrorMessage(null);										
									}
								} catch (PersistenceException e) {
									Log.w("ABC", "Problem locally storing the photo service event.");
								}
							}
							else {
								Log.w("ABC", "Photo path is coming back null.");
							}
						}
						
						// Starts up to the concurrency limit of submission chains, and each
						// completion pulls the next photo. Example: with five photos and a limit
						// of two, two start now and each finished one starts another until the
						// queue is empty.
						for ( int i = 0; i < ServiceEvent.SERVICE_EVENT_TYPE_PHOTO_MAX_CONCURRENT; i++ ) {
							fireServicePhotoEvent();
						}
					}
					
				}).start();
			}

		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}	
	}
	
	/**
	 * Receives the outcome of one photo submission from the nested ServiceEventListener. It only
	 * logs the outcome and never answers the original caller.
	 */
	protected class ServicePhotoEventListener implements AsyncHandler<Result<ServiceEventResult>> {

		protected Context context;
		protected UserCredentials credentials;
		protected ServiceEvent event;
		protected ServiceEventListener parent;
		
		public ServicePhotoEventListener(Context context, UserCredentials credentials, ServiceEvent serviceEvent, ServiceEventListener parent) {
			this.context = context;
			this.credentials = credentials;
			this.event = serviceEvent;
			this.parent = parent;
		}
		
		@Override
		public void handleResult(Result<ServiceEventResult> result) {
			final ServiceEventResult response = result.getResult();
			AsyncError error = result.getError();
			
			if ( error != null ) {
				Log.w("ABC", "Photo submittal returned error " + error.getErrorMessage());
			}
			else if ( response != null ) {							
				if ( response.getEventId() != null ) {
					Log.i("ABC", "Photo submittal returned event " + response.getEventId());
				}
				else if ( response.getErrorMessage() != null ) {
					Log.w("ABC", "Photo submittal returned error " + response.getErrorMessage());
					
				}
			}
			
			// Called after every outcome, success or error, so one failed photo does not stop the
			// remaining photos in the queue.
			parent.fireServicePhotoEvent();

		}

		/**
		 * Status updates for photo submissions are ignored.
		 */
		@Override
		public void handleStatus(AsyncStatus status) {
			
		}	
	}	
	
	/**
	 * Handles remote recent payments; it forwards and caches them, with null checks on the handler
	 * throughout.
	 */
	protected class PaymentsListener implements AsyncHandler<Result<List<Payment>>> {
		
		protected AsyncHandler<Result<List<Payment>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		
		public PaymentsListener(Context context, AsyncHandler<Result<List<Payment>>> handler, UserCredentials credentials) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
		}		
		
		@Override
		public void handleResult(Result<List<Payment>> result) {
			final List<Payment> items = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && items != null ) {
				
				if ( handler != null ) {
					handler.handleResult(result);
				}
			
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							payDao.storePayments(context, credentials, items);
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the payments.");
						}
					}}).start();
				
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
			
				if ( handler != null ) {
					local.getRecentPayments(context, handler, credentials);
				}
				
			} else {
				
				if ( handler != null ) {
					handler.handleResult(result);	
				}
				
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			if ( handler != null ) {
				handler.handleStatus(status);
			}
		}		
		
	}	
	
	/**
	 * Used both for unpaid items, with a null paymentId, and for one payment's items; paymentId
	 * decides which DAO method stores them and which local call is the fallback.
	 */
	protected class PayItemsListener implements AsyncHandler<Result<List<PayItem>>> {
		
		protected AsyncHandler<Result<List<PayItem>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected Integer paymentId;
		
		public PayItemsListener(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials, 
				Integer paymentId) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.paymentId = paymentId;
		}		
		
		@Override
		public void handleResult(Result<List<PayItem>> result) {
			final List<PayItem> items = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && items != null ) {
				
				if ( handler != null ) {
					handler.handleResult(result);
				}
			
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// A non-null paymentId stores the items against that payment; null
							// stores them as the unpaid list.
							if ( paymentId != null ) {
								Log.i("ABC", String.format("Locally storing %d payitems for payment %d", items.size(), paymentId));
								payDao.storePayItems(context, credentials, items);	
							}
							else {
								Log.i("ABC", String.format("Locally storing %d payitems", items.size()));
								payDao.storeUnpaidPayItems(context, credentials, items);	
							}
							
						}
						catch ( PersistenceException e ) {
							Log.w("ABC", "Problem locally storing the payitems.");
						}
					}}).start();
				
				
			} else if ( error != null && error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE ) {
			
				if ( handler != null ) {
					// The fallback mirrors the original request: payment items when a payment id
					// was given, unpaid items otherwise.
					if ( paymentId != null ) {
						local.getPayItems(context, handler, credentials, paymentId);	
					}
					else {
						local.getUnpaidPayItems(context, handler, credentials);
					}
				}
				
			} else {
				
				if ( handler != null ) {
					handler.handleResult(result);	
				}
				
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			if ( handler != null ) {
				handler.handleStatus(status);
			}
		}		
		
	}		
	
	/**
	 * Wraps the local read of a payment's items and treats an empty list as not yet cached.
	 */
	protected class LocalPayItemsListener implements AsyncHandler<Result<List<PayItem>>> {
		
		protected AsyncHandler<Result<List<PayItem>>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected Integer paymentId;
		
		public LocalPayItemsListener(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials, 
				Integer paymentId) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.paymentId = paymentId;
		}		
		
		@Override
		public void handleResult(Result<List<PayItem>> result) {
			final List<PayItem> items = result.getResult();
			AsyncError error = result.getError();
			
			if ( error == null && items != null ) {
				Log.i("ABC", String.format("Found %d local payitems for payment %d", items.size(), paymentId));
				// Example: if the local store has 0 items for a payment, they are fetched remotely
				// through PayItemsListener, which stores them against that payment for the next
				// read.
				if ( items.size() == 0 ) {
					Log.i("ABC", String.format("Remotely retrieving payitems for payment %d", paymentId));
					remote.getPayItems(context, new PayItemsListener(context, handler, credentials, paymentId), credentials, paymentId);
				}
				else if ( handler != null ) {
					handler.handleResult(result);
				}				

			} else if ( handler != null ) {
				
				handler.handleResult(result);	
				
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			if ( handler != null ) {
				handler.handleStatus(status);
			}
		}		
		
	}	
	
	/**
	 * Wraps a local photo lookup and goes to the remote service when no local path is available.
	 */
	protected class WorkOrderEventPhotoListener implements AsyncHandler<Result<String>> {

		protected AsyncHandler<Result<String>> handler = null;
		protected Context context;
		protected UserCredentials credentials;
		protected WorkOrderEvent event;
		
		public WorkOrderEventPhotoListener(Context context, AsyncHandler<Result<String>> handler, UserCredentials credentials, WorkOrderEvent event) {
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
			this.event = event;
		}
		
		@Override
		public void handleResult(Result<String> result) {
			String photoPath = result.getResult();
			AsyncError error = result.getError();
			
			// Both conditions must hold, no error and a non-null path, for the local path to be
			// used.
			if ( error == null && photoPath != null ) {
				
				// Local photo file found - return result only
				handler.handleResult(result);
				
			} else {
				// The caller's handler is passed directly, so the remote result is neither cached
				// here nor retried locally.
				remote.getWorkOrderEventPhoto(context, handler, credentials, event);
				
			}
			
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			handler.handleStatus(status);
		}
		
	}	
	
}
