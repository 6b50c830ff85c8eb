/*
 * Base class for the service-event wizard screens: each holds a ServiceEventDispatcher that
 * supplies the event being built and the intents for the next, declaration and return steps. The
 * dispatcher is created in onCreate, recreated in onResume if pause cleared it, and cleaned up and
 * set to null in onPause. It is therefore present only from creation or resumption until pause.
 * Subclasses name their field with getKey and store choices with setAsText, and the default
 * handleOption stores the choice and then advances.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;

public abstract class DispatchedServiceActivity extends Activity {

	/**
	 * Shared with subclasses; it is null from onPause until the next onResume.
	 */
	protected ServiceEventDispatcher dispatcher;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		dispatcher = new ServiceEventDispatcher(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(dispatcher == null)
			dispatcher = new ServiceEventDispatcher(this);
		// Restarted on every resume because onPause discards the dispatcher.
		getDispatcher().startEventLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (dispatcher != null) {
			dispatcher.cleanup();
		}
		dispatcher = null;
		
	}

	protected ServiceEventDispatcher getDispatcher(){
		return dispatcher;
	}
	
	protected void handleOption(String text){
		setAsText(text);
		startActivity(dispatcher.getNextIntent());
	}

	protected void defineButtons(boolean hideDeclarationButton, boolean hideNextButton){
		boolean customTitle = getDispatcher().getCustomTitle();
		View.OnClickListener declarationButtonListener;
		
		// When hideDeclarationButton is false, the next-button slot becomes a review button
		// leading to the declaration step; that same false flag is passed as the hide argument, so
		// the button shows.
		if (!hideDeclarationButton) {
			//	show the review button in place of the next button
			 declarationButtonListener = new View.OnClickListener(){
				public void onClick(View v) {
					dispatcher.getActivity().startActivity(dispatcher.getDeclarationIntent());
				}
			};
			ActivityHelper.defineNextButton(this, customTitle, declarationButtonListener,hideDeclarationButton,R.id.service_event_options_next_button,getText(R.string.title_button_review).toString());
		} else {
			// show the next button in its normal place
			View.OnClickListener nextButtonListener = new View.OnClickListener(){
				public void onClick(View v) {
					dispatcher.getActivity().startActivity(dispatcher.getNextIntent());
				}
			};
			ActivityHelper.defineNextButton(this, customTitle,nextButtonListener,hideNextButton,R.id.service_event_options_next_button,null);
		}
		if (customTitle)
			ActivityHelper.defineBackButton(this);
		// The cancel button is wired in both modes; layouts without the cancel view are skipped by
		// the null check in defineCancelButton.
		defineCancelButton();
	}
	
	protected void defineCancelButton() {
		TextView cancelButton = (TextView)findViewById(R.id.service_event_cancel_button);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					showCancelAlertDialog();
				}
			});
		}
	}
	
	protected void showCancelAlertDialog() {
		AlertDialog popup = new AlertDialog.Builder(this).create();
		popup.setTitle("Warning");
		popup.setMessage(String.format("Are you sure you want to cancel?  Your work on this %s event will be lost.",
				ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "")));
		popup.setButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		popup.setButton2("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {cancel();}
		});
		popup.show();
	}

	protected void cancel() {
		Log.i("ABC",String.format("Submission of %s canceled.",
				ServiceEvent.getEventTypeText(this, dispatcher.getEvent().getEventType(), "")));
		// Returns through the dispatcher's return intent and finishes this screen, so back does
		// not reopen it.
		dispatcher.getActivity().startActivity(dispatcher.getReturnIntent());
		finish();
	}

	protected abstract String getKey();
	protected abstract void setAsText(String text);
}
