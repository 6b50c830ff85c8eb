/*
 * Shows work order summaries from each authenticated data platform as tabs of sectioned lists.
 * onCreate reads an optional work order type, sets the title and calls loadContent. loadContent
 * either reuses the list kept across a configuration change or starts one getWorkOrders request
 * per credential; when there are no credentials it shows the login dialog, whose onLogin runs
 * loadContent again. Each result passes through setPackingList, which rebuilds the shared
 * packingList, and then updateLists re-sorts that list and rebuilds every tab. loadListWidget
 * turns the items into section headers and item blocks.
 */
package com.dalvemex.apps.mobile.android;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.dalvemex.apps.mobile.android.event.service.ServiceEventResult;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginDialog;
import com.dalvemex.apps.mobile.android.login.LoginHandler;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderType;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.WordUtils;

/**
 * Acts as its own LoginHandler, so the login dialog built in onCreateDialog reports back through
 * onLogin, onLoginError and onLoginCancel.
 */
public class PackingListActivity extends TabActivity implements
		LoginHandler {

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int LOGIN_DIALOG = 0;

	/**
	 * Shared comparator instances; updateLists applies them in turn to the same list before it
	 * builds each tab.
	 */
	private static final Comparator<WorkOrderSummary> QSORT_STATUS = new PackingListStatusComparator();
	private static final Comparator<WorkOrderSummary> QSORT_CITY = new PackingListCityComparator();
	private static final Comparator<WorkOrderSummary> QSORT_COURT = new PackingListCourtComparator();
	private static final Comparator<WorkOrderSummary> QSORT_ZIPCODE = new PackingListZipcodeComparator();
	private static final Comparator<WorkOrderSummary> QSORT_INSTRUCTION = new PackingListInstructionComparator();

	/**
	 * Result of requestWindowFeature; the custom title bar is filled in only when this is true.
	 */
	boolean customTitleSupported;

	/**
	 * Merged list of every platform's summaries. setPackingList rebuilds it, updateLists sorts it
	 * in place, and onRetainNonConfigurationInstance hands it to the next instance. It stays null
	 * until the first result arrives or a retained list is restored.
	 */
	List<WorkOrderSummary> packingList = null;
	/**
	 * One list per platform, already filtered by workOrderType; a platform is removed when its
	 * latest result is null or empty.
	 */
	Map<DataPlatform, List<WorkOrderSummary>> packingListMap = new HashMap<DataPlatform, List<WorkOrderSummary>>();

	/**
	 * Null means no type filtering and the city/zip tab layout.
	 */
	WorkOrderType workOrderType = null;
	/**
	 * Counts outstanding requests: loadContent increments it once per request, and
	 * WorkOrdersListener decrements it once per answer. onPause and the error paths hide its
	 * alert.
	 */
	WaitDelegate waitDelegate = new WaitDelegate(this);

	/**
	 * Taken from the factory when the activity is constructed; setDataService can replace it
	 * before onCreate calls loadContent.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();

	/**
	 * Map of authenticated credentials keyed by platform; an empty map makes loadContent report
	 * that login is needed.
	 */
	private Map<DataPlatform, UserCredentials> buildCred() {
		return new CredentialDao(this).getAuthenticatedCredentialsMap();
	}

	public DataServiceIF getDataService() {
		return dataService;
	}

	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The extra is optional, and an extra of the wrong type is caught and leaves workOrderType
		// null.
		if (getIntent().hasExtra(WorkOrderExtras.WORK_ORDER_TYPE.getValue())) {
			try {
				workOrderType = (WorkOrderType) getIntent().getSerializableExtra(
						WorkOrderExtras.WORK_ORDER_TYPE.getValue());
			}
			catch (ClassCastException e) {
			}
		}

		// Android requires requestWindowFeature to be called before setContentView, so this must
		// stay ahead of the next line.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.packing_list);

		if (customTitleSupported) {
			// Uses the type's own packing list label when a type was given, otherwise the generic
			// title.
			String center = getText(workOrderType != null ? workOrderType.getPackingListLabel() : R.string.title_packing_list).toString();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			((TextView) findViewById(R.id.title_bar_center_text)).setText(center);
			ActivityHelper.defineBackButton(this);
		}

		// see if credentials exist
		try {
			// A false result means no credentials, so the login dialog is shown; tabs are still
			// added below. If loading throws, onCreate returns before any tab exists.
			if (!loadContent()) {
				showDialog(LOGIN_DIALOG);
			}
		}
		catch (Exception e) {
			return;
		}

		Resources res = getResources(); // Resource
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab

		// Tab for instructions
		findViewById(R.id.instruction).setVisibility(View.VISIBLE);
		spec = tabHost.newTabSpec("instructionSpec");
		spec.setIndicator(res.getString(R.string.packing_list_instruction), res
				.getDrawable(R.drawable.packing_list_instruction));
		spec.setContent(R.id.instruction);
		tabHost.addTab(spec);

		// Filing orders get a court tab and every other type gets city and zip tabs, the same
		// split updateLists uses.
		if (WorkOrderType.FILING.equals(workOrderType)) {
			findViewById(R.id.court).setVisibility(View.VISIBLE);
			spec = tabHost.newTabSpec("courtSpec");
			spec.setIndicator(res.getString(R.string.packing_list_court), res.getDrawable(R.drawable.packing_list_court));
			spec.setContent(R.id.court);
			tabHost.addTab(spec);
		}
		else {
			findViewById(R.id.city).setVisibility(View.VISIBLE);
			spec = tabHost.newTabSpec("citySpec");
			spec.setIndicator(res.getString(R.string.packing_list_city), res.getDrawable(R.drawable.packing_list_city));
			spec.setContent(R.id.city);
			tabHost.addTab(spec);

			findViewById(R.id.zip).setVisibility(View.VISIBLE);
			spec = tabHost.newTabSpec("zipSpec");
			spec.setIndicator(res.getString(R.string.packing_list_zip), res.getDrawable(R.drawable.packing_list_zip));
			spec.setContent(R.id.zip);
			tabHost.addTab(spec);
		}

		// Always opens on the instruction tab, whichever layout was built.
		getTabHost().setCurrentTabByTag("instructionSpec");
	}

	@Override
	public void onPause() {
		Log.i("ABC", "Packing list pausing - cleaning up ");
		// Hides the wait alert so it is not left showing once the activity leaves the foreground.
		waitDelegate.hideAlert();
		super.onPause();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Lets a recreated instance get this list from getLastNonConfigurationInstance in
		// loadContent and skip the network requests.
		return packingList;
	}

	@SuppressWarnings("unchecked")
	private boolean loadContent() {

		// load credentials
		Map<DataPlatform, UserCredentials> cred = buildCred();
		boolean goodCredentials = (cred.size() > 0);

		// if we're good - we can start a few downloads
		if (goodCredentials) {
			List<WorkOrderSummary> workOrderData = null;
			// The cast is unchecked because the retained object is an Object; only packingList is
			// ever returned by onRetainNonConfigurationInstance.
			workOrderData = (List<WorkOrderSummary>) getLastNonConfigurationInstance();

			if (workOrderData != null) {
				packingList = workOrderData;
				updateLists();
			}
			else {
				// For example, with credentials for two platforms the counter reaches 2 and two
				// listeners are created, each tied to its own credentials so its result is filed
				// under that platform.
				for (UserCredentials credentials : cred.values()) {
					waitDelegate.increment();
					Log.i("ABC", "Creating workorders delegate for " + credentials.getPlatform());
					getDataService().getWorkOrders(this, new WorkOrdersListener(credentials), credentials);
				}
			}
		}

		return goodCredentials;
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch (dialogId) {
			case LOGIN_DIALOG:
				LoginDialog.Builder customBuilder = new LoginDialog.Builder(
						this, this);
				dialog = customBuilder.create();
				break;
			default:
				break;
		}
		return dialog;
	}

	@Override
	public void onLogin() {
		try {
			loadContent();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onLoginError() {
	}

	@Override
	public void onLoginCancel() {
		finish();
	}

	/**
	 * Synchronized because listeners for several platforms all write here. Example: platform A
	 * returns 3 orders, of which 2 match workOrderType, and platform B returns 4 with no type set,
	 * so the merged list holds 6. A null or empty result removes that platform, so its old orders
	 * disappear from the next merge.
	 */
	public synchronized void setPackingList(DataPlatform platform, List<WorkOrderSummary> list) {
		if(list != null && list.size() > 0) {
			packingListMap.put(platform, workOrderType != null ? WorkOrderSummary.filterType(list, workOrderType) : list);
		}
		else {
			packingListMap.remove(platform);
		}
		
		// A new list is built on every call, and its order follows the HashMap's value order until
		// updateLists sorts it.
		packingList = new ArrayList<WorkOrderSummary>();
		for (List<WorkOrderSummary> wos : packingListMap.values()) {
			packingList.addAll(wos);
		}
	}

	/**
	 * Sorts the shared list again before building each tab. This works because updateViewList
	 * copies the current order into new items, so a later sort does not reorder a tab that was
	 * already built. packingList must be non-null here.
	 */
	private void updateLists() {

		Collections.sort(packingList, QSORT_INSTRUCTION);
		updateViewList((ListView) findViewById(R.id.instruction), packingList, "instruction");

		if (WorkOrderType.FILING.equals(workOrderType)) {
			Collections.sort(packingList, QSORT_COURT);
			updateViewList((ListView) findViewById(R.id.court), packingList, "court");
		}
		else {
			Collections.sort(packingList, QSORT_CITY);
			updateViewList((ListView) findViewById(R.id.city), packingList, "city");

			Collections.sort(packingList, QSORT_ZIPCODE);
			updateViewList((ListView) findViewById(R.id.zip), packingList, "zipcode");
		}
	}

	/**
	 * Wraps each summary in an IconListItem that carries its icon, title, alert status and launch
	 * intent. A null or empty list leaves the view's current adapter in place.
	 */
	private void updateViewList(ListView view, List<WorkOrderSummary> items,
			String desc) {
		if (items != null && items.size() > 0) {
			List<IconListItem> viewData = new ArrayList<IconListItem>();
			for (int i = 0; i < items.size(); i++) {
				WorkOrderSummary data = items.get(i);
				IconListItem item = new IconListItem();
				item.setIcon(getResources().getDrawable(data.getIcon()));
				item.setData(data);
				item.setLabel(data.getTitle());

				// On the instruction tab, filing orders show their court and other orders show
				// their city; the priority label also shows the city, and every other tab shows
				// the instruction.
				if ("instruction".equals(desc) && WorkOrderType.FILING.equals(workOrderType)) {
					item.setDescription(data.getCourt());
				}
				else if ("priority".equals(desc) || "instruction".equals(desc)) {
					item.setDescription(data.getCityInitCap());
				}
				else {
					item.setDescription(data.getInstruction());
				}

				if (data.alert()) {
					item.setStatus(IconListItem.Status.ALERT);
				}

				// The intent carries the work order id and platform for WorkOrderActivity.
				Intent intent = ActivityHelper.createIntent(this, WorkOrderActivity.class);
                intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), data.getWorkOrderId());
                intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), data.getPlatform());
				item.setIntent(intent);
				viewData.add(item);
			}

			loadListWidget(view, viewData);
		}
	}

	/**
	 * Picks a grouping from the view id. For each distinct key it adds a header and then the
	 * subList from the first to the last matching item. This requires matching items to sit next
	 * to each other, as the sort in updateLists arranges; otherwise the subList would also take in
	 * the items between them. Example for the city tab: items Austin, Boston, boston give sections
	 * AUSTIN (0..1) and BOSTON (1..3).
	 */
	private void loadListWidget(ListView view, List<IconListItem> listItems) {
		if (listItems != null && !listItems.isEmpty()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			MergeAdapter parentAdapter = new MergeAdapter();

			if (view.getId() == R.id.status) {
				// The LinkedHashSet keeps keys in first-seen order. A key is the status and
				// instruction joined by '|', and the header shows the text after the first '|', so
				// "2|Serve" is shown as "Serve".
				Set<String> instructions = new LinkedHashSet<String>();
				for (int i = 0; i < listItems.size(); i++) {
					instructions.add(listItems.get(i).getData().getStatus() + "|" + listItems.get(i).getData().getInstruction());
				}

				Iterator<String> iter = instructions.iterator();
				while (iter.hasNext()) {
					String instruction = iter.next();

					View sectionHeader = inflater.inflate(R.layout.section_header, null);
					TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.section_header_text);
					String instructionText = instruction.substring(instruction.indexOf('|') + 1);
					sectionHeaderText.setText(instructionText);
					parentAdapter.addView(sectionHeader);

					int sectionStart = -1;
					int sectionEnd = -1;

					for (int i = 0; i < listItems.size(); i++) {
						String key = listItems.get(i).getData().getStatus() + "|" + listItems.get(i).getData().getInstruction();
						if (key.equalsIgnoreCase(instruction)) {
							if (sectionStart == -1) {
								sectionStart = i;
							}
							sectionEnd = i + 1;
						}
					}

					ListAdapter sectionAdapter = new IconListTableDelegate(this, R.layout.main_menu, listItems.subList(sectionStart, sectionEnd));

					parentAdapter.addAdapter(sectionAdapter);
				}

				view.setAdapter(parentAdapter);

			}
			else if (view.getId() == R.id.instruction) {
				// The TreeSet gives distinct instructions in alphabetical order, and that order
				// sets the order of the sections.
				Set<String> instructions = new TreeSet<String>();
				for (int i = 0; i < listItems.size(); i++) {
					instructions.add(listItems.get(i).getData().getInstruction());
				}

				Iterator<String> iter = instructions.iterator();
				while (iter.hasNext()) {
					String instruction = iter.next();

					View sectionHeader = inflater.inflate(R.layout.section_header, null);
					TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.section_header_text);
					sectionHeaderText.setText(instruction);
					parentAdapter.addView(sectionHeader);

					int sectionStart = -1;
					int sectionEnd = -1;

					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getData().getInstruction().equalsIgnoreCase(instruction)) {
							if (sectionStart == -1) {
								sectionStart = i;
							}
							sectionEnd = i + 1;
						}
					}

					ListAdapter sectionAdapter = new IconListTableDelegate(this, R.layout.main_menu, listItems.subList(sectionStart, sectionEnd));

					parentAdapter.addAdapter(sectionAdapter);
				}

				view.setAdapter(parentAdapter);
			}
			else if (view.getId() == R.id.city) {
				// Cities are upper-cased so that spellings differing only in case share one
				// section; capitalizeFully turns "SAN JOSE" back into "San Jose" for the header.
				Set<String> cities = new TreeSet<String>();
				for (int i = 0; i < listItems.size(); i++) {
					cities.add(listItems.get(i).getData().getCity().toUpperCase());
				}

				Iterator<String> iter = cities.iterator();
				while (iter.hasNext()) {
					String city = iter.next();

					View sectionHeader = inflater.inflate(R.layout.section_header, null);
					TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.section_header_text);
					sectionHeaderText.setText(WordUtils.capitalizeFully(city));
					parentAdapter.addView(sectionHeader);

					int sectionStart = -1;
					int sectionEnd = -1;

					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getData().getCity().equalsIgnoreCase(city)) {
							if (sectionStart == -1) {
								sectionStart = i;
							}
							sectionEnd = i + 1;
						}
					}

					ListAdapter sectionAdapter = new IconListTableDelegate(this, R.layout.main_menu, listItems.subList(sectionStart, sectionEnd));

					parentAdapter.addAdapter(sectionAdapter);
				}

				view.setAdapter(parentAdapter);

			}
			else if (view.getId() == R.id.court) {
				// Court sections match items by exact string equality.
				Set<String> courts = new TreeSet<String>();
				for (int i = 0; i < listItems.size(); i++) {
					courts.add(listItems.get(i).getData().getCourt());
				}

				Iterator<String> iter = courts.iterator();
				while (iter.hasNext()) {
					String court = iter.next();

					View sectionHeader = inflater.inflate(R.layout.section_header, null);
					TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.section_header_text);
					sectionHeaderText.setText(court);
					parentAdapter.addView(sectionHeader);

					int sectionStart = -1;
					int sectionEnd = -1;

					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getData().getCourt().equals(court)) {
							if (sectionStart == -1) {
								sectionStart = i;
							}
							sectionEnd = i + 1;
						}
					}

					ListAdapter sectionAdapter = new IconListTableDelegate(this, R.layout.main_menu, listItems.subList(sectionStart, sectionEnd));

					parentAdapter.addAdapter(sectionAdapter);
				}

				view.setAdapter(parentAdapter);
			}
			else if (view.getId() == R.id.zip) {
				// Zip sections are keyed and matched by the formatted zipcode.
				Set<String> zipcodes = new TreeSet<String>();
				for (int i = 0; i < listItems.size(); i++) {
					zipcodes.add(listItems.get(i).getData().getZipcodeFormatted());
				}

				Iterator<String> iter = zipcodes.iterator();
				while (iter.hasNext()) {
					String zipcode = iter.next();

					View sectionHeader = inflater.inflate(R.layout.section_header, null);
					TextView sectionHeaderText = (TextView) sectionHeader.findViewById(R.id.section_header_text);
					sectionHeaderText.setText(zipcode);
					parentAdapter.addView(sectionHeader);

					int sectionStart = -1;
					int sectionEnd = -1;

					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getData().getZipcodeFormatted().equalsIgnoreCase(zipcode)) {
							if (sectionStart == -1) {
								sectionStart = i;
							}
							sectionEnd = i + 1;
						}
					}

					ListAdapter sectionAdapter = new IconListTableDelegate(this, R.layout.main_menu, listItems.subList(sectionStart, sectionEnd));

					parentAdapter.addAdapter(sectionAdapter);
				}

				view.setAdapter(parentAdapter);
			}
			else {
				// Any other view gets a single adapter with no section headers.
				ListAdapter adapter = new IconListTableDelegate(getApplicationContext(), R.layout.main_menu, listItems);
				view.setAdapter(adapter);
			}

			view.setTextFilterEnabled(true);

			// Defines a listener for click events
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Passes the clicked row's IconListItem its own onClick, with this activity as the
				// argument.
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					((IconListItem) parent.getItemAtPosition(position)).onClick(PackingListActivity.this);
				}
			});
		}
	}

	private void notifyError(String message) {
		// Hides the wait alert first so it cannot sit over the blocking error.
		waitDelegate.hideAlert();
		ActivityHelper.notifyBlockingError(PackingListActivity.this, message);
	}

	/**
	 * An upgrade requirement ends the activity after the notice, and an unavailable network gets
	 * its own notice. Every other error shows a blocking message, which tells the user to log out
	 * only when the type is UNAUTHORIZED.
	 */
	public void handleError(AsyncError error) {
		waitDelegate.hideAlert();

		if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType()) {
			ActivityHelper.notifyUpgrade(PackingListActivity.this);
			finish();
		}
		else if (AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType()) {
			ActivityHelper.notifyNetworkError(PackingListActivity.this, "Unable to load packing list");
		}
		else {
			String message;
			if (error.getErrorType() != AsyncErrorType.UNAUTHORIZED) {
				message = "Network Unavailable!\n\nUnable to load packing list";
			}
			else {
				message = "User unauthorized!\n\nUnable to load packing list\nLogout and try again.";
			}
			notifyError(message);
		}
	}

	/**
	 * Handles a PackingList result by storing clones of its orders; a null result changes nothing.
	 * If a clone fails, the orders cloned up to that point are still stored.
	 */
	protected class PackingListListener implements
			AsyncHandler<Result<PackingList>> {

		UserCredentials credentials = null;

		public PackingListListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		public void handleResult(Result<PackingList> result) {
			if (result.getResult() != null) {
				List<WorkOrderSummary> orders = result.getResult().getOrders();
				List<WorkOrderSummary> wo = new ArrayList<WorkOrderSummary>();
				try {
					for (int i = 0; i < orders.size(); i++) {
						wo.add((WorkOrderSummary) orders.get(i).clone());
					}
				}
				catch (CloneNotSupportedException e) {
				}

				setPackingList(credentials.getPlatform(), wo);
				updateLists();
			}
		}

		public void handleStatus(AsyncStatus status) {
			Log.i(PackingListActivity.this.getClass().getName(),
					"Status: " + status.getType() + "   message: "
							+ status.getMessage());
		}
	}

	/**
	 * One instance per credential, so its result or error is tied to that platform.
	 */
	protected class WorkOrdersListener implements
			AsyncHandler<Result<List<WorkOrderSummary>>> {

		UserCredentials credentials = null;

		public WorkOrdersListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		public void handleResult(Result<List<WorkOrderSummary>> result) {
			if (result.getError() != null) {
				// On an error the lists are not updated, and that platform's previous entry in
				// packingListMap stays.
				handleError(result.getError());
			}
			else {
				setPackingList(credentials.getPlatform(), result.getResult());
				Log.i("ABC", "Packing List - handling result");
				
				updateLists();
			}
			// Decremented on both branches, so the count returns to zero once every request has
			// answered.
			waitDelegate.decrement();
		}

		public void handleStatus(AsyncStatus status) {
			Log.i(PackingListActivity.this.getClass().getName(),
					"Status: " + status.getType() + "   message: "
							+ status.getMessage());
		}
	}

	/**
	 * Accepts service event results but does nothing with them; only status messages are logged.
	 */
	protected class ServiceEventListener implements
			AsyncHandler<Result<List<ServiceEventResult>>> {

		public ServiceEventListener() {
		}

		public void handleResult(Result<List<ServiceEventResult>> result) {
		}

		public void handleStatus(AsyncStatus status) {
			Log.i(PackingListActivity.this.getClass().getName(),
					"Status: " + status.getType() + "   message: "
							+ status.getMessage());
		}
	}

}
