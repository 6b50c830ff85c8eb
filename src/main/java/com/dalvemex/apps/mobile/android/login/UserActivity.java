/*
 * Shows a scrolling list of the signed-in users' details, metrics and registrations, followed by
 * one application-information section. onCreate calls loadContent, which reads the authenticated
 * credentials; with none it opens the login dialog, whose onLogin callback runs loadContent again.
 * For each credential, loadContent asks the data service for a user asynchronously and counts the
 * pending request in the wait delegate. Each UserListener result appends to the shared users list
 * and rebuilds the whole adapter through updateView. The same list is handed back across
 * configuration changes, so a recreated activity can redraw without new requests.
 */
package com.dalvemex.apps.mobile.android.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserActivity extends ListActivity implements LoginHandler
{
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the login dialog.
	 */
	private static final int LOGIN_DIALOG = 0;
	
	/** Flag to indicate whether the window features have been set. */
	private boolean customTitleSupported;
	
	/** The users. */
	private List<User> users = new ArrayList<User>();
	
	/** The wait delegate. */
	private WaitDelegate waitDelegate = new WaitDelegate(this);
	
	/** The data service to use for this list */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();
	
	/**
	 * Reads a fresh map, keyed by platform, from a new CredentialDao on each call; loadContent
	 * treats an empty map as not logged in, and addApplicationSection uses it for sync status and
	 * per-platform user names.
	 */
	private Map<DataPlatform,UserCredentials> buildCred() {
		return new CredentialDao(this).getAuthenticatedCredentialsMap();
	}
	
	public DataServiceIF getDataService() {
    	return this.dataService;
    }
	
	/**
	 * Replaces the service that loadContent's getUser calls go through; only requests made after
	 * the change use it.
	 */
	public void setDataService(DataServiceIF dataService) {
    	this.dataService = dataService;
    }
	
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle icicle) 
	{
        super.onCreate(icicle);
    	
        //Indicate that we will be providing a custom title bar.
        customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
        
        // setContentView comes after requestWindowFeature because Android rejects window feature
        // requests once content has been set.
        setContentView(R.layout.user);
                
        // Set the header title if using the custom title bar.
        if( customTitleSupported )
		{
        	String center = getText(R.string.title_user).toString();
        	// setFeatureInt installs the title_bar layout, so the title_bar_center_text view can
        	// only be found after this call.
        	getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar );
	        ((TextView)findViewById(R.id.title_bar_center_text)).setText(center);

	        ActivityHelper.defineBackButton(this);
    		}
        
        try
        {
            // loadContent returns false only when no authenticated credentials exist; the login
            // dialog is then shown, and its onLogin callback retries the load.
            if (!loadContent())
            {
            	showDialog(LOGIN_DIALOG);
            }
        }
        catch (Exception ex)
        {
        }
    }
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		// Hides the wait indicator before the activity leaves the foreground.
		waitDelegate.hideAlert();
		super.onPause();
	}
	
	/**
	 * Save the data before the activity is stopped and retrieved from
	 * storage.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Returns the same list object; loadContent reads it back through
		// getLastNonConfigurationInstance and copies its entries when it is non-empty.
		return users;
	}
	
	
	/**
	 * Method used to update the appearance of the list that is
	 * presented by this activity.
	 */
	private void updateView()
	{
        // Rebuilds the adapter from scratch on every call, so calling it after each user arrives
        // keeps the list in step with users. With two users the order is: user 1's header and row,
        // its metrics and its registrations, then user 2's, then a single application section at
        // the end.
        MergeAdapter merge = new MergeAdapter();
        
    	// Load up all the sections
    	
    	for( User user : users )
        {
    		this.addUserSection(merge, user);
    		
    		// An empty metric or registration list gets neither a section nor a header.
    		if( !user.getMetrics().isEmpty() )
    			this.addMetricSection(merge, user.getMetrics());

    		if( !user.getRegistrations().isEmpty() )
    			this.addRegistrationSection(merge, user.getRegistrations());
        }

    	this.addApplicationSection(merge);
    	
    	this.getListView().setAdapter(merge);
    	this.getListView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick( AdapterView<?> parent, View v, int position, long id )
			{
	        	// Every clicked row is cast to IconListItem. A toast with the item's label is
	        	// built on each click and centred vertically, and then the item handles the click
	        	// itself with this activity.
	        	IconListItem item = (IconListItem)parent.getItemAtPosition(position);
	        	// Set the toast here because we now have context.
	        	item.setToast(Toast.makeText( UserActivity.this.getApplicationContext(), item.getLabel(), Toast.LENGTH_SHORT));
	        	item.getToast().setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
	        	item.onClick(UserActivity.this);
			}
		});
	}
	
	/**
	 * Adds a header with the user's full name and one row with the professional icon, showing the
	 * user's label and description.
	 */
	private void addUserSection( MergeAdapter merge, User user )
	{
		// This menu section does not scroll and instead is shown with the standard bullish 
 		// icons that get indented.
		List<IconListItem> viewData = new ArrayList<IconListItem>();
    	
    	Resources res = getResources();
    	
    	addSectionHeader(merge, user.getFullname());
    	
        IconListItem item = new IconListItem<IconListItem>();
		item.setIcon( res.getDrawable(R.drawable.ic_professional) );

		item.setLabel( user.getUserLabel() );
		item.setDescription( user.getUserDescription() );
		viewData.add(item);

        ListAdapter adapter = new IconListTableDelegate(this.getApplicationContext(), R.layout.main_menu, viewData );
		
		// Add the section's menu to the scrolling view. 
		merge.addAdapter(adapter);		
	}
	
	private void addRegistrationSection( MergeAdapter merge, List<UserRegistration> registrations )
	{
		// This menu section does not scroll and instead is shown with the standard bullish
		// icons that get indented.
		List<IconListItem> viewData = new ArrayList<IconListItem>();
    	
    	Drawable icon = getResources().getDrawable(R.drawable.ic_license);
    	
    	addSectionHeader(merge, getText(R.string.user_registration).toString());
    	
    	// Sorts the caller's list in place, so the User object keeps the new order after this
    	// call.
    	Collections.sort(registrations, UserRegistration.USER_REGISTRATION_EXPIRATION_DATE_ASCENDING_COMPARATOR );
    	
    	for( UserRegistration registration : registrations )
        {
	        IconListItem item = new IconListItem<IconListItem>();
			item.setIcon(icon);

			item.setLabel( registration.getRegistrationLabel() );
			item.setDescription( registration.getRegistrationDescription() );

			// A non-null directive marks the row ALERT and attaches a dialog showing that text;
			// its OK button has no action beyond closing the dialog.
			if( registration.getDirective() != null )
			{
				item.setStatus( IconListItem.Status.ALERT );
				AlertDialog popup = new AlertDialog.Builder(this).create();
				popup.setTitle("Alert");
				popup.setMessage( registration.getDirective() );
				popup.setButton("OK", new AlertDialog.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {}
				});
				item.setAlert(popup);
			}

			// URLs starting with mailto: open with ACTION_SENDTO to start a message; every other
			// URL, such as a web address, opens with ACTION_VIEW.
			if( registration.getUrl() != null )
			{
				item.setIntent( new Intent(
						registration.getUrl().startsWith("mailto:")? Intent.ACTION_SENDTO: Intent.ACTION_VIEW
						, Uri.parse(registration.getUrl()))
				);
			}
			
			viewData.add(item);
        }
		
		ListAdapter adapter
		= new IconListTableDelegate(this.getApplicationContext(), R.layout.registration_item, viewData );
		
		// Add the section's menu to the scrolling view. 
		merge.addAdapter(adapter);		
	}
	
	/**
	 * Built like the registration section, but sorted with the ordinal comparator, drawn with the
	 * metric_item layout, and given no intent.
	 */
	private void addMetricSection( MergeAdapter merge, List<UserMetric> metrics )
	{
		// This menu section does not scroll and instead is shown with the standard bullish 
 		// icons that get indented.
		List<IconListItem> viewData = new ArrayList<IconListItem>();
    	
    	Drawable icon = getResources().getDrawable(R.drawable.ic_meter);
    	
    	addSectionHeader(merge, getText(R.string.user_metric).toString());
    	
    	Collections.sort(metrics, UserMetric.USER_METRIC_ORDINAL_ASCENDING_COMPARATOR );
    	
    	for( UserMetric metric : metrics )
        {
	        IconListItem item = new IconListItem<IconListItem>();
			item.setIcon(icon);

			item.setLabel( metric.getMetricLabel() );
			item.setDescription( metric.getMetricDescription() );

			if( metric.getDirective() != null )
			{
				item.setStatus( IconListItem.Status.ALERT );
				AlertDialog popup = new AlertDialog.Builder(this).create();
				popup.setTitle("Alert");
				popup.setMessage( metric.getDirective() );
				popup.setButton("OK", new AlertDialog.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {}
				});
				item.setAlert(popup);
			}
			
			viewData.add(item);
        }
		
		ListAdapter adapter = new IconListTableDelegate(this.getApplicationContext(), R.layout.metric_item, viewData );
		
		// Add the section's menu to the scrolling view. 
		merge.addAdapter(adapter);		
	}
	
	/**
	 * Always adds five rows: sync status, app version, one row each for BORABORA and PROENTRY, and
	 * the Android release.
	 */
	private void addApplicationSection( MergeAdapter merge )
	{
		// This menu section does not scroll and instead is shown with the standard bullish 
 		// icons that get indented.
		List<IconListItem> viewData = new ArrayList<IconListItem>();
    	
    	Drawable icon = getResources().getDrawable(R.drawable.ic_info);
    	
    	//Safe to check to see if credentials exist
    	Map<DataPlatform, UserCredentials> creds = this.buildCred();
    	
    	addSectionHeader(merge, getText(R.string.user_application).toString());
    	
        IconListItem item = new IconListItem<IconListItem>();
        item.setLabel(this.getApplicationContext().getString(R.string.about_sync_status));
        item.setIcon(icon);
        // Sync status is computed from all stored credentials, so it covers every platform at
        // once.
        item.setDescription( SyncManager.getInstance().getSyncStatus( this, creds.values() ) );
        viewData.add(item);
        
        item = new IconListItem<IconListItem>();
        item.setLabel(this.getApplicationContext().getString(R.string.about_version));
        item.setIcon(icon);
        item.setDescription( ActivityHelper.getVersionName(this) );
        viewData.add(item);

        // Show the user name logged in on each platform, if any.
        String user = "";

        // When a platform has credentials, " / username" is appended to its service type; for
        // example, a user named user1 gives a description of the service type followed by " /
        // user1".
        if( creds.containsKey(DataPlatform.BORABORA) )
        	user = " / "+creds.get(DataPlatform.BORABORA).getUsername();
        
        item = new IconListItem<IconListItem>();
        item.setLabel(DataPlatform.BORABORA.getLabel(this.getApplicationContext())+" "+
        	this.getApplicationContext().getString(R.string.about_rest_version));
        item.setIcon(icon);
        item.setDescription(
        	DataPlatform.BORABORA.getServiceType(this.getApplicationContext())+user);
        viewData.add(item);

        // Reset so the PROENTRY row doesn't reuse the BORABORA username when PROENTRY has no
        // credentials.
        user = "";
        
        if( creds.containsKey(DataPlatform.PROENTRY) )
        	user = " / "+creds.get(DataPlatform.PROENTRY).getUsername();
        
        item = new IconListItem<IconListItem>();
        item.setLabel(DataPlatform.PROENTRY.getLabel(this.getApplicationContext())+" "+
        	this.getApplicationContext().getString(R.string.about_rest_version));
        item.setIcon(icon);
        item.setDescription(
        	DataPlatform.PROENTRY.getServiceType(this.getApplicationContext())+user);
        viewData.add(item);

        item = new IconListItem<IconListItem>();
        item.setLabel(this.getApplicationContext().getString(R.string.about_android_version));
        item.setIcon(icon);
        item.setDescription(Build.VERSION.RELEASE);
        viewData.add(item);
        
        ListAdapter adapter = new IconListTableDelegate(this.getApplicationContext(), R.layout.main_menu, viewData );
		
		// Add the section's menu to the scrolling view. 
		merge.addAdapter(adapter);		
	}
	
	/**
	 * Inflates section_header without a parent and adds it to the merge adapter as a standalone
	 * view, so each section's header comes before its rows.
	 */
	private void addSectionHeader( MergeAdapter merge, String text )
	{
		LayoutInflater inflater = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE));
		View sectionHeader = inflater.inflate(R.layout.section_header, null);
        
        TextView sectionHeaderText = (TextView)sectionHeader.findViewById(R.id.section_header_text);
        sectionHeaderText.setText(text);
        
        merge.addView(sectionHeader);
	}
	
	private boolean loadContent()
	{
		//Safe to check to see if credentials exist
    	Map<DataPlatform, UserCredentials> creds = this.buildCred();
		// Any stored credential counts as logged in, and this flag is returned even when the users
		// come from the retained list.
		boolean goodCredentials = creds.size() > 0;
			
		if( goodCredentials )
		{
	        @SuppressWarnings("unchecked")
			List<User> restoredUsers = (List<User>)getLastNonConfigurationInstance();
	        
	        // If we are returning from some configuration change then
	        // use the previously created items.
	        if( restoredUsers != null && !restoredUsers.isEmpty() )
	        {
	        	users.addAll(restoredUsers);
	    		
	    		updateView();
	        }
	        // Otherwise load the list from the service.
	        else
	        {
	        	// Cleared before the requests go out. Each credential gets its own listener, so
	        	// results arrive independently and in any order.
	        	users.clear();
				for( UserCredentials cred: creds.values() )
				{
		        	// One increment per request, matched by exactly one decrement in
		        	// UserListener.handleResult, whether the result holds a user or an error.
		        	waitDelegate.increment();
		        	Log.i( "ABC", "Creating user delegate for "+cred.getPlatform() );
		    		getDataService().getUser( this, new UserListener(cred), cred );
				}
	        }
		}
		
		return goodCredentials;
    }
	
	@Override
	public Dialog onCreateDialog(int id) {
	    Dialog dialog=null;
	    switch(id) {
	    case LOGIN_DIALOG:
	        // The activity is passed as both context and LoginHandler, so the dialog's outcome
	        // comes back through onLogin and onLoginCancel; any other id returns null.
	        LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
	        dialog = customBuilder.create();
	        break;
	    default:
	        break;
	    }
	    return dialog;
	}
	 
	public void onLogin()
	{
		try
		{
			// Runs loadContent again after a successful login so that it reads the newly stored
			// credentials and starts the user requests.
			loadContent();
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * User has encountered errors logging in.
	 */
	public void onLoginError()
	{
	}
	
	public void onLoginCancel()
	{
		// Cancelling login closes the screen, since without credentials it has nothing to show.
		this.finish();
	}
	
    /**
     * Logs each error and hides the wait indicator. Upgrade-required notifies the user and
     * finishes; network-unavailable only notifies and keeps the screen; any other error shows a
     * dialog whose Ok button finishes the activity. With several credentials, this can run once
     * per failed request.
     */
    public void handleError(  AsyncError error )
    {
    	Log.e( this.getClass().getName(), "Error "+error.getErrorType()+" message: "+error.getErrorMessage() );
    	
    	// Catch the errors that we are looking for.
    	
    	waitDelegate.hideAlert();
    	
    	if( AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType() )
    	{
    		ActivityHelper.notifyUpgrade(this);
    		this.finish();
    	}
    	else if( AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType() )
    	{
    		ActivityHelper.notifyNetworkError(this, "Unable to load user.");	
    	}
    	else
    	{
	    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    	alertDialog.setTitle( "Error..." );
	    	alertDialog.setMessage( error.getErrorMessage() );
	    	alertDialog.setButton( "Ok", new AlertDialog.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) { UserActivity.this.finish(); }
			});
	    	alertDialog.show();
    	}
    }
    
    /**
     * The Class UserListener.
     */
    protected class UserListener implements AsyncHandler< Result<User> >
    {
    	UserCredentials credentials = null;

    	public UserListener( UserCredentials credentials )
    	{

    		this.credentials = credentials;
    	}
    	
		/* (non-Javadoc)
		 * @see com.dalvemex.apps.mobile.android.async.AsyncHandler#handleResult(java.lang.Object)
		 */
		public void handleResult(Result<User> result) 
		{
	    	// An error result goes to handleError and adds nothing; a success appends the user and
	    	// redraws the whole list. decrement runs in both cases, so the count settles once
	    	// every request has returned.
	    	if( result.getError() != null )
	    	{
	    		UserActivity.this.handleError( result.getError() );
	    	}
	    	else
	    	{
	    		User user = result.getResult();
	    		users.add(user);
	    		Log.i( "ABC", "Found "+user+" user." );
	    		updateView();
	    	}

	    	waitDelegate.decrement();
		}

		/* (non-Javadoc)
		 * @see com.dalvemex.apps.mobile.android.async.AsyncHandler#handleStatus(com.dalvemex.apps.mobile.android.async.AsyncStatus)
		 */
		public void handleStatus(AsyncStatus status) {
			// Status updates are only logged, with no change to the screen.
			Log.i( UserActivity.this.getClass().getName(), "Status: "+status.getType()+"   message: "+status.getMessage() );			
		}
    }
}
