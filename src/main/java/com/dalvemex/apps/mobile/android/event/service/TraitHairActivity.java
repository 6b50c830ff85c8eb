/*
 * Option screen for the contact's hair: getKey gives the base class the key contactHair, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitHairActivity extends OptionsBaseActivity 
{
    @Override
    public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		defineButtons(true, true);
	}
    
	@Override
	protected String getKey()
	{
		return "contactHair";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactHair(value);
    }
}
