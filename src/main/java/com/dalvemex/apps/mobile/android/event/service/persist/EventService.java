/*
 * Runs the ServiceEvent carried by each queued intent through the data service, then broadcasts
 * the outcome to the app. onHandleIntent stores the event in a field and builds credentials for
 * that event's platform. It then passes the service itself to addServiceEvent, both as context and
 * as result handler. When handleResult is called back, it wraps the whole Result in a broadcast
 * and clears the busy flag. The nested binder gives a bound client the service instance, so it can
 * poll isBusy.
 */
package com.dalvemex.apps.mobile.android.event.service.persist;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;

public class EventService extends IntentService implements AsyncHandler<Result<ServiceEventResult>>{
    
    /**
     * Extra key under which callers must put the Serializable ServiceEvent in the starting intent.
     */
    public static final String EVENT_KEY = "event";
    public static final String RESULT_KEY = "result";
    public static final String CLIENT_STATUS_KEY = "cientStatus";
    /**
     * Action set on the broadcast from handleResult; receivers filter on it.
     */
    public static final String INTENT_BROADCAST_KEY = "com.dalvemex.eventServiceBroadcast";
    
    /**
     * True from the start of onHandleIntent until handleResult runs; onCreate resets it.
     */
    private boolean busy = false;
    
    public EventService(){
        super("EventService");
    }
    
    public EventService(String name){
        super(name);
    }

    public boolean isBusy(){
        return busy;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning the local binder lets bound clients call getService and read isBusy.
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();        
        busy = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    
    /**
     * Event of the intent being handled; buildCred reads its platform, so it must be assigned
     * before credentials are built.
     */
    private ServiceEvent event;
    @Override
    protected void onHandleIntent(Intent intent) {
        busy = true;
        event = (ServiceEvent)intent.getExtras().getSerializable(EVENT_KEY);
        Log.i("ABC", "executing event service rest delegate");
        // This is passed twice: as the context, and as the AsyncHandler that receives handleStatus
        // and handleResult.
        getDataService().addServiceEvent(this, this, buildCred(), event);

    }

    /**
     * Taken from the factory when the service is constructed; setDataService replaces it for later
     * intents.
     */
    protected DataServiceIF dataService = DataServiceFactory.getDataService();
    public DataServiceIF getDataService() {
        return dataService;
    }




    public void setDataService(DataServiceIF dataService) {
        this.dataService = dataService;
    }


    private UserCredentials buildCred() {
        return new CredentialDao(this).getCredentials(event.getPlatform());
    }

    /* (non-Javadoc)
     * @see com.dalvemex.apps.mobile.android.async.AsyncHandler#handleResult(java.lang.Object)
     */
    @Override
    public void handleResult(Result<ServiceEventResult> result) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(INTENT_BROADCAST_KEY);
        if(result.getResult() != null){
            Log.i("ABC-Event Service", "result = " + result.getResult().toString());
        } else if(result.getError() != null){
            Log.i("ABC-Event Service", "error:" + result.getError().getErrorType() + " msg:" + result.getError().getErrorMessage());
        } else {
            Log.i("ABC-Event Service", "null result from rest delegate");
        }
        // The full Result goes out, including any error, so receivers must check getResult and
        // getError themselves.
        broadcastIntent.putExtra(RESULT_KEY, result);
        Log.i("ABC-Event Service", "Broadcasting intent");
        sendBroadcast(broadcastIntent);
        
        busy = false;
    }

    /* (non-Javadoc)
     * @see com.dalvemex.apps.mobile.android.async.AsyncHandler#handleStatus(com.dalvemex.apps.mobile.android.async.AsyncStatus)
     */
    @Override
    public void handleStatus(AsyncStatus status) {
        Log.i("ABC_EventService", "Status change: " + status.getType());
    }
    
    /* begin binder */
    private final IBinder binder = new EventServiceBinder();
    /**
     * Local binder that hands bound clients this service instance directly.
     */
    public class EventServiceBinder extends Binder {
        public EventService getService(){
            return EventService.this;
        }
    }
    /* end binder */

}
