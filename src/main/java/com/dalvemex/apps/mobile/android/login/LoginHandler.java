package com.dalvemex.apps.mobile.android.login;

/**
 * Callback methods for login action
 */
public interface LoginHandler {

	/**
	 * Called once every requested platform has logged in without error.
	 */
	public void onLogin();
	
	/**
	 * Called once for each failed request.
	 */
	public void onLoginError();
	
	/**
	 * Called from the cancel button and when the dialog is cancelled.
	 */
	public void onLoginCancel();
}
