/*
 * Shows the final confirmation screen for the service event held by the dispatcher, sends that
 * event to EventService, and reports the outcome. onCreate builds the view and buttons; onResume
 * binds the service, registers a broadcast receiver and, once per event, opens the photo screen;
 * onPause undoes the binding and registration. The confirm button runs validate, which for an
 * event from the last ten minutes may ask the user about a location mismatch before saveEvent
 * starts the service with the event as an extra. The service's broadcast reaches
 * SaveEventResultReceiver, which passes the result to afterSubmit to show a toast and then
 * continue, retry or prompt for an upgrade.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.event.photo.ImageDao;
import com.dalvemex.apps.mobile.android.event.photo.WorkOrderPhotosActivity;
import com.dalvemex.apps.mobile.android.event.service.persist.EventService;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class SubmitActivity extends DispatchedServiceActivity 
{
	/**
	 * Window on either side of the current time, 10 × 60,000 = 600,000 ms; only events whose
	 * occurred date falls inside it get the location check in validate.
	 */
	public static final long TIME_DELTA = 10L * DateUtils.MINUTE_IN_MILLIS;
	/**
	 * Holds the result of requesting the custom title feature; when it is false, title-bar setup
	 * is skipped and the title's right text is never looked up when buttons are enabled or
	 * disabled.
	 */
	protected boolean customTitleSupported;
	private EventService eventService;
	/**
	 * Set by bindEventService and cleared by unbindEventService, so unbinding and unregistering
	 * happen only after a bind.
	 */
	private boolean eventServiceBound = false;
	/**
	 * A new receiver is created on each bind and registered for the service's broadcast; it is
	 * nulled after unregistering.
	 */
	private SaveEventResultReceiver receiver = null;
	Intent eventIntent = null;
	/**
	 * One toast is reused for every result message and is cancelled before each new one is shown.
	 */
	protected Toast toast = null;
	protected ImageDao imageDao = DaoFactory.getImageDao();
	
	/**
	 * Keeps eventService pointing at the bound service instance while connected and clears it on
	 * disconnect; saveEvent does not go through this reference but calls startService.
	 */
	private ServiceConnection connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			eventService = ((EventService.EventServiceBinder)service).getService();
	        Log.i("ABC", "Bound to event service");
		}

		public void onServiceDisconnected(ComponentName className)
		{
			eventService = null;
	        Log.i("ABC", "Unbound event service");
		}
	};
	
    // called when the activity is first created
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        Log.i("ABC", "Initializing: " + this.getClass().getName().replaceFirst("com.dalvemex.apps.mobile.android.", ""));

		// Must run before setContentView, because window features can only be requested before
		// content is set; the returned flag decides the title-bar handling below.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.service_event_submit);

		TextView text = (TextView) findViewById(R.id.service_event_submit_message_text);
		text.setText(getSubmitMessage());
		
		CheckBox requestReview = (CheckBox)findViewById(R.id.service_event_request_review);
		// The review checkbox is wired only on this exact class, not on a subclass, and only for
		// BORABORA events; in every other case it is hidden. Each click copies the checked state
		// into the event.
		if (this.getClass().equals(SubmitActivity.class) && DataPlatform.BORABORA.equals(getDispatcher().getEvent().getPlatform()))
		{
			requestReview.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					boolean checked = ((Checkable) view).isChecked();
					Log.i("ABC", "Request review: " + checked);
					getDispatcher().getEvent().setRequestReview(checked);
				}
			});				
		}
		else
			requestReview.setVisibility(View.GONE);

		if (customTitleSupported)
		{
	        getDispatcher().setCustomTitle();
	        
			ActivityHelper.defineBackButton(this);
		}
		
		View.OnClickListener nextButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				validate();
			}
		};
		
		// The confirm button runs validate rather than saving directly, so subclasses can replace
		// the location check by overriding it.
		ActivityHelper.defineNextButton(this, getDispatcher().getCustomTitle(), nextButtonListener, false, R.id.service_event_submit_button, getText(R.string.title_button_confirm).toString());
    	
		defineCancelButton();
		
		toast = new Toast(getApplicationContext());
		ServiceEvent event = getDispatcher().getEvent();
		Log.i("ABC", "Service event: " + event);
    }
    
    public String getSubmitMessage()
    {
    	return getText(R.string.service_event_submit_message).toString();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// Binding here and unbinding in onPause keeps the result receiver registered only while
    	// this screen is in the foreground.
    	bindEventService();

    	checkPhotos();
    }
    
    /**
     * On the first pass for an event, opens the photo screen with action "confirm". On later
     * resumes, including the return from that screen, it refreshes the event's photo count from
     * the images stored for its platform and work order; a null id list leaves the count
     * unchanged.
     */
    protected void checkPhotos()
    {
    	ServiceEvent event = getDispatcher().getEvent();
    	
        int woid = event.getWorkOrderId();

    	if (true == event.getPhotosChecked())
    	{    	
	        List<Integer> newImageIds = imageDao.getImageIds(event.getPlatform(), woid);
	        
	        if (newImageIds != null)
	        {
	            event.setPhotoCount(newImageIds.size());
	        }
    	}
    	else
    	{
			Intent intent = ActivityHelper.createIntent(this, WorkOrderPhotosActivity.class);
			
			intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
	        intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), event.getPlatform());
	        intent.setAction("confirm");
	
	        startActivity(intent);
	        // Set right after the launch so that the onResume following the photo screen takes the
	        // counting branch instead of opening the screen again.
	        event.setPhotosChecked(true);
    	}
    }
    
    @Override
    public void onPause()
    {
    	unbindEventService();
        
        super.onPause();
    }
    
	@Override
	protected ServiceEventDispatcher getDispatcher()
	{
		return this.dispatcher;
	}

    protected void setAsText(String value)
    {
    }

	@Override
	protected String getKey()
	{
		return null;
	}
    
	/**
	 * Greys out confirm, the title's right text when the custom title exists, and cancel while a
	 * submission is in flight; enableButtons reverses it for a retry.
	 */
	private void disableButtons()
	{
	    Button nextButton = (Button)findViewById(R.id.service_event_submit_button);
	    nextButton.setEnabled(false);
		if (customTitleSupported)
		{
	        TextView titleRight = (TextView) findViewById(R.id.title_bar_right_text);
	        titleRight.setEnabled(false);
		}
        TextView titleLeft = (TextView) findViewById(R.id.service_event_cancel_button);
        titleLeft.setEnabled(false);
	}

	private void enableButtons()
	{
	    Button nextButton = (Button)findViewById(R.id.service_event_submit_button);
	    nextButton.setEnabled(true);
		if (customTitleSupported)
		{
	        TextView titleRight = (TextView) findViewById(R.id.title_bar_right_text);
	        titleRight.setEnabled(true);
		}
        TextView titleLeft = (TextView) findViewById(R.id.service_event_cancel_button);
        titleLeft.setEnabled(true);
	}

	/**
	 * Back is ignored while the confirm button is disabled, that is, between saveEvent and a
	 * result that re-enables it, so the screen is not left mid-submission.
	 */
	@Override
	public void onBackPressed()
	{
	    Button nextButton = (Button)findViewById(R.id.service_event_submit_button);
	    if (nextButton.isEnabled())
	    	super.onBackPressed();
	}

	// only recent events are checked against the service address location
	protected void validate() 
	{
		// fail is set only when the event occurred within TIME_DELTA of now and either has no
		// offset or has an offset at or beyond the address's maximum radius. Example: an event 4
		// minutes old with offset 250 against a radius of 200 fails, while one 12 minutes old
		// passes whatever its offset.
		boolean fail = false;
		long currentTime = Calendar.getInstance().getTime().getTime();
		long serviceTime = this.getDispatcher().getEvent().getOccurredDate().getTime();
		long delta = Math.abs(currentTime - serviceTime);
		Float offset = this.getDispatcher().getEvent().getOffset();
		if (delta <= TIME_DELTA && (offset == null || offset >= getDispatcher().getEvent().getServiceAddress().getMaximumLocationRadius()))
		{
			fail = true;
			// Exception: there is no offset, but the device had a position and the service address
			// has no coordinates, so nothing could be compared and no warning is shown.
			if (offset == null && 
				this.getDispatcher().getEvent().getLatitude() != null &&
				this.getDispatcher().getEvent().getLongitude() != null &&
				this.getDispatcher().getEvent().getServiceAddress().getLatitude() == null && 
				this.getDispatcher().getEvent().getServiceAddress().getLongitude() == null)
			{
				fail = false;
			}
		}
		
		if (fail)
			showLocationAlertDialog();
		else
			saveEvent();
	}

	/**
	 * The message depends on whether the device recorded a position. Cancel only closes the dialog
	 * and leaves the buttons enabled, while OK submits anyway.
	 */
	protected void showLocationAlertDialog()
	{
		AlertDialog popup = new AlertDialog.Builder(this).create();
		popup.setTitle("Location Warning");
		ServiceEvent event = getDispatcher().getEvent();
		if (event.getLatitude() != null && event.getLongitude() != null)
			popup.setMessage("At no point during your submission could your device place you at the address indicated.\nContinue?");
		else
		{
			popup.setMessage("Your location could not be determined; enable GPS and Network location in your phone's settings if you have not already done so.\nContinue?");
		}
		popup.setButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});		
		popup.setButton2("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				saveEvent();
			}
		});		
		
		popup.show();
	}

	/**
	 * Disables the buttons and raises the wait indicator before starting the service. The receiver
	 * lowers the indicator, and displayNoSuccess either re-enables the buttons or the screen
	 * finishes.
	 */
	protected void saveEvent()
	{
		disableButtons();
			
		String eventTypeString = ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "");
				
		getDispatcher().getWaitDelegate().setLabel("Submitting");
		getDispatcher().getWaitDelegate().setMessage("Your " + eventTypeString + " is being submitted.  Please be patient.");
		getDispatcher().getWaitDelegate().increment();
		
		// send to server
		Intent eventIntent = ActivityHelper.createIntent(this, EventService.class);
		eventIntent.setAction("saveEvent");
		eventIntent.putExtra("event", dispatcher.getEvent());
		// The activity starts the service itself, bound or not; the result comes back through the
		// broadcast registered in bindEventService().
		startService(eventIntent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The receiver reaches the activity
	 * only through a WeakReference and listens for the service's broadcast action.
	 */
	private void bindEventService()
	{
		bindService(ActivityHelper.createIntent(this, EventService.class), connection, Context.BIND_AUTO_CREATE);
		eventServiceBound = true;
		
		receiver = new SaveEventResultReceiver(new WeakReference<SubmitActivity>(this));
		registerReceiver(receiver, new IntentFilter("com.dalvemex.eventServiceBroadcast"));
	}
	
	/**
	 * Guarded by the flag, so a pause without a preceding bind does not unbind or unregister.
	 */
	private void unbindEventService()
	{
		if (eventServiceBound)
		{
			unbindService(connection);
			if (receiver != null)
				unregisterReceiver(receiver);
			receiver = null;
			eventServiceBound = false;
		}
	}
	
	private void stopEventService()
	{
		try
		{
			eventService.stopService(eventIntent);
			unbindEventService();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Turns the service's broadcast into an afterSubmit call; the result arrives in the extra
	 * "result" as a Result of ServiceEventResult.
	 */
	public class SaveEventResultReceiver extends BroadcastReceiver
	{
		private WeakReference<SubmitActivity> ref;
		
	    public SaveEventResultReceiver(WeakReference<SubmitActivity> container)
	    {
	    	ref = container;
        	Log.i("ABC", "Created receiver for event service");
        }

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Lowers the wait indicator that saveEvent raised, before the result is shown.
			getDispatcher().getWaitDelegate().decrement();
        	Log.i("ABC", "Got result in broadcast receiver");
			ref.get().afterSubmit((Result<ServiceEventResult>)intent.getExtras().get("result"));
		}
	}

	
	/**
	 * Picks one of three messages: the server-reported error, a local save when the result is not
	 * remote, or a plain submission notice. Each of the three paths ends in toastMessageAndFinish.
	 */
	private void displaySuccess(ServiceEventResult result)
	{
		StringBuilder message = new StringBuilder();
		toast.cancel();
		if (result.getErrorMessage() != null)
		{
			message.append("An error has occurred with your ")
				.append(ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "")).append(" submission:\n\n")
				.append(result.getErrorMessage());
			toastMessageAndFinish(message.toString(), result);
		}
		else if (!result.getRemote())
		{
			message.append("Unable to connect to network.\n\nYour ").append(ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "")).append(" has been saved to your phone.");
			toastMessageAndFinish(message.toString(), result);
		}
		else
		{
			message.append("Your ").append(ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "")).append(" has been submitted.");
			toastMessageAndFinish(message.toString(), result);
		}
	}
	
	/**
	 * Shows the message, then starts the dispatcher's next intent and finishes this screen. When a
	 * response is required, the work order event for the result's event id is fetched and attached
	 * if found; if the lookup throws, the intent goes on without it. Otherwise, a BORABORA
	 * new-address event with activation on, no error and an event id above 1 passes that id on.
	 */
	private void toastMessageAndFinish(final String message, final ServiceEventResult result)
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_save_notify_layout, (ViewGroup) findViewById(R.id.toast_save_notify_layout));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		Intent intent = this.dispatcher.getNextIntent();
		if (result.responseRequired())
		{
			try
			{
				WorkOrderEvent e = DaoFactory.getWorkOrderDao().retrieveWorkOrderEvent(this, buildCred(), result.getEventId());
				
				if (e != null)
					intent.putExtra(WorkOrderExtras.EVENT.getValue(), e);
			}
			catch (Exception e)
			{
			}
		}
		else if ("newaddress".equals(getDispatcher().getEvent().getEventType()) && 
				 DataPlatform.BORABORA.equals(getDispatcher().getEvent().getPlatform()) && 
				 Boolean.TRUE.equals(getDispatcher().getEvent().getServiceAddress().getActivate()) && 
				 result.getErrorMessage() == null && result.getEventId() != null && result.getEventId() > 1)
		{
	    	Log.i("ABC", "New address activated tracking number " + result.getEventId());
			intent.putExtra(WorkOrderExtras.EVENT_ID.getValue(), result.getEventId());
		}
		dispatcher.getActivity().startActivity(intent);
		finish();
	}
	
	/**
	 * Reads the stored credentials for the dispatcher's platform, used for the work order event
	 * lookup.
	 */
	private UserCredentials buildCred()
	{
		return new CredentialDao(this).getCredentials(getDispatcher().getPlatform());
	}
	
	/**
	 * With an AsyncError, shows its message, or a fixed text for UNAUTHORIZED, and re-enables the
	 * buttons so the user can retry. Without one, shows a generic prompt to review the declaration
	 * and finishes the screen.
	 */
	private void displayNoSuccess(final String message, AsyncError error)
	{
		String displayMessage = null;
		boolean retryAllowed = false;
		if (error != null)
		{
			if (error.getErrorType() == AsyncErrorType.UNAUTHORIZED)
			{
				displayMessage = "User unauthorized!  \n\nUnable to submit";
			}
			else
				displayMessage = error.getErrorMessage() + "\n\nUnable to submit";
			retryAllowed = true;
		}
		else
			displayMessage = "An error has occurred in your " + ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "") + ". Please review your declaration.";

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_save_notify_layout, (ViewGroup) findViewById(R.id.toast_save_notify_layout));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_badaddress);

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(displayMessage);
		
		toast.cancel();
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	
		if (!retryAllowed)
			finish();
		else
			enableButtons();
	}
	
	
	
	/**
	 * Routes the result: no error goes to displaySuccess, APPLICATION_UPGRADE_REQUIRED goes to the
	 * upgrade notice, and any other error goes to displayNoSuccess.
	 */
	protected void afterSubmit(Result<ServiceEventResult> result)
	{
		if (result.getError() == null)
			displaySuccess(result.getResult());
		else if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == result.getError().getErrorType())
			ActivityHelper.notifyUpgrade(this);
		else
			displayNoSuccess(result.getError().getErrorMessage(), result.getError());
	}
}
