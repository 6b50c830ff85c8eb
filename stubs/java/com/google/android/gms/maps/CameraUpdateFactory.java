/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null, 0, 0, 0);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(null, bounds, width, height, padding);
	}
}
