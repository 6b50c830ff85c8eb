/*
 * Lets the user enter a tracking number, choose a data platform, and open the work-order screen
 * for it. onCreate requests login when no authenticated credentials exist, wires the clear and
 * submit buttons, and calls initPlatform, which selects the platform itself when exactly one
 * credential exists. The key listener, onResume and the platform listener all call initButtons, so
 * submit is enabled only with text and a platform other than UNKNOWN.
 */
package com.dalvemex.apps.mobile.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.LoginDialog;
import com.dalvemex.apps.mobile.android.login.LoginHandler;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.util.Map;

public class TrackingNumberActivity extends Activity implements LoginHandler, OnKeyListener {
	/**
	 * MIN_LEN is the shortest input that enables submit; LOGIN_DIALOG is the id passed to
	 * showDialog and matched in onCreateDialog.
	 */
	private static final int MIN_LEN = 1, LOGIN_DIALOG = 1;
	EditText trackingNumberInput;
	Button clearButton, submitButton;
	boolean customTitleSupported;
	public TrackingNumberActivity() {
		
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Called before setContentView; the result decides whether the custom title bar is set up
        // further down.
        customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // With no authenticated credentials the login dialog is requested; its onLogin callback
        // re-runs initPlatform.
        if (!goodCredentials())
            showDialog(LOGIN_DIALOG);
		setContentView(R.layout.enter_tracking_number);
        trackingNumberInput = (EditText) findViewById(R.id.tracking_number_input);
        trackingNumberInput.setOnKeyListener(this);
		clearButton = (Button) findViewById(R.id.tracking_number_clear_button);
		clearButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					trackingNumberInput.setText("");
					// setText("") does not pass through the key listener, so both buttons are
					// disabled here directly.
					submitButton.setEnabled(false);
					clearButton.setEnabled(false);
				}
			}
		);
		submitButton = (Button) findViewById(R.id.tracking_number_submit_button);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View view) {
					// Non-numeric or overflowing input leaves the id at 0, so "12a" opens the
					// work-order screen with id 0.
					Integer woid = 0;
					try {
						woid = Integer.parseInt(trackingNumberInput.getText().toString());
					} catch (NumberFormatException nfe) { }
					Intent intent = ActivityHelper.createIntent(TrackingNumberActivity.this, WorkOrderActivity.class);
					intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
					intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), getPlatform());
					startActivity(intent);
				}
			}
		);
        if (customTitleSupported) {
            String title = getText(R.string.title_enter_tracking_number).toString();
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
            TextView textview = (TextView) findViewById(R.id.title_bar_center_text);
            textview.setText(title);
            ActivityHelper.defineBackButton(this);
        }
        // Runs after setContentView so the radio buttons exist; with no credentials yet, the
        // platform stays UNKNOWN until login.
        initPlatform();
    }
    
    @Override
    public void onResume() {
    		super.onResume();
    		initButtons();
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    		initButtons();
    		return false;
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        	case LOGIN_DIALOG:
            	LoginDialog.Builder customBuilder = new LoginDialog.Builder(this, this);
            	dialog = customBuilder.create();
            	break;
            default:
            	dialog = null;
        }
        return dialog;
    }

	private boolean goodCredentials() {
		return buildCred().size() > 0;
	}
	
	private Map<DataPlatform, UserCredentials> buildCred() {
		// Reads the map again on every call, so credentials saved by a login in between are seen
		// by initPlatform.
		return new CredentialDao(this).getAuthenticatedCredentialsMap();
	}

	@Override
	public void onLogin() {
		initPlatform();
	}

	@Override
	public void onLoginError() {
	}

	@Override
	public void onLoginCancel() {
		finish();
	}
	
	protected void initPlatform() {
		RadioButton platformBoraBora = (RadioButton) findViewById(R.id.tracking_number_platform_borabora);
		RadioButton platformProEntry = (RadioButton) findViewById(R.id.tracking_number_platform_proentry);		
		platformBoraBora.setText(DataPlatform.BORABORA.getLabel(getApplicationContext()));
		platformProEntry.setText(DataPlatform.PROENTRY.getLabel(getApplicationContext()));		
		platformBoraBora.setOnClickListener(getPlatformListener());
		platformProEntry.setOnClickListener(getPlatformListener());
		Map<DataPlatform, UserCredentials> creds = buildCred();
		// With exactly one credential the choice is hidden and that credential's platform is
		// selected. With zero or several, the radio group is shown and the user must pick one
		// before submit is enabled.
		if (creds.size() == 1) {
			findViewById(R.id.tracking_number_platform).setVisibility(View.GONE);
			for (UserCredentials cred : creds.values())
				setPlatform(cred.getPlatform());
		}
		else {
			findViewById(R.id.tracking_number_platform).setVisibility(View.VISIBLE);
		}			
	}
	
	protected void initButtons() {
		int length = trackingNumberInput.getText().length();
		if (0 < length)
			clearButton.setEnabled(true);
		else
			clearButton.setEnabled(false);
		// Example: input "5" with the platform still UNKNOWN has length 1, which meets MIN_LEN,
		// but submit stays disabled.
		if ((MIN_LEN <= length)&&(!DataPlatform.UNKNOWN.equals(getPlatform())))
			submitButton.setEnabled(true);
		else if (submitButton.isEnabled()) {
			submitButton.setEnabled(false);
		}
	}

	public View.OnClickListener getPlatformListener() {
		return platformListener;
	}

	private View.OnClickListener platformListener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			// Buttons are matched by the label text set in initPlatform; any label other than the
			// first platform's selects PROENTRY.
			if ((DataPlatform.BORABORA.getLabel(getApplicationContext())).equals(rb.getText()))
				setPlatform(DataPlatform.BORABORA);
			else
				setPlatform(DataPlatform.PROENTRY);
			initButtons();
		}
	};

	public void setPlatform(DataPlatform platform) {
		// Null is stored as UNKNOWN, so getPlatform never returns null.
		this.platform = (platform == null)?DataPlatform.UNKNOWN:platform;
	}

	public DataPlatform getPlatform() {
		return this.platform;
	}
	/**
	 * Starts as UNKNOWN so submit stays disabled until a platform is picked or taken from a single
	 * credential.
	 */
	private DataPlatform platform = DataPlatform.UNKNOWN;
}
