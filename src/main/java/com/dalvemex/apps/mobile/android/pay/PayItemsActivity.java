/*
 * Shows a list of pay items: either the items of one Payment passed in the intent, or the unpaid
 * items of every authenticated platform, filtered by the status and actionRequired extras.
 * onCreate reads the extras, sets up the custom title and calls loadContent. loadContent sends one
 * asynchronous data-service request per credential and raises waitDelegate for each; with no
 * credentials, the login dialog is shown instead, and onLogin retries the load. Each listener
 * appends its results to the shared payItems or packingList lists, rebuilds the whole list through
 * updateView, then lowers waitDelegate. Failed requests go to handleError, which can close the
 * activity.
 */
package com.dalvemex.apps.mobile.android.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class PayItemsActivity extends ListActivity implements LoginHandler
{
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int LOGIN_DIALOG = 0;
	/**
	 * True only when requestWindowFeature granted the custom title; updateView checks it before
	 * looking up the title bar views, which exist only after setFeatureInt.
	 */
	private boolean customTitleSupported;
	private boolean actionRequired = false;
	/**
	 * Filled by every PayItemsListener callback and cleared at the start of each loadContent, so a
	 * reload after login does not duplicate items.
	 */
	private List<PayItem> payItems = new ArrayList<PayItem>();
	/**
	 * Work orders are fetched only in the "OPEN" no-payment case; updateView links them to pay
	 * items by related work order id.
	 */
	private List<WorkOrderSummary> packingList = new ArrayList<WorkOrderSummary>();
	/**
	 * Stays null when the extra is absent; "OPEN".equals then fails, so the approved title and the
	 * pending filter are used.
	 */
	private String status;
	private Payment payment;
	/**
	 * Counts outstanding requests: loadContent increments it before each request, and each
	 * listener decrements it after handling a result, with or without an error.
	 */
	private WaitDelegate waitDelegate = new WaitDelegate(this);

	/**
	 * Can be replaced through setDataService; loadContent always goes through getDataService, so a
	 * replacement takes effect for any load after it is set.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();

	private Map<DataPlatform, UserCredentials> buildCred()
	{
		// An empty map means no authenticated platform, which loadContent reports by returning
		// false.
		CredentialDao credentialDao = new CredentialDao(this);
		return credentialDao.getAuthenticatedCredentialsMap();
	}

	public DataServiceIF getDataService()
	{
		return dataService;
	}

	public void setDataService(DataServiceIF dataService)
	{
		this.dataService = dataService;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// The extras are read before the title is built, because the title depends on payment,
		// status and actionRequired.
		if (getIntent().hasExtra("status")) 
		{
			status = getIntent().getStringExtra("status");
		} 				
		if (getIntent().hasExtra("actionRequired"))
		{
			actionRequired = getIntent().getBooleanExtra("actionRequired", actionRequired);
		}
		if (getIntent().hasExtra("payment")) 
		{
			try
			{
				// If the cast fails, payment stays null and the screen falls back to the
				// unpaid-items mode driven by status.
				payment = (Payment) getIntent().getSerializableExtra("payment");
			}
			catch(ClassCastException e)
			{
				// we don't know what it was so don't risk it
			}
		} 		

		// Android requires requestWindowFeature to be called before setContentView, so these two
		// calls must stay in this order.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.payitems);
		
		if (customTitleSupported) {
			final String title;
			if (payment != null) 
			{
				title = payment.getPaymentDescription();
			} 
			else 
			{
				// Traced cases: status "OPEN" with actionRequired true gives "Action Required";
				// "OPEN" with false gives "Pending"; any other status, including null, gives
				// "Approved".
				title = WordUtils.capitalizeFully("OPEN".equals(status) ? (actionRequired ? "Action Required" : "Pending") : "Approved");
			}
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			((TextView) findViewById(R.id.title_bar_center_text)).setText(title);

			ActivityHelper.defineBackButton(this);
		}

		try
		{
			// A false result means no request was sent, so the user is asked to log in; onLogin
			// then repeats the load.
			if (!loadContent()) 
			{
				showDialog(LOGIN_DIALOG);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// The wait alert is hidden whenever the activity leaves the foreground, even if requests
		// are still outstanding.
		waitDelegate.hideAlert();
		super.onPause();		
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Keeps the payment across a configuration change; loadContent reads it back and prefers
		// it over the one from the intent.
		return payment;
	}

	private boolean loadContent()
	{
		Map<DataPlatform, UserCredentials> creds = buildCred();
		boolean goodCredentials = creds.size() > 0;
		if (goodCredentials)
		{
			Payment retainedPayment = (Payment) getLastNonConfigurationInstance();
			if (retainedPayment != null)
			{
				payment = retainedPayment;
			}

			// Both lists are emptied before new requests go out, because the listeners only ever
			// append.
			payItems.clear();
			packingList.clear();
			for (UserCredentials cred : creds.values()) 
			{
				if (payment != null)
				{
					// The credential map is keyed by platform, so with a payment at most one
					// request is sent, and only for the payment's own platform.
					if (cred.getPlatform().equals(payment.getPlatform()))
					{
						waitDelegate.increment();
						Log.i("ABC", String.format("Creating payitems delegate for %s and payment %d", cred.getPlatform(), payment.getPaymentId()));
						getDataService().getPayItems(this, new PayItemsListener(cred), cred, payment.getPaymentId());
					}
				}
				else
				{
					// Without a payment, each platform gets an unpaid pay items request, plus a
					// work order request when status is "OPEN". waitDelegate therefore rises by
					// one or two per platform.
					waitDelegate.increment();
					Log.i("ABC", String.format("Creating payitems delegate for %s", cred.getPlatform()));
					getDataService().getUnpaidPayItems(this, new PayItemsListener(cred), cred);

					// Open pay items are linked to their work orders
					if ("OPEN".equals(status)) 
					{
						waitDelegate.increment();
						Log.i("ABC", "Creating workorders delegate for " + cred.getPlatform());
						getDataService().getWorkOrders(this, new WorkOrdersListener(cred), cred);
					}
				}
			}
		}
		return goodCredentials;
	}

	private void updateView()
	{
		final List<IconListItem> viewData = new ArrayList<IconListItem>();
		
		// Sorts the shared list in place on every call: oldest first for "OPEN", newest first
		// otherwise.
		Collections.sort(payItems, "OPEN".equals(status) ? PayItem.PAY_ITEM_DATE_ASCENDING_COMPARATOR : PayItem.PAY_ITEM_DATE_DESCENDING_COMPARATOR);
		
		List<PayItem> pi;
		// A payment shows all of its items unfiltered; otherwise status chooses between the open
		// filter (which also takes actionRequired) and the pending filter.
		if (payment != null) 
		{
			pi = payItems;
		}
		else if ("OPEN".equals(status)) 
		{
			pi = PayItem.filterOpenPayItems(payItems, actionRequired);
		}
		else 
		{
			pi = PayItem.filterPendingPayItems(payItems);
		}
		
		if (customTitleSupported)
		{
			String amount;
			if (payment != null) 
			{
				amount = PayItem.currency(payment.getAmount()).toString();
			} 
			else 
			{
				amount = PayItem.sum(pi).toString();
			}
			
			// The amount string is prefixed with a dollar sign, so an amount whose toString is
			// 12.50 is shown as $12.50.
			String title = String.format("$%s", amount); 
			((TextView) findViewById(R.id.title_bar_right_text)).setText(title);
		}

		for (PayItem payItem : pi)
		{
			// Now link the work order (if applicable)
			for(WorkOrderSummary workOrder : packingList)
			{
				// Linking is redone on every call, so items pick up their work order whichever
				// listener answers last. If several work orders share an id, the last one in
				// packingList wins.
				if (workOrder.getWorkOrderId().equals(payItem.getRelatedWorkOrderId()))
				{
					payItem.setRelatedWorkOrder(workOrder);
				}
			}

			IconListItem iconListItem = new IconListItem();
			iconListItem.setIcon(PayItem.toIcon(PayItem.currency(payItem.getAmount())));
			iconListItem.setLabel(payItem.getPayItemLabel());
			iconListItem.setDescription(payItem.getPayItemDescription());
			// Only items with a linked work order get an intent; the work order screen receives
			// that order's id and the item's platform.
			if (payItem.getRelatedWorkOrder() != null) 
			{
				Intent intent = ActivityHelper.createIntent(this, WorkOrderActivity.class);
				intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), payItem.getRelatedWorkOrderId());
				intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), payItem.getPlatform());
				iconListItem.setIntent(intent);
			}
			viewData.add(iconListItem);
		}
		// A new adapter replaces the old one on every update, so the list always reflects the full
		// accumulated data.
		ListAdapter adapter = new IconListTableDelegate(getApplicationContext(), R.layout.pay_item, viewData);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				IconListItem item = (IconListItem) parent.getItemAtPosition(position);

				// The toast shows the description, or the label when the description is blank.
				String message = StringUtils.isBlank(item.getDescription()) ? item.getLabel() : item.getDescription();
				item.setToast(Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT));
				item.getToast().setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				item.onClick(PayItemsActivity.this);
			}
		});		
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case LOGIN_DIALOG:
				// The activity is passed twice; it is also the LoginHandler that receives onLogin
				// and onLoginCancel.
				LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
				dialog = customBuilder.create();
				break;
			// Any other id falls through and returns null.
			default:
		}
		return dialog;
	}

	public void onLogin()
	{
		try
		{
			// The return value is ignored here; a login that still yields no credentials simply
			// loads nothing.
			loadContent();
		}
		catch (Exception e)
		{
		}
	}

	public void onLoginError()
	{
	}

	public void onLoginCancel()
	{
		// Cancelling login closes the screen, since nothing can be loaded without credentials.
		finish();
	}

	protected class WorkOrdersListener implements AsyncHandler<Result<List<WorkOrderSummary>>>
	{
		UserCredentials credentials = null;

		public WorkOrdersListener(UserCredentials credentials)
		{
			this.credentials = credentials;
		}

		public void handleResult(Result<List<WorkOrderSummary>> result)
		{
			// On error no data is added and the view is not rebuilt, but the decrement below still
			// runs in both branches.
			if (result.getError() != null)
			{
				handleError(result.getError());
			}
			else
			{
				List<WorkOrderSummary> workorders = result.getResult();
				// Results from several platforms accumulate in packingList; updateView then
				// re-links every pay item shown.
				packingList.addAll(workorders);
				Log.i("ABC", "Found " + workorders.size() + " workorders.");
				updateView();
			}
			waitDelegate.decrement();
		}

		public void handleStatus(AsyncStatus status)
		{
			Log.i(PayItemsActivity.this.getClass().getName(), "Status: " + status.getType() + "   message: " + status.getMessage());
		}
	}

	protected class PayItemsListener implements AsyncHandler<Result<List<PayItem>>>
	{
		UserCredentials credentials = null;

		public PayItemsListener(UserCredentials credentials)
		{
			this.credentials = credentials;
		}

		public void handleResult(Result<List<PayItem>> result)
		{
			if (result.getError() != null)
			{
				handleError(result.getError());
			}
			else
			{
				List<PayItem> list = result.getResult();
				// Each platform's items are appended, and the whole view is rebuilt from the
				// combined list.
				payItems.addAll(list);
				Log.i("ABC", "Found " + list.size() + " payitems.");
				updateView();
			}
			waitDelegate.decrement();
		}

		public void handleStatus(AsyncStatus status)
		{
			Log.i(PayItemsActivity.this.getClass().getName(), "Status: " + status.getType() + "   message: " + status.getMessage());
		}
	}

	/**
	 * Handles errors from every listener, once per failed request. The wait alert is hidden first
	 * so the message is not hidden behind it.
	 */
	public void handleError(AsyncError error)
	{
		Log.e(getClass().getName(), "Error " + error.getErrorType() + " message: " + error.getErrorMessage());
		waitDelegate.hideAlert();
		if (AsyncErrorType.APPLICATION_UPGRADE_REQUIRED == error.getErrorType())
		{
			ActivityHelper.notifyUpgrade(this);
			// An upgrade notice closes the screen; a network error only shows a notice and keeps
			// the activity open.
			finish();
		}
		else if (AsyncErrorType.NETWORK_UNAVAILABLE == error.getErrorType())
		{
			ActivityHelper.notifyNetworkError(this, "Unable to load payitems.");
		}
		else
		{
			// For any other error the dialog's Ok button closes the activity.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Error...");
			alertDialog.setMessage(error.getErrorMessage());
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int i)
				{
					PayItemsActivity.this.finish();
				}
			});
			alertDialog.show();
		}
	}
}
