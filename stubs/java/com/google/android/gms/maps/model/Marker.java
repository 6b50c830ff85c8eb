/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map, made by GoogleMap.addMarker; markers are equal only to themselves.
 */
public final class Marker {

	private final List<Marker> markers;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	/**
	 * Made by the map, which passes the list of its markers; not part of the library's API.
	 */
	public Marker(List<Marker> markers, MarkerOptions options) {
		this.markers = markers;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/**
	 * Takes the marker off its map.
	 */
	public void remove() {
		markers.remove(this);
	}
}
