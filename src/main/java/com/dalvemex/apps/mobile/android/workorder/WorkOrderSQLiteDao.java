/*
 * Persists work orders, their requirements and subjects, and work order events with their
 * transgressions in SQLite, passing the credentials to every mapper and helper call. Methods that
 * write a parent with its children open a transaction on the writable database, delete the old
 * rows for the same key, insert the parent with insertOrThrow, copy the new row id into each
 * child's owner id and insert the children through SQLiteDaoUtil. Remove methods delete children
 * before parents. Retrieve methods load the parent and then attach its addresses, requirements,
 * subjects or transgressions. A SQLException inside a transaction is wrapped in
 * PersistenceException, and the transaction is ended without being marked successful.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.geo.GeoDaoIF;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.persist.SQLiteDaoUtil;
import com.dalvemex.apps.mobile.android.persist.mapper.ContentValuesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields, so each call builds fresh mappers and helpers and one instance can serve any
 * number of calls.
 */
public class WorkOrderSQLiteDao implements WorkOrderDaoIF 
{
	
	/**
	 * Replaces the stored summaries with the given list. removeWorkOrders runs first, inside the
	 * transaction begun here, and then each summary is inserted and given its new row id through
	 * setId. An empty list therefore only runs the removal.
	 */
	@Override
	public void storeWorkOrders(Context context, UserCredentials creds, List<WorkOrderSummary> orders) throws PersistenceException 
	{
		Log.i("ABC", "Storing the work orders.");
		// With a null username nothing is written and no exception is raised.
		if (creds.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting store work orders transaction.");
			db.beginTransaction();
			try
			{
				removeWorkOrders(context, creds);
				for (int i = 0; i < orders.size(); i++)
				{
					WorkOrderSummary wrkorder = orders.get(i);
					WorkOrderSummaryMapper wrkordermd = new WorkOrderSummaryMapper();
					ContentValuesHelper<WorkOrderSummary> wrkorderdb = new ContentValuesHelper<WorkOrderSummary>();
					ContentValues values = wrkorderdb.getContentValues(creds, wrkordermd, wrkorder);
					// The second argument is SQLite's null-column hack, used only when values is
					// empty. The returned long row id is narrowed to int before it is stored on
					// the summary.
					wrkorder.setId((int)db.insertOrThrow(wrkordermd.getTableName(), "username", values));
					Log.d("ABC", "Insert of work order " + wrkorder + " returned id " + wrkorder.getId() + ".");
				}
				Log.i("ABC", "Flagging store work orders transaction successful.");
				// The transaction is marked successful only after every insert has succeeded. An
				// exception before this point leaves it unmarked when endTransaction runs in
				// finally.
				db.setTransactionSuccessful();
				Log.i("ABC", "All " + orders.size() + " work orders stored.");
			}
			catch (android.database.SQLException e)
			{
				Log.w("ABC", "Problem occurred storing work orders: " + e.getMessage());
				throw new PersistenceException(e);
			}
			finally
			{
				Log.i("ABC", "Ending store work orders transaction.");
				db.endTransaction();
			}
		}
	}
	
	/**
	 * A null column name and value ask retrieveRecords for summaries without any column filter.
	 */
	@Override
	public Iterator<WorkOrderSummary> retrieveWorkOrders(Context context, UserCredentials creds) throws PersistenceException
	{
		WorkOrderSummaryMapper mapper = new WorkOrderSummaryMapper();
		return SQLiteDaoUtil.retrieveRecords(context, creds, mapper, "work order", 
				null, null);
	}
	
