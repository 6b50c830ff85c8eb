/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like; each setter returns this options object.
 */
public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	/**
	 * Unlike the Maps library, no getAnchorU/V or getInfoWindowAnchorU/V getters expose these
	 * values.
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private float infoWindowAnchorU = 0.5f;
	private float infoWindowAnchorV = 0.0f;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions infoWindowAnchor(float u, float v) {
		this.infoWindowAnchorU = u;
		this.infoWindowAnchorV = v;
		return this;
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
}
