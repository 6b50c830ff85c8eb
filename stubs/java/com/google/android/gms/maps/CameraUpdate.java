/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: to a centre, or to fit bounds into a width and height with padding (pixels).
 */
public final class CameraUpdate {

	private final LatLng target;
	private final LatLngBounds bounds;
	private final int width;
	private final int height;
	private final int padding;

	CameraUpdate(LatLng target, LatLngBounds bounds, int width, int height, int padding) {
		this.target = target;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	/** @return the centre, or null for a move to bounds */
	public LatLng getTarget() {
		return target;
	}

	/** @return the bounds, or null for a move to a centre */
	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPadding() {
		return padding;
	}
}
