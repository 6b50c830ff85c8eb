package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby serves: the service orders sorted by distance from the device's location, a map marker
 * per order plus the device's own, and the route button of an opened marker.
 */
public class NearbyServesTest extends AppTestSupport {

	@Test
	public void ordersAreSortedByDistanceAndMappedWithARoute() {
		MainActivity main = loginToMainMenu();
		sync(main);
		NearbyServesActivity nearby = openMenuRow(main, R.string.title_nearby_serves);
		ListView list = (ListView) nearby.findViewById(R.id.nearby_serves_list);
		// The four service orders must be listed before a location arrives, or the sort has
		// nothing to order.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		// The device is in Chatham, next to the Unknown Tenant's address.
		Location chatham = new Location(LocationManager.GPS_PROVIDER);
		chatham.setLatitude(39.677);
		chatham.setLongitude(-89.704);
		chatham.setAccuracy(5);
		chatham.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(chatham);
		// Sorting happens once the location arrives; waiting until the nearest order leads.
		await(() -> rows(list).startsWith("Unknown Tenant"));
		// One row per order, servee then distance in miles, nearest first.
		assertEquals("Unknown Tenant|0.07 mi|John Smith|9.00 mi|Dana White|10.42 mi|Acme Widgets LLC|10.83 mi", rows(list));

		// A coarse fix soon after does not replace the precise one.
		Location coarse = new Location(LocationManager.GPS_PROVIDER);
		coarse.setLatitude(39.78);
		coarse.setLongitude(-89.65);
		// 1500 m against the first fix's 5 m, and only 1 s later on the wall clock.
		coarse.setAccuracy(1500);
		coarse.setTime(chatham.getTime() + 1000);
		// The location manager holds back fixes that come within the locator's update interval.
		coarse.setElapsedRealtimeNanos(chatham.getElapsedRealtimeNanos() + 31000000000L);
		shadowOf(manager).simulateLocation(coarse);
		settle();
		assertEquals("Unknown Tenant|0.07 mi|John Smith|9.00 mi|Dana White|10.42 mi|Acme Widgets LLC|10.83 mi", rows(list));

		GoogleMap map = nearby.getMapDelegate().getMap();
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		// The device's marker comes first, then one per order in list order.
		assertEquals("[Current Location, Unknown Tenant, John Smith, Dana White, Acme Widgets LLC]", titles.toString());

		View route = nearby.findViewById(R.id.route_button);
		assertEquals(View.GONE, route.getVisibility());
		// Index 1 is the Unknown Tenant, since index 0 is the device.
		Marker tenant = map.getMarkers().get(1);
		// Building the info window stands in for tapping the marker; that shows the route button.
		map.getInfoWindowAdapter().getInfoContents(tenant);
		assertEquals(View.VISIBLE, route.getVisibility());
		// Installed before the click so the directions intent has an activity to resolve to.
		installMapsApp();
		route.performClick();
		Intent directions = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The destination address goes in the daddr query parameter.
		assertEquals("400 Pine Rd, Apt 2B, Chatham, IL 62629", directions.getData().getQueryParameter("daddr"));
	}
}
