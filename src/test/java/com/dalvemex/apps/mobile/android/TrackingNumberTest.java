/*
 * Enters numbers on the tracking number screen reached from the main menu and follows what the
 * submit button starts. A known number opens the order screen, whose Details tab the test starts
 * itself through TabActivityContentShadow. An unknown one still opens the order, but its Details
 * tab shows a not-found toast and finishes. The test also checks that submit starts disabled and
 * is disabled again after Clear.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Tracking number: a number and the platform open that work order; an unknown number gives the
 * not-found message; an empty number cannot be submitted.
 */
public class TrackingNumberTest extends AppTestSupport {

	/**
	 * Types the number, submits it, and returns the Details tab's activity of the order screen
	 * that the submit started. Tabs are not started on their own here, so startTab builds that
	 * activity from the tab's intent.
	 */
	private static WorkOrderDetailsActivity find(TrackingNumberActivity screen, String number) {
		((EditText) screen.findViewById(R.id.tracking_number_input)).setText(number);
		// Typing reaches the screen's key listener, which enables the buttons.
		screen.onKey(screen.findViewById(R.id.tracking_number_input), 0, null);
		screen.findViewById(R.id.tracking_number_submit_button).performClick();
		WorkOrderActivity order = next(screen);
		return TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
	}

	@Test
	public void aNumberOpensThatOrderOnTheLoggedInPlatform() {
		MainActivity main = loginToMainMenu();
		TrackingNumberActivity screen = openMenuRow(main, R.string.title_enter_tracking_number);
		// One platform is logged in, so it is chosen and the choice is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.tracking_number_platform).getVisibility());

		// Waits for the details list's adapter, since its rows come after the tab starts, then
		// checks that they hold the fixture text of order 100103.
		WorkOrderDetailsActivity details = find(screen, "100103");
		ListView list = (ListView) details.findViewById(R.id.workorder_details_list);
		await(() -> list.getAdapter() != null);
		assertTrue(rows(list), rows(list).contains("Acme Widgets LLC"));
	}

	@Test
	public void anUnknownNumberIsNotFoundAndAnEmptyNumberCannotBeSubmitted() {
		MainActivity main = loginToMainMenu();
		TrackingNumberActivity screen = openMenuRow(main, R.string.title_enter_tracking_number);
		assertFalse(screen.findViewById(R.id.tracking_number_submit_button).isEnabled());

		// The order screen opens even for an unknown number; its Details tab is what shows the
		// message and finishes.
		WorkOrderDetailsActivity details = find(screen, "999999");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Tracking number not found.", screenText(ShadowToast.getLatestToast().getView()).trim());
		assertTrue(details.isFinishing());

		screen.findViewById(R.id.tracking_number_clear_button).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.tracking_number_input)).getText().toString());
		assertFalse(screen.findViewById(R.id.tracking_number_submit_button).isEnabled());
		// After Clear has emptied the input and disabled submit, the screen has started no further
		// activity.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
