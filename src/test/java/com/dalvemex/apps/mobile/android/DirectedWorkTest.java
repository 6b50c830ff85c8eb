/*
 * Drives the directed work screen end to end: it logs in to BORABORA, syncs, opens the menu row
 * and reads the three tab lists through their adapters with rows(). It checks the exact rows of
 * each tab, that an event row and an order row start the screens they name, and that recreating
 * the activity rebuilds the same rows. The expected strings come from the back-end data that
 * AppTestSupport loads before each test.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalvemex.apps.mobile.android.event.service.TransgressionActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Directed work: Today holds the user's alerts, the events to edit or respond to and today's
 * escalated orders; Tomorrow and In transit hold their orders. Rows open what they name.
 */
public class DirectedWorkTest extends AppTestSupport {

	@Test
	public void todayTomorrowAndInTransitListTheUsersWork() {
		MainActivity main = loginToMainMenu();
		sync(main);
		clickRow(main.getListView(), main.getString(R.string.title_directed_work));
		// The activity is built from the intent the menu click queued, not through next(), so the
		// controller stays at hand for recreate() further down.
		ActivityController<DirectedWorkActivity> controller = Robolectric.buildActivity(DirectedWorkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		DirectedWorkActivity work = controller.get();
		ListView today = (ListView) work.findViewById(R.id.directed_work_today);
		ListView tomorrow = (ListView) work.findViewById(R.id.directed_work_tomorrow);
		ListView inTransit = (ListView) work.findViewById(R.id.directed_work_intransit);
		// Today's rows arrive after background loading, so the test waits for all three section
		// headers before comparing the whole list, which would otherwise fail on a partly filled
		// list.
		await(() -> rows(today).contains("User") && rows(today).contains("Response Required") && rows(today).contains("TURN IN"));

		// The expiring registration and the metric with a directive, the events, then today's
		// escalated orders grouped Turn In before Serve.
		assertEquals("User|Metrics|Review your performance metrics for compliance.|Registrations|Review your missing or expired credentials."
				+ "|Response Required|Events to edit or respond to|Attempted - 100102|Add the neighbour's description."
				+ "|Attempted - 100101|Respond to unmet requirements."
				+ "|TURN INS|No new work can be assigned until the documents below are returned to the office and checkpoint IN:"
				+ "|Proof for Smith v. Jones|Springfield"
				+ "|SERVES|Serve today or Turn In tomorrow:|Dana White|Rochester|John Smith|Springfield|Unknown Tenant|Chatham", rows(today));
		assertEquals("SERVES|Serve tomorrow or Turn In the day after:|Acme Widgets LLC|Springfield", rows(tomorrow));
		assertEquals("Service|Acme Widgets LLC|Springfield", rows(inTransit));

		// getNextStartedActivity takes the intent off the shadow's queue, so each assertion sees
		// only the activity that the click just before it started.
		clickRow(today, "Attempted - 100101");
		assertEquals(TransgressionActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
		clickRow(inTransit, "Acme Widgets LLC");
		assertEquals(WorkOrderActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());

		// A rotation keeps every tab's rows.
		String todayRows = rows(today);
		// recreate() runs the destroy and create cycle of a configuration change; the rows are
		// read from the new instance's views, since the old views belong to the destroyed
		// activity.
		DirectedWorkActivity rotated = controller.recreate().get();
		assertEquals(todayRows, rows((ListView) rotated.findViewById(R.id.directed_work_today)));
		assertEquals("SERVES|Serve tomorrow or Turn In the day after:|Acme Widgets LLC|Springfield", rows((ListView) rotated.findViewById(R.id.directed_work_tomorrow)));
		assertEquals("Service|Acme Widgets LLC|Springfield", rows((ListView) rotated.findViewById(R.id.directed_work_intransit)));
	}
}
