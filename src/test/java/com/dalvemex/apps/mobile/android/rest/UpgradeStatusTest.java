/*
 * Checks how the upgrade status set on the test server reaches the app. The "available",
 * "suggested" and "imminent" statuses each leave one status-bar notice whose tap opens the staging
 * update address, and "unavailable" takes the notice away. "required" instead finishes the screen
 * that made the request, shows a toast and starts the update view. Each test sets the status just
 * before the request it should affect, and reads notices through Robolectric's shadow of the
 * notification manager.
 */
package com.dalvemex.apps.mobile.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.pay.PayItemsActivity;
import com.dalvemex.apps.mobile.android.pay.PaymentsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Upgrade notices: the upgrade status the back end puts on every reply drives a status-bar
 * notification, or stops the request when an upgrade is required.
 */
public class UpgradeStatusTest extends AppTestSupport {

	/**
	 * Reads every notice posted through the shadowed notification manager, so the tests can see
	 * what the app posted without a real status bar.
	 */
	private static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String updateUrl() {
		// A loopback base URL is not production, so the staging update service is used.
		return RuntimeEnvironment.getApplication().getString(R.string.update_service_staging);
	}

	@Test
	public void availableAndSuggestedUpgradesAreNotifiedUntilWithdrawn() {
		server.setUpgradeStatus("available");
		MainActivity main = loginToMainMenu();
		// The notice is posted only after the login reply arrives, so the test waits for it.
		await(() -> notifications().size() == 1);
		Notification notice = notifications().get(0);
		assertEquals("Upgrade available", notice.tickerText);
		assertEquals(R.drawable.ic_sync, notice.icon);
		// The saved intent is the one inside the notice's pending intent, which is what a tap
		// would start.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(updateUrl(), open.getDataString());

		server.setUpgradeStatus("suggested");
		// The test relies on this click to send a new request, so the changed status is read from
		// that reply.
		main.findViewById(R.id.title_bar_left_text).performClick();
		// The emptiness check comes first so that get(0) cannot fail while the notice is being
		// replaced.
		await(() -> !notifications().isEmpty() && "Upgrade suggested".equals(notifications().get(0).tickerText));

		server.setUpgradeStatus("unavailable");
		main.findViewById(R.id.title_bar_left_text).performClick();
		await(() -> notifications().isEmpty());
	}

	@Test
	public void imminentUpgradeGivesTheWarningAndTheRequestGoesOn() {
		server.setUpgradeStatus("imminent");
		MainActivity main = loginToMainMenu();
		await(() -> notifications().size() == 1);
		Notification notice = notifications().get(0);
		assertEquals("Upgrade imminent", notice.tickerText);
		assertEquals(R.drawable.ic_badaddress, notice.icon);
		assertEquals(updateUrl(), shadowOf(notice.contentIntent).getSavedIntent().getDataString());
		// One stored authenticated credential shows that the login finished even though the
		// warning was given.
		assertEquals(1, new CredentialDao(main).getAuthenticatedCredentialsMap().size());
	}

	@Test
	public void requiredUpgradeStopsTheRequestAndOpensTheUpdate() {
		MainActivity main = loginToMainMenu();
		sync(main);
		PaymentsActivity payments = openMenuRow(main, R.string.title_pay);
		// The status stays unset until the list has loaded, so only the request for the payment's
		// items gets "required".
		await(() -> rows(payments.getListView()).contains("11/30/2026"));
		// The items of a payment are not synced, so opening one asks the back end.
		server.setUpgradeStatus("required");
		clickRow(payments.getListView(), "11/30/2026");
		PayItemsActivity items = next(payments);
		// Under "required" the items screen finishes itself instead of showing rows.
		await(items::isFinishing);

		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals("Application Upgrade Required", message.getText().toString());
		Intent update = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(updateUrl(), update.getDataString());
		// A required upgrade leaves no status-bar notice.
		assertTrue(notifications().isEmpty());
	}
}
