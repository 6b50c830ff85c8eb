/*
 * Shows a three-tab screen (today, tomorrow, in transit) of directed work gathered from every
 * platform in the credentials map that CredentialDao returns. loadContent sends three asynchronous
 * requests per credential (events, work orders, user), and each listener files its result,
 * rebuilds the flattened list and calls updateDisplay, which rebuilds all three tab lists from
 * scratch. The WaitDelegate is incremented before each request and decremented in every
 * handleResult, whether or not it carried an error. With an empty credentials map a login dialog
 * is shown, and onLogin runs loadContent again. The loaded lists are retained across configuration
 * changes so a rotation skips the network calls.
 */
package com.dalvemex.apps.mobile.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.TransgressionActivity;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListSection;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginDialog;
import com.dalvemex.apps.mobile.android.login.LoginHandler;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserActivity;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderType;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectedWorkActivity extends TabActivity implements LoginHandler {

	/**
	 * Dialog id shared by showDialog in onCreate and the switch in onCreateDialog.
	 */
	private static final int LOGIN_DIALOG = 0;

	/**
	 * addWorkOrderSections opens a new section each time the instruction type differs from the
	 * previous entry, so the today and tomorrow lists are sorted before grouping; entries of one
	 * type that are not adjacent would produce several sections with the same label.
	 */
	private static final Comparator<WorkOrderSummary> QSORT_INSTRUCTION_TYPE = new PackingListInstructionTypeComparator();
	/**
	 * Used for the in-transit tab, whose sections are opened in addInTransitWorkOrderSections each
	 * time the work order type changes between neighbouring entries.
	 */
	private static final Comparator<WorkOrderSummary> QSORT_WORKORDER_TYPE = new PackingListWorkOrderTypeComparator();
	
	/**
	 * Holds the result of requestWindowFeature; the title bar layout is only installed when it is
	 * true.
	 */
	private boolean customTitleSupported = false;
	SimpleAdapter data = null;
	
	/**
	 * Flattened events from all platforms; null until the first directed-work result or a retained
	 * instance, and onRetainNonConfigurationInstance keys on it.
	 */
	protected List<WorkOrderEvent> events = null;
	/**
	 * Latest non-empty event list per platform; events is rebuilt from its values after every
	 * change.
	 */
	Map<DataPlatform,List<WorkOrderEvent>> eventsMap = new HashMap<DataPlatform,List<WorkOrderEvent>>();
	
	/**
	 * Flattened work order summaries from all platforms, built the same way as events and filtered
	 * per tab in updateDisplay.
	 */
	List<WorkOrderSummary> packingList = null;
	Map<DataPlatform,List<WorkOrderSummary>> packingListMap = new HashMap<DataPlatform,List<WorkOrderSummary>>();
	
	/**
	 * One entry per successful UserListener result; cleared at the start of a fresh load so a
	 * reload after login does not repeat users.
	 */
	private List<User> users = new ArrayList<User>();
	
	/**
	 * Counts outstanding requests: loadContent increments it once per request and each listener
	 * decrements it once per result.
	 */
	WaitDelegate waitDelegate = new WaitDelegate(this);
	
	/**
	 * Taken from the factory at construction; the setter lets another implementation replace it
	 * before loadContent runs.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();
	/**
	 * Returns credentials keyed by platform; loadContent treats an empty map as "not logged in".
	 */
	protected Map<DataPlatform, UserCredentials> buildCred() {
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
	 * Either restores lists retained from a configuration change or starts three requests per
	 * credential. Returns false only when there are no credentials, in which case nothing is
	 * loaded and the caller shows the login dialog. With two platforms, six requests are issued
	 * and six decrements are expected.
	 */
	@SuppressWarnings("unchecked")
	protected boolean loadContent() {
		
		Map<DataPlatform,UserCredentials> creds = buildCred();
	    
		boolean goodCredentials = (creds.size() > 0 ? true : false);
		
		if (goodCredentials) {
			// The array layout is the one built in onRetainNonConfigurationInstance: events,
			// packingList, users.
			Object[] obj = (Object[])getLastNonConfigurationInstance();
			if (obj != null) {
				events = (List<WorkOrderEvent>)obj[0];
				packingList = (List<WorkOrderSummary>)obj[1];
				users = (List<User>)obj[2];
				// Restored lists are displayed straight away, with no network requests and no
				// change to the wait counter.
				updateDisplay();
			}
			else {
				users.clear();
				for (UserCredentials cred : creds.values()) {
					
					// Incremented before the request is issued so that the decrement in the
					// listener's handleResult balances it.
					waitDelegate.increment();
					Log.i("ABC","Loading directed work for " + cred.getPlatform());
					// Each listener keeps its own credential so its result is filed under that
					// credential's platform.
					getDataService().getDirectedWork(this, new DirectedWorkListener(cred), cred);
	
					waitDelegate.increment();
					Log.i("ABC","Creating workorders delegate for " + cred.getPlatform());
					getDataService().getWorkOrders(this, new WorkOrdersListener(cred), cred);
					
					waitDelegate.increment();
					Log.i("ABC","Creating user delegate for " + cred.getPlatform());
					getDataService().getUser(this, new UserListener(cred), cred);
				} 
			}
		}
		return goodCredentials;
	}

	@Override
	public Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	    case LOGIN_DIALOG:
	    	LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
	    	dialog = customBuilder.create();
	        break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
			
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	
		// Window features must be requested before setContentView, so this call precedes it.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.directed_work);

		
		if ( customTitleSupported ) {
			String center = getText(R.string.title_directed_work).toString();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			((TextView) findViewById(R.id.title_bar_center_text)).setText(center);

	        ActivityHelper.defineBackButton(this);
		}
					    
	    // Any exception while loading ends onCreate here, before the tabs are added.
	    try {
			boolean goodCredentials = loadContent();
			if (!goodCredentials) {
				showDialog(LOGIN_DIALOG);
			} 
	    }
		catch (Exception e) {
			return;
		}
		
	    Resources res = getResources();
	    TabHost tabHost = getTabHost();
	    TabHost.TabSpec spec;      
	    
	    // Each tab's content id is the ListView that updateDisplay looks up for that tab; the tag
	    // "todaySpec" is selected at the end.
	    spec = tabHost.newTabSpec("todaySpec");
	    spec.setIndicator(res.getString(R.string.directed_work_today), res.getDrawable(R.drawable.directed_work_today));
	    spec.setContent(R.id.directed_work_today);
	    tabHost.addTab(spec);

	    spec = tabHost.newTabSpec("tomorrowSpec");
	    spec.setIndicator(res.getString(R.string.directed_work_tomorrow), res.getDrawable(R.drawable.directed_work_tomorrow));
	    spec.setContent(R.id.directed_work_tomorrow);
	    tabHost.addTab(spec);
	    
	    spec = tabHost.newTabSpec("intransitSpec");
	    spec.setIndicator(res.getString(R.string.directed_work_intransit), res.getDrawable(R.drawable.directed_work_intransit));
	    spec.setContent(R.id.directed_work_intransit);
	    tabHost.addTab(spec);

	    getTabHost().setCurrentTabByTag("todaySpec");
	}

	/**
	 * The merged event list, packing list and users survive a rotation once the events have
	 * loaded; see loadContent.
	 */
	@Override public Object onRetainNonConfigurationInstance() {
	    // Returns null while events has not loaded, so a rotation before the first directed-work
	    // result starts a fresh load.
	    return (events == null) ? null : new Object[] { events, packingList, users };
	}
	
	@Override
	public void onPause() {
		// Hides the WaitDelegate's alert before the activity pauses.
		waitDelegate.hideAlert();
		super.onPause();
	}

	/**
	 * Stores or drops one platform's events, then rebuilds the flattened list from all platforms.
	 * A null or empty list removes that platform, so if A holds 3 events and B 2 and B then
	 * returns none, events ends with A's 3. Platform order in the result follows HashMap iteration
	 * and is not fixed.
	 */
	public synchronized void setDirectedWork(DataPlatform platform, List<WorkOrderEvent> list) {
		
		if (list != null && list.size() > 0) {
			eventsMap.put(platform, list);
		}
		else {
			eventsMap.remove(platform);
		}

		events = new ArrayList<WorkOrderEvent>();
		
		for (List<WorkOrderEvent> woe : eventsMap.values()) {
			events.addAll(woe);
		}
		
	}

	/**
	 * Same merge as setDirectedWork for work order summaries: an empty or null list removes the
	 * platform, and packingList is rebuilt from every remaining platform.
	 */
	public synchronized void setPackingList(DataPlatform platform, List<WorkOrderSummary> list) {
		
		if (list != null && list.size() > 0) {
			packingListMap.put(platform, list);
		}
		else {
			packingListMap.remove(platform);
		}

		packingList = new ArrayList<WorkOrderSummary>();
		
		for (List<WorkOrderSummary> wos : packingListMap.values()) {
			packingList.addAll(wos);
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	private void updateDisplay() {
		List<IconListSection> sections;
	
		sections = new ArrayList<IconListSection>();
		addUserSections(sections, users);
		if (events != null) {
			addEventSections(sections, events);
		}
		if (packingList != null){
			List<WorkOrderSummary> today = WorkOrderSummary.filterToday(packingList);
			Collections.sort(today, QSORT_INSTRUCTION_TYPE); // Customized sort
			addWorkOrderSections(sections, today);
		}
		ListView todayList = (ListView)findViewById(R.id.directed_work_today);
		updateDisplay(todayList, sections);
		
		
		sections = new ArrayList<IconListSection>();
		if (packingList != null){
			List<WorkOrderSummary> tomorrow = WorkOrderSummary.filterTomorrow(packingList);
			Collections.sort(tomorrow, QSORT_INSTRUCTION_TYPE);
			addWorkOrderSections(sections, tomorrow);
		}
		ListView tomorrowList = (ListView)findViewById(R.id.directed_work_tomorrow);
		updateDisplay(tomorrowList, sections);

		sections = new ArrayList<IconListSection>();
		if (packingList != null){
			List<WorkOrderSummary> intransit = WorkOrderSummary.filterInTransit(packingList);
			Collections.sort(intransit, QSORT_WORKORDER_TYPE);
			addInTransitWorkOrderSections(sections, intransit);
		}
		ListView intransitList = (ListView)findViewById(R.id.directed_work_intransit);
		updateDisplay(intransitList, sections);

		
	}

	/**
	 * Builds one section of events needing action, skipping "photo" events and walking the list
	 * from last to first so items appear in reverse of the merged order. An edit-required event
	 * takes precedence over a response-required one; an event with neither keeps the empty icon,
	 * an empty description and no action. The section is added only when at least one item was
	 * built.
	 */
	private void addEventSections(List<IconListSection> sections, List<WorkOrderEvent> woe) {
		Resources res = getResources();
		Drawable empty = res.getDrawable(R.drawable.empty);
		Drawable edit = res.getDrawable(R.drawable.ic_edit);
		Drawable response = res.getDrawable(R.drawable.ic_respond);

		List<IconListItem> items = new ArrayList<IconListItem>();
		for (int i=woe.size()-1; i>-1; i--) {
			final WorkOrderEvent event = woe.get(i);
			String type = event.getType();
			if (!"photo".equals(type)) {
				{
				IconListItem<Drawable> item;

				item = new IconListItem<Drawable>();
				String typeText = ServiceEvent.getEventTypeText(this, type, type);
				String comment = "";
				item.setIcon(empty);
				item.setEvent(event);
				
				if (event.getEditRequired()) {
					item.setIcon(edit);
					// A missing edit note becomes an empty description.
					comment = (event.getEditRequiredNote() == null ? "" : event.getEditRequiredNote());

			        // The dialog is created now and attached to the item; its OK button opens the
			        // event platform's edit URL in a viewer and then dismisses.
			        final AlertDialog alertDialog = new AlertDialog.Builder(DirectedWorkActivity.this).create();

					alertDialog.setTitle("Edit Required");
			        alertDialog.setMessage("Please visit the northwind website to complete.");
			        
			        alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			           @Override
						public void onClick(DialogInterface dialog, int which) {
			        	  // Canceled.
			              dialog.dismiss();
			           }
			        }); 

			        alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
				           @Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(event.getPlatform().getEditUrl(DirectedWorkActivity.this)));
								startActivity(i);
				              dialog.dismiss();
				           }
				        }); 
			        
					item.setAlert(alertDialog);

				}
				else if (event.responseRequired()) {
					item.setIcon(response);
					comment = "Respond to unmet requirements.";
					// The intent carries the event and this activity's class under "return" for
					// the TransgressionActivity screen.
					Intent intent = ActivityHelper.createIntent(this, TransgressionActivity.class);
					intent.putExtra(WorkOrderExtras.EVENT.getValue(), event);
					intent.putExtra("return", DirectedWorkActivity.class);
					item.setIntent(intent);
				}
				// Label format is "<type text> - <work order id>".
				item.setLabel(typeText + " - " + event.getWorkOrderId());
				item.setDescription(comment);
				items.add(item);
				
				}
			}
	
		}
		
		if (items.size() > 0) {
			IconListSection section;
			section = new IconListSection();
			section.setLabel(res.getString(R.string.directed_work_respond_edit_label));
			section.setDescription(res.getString(R.string.directed_work_respond_edit_description));
			section.setData(items);
			sections.add(section);
		}

	}
	
	/**
	 * Groups consecutive summaries with equal instruction type into one section. type starts null,
	 * so the first summary always opens a section. The label is the upper-cased type, plus "S"
	 * when the description is non-empty: a type "load" with a description gives "LOADS", with an
	 * empty description "LOAD".
	 */
	private void addWorkOrderSections(List<IconListSection> sections, List<WorkOrderSummary> wos) {
		List<IconListItem> items = null;
		String type = null;
		for (WorkOrderSummary data : wos) {
			if (!data.getInstructionTypeNullSafe().equals(type)) {
				type = data.getInstructionTypeNullSafe();
				String description = data.getInstructionTypeDescription();
				items = new ArrayList<IconListItem>();
				IconListSection section = new IconListSection();
				section.setLabel(type.toUpperCase() + ("".equals(description) ? "" : "S"));
				section.setDescription(description);
				section.setData(items);
				sections.add(section);
			}
			IconListItem<Drawable> item = new IconListItem<Drawable>();
			item.setIcon(getResources().getDrawable(data.getIcon()));
			item.setData(data);
			item.setLabel(data.getTitle());
			item.setDescription(data.getCityInitCap());
			
			// Items whose summary reports an alert are flagged with ALERT status.
			if (data.alert())
				item.setStatus(IconListItem.Status.ALERT);

			// Tapping the item opens WorkOrderActivity for this work order id on this summary's
			// platform.
			Intent woi = ActivityHelper.createIntent(this, WorkOrderActivity.class);
			woi.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), data.getWorkOrderId());
			woi.putExtra(WorkOrderExtras.PLATFORM.getValue(), data.getPlatform());
			item.setIntent(woi);
			items.add(item);
		}		

	}
	
	/**
	 * Adds up to two alert items, one for metrics and one for registrations, both opening
	 * UserActivity, and adds the user section only when at least one applies.
	 */
	private void addUserSections(List<IconListSection> sections, List<User> users) {
		Resources res = getResources();
		List<IconListItem> items = new ArrayList<IconListItem>();
		if ( User.alertMetrics(users)) {
			IconListItem<Drawable> item = new IconListItem<Drawable>();
			item.setIcon(res.getDrawable(R.drawable.ic_meter));
			item.setLabel(res.getString(R.string.user_metric));
			item.setDescription("Review your performance metrics for compliance.");
			item.setStatus(IconListItem.Status.ALERT);
			Intent i = ActivityHelper.createIntent(this, UserActivity.class);
			item.setIntent(i);
			items.add(item);
		}
		if ( User.alertRegistrations(users)) {
			IconListItem<Drawable> item = new IconListItem<Drawable>();
			item.setIcon(res.getDrawable(R.drawable.ic_license));
			item.setLabel(res.getString(R.string.user_registration));
			item.setDescription("Review your missing or expired credentials.");
			item.setStatus(IconListItem.Status.ALERT);
			Intent i = ActivityHelper.createIntent(this, UserActivity.class);
			item.setIntent(i);
			items.add(item);
		}
		if (items.size() > 0) {
			IconListSection section = new IconListSection();
			section.setLabel(res.getString(R.string.title_user));
			section.setDescription("");
			section.setData(items);
			sections.add(section);
		}

	}

	/**
	 * Groups consecutive summaries by work order type, labelling each section from the type's
	 * directed-work string resource and setting no section description. Each summary's work order
	 * type must be non-null, since equals is called on it.
	 */
	private void addInTransitWorkOrderSections(List<IconListSection> sections, List<WorkOrderSummary> wos) {
		List<IconListItem> items = null;
		WorkOrderType type = null;
		for (WorkOrderSummary data : wos) {
			if (!data.getWorkOrderType().equals(type)) {
				type = data.getWorkOrderType();
				items = new ArrayList<IconListItem>();
				IconListSection section = new IconListSection();
				section.setLabel(getResources().getString(type.getDirectedWorkLabel()));
				section.setData(items);
				sections.add(section);
			}
			IconListItem<Drawable> item = new IconListItem<Drawable>();
			item.setIcon(getResources().getDrawable(data.getIcon()));
			item.setData(data);
			item.setLabel(data.getTitle());
			item.setDescription(data.getCityInitCap());
			
			if (data.alert())
				item.setStatus(IconListItem.Status.ALERT);

			Intent woi = ActivityHelper.createIntent(this, WorkOrderActivity.class);
			woi.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), data.getWorkOrderId());
			woi.putExtra(WorkOrderExtras.PLATFORM.getValue(), data.getPlatform());

			item.setIntent(woi);

			items.add(item);
		}		

	}

	/**
	 * Stacks each section as a header view followed by its item adapter inside one MergeAdapter.
	 * When sections is empty the view is left as it was.
	 */
	private void updateDisplay(ListView view, List<IconListSection> sections) {
		if (sections.size() > 0) {

			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			MergeAdapter parentAdapter = new MergeAdapter();

			for (IconListSection section : sections) {
				TextView sectionHeaderLabel;
				TextView sectionHeaderDescription;

				View sectionHeader;
				
				sectionHeader = inflater.inflate(R.layout.directed_work_section_header, null);
				
				sectionHeaderLabel = (TextView)sectionHeader.findViewById(R.id.directed_work_section_header_label);
				sectionHeaderLabel.setText(section.getLabel());
				
				sectionHeaderDescription = (TextView)sectionHeader.findViewById(R.id.directed_work_section_header_description);
				sectionHeaderDescription.setText(section.getDescription());
				
				parentAdapter.addView(sectionHeader);

				@SuppressWarnings("rawtypes")
				ListAdapter sectionAdapter = new IconListTableDelegate(this, 
						R.layout.main_menu, section.getData());

				parentAdapter.addAdapter(sectionAdapter);
			}
			
			view.setAdapter(parentAdapter);
			view.setTextFilterEnabled(true);
			// A tapped row is handed to its IconListItem, which performs the item's own action.
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((IconListItem)parent.getItemAtPosition(position)).onClick(DirectedWorkActivity.this);
				}
	
			});
		}
	}

	/**
	 * Runs for an error from any listener; the listener still decrements the wait counter
	 * afterwards. An upgrade requirement notifies and closes the screen, a missing network only
	 * notifies, and any other error is logged and shown in a dialog whose button closes the
	 * screen.
	 */
	public void handleError(AsyncError error) {
		
		waitDelegate.hideAlert();
		
		if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType()) {

			ActivityHelper.notifyUpgrade(this);
			finish();

		}
		else if (AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType()) {
			
			ActivityHelper.notifyNetworkError(this, "Unable to load notifications.");
		}
		else {
			
			Log.e(getClass().getName(), "Error message: " + error.getErrorMessage());

			final AlertDialog alertDialog = new AlertDialog.Builder(DirectedWorkActivity.this).create();
	        alertDialog.setTitle("Error...");
	        alertDialog.setMessage(error.getErrorMessage());
	        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
		           }
		        }); 
	        
	        alertDialog.show();
		}
	}

	@Override
	public void onLogin() {
		try {
			loadContent();
		}
		catch (Exception e) { }
	}

	@Override
	public void onLoginError() {
	}

	@Override
	public void onLoginCancel() {
		finish();
	}
	
	/**
	 * Receives the event list for one credential and files it under that credential's platform. On
	 * error the platform's earlier events are kept.
	 */
	protected class DirectedWorkListener implements AsyncHandler<Result<List<WorkOrderEvent>>> {
		
		UserCredentials credentials = null;
		
		public DirectedWorkListener(UserCredentials credentials) {
			this.credentials = credentials;
		}
		
		@Override
		public void handleResult(Result<List<WorkOrderEvent>> result) {
			if (result.getError() != null)
				handleError(result.getError());
			else {
				setDirectedWork(credentials.getPlatform(),result.getResult());
				Log.i("ABC","Directed Work - handling result");
				updateDisplay();
			}
			waitDelegate.decrement();			
		}
		
		@Override
		public void handleStatus(AsyncStatus status) {
			Log.i(DirectedWorkActivity.this.getClass().getName(),"Status: " + status.getType() + "   message: " + status.getMessage());			
		}
	}
	
	/**
	 * Receives work order summaries for one credential; on success they replace that platform's
	 * entry in packingListMap before the display is rebuilt.
	 */
	protected class WorkOrdersListener implements AsyncHandler<Result<List<WorkOrderSummary>>> {
		
		UserCredentials credentials = null;
		
		public WorkOrdersListener(UserCredentials credentials) {
			this.credentials = credentials;
		}
		
		@Override
		public void handleResult(Result<List<WorkOrderSummary>> result) {
			if (result.getError() != null)
				handleError(result.getError());
			else {
				setPackingList(credentials.getPlatform(),result.getResult());
				Log.i("ABC","Packing List - handling result");
				updateDisplay();
			}
			waitDelegate.decrement();			
		}
		
		@Override
		public void handleStatus(AsyncStatus status) {
			Log.i(DirectedWorkActivity.this.getClass().getName(),"Status: " + status.getType() + "   message: " + status.getMessage());			
		}
	}

	/**
	 * Receives the user for one credential. Users are appended to a single list rather than kept
	 * per platform, so repeated results add further entries.
	 */
	protected class UserListener implements AsyncHandler<Result<User>> {
		
		UserCredentials credentials = null;
		
		public UserListener(UserCredentials credentials) {
			this.credentials = credentials;
		}
		
		@Override
		public void handleResult(Result<User> result) {
			if (result.getError() != null)
				handleError(result.getError());
			else {
				User user = result.getResult();
				users.add(user);
				Log.i("ABC","Found " + user + " user.");
				updateDisplay();
			}

			waitDelegate.decrement();			
		}
		
		@Override
		public void handleStatus(AsyncStatus status) {
			Log.i(DirectedWorkActivity.this.getClass().getName(),"Status: " + status.getType() + "   message: " + status.getMessage());			
		}
	}

}
