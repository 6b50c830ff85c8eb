/*
 * Option screen for the contact's weight: getKey gives the base class the key contactWeight, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitWeightActivity extends OptionsBaseActivity 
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
		return "contactWeight";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactWeight(value);
    }
}
