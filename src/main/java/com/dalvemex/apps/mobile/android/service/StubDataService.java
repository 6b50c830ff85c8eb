/*
 * Answers every data service operation with a failed result instead of doing any work, and serves
 * as the base that RestDataService extends and overrides. Each method passes its handler to one
 * helper, which builds a Result carrying a FORBIDDEN_OPERATION error and delivers it at once. The
 * context, credentials and other arguments are ignored. handleStatus is never called, so a caller
 * sees only the error result.
 */
package com.dalvemex.apps.mobile.android.service;

import android.content.Context;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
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
 * Fallback implementation: a subclass only needs to override the operations it supports, and any
 * other call reports an error through the handler instead of failing silently.
 */
public class StubDataService implements DataServiceIF {

	@Override
	public void getOptions(Context context, AsyncHandler<Result<AbcJSONObject>> handler, UserCredentials credentials, String eventType) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void addServiceEvent(Context context, AsyncHandler<Result<ServiceEventResult>> handler, UserCredentials credentials, ServiceEvent serviceEvent) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void addServiceEvents(Context context, AsyncHandler<Result<List<ServiceEventResult>>> handler, UserCredentials credentials, List<ServiceEvent> serviceEvents) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getDeclaration(Context context, AsyncHandler<Result<Declaration>> handler, UserCredentials credentials, ServiceEvent serviceEvent) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getWorkOrders(Context context, AsyncHandler<Result<List<WorkOrderSummary>>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getWorkOrder(Context context, AsyncHandler<Result<WorkOrderDetail>> handler, UserCredentials credentials, Integer id) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getWorkOrderEvents(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials, Integer id) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void login(Context context, AsyncHandler<Result<User>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getUser(Context context, AsyncHandler<Result<User>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getPackingList(Context context, AsyncHandler<Result<PackingList>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getWorkOrderEventPhoto(Context context, AsyncHandler<Result<String>> handler, UserCredentials credentials, WorkOrderEvent workOrderEvent) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getDirectedWork(Context context, AsyncHandler<Result<List<WorkOrderEvent>>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getUnpaidPayItems(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getPayItems(Context context, AsyncHandler<Result<List<PayItem>>> handler, UserCredentials credentials, Integer payId) {
		fireNotImplementedMessage(handler);
	}
	
	@Override
	public void getRecentPayments(Context context, AsyncHandler<Result<List<Payment>>> handler, UserCredentials credentials) {
		fireNotImplementedMessage(handler);
	}
	
	/**
	 * Generic over T so one helper serves handlers of every result type; the Result is given only
	 * an error, with no value set here.
	 */
	protected <T> void fireNotImplementedMessage(AsyncHandler<Result<T>> handler) {
		Result<T> result = new Result<T>();
		result.setError(new AsyncError(AsyncErrorType.FORBIDDEN_OPERATION, "Stub Method Not Implemented."));
		// Delivered synchronously, so the caller's handler runs before the service method returns,
		// unlike a subclass that may hand work to a delegate.
		handler.handleResult(result);
	}

}
