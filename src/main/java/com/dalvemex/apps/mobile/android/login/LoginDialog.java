/*
 * Collects a username and password for each of the two platforms, BORABORA and PROENTRY, and
 * starts one asynchronous login through the data service for every platform whose pair is fully
 * filled in. The Builder inflates the layout, prefills the fields from the credentials stored by
 * CredentialDao, and routes the login button, the cancel button and dialog cancellation to this
 * dialog. The count of pending requests and the last error live in fields shared by all
 * LoginListener instances of one dialog. Each result counts down `requests`; a failure sets
 * `error` and the banner text, while a success stores the credentials and, once no request is
 * pending and none failed, calls onLogin and dismisses.
 */
package com.dalvemex.apps.mobile.android.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;

import java.util.HashMap;
import java.util.Map;

/**
 * UI for login dialog
 */
public class LoginDialog extends Dialog {
	// keys for saving dialog state
	public static final String BANNER_TEXT_KEY = "bannerText";
	/**
	 * Bundle keys for the saved field text; onSaveInstanceState and onRestoreInstanceState must
	 * use the same key for each field.
	 */
	public static final String USER_TEXT_BORABORA_KEY = "user_borabora";
	public static final String USER_TEXT_PROENTRY_KEY = "user_proentry";
	public static final String PASSWD_TEXT_BORABORA_KEY = "passwd_borabora";
	public static final String PASSWD_TEXT_PROENTRY_KEY = "passwd_proentry";
	
	// The credentials cached for the data platforms
	private Map<DataPlatform, UserCredentials> credentials = new HashMap<DataPlatform, UserCredentials>();
	
	/**
	 * Callback to be run after login.
	 */
	public LoginHandler handler = null;
	
	/**
	 * The data service to use for login
	 */
	protected DataServiceIF dataService = DataServiceFactory.getDataService();
	
	/* Count of pending login requests */
	protected int requests = 0;
	
	/* Holds error returned from a login request */
	protected AsyncError error = null;
	
