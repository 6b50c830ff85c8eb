/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps;

/**
 * The map's user interface switches; only the toolbar switch is kept.
 */
public final class UiSettings {

	private boolean mapToolbarEnabled = true;

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
		this.mapToolbarEnabled = enabled;
	}

	public boolean isMapToolbarEnabled() {
		return mapToolbarEnabled;
	}
}
