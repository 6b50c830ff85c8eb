/*
 * Persists service events and their transgressions in SQLite and reads them back for the signed-in
 * user. storeServiceEvent picks insert or update by whether the event already has a local id,
 * writing the service and mailing addresses through the geo DAO before the event row, then
 * rewrites the event's transgression rows under that id. Every event query filters on the
 * credentials' username and platform and passes each row through rehydrateMembers, which attaches
 * addresses, work order, work order event, stored transgressions and, recursively, the prototype
 * event. Event writes and event queries are skipped when the username is null, so retrievals then
 * return null or an empty list.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.geo.GeoDaoIF;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDaoIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

import java.util.Iterator;

public class ServiceEventSQLiteDao implements ServiceEventDaoIF {


	public ServiceEventSQLiteDao() {}

	@Override
	public void storeServiceEvent(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		// A null id marks an event not yet stored locally; insertServiceEvent assigns the new row
		// id to the event, so the transgression loop below sees it.
		if (serviceEvent.getId() == null) {
			insertServiceEvent(context, credentials, serviceEvent);
		} else {
			updateServiceEvent(context, credentials, serviceEvent);
		}
		// Runs even when the insert or update was skipped for a null username, so transgressions
		// may then get a null owner id. The transgressions are shared with the work order event and
		// carry its table's ids, so the event's rows are replaced rather than updated by id.
		SQLiteDaoUtil.removeRecords(context, credentials, new ServiceEventTransgressionMapper(),
				"service event transgression", ServiceEventTransgressionMapper.SERVICE_EVENT_TRANSGRESSION_SERVICE_EVENT_ID_COLUMN, serviceEvent.getId());
		for (WorkOrderEventTransgression transgression : serviceEvent.getTransgressions()) {
			// Each transgression is tied to the local service event id, which for a new event is
			// the one the insert just set.
			transgression.setOwnerId(serviceEvent.getId());
			storeServiceEventTransgression(context, credentials, transgression);
		}
	}

	public void storeServiceEventTransgression(Context context, UserCredentials credentials,
			WorkOrderEventTransgression transgression) 
					throws PersistenceException {
		// Always inserts a new row, so calling this outside storeServiceEvent, which first removes
		// the event's rows, adds rows alongside any already stored.
		SQLiteDaoUtil.insertRecord(context, credentials, new ServiceEventTransgressionMapper(),
				"service event transgression", transgression);
	}

	public void insertServiceEvent(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		Log.i("ABC", "Inserting the service event.");
		// With a null username nothing is written and no exception is thrown, so the event keeps a
		// null id.
		if (credentials.getUsername() != null) {
			SQLiteDatabase database = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting insert service event transaction.");
			// setTransactionSuccessful is reached only after both address stores and the insert
			// return; any exception before that leaves the transaction unmarked, so endTransaction
			// in the finally block rolls it back, and an SQLException is rethrown wrapped in
			// PersistenceException.
			database.beginTransaction();
			try {
				GeoDaoIF geoDao = DaoFactory.getGeoDao();
				geoDao.storeAddress(context, credentials, serviceEvent.getServiceAddress());
				geoDao.storeAddress(context, credentials, serviceEvent.getMailingAddress());
				ServiceEventMapper mapper = new ServiceEventMapper();
				ContentValuesHelper<ServiceEvent> helper = 
						new ContentValuesHelper<ServiceEvent>();
				ContentValues values = helper.getContentValues(credentials, mapper, serviceEvent);
				// insertOrThrow names username as the column to insert as null if the values are
				// empty, and returns the new row id; the int cast would truncate an id above
				// Integer.MAX_VALUE.
				long id = database.insertOrThrow(mapper.getTableName(), "username", values);
				serviceEvent.setId((int)id);
				Log.d("ABC", "Insert of service event " + serviceEvent + " returned id " + serviceEvent.getId() + ".");
				Log.i("ABC", "Flagging insert service event transaction successful.");
				database.setTransactionSuccessful();
			} catch (android.database.SQLException ex) {
				Log.w("ABC", "Problem occurred inserting service event: " + ex.getMessage());
				throw new PersistenceException(ex);
			} finally {
				Log.i("ABC", "Ending insert service event transaction.");
				database.endTransaction();
			}
		}
	}

	protected void updateServiceEvent(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		Log.i("ABC", "Updating the service event.");
		if (credentials.getUsername() != null) {
			SQLiteDatabase database = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting update service event transaction.");
			database.beginTransaction();
			try {
				GeoDaoIF geoDao = DaoFactory.getGeoDao();
				geoDao.storeAddress(context, credentials, serviceEvent.getServiceAddress());
				geoDao.storeAddress(context, credentials, serviceEvent.getMailingAddress());
				ServiceEventMapper mapper = new ServiceEventMapper();
				ContentValuesHelper<ServiceEvent> helper = 
						new ContentValuesHelper<ServiceEvent>();
				ContentValues values = helper.getContentValues(credentials, mapper, serviceEvent);
				// The update matches on id alone; zero rows updated, as for an id with no row, is
				// only logged and not reported as an error.
				String whereClause = "id" + " = ?";
				// The id is non-null here because storeServiceEvent sends null ids to insert; a
				// direct call with a null id throws NullPointerException.
				String[] whereArgs = {serviceEvent.getId().toString()};
				int rowsUpdated = database.update(mapper.getTableName(), values, whereClause, whereArgs);
				Log.d("ABC", "Update of service event " + serviceEvent + " affected " + rowsUpdated + " rows.");
				Log.i("ABC", "Flagging update service event transaction successful.");
				database.setTransactionSuccessful();
			} catch (android.database.SQLException ex) {
				Log.w("ABC", "Problem occurred updating service event: " + ex.getMessage());
				throw new PersistenceException(ex);
			} finally {
				Log.i("ABC", "Ending update service event transaction.");
				database.endTransaction();
			}
		}
	}

	@Override
	public ServiceEvent retrieveServiceEvent(Context context, UserCredentials credentials, Integer serviceEventId)
			throws PersistenceException {
		Log.i("ABC", "Retrieving the service event.");
		ServiceEvent event = null;
		// A null username skips the query and returns null.
		if (credentials.getUsername() != null) {
			SQLiteDatabase database = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();
			ServiceEventMapper mapper = new ServiceEventMapper();
			ContentValuesHelper<ServiceEvent> helper = new ContentValuesHelper<ServiceEvent>();
			String[] columns = helper.getColumns(mapper);
			String whereClause = "username = ? and platform = ?" + " and " + 
					"id" + " = ?";
			String[] whereArgs = {credentials.getUsername(), credentials.getPlatform().name(),
					serviceEventId.toString()};
			Cursor cursor = database.query(mapper.getTableName(), columns, whereClause, whereArgs, null, null, null);
			Log.i("ABC", cursor.getCount() + " service event retrieved.");
			Iterator<ServiceEvent> iterator = helper.getIterator(mapper, cursor);
			// Keeps the last row read, so if more than one row matched, that one is returned; no
			// match leaves event null and skips rehydration.
			while (iterator.hasNext()) {
				event = iterator.next();
			}
			if (event != null) {
				rehydrateMembers(context, credentials, event);
			}
		}
		return event;
	}

	public Iterator<WorkOrderEventTransgression> retrieveServiceEventTransgressions(Context context,
			UserCredentials credentials, Integer serviceEventId) 
					throws PersistenceException {
		ServiceEventTransgressionMapper mapper = new ServiceEventTransgressionMapper();
		return SQLiteDaoUtil.retrieveRecords(context, credentials, mapper,
				"service event transgression", "serviceEventId", serviceEventId);
	}

	protected void rehydrateMembers(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		// Addresses, work order and work order event replace the event's current members only when
		// a lookup finds them; transgressions are appended.
		rehydrateAddress(context, credentials, serviceEvent);
		rehydrateWorkOrder(context, credentials, serviceEvent);
		rehydrateTransgressions(context, credentials, serviceEvent);
		if (serviceEvent.getPrototypeEventId() != null) {
			// retrieveServiceEvent rehydrates the prototype too, so a whole chain of prototype
			// events is loaded, each with its own queries.
			ServiceEvent event = retrieveServiceEvent(context, credentials, serviceEvent.getPrototypeEventId());
			serviceEvent.setPrototypeEvent(event);
		}
	}

	protected void rehydrateAddress(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		GeoDaoIF dao = DaoFactory.getGeoDao();
		// Both addresses must already be non-null on the event, since their ids are read here;
		// when a lookup finds nothing, the existing address object stays.
		Address serviceAddress = dao.retrieveAddress(context, credentials, serviceEvent.getServiceAddress().getId());
		Address mailingAddress = dao.retrieveAddress(context, credentials, serviceEvent.getMailingAddress().getId());
		if (serviceAddress != null) {
			serviceEvent.setServiceAddress(serviceAddress);
		}
		if (mailingAddress != null) {
			serviceEvent.setMailingAddress(mailingAddress);
		}
	}

	protected void rehydrateWorkOrder(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		WorkOrderDaoIF workOrderDao = DaoFactory.getWorkOrderDao();
		WorkOrderDetail workOrder = workOrderDao.retrieveWorkOrder(context, credentials, serviceEvent.getWorkOrderId());
		if (workOrder != null) {
			serviceEvent.setWorkOrder(workOrder);
		}
		WorkOrderEvent workOrderEvent = workOrderDao.retrieveWorkOrderEvent(context, credentials, serviceEvent.getWorkOrderEventId());
		if (workOrderEvent != null) {
			serviceEvent.setWorkOrderEvent(workOrderEvent);
		}
	}

	protected void rehydrateTransgressions(Context context, UserCredentials credentials, ServiceEvent serviceEvent)
			throws PersistenceException {
		Iterator<WorkOrderEventTransgression> iterator = 
				retrieveServiceEventTransgressions(context, credentials, serviceEvent.getId());
		while (iterator.hasNext()) {
			// Stored transgressions are added to whatever set the event already holds; nothing is
			// cleared first.
			serviceEvent.getTransgressions().add(iterator.next());
		}
	}

	@Override
	public java.util.List<ServiceEvent> retrieveUnsubmittedServiceEvents(Context context, 
			UserCredentials credentials)
					throws PersistenceException {
		java.util.List<ServiceEvent> events = new java.util.ArrayList<ServiceEvent>();
		Log.i("ABC", "Retrieving the unsubmitted service events.");
		if (credentials.getUsername() != null) {
			SQLiteDatabase database = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();
			if (database != null) {
				ServiceEventMapper mapper = new ServiceEventMapper();
				ContentValuesHelper<ServiceEvent> helper = 
						new ContentValuesHelper<ServiceEvent>();
				String[] columns = helper.getColumns(mapper);
				// Selects rows with a null eventId whose errorType is NETWORK_UNAVAILABLE,
				// returned in ascending local id order.
				String whereClause = "username = ? and platform = ?" + " and " + 
						"eventId" + " is null" + " and " +
						"errorType" + " = ?";
				String[] whereArgs = {credentials.getUsername(), credentials.getPlatform().name(),
						AsyncErrorType.NETWORK_UNAVAILABLE.toString()};
				Cursor cursor = database.query(mapper.getTableName(), columns, whereClause, whereArgs, null, null, "id");
				Log.i("ABC", cursor.getCount() + " service events retrieved.");
				Iterator<ServiceEvent> iterator = helper.getIterator(mapper, cursor);
				while (iterator.hasNext()) {
					ServiceEvent event = iterator.next();
					events.add(event);
					// Rehydration runs while the cursor is still being read, issuing further
					// queries for each event.
					rehydrateMembers(context, credentials, event);
				}
			}
		}
		return events;
	}

	/**
	 * Returns the served, attempted or bad-address service events of other work orders with the same
	 * primary address and job, optionally only those with a contact name, newest first.
	 */
	@Override
	public java.util.List<ServiceEvent> retrievePrototypeServiceEvents(Context context, UserCredentials credentials, WorkOrderDetail workOrder, boolean contact)
					throws PersistenceException {
		java.util.List<ServiceEvent> events = new java.util.ArrayList<ServiceEvent>();
		Log.i("ABC", "Retrieving the prototype service events.");
		// The work order must have a primary address, since its addressId is read; without an
		// address id or a job id the result is an empty list.
		if (credentials.getUsername() != null && workOrder.getPrimaryAddress().getAddressId() != null && workOrder.getJobId() != null) {
			SQLiteDatabase database = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();
			if (database != null) {
				ServiceEventMapper mapper = new ServiceEventMapper();
				ContentValuesHelper<ServiceEvent> helper = 
						new ContentValuesHelper<ServiceEvent>();
				String[] columns = helper.getColumns(mapper);
				String whereClause1 = "username = ? and platform = ? and ";
				// Excludes events belonging to the given work order itself.
				String whereClause2 = "workOrderId" + " != ?";
				// When contact is false this is empty, and because the non-empty form starts with
				// and, the joined clause stays well formed either way.
				String whereClause3 = contact ? " and " + "contactName" + " not null" : "";
				// coalesce turns a null serviceType into an empty string; without it null !=
				// 'POST' would evaluate to null and drop events that have no service type.
				String whereClause4 = "coalesce(serviceType,'') != 'POST'";
				String whereClause5 = "eventType" + " in (?, ?, ?)";
				// Only events that have no prototype of their own qualify.
				String whereClause6 = "prototypeEventId" + " is null";
				// Requires the event's own work order, for the same user and platform, to have a
				// primary address with the given addressId and the given job id.
				String whereClause7 = "exists ( select * from WorkOrderDetail as w join Address as a on a.id = w.primaryAddressId " +
						"where w.workOrderId = ServiceEvent.workOrderId and w.username = ServiceEvent.username and w.platform = ServiceEvent.platform " +
								"and a.addressId = ? and w.jobId = ? )";
				// Drops events that some event of the given work order already names as its
				// prototype, so an event already used as a prototype for this work order is not
				// offered again.
				String whereClause8 = "not exists ( select * from ServiceEvent as s " +
						"where s.prototypeEventId = ServiceEvent.id " +
						"and s.username = ServiceEvent.username " +
						"and s.platform = ServiceEvent.platform " +
						"and s.workOrderId = ? )";
				String whereClause = whereClause1 + whereClause2 + whereClause3 + " and " + whereClause4 + " and " + whereClause5 + " and " + whereClause6 + " and " + whereClause7 + " and " + whereClause8;
				// The nine arguments bind in clause order: username, platform, the excluded work
				// order id, the three event types, the address id, the job id, then the work order
				// id for the not-exists check.
				String[] whereArgs = {credentials.getUsername(), credentials.getPlatform().name(),
						workOrder.getWorkOrderId().toString(), "served", "attempt", "badaddress",
						workOrder.getPrimaryAddress().getAddressId().toString(), workOrder.getJobId().toString(),
						workOrder.getWorkOrderId().toString()};
				String orderBy = "occurredDate" + " DESC";
				Cursor cursor = database.query(mapper.getTableName(), columns, whereClause, whereArgs, null, null, orderBy);
				Log.i("ABC", cursor.getCount() + " service events retrieved.");
				Iterator<ServiceEvent> iterator = helper.getIterator(mapper, cursor);
				while (iterator.hasNext()) {
					ServiceEvent event = iterator.next();
					events.add(event);
					rehydrateMembers(context, credentials, event);
				}
			}
		}
		return events;
	}
}
