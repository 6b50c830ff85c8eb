/*
 * Shows the details of one work order and lets the user send status updates for it. onCreate reads
 * the order id and platform from the intent, then loadContent either reuses a work order kept
 * across a configuration change or asks the data service for it. The service later calls
 * handleResult, which stores the order and calls updateDisplay. updateDisplay first builds the
 * sectioned list and takes its header buttons, then updateControls styles, shows or hides each
 * button and installs its click handler. Clicks either show a warning, open the document, or pass
 * a ServiceEvent to the dispatcher, which supplies the next screen.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.event.service.ServiceEventDispatcher;
import com.dalvemex.apps.mobile.android.event.service.TransgressionActivity;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.helper.IconListMapDelegate;
import com.dalvemex.apps.mobile.android.helper.IconListTableDelegate;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginBaseActivity;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Form displays details of a single workorder.  It also allows certain
 * status updates to be sent.
 */
public class WorkOrderDetailsActivity extends LoginBaseActivity 
			           implements AsyncHandler<Result<WorkOrderDetail>> {

	/**
	 * Order id taken from the intent extras in onCreate and sent to the data service.
	 */
	private Integer woid;
	/**
	 * Null until handleResult stores a fetched order or loadContent restores a retained one; every
	 * display and click path reads it, and handlers are only installed once it is set.
	 */
	private WorkOrderDetail workOrder;
	/**
	 * Key into the stored credential map in buildCred; overwritten from the intent in onCreate and
	 * passed on when a new order is opened from the new-address dialog.
	 */
	private DataPlatform platform = DataPlatform.UNKNOWN;
	boolean customTitleSupported = false;
	/**
	 * Counts pending requests: loadContent increments it before the fetch, handleResult decrements
	 * it, and onPause and handleError hide its alert.
	 */
	WaitDelegate waitDelegate = new WaitDelegate(this);

	protected ServiceEventDispatcher dispatcher = null;
	
	/**
	 * Taken from the factory when the activity is built; the setter can swap in another
	 * implementation, which takes effect for fetches that loadContent starts afterwards.
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();
		
	/**
	 * These three buttons live in list section headers, so they are assigned by updateDetailView
	 * and must be set before updateControls uses them.
	 */
	private Button callButton = null; 
	private Button addressButton = null;		
	private Button routeButton = null;
	
	/**
	 * Returns the authenticated credentials stored for the current platform, or null when the map
	 * has none, which loadContent reads as "login needed".
	 */
	protected UserCredentials buildCred() {
    	CredentialDao dao = new CredentialDao(this);
    	return dao.getAuthenticatedCredentialsMap().get(platform);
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
		boolean goodCredentials = (cred != null ? true : false );
		if( goodCredentials ) {
			// Returns whatever onRetainNonConfigurationInstance handed back, so after a rotation
			// the loaded order is shown again without another fetch.
			WorkOrderDetail obj = (WorkOrderDetail)getLastNonConfigurationInstance();
			if (obj != null) {
				// Restore value of members from saved state
				this.workOrder = obj;
				// display work order
				updateDisplay();
			}
			else {
				// get data from web service
				waitDelegate.increment();
				Log.i("ABC", 
					  String.format("Creating workorder delegate for %s and workorder %d", 
							        cred.getPlatform(), woid));
				// The activity is passed twice, as the context and as the AsyncHandler that
				// receives handleResult and handleStatus.
				getDataService().getWorkOrder(this, this, cred, woid);
			}
		}
		// True also while a fetch is still pending; only missing credentials make onCreate open
		// the login dialog.
		return goodCredentials;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Bundle.getInt yields 0 when the id extra is absent.
		woid = Integer.valueOf(getIntent().getExtras().getInt( WorkOrderExtras.WORK_ORDER_ID.getValue() ));
		platform = (DataPlatform)getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue());
		
		setContentView(R.layout.workorder_details);		
		// Created before loading so that onResume and the click handlers installed by
		// updateDisplay have a dispatcher to use.
		dispatcher = new ServiceEventDispatcher(this);
				
		Context parent = getParent();
		if( parent != null ) {
			Log.i("ABC", "WorkOrderDetailsActivity parent id=" + getParent().getComponentName());	
		}

		try {
			if (!loadContent()) {
				showDialog(LOGIN_DIALOG);
			}
		}
		catch( Exception e ) {
		}		
	}
	

	@Override
	public void onResume() {
		dispatcher.stopEventLocation();
		super.onResume();
	}
	

	@Override
	public void onPause() {
		// Hides the wait alert while the activity is not in the foreground.
		waitDelegate.hideAlert();
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// May be null if the fetch has not finished yet, in which case the next loadContent
		// fetches again.
		return workOrder;
	}

	/**
	 * The checks run in a fixed order: a served order blocks attempt, badaddress, served, address
	 * and call; then a filed order blocks file; then sign opens the document; everything else
	 * becomes a ServiceEvent. For example, "receive" on a served order passes both checks and is
	 * dispatched, while "file" on a served but unfiled order is also dispatched.
	 */
	protected void setServiceEventHandler(View button, final String eventType, final Integer workOrderId) {
		
       button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// intercept all messages if already served
				if( ( workOrder.getServed() != null && 
					  workOrder.getServed() == true &&
					  ( "attempt".equals(eventType) || "badaddress".equals(eventType) ||
					    "served".equals(eventType) || "address".equals(eventType) ||
					    "call".equals(eventType) ) )
				  ) {
					
					AlertDialog popup = new AlertDialog.Builder(WorkOrderDetailsActivity.this).create();
					popup.setTitle("Served");
					popup.setMessage("This order has already been served.");
					popup.setButton("OK", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {
						}
					});
					popup.show();
				}
				// intercept if already filed
				else if( workOrder.getFiled() &&
					     "file".equals(eventType) ){		
					
					AlertDialog popup = new AlertDialog.Builder(WorkOrderDetailsActivity.this).create();
					popup.setTitle("Filed");
					popup.setMessage("This order has already been filed.");
					popup.setButton("OK", new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int which) {
						}
					});
					popup.show();
				}
				// open the document for signing
				else if( "sign".equals(eventType) ) {
					
					// Hands the document URL to whichever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( workOrder.getDocumentUrl() ) ));
				}
				else {
					ServiceEvent event = new ServiceEvent(eventType, workOrder);
					// clone the primary address so it is not tied to workOrder
					try {
						// Cloned so that changes to the event's address do not change the order's
						// address; if cloning fails the event goes out without a service address
						// set here.
						event.setServiceAddress( ( Address )workOrder.getPrimaryAddress().clone() );
					}
					catch( CloneNotSupportedException e ) {
						Log.w("ABC", "Trouble cloning primary address " + workOrder.getPrimaryAddress() + ".");
					}

					// The dispatcher must hold the event before it builds the next intent, which
					// is started from the dispatcher's own activity.
					dispatcher.setEvent(event);
					dispatcher.getActivity().startActivity(dispatcher.getNextIntent());
				}
            }
        });
	}

	private void updateDisplay() {
		updateDetailView();
		updateControls();
	}

	/**
	 * Builds a new adapter on each call, with sections in this order: title, address, optional
	 * deadline, instructions, then customer and court requirements. The first header button of the
	 * title section becomes the call button, and the two header buttons of the address section
	 * become the address and route buttons.
	 */
	private void updateDetailView() {
		
        MergeAdapter merge = new MergeAdapter();
        
        callButton = addIconListSection( merge,
        		                workOrder.getWorkOrderType().getWorkOrderDetailLabel(),
        		                workOrder.getIcon(),
        		                workOrder.getTitle(),
        		                (workOrder.alert() ? IconListItem.Status.ALERT : IconListItem.Status.NORMAL )
        		                ).get(0);
        List<Button> buttons = addIconListSection( 
        		                merge,
        		                R.string.workorder_detail_address,
        		                workOrder.getAddressIcon(),
        		                workOrder.getAddress(),
        		                IconListItem.Status.NORMAL);
        addressButton = buttons.get(0);
        routeButton = buttons.get(1);
        
        // The deadline section is left out when the order has no deadline.
        if( workOrder.getDeadline() != null ) {
            addIconListSection( 
            		merge,
            		R.string.workorder_detail_deadline,
            		R.drawable.ic_calendar_clock,
            		workOrder.getDeadlineFormatted(), 
            		IconListItem.Status.NORMAL);
        }

        addIconListSection( 
        		merge, 
        		R.string.workorder_detail_instruction, 
        		R.drawable.ic_instruction, 
        		getInstructions(),
        		IconListItem.Status.NORMAL);

        String reqs = getRequirements("CUSTOMER");
        // An empty string means no requirement in that category, so the section is left out.
        if( reqs.length() > 0 ) {
        	addIconListSection( 
        			merge, 
        			R.string.workorder_detail_customer_requirement, 
        			R.drawable.ic_note,
        			reqs,
        			IconListItem.Status.NORMAL);
        }

        reqs = getRequirements("COURT");
        if( reqs.length() > 0 ) {
        	addIconListSection( 
        			merge, 
        			R.string.workorder_detail_court_requirement, 
        			R.drawable.ic_note,
        			reqs,
        			IconListItem.Status.NORMAL);
        }
               
        // finish up
        ListView view = (ListView)findViewById(R.id.workorder_details_list);
        // Replaces any earlier adapter, so a repeat call rebuilds the list rather than adding to
        // it.
        view.setAdapter(merge);          
	}	

	/**
	 * Adds an inflated header showing the label text, followed by a one-row IconListTableDelegate
	 * whose description carries the text and whose label is blank. Returns the header's two
	 * buttons in a fixed order, so callers can rely on index 0 and index 1.
	 */
	private List<Button> addIconListSection(
			MergeAdapter merge, 
			int labelResource, 
			int iconResource, 
			String description,
			IconListItem.Status status ) {
		Drawable icon = getResources().getDrawable( iconResource );

	 	// Header
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sectionHeader = inflater.inflate(R.layout.workorder_details_section_header, null);
		TextView sectionHeaderText = (TextView)sectionHeader.findViewById(R.id.section_header_text);
		// Converting to String drops any styling in the resource text.
		sectionHeaderText.setText(getText(labelResource).toString());
		merge.addView(sectionHeader);

		// Workorder details
        List<IconListItem> viewData = new ArrayList<IconListItem>();
		IconListItem i = new IconListItem();
		i.setIcon(icon);
		i.setLabel("");
		i.setDescription(description);
		i.setStatus(status);
		viewData.add(i);
        ListAdapter adapter = 
        	new IconListTableDelegate(getApplicationContext(), R.layout.detail_item, viewData);
        merge.addAdapter(adapter);
        
        return Arrays.asList(
        		 (Button)sectionHeader.findViewById(R.id.section_header_button_1),
                 (Button)sectionHeader.findViewById(R.id.section_header_button_2)
                 );
	}	

	/**
	 * Default backgrounds are set first, and the grey or "on" variants below then override them,
	 * so the order of these steps matters. Every call installs handlers again, replacing the
	 * earlier listeners on the same buttons.
	 */
	private void updateControls() {		
		addressButton.setBackgroundResource(R.drawable.btn_plus);
		routeButton.setBackgroundResource(R.drawable.btn_automobile);
		callButton.setBackgroundResource(R.drawable.btn_phone);
        Button attemptedButton = (Button) findViewById(R.id.attempted_button);
        Button badAddressButton = (Button) findViewById(R.id.bad_address_button);
        Button servedButton = (Button) findViewById(R.id.served_button);
        Button receivedButton = (Button) findViewById(R.id.received_button);
        Button filedButton = (Button) findViewById(R.id.filed_button);
        Button signButton = (Button) findViewById(R.id.sign_button);
        
        setServiceEventHandler(attemptedButton, "attempt", woid);
        setServiceEventHandler(badAddressButton, "badaddress", woid);
		setServiceEventHandler(servedButton, "served", woid);
		setServiceEventHandler(receivedButton, "receive", woid);
		setServiceEventHandler(filedButton, "file", woid);
		setServiceEventHandler(signButton, "sign", woid);
		setServiceEventHandler(addressButton, "address", woid);
		setServiceEventHandler(callButton, "call", woid);
		routeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	route();
            }			
		});
		
        // On a served order these buttons look disabled, but they still get clicks, which the
        // handler answers with the "already served" alert.
        if( workOrder.getServed() != null && workOrder.getServed() == true ) {
        	servedButton.setBackgroundResource(R.drawable.btn_grey);
    		attemptedButton.setBackgroundResource(R.drawable.btn_grey);
    		badAddressButton.setBackgroundResource(R.drawable.btn_grey);
    		addressButton.setBackgroundResource(R.drawable.btn_plus_on);
    		callButton.setBackgroundResource(R.drawable.btn_phone_on);
        }
        if( workOrder.getFiled() == true ) {
        	filedButton.setBackgroundResource(R.drawable.btn_grey);
        }
        if( workOrder.getInTransit() == false ) {
        	receivedButton.setBackgroundResource(R.drawable.btn_grey);
        }
        if( workOrder.getDocumentUrl() == null ) {
        	signButton.setBackgroundResource(R.drawable.btn_grey);
        }
         
		// Which buttons show depends on the type and transit state. An in-transit order that is
		// not PROOF shows only the received button and route. A SERVICE order not in transit shows
		// served, attempted, bad address, address and call. A FILING order not in transit shows
		// filed, and a PROOF order with a document URL shows sign. Route is always visible.
		receivedButton.setVisibility((workOrder.getInTransit() && !WorkOrderType.PROOF.equals(workOrder.getWorkOrderType()) ?
									  View.VISIBLE : View.GONE));
		servedButton.setVisibility((!workOrder.getInTransit() && WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) ?
				   					View.VISIBLE : View.GONE));
		attemptedButton.setVisibility((!workOrder.getInTransit() && WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) ?
				   					   View.VISIBLE : View.GONE));
		badAddressButton.setVisibility((!workOrder.getInTransit() && WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) ?
			   					        View.VISIBLE : View.GONE));
		
		addressButton.setVisibility( (!workOrder.getInTransit() && WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) ?
				                      View.VISIBLE : View.GONE) );
		
		routeButton.setVisibility (View.VISIBLE);
		
		callButton.setVisibility( (!workOrder.getInTransit() && WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) ?
			       				    View.VISIBLE : View.GONE) );
		filedButton.setVisibility( (!workOrder.getInTransit() && WorkOrderType.FILING.equals(workOrder.getWorkOrderType()) ?
			       				    View.VISIBLE : View.GONE) );
		signButton.setVisibility((workOrder.getDocumentUrl() != null && WorkOrderType.PROOF.equals(workOrder.getWorkOrderType()) ?
				  				  View.VISIBLE : View.GONE) );
		
		// When a parent hosts this activity, it is cast to WorkOrderActivity and photos are
		// enabled only for a SERVICE order that is not in transit.
		Context parent = getParent();
		if( parent != null ) {
			((WorkOrderActivity)parent).setPhotosEnabled( WorkOrderType.SERVICE.equals(workOrder.getWorkOrderType()) &&
			    								          !workOrder.getInTransit() );	
		}
		
		// This runs on every updateDisplay, including after a restore, and an EVENT extra takes
		// precedence over EVENT_ID. The event dialog only appears when the event requires a
		// response, and an extra of the wrong type is ignored.
		Intent intent = getIntent();
		if( intent.hasExtra(WorkOrderExtras.EVENT.getValue()) ) {
			try {
				WorkOrderEvent event = (WorkOrderEvent)intent.getSerializableExtra(WorkOrderExtras.EVENT.getValue());
				if( event.responseRequired() ) {
					showTransgressionAlertDialog(event);
				}
			}
			catch( ClassCastException ignore ) { }
		}
		else if( intent.hasExtra(WorkOrderExtras.EVENT_ID.getValue()) ) {
			// Reads 0 when the value is absent, and only positive tracking numbers open the
			// dialog.
			Integer trackingNumber = intent.getExtras().getInt(WorkOrderExtras.EVENT_ID.getValue());
			if( trackingNumber.intValue() > 0 ) {
				showNewAddressAlertDialog(trackingNumber);	
			}
		}
	}
	
	private void route() {
		IconListMapDelegate map = new IconListMapDelegate(this);
		// Routes to the order's primary address object, not to the address text shown in the list.
		map.route(workOrder.getPrimaryAddress());	
	}

	/**
	 * Joins the instruction and the special handling text with a blank line and skips blank parts.
	 * For example, "A" and "B" give "A\n\nB", and a blank instruction with "B" gives "B".
	 */
	private String getInstructions() {
		StringBuilder builder = new StringBuilder("");
        if( !StringUtils.isBlank(workOrder.getInstruction()) ) builder.append(workOrder.getInstruction());
        if( !StringUtils.isBlank(workOrder.getSpecialHandling()) ) {
        	if( builder.length() > 0 ) builder.append("\n\n");
        	builder.append(workOrder.getSpecialHandling());
        }
        return builder.toString();
	}
	
	private String getRequirements() {
		StringBuilder builder = new StringBuilder("");
        String delim = "";
        for( WorkOrderRequirement req : workOrder.getRequirements() ) {
        	builder.append(delim).append(req.getMessage());
        	delim = "\n\n";
        }
        return builder.toString();
	}

	/**
	 * Joins the messages of that category's requirements with a blank line, so "x" and "y" give
	 * "x\n\ny", and no requirements give an empty string.
	 */
	private String getRequirements(String category) {
		StringBuilder builder = new StringBuilder("");
        String delim = "";
        for( WorkOrderRequirement req : workOrder.getRequirements(category) ) {
        	builder.append(delim).append(req.getMessage());
        	delim = "\n\n";
        }
        return builder.toString();
	}
    
    /**
     * Cancel only closes the dialog; OK opens TransgressionActivity with the same event attached
     * so the user can respond.
     */
    protected void showTransgressionAlertDialog(final WorkOrderEvent event) {
        AlertDialog popup = new AlertDialog.Builder(this).create();
        popup.setTitle("Incomplete");
        popup.setMessage("Your event has been submitted, but not all requirements were met.  " +
        		         "Respond now?");
		popup.setButton("Cancel", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			}
		});
		popup.setButton2("OK", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				Intent intent = ActivityHelper.createIntent(WorkOrderDetailsActivity.this, TransgressionActivity.class);
				intent.putExtra(WorkOrderExtras.EVENT.getValue(), event);
				startActivity(intent);
			}
		});
        popup.show();
    }
    
    /**
     * OK opens a WorkOrderActivity for the tracking number on the same platform; Cancel only
     * closes the dialog.
     */
    protected void showNewAddressAlertDialog(final Integer trackingNumber) {
        AlertDialog popup = new AlertDialog.Builder(this).create();
        popup.setTitle("New Address");
        popup.setMessage(String.format("Your new address activated tracking number %d.  Load order now?",
        		                        trackingNumber) );
		popup.setButton("Cancel", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			}
		});
		popup.setButton2("OK", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 Log.i("ABC", String.format("Load order for tracking number %d", trackingNumber));
				 Intent intent = ActivityHelper.createIntent(WorkOrderDetailsActivity.this, WorkOrderActivity.class);
				 intent.putExtra( WorkOrderExtras.WORK_ORDER_ID.getValue(), trackingNumber );
				 intent.putExtra( WorkOrderExtras.PLATFORM.getValue(), platform );
				 startActivity(intent);
			}
		});
        popup.show();
    }

	/**
	 * On error the order field is left as it was and handleError reports the problem. In both
	 * cases the wait counter is decremented, matching the increment in loadContent.
	 */
	public void handleResult(Result<WorkOrderDetail> workOrder) {
		if( workOrder.getError() != null ) {
			handleError(workOrder.getError());
		}
		else {
			this.workOrder = workOrder.getResult();
			Log.i("ABC", "Found workorder " + this.workOrder);
			updateDisplay();
		}
		waitDelegate.decrement();
	}
	
	/**
	 * The alert is hidden before any notice is shown. An upgrade error finishes the activity
	 * before telling the user, and the forbidden and not-found errors share one message.
	 */
	private void handleError(AsyncError error) {
		waitDelegate.hideAlert();		
		switch( error.getErrorType() ) {
			case APPLICATION_UPGRADE_REQUIRED:
				finish();
				ActivityHelper.notifyUpgrade(this);
				break;
			case NETWORK_UNAVAILABLE:
				ActivityHelper.notifyNetworkError(this, "Unable to load details view.");
				break;
			case FORBIDDEN_OPERATION:
			case RESOURCE_NOT_FOUND:
				ActivityHelper.notifyBlockingError(this, "Tracking number not found.");
				break;
			default:
				ActivityHelper.notifyBlockingError(this, error.getErrorMessage());
				break;
		}
	}

	/**
	 * Only logs progress messages; the display does not change.
	 */
	public void handleStatus(AsyncStatus status) {
		Log.i(this.getClass().getName(), "Status: " + status.getMessage());
	}
}
