/*
 * Collects a waiting time in minutes through the inherited text dialog. validate accepts only
 * non-negative whole numbers, and setAsText stores the parsed value on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

public class PayWaitActivity extends OtherActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "payWait";
	}

	@Override
	protected void setAsText(String text) {
		
		Integer pay = null;
		try {
			// Text that does not parse is stored as 0 rather than left unset.
			pay = new Integer(text);
		}
		catch( NumberFormatException nfe) {
			
			pay = new Integer(0);
		}
		
		getDispatcher().getEvent().setPayWait(pay);
	}

	@Override
	protected boolean validate(String text) {
		
		boolean rcode = false;
		try {
			
			// Values beyond the int range, such as "3000000000", throw NumberFormatException and
			// so fail validation, as does "abc". "-5" parses but is rejected by the sign check.
			Integer pay = new Integer(text);
			if( pay >= 0 ) {
				
				rcode = true;
			}
			else {
				
				rcode = false;
			}
		}
		catch( NumberFormatException nfe) {
			
			rcode = false;
		}
		
		return rcode;
	}

	@Override
	protected String getAlertMessage() {
		
		return "Please provide a number of minutes.";
	}
    
	@Override
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		
		// A plain numeric keyboard with no decimal flag, because only whole minutes are parsed.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
