/*
 * Option screen for the contact's age: getKey gives the base class the key contactAge, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitAgeActivity extends OptionsBaseActivity 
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
		return "contactAge";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactAge(value);
    }
}
