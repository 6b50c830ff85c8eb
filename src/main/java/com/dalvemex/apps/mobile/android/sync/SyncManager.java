/*
 * Coordinates syncing for each set of user credentials: it submits queued service events,
 * refreshes the user record and downloads the packing list from the remote data service, then
 * stores what comes back through the DAOs. The singleton keeps per-credential maps of last sync
 * dates, in-progress flags and cached unsubmitted events, plus a map of event ids being submitted
 * so that overlapping syncs do not send one event twice. Remote replies arrive at the inner
 * listener classes, which update those maps, persist results on background threads and forward
 * each result to the caller's handler. Non-photo events go out in one batch per work order, and
 * photos follow, up to a fixed number in flight.
 */
package com.dalvemex.apps.mobile.android.sync;

import android.content.Context;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDaoIF;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventSubmitter;
import com.dalvemex.apps.mobile.android.json.JSONOptions;
import com.dalvemex.apps.mobile.android.json.OptionsDaoIF;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.login.UserDaoIF;
import com.dalvemex.apps.mobile.android.pay.PayDaoIF;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDaoIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class SyncManager {
    /**
     * Used only by getSyncStatus to show the oldest sync time; it has no year, so it is for
     * display, not parsing.
     */
    public static final SimpleDateFormat SYNC_DATE_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000); a packing list or user sync older
     * than this counts as due.
     */
    protected static long SYNC_TIME_DELTA = 1000 * 60 * 60;
    
    /**
     * Created lazily by getInstance on first use, and shared by every caller after that.
     */
    protected static SyncManager instance = null;
    /**
     * Last packing list sync time per credentials. It is stamped when a request starts and again
     * after a successful store, and removed on failure so that the next check forces a sync.
     */
    protected Map<UserCredentials,Date> packingListSync = 
        new HashMap<UserCredentials,Date>();
    /**
     * True while a packing list request or its storage thread is running for the credentials; the
     * storage thread's finally block sets it back to false.
     */
    protected Map<UserCredentials,Boolean> packingListSyncing = 
        new HashMap<UserCredentials,Boolean>();
    /**
     * Cache of each user's unsubmitted service events, loaded once from the DAO and then changed
     * in place by addServiceEvent and removeServiceEvent.
     */
    protected Map<UserCredentials,List<ServiceEvent>> serviceEvents = 
        new HashMap<UserCredentials,List<ServiceEvent>>();
    /**
     * Events currently being submitted, keyed by event id. syncServiceEvents skips any id already
     * here, and the listeners remove the id once a result arrives, whatever the outcome.
     */
    protected Map<Integer,ServiceEvent> serviceEventSync = 
        new HashMap<Integer,ServiceEvent>();
    
    /**
     * Every network request in this class goes through this service, and its answers come back
     * through the listener classes below.
     */
    protected DataServiceIF remote = DataServiceFactory.getRestDataService();
    protected DataServiceIF local = DataServiceFactory.getLocalDataService();
    protected WorkOrderDaoIF workOrderDao = DaoFactory.getWorkOrderDao();
    protected OptionsDaoIF optionsDao = DaoFactory.getOptionsDao();
    protected ServiceEventDaoIF serviceEventDao = DaoFactory.getServiceEventDao();
    protected UserDaoIF userDao = DaoFactory.getUserDao();
    protected PayDaoIF payDao = DaoFactory.getPayDao();
    
    private SyncManager() {
        // Do nothing.
    }

    /**
     * Returns the single shared manager, creating it on the first call.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }
    
    /**
     * The order matters: syncPackingList stamps packingListSync with the current time before its
     * request, so if syncUser ran after it, the shared due check would see a fresh date and skip
     * the user unless forced. Service events go first, and each step reports to its own handler.
     */
    public void sync(
        Context context, final UserCredentials credentials, final boolean force, 
        AsyncHandler<Result<List<ServiceEventResult>>> serviceEventCallback, 
        AsyncHandler<Result<PackingList>> packingListCallback, 
        AsyncHandler<Result<User>> userCallback) {
        
        syncServiceEvents(context, credentials, serviceEventCallback);
        syncUser(context, credentials, force, userCallback);
        syncPackingList(context, credentials, force, packingListCallback);
    }
    
    public void syncPackingList(
        Context context, final UserCredentials credentials, final boolean force, 
        final AsyncHandler<Result<PackingList>> callback) {
        
        // When a sync is due, the flag and date are set before the request is sent, so a second
        // call within the hour finds no sync due and sends no duplicate request.
        if (force || packingListSyncRequired(context, credentials)) {
            packingListSyncing.put(credentials, true);
            packingListSync.put(credentials, Calendar.getInstance().getTime());
            remote.getPackingList(
                context, new PackingListListener(
                    context, credentials, callback), credentials);
        } else {
            Log.i("FieldSync", "Packing list last sync date "+packingListSync.get(credentials));
        }
    }
    
    /**
     * Example: with a last sync 61 minutes ago, the gap is 3,660,000 ms, which is more than
     * 3,600,000, so a sync is due. A null date, meaning no sync in memory or on the stored user,
     * is always due.
     */
    public boolean packingListSyncRequired(
        Context context, final UserCredentials credentials) {
        boolean rslt = false;
        Date now = Calendar.getInstance().getTime();
        Date sync = getSyncDate(context, credentials);
        if (sync == null || 
            (now.getTime() - sync.getTime() > SYNC_TIME_DELTA)) {
            rslt = true;
        }
        return rslt;
    }
    
    /**
     * Credentials never seen here report false, not an error.
     */
    public boolean packingListSyncing(UserCredentials credentials) {
        boolean rslt;
        if (packingListSyncing.containsKey(credentials)) {
            rslt = packingListSyncing.get(credentials).booleanValue();
        } else {
            rslt = false;
        }
        return rslt;
    }
    
    /**
     * Whether a sync is due is decided by the packing list sync date, because the user record has
     * no date of its own in this class; the reply is stored by UserListener.
     */
    public void syncUser(
        Context context, final UserCredentials credentials, final boolean force, 
        final AsyncHandler<Result<User>> callback) {
        
        
        if (force || packingListSyncRequired(context, credentials)) {
            remote.getUser(
                context, new UserListener(context, callback, credentials), 
                credentials);
        } else {
            Log.i("FieldSync", "User last sync date "+packingListSync.get(credentials));
        }
    }
    
    /**
     * Groups the not-yet-claimed queued events by work order id, one ServiceEventListener per work
     * order, and sends each group's non-photo events in a single request. Example: a note and a
     * photo for work order 5 and a photo for work order 7 give two listeners; work order 5 sends
     * the note, while work order 7 has no non-photo events and gets an empty result at once, which
     * starts its photo uploads.
     */
    public void syncServiceEvents(
        Context context, final UserCredentials credentials, 
        AsyncHandler<Result<List<ServiceEventResult>>> callback) {
        List<ServiceEvent> events = getServiceEvents(context, credentials);
        List<ServiceEventListener> listeners = 
            new ArrayList<ServiceEventListener>();
        if (events != null) {
            Log.i("FieldSync", "There are "+events.size()+" unsubmitted service events.");
            int count = 0;
            for (int i=0;i<events.size();i++) {
                ServiceEvent event = events.get(i);
                // An id already in serviceEventSync belongs to a submission still in progress, so
                // it is left for that submission; count only counts events claimed by this call.
                if (serviceEventSync.get(event.getId()) == null) {
                    serviceEventSync.put(event.getId(), event);
                    count++;

                    Integer woid = event.getWorkOrderId();
                    ServiceEventListener listener = null;
                    // Linear search over the listeners made so far; the number of work orders in
                    // one sync sets its cost.
                    for (int j=0;j<listeners.size();j++) {
                        if (woid.equals(listeners.get(j).getWorkOrderId())) {
                            listener = listeners.get(j);
                            break;
                        }
                    }

                    if (listener == null) {
                        listener = 
                            new ServiceEventListener(
                                context, credentials, woid, callback);
                        listeners.add(listener);
                    }

                    listener.addServiceEvent(event);
                }
            }
            
            if (events.size() > 0) {
                Log.i("FieldSync", "Syncing "+count+" total service events.");
                for (int i=0;i<listeners.size();i++) {
                    ServiceEventListener listener = listeners.get(i);
                    Log.i("FieldSync", "Syncing "+listener.getEvents().size()+
                        " service events and "+listener.getPhotos().size()+
                        " photos for workorder "+listener.getWorkOrderId()+".");
                    
                    // A work order with only photos makes no batch request; an empty, error-free
                    // result is passed straight to handleResult so that its photo chain still
                    // starts.
                    if (listener.getEvents().size() > 0) {
                        remote.addServiceEvents(
                            context, listener, credentials, 
                            listener.getEvents());
                    } else {
                        Result<List<ServiceEventResult>> res = 
                            new Result<List<ServiceEventResult>>();
                        res.setResult(new ArrayList<ServiceEventResult>());
                        listener.handleResult(res);
                    }
                }
            }
        }
    }
    
    /**
     * Loads from the DAO only while nothing is cached for the credentials. If the load throws, it
     * logs, caches nothing and returns null, so the next call tries again, and callers must allow
     * for null.
     */
    public List<ServiceEvent> getServiceEvents(
        Context context, UserCredentials credentials) {
        List<ServiceEvent> events = serviceEvents.get(credentials);
        if (events == null) {
            Log.i("FieldSync", "Looking up service events.");
            try {
                events = 
                    serviceEventDao.retrieveUnsubmittedServiceEvents(
                        context, credentials);
                serviceEvents.put(credentials, events);
            } catch (PersistenceException ex) {
                Log.w("FieldSync", "Problem looking up service events: "+
                    ex.getMessage());
            }
        }
        return events;
    }
    
    /**
     * The in-memory date wins; only when it is missing is the stored user's sync date read and
     * cached. If both are missing, or the lookup fails, it returns null.
     */
    public Date getSyncDate(Context context, UserCredentials credentials) {
        if (packingListSync.get(credentials) == null) {
            Log.i("FieldSync", "Looking up user.");
            try {
                User user = userDao.retrieveUser(context, credentials);
                if (user != null && user.getSyncDate() != null) {
                    Log.i("FieldSync", "User has a previous sync date of "+
                        user.getSyncDate());
                    packingListSync.put(credentials, user.getSyncDate());
                }
            } catch (PersistenceException ex) {
                Log.w("FieldSync", "Problem looking up user: "+
                    ex.getMessage());
            }            
        }
        return packingListSync.get(credentials);
    }
    
    /**
     * Adds to the cached list, not to storage. If the cache cannot be loaded, the event is dropped
     * here with no log.
     */
    public void addServiceEvent(
        Context context, UserCredentials credentials, ServiceEvent event) {
        List<ServiceEvent> events = getServiceEvents(context, credentials);
        if (events != null) {
            events.add(event);
            Log.i("FieldSync", "Adding service event to the queue: "+event);
        }
    }
    
    /**
     * Matches by event id, not by object, and removes only the first match.
     */
    public void removeServiceEvent(
        Context context, UserCredentials credentials, ServiceEvent event) {
        List<ServiceEvent> events = getServiceEvents(context, credentials);
        if (events != null) {
            for (int i=0;i<events.size();i++) {
                if (events.get(i).getId().equals(event.getId())) {
                    events.remove(i);
                    Log.i("FieldSync", "Removing service event from the queue: "+event);
                    break;
                }
            }
        }        
    }
    
    /**
     * Returns the earliest non-null sync date across the credentials, or null if none of them has
     * one. Each lookup may read the user store through getSyncDate.
     */
    public Date getOldestSyncDate(
        Context context, Collection<UserCredentials> creds) {
        Date syncDate = null;
        for (UserCredentials cred : creds) {
            Date sync = getSyncDate(context, cred);
            if (sync != null) {
                if (syncDate != null) {
                    if (sync.getTime() < syncDate.getTime()) {
                        syncDate = sync;
                    }
                } else {
                    syncDate = sync;
                }
            }
        }
        return syncDate;
    }
    
    /**
     * Each step divides the age by the next unit until it is less than that unit's limit. Example:
     * 90,000 ms is not below 1000, so it becomes 90 seconds; 90 is not below 60, so it becomes 1
     * minute; 1 is below 60, giving "(1m ago)". The final Long.MAX_VALUE limit makes sure a years
     * format is always reached.
     */
    public String getSyncAge(Context context, Collection<UserCredentials> creds) {
        String rslt = "(never)";
        Date syncDate = getOldestSyncDate(context, creds);
        if (syncDate != null) {
            Date now = new Date();
            
            // Divisors from milliseconds up through seconds, minutes, hours, days and years.
            long[] limits = new long[] {
                1000, 60, 60, 24, 365, Long.MAX_VALUE
            };
            
            // Each format pairs with the limit at the same index; the first has no placeholder,
            // because any age under one second prints as zero seconds.
            String[] formats = new String[] {
                "(0s ago)", "(%ds ago)", "(%dm ago)", "(%dh ago)", "(%dd ago)",
                "(%dy ago)"
            };
            
            long delta = now.getTime() - syncDate.getTime();
            for (int i=0;i<limits.length;i++) {
                if (delta < limits[i]) {
                    rslt = String.format(formats[i], delta);
                    break;
                } else {
                    delta = Math.round(delta/limits[i]);
                }
            }
        }
        return rslt;
    }
    
    /**
     * Builds a line such as "1 queued event (never)." from the oldest sync date and the total of
     * all cached queues. Credentials whose queue cannot be loaded add nothing to the total.
     */
    public String getSyncStatus(Context context, Collection<UserCredentials> creds) {
        StringBuilder status = new StringBuilder();
        
        int syncSize = 0;
        Date syncDate = getOldestSyncDate(context, creds);

        for (UserCredentials cred : creds) {
            List<ServiceEvent> events = 
                getServiceEvents(context, cred);
            if (events != null) {
                syncSize += events.size();
            }
        }
        
        status.append(syncSize);
        status.append(" queued event");

        // Plural for every count but one, including zero.
        if (syncSize != 1) {
            status.append("s");
        }
        
        if (syncDate != null) {
            status.append(" synced ");
            status.append(SYNC_DATE_FORMAT.format(syncDate));
        }

        status.append(" "+getSyncAge(context, creds));
        status.append(".");
        
        return status.toString();
    }
    
    /**
     * Handles the reply to a packing list request: on success it stores the contents on a new
     * thread, and on failure it clears the sync date so that the next check asks again.
     */
    protected class PackingListListener implements AsyncHandler<Result<PackingList>> {
        protected AsyncHandler<Result<PackingList>> callback = null;
        protected Context context;
        protected UserCredentials credentials;

        public PackingListListener(
            Context context, UserCredentials credentials, 
            AsyncHandler<Result<PackingList>> callback) {
                
            this.context = context;
            this.credentials = credentials;
            this.callback = callback;
        }
        
        /**
         * The caller's callback runs at once with the raw result, right after the storage thread
         * starts, so it can run before storage has finished.
         */
        public void handleResult(Result<PackingList> result) {
            final PackingList catalog = result.getResult();
            final AsyncError error = result.getError();
            
            if (error == null && catalog != null) {
                Log.i("FieldSync", "packing list retrieved.");
                
                new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                // The writes share one try block, so a PersistenceException at any
                                // step skips the steps after it, including the new sync date.
                                workOrderDao.storeWorkOrders(
                                    context, credentials, catalog.getOrders());
                                
                                payDao.storeUnpaidPayItems(
                                    context, credentials, 
                                    catalog.getPayItems());
                                
                                payDao.storePayments(
                                    context, credentials, 
                                    catalog.getPayments());
                                
                                Map<Integer,WorkOrderDetail> details = 
                                    catalog.getDetails();
                                Iterator<Integer> detailKeys = details.keySet().iterator();
                                int detailCount = 0;
                                while (detailKeys.hasNext()) {
                                    WorkOrderDetail detail = 
                                        details.get(detailKeys.next());
                                    workOrderDao.storeWorkOrder(
                                        context, credentials, detail);
                                    detailCount++;
                                }
                                // Stored work order events are removed before the new ones are
                                // written, so events from earlier syncs do not remain alongside
                                // the new set.
                                workOrderDao.removeWorkOrderEvents(
                                    context, credentials);
                                Map<Integer,List<WorkOrderEvent>> events = 
                                    catalog.getEvents();
                                Iterator<Integer> eventKeys = events.keySet().iterator();
                                int eventCount = 0;
                                while (eventKeys.hasNext()) {
                                    List<WorkOrderEvent> eventList = 
                                        events.get(eventKeys.next());
                                    workOrderDao.storeWorkOrderEvents(
                                        context, credentials, eventList);
                                    eventCount+=eventList.size();
                                }

                                for (WorkOrderEvent event : catalog.getNotifications()) {
                                    workOrderDao.storeWorkOrderEvent(
                                        context, credentials, event);
                                }
                                    
                                Map<String,JSONOptions> options = 
                                    catalog.getOptions();
                                Iterator<String> optionKeys = options.keySet().iterator();
                                int optionsCount = 0;
                                while (optionKeys.hasNext()) {
                                    String type = optionKeys.next();
                                    JSONOptions option = options.get(type);
                                    optionsDao.storeOptions(
                                        context, credentials, option);
                                    optionsCount++;
                                }
                                Log.i("FieldSync", String.format(
                                    "Stored the packing list locally, summaries:%d, details:%d, "+
                                    "events:%d, notifications:%d, options:%d, payitems:%d, payments:%d.",
                                    catalog.getOrders().size(),detailCount,eventCount,
                                    catalog.getNotifications().size(),optionsCount,
                                    catalog.getPayItems().size(),catalog.getPayments().size()));

                                // Stamped again after storage, so the hour is counted from when
                                // the data was saved. The date is also written to the user record
                                // so that getSyncDate can recover it after a restart.
                                Date now = Calendar.getInstance().getTime();
                                packingListSync.put(credentials, now);
                                
                                // A failure to update the user is caught here on its own, so it
                                // does not clear the sync date for data that was already stored.
                                try {
                                    User user = userDao.retrieveUser(context, credentials);
                                    if (user != null) {
                                        Log.i("FieldSync", "Updating the user with new sync date "+now);
                                        user.setSyncDate(now);
                                        userDao.storeUser(context, user);
                                    }
                                } catch (PersistenceException ex) {
                                    Log.w("FieldSync", "Problem storing the user: "+ex.getMessage());
                                }
                            } catch (PersistenceException ex) {
                                // Removing the date makes packingListSyncRequired return true, so
                                // the next sync tries again.
                                packingListSync.remove(credentials);
                                Log.w("FieldSync", "Problem locally storing the packing list: "+
                                    ex.getMessage());
                            } finally {
                                packingListSyncing.put(credentials,false);
                            }   
                        }
                    }
                ).start();
            } else {
                // A failed or empty reply clears both the date and the in-progress flag straight
                // away, as no storage thread will run.
                packingListSync.remove(credentials);
                packingListSyncing.put(credentials,false);
            }
            
            if (callback != null) { callback.handleResult(result); }
        }
        
        public void handleStatus(AsyncStatus status) {
            if (callback != null) { callback.handleStatus(status); }
        }
    }
    
    /**
     * Stores a user returned by the remote service on a background thread, then forwards the
     * result. Store failures are only logged, and the callback is not told of them.
     */
    protected class UserListener implements AsyncHandler<Result<User>> {
        protected AsyncHandler<Result<User>> callback = null;
        protected Context context;
        protected UserCredentials credentials;

        public UserListener(
            Context context, AsyncHandler<Result<User>> callback, 
            UserCredentials credentials) {
                
            this.callback = callback;
            this.context = context;
            this.credentials = credentials;
        }
        
        public void handleResult(Result<User> result) {
            final User user = result.getResult();
            final AsyncError error = result.getError();
            
            if (error == null && user != null) {
                new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                userDao.storeUser(context, user);
                            } catch (PersistenceException ex) {
                                Log.w("FieldSync", "Problem locally storing the user.");
                            }   
                        }
                    }
                ).start();
            }

            if (callback != null) { callback.handleResult(result); }
        }
        
        public void handleStatus(AsyncStatus status) {
            if (callback != null) { callback.handleStatus(status); }
        }
    }
    
    /**
     * Holds one work order's submission. The non-photo events are sent together as one batch; once
     * that result is handled, the photos are sent one per request from a queue, with each reply
     * starting the next upload.
     */
    protected class ServiceEventListener implements AsyncHandler<Result<List<ServiceEventResult>>> {
        protected List<ServiceEvent> events = 
            new ArrayList<ServiceEvent>();
        /**
         * A LinkedList, so it serves as a FIFO queue for polling and, in handleResult, can also be
         * cast to List for indexed reads.
         */
        protected Queue<ServiceEvent> photos = 
            new LinkedList<ServiceEvent>();
        /**
         * Counts photos started by this listener and is used only in log lines.
         */
        protected int photoCount = 0;
        protected AsyncHandler<Result<List<ServiceEventResult>>> callback = null;
        protected Context context;
        protected UserCredentials credentials;
        protected Integer woid;
        
        public ServiceEventListener(
            Context context, UserCredentials credentials, Integer woid, 
            AsyncHandler<Result<List<ServiceEventResult>>> callback) {
            
            this.context = context;
            this.credentials = credentials;
            this.woid = woid;
            this.callback = callback;
        }
        
        /**
         * Photos that failed earlier because the network was unavailable have that error cleared
         * so that they are sent again. Photos holding any other error keep it, and
         * fireServicePhotoEvent will then resolve them locally without sending.
         */
        public void addServiceEvent(ServiceEvent event) {
            if ("photo".equals(event.getEventType())) {
                photos.add(event);
                if (AsyncErrorType.NETWORK_UNAVAILABLE.equals(event.getErrorType())) {
                    Log.w("FieldSync", "Clearing previous error from photo event.");
                    event.setErrorType(null);
                    event.setErrorMessage(null);
                }
            } else {
                events.add(event);
            }
        }
        
        public Integer getWorkOrderId() {
            return this.woid;
        }
        
        public List<ServiceEvent> getEvents() {
            return events;
        }
        
        public Queue<ServiceEvent> getPhotos() {
            return photos;
        }
        
        /**
         * Synchronized because photo replies on different threads may each call this to start the
         * next upload. An empty queue does nothing, which ends the chain.
         */
        public synchronized void fireServicePhotoEvent() {
            ServiceEvent photo = photos.poll();
            if (photo != null) {
                photoCount++;
                Log.i("FieldSync", "Begin submission of photo "+photoCount);
                final ServicePhotoEventListener listener = 
                    new ServicePhotoEventListener(
                        context, callback, credentials, photo, this);
                
                // A photo that still has an error message is not sent; a result holding that error
                // goes straight to its listener, which removes the photo from the queue, stores it
                // and moves on to the next one.
                if (photo.getErrorMessage() != null) {
                    AsyncError err = 
                        new AsyncError(
                            photo.getErrorType(), photo.getErrorMessage());
                    
                    Result<ServiceEventResult> res = 
                        new Result<ServiceEventResult>();
                    res.setError(err);
                    listener.handleResult(res);
                } else {
                    remote.addServiceEvent(
                        context, listener, credentials, photo);
                }
            }
        }
        
        /**
         * Matches each reply to the event at the same index; a missing index or a null list leaves
         * that event's reply null. An error on the whole request is copied onto every event in the
         * batch.
         */
        public void handleResult(Result<List<ServiceEventResult>> result) {
            final List<ServiceEventResult> responses = result.getResult();
            final AsyncError error = result.getError();
            for (int i=0;i<events.size();i++) {
                final ServiceEvent event = events.get(i);
                
                ServiceEventResult r = null;
                if (responses != null) {
                    try {
                        r = responses.get(i);
                    } catch (IndexOutOfBoundsException ex) {
                        Log.w("FieldSync", "Problem retrieving service event response.");
                    }
                }
                
                ServiceEventResult response = r;
                
                if (error != null) { 
                    event.setErrorMessage(error.getErrorMessage());
                    event.setErrorType(error.getErrorType());
                } else if (response != null) {
                    if (response.getEventId() != null) {
                        event.setEventId(response.getEventId());
                        event.setErrorMessage(null);
                        event.setErrorType(null);
                    } else if (response.getErrorMessage() != null) {
                        event.setErrorMessage(response.getErrorMessage());
                        // A remote error message naming LockedException is marked RESOURCE_LOCKED,
                        // which keeps the event queued for a later retry; any other message is
                        // marked REMOTE_SERVICE_ERROR.
                        if (response.getErrorMessage().contains("LockedException")) {
                            event.setErrorType(AsyncErrorType.RESOURCE_LOCKED);
                        } else {
                            event.setErrorType(AsyncErrorType.REMOTE_SERVICE_ERROR);
                        }
                    }
                }
                
                // Lets each photo take data from the event just handled. A photo is saved to
                // storage only when the update call returns true and the photo gained a parent
                // event id that it lacked before.
                for (int j=0;j<photos.size();j++) {
                    final ServiceEvent photo = ((List<ServiceEvent>)photos).get(j);
                    Integer parentEventId = photo.getParentEventId();
                    boolean updated = ServiceEventSubmitter.updateServicePhotoEvent(event, photo);
                    if (updated && parentEventId == null && 
                        photo.getParentEventId() != null) {
                        Log.i("FieldSync", "Storing parent event id of "+
                            photo.getParentEventId()+" on photo "+photo.getId());
                            
                        new Thread(
                            new Runnable() {
                                public void run() {
                                    try {
                                        serviceEventDao.storeServiceEvent(
                                            context, credentials, photo);
                                    } catch (PersistenceException ex) {
                                        Log.w("FieldSync", "Problem locally storing the service event.");
                                    }   
                                }
                            }
                        ).start();
                    }
                }

                // True means the event stays in the queue for retry: the network was down, or the
                // server reported a lock. Either way its id leaves serviceEventSync so a later
                // sync can claim it again.
                boolean remove = 
                    (error != null && 
                    error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE) ||
                    (event.getErrorType() != null &&
                    event.getErrorType() == AsyncErrorType.RESOURCE_LOCKED);
                
                if (remove) {
                    serviceEventSync.remove(event.getId());
                } else {
                    // Any other outcome, success or a remote error, takes the event off the queue
                    // and stores its final state, including any error message.
                    removeServiceEvent(context, credentials, event);
                    serviceEventSync.remove(event.getId());
                    
                    new Thread(
                        new Runnable() {
                            public void run() {
                                try {
                                    serviceEventDao.storeServiceEvent(
                                        context, credentials, event);
                                } catch (PersistenceException ex) {
                                    Log.w("FieldSync", "Problem locally storing the service event.");
                                }   
                            }
                        }
                    ).start();
                }
            }
            // Photos start only after the batch is handled, so each photo sees its parent event's
            // new id. Starting MAX_CONCURRENT chains, each of which calls back into
            // fireServicePhotoEvent, caps uploads in flight at that number.
            if (callback != null) { callback.handleResult(result); }
            for (int i=0;i<ServiceEvent.SERVICE_EVENT_TYPE_PHOTO_MAX_CONCURRENT;i++) {
                fireServicePhotoEvent();
            }
        }
        
        public void handleStatus(AsyncStatus status) {
            if (callback != null) { callback.handleStatus(status); }
        }
    }
    
    /**
     * Handles the reply for one photo, stores or requeues it the same way as the batch listener,
     * and then tells the parent to send the next photo.
     */
    protected class ServicePhotoEventListener implements AsyncHandler<Result<ServiceEventResult>> {
        protected AsyncHandler<Result<List<ServiceEventResult>>> callback = null;
        protected Context context;
        protected UserCredentials credentials;
        protected ServiceEvent event;
        protected ServiceEventListener parent;
        
        public ServicePhotoEventListener(
            Context context, AsyncHandler<Result<List<ServiceEventResult>>> callback, 
            UserCredentials credentials, ServiceEvent event,
            ServiceEventListener parent) {
            
            this.callback = callback;
            this.context = context;
            this.credentials = credentials;
            this.event = event;
            this.parent = parent;
        }
        
        public void handleResult(Result<ServiceEventResult> result) {
            final ServiceEventResult response = result.getResult();
            final AsyncError error = result.getError();
            if (error != null) { 
                event.setErrorMessage(error.getErrorMessage());
                event.setErrorType(error.getErrorType());
            } else if (response != null) {
                if (response.getEventId() != null) {
                    event.setEventId(response.getEventId());
                    event.setErrorMessage(null);
                    event.setErrorType(null);
                } else if (response.getErrorMessage() != null) {
                    event.setErrorMessage(response.getErrorMessage());
                    // Unlike batch events, a photo's remote error is always REMOTE_SERVICE_ERROR,
                    // so a lock message does not keep it queued.
                    event.setErrorType(AsyncErrorType.REMOTE_SERVICE_ERROR);
                }
            }
            
            // Only a network-unavailable error keeps the photo queued; any other outcome removes
            // it and stores it.
            boolean remove = 
                error != null && 
                error.getErrorType() == AsyncErrorType.NETWORK_UNAVAILABLE;
            
            if (remove) {
                serviceEventSync.remove(event.getId());
            } else {
                removeServiceEvent(context, credentials, event);
                serviceEventSync.remove(event.getId());
                new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                serviceEventDao.storeServiceEvent(
                                    context, credentials, event);
                            } catch (PersistenceException ex) {
                                Log.w("FieldSync", "Problem locally storing the service event.");
                            }   
                        }
                    }
                ).start();
            }
            if (callback != null) {
                // Wraps this single reply in a one-item list, or an empty list with the error, so
                // that the caller's batch handler can take photo results too.
                Result<List<ServiceEventResult>> res = 
                    new Result<List<ServiceEventResult>>();
                res.setError(error);
                res.setResult(new ArrayList<ServiceEventResult>());
                if (response != null) {
                    res.getResult().add(response);
                }
                callback.handleResult(res); 
            }
            // Continues the upload chain whatever the outcome, so one failing photo does not stop
            // the rest.
            parent.fireServicePhotoEvent();
        }
        
        public void handleStatus(AsyncStatus status) {
            if (callback != null) { callback.handleStatus(status); }
        }
    }
}
