/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as its drawable resource id.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
