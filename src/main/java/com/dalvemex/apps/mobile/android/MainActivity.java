/*
 * Shows the app's main menu as a list whose entries carry live counts and pay totals built from
 * cached data. For each authenticated credential, it keeps one set of directed work events, work
 * orders, pay items and a user, each in a map keyed by that credential's platform. loadContent
 * refills these maps from the DAOs on every resume and after login, and shows the login dialog
 * when no credential is authenticated. The sync button starts one SyncManager sync per credential;
 * its listener callbacks replace that platform's entries and rebuild the menu through
 * updateSyncInfo. The logout button clears the stored token and password and restarts the screen.
 */
package com.dalvemex.apps.mobile.android;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.json.AbcJSONException;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginDialog;
import com.dalvemex.apps.mobile.android.login.LoginHandler;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.pay.PayItem;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.persist.DatabaseFactory;
import com.dalvemex.apps.mobile.android.persist.PersistenceException;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main-menu list activity that also acts as the LoginHandler for its own login dialog; its four
 * platform-keyed maps are the shared state read by getMainMenuItems.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends ListActivity implements LoginHandler {

	/**
	 * Dialog id passed to showDialog in onResume and matched in onCreateDialog.
	 */
	private static final int LOGIN_DIALOG = 0;

	/**
	 * Holds the result of requestWindowFeature; every title bar lookup is guarded by it, because
	 * the title views exist only after the custom title layout is installed.
	 */
	boolean customTitleSupported = false;

	/**
	 * Counts pending syncs: sync increments it once per credential and PackingListListener
	 * decrements it once per result; onPause hides its alert.
	 */
	WaitDelegate waitDelegate = new WaitDelegate(this);

	/**
	 * Each map holds at most one entry per platform, since the setters use put and a later value
	 * replaces an earlier one.
	 */
	Map<DataPlatform, List<WorkOrderEvent>> directedWork = new HashMap<DataPlatform, List<WorkOrderEvent>>();
	Map<DataPlatform, List<WorkOrderSummary>> workOrders = new HashMap<DataPlatform, List<WorkOrderSummary>>();
	Map<DataPlatform, List<PayItem>> payItems = new HashMap<DataPlatform, List<PayItem>>();
	Map<DataPlatform, User> users = new HashMap<DataPlatform, User>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The returned database is not kept; only the side effect of opening it writable is used
		// before any DAO runs.
		DatabaseFactory factory = DatabaseFactory.getDatabaseFactory(this);
		factory.getWritableDatabase();

		// Android requires window features to be requested before content is added, and
		// getListView below installs the list content, so this call must stay above it.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because updateSyncInfo always installs an adapter built from
				// IconListItem objects; each item then starts its own intent or shows its toast.
				IconListItem item = (IconListItem) parent.getItemAtPosition(position);
				item.onClick(MainActivity.this);
			}
		});

		if (customTitleSupported) {
			final String leftString = getText(R.string.title_button_sync).toString();
			String centerString = getText(R.string.title_main_menu).toString();
			final String rightString = getText(R.string.title_button_logout).toString();
			// Installs the title_bar layout, which is what lets the findViewById calls below
			// return the three title views.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			TextView left = (TextView) findViewById(R.id.title_bar_left_text);
			left.setText(leftString);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sync();
				}
			});
			TextView center = (TextView) findViewById(R.id.title_bar_center_text);
			center.setText(centerString);
			TextView right = (TextView) findViewById(R.id.title_bar_right_text);
			right.setText(rightString);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception thrown while loading is swallowed here, and then the login dialog is not
		// shown.
		try {
			boolean authenticated = loadContent();
			if (!authenticated) {
				showDialog(LOGIN_DIALOG);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Clears all four maps first, so a platform that is no longer authenticated drops out of the
	 * menu. Returns true when at least one authenticated credential exists. That flag is set
	 * before any DAO read, so a PersistenceException part way through still returns true and keeps
	 * whatever platforms were loaded. updateSyncInfo runs in both cases.
	 */
	private boolean loadContent() {
		boolean goodCredentials = false;
		clearDirectedWork();
		clearWorkOrders();
		clearPayItems();
		clearUsers();
		try {
			Map<DataPlatform, UserCredentials> credMap = buildCred();
			if (credMap.size() > 0) {
				goodCredentials = true;
			} else {
				goodCredentials = false;
			}

			for (UserCredentials cred : credMap.values()) {

				setDirectedWork(cred.getPlatform(), DaoFactory.getWorkOrderDao().retrieveIncompleteWorkOrderEvents(MainActivity.this, cred));
				List<WorkOrderSummary> currentOrders = new ArrayList<WorkOrderSummary>();
				// The DAO returns an iterator; it is drained into a list because the map stores
				// lists and the WorkOrderSummary filters take lists.
				Iterator<WorkOrderSummary> workOrderIterator = DaoFactory.getWorkOrderDao().retrieveWorkOrders(MainActivity.this, cred);
				while (workOrderIterator.hasNext()) {
					currentOrders.add(workOrderIterator.next());
				}
				setWorkOrders(cred.getPlatform(), currentOrders);
				setPayItems(cred.getPlatform(), DaoFactory.getPayDao().retrieveUnpaidPayItems(MainActivity.this, cred));
				// The user row that login stores may not be written yet; a null user would break the alerts.
				User user = DaoFactory.getUserDao().retrieveUser(MainActivity.this, cred);
				if (user != null) {
					setUser(cred.getPlatform(), user);
				}
			}
		} catch (PersistenceException e) {
			// ignore
		}
		// Runs after the catch, so the menu is rebuilt even when a DAO read failed.
		updateSyncInfo();
		return goodCredentials;
	}

	@Override
	public void onPause() {
		waitDelegate.hideAlert();
		super.onPause();
	}

	/**
	 * The getters return the live maps, not copies, so callers see later setter and clear calls.
	 */
	public Map<DataPlatform, List<WorkOrderEvent>> getDirectedWork() {
		return directedWork;
	}

	public void setDirectedWork(DataPlatform platform, List<WorkOrderEvent> list) {
		directedWork.put(platform, list);
	}

	public void clearDirectedWork() {
		directedWork.clear();
	}

	public Map<DataPlatform, List<WorkOrderSummary>> getWorkOrders() {
		return workOrders;
	}

	public void setWorkOrders(DataPlatform platform, List<WorkOrderSummary> list) {
		workOrders.put(platform, list);
	}

	public void clearWorkOrders() {
		workOrders.clear();
	}
	

	public Map<DataPlatform, List<PayItem>> getPayItems() {
		return payItems;
	}

	public void setPayItems(DataPlatform platform, List<PayItem> list) {
		payItems.put(platform, list);
	}

	public void clearPayItems() {
		payItems.clear();
	}

	public Map<DataPlatform, User> getUsers() {
		return users;
	}

	public void setUser(DataPlatform platform, User user) {
		users.put(platform, user);
	}

	public void clearUsers() {
		users.clear();
	}

	/**
	 * Rebuilds the whole adapter from current map contents each time. It is called after
	 * loadContent and after every sync callback, so counts update as each platform's results
	 * arrive.
	 */
	private void updateSyncInfo() {
		List<IconListItem> itemList = getMainMenuItems();

		IconListTableDelegate delegate = new IconListTableDelegate(this, R.layout.main_menu,
				itemList);

		setListAdapter(delegate);

		if (customTitleSupported) {
			String currentString = getText(R.string.title_button_sync).toString();
			TextView current = (TextView) findViewById(R.id.title_bar_left_text);
			// Appends the sync age from SyncManager, separated by one space, to the sync label;
			// credentials are read again here rather than passed in.
			current.setText(String.format("%s %s", currentString, SyncManager.getInstance().getSyncAge(MainActivity.this, buildCred().values())));
		}

	}

	private Map<DataPlatform, UserCredentials> buildCred() {
		CredentialDao credDao = new CredentialDao(this);
		return credDao.getAuthenticatedCredentialsMap();
	}

	/**
	 * Starts one sync per authenticated credential; with no credentials nothing runs and the wait
	 * counter is not touched.
	 */
	private void sync() {
		Log.i("ABC", "sync requested.");
		Map<DataPlatform, UserCredentials> credMap = buildCred();
		for (UserCredentials cred : credMap.values()) {
			// one pending sync per credential; PackingListListener decrements it
			waitDelegate.increment();
			// The true argument is passed through to SyncManager as-is; the three listeners
			// receive service events, the packing list and the user for this credential.
			SyncManager.getInstance().sync(MainActivity.this, cred, true, new ServiceEventListener(), new PackingListListener(cred), new UserListener(cred));
		}

	}

	/**
	 * After clearing the token and password, starting a new MainActivity and finishing this one
	 * leaves the new instance with empty maps and a fresh title bar.
	 */
	private void logout() {
		Log.i("ABC", "logout requested.");
		CredentialDao credDao = new CredentialDao(this);
		credDao.clearTokenAndPass();
		// clear the state of the activity
		startActivity(ActivityHelper.createIntent(this, MainActivity.class));
		finish();
	}

	/**
	 * Only LOGIN_DIALOG builds a dialog; any other id yields null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case LOGIN_DIALOG:
			// The activity is passed twice, as the context and as the LoginHandler that receives
			// onLogin, onLoginError and onLoginCancel.
			LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
			dialog = customBuilder.create();
			return dialog;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onLogin() {
		try {
			// The authenticated flag is ignored here because the login dialog has already done its
			// job.
			loadContent();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void onLoginError() {

	}

	@Override
	public void onLoginCancel() {
		// Cancelling login closes the screen, since the menu has nothing to show without
		// credentials.
		finish();
	}

	/**
	 * Builds one menu item per label. The description, intent, extras and icon arrays are read at
	 * the same index i, so each must be at least as long as labels. A label equal to a known title
	 * string gets its description's placeholder number replaced with a count or amount taken from
	 * the maps.
	 */
	private List<IconListItem> getMainMenuItems() {
		final Resources res = getResources();
		String[] labels = res.getStringArray(R.array.main_menu_items);
		String[] descriptions = res.getStringArray(R.array.main_menu_descriptions);
		String[] intentStrings = res.getStringArray(R.array.main_menu_intents);
		String[] intentExtras = res.getStringArray(R.array.main_menu_extras);
		TypedArray icons = res.obtainTypedArray(R.array.icons);

		List<IconListItem> temp = new ArrayList<IconListItem>();
		for (int i = 0; i < labels.length; i++) {
			IconListItem item = new IconListItem();
			item.setLabel(labels[i]);
			// The directed work count adds incomplete events, escalated orders and in-transit
			// orders, plus one for each user alert. For example, 3 events, 1 escalated order, 2
			// in-transit orders and a metrics alert give 7.
			if (item.getLabel().equals(res.getString(R.string.title_directed_work))) {
				int count = 0;
				int attentionCount = 0;
				for (List<WorkOrderEvent> eventList : getDirectedWork().values()) {
					count = count + eventList.size();
				}
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> escalatedList = WorkOrderSummary.filterEscalated(workOrderList);
					count = count + escalatedList.size();
				}
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> inTransitList = WorkOrderSummary.filterInTransit(workOrderList);
					count = count + inTransitList.size();
				}
				if (User.alertMetrics(getUsers().values())) {
					count = count + 1;
					attentionCount++;
				}			
				if (User.alertRegistrations(getUsers().values())) {
					count = count + 1;
					attentionCount++;
				}		
				String description = descriptions[i];
				// Replaces only the first run of digits in the resource text, so "0 items" becomes
				// "7 items"; text with no digits is left unchanged.
				description = description.replaceFirst("\\d+", Integer.toString(count));
				item.setDescription(description);
				// Alert-filtered orders raise only attentionCount, not the displayed count; any
				// nonzero total marks the item with ALERT status.
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> alertList = WorkOrderSummary.filterAlert(workOrderList);
					attentionCount = attentionCount + alertList.size();
				}
				if (attentionCount > 0) {
					item.setStatus(IconListItem.Status.ALERT);
				}
			} else if (item.getLabel().equals(res.getString(R.string.title_service))) {
				int count = 0;
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> serviceList = WorkOrderSummary.filterType(workOrderList, WorkOrderType.SERVICE);
					count = count + serviceList.size();
					
				}
				String description = descriptions[i];
				description = description.replaceFirst("\\d+", Integer.toString(count));
				item.setDescription(description);
			} else if (item.getLabel().equals(res.getString(R.string.title_filing))) {
				int count = 0;
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> fileList = WorkOrderSummary.filterType(workOrderList, WorkOrderType.FILING);
					count = count + fileList.size();
				}
				String description = descriptions[i];
				description = description.replaceFirst("\\d+", Integer.toString(count));
				item.setDescription(description);
			} else if (item.getLabel().equals(res.getString(R.string.title_proof))) {
				int count = 0;
				for (List<WorkOrderSummary> workOrderList : getWorkOrders().values()) {
					List<WorkOrderSummary> proofList = WorkOrderSummary.filterType(workOrderList, WorkOrderType.PROOF);
					count = count + proofList.size();
				}
				String description = descriptions[i];
				description = description.replaceFirst("\\d+", Integer.toString(count));
				item.setDescription(description);
			} else if (item.getLabel().equals(res.getString(R.string.title_pay))) {				
				// Pay items from all platforms are merged into one list before summing.
				List<PayItem> itemList = new ArrayList<PayItem>(); 
				for (List<PayItem> payItemList : getPayItems().values()) {
					itemList.addAll(payItemList);
				}	
				String description = descriptions[i];
				// The $1 back-reference keeps the dollar sign. The first pattern replaces the
				// amount at the start with the pending sum; the second needs a space before the
				// dollar sign, so it skips that amount and replaces the next. For example, "$0.00
				// pending, $0.00 open" becomes "$12.50 pending, $0.00 open", and then the second
				// amount is replaced with the open sum.
				description = description.replaceFirst("^(\\$)[\\d\\.]+", String.format("$1%s", PayItem.sum(PayItem.filterPendingPayItems(itemList)).toString()));
				description = description.replaceFirst("( \\$)[\\d\\.]+", String.format("$1%s", PayItem.sum(PayItem.filterOpenPayItems(itemList)).toString()));
				item.setDescription(description);
			} else {
				item.setDescription(descriptions[i]);
			}
			// Icons are taken by the same index as the labels.
			item.setIcon(icons.getDrawable(i));

			String intentName = intentStrings[i];
			String intentJson = intentExtras[i];
			// An empty intent name means the item gets no intent and shows a toast with its label
			// instead.
			if (intentName != null && intentName.length() > 0) {
				try {
					// Class.forName runs before setIntent, so an unknown class name leaves the
					// item with neither an intent nor a toast.
					Intent intent = ActivityHelper.createIntent(this, Class.forName(intentName));
					item.setIntent(intent);
					if (intentJson != null && intentJson.length() > 0) {
						// Each JSON key must be a WorkOrderExtras constant name; an unknown key or
						// enum value makes valueOf throw IllegalArgumentException, which is logged
						// below. The intent is already set by then, so extras added before the
						// failure stay on it.
						AbcJSONObject json = new AbcJSONObject(intentJson);
						Iterator<String> iterator = json.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							WorkOrderExtras extra = WorkOrderExtras.valueOf(key);
							switch (extra) {
							case PLATFORM:
								intent.putExtra(extra.getValue(), DataPlatform.valueOf(json.getString(key)));
								break;
							case WORK_ORDER_ID:
							case EVENT_ID:
							case PHOTO_INDEX:
								intent.putExtra(extra.getValue(), json.getInt(key));
								break;
							case WORK_ORDER_TYPE:
								intent.putExtra(extra.getValue(), WorkOrderType.valueOf(json.getString(key)));
								break;
							}
						}
					}
				} catch (ClassNotFoundException cnfe) {
					// The item is still added to the menu, with no intent and no toast.
					cnfe.printStackTrace();
				} catch (AbcJSONException abcje) {
					Log.w("ABC", String.format("Problem creating extra for intent %s", intentName));
				} catch (IllegalArgumentException iae) {
					Log.w("ABC", String.format("Problem creating extra for intent %s", intentName));
				}
			} else {
				item.setToast(Toast.makeText(getApplicationContext(), item.getLabel(), Toast.LENGTH_SHORT));
			}
			temp.add(item);
		}
		return temp;
	}

	/**
	 * Handles one credential's packing list. A successful result replaces that platform's events,
	 * orders and pay items. Every result, failed or not, refreshes the menu and decrements the
	 * wait counter, which keeps the counter matched to the increments made in sync.
	 */
	protected class PackingListListener implements AsyncHandler<Result<PackingList>> {

		UserCredentials credentials = null;

		public PackingListListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		@Override
		public void handleResult(Result<PackingList> result) {
			// Both checks are needed: a result with no error can still carry a null packing list.
			if (result.getError() == null && result.getResult() != null) {
				Log.i("ABC", "packing list retrieved.");
				List<WorkOrderEvent> workOrderEvents = result.getResult().getNotifications();
				setDirectedWork(credentials.getPlatform(), workOrderEvents);
				List<WorkOrderSummary> workOrders = result.getResult().getOrders();
				setWorkOrders(credentials.getPlatform(), workOrders);
				List<PayItem> payItems = result.getResult().getPayItems();
				setPayItems(credentials.getPlatform(), payItems);
				Log.i("ABC", "Found " + workOrderEvents.size() + " directed work items in the packing list.");
				Log.i("ABC", "Found " + workOrders.size() + " work orders in the packing list.");
				Log.i("ABC", "Found " + payItems.size() + " payitems in the packing list.");
				Log.i("ABC", "Found " + result.getResult().getPayments().size() + " payments in the packing list.");
			}
			updateSyncInfo();
			waitDelegate.decrement();
		}

		@Override
		public void handleStatus(AsyncStatus status) {
		}

	}
	
	/**
	 * Replaces the platform's user on success and refreshes the menu; unlike PackingListListener,
	 * it does not touch the wait counter.
	 */
	protected class UserListener implements AsyncHandler<Result<User>> {

		UserCredentials credentials = null;

		public UserListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		@Override
		public void handleResult(Result<User> result) {
			if (result.getError() == null && result.getResult() != null) {
				User user = result.getResult();
				setUser(credentials.getPlatform(), user);
				Log.i("ABC", "Found " + user + " user.");
			}
			updateSyncInfo();
		}

		@Override
		public void handleStatus(AsyncStatus status) {
		}

	}

	/**
	 * Ignores the service event results and only refreshes the menu.
	 */
	protected class ServiceEventListener implements AsyncHandler<Result<List<ServiceEventResult>>> {

		public ServiceEventListener() {
		}

		@Override
		public void handleResult(Result<List<ServiceEventResult>> result) {
			updateSyncInfo();
		}

		@Override
		public void handleStatus(AsyncStatus status) {
		}

	}

}
