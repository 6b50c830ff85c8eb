/*
 * Shows the user's pay summary as one list: totals for open items needing action, open items
 * pending and approved items, followed by a dated section of paid payments. onCreate sets up the
 * title and calls loadContent, which either reuses the lists kept across a configuration change or
 * starts two asynchronous requests through the data service for each authenticated credential.
 * With no credentials the login dialog opens, and a successful login loads again. Each listener
 * appends its results to the shared lists, rebuilds the whole list and lowers both pending
 * counters. Tapping a row opens PayItemsActivity with extras that select what to show.
 */
package com.dalvemex.apps.mobile.android.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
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
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PaymentsActivity extends ListActivity implements LoginHandler {

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int LOGIN_DIALOG = 0;

	private boolean customTitleSupported = false;

	/**
	 * Pay items gathered from all credentials; PayItemsListener appends to this list and the
	 * section builders read it.
	 */
	private List<PayItem> payItems = new ArrayList<PayItem>();

	/**
	 * Payments gathered from all credentials; PaymentsListener appends to this list and the paid
	 * section sorts and reads it.
	 */
	private List<Payment> payments = new ArrayList<Payment>();

	/**
	 * Number of requests started but not yet answered. It rises by two per credential in
	 * loadContent and falls by one in each listener's handleResult.
	 */
	private int pendingRequests = 0;

	private WaitDelegate waitDelegate = new WaitDelegate(this);

	/**
	 * Requests go through getDataService, so setDataService can swap this for another service
	 * before loadContent runs.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();

	private Map<DataPlatform, UserCredentials> buildCred() {
		// Only authenticated credentials count; the size of this map decides in loadContent
		// whether to fetch or to ask for a login.
		CredentialDao credentialDao = new CredentialDao(this);
		return credentialDao.getAuthenticatedCredentialsMap();
	}

	public DataServiceIF getDataService() {
		return dataService;
	}
	
	public void setDataService(DataServiceIF ds) {
		dataService = ds;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView, so this call comes first; the
		// custom title layout itself is set afterwards.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.payments);

		if (customTitleSupported) {
			String center = getText(R.string.title_pay).toString();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar);

			TextView titleText = (TextView) findViewById(R.id.title_bar_center_text);
			titleText.setText(center);

			ActivityHelper.defineBackButton(PaymentsActivity.this);
		}

		try {
			// loadContent returns false only when there are no authenticated credentials, and then
			// the login dialog is shown instead of fetching.
			if (!loadContent()) {
				showDialog(LOGIN_DIALOG);
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hides the wait indicator before the screen leaves the foreground. The counters are not
		// reset, so requests still running decrement them when they answer.
		waitDelegate.hideAlert();
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the loaded lists to the next instance after a configuration change, so loadContent
		// can reuse them instead of fetching again. While requests are outstanding nothing is
		// retained, so the next instance fetches afresh.
		if (pendingRequests > 0) {
			return null;
		}
		PackingList catalog = new PackingList();
		catalog.setPayItems(payItems);
		catalog.setPayments(payments);

		return catalog;
	}

	private void updateView() {
		// combine multiple adapters
		MergeAdapter mergeAdapter = new MergeAdapter();
		List<PayItem> payItems = new ArrayList<PayItem>();

		addOpenPaymentSection(mergeAdapter, true);
		addOpenPaymentSection(mergeAdapter, false);
		addPendingPaymentSection(mergeAdapter);
		addPaidPaymentSection(mergeAdapter);

		// Set the Adapter of the ListView
		getListView().setAdapter(mergeAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				IconListItem item = (IconListItem) parent
						.getItemAtPosition(position);
				// The tapped row decides what happens; each row built here carries an intent to
				// PayItemsActivity.
				item.onClick(PaymentsActivity.this);
			}
		});
	}

	private void addOpenPaymentSection(MergeAdapter mergeAdapter,
			boolean actionRequired) {
		// create the table adapter
		List<IconListItem> viewData = new ArrayList<IconListItem>();

		// Open Section - provide a link to the open pay items
		IconListItem row = new IconListItem<String>();
		// Filters the open pay items by whether action is required, sums them and shows the sum as
		// the row's icon.
		row.setIcon(PayItem.toIcon(PayItem.sum(PayItem.filterOpenPayItems(
				payItems, actionRequired))));
		// These labels match Payment's two PAYMENT_OPEN_ACTION_REQUIRED descriptions.
		row.setLabel(actionRequired ? "Action Required" : "Pending");
		row.setDescription("");

		Intent intent = ActivityHelper.createIntent(PaymentsActivity.this,
				PayItemsActivity.class);
		// These extras tell PayItemsActivity to list open items of the same action-required kind
		// as this row's total.
		intent.putExtra("status", "OPEN");
		intent.putExtra("actionRequired", actionRequired);
		row.setIntent(intent);

		viewData.add(row);

		ListAdapter table = new IconListTableDelegate(
				getApplicationContext(), R.layout.pay_menu, viewData);
		mergeAdapter.addAdapter(table);
	}

	private void addPendingPaymentSection(MergeAdapter mergeAdapter) {
		// create the table adapter
		List<IconListItem> viewData = new ArrayList<IconListItem>();

		// Pending Payment Section - provide a link to the pending pay items
		IconListItem row = new IconListItem<String>();
		row.setIcon(PayItem.toIcon(PayItem.sum(PayItem
				.filterPendingPayItems(payItems))));
		// Pay items in the pending status are labelled Approved, the same text as
		// Payment.PAYMENT_PENDING_DESCRIPTION.
		row.setLabel("Approved");
		row.setDescription("");

		Intent intent = ActivityHelper.createIntent(PaymentsActivity.this,
				PayItemsActivity.class);
		intent.putExtra("status", PayItem.PAY_ITEM_STATUSES_PENDING.toString());
		row.setIntent(intent);

		viewData.add(row);

		ListAdapter table = new IconListTableDelegate(
				getApplicationContext(), R.layout.pay_menu, viewData);
		mergeAdapter.addAdapter(table);
	}

	private void addPaidPaymentSection(MergeAdapter mergeAdapter) {
		// create the table adapter
		List<IconListItem> viewData = new ArrayList<IconListItem>();

		// The header goes into the merge adapter before the payment rows, so it appears above
		// them.
		addSectionHeader(mergeAdapter, "Paid");

		// Sorts the shared payments list in place, newest first; every payment needs a date or the
		// comparator throws.
		Collections.sort(payments,
				Payment.PAYMENT_DATE_DESCENDING_COMPARATOR);

		for (Payment p : payments) {
			IconListItem row = new IconListItem<Payment>();
			row.setIcon(PayItem.toIcon(PayItem.currency(p.getAmount())));
			row.setLabel(p.getPaymentLabel());
			row.setDescription(p.getPaymentDescription());

			Intent intent = ActivityHelper.createIntent(PaymentsActivity.this,
					PayItemsActivity.class);
			intent.putExtra("status", "PAID");
			// Each row carries its own payment, so PayItemsActivity can show the items of that
			// payment.
			intent.putExtra("payment", p);
			row.setIntent(intent);

			viewData.add(row);
		}

		ListAdapter table = new IconListTableDelegate(
				getApplicationContext(), R.layout.pay_menu, viewData);
		mergeAdapter.addAdapter(table);
	}

	private void addSectionHeader(MergeAdapter mergeAdapter, String header) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the merge adapter hands it to the list view as a standalone
		// row.
		View section = inflater.inflate(R.layout.section_header, null);

		TextView text = (TextView) section.findViewById(R.id.section_header_text);
		text.setText(header);

		mergeAdapter.addView(section);
	}

	private boolean loadContent() {
		Map<DataPlatform, UserCredentials> credentialMap = buildCred();

		// One authenticated credential is enough to fetch. An empty map means nothing is
		// requested, and the caller shows the login dialog.
		boolean credentialsComplete = credentialMap.size() > 0 ? true : false;

		if (credentialsComplete) {
			// Non-null only when a previous instance returned a PackingList from
			// onRetainNonConfigurationInstance, which happens only when it had no requests
			// outstanding.
			PackingList cat = (PackingList) getLastNonConfigurationInstance();
			if (cat != null) {
				this.payItems = cat.getPayItems();
				this.payments = cat.getPayments();

				updateView();

			} else {
				// Reset data storage
				payItems.clear();
				payments.clear();

				for (UserCredentials cred : credentialMap.values()) {
					// Both counters are raised before the request is issued, so a listener that
					// answers at once cannot drop them below zero. Two credentials give four
					// requests and four increments of each counter.
					waitDelegate.increment();
					pendingRequests++;
					Log.i("ABC", "Creating payitems delegate for "
							+ cred.getPlatform());
					getDataService().getUnpaidPayItems(this,
							new PayItemsListener(cred), cred);

					waitDelegate.increment();
					pendingRequests++;
					Log.i("ABC", "Creating payments delegate for "
							+ cred.getPlatform());
					getDataService().getRecentPayments(this,
							new PaymentsListener(cred), cred);
				}
			}
		}

		return credentialsComplete;
	}

	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only LOGIN_DIALOG is handled, and any other id yields null. The activity is both the
		// context and the LoginHandler, so the dialog reports back through onLogin, onLoginError
		// and onLoginCancel.
		switch (id) {
		case LOGIN_DIALOG:
			LoginDialog.Builder customBuilder = new LoginDialog.Builder(this,
					this);
			dialog = customBuilder.create();
			break;
		}

		return dialog;
	}

	public void onLogin() {
		try {
			// Loads again using the credentials the login has just made available.
			loadContent();
		} catch (Exception e) {
		}
	}

	public void onLoginError() {
	}

	public void onLoginCancel() {
		// Without credentials there is nothing to show, so cancelling the login closes the screen.
		finish();
	}

	protected class PayItemsListener implements
			AsyncHandler<Result<List<PayItem>>> {
		UserCredentials credentials = null;

		public PayItemsListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		public void handleResult(Result<List<PayItem>> result) {
			// On error nothing is appended and handleError reports it. In both branches the two
			// counters fall by one, so each call balances one increment made in loadContent.
			if(result.getError() != null) {
				handleError(result.getError());
			} else {
				List<PayItem> list = result.getResult();
				payItems.addAll(list);
				Log.i("ABC", "Found " + list.size() + " payitems.");
				updateView();
			}

			pendingRequests--;
			waitDelegate.decrement();
		}

		public void handleStatus(AsyncStatus status) {
			Log.i(PaymentsActivity.this.getClass().getName(), "Status: " + status.getType()
					+ "   message: " + status.getMessage());
		}
	}

	protected class PaymentsListener implements
			AsyncHandler<Result<List<Payment>>> {
		UserCredentials credentials = null;

		public PaymentsListener(UserCredentials credentials) {
			this.credentials = credentials;
		}

		public void handleResult(Result<List<Payment>> result) {
			// Same pattern as PayItemsListener, but for payments; errors go through the shared
			// handleError.
			if(result.getError() != null) {
				handleError(result.getError());
			} else {
				List<Payment> list = result.getResult();
				payments.addAll(list);
				Log.i("ABC", "Found " + list.size() + " payments.");
				updateView();
			}

			pendingRequests--;
			waitDelegate.decrement();
		}

		public void handleStatus(AsyncStatus status) {
			Log.i(PaymentsActivity.this.getClass().getName(), "Status: " + status.getType()
					+ "   message: " + status.getMessage());
		}
	}

	public void handleError(AsyncError error) {
		Log.e(getClass().getName(), "Error " + error.getErrorType() + " message: " + 
				error.getErrorMessage());
		// Hides the wait indicator at once, even if other requests are still running.
		waitDelegate.hideAlert();
		
		// An upgrade requirement closes the screen after the notice. A network failure only shows
		// a notice and keeps the screen open. Any other error shows its message in a dialog whose
		// Ok button closes the screen.
		if(AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType()) {
			ActivityHelper.notifyUpgrade(PaymentsActivity.this);
			finish();
			
		} else if(AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType()) {
			ActivityHelper.notifyNetworkError(PaymentsActivity.this, 
					"Unable to load payments.");
			
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(PaymentsActivity.this).create();

			alertDialog.setTitle("Error...");
			alertDialog.setMessage(error.getErrorMessage());
			alertDialog.setButton("Ok", 
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							finish();						
						}
					});

			alertDialog.show();
		}
	}

}
