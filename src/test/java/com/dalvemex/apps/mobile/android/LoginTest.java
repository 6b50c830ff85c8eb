/*
 * Tests the login dialog shown at start: which platforms end up in CredentialDao's authenticated
 * map, the error text and field state when a login fails, and a login made after the back end is
 * stopped. Each test starts the app fresh and uses the credential constants of AppTestSupport.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import org.junit.Test;

import java.util.TreeSet;

/**
 * The login dialog at the app's start: one or both platforms, the errors that keep the dialog
 * open, and the offline login against the user stored in SQLite.
 */
public class LoginTest extends AppTestSupport {

	@Test
	public void bothPlatformsStoreTheirCredentialsAndShowTheMainMenu() {
		MainActivity main = startApp();
		Dialog dialog = login(BORABORA_USER, BORABORA_PASSWORD, PROENTRY_USER, PROENTRY_PASSWORD);
		await(() -> !dialog.isShowing());

		// The keys are copied into a TreeSet so the printed order follows the enum's natural
		// order, whatever order the map iterates in.
		assertEquals("[BORABORA, PROENTRY]", new TreeSet<DataPlatform>(new CredentialDao(main).getAuthenticatedCredentialsMap().keySet()).toString());
	}

	@Test
	public void onePlatformStoresOnlyItsCredentials() {
		MainActivity main = startApp();
		Dialog dialog = login(null, null, PROENTRY_USER, PROENTRY_PASSWORD);
		await(() -> !dialog.isShowing());

		assertEquals("[PROENTRY]", new CredentialDao(main).getAuthenticatedCredentialsMap().keySet().toString());
	}

	@Test
	public void badPasswordShowsInvalidLoginAndClearsThePassword() {
		MainActivity main = startApp();
		Dialog dialog = login(BORABORA_USER, "wrong", null, null);
		// The rejection comes from the back end and is shown later, so the test waits for the
		// error text rather than reading it at once.
		await(() -> errorText(dialog).length() > 0);

		assertEquals(main.getString(R.string.invalidLogin), errorText(dialog));
		assertEquals("", text(dialog, R.id.login_password_borabora));
		assertTrue(dialog.isShowing());
		assertTrue(new CredentialDao(main).getAuthenticatedCredentialsMap().isEmpty());
	}

	@Test
	public void aPairWithoutPasswordIsRejectedWithoutARequest() {
		MainActivity main = startApp();
		Dialog dialog = login(BORABORA_USER, null, null, null);

		// No await comes before this check: the message must already be there right after the
		// click, which shows the pair was rejected without waiting on the back end.
		assertEquals("Invalid credentials", errorText(dialog));
		assertTrue(dialog.isShowing());
		assertTrue(new CredentialDao(main).getAuthenticatedCredentialsMap().isEmpty());
	}

	/** Logged in and synced before; with the server stopped the stored user's hash decides. */
	@Test
	public void offlineLoginChecksThePasswordAgainstTheSyncedUser() {
		MainActivity main = loginToMainMenu();
		sync(main);
		// The title bar's right text is the Logout button; its click queues a new MainActivity,
		// which next() builds only after the server is stopped, so that login cannot reach the
		// back end.
		main.findViewById(R.id.title_bar_right_text).performClick();
		server.stop();

		MainActivity relaunched = next(main);
		Dialog dialog = login(BORABORA_USER, "wrong", null, null);
		await(() -> errorText(dialog).length() > 0);
		assertEquals(main.getString(R.string.invalidLogin), errorText(dialog));

		login(BORABORA_USER, BORABORA_PASSWORD, null, null);
		await(() -> !dialog.isShowing());
		// The Service row's count shows the orders synced before the logout were read back after
		// the offline login.
		assertTrue(screenText(relaunched.getListView()).contains("4 orders to serve"));
	}

	private static String errorText(Dialog dialog) {
		return text(dialog, R.id.login_error);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
