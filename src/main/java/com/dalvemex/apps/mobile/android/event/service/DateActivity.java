/*
 * Collects when a service event occurred and stores it on the dispatcher's event, either as the
 * current moment or from a date and time dialog. Each chosen time passes through validate, which
 * moves to the next step only when the date is neither in the future nor before the work order's
 * received date. Otherwise a warning appears whose OK button reopens the dialog, so the user
 * repeats until the date is acceptable. Subclasses can redirect storage through setAsDate, getDate
 * and getReceivedDate, and preset the pickers in initDateDialogLayout.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalvemex.apps.mobile.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateActivity extends OptionsBaseActivity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		defineButtons(true,true);
	}

	@Override
	protected String getKey() {
		return "occurredDate";
	}

	@Override
	protected void setAsText(String text) {
		// dates are set through setAsDate
	}
	
	protected void setAsDate(Calendar calendar){
		getDispatcher().getEvent().setOccurredDate(calendar.getTime());
	}
	
	protected Date getDate(){
		return getDispatcher().getEvent().getOccurredDate();
	}

	@Override
	protected void handleOption(String text) {
		List<String> options = getOptions().getOptions();

		// The first option stands for "now"; any other option, including a null text, opens the
		// picker dialog instead.
		if(text != null && text.equals(options.get(0))){	
			setAsDate(Calendar.getInstance());
			validate();
		}else{
			showDateDialog();
		}
	}

	protected void showDateDialog(){
		final Dialog popup = new Dialog(this);
		popup.setContentView(R.layout.service_event_date);
		popup.setTitle(getOptions().getLabel());
		popup.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		Button nextButton = (Button)popup.findViewById(R.id.service_event_date_next_button);
		final DatePicker day = (DatePicker)popup.findViewById(R.id.service_event_date_day_picker);
		final TimePicker time = (TimePicker)popup.findViewById(R.id.service_event_date_time_picker);
		
		initDateDialogLayout(day,time);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.hide();
				Calendar calendar = Calendar.getInstance();
				// The Calendar starts at the current instant, so its seconds and milliseconds keep
				// their current values; DatePicker and Calendar both count months from zero, so
				// the month passes through unchanged.
				calendar.set(day.getYear(), day.getMonth(), day.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
				setAsDate(calendar);
				validate();
			}
		});
		popup.show();
	}
	
	protected void initDateDialogLayout(DatePicker day, TimePicker time) {
		// hook for subclasses to set defaults for the date dialog
	}
	
	protected void showDateAlertDialog(String msg) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Date Warning");
		alert.setMessage(msg);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showDateDialog();
			}		
		});
		alert.show();
	}

	protected void validate() {
		boolean future = false;
		boolean past = false;
		
		Date receivedDate = getReceivedDate();
		long now = Calendar.getInstance().getTime().getTime();
		long time = getDate().getTime();
		long received = receivedDate.getTime();
		
		Log.i("ABC","Received date: "+receivedDate);

		// The future check takes priority, so a date after now is reported as future even if it is
		// also before the received date.
		if (time > now) future = true;
		if (time < received) past = true;

		if (future) {
			showDateAlertDialog("Please provide a past or current date.");
		} else if(past){
			showDateAlertDialog("Please provide a date more recent than work order date "+receivedDate+".");
		} else {
			startActivity(dispatcher.getNextIntent());
		}
	}
	
	protected Date getReceivedDate(){
		return getDispatcher().getEvent().getWorkOrder().getReceivedDate();
	}
}
