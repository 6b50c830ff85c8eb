/*
 * Shows IconListItems as markers on a Google map and reacts to their info windows. Once onMapReady
 * runs, this object is the map's info window adapter and its click and close listener; until then
 * isMapReady is false and addItem and setLocation add nothing to the map. Each item marker maps
 * back to its item, so opening a window fills it from the item, remembers that item as the route
 * target and shows the route button. That button launches Google Maps directions to the item's
 * address, and closing the window hides it again. A separate marker shows the current location and
 * is included in fitBounds.
 */
package com.dalvemex.apps.mobile.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.geo.Address;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconListMapDelegate implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener, OnMapReadyCallback {
	
	private GoogleMap map = null;	
	/**
	 * Holds item markers only; the current location marker is kept apart in mapLocation.
	 */
	private List<Marker> mapData = new ArrayList<Marker>();
	private Marker mapLocation = null;
	private Activity activity = null;
	/**
	 * Layout for the info window contents; 0 turns custom contents off.
	 */
	int itemViewResourceId = 0;
	private Button  routeButton = null;
	private IconListItem<?> routeData = null;

	/**
	 * Finds the item behind a tapped or opened marker and holds the same markers as mapData.
	 */
	private Map<Marker, IconListItem<?>> items = new HashMap<Marker,IconListItem<?>>();
	
	public IconListMapDelegate() {
	}
	
	public IconListMapDelegate(Activity activity) {
		this();
		setActivity(activity);
	}

	public void setMap(GoogleMap map) {
		this.map = map;
		map.setInfoWindowAdapter(this);
		map.setOnInfoWindowClickListener(this);
		map.setOnInfoWindowCloseListener(this);
		map.getUiSettings().setMapToolbarEnabled(false);
	}
	
	public GoogleMap getMap() {
		return map;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return this.activity;
	}

	
	public void setItemViewResourceId(int itemViewResourceId) {
		this.itemViewResourceId = itemViewResourceId;
	}
	
	public int getItemViewResourceId() {
		return itemViewResourceId;
	}
	
	
	public void setRouteButton(Button routeButton) {
		this.routeButton = routeButton;
	}
	
	public Button getRouteButton() {
		return routeButton;
	}

	
	public void setRouteData(IconListItem<?> routeData) {
		this.routeData = routeData;
	}
	
	public IconListItem<?> getRouteData() {
		return routeData;
	}
	
	
	
	public void clearItems() {
		// Markers exist only once the map is ready, but both collections are cleared in every
		// case.
		if( isMapReady() ) {
			for( Marker marker: mapData) {
				marker.remove();
			}
		}
		mapData.clear();
		items.clear();
	}
	
	public void addItem(IconListItem<?> item) {
		// Items are skipped silently when there is no map, no data, or either coordinate is
		// missing.
		if(isMapReady() && item.getData() != null && item.getData().getLatitude() != null && item.getData().getLongitude() != null ) {
			LatLng position = new LatLng(item.getData().getLatitude(), item.getData().getLongitude());
			int pinId = (IconListItem.Status.ALERT.equals(item.getStatus())) ? R.drawable.ic_map_pin_red : R.drawable.ic_map_pin_blk;
			// The anchor puts the pin tip at 35% of the icon width with its bottom edge on the
			// position. The info window opens above the icon's top at the same horizontal point.
			Marker marker = map.addMarker(new MarkerOptions()
							                    .position(position)
							                    .title(item.getLabel())
							                    .snippet(item.getDescription())
							                    .icon(BitmapDescriptorFactory.fromResource(pinId))
							                    .anchor(0.35f, 1.0f)
							                    .infoWindowAnchor(0.35f, 0));
			mapData.add(marker);
			items.put(marker, item);
		}
	}
	public List<IconListItem<?>> getItems() {
		// Returns a new list in HashMap order, not insertion order.
		return new ArrayList(items.values());
	}


	public void setLocation(Location location) {
		// The old location marker is removed even when the map is not ready, and location must be
		// non-null when it is ready.
		if(mapLocation != null ) {
			mapLocation.remove();
		}
		if(isMapReady()) {
			LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
			int pin = R.drawable.ic_map_pin_blue;
			mapLocation = map.addMarker(new MarkerOptions()
							                    .position(position)
							                    .title("Current Location")
							                    .icon(BitmapDescriptorFactory.fromResource(pin))
							                    .anchor(0.35f, 1.0f)
							                    .infoWindowAnchor(0.35f, 0));
		}
	}
	public void fitBounds() {
		if(isMapReady()) {
			double latitudeMax = 0;
			double latitudeMin = 0;
			double longitudeMax = 0;
			double longitudeMin = 0;
			int padding = 75;
			
			List<Marker> markers = new ArrayList<Marker>(mapData);
			if(mapLocation != null) {
				markers.add(mapLocation);
			}

			// Each bound starts at 0 and takes the first marker's value, then any more extreme
			// one. For example, markers at (40.1, -75.2) and (40.3, -74.9) give latitudes 40.1 to
			// 40.3, longitudes -75.2 to -74.9, and centre (40.2, -75.05).
			for( Marker marker: markers) {
				
				if( latitudeMax == 0 || marker.getPosition().latitude > latitudeMax ) {
					latitudeMax = marker.getPosition().latitude;
				}
				
				if( latitudeMin == 0 || marker.getPosition().latitude < latitudeMin ) {
					latitudeMin = marker.getPosition().latitude;
				}
				
				if( longitudeMax == 0 || marker.getPosition().longitude > longitudeMax ) {
					longitudeMax = marker.getPosition().longitude;
				}
				if( longitudeMin == 0 || marker.getPosition().longitude < longitudeMin ) {
					longitudeMin = marker.getPosition().longitude;
				}
			}
			
			LatLng center = new LatLng((latitudeMax+latitudeMin)/2,(longitudeMax+longitudeMin)/2);
			LatLng southwest = new LatLng(latitudeMin,longitudeMin);
			LatLng northeast = new LatLng(latitudeMax,longitudeMax);
			LatLngBounds bounds = new LatLngBounds(southwest, northeast);
			
			
			map.animateCamera(CameraUpdateFactory.newLatLng(center));
			final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
			int width=metrics.widthPixels;
			int height=metrics.heightPixels;
			// The bounds update is sized to the full display with 75 pixels of padding, and it is
			// issued right after the centring animation.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, metrics.heightPixels, padding));
		}
	}

	public boolean isMapReady() {
		return getMap() != null ;
	}

	public void route() {
		// Relies on routeData that getInfoContents sets; before any item window has opened, it is
		// null.
		route(getRouteData().getData().getAddress());
	}
	/**
	 * Initiate routing from current location to an address.
	 */
	public void route(Address address) {
		// The destination is the address text, URL encoded, in the daddr query parameter.
		String uri =  String.format("http://maps.google.com/maps?daddr=%s", Uri.encode(address.displayableAddress("", ", ")));
		launchMapApp(uri);
	}
	
	public void launchMapApp(String uriString) {
		Uri navigationUri = Uri.parse(uriString);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
		// Because the intent is restricted to the Google Maps package, nothing starts when that
		// app is missing; only a warning is logged.
		mapIntent.setPackage("com.google.android.apps.maps");
		if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			Log.w("ABC",String.format("Launching maps app with %s.", uriString));
			getActivity().startActivity(mapIntent);
		} else {
			Log.w("ABC",String.format("Unable to launch maps app with %s.", uriString));
		}
	}


	//OnMapReadyCallback interface methods.
	
	@Override
	public void onMapReady(GoogleMap map) {
		setMap(map);
		// Requires the activity to be set and its layout to contain route_button. The button stays
		// hidden until an item window opens.
		setRouteButton ((Button) getActivity().findViewById(R.id.route_button));
		getRouteButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				route();
			}
		});
		getRouteButton().setVisibility(View.GONE);
	}
	
	
	// InfoWindowAdapter interface methods.
	
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null keeps the map's default contents, which happens when no layout id is set
		// or the marker is unknown.
		View view = null;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if( getItemViewResourceId() != 0 && items.containsKey(marker)) {
			view = IconListItemViewHolder.getView(inflater, getItemViewResourceId());
			IconListItemViewHolder<View> viewHolder = (IconListItemViewHolder<View>) view.getTag();
			viewHolder.setProperties(items.get(marker));
			setRouteData(items.get(marker));
			getRouteButton().setVisibility(View.VISIBLE);
		} else if( getItemViewResourceId() != 0 && marker.equals(mapLocation)) {
			view = IconListItemViewHolder.getView(inflater, getItemViewResourceId());
			IconListItemViewHolder<View> viewHolder = (IconListItemViewHolder<View>) view.getTag();
			viewHolder.getIcon().setVisibility(View.GONE);
			viewHolder.setLabel(marker.getTitle());
			viewHolder.getDescription().setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null lets the map draw its default window frame around the view from
		// getInfoContents.
		return null;
	}

	// OnInfoWindowClickListener interface methods.

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Clicks on the location marker's window do nothing.
		if (items.containsKey(marker)) {
			IconListItem<?> item = items.get(marker);
			item.onClick(getActivity());
		}
	}

	// OnInfoWindowCloseListener interface methods.
	
	@Override
	public void onInfoWindowClose(Marker marker) {
		getRouteButton().setVisibility(View.GONE);
	}

}
