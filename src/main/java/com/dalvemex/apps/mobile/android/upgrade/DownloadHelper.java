package com.dalvemex.apps.mobile.android.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The intent is handled by whatever app on the device answers ACTION_WEB_SEARCH, and startActivity
 * throws ActivityNotFoundException if none does.
 */
public class DownloadHelper {

	/**
	 * Launches a web search starting at google.com.
	 */
	public static void downloadNewApp(Activity activity) {
		Intent myIntent = new Intent(Intent.ACTION_WEB_SEARCH, Uri.parse("http://www.google.com"));
		activity.startActivity(myIntent);
	}
}
