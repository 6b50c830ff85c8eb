package com.dalvemex.apps.mobile.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;

import org.junit.Test;

/**
 * Pay: the main menu's Pay row lists open and approved pay items and the recent payments; a
 * payment opens its pay items.
 */
public class PaymentsTest extends AppTestSupport {

	@Test
	public void paymentsGroupPayItemsAndAPaymentOpensItsItems() {
		MainActivity main = loginToMainMenu();
		PaymentsActivity payments = openMenuRow(main, R.string.title_pay);
		// Waiting for the oldest payment's date means the whole list has loaded before it is
		// compared.
		await(() -> rows(payments.getListView()).contains("10/31/2026"));

		// Action required (OPEN with a related order), pending (OPEN), approved (PAYABLE), then
		// payments newest first.
		assertEquals("$3500|Action Required|$2000|Pending|$1550|Approved|Paid|$6500|11/30/2026|Check 100234|$12000|10/31/2026|Direct deposit DD-5521",
				rows(payments.getListView()));

		clickRow(payments.getListView(), "11/30/2026");
		PayItemsActivity items = next(payments);
		// The items are fetched after the screen opens, so wait until the adapter holds both rows.
		await(() -> items.getListView().getAdapter() != null && items.getListView().getAdapter().getCount() == 2);
		String shown = rows(items.getListView());
		assertTrue(shown, shown.contains("Service Order 100105") && shown.contains("Attempt Order 100101"));
	}
}
