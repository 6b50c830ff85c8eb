/*
 * Shows and edits the declaration text of a service event, fetching a proposed declaration from
 * the data service and the option lists from the dispatcher, both asynchronously. Declaration
 * results arrive in handleResult and options arrive in OptionsListener; each refreshes the
 * display, which for served events also builds a summary line from the service type options. The
 * declaration survives configuration changes through onRetainNonConfigurationInstance, so it is
 * fetched only on a fresh start. Accepting stores the edited text on the event, flags an override
 * when it differs from the fetched text, and starts the next step.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.json.AbcJSONArray;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import org.apache.commons.lang.StringUtils;

public class DeclarationActivity extends DispatchedServiceActivity
						implements AsyncHandler<Result<Declaration>>, View.OnKeyListener  {

	/**
	 * The declaration as returned by the data service; it stays null until a result arrives or if
	 * the fetch fails, and it is compared with the editor text to detect edits.
	 */
	private Declaration declaration;

	private boolean customTitleSupported = false;
	WaitDelegate waitDelegate = new WaitDelegate(this);
	/**
	 * The option lists received by OptionsListener; while this is null, updateDisplay skips the
	 * servee summary.
	 */
	protected AbcJSONObject optionsJSON = null;

	private UserCredentials buildCred(){
		return new CredentialDao(this).getCredentials(getDispatcher().getPlatform());
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Log.i("ABC", "Initializing: "+getClass().getName().replaceFirst("com.dalvemex.apps.mobile.android.", ""));
		// This must run before setContentView, because Android accepts window features only before
		// content is set; its result decides whether the custom title and back button are
		// installed.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		this.setContentView(R.layout.service_event_declaration);
		
		ServiceEvent serviceEvent = getDispatcher().getEvent();
		boolean isBoraBora = DataPlatform.BORABORA == serviceEvent.getPlatform();
		
		EditText declarationTextEditor = (EditText)findViewById(R.id.service_event_declaration_text);
		// Platforms other than BoraBora cap input at 230 characters.
		declarationTextEditor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(isBoraBora ? android.R.attr.maxLength : 230)});
		declarationTextEditor.setOnKeyListener(this);

		loadData();

		if (customTitleSupported) {
			getDispatcher().setCustomTitle();
			ActivityHelper.defineBackButton(this);
		}

		View.OnClickListener nextButtonListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EditText declarationText = (EditText)findViewById(R.id.service_event_declaration_text);
				String text = declarationText.getText().toString();

				if (!validate(text))
					showAlertDialog();
				else
					acceptDeclaration(text);
			}
		};

		ActivityHelper.defineNextButton(this, getDispatcher().getCustomTitle(),nextButtonListener,false,R.id.service_event_declaration_accept,null);
		defineCancelButton();
	}

	protected boolean validate(String text) {
		String type = getDispatcher().getEvent().getEventType();

		// Only bad-address and attempt events require text; a blank or whitespace-only entry fails
		// for them, while every other type accepts an empty declaration.
		if (("badaddress".equals(type) || "attempt".equals(type)) && "".equals(text.trim()) )
			return false;

		return true;
	}

	protected void showAlertDialog() {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Alert");
		alert.setMessage(getAlertMessage());
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}		
		});
		alert.show();
	}

	protected String getAlertMessage(){
		return "Please enter service details.";
	}

	@Override
	public void onPause() {
		waitDelegate.hideAlert();
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance(){
		return declaration;
	}

	private void loadData(){
		// Options are requested every time, even when the declaration is restored, because
		// optionsJSON is not retained.
		getDispatcher().getOptions(new OptionsListener());
		Declaration savedDeclaration = (Declaration)getLastNonConfigurationInstance();
		if (savedDeclaration != null) {
			this.declaration = savedDeclaration;
			updateDisplay();
		} else {
			// The counter is raised before the request and lowered in handleResult, which runs for
			// both success and error results.
			waitDelegate.increment();
			getDispatcher().getDataService().getDeclaration(getBaseContext(), this, buildCred(), getDispatcher().getEvent());
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every Enter event is consumed, so the editor never receives a newline; the keyboard is
		// hidden only when the key is released.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Log.i("ABC","Enter button keypress detected - hiding keyboard");
				EditText declarationTextEditor = (EditText)findViewById(R.id.service_event_declaration_text);
				InputMethodManager inputManager =
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(declarationTextEditor.getWindowToken(), 0);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		EditText declarationText = (EditText)findViewById(R.id.service_event_declaration_text);
		String text = declarationText.getText().toString();

		// The warning appears only when a fetched declaration exists and the editor text differs
		// from it; with no declaration, back proceeds without asking.
		if (declaration != null && !text.equals(declaration.getDeclaration())) {
			AlertDialog popup = new AlertDialog.Builder(this).create();
			popup.setTitle("Declaration Warning");
			popup.setMessage("Your edit to the declaration will be lost.\nContinue?");
			popup.setButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			popup.setButton2("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {DeclarationActivity.super.onBackPressed();}
			});
			popup.show();
		} else {
			super.onBackPressed();
		}
	}

	protected void acceptDeclaration(String text) {
		getDispatcher().getEvent().setDeclaration(text);
		// The override flag is set only when the text differs from the fetched declaration, and
		// nothing here clears an earlier override.
		if ((declaration != null) && !text.equals(declaration.getDeclaration()))
			getDispatcher().getEvent().setDeclarationOverride(true);
		dispatcher.getActivity().startActivity(dispatcher.getNextIntent());
	}

	@Override
	protected String getKey() {
		return "declaration";
	}

	@Override
	protected void setAsText(String text) {
		// nothing to do for declaration at this time
	}

	@Override
	protected void handleOption(String text) {
		// nothing to do for declaration at this time
	}
	
	protected AbcJSONObject getOptionsJSON(){
		return optionsJSON;
	}
	
	protected void setOptionsJSON(AbcJSONObject optionsJSON) {
		this.optionsJSON = optionsJSON;
	}

	private void updateDisplay() {
		ServiceEvent event = getDispatcher().getEvent();
		if (declaration != null) {
			String declarationText = "";
			// Text already stored on the event takes precedence, so returning to this screen shows
			// the accepted edit rather than the fetched text.
			if(StringUtils.isBlank(getDispatcher().getEvent().getDeclaration()))
				declarationText = declaration.getDeclaration();
			else
				declarationText = event.getDeclaration();
			
			EditText declarationTextEditor = (EditText)findViewById(R.id.service_event_declaration_text);
			declarationTextEditor.setText(declarationText);
			
			Log.i("ABC","Service type = "+event.getEventType());
			
			if("served".equals(getDispatcher().getEvent().getEventType()) && getOptionsJSON() != null){
				TextView serveeText = (TextView)findViewById(R.id.service_event_declaration_servee);
				
				// The options are present here. If they arrive later, the listener refreshes the
				// display again.
				AbcJSONObject serviceTypeContainer = getOptionsJSON().getAbcJSONObject("serviceType");
				
				AbcJSONArray serviceTypeOptions = serviceTypeContainer.getAbcJSONArray("options");
				AbcJSONArray serviceTypeValues = serviceTypeContainer.getAbcJSONArray("values");
				
				String serviceType = "";
				boolean byDelivery = false;
				// Finds the event's service type among the option values and takes the label at
				// the same index. For example, if the type matches values[1] with label L, title T
				// and contact C, the result is "L service on T, by delivery to C". Index 0 adds
				// delivery only on business work orders, where the label becomes "Corporate". If
				// nothing matches, the type is empty and no delivery clause appears.
				for(int i=0;i<serviceTypeValues.length();i++){
					if(serviceTypeValues.getString(i).equals(event.getServiceType())){
						serviceType = serviceTypeOptions.getString(i);
						if(i==0 && event.getWorkOrder().isBusiness()){
							serviceType = "Corporate";
							byDelivery = true;
						}else if(i==1){
							byDelivery = true;
						}
						break;
					}
				}
				
				String unknownName = getUnknownName(event);
				
				String contactText = String.format("%s service on %s%s%s",
						serviceType,
						event.getWorkOrder().getShortTitle(),
						(unknownName==null?"":", NKA "+unknownName),
						(byDelivery?", by delivery to "+event.getContactName():""));
				
				serveeText.setText(contactText);
			}
			declarationTextEditor.setSelection(declarationTextEditor.getText().length());
		}
	}
	
	private String getUnknownName(ServiceEvent event) {
		// The tenant name wins over the spouse name; when neither is set the result is null, which
		// drops the NKA clause.
		return (event.getUnknownTenantName() != null) ? event.getUnknownTenantName() :
				((event.getUnknownSpouseName() != null) ? event.getUnknownSpouseName() : null);
	}

	public void handleError(AsyncError error) {
		waitDelegate.hideAlert();
		ActivityHelper.notifyNetworkError(this, "Unable to create declaration");
	}

	@Override
	public void handleResult(Result<Declaration> declResult) {
		// On error the declaration keeps its previous value, but the display is still refreshed
		// and the counter lowered, so it matches the increment made in loadData.
		if (declResult.getError() != null) {
			handleError(declResult.getError());
		} else {
			this.declaration = declResult.getResult();
		}
		updateDisplay();
		waitDelegate.decrement();
	}

	@Override
	public void handleStatus(AsyncStatus status) {

	}

	protected class OptionsListener implements AsyncHandler<Result<AbcJSONObject>>{

		@Override
		public void handleResult(Result<AbcJSONObject> obj) {
			setOptionsJSON(obj.getResult());
			// updateDisplay rewrites the editor from the event or the fetched declaration, so the
			// current text is saved and restored to keep edits typed before the options arrived;
			// with no declaration yet, handleResult renders later.
			if (declaration != null) {
				EditText editor = (EditText)findViewById(R.id.service_event_declaration_text);
				String current = editor.getText().toString();
				updateDisplay();
				editor.setText(current);
				editor.setSelection(current.length());
			}
		}

		@Override
		public void handleStatus(AsyncStatus status) {
			
		}
	}
}
