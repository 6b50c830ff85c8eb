/*
 * Shows one work order event passed in the launching intent, along with the messages of its
 * unresponded transgressions. It also offers void and respond buttons that hand a new service
 * event to a ServiceEventDispatcher. onCreate fixes the order: request the title feature, set the
 * layout, create the dispatcher, load the event, then set the title and fill the display. The
 * event is kept in a field, along with a work order holding only the event's work order ID. The
 * title, the display and the button handlers all read those two fields.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.util.SortedSet;

public class TransgressionActivity extends Activity {
	
	/**
	 * Built in loadWorkOrderEvent with only its ID copied from the event; stays null when the
	 * intent carries no event.
	 */
	protected WorkOrderDetail workOrder = null;
	protected WorkOrderEvent workOrderEvent = null;
	/**
	 * Holds the result of requesting the custom title feature; setTitle does nothing when it is
	 * false.
	 */
	protected boolean customTitleSupported = false;
	/**
	 * Created once in onCreate; each click handler stores its chosen event here and asks it for
	 * the next intent.
	 */
	protected ServiceEventDispatcher dispatcher = null;

	/**
	 * Called when this activity is launched. 
	 * 1. Show the layout for this screen.
	 * 2. Construct a dispatcher for this screen.
	 * 3. Load the work order event from the intent.
	 * 4. Set the title for this activity.
	 * 5. Show the event and its unresponded transgressions, if an event was found.
	 */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The custom title feature has to be requested before setContentView, so this call comes
        // right after super.
        setCustomTitleSupported(requestWindowFeature(Window.FEATURE_CUSTOM_TITLE));
        setContentView(R.layout.service_event_transgression);
        dispatcher = new ServiceEventDispatcher(this);
        loadWorkOrderEvent();
        setTitle();
        // Without an event there is nothing to show, and the buttons never get click handlers.
        if (getWorkOrderEvent() != null) updateDisplay();
    }
    
    /**
     * Set the custom title bar with the work order ID.
     */
    public void setTitle() {
    	if (getCustomTitleSupported()) {
        	// With no event loaded the ID is null, so string concatenation makes the title end in
        	// the text null.
        	CharSequence title = getText(R.string.title_workorder_detail) + " " + getWorkOrderId();
            // The title layout is installed before findViewById, because the center text view
            // lives in that layout.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, com.dalvemex.apps.mobile.android.R.layout.title_bar);
            TextView t = (TextView) findViewById(R.id.title_bar_center_text);
            t.setText(title);
            ActivityHelper.defineBackButton(this);
        }
    }
    
    /**
     * Returns whether custom title is supported as a boolean.
     */
    public boolean getCustomTitleSupported() {
    	return this.customTitleSupported;
    }
    
    /**
     * Sets custom title supported as a boolean.
     */
    public void setCustomTitleSupported(boolean b) {
    	this.customTitleSupported = b;
    }
    
    public WorkOrderDetail getWorkOrder() {
    	return this.workOrder;
    }
    
    public void setWorkOrder(WorkOrderDetail workOrder) {
    	this.workOrder = workOrder;
    }
    
    public Integer getWorkOrderId() {
    	return (getWorkOrder() == null) ? null : getWorkOrder().getWorkOrderId();
    }
    
    public WorkOrderEvent getWorkOrderEvent() {
    	return this.workOrderEvent;
    }
    
    public void setWorkOrderEvent(WorkOrderEvent workOrderEvent) {
    	this.workOrderEvent = workOrderEvent;
    }
    
    public void loadWorkOrderEvent() {
    	// get the event and its workOrderId
		Intent intent = getIntent();
		// The event arrives as a Serializable extra under the EVENT key; when it is absent both
		// fields stay null.
		if (intent.hasExtra(WorkOrderExtras.EVENT.getValue())) {
			setWorkOrderEvent((WorkOrderEvent) intent.getSerializableExtra(WorkOrderExtras.EVENT.getValue()));
			Log.i("ABC", "Found work order event with id " + getWorkOrderEvent().getEventId());
			// Only the work order ID is filled in, so every other field keeps the value a new
			// WorkOrderDetail starts with.
			setWorkOrder(new WorkOrderDetail());
			getWorkOrder().setWorkOrderId(getWorkOrderEvent().getWorkOrderId());
		}
    }
    
    public void updateDisplay() {
		WorkOrderEvent woe = this.getWorkOrderEvent();
		String breakText = "\n";

		String eventType = woe.getType();
		eventType = ServiceEvent.getEventTypeText(this, eventType, eventType);
		String date = woe.getDateFormatted();
		String comment = woe.getComment();
		
		TextView tw = (TextView) findViewById(R.id.service_event_transgression_event_text);
		// Three lines: the type label, the formatted date, then the comment.
		tw.setText(eventType + breakText +  date + breakText +  comment);
		
		SortedSet<WorkOrderEventTransgression> unresponded = woe.getUnrespondedTransgressions();
		Log.w("ABC", "Found " + unresponded.size() + " unresponded transgressions for event " + woe.getEventId());
		
		StringBuilder requirement = new StringBuilder();
		// Each message is followed by a newline, so two transgressions give message, break,
		// message, break.
		for (WorkOrderEventTransgression transgression : unresponded) {
			requirement.append(transgression.getMessage());
			requirement.append(breakText);
		}
		tw = (TextView) findViewById(R.id.service_event_transgression_requirement_text);
		tw.setText(requirement.toString());
		
		// Buttons only get handlers when at least one transgression is still unresponded; with
		// none, taps do nothing.
		if (unresponded.size() > 0) {
            setServiceEventHandler((Button) findViewById(R.id.service_event_transgression_void_button), "void", this.getWorkOrder(), woe);
    		setServiceEventHandler((Button) findViewById(R.id.service_event_transgression_respond_button), "respond", this.getWorkOrder(), woe);
	    }
    }
    
    protected void setServiceEventHandler(View button, final String eventType, final WorkOrderDetail wod, final WorkOrderEvent woe) {
		button.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// Built at click time from the captured type, work order and event, then
					// stored on the dispatcher before its next intent is started from the
					// dispatcher's activity.
					ServiceEvent se = new ServiceEvent(eventType, wod, woe);
					dispatcher.setEvent(se);
					dispatcher.getActivity().startActivity(dispatcher.getNextIntent());
				}
			}
		);
    }
}
