package com.dalvemex.apps.mobile.android.login;

import android.app.Activity;
import android.app.Dialog;

/**
 * A base activity class which implements the login handler to initialize screen contents
 */
public abstract class LoginBaseActivity extends Activity implements LoginHandler {

	/**
	 * The dialog id handled by onCreateDialog; any other id gets null.
	 */
	protected static final int LOGIN_DIALOG = 0;
	
	/**
	 * Create the login dialog
	 */
	@Override
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		LoginDialog.Builder customBuilder = null;
		
	    switch (id) {
	    case LOGIN_DIALOG:
	        // The activity serves as both the context and the LoginHandler for the dialog.
	        customBuilder = new LoginDialog.Builder(this, this);
	        
	        dialog = customBuilder.create();
	        break;
	    }
	    
	    return dialog;
	}
	
	/*
	 * Load contents after successful login
	 */
	@Override
	public void onLogin(){
		loadContent();
	}
	
	/**
	 * Do nothing
	 */
	@Override
	public void onLoginError(){
	}
	
	/**
	 * Finish the activity
	 */
	@Override
	public void onLoginCancel(){
		// Cancelling the login closes this activity, not just the dialog.
		finish();
	}
	
	/**
	 * To be implemented by subclasses
	 */
	protected abstract boolean loadContent();
}
