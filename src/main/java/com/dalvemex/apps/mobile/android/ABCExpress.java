/*
 * Initialises ImageFilesystemDao with the application context when the process creates its
 * Application object, before any activity runs.
 */
package com.dalvemex.apps.mobile.android;

import android.app.Application;

import com.dalvemex.apps.mobile.android.event.photo.ImageFilesystemDao;

public class ABCExpress extends Application {
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    ImageFilesystemDao.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
}
