/*
 * Submits call events with the base message, skipping the location check and photos.
 */
package com.dalvemex.apps.mobile.android.event.service;

public class SubmitCallActivity extends SubmitActivity
{
	protected void validate()
	{
		saveEvent();
	}

	protected void checkPhotos()
	{
	}
}
