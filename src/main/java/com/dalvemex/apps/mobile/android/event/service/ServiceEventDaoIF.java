/*
 * Persistence contract for service events, covering storing one, fetching one by id, listing those
 * not yet submitted, and fetching prototype events for a work order. Every call takes an Android
 * Context and the user's credentials, and signals failure with PersistenceException.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.content.Context;

import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;

import java.util.List;

public interface ServiceEventDaoIF {
	
	public abstract void storeServiceEvent(Context context, UserCredentials auth, ServiceEvent serviceEvent) throws PersistenceException;
	
	public abstract ServiceEvent retrieveServiceEvent(Context context, UserCredentials auth, Integer serviceEventId) throws PersistenceException;

	public abstract List<ServiceEvent> retrieveUnsubmittedServiceEvents(Context context, UserCredentials auth) throws PersistenceException;
	
	/**
	 * The boolean contact flag is passed through to the implementation along with the work order.
	 */
	public abstract List<ServiceEvent> retrievePrototypeServiceEvents(Context context, UserCredentials auth, WorkOrderDetail workOrder, boolean contact) throws PersistenceException;

}
