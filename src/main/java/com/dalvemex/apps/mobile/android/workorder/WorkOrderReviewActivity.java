/*
 * Shows the event history of one work order as a clickable list. onCreate reads the work order id
 * and platform from the launching intent, then loadContent either reuses an event list retained
 * across a configuration change or asks the data service to fetch it asynchronously. handleResult
 * stores the fetched list and calls updateDisplay. updateDisplay builds one row per non-photo
 * event and gives each row a link icon; a click on the row acts on that icon. The events field is
 * shared by the display code, hasPhotos, the click handler and onRetainNonConfigurationInstance,
 * and waitDelegate counts the fetch from request to result.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.event.photo.PhotoGalleryFullViewerActivity;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.TransgressionActivity;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginBaseActivity;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderReviewActivity extends LoginBaseActivity implements
		AsyncHandler<Result<List<WorkOrderEvent>>> {

	/**
	 * Work order id taken from the "workOrderId" extra; it is sent to the fetch and to the photo
	 * viewer.
	 */
	private Integer woid;

	/**
	 * Link icons for the rows. The click handler compares a row's "link" value to these with
	 * equals, so a row must hold one of them; rows with the void or default icon match no click
	 * branch and do nothing.
	 */
	protected static final Integer WORK_ORDER_REVIEW_PHOTO = Integer
			.valueOf(R.drawable.ic_photo_sm);
	protected static final Integer WORK_ORDER_REVIEW_RESPOND = Integer
			.valueOf(R.drawable.ic_respond_sm);
	protected static final Integer WORK_ORDER_REVIEW_EDIT = Integer
			.valueOf(R.drawable.ic_edit_sm);
	protected static final Integer WORK_ORDER_REVIEW_VOID = Integer
			.valueOf(R.drawable.ic_void_sm);
	protected static final Integer WORK_ORDER_REVIEW_DEFAULT = Integer
			.valueOf(R.drawable.empty);

	/**
	 * Null until filled from the retained instance or from handleResult; updateDisplay and
	 * hasPhotos both read it.
	 */
	protected List<WorkOrderEvent> events;
	/**
	 * The click listener reads rows back from this adapter by position.
	 */
	SimpleAdapter data = null;
	
	/**
	 * Replaced in onCreate by the platform extra, and buildCred looks up credentials by it.
	 */
	private DataPlatform platform = DataPlatform.UNKNOWN;

	WaitDelegate waitDelegate = new WaitDelegate(this);
	
	protected DataServiceIF dataService = DataServiceFactory.getDataService();

	/**
	 * Returns the stored credentials for the current platform, or null when the map has no entry
	 * for it; loadContent treats null as not logged in.
	 */
	protected UserCredentials buildCred() {
		return new CredentialDao(this).getAuthenticatedCredentialsMap().get(
				platform);
	}

	public DataServiceIF getDataService() {
		return dataService;
	}

	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	@Override
	protected boolean loadContent() {
		UserCredentials cred = buildCred();
		boolean goodCredentials = (cred != null);
		if (goodCredentials) {
			@SuppressWarnings("unchecked")
			List<WorkOrderEvent> obj = (List<WorkOrderEvent>) getLastNonConfigurationInstance();
			if (obj != null) {
				this.events = obj;
				updateDisplay();
			} else {
				// Counted before the async call; handleResult decrements on both the success and
				// the error path.
				waitDelegate.increment();
				Log.i("Examplecorp", "Loading events for "+woid);
				// The activity is passed twice: as the context and as the AsyncHandler that
				// receives handleResult.
				getDataService().getWorkOrderEvents(this, this, cred, woid);
			}
		}
		// False means no credentials were found, and onCreate then shows the login dialog.
		return goodCredentials;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the "workOrderId" key is absent.
		woid = new Integer(bundle.getInt("workOrderId"));
		// If the platform extra is missing, platform becomes null rather than UNKNOWN.
		platform = (DataPlatform)getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue());

		// Must come before loadContent, because a retained list goes straight into updateDisplay,
		// which looks up views in this layout.
		setContentView(R.layout.workorder_review);

		/*
		 * loadContent might fail due to authentication errors.
		 */
		try {
			if (!loadContent()) {
				showDialog(LOGIN_DIALOG);
			}
		} catch (Exception e) {
			// Any exception from loadContent ends onCreate here and skips the parent log below.
			return;
		}

		if (null != getParent()) {
			Log
					.i("Examplecorp", "WorkOrderReviewActivity parent id="
							+ getParent().getComponentName());
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the current list, null if nothing has loaded yet, to the activity instance created
		// after the configuration change.
		return events;
	}

	@Override
	public void onPause() {
		waitDelegate.hideAlert();
		super.onPause();
	}

	/**
	 * Requires events to be non-null. An empty list hides the ListView and shows the empty-text
	 * view; otherwise it builds one map per row and binds them through a SimpleAdapter.
	 */
	private void updateDisplay() {
		Integer normalId;
		String eventType;
		String eventText;
		String normalDate;
		String normalComment;
		Map<String, Object> normalMap;
		List<Map<String, Object>> itemsMap = new ArrayList<Map<String, Object>>();

		/*
		 * Create the events ListView
		 */
		if (events.size() == 0) {
			ListView itemsView = (ListView) findViewById(R.id.workorder_review_list);
			itemsView.setVisibility(View.GONE);
			TextView emptyView = (TextView) findViewById(R.id.workorder_review_empty);
			emptyView.setVisibility(View.VISIBLE);
		} else {

			// show the events in reverse order
			for (int i = (events.size() - 1); i > -1; i--) {
				WorkOrderEvent item = events.get(i);
				String type = item.getType();
				// Photo events get no row of their own; they show up only as the photo icon on
				// their parent event, through hasPhotos.
				if (!"photo".equals(type)) {
					eventType = type;
					eventText = ServiceEvent.getEventTypeText(this, eventType,
							eventType);

					normalDate = item.getDateFormatted();
					normalComment = item.getComment();
					normalMap = new HashMap<String, Object>();

					// The event type picks the left icon; any type other than these three gets the
					// default icon.
					if ("served".equals(eventType)) {
						normalId = Integer.valueOf(R.drawable.ic_served);
					} else if ("badaddress".equals(eventType)) {
						normalId = Integer.valueOf(R.drawable.ic_badaddress);
					} else if ("attempt".equals(eventType)) {
						normalId = Integer.valueOf(R.drawable.ic_attempted);
					} else {
						normalId = Integer.valueOf(R.drawable.ic_defaultevent);
					}
					normalMap.put("icon", normalId);
					// Link icon priority is voided, then edit required, then response required,
					// then has photos, then blank. For example, a voided event that has photos
					// shows the void icon, and clicking it does nothing.
					if (item.getVoided()) {
						normalMap.put("link", WORK_ORDER_REVIEW_VOID);
						if (null != item.getVoidedNote())
							normalComment += "\nNote: " + item.getVoidedNote();
					} else if (item.getEditRequired()) {
						normalMap.put("link", WORK_ORDER_REVIEW_EDIT);
						if (null != item.getEditRequiredNote())
							normalComment += "\nNote: "
									+ item.getEditRequiredNote();
					} else if (item.responseRequired()) {
						normalMap.put("link", WORK_ORDER_REVIEW_RESPOND);
					} else if (hasPhotos(item)) {
						normalMap.put("link", WORK_ORDER_REVIEW_PHOTO);
					} else {
						normalMap.put("link", WORK_ORDER_REVIEW_DEFAULT);
					}
					normalMap.put("type", eventText);
					normalMap.put("date", normalDate);
					normalMap.put("comment", normalComment);
					// "event" is not in the adapter's from-keys, so it is not drawn; it carries
					// the event object for the click handler.
					normalMap.put("event", item);
					itemsMap.add(normalMap);
				}
			}

			// The from-keys and view ids pair by position (icon to item_icon, link to item_link,
			// and so on), so both arrays must keep the same order.
			data = new SimpleAdapter(getBaseContext(), itemsMap,
					R.layout.workorder_review_item, new String[] { "icon",
							"link", "type", "date", "comment" }, new int[] {
							R.id.workorder_review_item_icon,
							R.id.workorder_review_item_link,
							R.id.workorder_review_item_type,
							R.id.workorder_review_item_date,
							R.id.workorder_review_item_comment });
			ListView itemsView = (ListView) findViewById(R.id.workorder_review_list);
			itemsView.setAdapter(data);
			itemsView.setVisibility(View.VISIBLE);
			TextView emptyView = (TextView) findViewById(R.id.workorder_review_empty);
			emptyView.setVisibility(View.GONE);

			/*
			 * The link icon of an event decides what a click does: Edit opens
			 * the edit page in a browser, Respond opens the transgression
			 * screen and Photo opens the photo gallery.
			 */
			itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unchecked")
					Map<String, Object> item = (Map<String, Object>) data.getItem(position);
					Integer link = (Integer) item.get("link");
					final WorkOrderEvent event = (WorkOrderEvent) item
							.get("event");
					// If this event is not a server event, no edit or resp
					// functionality can be performed by user
					if (!event.getServer()
							&& (WORK_ORDER_REVIEW_EDIT.equals(link) || WORK_ORDER_REVIEW_RESPOND
									.equals(link))) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								WorkOrderReviewActivity.this).create();
						alertDialog.setTitle("Authorization Warning");
						alertDialog
								.setMessage("You are not authorized to perform this action.");
						alertDialog.setButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else if (WORK_ORDER_REVIEW_EDIT.equals(link)) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								WorkOrderReviewActivity.this).create();
						alertDialog.setTitle("Edit Required");
						alertDialog
								.setMessage("Please visit the Examplecorp website to complete.");
						alertDialog.setButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						// OK opens the event's platform edit URL with ACTION_VIEW, which hands it
						// to a browser.
						alertDialog.setButton2("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(event
																.getPlatform()
																.getEditUrl(
																		WorkOrderReviewActivity.this))));
										dialog.dismiss();
									}
								});
						alertDialog.show();
					} else if (WORK_ORDER_REVIEW_RESPOND.equals(link)) {
						// Launch the transgression activity for this event
						Intent intent = ActivityHelper.createIntent(
								WorkOrderReviewActivity.this,
								TransgressionActivity.class);
						// The event is put in the intent as an extra, so WorkOrderEvent must be
						// Serializable or Parcelable for this call to compile.
						intent.putExtra(WorkOrderExtras.EVENT.getValue(), event);
						startActivity(intent);
					} else if (WORK_ORDER_REVIEW_PHOTO.equals(link)) {
						Intent intent = ActivityHelper.createIntent(
								WorkOrderReviewActivity.this,
								PhotoGalleryFullViewerActivity.class);
						intent.putExtra(WorkOrderExtras.WORK_ORDER_ID
								.getValue(), woid);
						intent.putExtra(WorkOrderExtras.PLATFORM.getValue(),
								platform);
						intent.putExtra(WorkOrderExtras.EVENT_ID.getValue(),
								event.getEventId());
						// Passes a copy of the whole list, photo events included, so the gallery
						// can find the photos for the selected event id.
						intent.putExtra(WorkOrderExtras.EVENTS.getValue(),
								new ArrayList<WorkOrderEvent>(events));
						startActivity(intent);
					}
				}
			});
		}

	}

	/*
	 * We construct the event list from both events and photos. Need to
	 * determine if event has photos
	 */
	protected boolean hasPhotos(WorkOrderEvent event) {
		// Scans the whole list for a photo event whose parent event id equals this event's id and
		// stops at the first match. It runs once per row, so updateDisplay does work proportional
		// to the square of the list size.
		boolean photos = false;
		WorkOrderEvent child;
		Integer parentId = event.getEventId();
		for (int i = 0; i < events.size(); i++) {
			child = events.get(i);
			if (parentId.equals(child.getParentEventId())
					&& "photo".equals(child.getType())) {
				photos = true;
				break;
			}
		}
		return photos;
	}

	@Override
	public void handleResult(Result<List<WorkOrderEvent>> events) {
		// handle the data and display accordingly
		if (events.getError() != null) {
			// On error the list is left as it was and the display is not redrawn.
			handleError(events.getError());
		} else {
			this.events = events.getResult();
			Log.i("Examplecorp", "WO Review - handling result:" + events);
			updateDisplay();
		}
		// Matches the increment in loadContent on both paths, so the wait count returns to its
		// starting value.
		waitDelegate.decrement();
	}

	public void handleError(AsyncError error) {
		waitDelegate.hideAlert();
		// An upgrade-required error notifies and closes the screen. A network error only notifies
		// and leaves the screen open. Any other error is logged and shown in a dialog whose Ok
		// button closes the activity.
		if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType()) {
			ActivityHelper.notifyUpgrade(this);
			finish();
		} else if (AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType()) {
			ActivityHelper.notifyNetworkError(this, "Unable to load serves.");
		} else { // unhandled exception
			Log.e(this.getClass().getName(), "Error message: "
					+ error.getErrorMessage());
			// close this activity once the error is acknowledged
			AlertDialog alertDialog = new AlertDialog.Builder(
					WorkOrderReviewActivity.this).create();
			alertDialog.setTitle("Error...");
			alertDialog.setMessage(error.getErrorMessage());
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					WorkOrderReviewActivity.this.finish();
				}
			});
			alertDialog.show();

		}

	}

	@Override
	public void handleStatus(AsyncStatus status) {
		// Status updates are only logged and do not change the screen.
		Log.i(this.getClass().getName(), "Status: " + status.getMessage());
	}

}
