/*
 * Stand-in for the outside library Google Play services Maps (com.google.android.gms.maps), which
 * no package registry serves. It draws nothing: the map only keeps the markers it is given and the
 * camera moves it is asked for, so the app runs and tests can see what it showed.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that keeps its markers, its listeners and the last camera move.
 */
public final class GoogleMap {

	/** Supplies the views of marker info windows. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	/** Told when an info window is clicked. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Told when an info window closes. */
	public interface OnInfoWindowCloseListener {
		void onInfoWindowClose(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnInfoWindowCloseListener onInfoWindowCloseListener;
	private CameraUpdate cameraUpdate;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** @return the markers on the map, in the order they were added */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void animateCamera(CameraUpdate update) {
		// The move is only recorded, replacing the previous one, whereas the library's map moves
		// its camera.
		this.cameraUpdate = update;
	}

	/** @return the last camera move, or null if there was none */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
		this.onInfoWindowCloseListener = listener;
	}

	public OnInfoWindowCloseListener getOnInfoWindowCloseListener() {
		return onInfoWindowCloseListener;
	}
}
