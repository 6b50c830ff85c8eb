/*
 * Option screen for the contact's race: getKey gives the base class the key contactRace, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitRaceActivity extends OptionsBaseActivity 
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
		return "contactRace";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactRace(value);
    }
}
