package com.dalvemex.apps.mobile.android.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The intent is handled by whatever app on the device answers ACTION_VIEW for the address, and startActivity
 * throws ActivityNotFoundException if none does.
 */
public class DownloadHelper {

	/**
	 * Opens google.com in a browser.
	 */
	public static void downloadNewApp(Activity activity) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		activity.startActivity(myIntent);
	}
}
