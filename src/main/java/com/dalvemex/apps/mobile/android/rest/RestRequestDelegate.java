/*
 * Runs one REST call on a new thread and delivers its Result to an AsyncHandler. execute() reports
 * INIT and starts a RestRequestFuture around a RestRequestRunner, which calls doInBackground.
 * doInBackground checks connectivity, sends the Apache request, turns the status into an error
 * and, on 200, reads the upgrade header and maps the body. When the future completes it calls
 * onPostExecute, which runs notifyResult on the main looper if the delegate was built on the UI
 * thread, else on the worker thread. notifyResult applies upgrade side effects, passes the result
 * on and calls cleanup(), so each delegate serves one call.
 */
package com.dalvemex.apps.mobile.android.rest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.AsyncStatusType;
import com.dalvemex.apps.mobile.android.notify.StatusBarNotifier;
import com.dalvemex.apps.mobile.android.rest.mapper.Mapper;
import com.dalvemex.apps.mobile.android.upgrade.UpgradeStatusType;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RestRequestDelegate<T> implements AsyncHandler<Result<T>>
{
    /**
     * JSON key read by getStatusType.
     */
    private static final String FIELD = "upgrade";

    private static final String UPGRADE_NOTIFICATION = "Upgrade!";

    /**
     * TOKEN and ABCREST_USERNAME frame the Authorization value built in formatUserCredentials.
     */
    private static final String TOKEN = "&token=";

    private static final String ABCREST_USERNAME = "ABCREST username=";

    private static final String AUTHORIZATION = "Authorization";
    
    private static final String ACCEPT = "Accept";
    
    private static final String APPLICATION_JSON = "application/json";


    private final Mapper<T> mapper;

    private Context ctx;

    /**
     * Cleared by cleanup(); once it is null, handleStatus and handleResult drop whatever they
     * receive.
     */
    private AsyncHandler<Result<T>> handler;

    private RestRequest request;

    /**
     * Resolved once in the constructor from the request's credentials; used by the upgrade
     * notifications and by the forced-upgrade intent.
     */
    private final String upgradeUrl;

    private String restBase;
    
    /**
     * uiThread is the main looper's thread and eventThread is the thread that built the delegate;
     * onPostExecute compares them to choose where the result is delivered.
     */
    private Thread uiThread;
    
    private Thread eventThread;
    

    /**
     * Rest request delegate which handles the business logic for a REST
     * request.
     * 
     * @param context
     *            - context of the client.
     * @param handler
     *            - handler for the result of the Rest Request.
     * @param request
     *            - detail of the Rest Request.
     * @param mapper
     *            - delegate which maps the JSON result to a java POJO.
     */
    public RestRequestDelegate(Context context, AsyncHandler<Result<T>> handler, RestRequest request, Mapper<T> mapper)
    {

        this.restBase = null;
        this.handler = handler;
        this.request = request;
        this.mapper = mapper;
        this.ctx = context;
        
        // Captured here, on the constructing thread, because onPostExecute later runs on the
        // worker thread and could no longer tell which thread started the call.
        this.uiThread = Looper.getMainLooper().getThread();
        this.eventThread = Thread.currentThread();

        this.restBase = request.getRequestBase();
        // Fails here, at construction rather than at send time, if the request has no credentials.
        this.upgradeUrl = request.getCredentials().getPlatform().getUpdateUrl(context);
    }

    public AsyncHandler<Result<T>> getHandler()
    {
        
        return handler;
    }
    
    /**
     * INIT is reported synchronously on the caller's thread, and EXECUTING later comes from the
     * worker thread. No reference to the thread or future is kept, so the call cannot be cancelled
     * or joined from here.
     */
    public void execute()
    {

        handleStatus(new AsyncStatus(AsyncStatusType.INIT, "Initialized delegate"));
        
        // The runner calls back into doInBackground, and the future's done() hook routes the
        // result to onPostExecute.
        Runnable runner = new RestRequestFuture<T>(new RestRequestRunner<T>(this));
        Thread thread = new Thread(runner);
        thread.start();
    }

    /**
     * Always returns a non-null Result. A missing network, or any exception escaping doRequest
     * (including one thrown while building the request before its HTTP try block), becomes an
     * error result instead.
     */
    protected Result<T> doInBackground(Integer... params)
    {
        Result<T> result = null;
        try
        {
            Log.d("ABC-REST", "Background Task started");
            handleStatus(new AsyncStatus(AsyncStatusType.EXECUTING, "Sending request"));
            
            // Checked first so an offline device gets NETWORK_UNAVAILABLE without opening a
            // connection.
            if (!isNetworkAvailable())
            {
                AsyncError error = new AsyncError(AsyncErrorType.NETWORK_UNAVAILABLE, "Network is unavailable");
                result = new Result<T>();
                result.setError(error);
            }
            else
            {
                result = doRequest(params);
            }
        }
        catch (Exception e)
        {
            AsyncError error = new AsyncError(AsyncErrorType.UNKNOWN, "Error: " + e.getMessage());
            result = new Result<T>();
            result.setError(error);
        }
        Log.d("ABC-REST", "Background task finished");
        return result;
	}

	/**
	 * Execute the request with the given parameters (or none for unqualified requests).
	 * 
	 * @param params - integer arguments for the request.
	 * 
	 * @return the result of the request.
	 */
    private Result<T> doRequest(Integer... params)
    {
        Result<T> result = new Result<T>();
        
        // Server setup
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, request.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(httpParameters, request.getSocketTimeout());

        // A fresh client is created for each call and shut down in the finally block, so no
        // connections are pooled across requests.
        HttpClient client = new DefaultHttpClient(httpParameters);

        // Built outside the try, so a failure here reaches doInBackground and is reported as
        // UNKNOWN rather than NETWORK_UNAVAILABLE.
        String req = formatRequest(params);
Log.i("ABC-REST", "forming request: " + req);
        HttpRequestBase http = initRequestBase(req);

        try
        {
Log.i("ABC-REST", "executing request: " + req);
            HttpResponse response = client.execute(http);
            int statusCode = response.getStatusLine().getStatusCode();
Log.d("ABC-REST", "status: " + response.getStatusLine().toString());
            // Order matters: processStatus overwrites the error, and processRestResult reads
            // headers and body only when that error is null.
            processStatus(result, statusCode);
            processRestResult(result, response);
        }
        catch (Exception e)
        {
            // Any exception while executing or handling the response is reported as
            // NETWORK_UNAVAILABLE; a fixed message is used when the exception carries none.
            String msg = e.getMessage() != null ? e.getMessage() : "Network is unavailable";
            AsyncError error = new AsyncError(AsyncErrorType.NETWORK_UNAVAILABLE, msg);
            result.setError(error);
            Log.i("ABC-REST", "trapped generic exception: " + msg);
        }
        finally 
        {    
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    private HttpRequestBase initRequestBase(String req)
    {
	    HttpRequestBase o = null;
		// The action must be set, because switching on null throws, and doInBackground turns that
		// into an UNKNOWN error.
		switch(request.getAction())
	    {
	    case GET:   o = new HttpGet(req);
	                break;
	    case PUT:   o = new HttpPut(req);
	                break;
	    case POST:  o = new HttpPost(req);
	                break;
	    case DELETE:o = new HttpDelete(req);
	                break;
	    }

		setHeaders(o);
		setPayload(o);
	    
	    return o;
	}

    private void setHeaders(HttpRequestBase o)
    {

         if (request.getAccept() != null)
         {
             o.setHeader(ACCEPT, request.getAccept());
         }
     	 if (request.getCredentials() != null)
     	 {
     		 o.setHeader(AUTHORIZATION, formatUserCredentials());
         }
     	 // Both version headers are always sent; the REST version goes as its decimal string, so 1
     	 // becomes "1".
     	 o.setHeader(HeaderKeys.REST_VERSION.getLabel(), String.valueOf(request.getVersion()));
     	 o.setHeader(HeaderKeys.CLIENT_VERSION.getLabel(), request.getClientVersion());
     }

	private void setPayload(HttpRequestBase o)
	{
		HttpEntity payload = request.getPayload();
		// Only HttpPost and HttpPut extend HttpEntityEnclosingRequestBase, so this is where a GET
		// or DELETE payload is dropped.
		if(payload != null && o instanceof HttpEntityEnclosingRequestBase)
            {
                ((HttpEntityEnclosingRequestBase)o).setEntity(payload);
            }

	}

    /**
     * Only 200 leaves the error null; every other code, including 201 or 204, gets an error. For
     * example, 204 falls to the default case and becomes REMOTE_SERVICE_ERROR "Remote error on
     * server", so the body is skipped and the upgrade status stays UNAVAILABLE.
     */
    private void processStatus(Result<T> result, int statusCode)
    {
        AsyncError error = null;
        
        switch (statusCode)
        {
            case HttpStatus.SC_OK:
                
                break;
            
            case HttpStatus.SC_UNAUTHORIZED:
                error = new AsyncError(AsyncErrorType.UNAUTHORIZED, "Invalid Credentials");
                break;
                
            case HttpStatus.SC_FORBIDDEN:
                error = new AsyncError(AsyncErrorType.FORBIDDEN_OPERATION, "Forbidden operation on server");
                break;
                
            case HttpStatus.SC_NOT_FOUND:
                error = new AsyncError(AsyncErrorType.RESOURCE_NOT_FOUND, "Object not found");
                break;
                
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                error = new AsyncError(AsyncErrorType.REMOTE_SERVICE_ERROR, "Internal error on server");
                break;

            default:
                error = new AsyncError(AsyncErrorType.REMOTE_SERVICE_ERROR, "Remote error on server");
                Log.e("ABC-REST", "Remote error on rest service - error code: " + statusCode);
                break;
        }
        result.setError(error);
        
    }

    private void processRestResult(Result<T> result, HttpResponse response) throws IOException, JSONException
    {
        // Nothing is read from a failed response, so the upgrade status keeps the UNAVAILABLE
        // default from Result.
        if (result.getError() == null)
        {
            // The upgrade status is stored before the body is mapped, so upgrade side effects
            // still happen when mapping fails.
            Header upgradeHeader = response.getFirstHeader(HeaderKeys.UPGRADE_STATUS.getLabel());
            UpgradeStatusType status = UpgradeStatusType.getStatusTypeForLabel(upgradeHeader.getValue());
            result.setUpgradeStatus(status);
            
            HttpEntity entity = response.getEntity();
        
            if (entity != null)
            {
                try
                {
                    // A mapping failure is logged and recorded as an error on the result.
                    // The mappers parse dates with shared SimpleDateFormats, so the replies of both
                    // platforms are mapped one at a time.
                    synchronized (RestRequestDelegate.class)
                    {
                        result.setResult(mapper.mapObject(entity, result, request));
                    }
                }
                catch (Exception e)
                {
                    Log.e("ABC-REST", "exception:" + e);
                    // The payload stays null, and this error replaces the null one left by
                    // processStatus.
                    result.setError(new AsyncError(AsyncErrorType.UNKNOWN, "Error: " + e.getMessage()));
                    StringBuilder buf = new StringBuilder(); 
                    for (StackTraceElement el : e.getStackTrace())
                    {
                        buf.append(el.toString());
                        buf.append("\n");
                    }
                    Log.e("ABC-REST", buf.toString());
                }
            }
            else
            {
                Log.i("ABC-REST", "Response entity = null");
            }
        }
    }
    
	/**
	 * Upgrade processing runs before handleResult so that a REQUIRED status can add its error
	 * before the handler sees the result. cleanup runs last because handleStatus and handleResult
	 * still need the handler.
	 */
	protected void notifyResult(Result<T> result)
    {  
        handleStatus(new AsyncStatus(AsyncStatusType.POST_EXECUTE, "finished request"));

		// do side effects
		processUpgradeStatus(result);
		if(result.getResult()!=null){
		Log.d("ABC-REST", "request" + (request.getJsonObjectLabel() == null ? "" : " " + request.getJsonObjectLabel()) + ":\n"
				+ result.getResult().toString());
		}
		else
		{
			Log.d("ABC-REST", "result empty");
		}

		handleResult(result);
		
		this.cleanup();
	}

	/**
	 * If the delegate was built on the UI thread, the result is posted to the main looper, so the
	 * handler and notifications run there. Otherwise the warning is logged and notifyResult runs
	 * on the worker thread that completed the future.
	 */
	protected void onPostExecute(Result<T> result)
	{
	    // bring the result back onto the UI thread
if (eventThread == uiThread)
		{
			Log.i("ABC-REST", "Notifying UI of result.");
			Handler uiHandler = new Handler(Looper.getMainLooper());
			// Copied into a final local so the anonymous Runnable can capture it.
			final Result<T> res = result;
			uiHandler.post(new Runnable()
			{
				public void run()
				{
					notifyResult(res);
				}
			});
		} else
		{
			Log.w("ABC-REST", 
				"Task was not constructed on the ui thread.  " +
				"UI will not be notified of result!");

			notifyResult(result);
		}
	   
	}

    /**
     * AVAILABLE and SUGGESTED post an upgrade notification that includes the status label, and
     * IMMINENT posts a warning. REQUIRED clears notifications, opens upgradeUrl and sets an error
     * while keeping the mapped payload. Any other status clears an earlier upgrade notification.
     */
    private void processUpgradeStatus(Result<T> result)
    {
        switch(result.getUpgradeStatus())
        {
            case AVAILABLE:
            case SUGGESTED:
                notifyUpgrade(result.getUpgradeStatus().getLabel());
                break;
                
            case IMMINENT:
                notifyImminent();
                break;
                
            case REQUIRED:
                forceUpgrade();
                // Overwrites any error already on the result, so the handler sees the upgrade
                // requirement in place of a status or mapping error.
                result.setError(new AsyncError(AsyncErrorType.APPLICATION_UPGRADE_REQUIRED, "Application upgrade required"));
                break;
                
            default:
                new StatusBarNotifier(ctx).removeNotify();
                break;
        }
        
    }
    
    private void notifyUpgrade(String label)
    {
        Log.i("ABC-REST", "notify client of upgrade");
        StatusBarNotifier notifier = new StatusBarNotifier(ctx);
        int icon = R.drawable.ic_sync;
        // The status label is inserted as it stands into both the message and the ticker text.
        String message = "An upgrade to this application is " + label + "\nSelect to upgrade.";
        String tickerText = "Upgrade " + label;
        
        notifier.notifyUrl(icon, UPGRADE_NOTIFICATION, message, tickerText, upgradeUrl);
    }
    
    private void notifyImminent()
    {
        Log.i("ABC-REST", "notify client upgrade imminent");
        StatusBarNotifier notifier = new StatusBarNotifier(ctx);
        int icon = R.drawable.ic_badaddress;
        String message = "A forced upgrade to this application is imminent.\nSelect to upgrade now.";
        String tickerText = "Upgrade imminent";
        
        notifier.notifyWarning(icon, UPGRADE_NOTIFICATION, message, tickerText, upgradeUrl);
    }
    
    private void forceUpgrade()
    {
        Log.i("ABC-REST", "force an upgrade");
        new StatusBarNotifier(ctx).removeNotify();
        // Opens the upgrade URL with an ACTION_VIEW intent through the stored context.
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
        ctx.startActivity(urlIntent);
        
    }
    
    /**
     * Joins restBase, the object path and one "/n" segment per integer; with base B, path /items
     * and params 3 and 7 the result is B/items/3/7. RestRequestRunner passes no params, so calls
     * made through execute() use base plus path only.
     */
    private String formatRequest(Integer... params)
    {
        StringBuffer buf = new StringBuffer(restBase);
        buf.append(request.getObjectPath());
        for (int i = 0; i < params.length; i++)
        {
            buf.append("/");
            buf.append(params[i]);
        }
        return buf.toString();
    }

    /**
     * With username u and token t this gives "ABCREST username=u&token=t"; a null field is
     * appended as the text "null".
     */
    private String formatUserCredentials()
    {
        StringBuffer token = new StringBuffer(ABCREST_USERNAME);
        token.append(request.getCredentials().getUsername());
        token.append(TOKEN);
        token.append(request.getCredentials().getSecurityToken());
        
        return token.toString();
    }

    /**
     * Falls back to UNAVAILABLE when the JSON has no "upgrade" string.
     */
    private UpgradeStatusType getStatusType(JSONObject status)
    {
        UpgradeStatusType result = UpgradeStatusType.UNAVAILABLE;
        try
        {
            result = UpgradeStatusType.getStatusTypeForLabel(status.getString(FIELD));
        }
        catch (JSONException e)
        {
            result = UpgradeStatusType.UNAVAILABLE;
        }
        return result;
    }

    /**
     * False when there is no ConnectivityManager, no active network, or an active network that
     * reports itself unavailable. It needs ctx, so it throws after cleanup().
     */
    public boolean isNetworkAvailable()
    {
        
        ConnectivityManager network = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      
        return network != null && network.getActiveNetworkInfo() != null && network.getActiveNetworkInfo().isAvailable();
    }
    
    /**
     * Drops the context, request, handler and base once the result is delivered, so the delegate
     * cannot run another request. mapper and upgradeUrl are final and stay set.
     */
    public void cleanup()
    {
        ctx = null;
        request = null;
        handler = null;
        restBase = null;
    }

	/**
	 * Forwards to the caller's handler; the log records the delivering thread next to the
	 * constructing and UI threads.
	 */
	@Override
    public void handleResult(Result<T> result)
    {

        Log.i("ABC-REST", "Thread current:" + Thread.currentThread() + " event:" + eventThread + " ui:" + uiThread);
	    if (getHandler() != null)
	    {
	        getHandler().handleResult(result);
	    }
    }

	/**
	 * Same forwarding for progress statuses; after cleanup() they are silently ignored.
	 */
	@Override
    public void handleStatus(AsyncStatus status)
    {
        
        Log.i("ABC-REST", "Thread current:" + Thread.currentThread() + " event:" + eventThread + " ui:" + uiThread);
	    if (getHandler() != null)
	    {
	        getHandler().handleStatus(status);
	    }
    }

}
