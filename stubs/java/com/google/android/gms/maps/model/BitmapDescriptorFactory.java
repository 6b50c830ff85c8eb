/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