	public LoginDialog(Context context) {
		super(context);
		
		// Both platforms are seeded here so that getCredentials in onLoginClick finds an object
		// for each of them; the Builder uses the themed constructor, which seeds them the same
		// way.
		credentials.put(DataPlatform.BORABORA, new UserCredentials(DataPlatform.BORABORA));
		credentials.put(DataPlatform.PROENTRY, new UserCredentials(DataPlatform.PROENTRY));
	}
	
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		
		credentials.put(DataPlatform.BORABORA, new UserCredentials(DataPlatform.BORABORA));
		credentials.put(DataPlatform.PROENTRY, new UserCredentials(DataPlatform.PROENTRY));
	}
	
	/**
	 * Initialize layout
	 */
	public void onCreate(){
		setContentView(R.layout.login);
	}
	
	/**
	 * @return the dataService
	 */
	public DataServiceIF getDataService() {
		return dataService;
	}

	/**
	 * @param dataService the dataService to set
	 */
	public void setDataService(DataServiceIF dataService) {
		this.dataService = dataService;
	}

	/**
	 * @return the handler
	 */
	public LoginHandler getHandler() {
		return handler;
	}

	/**
	 * @param handler the handler to set
	 */
	public void setHandler(LoginHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Get the username of the entered credentials for a particular platform
	 */
	public String getUsername(DataPlatform platform){
		int id = 0;
		
		if(DataPlatform.BORABORA.equals(platform)){
			id = R.id.login_username_borabora;
		} else if(DataPlatform.PROENTRY.equals(platform)){
			id = R.id.login_username_proentry;
		}
		
		EditText username = (EditText) findViewById(id);
		
		// The trimmed text is written back into the field, so the field and later reads agree; for
		// example "  alice " is shown and returned as "alice".
		username.setText(username.getText().toString().trim());
		
		return username.getText().toString();
	}
	
	/**
	 * Get the password of the entered credentials for a particular platform
	 */
	public String getPassword(DataPlatform platform){
		int id = 0;
		
		if(DataPlatform.BORABORA.equals(platform)){
			id = R.id.login_password_borabora;
		} else if(DataPlatform.PROENTRY.equals(platform)){
			id = R.id.login_password_proentry;
		}
		
		EditText password = (EditText) findViewById(id);
		
		// Unlike the username, the password is returned untrimmed, so leading or trailing spaces
		// are part of it.
		return password.getText().toString();
	}
	
	/**
	 * Clear the password field for a particular platform
	 */
	public void clearPassword(DataPlatform platform){
		int id = 0;
		
		if(DataPlatform.BORABORA.equals(platform)){
			id = R.id.login_password_borabora;
		} else if(DataPlatform.PROENTRY.equals(platform)){
			id = R.id.login_password_proentry;
		}
		
		EditText password = (EditText) findViewById(id);
		
		// Called when no platform has a full pair, and by LoginListener for the platform whose
		// login came back UNAUTHORIZED.
		password.setText("");
	}
	
	/**
	 * Get the cached credentials for a platform
	 */
	public UserCredentials getCredentials(DataPlatform platform){
		return this.credentials.get(platform);
	}
	
	/**
	 * On_click calls account login
	 */
	public void onLoginClick(){
		// These cached objects are changed in place and the same instances go to both the listener
		// and the login call.
		UserCredentials b = getCredentials(DataPlatform.BORABORA);
		UserCredentials p = getCredentials(DataPlatform.PROENTRY);
		
		b.setUsername(getUsername(DataPlatform.BORABORA));
		b.setPassword(getPassword(DataPlatform.BORABORA));
		
		p.setUsername(getUsername(DataPlatform.PROENTRY));
		p.setPassword(getPassword(DataPlatform.PROENTRY));
		
		// Resetting the shared error starts a new batch, so a failure from an earlier attempt does
		// not stop onLogin this time.
		error = null;
		
		// Both pairs complete gives two requests; otherwise the first complete pair wins. Example:
		// BORABORA "a"/"x" and PROENTRY "b" with an empty password gives requests = 1 and only
		// BORABORA is sent, with no message about the half-filled PROENTRY fields.
		if(!"".equals(b.getUsername()) && !"".equals(b.getPassword()) && !"".equals(p.getUsername()) && !"".equals(p.getPassword())){
			// The count is set before any login starts, because each listener counts down from it
			// and calls onLogin only when it reaches zero.
			requests = 2;
			
			getDataService().login(getContext(), new LoginListener(getContext(), getHandler(), b), b);
			getDataService().login(getContext(), new LoginListener(getContext(), getHandler(), p), p);
		} else if(!"".equals(b.getUsername()) && !"".equals(b.getPassword())){
			requests = 1;
			
			getDataService().login(getContext(), new LoginListener(getContext(), getHandler(), b), b);
		} else if(!"".equals(p.getUsername()) && !"".equals(p.getPassword())){
			requests = 1;
			
			getDataService().login(getContext(), new LoginListener(getContext(), getHandler(), p), p);
		} else {
			// With no complete pair nothing is sent: both passwords are cleared and the banner
			// shows the error.
			requests = 0;
			
			clearPassword(DataPlatform.BORABORA);
			clearPassword(DataPlatform.PROENTRY);
			
			((TextView) findViewById(R.id.login_error)).setText("Invalid credentials");
		}
		
		// The keyboard is hidden after every branch, including the one that sends no request.
		dismissKeyboard();
	}
	
	/**
	 * On_click cancels dialog and the activity
	 */
	public void onLoginCancelClick(){
		// The handler hears of the cancel before the dialog closes; the dialog's cancel listener
		// also comes here, so cancelling by the back key notifies the handler too.
		getHandler().onLoginCancel();
		
		dismiss();
	}
	
	/**
	 * Save the state of this dialog
	 */
	@Override
	public Bundle onSaveInstanceState(){	
		Bundle savedState = new Bundle();
		
		// Usernames are saved after getUsername has trimmed them, so the restored fields hold the
		// trimmed text.
		savedState.putString(BANNER_TEXT_KEY, ((TextView) findViewById(R.id.login_error)).getText().toString());
		savedState.putString(USER_TEXT_BORABORA_KEY, getUsername(DataPlatform.BORABORA));
		savedState.putString(PASSWD_TEXT_BORABORA_KEY, getPassword(DataPlatform.BORABORA));
		savedState.putString(USER_TEXT_PROENTRY_KEY, getUsername(DataPlatform.PROENTRY));
		savedState.putString(PASSWD_TEXT_PROENTRY_KEY, getPassword(DataPlatform.PROENTRY));
		
		return savedState;
	}
	
	/**
	 * Restore the state of this dialog from saved bundle
	 */
	@Override
	public void onRestoreInstanceState(Bundle state){
		((TextView) findViewById(R.id.login_error)).setText(state.getString(BANNER_TEXT_KEY));
		((EditText) findViewById(R.id.login_username_borabora)).setText(state.getString(USER_TEXT_BORABORA_KEY));
		((EditText) findViewById(R.id.login_password_borabora)).setText(state.getString(PASSWD_TEXT_BORABORA_KEY));
		((EditText) findViewById(R.id.login_username_proentry)).setText(state.getString(USER_TEXT_PROENTRY_KEY));
		((EditText) findViewById(R.id.login_password_proentry)).setText(state.getString(PASSWD_TEXT_PROENTRY_KEY));
	}
	
	/**
	 * Dismiss this dialog
	 */
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	/**
	 * Dismiss keyboard for a particular view
	 */
	private void dismissKeyboardForView(View v){
		InputMethodManager inputManager =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Dismiss keyboard for all the views on the screen which can accept input
	 */
	private void dismissKeyboard(){
		dismissKeyboardForView(findViewById(R.id.login_username_borabora));
		dismissKeyboardForView(findViewById(R.id.login_password_borabora));
		dismissKeyboardForView(findViewById(R.id.login_username_proentry));
		dismissKeyboardForView(findViewById(R.id.login_password_proentry));
	}
	
	/**
	 * Handles the enter key for the text fields
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Enter in the PROENTRY password field takes the same path as the login button; false is
		// returned in every case, so the key event is not reported as handled.
		if(getCurrentFocus() == findViewById(R.id.login_password_proentry) && keyCode == KeyEvent.KEYCODE_ENTER){
			Button loginButton = (Button)findViewById(R.id.login_button);
	        onLoginClick();
		}
		
		return false;
    }
	
	/**
	 * Helper class for creating a login dialog
	 */
	public static class Builder {
		private Context context;
		private LoginHandler loginListener;
		
		public Builder(Context context, LoginHandler listener){
			this.context = context;
			this.loginListener = listener;
		}
		
		/**
		 * Create the dialog and initialize display values
		 */
		public LoginDialog create(){
			// Final so that the anonymous click and cancel listeners below can call this dialog.
			final LoginDialog dialog;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new LoginDialog(context, R.style.Login);
            // The handler is set before any listener is attached, so a click always finds it.
            dialog.setHandler(loginListener);
            View layout = inflater.inflate(R.layout.login, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // Initialize values with prior settings from storage
            Map<DataPlatform, UserCredentials> creds = new CredentialDao(context).getCredentialsMap();
            // The stored map may lack a platform, for example when nothing was saved yet, and then
            // its fields stay empty.
            UserCredentials cred = creds.get(DataPlatform.BORABORA);
            if(cred != null){
            	((EditText) layout.findViewById(R.id.login_username_borabora)).setText(cred.getUsername());
            	((EditText) layout.findViewById(R.id.login_password_borabora)).setText(cred.getPassword());
            }
            cred = creds.get(DataPlatform.PROENTRY);
            if(cred != null){
            	((EditText) layout.findViewById(R.id.login_username_proentry)).setText(cred.getUsername());
            	((EditText) layout.findViewById(R.id.login_password_proentry)).setText(cred.getPassword());
            }
            
            // Add button listeners
            ((Button) layout.findViewById(R.id.login_button)).setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dialog.onLoginClick();
				}
			});
            
            ((Button) layout.findViewById(R.id.login_cancel_button)).setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dialog.onLoginCancelClick();
				}
			});
            
            // Cancelling the dialog without the cancel button runs the same code, so
            // handler.onLoginCancel is called either way.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dlg) {
					dialog.onLoginCancelClick();
				}
			});
            
            // Initialize labels
            ((ImageView) layout.findViewById(R.id.login_borabora_icon)).setImageDrawable(DataPlatform.BORABORA.getIcon(context));
            ((TextView) layout.findViewById(R.id.login_borabora_label)).setText(DataPlatform.BORABORA.getLabel(context));
            ((TextView) layout.findViewById(R.id.login_proentry_label)).setText(DataPlatform.PROENTRY.getLabel(context));
            
            dialog.setContentView(layout);
            
            return dialog;
		}
	}
	
	/**
	 * Handler for asynchronous updates to the login screen
	 */
	protected class LoginListener implements AsyncHandler<Result<User>> {
		protected LoginHandler handler = null;
		protected Context context = null;
		protected UserCredentials credentials = null;
		
		/**
		 * Each listener keeps the credentials of the one platform it logs in, which tells it whose
		 * password to clear on UNAUTHORIZED.
		 */
		public LoginListener(Context context, LoginHandler handler, UserCredentials credentials){
			this.handler = handler;
			this.context = context;
			this.credentials = credentials;
		}
		
		@Override
		public void handleResult(Result<User> result) {
			// The count goes down before the result is checked, so a failed request also counts as
			// finished.
			--requests;
			
			User user = result.getResult();
			AsyncError error = result.getError();
			
			if(error != null){
				
				// Need to make sure login error doesn't get overwritten before the other request finishes
				LoginDialog.this.error = error;
				
				Log.i("ABC", "Login got error: " + error.getErrorMessage());
				
				String errorMessage = null;
				
				AsyncErrorType eType = error.getErrorType();
				// Only UNAUTHORIZED shows the resource string and clears that platform's password;
				// every other error type shows the network message and keeps the password.
				if(eType == AsyncErrorType.UNAUTHORIZED){
					errorMessage = context.getResources().getString(R.string.invalidLogin);
					
					clearPassword(this.credentials.getPlatform());
				} else {
					errorMessage = "Network unavailable - Login failed";
				}
				
				((TextView) findViewById(R.id.login_error)).setText(errorMessage);
				
				// On error the dialog stays open so the user can correct the fields.
				handler.onLoginError();
			} else {
				// Save user values - did login succeed
				CredentialDao dao = new CredentialDao(this.context);
				// storeCredentials reads the file, replaces only this platform's entry and writes
				// the file back, so a platform that succeeds is stored even when the other fails;
				// a CredentialStorageException from it leaves onLogin uncalled.
				dao.storeCredentials(user.toUserCredentials());
				
				// Example with two requests: the first success leaves requests = 1 and does
				// nothing more; the second brings it to 0 and, if neither failed, calls onLogin
				// and dismisses. If the first one failed, the second success only stores its
				// credentials.
				if(requests <= 0 && LoginDialog.this.error == null){
					handler.onLogin();
					
					dismiss();
				}
			}
		}
		
		/**
		 * Status updates are ignored; only the final result affects the dialog.
		 */
		@Override
		public void handleStatus(AsyncStatus status) {
			
		}
		
	}
}
