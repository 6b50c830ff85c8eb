/*
 * Option screen for the contact's height: getKey gives the base class the key contactHeight, and
 * setAsText stores the text it is given on the event.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class TraitHeightActivity extends OptionsBaseActivity 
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
		return "contactHeight";
	}

    protected void setAsText(String value)
    {
		getDispatcher().getEvent().setContactHeight(value);
    }
}