	/**
	 * storeWorkOrders calls this before inserting, so a stored list replaces the earlier one
	 * rather than adding to it.
	 */
	@Override
	public void removeWorkOrders(Context context, UserCredentials creds) throws PersistenceException 
	{
		WorkOrderSummaryMapper mapper = new WorkOrderSummaryMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order", 
				null, null);
	}
	
	/**
	 * Replaces one work order detail. Its old requirements, subjects and detail row are removed by
	 * workOrderId and both addresses are stored through the geo DAO. The detail is then inserted,
	 * and its new row id becomes the owner id of each requirement and subject stored after it.
	 */
	@Override
	public void storeWorkOrder(Context context, UserCredentials creds, WorkOrderDetail workOrder) throws PersistenceException
	{
		
		Log.i("ABC", "Storing the work order.");
		if (creds.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting store work order transaction.");
			db.beginTransaction();
			try
			{
				if (workOrder != null)
				{
					removeWorkOrder(context, creds, workOrder.getWorkOrderId());					
				}
				
				// The address writes sit inside the same try block, so a SQLException from them
				// also ends the transaction unmarked.
				GeoDaoIF geoDao = DaoFactory.getGeoDao();
				geoDao.storeAddress(context, creds, workOrder.getPrimaryAddress());
				geoDao.storeAddress(context, creds, workOrder.getAlternateAddress());
				
				WorkOrderDetailMapper wrkordermd = new WorkOrderDetailMapper();
				ContentValuesHelper<WorkOrderDetail> wrkorderdb = new ContentValuesHelper<WorkOrderDetail>();
				ContentValues values = wrkorderdb.getContentValues(creds, wrkordermd, workOrder);
				workOrder.setId((int)db.insertOrThrow(wrkordermd.getTableName(), "username", values));
				Log.d("ABC", "Insert of work order " + workOrder + " returned id " + workOrder.getId() + ".");
												
				Iterator<WorkOrderRequirement> requirements = workOrder.getRequirements().iterator();
				while (requirements.hasNext())
				{
					WorkOrderRequirement r = requirements.next();
					// The detail must already be inserted at this point: each child records the
					// detail's row id, not its workOrderId.
					r.setOwnerId(workOrder.getId());
					storeWorkOrderRequirement(context, creds, r);
				}
				
				Iterator<WorkOrderSubject> subjects = workOrder.getKnownSubjects().iterator();
				while (subjects.hasNext())
				{
					WorkOrderSubject s = subjects.next();
					s.setOwnerId(workOrder.getId());
					storeWorkOrderSubject(context, creds, s);
				}
				
				Log.i("ABC", "Flagging store work order transaction successful.");
				db.setTransactionSuccessful();
			}
			catch (android.database.SQLException e)
			{
				Log.w("ABC", "Problem occurred storing work order: " + e.getMessage());
				throw new PersistenceException(e);
			}
			finally
			{
				Log.i("ABC", "Ending store work order transaction.");
				db.endTransaction();
			}
		}
		
	}
	
	/**
	 * Inserts one requirement without opening a transaction here; callers set its owner id first,
	 * as storeWorkOrder does.
	 */
	public void storeWorkOrderRequirement(Context context, UserCredentials creds, 
			WorkOrderRequirement requirement) throws PersistenceException
	{
		WorkOrderRequirementMapper mapper = new WorkOrderRequirementMapper();
		SQLiteDaoUtil.insertRecord(context, creds, mapper, "work order requirement", requirement);
	}
	
	/**
	 * Inserts one subject; storeWorkOrder sets the owner id before calling this.
	 */
	public void storeWorkOrderSubject(Context context, UserCredentials creds, 
			WorkOrderSubject subject) throws PersistenceException
	{
		WorkOrderSubjectMapper mapper = new WorkOrderSubjectMapper();
		SQLiteDaoUtil.insertRecord(context, creds, mapper, "work order subject", subject);
	}
	
	/**
	 * Copies a named subject onto the other details of the same job. It matches each
	 * WorkOrderDetail row with the same jobId, username and platform but a different workOrderId.
	 * For each, it inserts a WorkOrderSubject carrying the servee id and a name, unless that
	 * detail already has a subject with that servee id.
	 */
	@Override
	public void promoteNamedWorkOrderSubject(Context context, UserCredentials creds, 
			WorkOrderDetail workOrder, boolean isTenant)
		throws PersistenceException
	{
		// Placeholders bind in this order: two timestamps, subject id, name, the excluded
		// workOrderId, jobId, username, platform, and the subject id again for the not-exists
		// check. The new row's workOrderId and workOrderDetailId come from the matched detail row,
		// not from the parameters.
		String sql = "insert into WorkOrderSubject ( username, platform, createdDate, modifiedDate, workOrderId, subjectId, name, workOrderDetailId ) " +
			"select wod.username, wod.platform, ?, ?, wod.workOrderId, ?, ?, wod.id " +
			"from WorkOrderDetail as wod where wod.workOrderId != ? and wod.jobId = ? " +
			"and username = ? and platform = ? " +
			"and not exists ( select * from WorkOrderSubject as wos where wos.workOrderDetailId = wod.id " +
			"and wos.subjectId = ? )";
		// Used only in log messages.
		String name = "named WorkOrderSubject";
		
		Date createdDate = new Date();
		Object[] params = new Object[9];
		// createdDate and modifiedDate get the same millisecond value, taken from one Date.
		params[0] = createdDate.getTime();
		params[1] = createdDate.getTime();
		params[2] = workOrder.getServeeId();
		// isTenant true binds getUnknownTenantName as the inserted name; false binds
		// getUnknownSpouseName.
		params[3] = (isTenant ? workOrder.getUnknownTenantName() : workOrder.getUnknownSpouseName());
		params[4] = workOrder.getWorkOrderId();
		params[5] = workOrder.getJobId();
		params[6] = creds.getUsername();
		params[7] = creds.getPlatform().name();
		// This is the same servee id as params[2]. A detail that already has this subject is
		// skipped, so repeating the call adds no duplicate rows.
		params[8] = workOrder.getServeeId();
				
		
		SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
		Log.i("ABC", "Starting insert " + name + " transaction.");
		db.beginTransaction();
		try
		{
			// The insert-select runs as one statement and may insert zero, one or many rows.
			db.execSQL(sql, params);
			db.setTransactionSuccessful();
		}
		catch (android.database.SQLException e)
		{
			Log.w("ABC", "Problem occurred inserting " + name + ": " + e.getMessage());
			throw new PersistenceException(e);
		}
		finally
		{
			Log.i("ABC", "Ending insert " + name + " transaction.");
			db.endTransaction();
		}
	}
	
	/**
	 * Loads the detail by workOrderId and returns null if none matches. Otherwise it swaps in full
	 * Address records where the geo DAO finds them, then appends the requirements and subjects
	 * stored under the same workOrderId.
	 */
	@Override
	public WorkOrderDetail retrieveWorkOrder(Context context, UserCredentials creds, Integer woid) throws PersistenceException
	{
		WorkOrderDetailMapper mapper = new WorkOrderDetailMapper();
		WorkOrderDetail retWorkOrder = SQLiteDaoUtil.retrieveRecord(context, creds, mapper, 
				"work order", "workOrderId", woid);
		if (retWorkOrder != null)
		{
			GeoDaoIF geoDao = DaoFactory.getGeoDao();
			Address primary = geoDao.retrieveAddress(context, creds, retWorkOrder.getPrimaryAddress().getId());
			Address alternate = geoDao.retrieveAddress(context, creds, retWorkOrder.getAlternateAddress().getId());								
			// When an address lookup returns null, the address object loaded with the detail stays
			// in place.
			if (primary != null)
			{
				retWorkOrder.setPrimaryAddress(primary);
			}
			if (alternate != null)
			{
				retWorkOrder.setAlternateAddress(alternate);
			}
			
			Iterator<WorkOrderRequirement> requirements = retrieveWorkOrderRequirements(context, creds, woid);
			while (requirements.hasNext())
			{
				retWorkOrder.getRequirements().add(requirements.next());
			}
			
			Iterator<WorkOrderSubject> subjects = retrieveWorkOrderSubjects(context, creds, woid);
			while (subjects.hasNext())
			{
				retWorkOrder.getKnownSubjects().add(subjects.next());
			}
		}
		
		return retWorkOrder;
		
	}
	
	/**
	 * Filters by the workOrderId column, not by the owner id set during storeWorkOrder.
	 */
	public Iterator<WorkOrderRequirement> retrieveWorkOrderRequirements(Context context, 
			UserCredentials creds, Integer workOrderId) throws PersistenceException
	{
		WorkOrderRequirementMapper mapper = new WorkOrderRequirementMapper();
		return SQLiteDaoUtil.retrieveRecords(context, creds, mapper, "work order requirement", 
				"workOrderId", workOrderId);
	}
	
	/**
	 * Like the requirement lookup, this matches subjects on workOrderId.
	 */
	public Iterator<WorkOrderSubject> retrieveWorkOrderSubjects(Context context, 
			UserCredentials creds, Integer workOrderId) throws PersistenceException
	{
		WorkOrderSubjectMapper mapper = new WorkOrderSubjectMapper();
		return SQLiteDaoUtil.retrieveRecords(context, creds, mapper, "work order subject", 
				"workOrderId", workOrderId);
	}
	
	/**
	 * Deletes requirements, then subjects, then the detail, all keyed by workOrderId. No
	 * transaction is opened here; storeWorkOrder calls this inside its own.
	 */
	@Override
	public void removeWorkOrder(Context context, UserCredentials creds, Integer workOrderId) 
			throws PersistenceException
	{
		removeWorkOrderRequirements(context, creds, workOrderId);
		removeWorkOrderSubjects(context, creds, workOrderId);
		WorkOrderDetailMapper mapper = new WorkOrderDetailMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order detail", 
				"workOrderId", workOrderId);		
	}
	
	public void removeWorkOrderRequirements(Context context, UserCredentials creds, Integer workOrderId)
			throws PersistenceException
	{
		WorkOrderRequirementMapper mapper = new WorkOrderRequirementMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order requirement", 
				"workOrderId", workOrderId);
	}
	
	public void removeWorkOrderSubjects(Context context, UserCredentials creds, Integer workOrderId)
			throws PersistenceException
	{
		WorkOrderSubjectMapper mapper = new WorkOrderSubjectMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order subject", 
				"workOrderId", workOrderId);
	}
	
	/**
	 * Replaces the events of one work order. Events matching the first event's workOrderId are
	 * removed along with their transgressions, then each event is inserted and its row id becomes
	 * the owner id of each of its transgressions. Events with a different workOrderId are inserted
	 * without their earlier rows being removed.
	 */
	@Override
	public void storeWorkOrderEvents(Context context, UserCredentials creds, List<WorkOrderEvent> events) throws PersistenceException 
	{
		Log.i("ABC", "Storing the work order events.");
		if (creds.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting store work order events transaction.");
			db.beginTransaction();
			try
			{
				// Guards events.get(0); an empty list writes nothing and still marks the
				// transaction successful.
				if (events.size() > 0)
				{
					removeWorkOrderEvents(context, creds, events.get(0).getWorkOrderId());
				}
				for (int i = 0; i < events.size(); i++)
				{
					WorkOrderEvent event = events.get(i);
					WorkOrderEventMapper mapper = new WorkOrderEventMapper();
					ContentValuesHelper<WorkOrderEvent> helper = new ContentValuesHelper<WorkOrderEvent>();
					ContentValues values = helper.getContentValues(creds, mapper, event);
					event.setId((int)db.insertOrThrow(mapper.getTableName(), "username", values));
					Log.d("ABC", "Insert of work order event " + event + " returned id " + event.getId() + ".");
					
					Iterator<WorkOrderEventTransgression> transgressions = event.getTransgressions().iterator();
					while (transgressions.hasNext())
					{
						WorkOrderEventTransgression t = transgressions.next();
						// The event row was inserted just above, so its id is known when each
						// transgression is stamped.
						t.setOwnerId(event.getId());
						storeWorkOrderEventTransgression(context, creds, t);
					}
				}
				Log.i("ABC", "Flagging store work order events transaction successful.");
				db.setTransactionSuccessful();
				Log.i("ABC", "All " + events.size() + " work order events stored.");
			}
			catch (android.database.SQLException e)
			{
				Log.w("ABC", "Problem occurred storing work order events: " + e.getMessage());
				throw new PersistenceException(e);
			}
			finally
			{
				Log.i("ABC", "Ending store work order events transaction.");
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Inserts one transgression whose owner id the caller has already set.
	 */
	public void storeWorkOrderEventTransgression(Context context, UserCredentials creds, WorkOrderEventTransgression transgression) throws PersistenceException
	{
		WorkOrderEventTransgressionMapper mapper = new WorkOrderEventTransgressionMapper();
		SQLiteDaoUtil.insertRecord(context, creds, mapper, "work order event transgression", transgression);
	}
	
	/**
	 * Reads all events of a work order and attaches to each the transgressions stored under its
	 * eventId. The source iterator is drained into a list and a new iterator over that list is
	 * returned. A null iterator from retrieveRecords is returned unchanged.
	 */
	@Override
	public Iterator<WorkOrderEvent> retrieveWorkOrderEvents(Context context, UserCredentials creds,  Integer woid) throws PersistenceException
	{	
		WorkOrderEventMapper mapper = new WorkOrderEventMapper();
		Iterator<WorkOrderEvent> events = SQLiteDaoUtil.retrieveRecords(context, creds, mapper, 
				"work order event", "workOrderId", woid);
		if (events != null)
		{
			List<WorkOrderEvent> list = new ArrayList<WorkOrderEvent>();
			while (events.hasNext())
			{
				WorkOrderEvent event = events.next();
				Iterator<WorkOrderEventTransgression> transgressions = 
					retrieveWorkOrderEventTransgressions(context, creds, event.getEventId());
				while (transgressions.hasNext())
				{
					event.getTransgressions().add(transgressions.next());
				}
								
				list.add(event);
			}
			events = list.iterator();
		}
		return events;
	}
	
	/**
	 * Returns events that are server-flagged, not voided, and either marked editRequired or having
	 * at least one transgression with no response. Transgressions are attached to each event. With
	 * a null username the result is an empty list, not null.
	 */
	@Override
	public List<WorkOrderEvent> retrieveIncompleteWorkOrderEvents(Context context, UserCredentials creds) throws PersistenceException
	{
		List<WorkOrderEvent> events = new ArrayList<WorkOrderEvent>();
		Log.i("ABC", "Retrieving the work order events filtered.");
		Iterator<WorkOrderEvent> workOrderEvents = null;
		if (creds.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getReadableDatabase();
			ContentValuesHelper<WorkOrderEvent> helper = new ContentValuesHelper<WorkOrderEvent>();
			WorkOrderEventMapper mapper = new WorkOrderEventMapper();
			String[] columns = helper.getColumns(mapper);
			String selection = "username = ?";
			selection += " and platform = ?";
			// The correlated subquery links each transgression to the outer row through
			// WorkOrderEvent.eventId. It compares server, voided and editRequired with the
			// literals 1 and 0.
			selection += " and server = 1 and voided = 0 and ( editRequired = 1 or " + 
				"exists ( select * from WorkOrderEventTransgression as t where " + 
				"t.eventId = WorkOrderEvent.eventId and t.response is null ) )";
			// Bound to the two placeholders in order: the username, then the platform enum name.
			String[] selectionArgs = new String[] { creds.getUsername(), creds.getPlatform().name() };
			Cursor cursor = db.query(mapper.getTableName(), columns, selection, selectionArgs, null, null, null);
			workOrderEvents = helper.getIterator(mapper, cursor);
		}
		
		if (workOrderEvents != null)
		{
			while (workOrderEvents.hasNext())
			{
				WorkOrderEvent event = workOrderEvents.next();
				Iterator<WorkOrderEventTransgression> transgressions = 
					retrieveWorkOrderEventTransgressions(context, creds, event.getEventId());
				while (transgressions.hasNext())
				{
					event.getTransgressions().add(transgressions.next());
				}
				
				events.add(event);
			}
		}
		
		Log.i("ABC", events.size() + " work order events filtered.");
		
		return events;
	}
	
	/**
	 * Loads one event by eventId and attaches its transgressions; returns null if no event
	 * matches.
	 */
	@Override
	public WorkOrderEvent retrieveWorkOrderEvent(Context context, UserCredentials creds, Integer eventid) throws PersistenceException
	{
		WorkOrderEventMapper mapper = new WorkOrderEventMapper();
		WorkOrderEvent event = 
			SQLiteDaoUtil.retrieveRecord(context, creds, mapper, "work order event", "eventId", eventid);
		if (event != null)
		{
			Iterator<WorkOrderEventTransgression> transgressions = 
				retrieveWorkOrderEventTransgressions(context, creds, event.getEventId());
			while (transgressions.hasNext())
			{
				event.getTransgressions().add(transgressions.next());
			}
		}
		return event;
	}
	
	public Iterator<WorkOrderEventTransgression> retrieveWorkOrderEventTransgressions(
			Context context, UserCredentials creds, Integer eventId) throws PersistenceException
	{
		WorkOrderEventTransgressionMapper mapper = new WorkOrderEventTransgressionMapper();
		return SQLiteDaoUtil.retrieveRecords(context, creds, mapper, "work order event transgression", 
				"eventId", eventId);
	}
	
	/**
	 * Transgressions are removed first, filtered on their own workOrderId column rather than
	 * through the event rows, and then the events are removed.
	 */
	@Override
	public void removeWorkOrderEvents(Context context, UserCredentials creds, Integer workOrderId) throws PersistenceException
	{
		removeWorkOrderEventTransgressions(context, creds, workOrderId);
		WorkOrderEventMapper mapper = new WorkOrderEventMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order event", "workOrderId", workOrderId);
	}
	
	public void removeWorkOrderEventTransgressions(Context context, UserCredentials creds, Integer workOrderId)
			throws PersistenceException
	{
		WorkOrderEventTransgressionMapper mapper = new WorkOrderEventTransgressionMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order event transgression", 
				"workOrderId", workOrderId);
	}
	
	/**
	 * The unfiltered variant: all transgressions, then all events, are removed with a null column
	 * and value passed to removeRecords.
	 */
	@Override
	public void removeWorkOrderEvents(Context context, UserCredentials creds) throws PersistenceException
	{
		removeWorkOrderEventTransgressions(context, creds);
		SQLiteDaoUtil.removeRecords(context, creds, new WorkOrderEventMapper(), "work order event", 
				null, null);
	}
	
	public void removeWorkOrderEventTransgressions(Context context, UserCredentials creds)
			throws PersistenceException
	{
		SQLiteDaoUtil.removeRecords(context, creds, new WorkOrderEventTransgressionMapper(), "work order event transgression", 
				null, null);
	}
	
	/**
	 * Replaces a single event inside one transaction. Its old row and transgressions are removed
	 * by eventId, then the event is inserted and its transgressions are stored under the new row
	 * id.
	 */
	@Override
	public void storeWorkOrderEvent(Context context, UserCredentials creds, WorkOrderEvent event) 
			throws PersistenceException
	{
		Log.i("ABC", "Storing the work order event.");
		if (creds.getUsername() != null)
		{
			SQLiteDatabase db = DatabaseFactory.getDatabaseFactory(context).getWritableDatabase();
			Log.i("ABC", "Starting store work order event transaction.");
			db.beginTransaction();
			try
			{
				// Removal is by eventId, so only the earlier copy of this event is deleted, not
				// the other events of its work order.
				removeWorkOrderEvent(context, creds, event.getEventId());
				WorkOrderEventMapper mapper = new WorkOrderEventMapper();
				ContentValuesHelper<WorkOrderEvent> helper = new ContentValuesHelper<WorkOrderEvent>();
				ContentValues values = helper.getContentValues(creds, mapper, event);
				event.setId((int)db.insertOrThrow(mapper.getTableName(), "username", values));
				Log.d("ABC", "Insert of work order event " + event + " returned id " + event.getId() + ".");
				
				Iterator<WorkOrderEventTransgression> transgressions = event.getTransgressions().iterator();
				while (transgressions.hasNext())
				{
					WorkOrderEventTransgression t = transgressions.next();
					t.setOwnerId(event.getId());
					storeWorkOrderEventTransgression(context, creds, t);
				}
				
				Log.i("ABC", "Flagging store work order event transaction successful.");
				db.setTransactionSuccessful();
			}
			catch (android.database.SQLException e)
			{
				Log.w("ABC", "Problem occurred storing work order event: " + e.getMessage());
				throw new PersistenceException(e);
			}
			finally
			{
				Log.i("ABC", "Ending store work order event transaction.");
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Transgressions go first, then the event row, both matched by eventId.
	 */
	@Override
	public void removeWorkOrderEvent(Context context, UserCredentials creds, Integer eventId)
			throws PersistenceException
	{
		removeWorkOrderEventTransgressionsByEventId(context, creds, eventId);
		WorkOrderEventMapper mapper = new WorkOrderEventMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order event", "eventId", eventId);
	}
	
	public void removeWorkOrderEventTransgressionsByEventId(Context context, UserCredentials creds, Integer eventId)
			throws PersistenceException
	{
		WorkOrderEventTransgressionMapper mapper = new WorkOrderEventTransgressionMapper();
		SQLiteDaoUtil.removeRecords(context, creds, mapper, "work order event transgression", 
				"eventId", eventId);
	}
	
	/**
	 * Delegates the write of a single summary to SQLiteDaoUtil.storeRecord, without the
	 * remove-then-insert transaction that storeWorkOrders uses.
	 */
	@Override
	public void storeWorkOrderSummary(Context context, UserCredentials creds, WorkOrderSummary summary) throws PersistenceException
	{
		WorkOrderSummaryMapper mapper = new WorkOrderSummaryMapper();
		SQLiteDaoUtil.storeRecord(context, creds, mapper, "work order", summary);
	}
	
	/**
	 * Looks up one summary by workOrderId, the same key retrieveWorkOrder uses for details.
	 */
	@Override
	public WorkOrderSummary retrieveWorkOrderSummary(Context context, UserCredentials creds, Integer woid) throws PersistenceException
	{
		WorkOrderSummaryMapper mapper = new WorkOrderSummaryMapper();
		return SQLiteDaoUtil.retrieveRecord(context, creds, mapper, "work order", "workOrderId", woid);
	}
	
}
