/*
 * Declares persistence for work order summaries, details and events. Each operation is scoped by a
 * Context and a UserCredentials and reports failure as PersistenceException. Work orders and
 * events each have store, retrieve and remove forms for one record and for many, and single
 * records are keyed by an Integer id.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;

import java.util.Iterator;
import java.util.List;

public interface WorkOrderDaoIF 
{
	void storeWorkOrders(Context ctx, UserCredentials credentials, List<WorkOrderSummary> workOrders) throws PersistenceException;
	void storeWorkOrder(Context ctx, UserCredentials credentials, WorkOrderDetail workOrder) throws PersistenceException;
	void storeWorkOrderSummary(Context ctx, UserCredentials credentials, WorkOrderSummary workOrderSummary) throws PersistenceException;
	WorkOrderDetail retrieveWorkOrder(Context ctx, UserCredentials credentials, Integer workOrderId) throws PersistenceException;
	WorkOrderSummary retrieveWorkOrderSummary(Context ctx, UserCredentials credentials, Integer workOrderId) throws PersistenceException;
	/**
	 * Returns an Iterator, whereas retrieveIncompleteWorkOrderEvents returns a List.
	 */
	Iterator<WorkOrderSummary> retrieveWorkOrders(Context ctx, UserCredentials credentials) throws PersistenceException;
	void removeWorkOrders(Context ctx, UserCredentials credentials) throws PersistenceException;
	void removeWorkOrder(Context ctx, UserCredentials credentials, Integer workOrderId) throws PersistenceException;
	
	void storeWorkOrderEvents(Context ctx, UserCredentials credentials, List<WorkOrderEvent> workOrderEvents) throws PersistenceException;
	void storeWorkOrderEvent(Context ctx, UserCredentials credentials, WorkOrderEvent workOrderEvent) throws PersistenceException;
  /**
   * Keyed by a work order id, unlike retrieveWorkOrderEvent below, which takes an event id.
   */
  Iterator<WorkOrderEvent> retrieveWorkOrderEvents(Context ctx, UserCredentials credentials, Integer workorderId) throws PersistenceException;
	WorkOrderEvent retrieveWorkOrderEvent(Context ctx, UserCredentials credentials, Integer workOrderEventId) throws PersistenceException;
	List<WorkOrderEvent> retrieveIncompleteWorkOrderEvents(Context ctx, UserCredentials credentials) throws PersistenceException;
	/**
	 * Overloaded: this form takes no work order id, and the next one adds it.
	 */
	void removeWorkOrderEvents(Context ctx, UserCredentials credentials) throws PersistenceException;
	void removeWorkOrderEvents(Context ctx, UserCredentials credentials, Integer workOrderId) throws PersistenceException;
	void removeWorkOrderEvent(Context ctx, UserCredentials credentials, Integer workOrderEventId) throws PersistenceException;
	void promoteNamedWorkOrderSubject(Context context, UserCredentials user, WorkOrderDetail workOrder, boolean isTenant) throws PersistenceException;
}
