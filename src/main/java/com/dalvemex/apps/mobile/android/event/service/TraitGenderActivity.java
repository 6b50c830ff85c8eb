/*
 * Option screen for the contact's gender: getKey gives the base class the key contactGender, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitGenderActivity extends OptionsBaseActivity 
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
		return "contactGender";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactGender(value);
    }
}
