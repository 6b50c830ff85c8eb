/*
 * Submits receive events with their own confirmation message, skipping the base location check and
 * photo screen.
 */
package com.dalvemex.apps.mobile.android.event.service;

import com.dalvemex.apps.mobile.android.R;

public class SubmitReceiveActivity extends SubmitActivity
{
	public String getSubmitMessage()
    {
    	return getText(R.string.service_event_submit_receive_message).toString();
    }

	protected void validate()
	{
		saveEvent();
	}

	protected void checkPhotos()
	{
	}
}
