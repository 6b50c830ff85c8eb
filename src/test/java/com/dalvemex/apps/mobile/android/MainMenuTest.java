/*
 * Reads the main menu's rows as IconListItem labels and descriptions straight from the list
 * adapter, and records the activity and workOrderType extra each row starts. The expected text is
 * that of BORABORA's synced data.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.helper.IconListItem;

import org.junit.Test;

/**
 * The main menu's rows from the main_menu_* arrays: counts and pay totals after a sync and again
 * from SQLite when the app starts anew, and the screen each row opens.
 */
public class MainMenuTest extends AppTestSupport {

	/**
	 * BORABORA: 2 directed events + 4 escalated + 1 in transit + metric and registration alerts;
	 * pending = PAYABLE 15.50, open = OPEN 35.00 + 20.00.
	 */
	private static final String BORABORA_ROWS = "Directed Work: 10 items need attention\n"
			+ "Service: 4 orders to serve\n"
			+ "Filing: 1 orders to file\n"
			+ "Proof: 1 proofs to sign\n"
			+ "Nearby Serves: Orders near you\n"
			+ "Tracking Number: Find an order by its number\n"
			+ "Pay: $15.50 pending, $55.00 open\n"
			+ "User: Metrics, registrations and about\n";

	@Test
	public void syncedCountsAndPayTotalsShowAndComeBackFromSqlite() {
		MainActivity main = loginToMainMenu();
		sync(main);
		assertEquals(BORABORA_ROWS, menuRows(main));

		// startApp() builds a new MainActivity with no sync in between, so the same rows must come
		// from what the earlier sync stored.
		assertEquals(BORABORA_ROWS, menuRows(startApp()));
	}

	@Test
	public void eachRowStartsItsScreenWithItsExtras() {
		MainActivity main = loginToMainMenu();
		ListView list = main.getListView();
		StringBuilder started = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// The position doubles as the row id; each intent is taken off the queue at once, so
			// started gets exactly one line per row, in list order.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			started.append(intent.getComponent().getShortClassName()).append(' ').append(intent.getSerializableExtra("workOrderType")).append('\n');
		}
		assertEquals(".DirectedWorkActivity null\n"
				+ ".PackingListActivity SERVICE\n"
				+ ".PackingListActivity FILING\n"
				+ ".PackingListActivity PROOF\n"
				+ ".NearbyServesActivity SERVICE\n"
				+ ".TrackingNumberActivity null\n"
				+ ".pay.PaymentsActivity null\n"
				+ ".login.UserActivity null\n", started.toString());
	}

	private static String menuRows(MainActivity main) {
		ListAdapter adapter = main.getListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The cast relies on the menu adapter's items being IconListItem objects.
			IconListItem<?> item = (IconListItem<?>) adapter.getItem(i);
			rows.append(item.getLabel()).append(": ").append(item.getDescription()).append('\n');
		}
		return rows.toString();
	}
}
