/*
 * Collects the special pay amount for a service event. When the event's service address already
 * carries a rate, showTextDialog stores that rate and moves straight to the next screen without
 * asking. Otherwise the inherited text dialog collects an amount, validate checks it, and
 * setAsText stores it as a manual entry.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.math.BigDecimal;

public class PaySpecialActivity extends OtherActivity {

	@Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
    	defineButtons(true, true);
    }

	@Override
	protected String getKey() {
		
		return "paySpecial";
	}
	
	@Override
	protected void setAsText(String text) {
		
		BigDecimal pay = null;
		try {
			// Unparsable text falls through to a null pay, but the amount is still flagged as
			// manually entered below.
			pay = new BigDecimal(text);
		}
		catch( NumberFormatException nfe) {
			
			pay = null;
		}
		
		getDispatcher().getEvent().setPaySpecial(pay);
		getDispatcher().getEvent().setPaySpecialManual(true);
	}

	@Override
	protected boolean validate(String text) {
		
		boolean rcode = true;
		try {
			
			BigDecimal pay = new BigDecimal(text);
			// compareTo returning -1 means the amount is below zero, so negative amounts are
			// rejected.
			if( pay.compareTo(new BigDecimal(0)) == -1) {
				
				rcode = false;
			}
			// Amounts above 214748.3647 are rejected.
			if( pay.compareTo(new BigDecimal(214748.3647)) == 1) {
				
				rcode = false;
			}
			// Limits the digits after the decimal point to four. Without a point, indexOf gives -1
			// and the expression equals the length, so the check is skipped. For "12.34567", 8-1-2
			// = 5, which is rejected. For "12.3456", 7-1-2 = 4, which passes.
			if( ((text.length()-1)-text.indexOf(".")) != text.length() &&
				((text.length()-1)-text.indexOf(".")) > 4) {
						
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
		
		return "Please provide an amount of pay.";
	}
    
	@Override
	protected void showTextDialog() {
		
		// A known rate skips the dialog entirely and is recorded as not manual.
		BigDecimal pay = getDispatcher().getEvent().getServiceAddress().getRate();
		if( pay != null) {
			
			getDispatcher().getEvent().setPaySpecial(pay);
			getDispatcher().getEvent().setPaySpecialManual(false);
			
			startActivity(getDispatcher().getNextIntent());
		}
		else {
			
			super.showTextDialog();
		}
	}
	
	@Override
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		
		// Offers a numeric keyboard that allows a decimal point, to match the BigDecimal parsing
		// above.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
