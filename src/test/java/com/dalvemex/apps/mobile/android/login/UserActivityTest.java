/*
 * Checks the User screen reached from the main menu by matching runs of the row text its list
 * shows, pipe-separated, plus the status icons of two registration rows. A second test builds a
 * registration with only an expired status and checks its description.
 */
package com.dalvemex.apps.mobile.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.IconListItem;

import org.junit.Test;

/**
 * User: the main menu's User row shows the user with metrics, registrations and application info.
 */
public class UserActivityTest extends AppTestSupport {

	@Test
	public void showsMetricsRegistrationsByExpirationAndServiceType() {
		MainActivity main = loginToMainMenu();
		UserActivity user = openMenuRow(main, R.string.title_user);
		ListView list = user.getListView();
		// Waits for the user's name because the list fills after the screen opens; reading it
		// earlier could miss rows.
		await(() -> rows(list).contains("Pat Lane"));
		String shown = rows(list);

		assertTrue(shown, shown.contains("Metrics|Service limit|∞|Services this month|42|Attempts per service|2.4|"));
		// The back end sends the 2029 registration first; the screen sorts by expiration.
		assertTrue(shown, shown.contains("Registrations|Process Server|IL|Sangamon County PS-1234|Expires soon 01/15/2027|"
				+ "Your process server registration expires soon. Renew it now.|Notary|IL|Secretary of State N-998877|Expires 01/31/2029|"));
		// The registration that expires soon is flagged with the alert status, while the later one
		// stays normal.
		assertEquals(IconListItem.Status.ALERT, row(list, "Process Server").getStatus());
		assertEquals(IconListItem.Status.NORMAL, row(list, "Notary").getStatus());
		// A loopback base URL is neither production nor staging.
		assertTrue(shown, shown.contains("|BoraBora service|Development / tech1@firm.example|ProEntry service|Development|"));
	}

	@Test
	public void anExpiredRegistrationWithoutItsDateStillDescribesIt() {
		UserRegistration registration = new UserRegistration();
		registration.setExpirationStatus(UserRegistration.ExpirationStatus.EXPIRED);
		// Without an expiration date the description is only the status word, with no date after
		// it.
		assertEquals("Expired", registration.getRegistrationDescription());
	}

	/**
	 * Finds a list row by its exact label and fails the test when none matches.
	 */
	private static IconListItem<?> row(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IconListItem && label.equals(((IconListItem<?>) item).getLabel())) {
				return (IconListItem<?>) item;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
