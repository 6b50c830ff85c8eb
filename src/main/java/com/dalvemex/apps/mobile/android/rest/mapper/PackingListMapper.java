package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.json.JSONOptions;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.sync.PackingList;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a packing list from work orders, options, directed work, pay items and payments, tagging
 * each item with the request's platform.
 */
public class PackingListMapper extends JSONMapper<PackingList> {

	/**
	 * Maps the given JSON string to a packing list object
	 */
	@Override
	public PackingList mapObject(String rawResult, String objectLabel) {
		// create top level objects
		AbcJSONObject json = new AbcJSONObject( rawResult );
		PackingList packingList = new PackingList();
		// get platform
        DataPlatform platform = getPlatform();
        // get sub arrays
		AbcJSONArray ordersArray = json.getAbcJSONArray( "workorders" );
		AbcJSONArray optionsArray = json.getAbcJSONArray( "options" );
        AbcJSONArray notificationsArray = json.getAbcJSONArray( "directedwork" );
        AbcJSONArray payItemsArray = json.getAbcJSONArray( "payitems" );
        AbcJSONArray paymentsArray = json.getAbcJSONArray( "payments" );
        // create collective objects
        List<WorkOrderSummary> orders = new ArrayList<WorkOrderSummary>();
		Map<Integer, List<WorkOrderEvent>> events = new HashMap<Integer, List<WorkOrderEvent>>();
		Map<Integer, WorkOrderDetail> details = new HashMap<Integer, WorkOrderDetail>();
		Map<String, JSONOptions> options = new HashMap<String, JSONOptions>();
        List<WorkOrderEvent> notifications = new ArrayList<WorkOrderEvent>();
		// The empty collections are attached before being filled, so the list always holds them,
		// even when an array is empty.
		packingList.setOrders( orders );
		packingList.setEvents( events );
		packingList.setDetails( details );
		packingList.setOptions( options );
        packingList.setNotifications( notifications );
        // create pay items and payments
        PayItemMapper payItemMapper = new PayItemMapper();
        // The request is passed on so pay items and payments get the same platform as the rest of
        // the list.
        payItemMapper.setRequest(getRequest());
        packingList.setPayItems(payItemMapper.mapArray(payItemsArray));
        PaymentMapper paymentMapper = new PaymentMapper();
        paymentMapper.setRequest(getRequest());
        packingList.setPayments( paymentMapper.mapArray( paymentsArray ) );
		// convert orders array to work orders, with their details and events
		for( int i = 0; i < ordersArray.length(); i++ ) {
			// create the work order summary
			AbcJSONObject summaryJSON = ordersArray.getAbcJSONObject( i );
			WorkOrderSummary summary = new WorkOrderSummary( summaryJSON );
			summary.setPlatform( platform );
			orders.add( summary );
			// Details and events are keyed by this id, so a repeated id replaces the earlier
			// detail and event list while both summaries stay in orders.
			Integer workOrderId = summary.getWorkOrderId();
			// create the work order detail
			// NOTE: we need the summary to create the detail because of the instruction
			AbcJSONObject detailJSON = summaryJSON.getAbcJSONObject( "workorder" );
			WorkOrderDetail detail = new WorkOrderDetail( detailJSON );
			detail.setPlatform( platform );
			// The instruction comes from the summary, so the detail is built only after its
			// summary.
			detail.setInstruction(summary.getInstruction());
			details.put( workOrderId, detail );
			// create the events for the order
			AbcJSONArray eventsArray = summaryJSON.getAbcJSONArray( "events" );
			List<WorkOrderEvent> eventsList = new ArrayList<WorkOrderEvent>();
			events.put( workOrderId, eventsList );
			for( int j = 0; j < eventsArray.length(); j++ ) {
				WorkOrderEvent event = new WorkOrderEvent( eventsArray.getAbcJSONObject( j ) );
				event.setPlatform( platform );
				eventsList.add( event );
			}
		}
		// now process the options
		for( int i = 0; i < optionsArray.length(); i++ ) {
			// create the JSON object
			AbcJSONObject optionsContainer = optionsArray.getAbcJSONObject( i );
			AbcJSONObject optionsObject = optionsContainer.getAbcJSONObject( "options" );
			String optionsType = optionsContainer.getString( "type" );
			// create the JSON options
			JSONOptions opts = new JSONOptions( optionsType, optionsObject );
            // Like the other items, options get the platform resolved above.
            opts.setPlatform(platform);
			// Options are keyed by type; a later entry with the same type replaces an earlier one.
			options.put( optionsType, opts );
		}
        // create the array of notifications
        for( int i = 0; i < notificationsArray.length(); i++ ) {
            WorkOrderEvent notification = new WorkOrderEvent(notificationsArray.getAbcJSONObject(i));
            notification.setPlatform(platform);
            notifications.add(notification);
        }
        // return the packing list
		return packingList;
	}

}
