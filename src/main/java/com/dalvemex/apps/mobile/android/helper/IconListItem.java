/*
 * Holds one row of an icon list: display text, an icon of any type I, a status, optional work
 * order data, and the action to run when the row is tapped. onClick picks one action in order. It
 * starts the intent if an activity other than the Android fallback resolves it, else shows the
 * alert, else shows the toast, else does nothing.
 */
package com.dalvemex.apps.mobile.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderSummary;

/**
 * A generic data type for the work order event list component 
 */
public class IconListItem<I> {
	/**
	 * ALERT rows get a red map pin and a red list background; NORMAL is the default.
	 */
	public enum Status {
		NORMAL,
		ALERT;
	}
	
	private String label;
	private String description;
	private I icon;
	private Intent intent;
	private AlertDialog alert;
	/**
	 * Never null, because setStatus maps null to NORMAL.
	 */
	private Status status = Status.NORMAL;
	private Toast toast;
	private WorkOrderSummary data;
	private WorkOrderEvent event;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public I getIcon() {
		return icon;
	}

	public void setIcon(I icon) {
		this.icon = icon;
	}
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public AlertDialog getAlert() {
		return alert;
	}

	public void setAlert(AlertDialog alert) {
		this.alert = alert;
	}

	public Toast getToast() {
		return toast;
	}

	public void setToast(Toast toast) {
		this.toast = toast;
	}

	
	public WorkOrderSummary getData() {
		return data;
	}

	public void setData(WorkOrderSummary data) {
		this.data = data;
	}

	
	public WorkOrderEvent getEvent() {
		return event;
	}

	public void setEvent(WorkOrderEvent event) {
		this.event = event;
	}

	public Status getStatus() {
		return status;
	}
	
	public void setStatus(Status status) {
		if(status == null) {
			this.status = Status.NORMAL;
		} else {
			this.status = status;
		}
	}

	/**
	 * The same activity is used both to resolve the intent and to start it.
	 */
	public void onClick(Activity activity) {
		if(canOpenIntent(activity)) {
			activity.startActivity(getIntent());
		} else if ( getAlert() != null) {
			getAlert().show();
		} else if ( getToast() != null) {
			getToast().show();
		}
	}
	
	private boolean canOpenIntent(final Activity activity) {
		boolean canOpenIntent = false;
		
		if(getIntent() != null) {
			// resolveActivity returns null when no activity matches. A match on
			// com.android.fallback.Fallback is also treated as not openable, so onClick falls
			// through to the alert or toast.
			ComponentName intentActivity = intent.resolveActivity(activity.getPackageManager());
			
			if(intentActivity != null) {
				String activityClassName = intentActivity.getClassName();
				
				if( !"com.android.fallback.Fallback".equals(activityClassName) ) {
					canOpenIntent = true;
				}
			}
		}
		
		return canOpenIntent;
	}
}
