/*
 * Drives the app from a fresh login through a sync into the packing lists of the main menu's
 * Service, Filing and Proof rows, and checks each tab's text as the rows helper joins it with '|'.
 * Each test waits for one tab's adapter before reading the tabs. The first test also clicks a row
 * and checks the extras of the order screen it starts. The second checks which tabs filing hides
 * and what the Proof list shows.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import org.junit.Test;

/**
 * Packing list: the main menu's Service, Filing and Proof rows list the synced orders of their
 * type in sectioned tabs, each sorted by its comparator; a row opens the work order.
 */
public class PackingListTest extends AppTestSupport {

	private static ListView tab(PackingListActivity list, int id) {
		return (ListView) list.findViewById(id);
	}

	@Test
	public void serviceOrdersAreGroupedByInstructionCityAndZipAndARowOpensTheOrder() {
		MainActivity main = loginToMainMenu();
		sync(main);
		PackingListActivity list = openMenuRow(main, R.string.title_service);
		await(() -> tab(list, R.id.zip).getAdapter() != null);

		// The instruction tab has one header per instruction, then two texts per order (name, then
		// city), sorted by name: 1 + 4 × 2 = 9 fields for the four service orders.
		assertEquals("Serve|Acme Widgets LLC|Springfield|Dana White|Rochester|John Smith|Springfield|Unknown Tenant|Chatham",
				rows(tab(list, R.id.instruction)));
		// Each city is a header followed by each of its orders' name and instruction, so two
		// orders in one city share a header: 3 headers + 4 × 2 = 11 fields.
		assertEquals("Chatham|Unknown Tenant|Serve|Rochester|Dana White|Serve|Springfield|Acme Widgets LLC|Serve|John Smith|Serve",
				rows(tab(list, R.id.city)));
		assertEquals("62563|Dana White|Serve|62629|Unknown Tenant|Serve|62701|John Smith|Serve|62702|Acme Widgets LLC|Serve",
				rows(tab(list, R.id.zip)));
		// Service lists have no court tab; its view exists but is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.court).getVisibility());

		clickRow(tab(list, R.id.city), "John Smith");
		WorkOrderActivity order = next(list);
		// With a default of 0, the check fails if the row did not pass the order id.
		assertEquals(100101, order.getIntent().getIntExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), 0));
		assertEquals(DataPlatform.BORABORA, order.getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue()));
	}

	@Test
	public void filingOrdersHaveACourtTabAndProofOrdersTheirOwnList() {
		MainActivity main = loginToMainMenu();
		sync(main);
		PackingListActivity filing = openMenuRow(main, R.string.title_filing);
		await(() -> tab(filing, R.id.court).getAdapter() != null);

		assertEquals("File|Smith v. Jones|Sangamon County Circuit Court", rows(tab(filing, R.id.instruction)));
		assertEquals("Sangamon County Circuit Court|Smith v. Jones|File", rows(tab(filing, R.id.court)));
		assertEquals(View.GONE, filing.findViewById(R.id.city).getVisibility());

		PackingListActivity proof = openMenuRow(main, R.string.title_proof);
		await(() -> tab(proof, R.id.instruction).getAdapter() != null);
		String shown = rows(tab(proof, R.id.instruction));
		assertEquals("Turn In|Proof for Smith v. Jones|Springfield", shown);
		assertTrue(rows(tab(proof, R.id.zip)).startsWith("62701|"));
	}
}
