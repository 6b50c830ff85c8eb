/*
 * Shows work order summaries from every platform the user has authenticated credentials for, in a
 * tabbed screen with a list tab and a map tab. On creation it reads an optional work order type
 * from the intent, then either shows the login dialog or starts one asynchronous getWorkOrders
 * request per credential, counting each with the wait delegate. Each WorkOrdersListener result
 * replaces that platform's entry in packingListMap, and the combined packingList is rebuilt from
 * all entries before the list and map are redrawn. While the activity is resumed, a shared device
 * locator delivers location fixes that are written onto every summary and trigger another redraw.
 * The combined list is retained across configuration changes.
 */
package com.dalvemex.apps.mobile.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.geo.DeviceLocator;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListMapDelegate;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginDialog;
import com.dalvemex.apps.mobile.android.login.LoginHandler;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyServesActivity extends TabActivity implements LoginHandler{

	/**
	 * Combined contents of every entry in packingListMap; setPackingList rebuilds it, and after a
	 * configuration change loadContent replaces it with the retained list.
	 */
	List<WorkOrderSummary>							packingList = new ArrayList<WorkOrderSummary>();
	/**
	 * Latest non-empty result for each platform, already filtered by workOrderType when a type was
	 * supplied.
	 */
	Map<DataPlatform, List<WorkOrderSummary>>		packingListMap = new HashMap<DataPlatform, List<WorkOrderSummary>>();
	/**
	 * Stays null unless the launching intent carries a WorkOrderType extra; null means results are
	 * stored unfiltered.
	 */
	WorkOrderType									workOrderType = null;
	/**
	 * Counts outstanding getWorkOrders requests: loadContent increments it once per credential and
	 * each WorkOrdersListener result decrements it once.
	 */
	WaitDelegate									waitDelegate = new WaitDelegate(this);
	static private final int 						LOGIN_DIALOG = 0;
	/**
	 * Static, so it is shared by all instances of this activity; onResume configures and starts
	 * it, and onPause stops it and removes the listener.
	 */
	static private DeviceLocator					locator = DeviceLocator.getInstance();
	boolean 										customTitleSupported;
	
	/**
	 * Taken from the factory when the activity is constructed; setDataService replaces it, which
	 * only affects requests issued after the call.
	 */
	protected DataServiceIF							dataService = DataServiceFactory.getDataService();
	private IconListMapDelegate						mapDelegate = new IconListMapDelegate(this);
	
	/**
	 * Returns authenticated credentials keyed by platform; loadContent treats an empty map as not
	 * logged in.
	 */
	private Map<DataPlatform, UserCredentials> buildCred() {
        CredentialDao dao = new CredentialDao(this);
        return dao.getAuthenticatedCredentialsMap();
	}
	
	public DataServiceIF getDataService() {
		return dataService;
	}

	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	/**
	 * Synchronized because results for different platforms arrive through separate listeners. A
	 * null or empty result removes the platform's earlier entry instead of storing an empty list.
	 * Example: if platform A returned 3 items and B returned 2, a later empty result for A leaves
	 * packingList holding only B's 2.
	 */
	public synchronized void setPackingList(DataPlatform platform, List<WorkOrderSummary> packingList) {
		if (packingList != null && !packingList.isEmpty()) {
			// Save values in map
			this.packingListMap.put(platform, (workOrderType != null) ? WorkOrderSummary.filterType(packingList, workOrderType) : packingList);
		} else {
			this.packingListMap.remove(platform);
		}
		// Now combine with the all of the previously retrieved values
		this.packingList.clear();
		for (List<WorkOrderSummary> wos : this.packingListMap.values()) {
			this.packingList.addAll(wos);
		}
	}

	public List<WorkOrderSummary> getPackingList() {
		return packingList;
	}

	public IconListMapDelegate getMapDelegate() {
		return mapDelegate;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Get message info from parent intent
		if (getIntent().hasExtra(WorkOrderExtras.WORK_ORDER_TYPE.getValue())){
			try {
				workOrderType = (WorkOrderType) getIntent().getSerializableExtra(WorkOrderExtras.WORK_ORDER_TYPE.getValue());
			} catch (ClassCastException e1) {
			}
		}

		// requestWindowFeature has to run before setContentView; its result decides whether the
		// custom title bar is filled in below.
		customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nearby_serves);

		// loadContent returns false when no credentials exist, which shows the login dialog;
		// onLogin calls loadContent again after the user logs in. If loadContent throws, onCreate
		// returns before the title, tabs and map are set up.
		try {
			if (!loadContent()) {
				showDialog(LOGIN_DIALOG);
			}
		} catch (Exception e) {
			return;
		}
		
		if (customTitleSupported) {
	       	String title = getText(R.string.title_nearby_serves).toString();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			((TextView) findViewById(R.id.title_bar_center_text)).setText(title);
			ActivityHelper.defineBackButton(this);
		}

		// Resource object to get Drawables
		@SuppressWarnings("deprecation")
		Resources res = getResources();
		TabHost tabHost = getTabHost();
			
		// Create the spec along with the main list
		TabHost.TabSpec spec = tabHost.newTabSpec("listSpec");
		spec.setIndicator(res.getString(R.string.nearby_serves_list), res.getDrawable(R.drawable.nearby_serves_list));
		spec.setContent(R.id.nearby_serves_list);
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec("mapSpec");
		spec.setIndicator(res.getString(R.string.nearby_serves_map), res.getDrawable(R.drawable.nearby_serves_map));
		spec.setContent(R.id.nearby_serves_map);
		tabHost.addTab(spec);
		
		// Set the list tab as default
		getTabHost().setCurrentTabByTag("listSpec");

		// Get the MapFragment view
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.nearby_serves_map);
		// The map arrives asynchronously, so the delegate only gets it here. It is then given the
		// locator's last location, if there is one, and filled from whatever packingList holds at
		// that moment.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
	            @Override
	            public void onMapReady(GoogleMap map) {
	        		// Set the map in the map delegate
	        		getMapDelegate().onMapReady(map);
	        		
	        		// Set the last known location
	        		if (locator.getLocation() != null)
	        			getMapDelegate().setLocation(locator.getLocation());
	        		
	        		// Update the map
	        		updateMap();
	            }
	        });
	}
	
	/**
	 * Returns whether any authenticated credentials exist, and only starts work when they do.
	 */
	private boolean loadContent() {
        Map<DataPlatform, UserCredentials> creds = buildCred();
		boolean loggedin = creds.size()> 0;
		
		if (loggedin) {
			// Check to see if activity restarting with
			// retained instance
			List<WorkOrderSummary> saved = (List<WorkOrderSummary>)getLastNonConfigurationInstance();
			if (saved != null) {
				// Use restored list and update view
				packingList = saved;
				updateView();
				
			} else {
				// Sends one request per platform; each listener keeps its own credentials so that
				// its result is stored under that platform.
				for (UserCredentials cred : creds.values()) {
					waitDelegate.increment();
			        Log.i("ABC", "Creating workorders delegate for " + cred.getPlatform());
					getDataService().getWorkOrders(this, new WorkOrdersListener(cred), cred);
				}
			}
		}
		
		return loggedin;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        // The locator is configured again on every resume because it is static and onPause clears
        // its listener.
        locator.setContext(this);
        locator.setMaxFixCount(0);
        locator.setBypassLastKnownLocation(false);
        locator.setBypassRestrictions(false);
        locator.start();
		
        // Each new fix is written onto every summary before the list and map are rebuilt; a null
        // location is ignored.
        locator.setListener(new LocationListener(){
			public void onLocationChanged(Location location) {
				if (location != null) {
					List<WorkOrderSummary> packingList = getPackingList();
					for (int i=0;i<packingList.size();i++) {
						WorkOrderSummary workOrder = packingList.get(i);
						workOrder.setDeviceLocation(location);
					}
					
					// Update the map marker
					getMapDelegate().setLocation(location);
					
					// Update the views
					updateView();
				}
			}

			public void onProviderDisabled(String provider) {
				// called when the GPS provider is turned off
			}

			public void onProviderEnabled(String provider) {
				// called when the GPS provider is turned on
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				// called when the status of the GPS provider changes
			}
		});
	}

	@Override
	protected void onPause() {
		// Stopping the locator and clearing its listener before super.onPause keeps location fixes
		// from reaching a paused activity.
		waitDelegate.hideAlert();
		locator.stop();
		locator.setListener(null);
		super.onPause();
	}

	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return getPackingList();
	}

	private void updateView() {
		updateList();
		updateMap();
	}
	
	/**
	 * Sorts packingList in place with PackingListDistanceComparator, then builds one IconListItem
	 * per summary. Each item carries an intent that opens WorkOrderActivity with that summary's
	 * work order id and platform. An empty list leaves the previous adapter and click listener in
	 * place.
	 */
	private void updateList() {
		ListView view = (ListView)findViewById(R.id.nearby_serves_list);
		if (!packingList.isEmpty()) {
			Collections.sort(packingList, new PackingListDistanceComparator());
			List<IconListItem> viewData = new ArrayList<IconListItem>(); 
			for (int i=0;i<packingList.size();i++) {
				WorkOrderSummary data = packingList.get(i);
				IconListItem item = new IconListItem();
				item.setIcon(getResources().getDrawable(data.getIcon()));
				item.setData(data);
				item.setLabel(data.getTitle());
				item.setDescription(data.getOffsetMessage());
				if (data.alert()) {
					item.setStatus(IconListItem.Status.ALERT);
				}
				Intent intent = ActivityHelper.createIntent(this, WorkOrderActivity.class);
				intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), data.getWorkOrderId());
				intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), data.getPlatform());
				item.setIntent(intent);
	
				viewData.add(item);
			}
			
			ListAdapter adapter = new IconListTableDelegate(getApplicationContext(), R.layout.main_menu, viewData);
			view.setAdapter(adapter);
			
			// A click passes this activity to the clicked item's onClick.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> list, View view, int position,  long id) {
					IconListItem item = (IconListItem)list.getItemAtPosition(position);
					item.onClick(NearbyServesActivity.this);
				}
			});
		}
	}
	
	/**
	 * Clears the map items unconditionally, so an empty list leaves an empty map; map items use
	 * the inverted icons, while the list uses the regular ones.
	 */
	private void updateMap() {
		// Reset map
		getMapDelegate().clearItems();
		getMapDelegate().setItemViewResourceId(R.layout.map_item);
		
		if (!packingList.isEmpty()) {
			// Sort and add icons to map
			Collections.sort(packingList, new PackingListDistanceComparator());
			for (int i=0;i<packingList.size();i++) {
				WorkOrderSummary data = packingList.get(i);
				IconListItem item = new IconListItem();
				item.setIcon(getResources().getDrawable(data.getIconInverted()));
				item.setData(data);
				item.setLabel(data.getTitle());
				item.setDescription(data.getOffsetMessage());
				if (data.alert()) {
					item.setStatus(IconListItem.Status.ALERT);
				}
				Intent intent = ActivityHelper.createIntent(this, WorkOrderActivity.class);
				intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), data.getWorkOrderId());
				intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), data.getPlatform());
				item.setIntent(intent);
	
				getMapDelegate().addItem(item);
			}
		}
		
		// Makes sure convex hull is displayed
		getMapDelegate().fitBounds();
	}
		
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// Check to see what type of dialog to return
		switch(id) {
			case LOGIN_DIALOG:
				// Create a new instance of the AlertDialog class
				// by passing in the reference to the current application context
				// and the current instance to the instance this object's
				// callback functions.
				LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
				dialog = customBuilder.create();
				break;
		}
			
	    // return the dialog
		return dialog;
	}

	@Override
	public void onLogin() {
		try {
			// Runs the same load as onCreate now that credentials exist; any exception it throws
			// is discarded.
			loadContent();
		} catch (Exception e) {}
	}

	@Override
	public void onLoginCancel() {
		// Close the activity if the login is cancelled
		finish();
	}
	
	@Override
	public void onLoginError() {
	}
	

	/**
	 * Handler called when an error occurs during an asynchronous operation.
	 * The error handler will display a notification to the user if possible, otherwise 
	 * an alert may be displayed to the user
	 * 
	 * @param error
	 * 				AsyncError
	 */
	public void handleError(AsyncError error) {
		// Any wait alert is hidden first. An upgrade-required error notifies the user and closes
		// the activity, a network error only notifies, and any other error shows an alert whose Ok
		// button closes the activity.
		Log.e(this.getClass().getName(), "Error " +  error.getErrorType() + " message: " + error.getErrorMessage());
		waitDelegate.hideAlert();
		// Process the error
		if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType()) {
			ActivityHelper.notifyUpgrade(this);
			finish();
		} else if (AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType()) {
			ActivityHelper.notifyNetworkError(this, "Unable to load nearby serves.");
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Error...");
			alertDialog.setMessage(error.getErrorMessage());
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       finish();
			    } }); 
			
			alertDialog.show();
		}
	}

	/**
	 * Receives the getWorkOrders result for one platform; the credentials it holds supply the
	 * platform key under which the result is stored.
	 */
	protected class WorkOrdersListener implements AsyncHandler<Result<List<WorkOrderSummary>>> {
		UserCredentials	credentials = null;
		
		public WorkOrdersListener(UserCredentials credentials) {
			super();
			this.credentials = credentials;
		}

		@Override
		public void handleResult(Result<List<WorkOrderSummary>> result) {
			// On error, that platform's earlier entry in packingListMap is left unchanged.
			if(result.getError() != null){
				handleError(result.getError());
		        
			} else {
				setPackingList(credentials.getPlatform(), result.getResult());
		        Log.i("ABC", "Packing List - handling result");
				updateView();
			}
			// Runs after both the error and the success branch, so each request started in
			// loadContent is matched by one decrement.
			waitDelegate.decrement();
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			// Status updates are only logged; they do not change the list or the wait count.
			Log.i(NearbyServesActivity.this.getClass().getName(), "Status: " + status.getType() + "   message: " + status.getMessage());
		}
	}
}
