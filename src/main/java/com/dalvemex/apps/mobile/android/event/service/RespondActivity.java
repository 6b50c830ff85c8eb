/*
 * Walks through the event's transgressions one screen at a time, passing the position in an intent
 * extra. Each screen shows one transgression's message and takes a non-blank response. The
 * response is written to that transgression, and the next RespondActivity starts until the list
 * ends; after the last one the dispatcher's next step begins. Leaving with unsaved text asks for
 * confirmation first.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEventTransgression;

public class RespondActivity extends DispatchedServiceActivity implements View.OnKeyListener {

	/**
	 * Intent extra that carries the position of the transgression shown on this screen.
	 */
	public static final String TRANSGRESSION_INDEX_KEY = "transgressionIndex";
	private boolean customTitleSupported = false;
	
    @Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	
        Log.i("ABC", "Initializing: " + getClass().getName().replaceFirst("com.dalvemex.apps.mobile.android.", ""));
        
		// Android requires window features to be requested before setContentView, so this call has
		// to come first.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.service_event_respond);
 
        // Update Text
		TextView requirementText = (TextView)findViewById(R.id.service_event_respond_requirement);
		requirementText.setText( getTransgression().getMessage() );
		EditText respondText = (EditText)findViewById(R.id.service_event_respond_text);
		respondText.setOnKeyListener(this);
		
        if( customTitleSupported ) {
        
        	getDispatcher().setCustomTitle();
        	ActivityHelper.defineBackButton(this);
        }
        
        // The accept button checks for a non-blank response, then either warns or stores it and
        // advances.
        View.OnClickListener nextButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

		        EditText respondText = (EditText)findViewById(R.id.service_event_respond_text);
		        String text = respondText.getText().toString();
	        	if( !validate(text)) {
	        		
					showAlertDialog();
	        	}
	        	else {
	        		
	        		acceptResponse(text);
	        	}
			}
        };
        
        ActivityHelper.defineNextButton(this, getDispatcher().getCustomTitle(), nextButtonListener, false, R.id.service_event_respond_accept, null);
		defineCancelButton();
    }
    
    protected int getTransgressionIndex() {
    	
    	// Defaults to 0 when the extra is missing, so the first launch shows the first
    	// transgression.
    	return getIntent().getIntExtra(TRANSGRESSION_INDEX_KEY, 0);
    }
    
    protected WorkOrderEventTransgression getTransgression() {
    	
    	int transgressionIndex = getTransgressionIndex();
    	
    	return getDispatcher().getEvent().getTransgressionAtIndex(transgressionIndex);
    }
    
	protected boolean validate(String text) {
		
		// Whitespace-only text counts as empty.
		return !"".equals(text.trim());
	}
	
	protected void showAlertDialog() {
		
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Alert");
		alert.setMessage(getAlertMessage());
		// The OK listener does nothing, so pressing it only dismisses the alert.
		alert.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		
		alert.show();
	}
	
	protected String getAlertMessage() {
		
		return "Please enter a response.";
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean rcode = false;
		// Returning true for both the down and up Enter events consumes them, so the field never
		// handles Enter itself; the keyboard is hidden only on the up event.
		if( keyCode == KeyEvent.KEYCODE_ENTER ) {
			
			if( event.getAction() == KeyEvent.ACTION_UP ) {
				
				Log.i("ABC", "Enter button keypress detected - hiding keyboard");
				// Hide keyboard
				EditText editText = (EditText)findViewById(R.id.service_event_respond_text);
				InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
			}
			rcode = true;
		}
        
        return rcode;
	}
    
    @Override
    public void onBackPressed() {
    	
		EditText respondText = (EditText)findViewById(R.id.service_event_respond_text);
		final String text = respondText.getText().toString();
		
    	// Non-blank text means a response would be lost, so leaving needs confirmation; an empty
    	// field leaves at once.
    	if( validate(text) ) {

	    	AlertDialog popup = new AlertDialog.Builder(this).create();
	    	popup.setTitle("Response Warning");
	    	popup.setMessage("Your edit to the response will be lost.\nContinue?");
	    	popup.setButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	    	popup.setButton2("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The qualified super call reaches the inherited back behaviour from inside
					// the listener; calling onBackPressed plainly would run this override and show
					// the dialog again.
					RespondActivity.super.onBackPressed();
				}
			});
	    	popup.show();
    	}
    	else {
    		
    		super.onBackPressed();
    	}
    }
    
    protected void acceptResponse(String text ) {
    
		getTransgression().setResponse(text);
		// With three transgressions and this screen at index 2, nextIndex is 3, which is not below
		// 3, so the flow moves on to the dispatcher's next step.
		int nextIndex = getTransgressionIndex()+1;
		if( nextIndex < getDispatcher().getEvent().getTransgressions().size() ) {

			// Each transgression gets its own RespondActivity instance, started from the
			// dispatcher's activity.
			Intent respondIntent = getDispatcher().getIntent(RespondActivity.class);
			respondIntent.putExtra(TRANSGRESSION_INDEX_KEY, nextIndex);
			getDispatcher().getActivity().startActivity(respondIntent);
		}
		else {

			// Move to next
			getDispatcher().getActivity().startActivity(dispatcher.getNextIntent());
		}
    }

	@Override
	protected String getKey() {
		
		return "transgressions";
	}

	/**
	 * Responses are stored by acceptResponse instead, so this inherited hook does nothing.
	 */
	@Override
	protected void setAsText(String text) {
		
	}

	@Override
	protected void handleOption(String option) {
		
	}
}
