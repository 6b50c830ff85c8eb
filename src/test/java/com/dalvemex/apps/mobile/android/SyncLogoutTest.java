/*
 * Covers the main menu's title-bar buttons against the stub back end. A sync stores the user, the
 * work orders and the unpaid pay items through the DAOs. Logout clears the authenticated
 * credentials and shows the login dialog again, with the name kept and the password empty. After
 * the server is restarted the stored token no longer works, so the sync leaves the menu unsynced
 * and opening a packing list ends with the unauthorized toast.
 */
package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.User;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.dalvemex.stubs.server.BackEndServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

/**
 * The title bar's Sync and Logout buttons of the main menu, and a token the server no longer knows.
 */
public class SyncLogoutTest extends AppTestSupport {

	@Test
	public void syncStoresTheUserAndThePackingList() throws Exception {
		MainActivity main = loginToMainMenu();
		sync(main);
		UserCredentials credentials = new CredentialDao(main).getCredentials(DataPlatform.BORABORA);
		// The reads below start only once the stored user has a sync date, that is after the sync
		// has stored it.
		await(() -> storedUser(main, credentials).getSyncDate() != null);

		User user = storedUser(main, credentials);
		assertEquals("Pat Lane 501", user.getFirstname() + " " + user.getLastname() + " " + user.getAgentId());
		assertEquals(2, user.getRegistrations().size());
		int orders = 0;
		// The iterator is counted by hand; six is the four Service orders, the one Filing order
		// and the one Proof order that PackingListTest lists.
		for (Iterator<?> i = DaoFactory.getWorkOrderDao().retrieveWorkOrders(main, credentials); i.hasNext(); i.next()) {
			orders++;
		}
		assertEquals(6, orders);
		assertEquals(3, DaoFactory.getPayDao().retrieveUnpaidPayItems(main, credentials).size());
		// The title is passed as the message, so a failed match shows what the button read; the
		// number of seconds is not fixed.
		assertTrue(titleLeft(main), titleLeft(main).matches("Sync \\(\\d+s ago\\)"));
	}

	@Test
	public void logoutClearsTheTokenAndShowsTheLoginDialogAgain() {
		MainActivity main = loginToMainMenu();
		main.findViewById(R.id.title_bar_right_text).performClick();

		assertTrue(main.isFinishing());
		assertTrue(new CredentialDao(main).getAuthenticatedCredentialsMap().isEmpty());
		next(main);
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(BORABORA_USER, text(dialog, R.id.login_username_borabora));
		assertEquals("", text(dialog, R.id.login_password_borabora));
	}

	/** A restarted server issues new tokens, so the stored one gets 401. */
	@Test
	public void unknownTokenLeavesTheMenuUnsyncedAndTheListUnauthorized() throws Exception {
		MainActivity main = loginToMainMenu();
		restartServer();
		UserCredentials credentials = new CredentialDao(main).getCredentials(DataPlatform.BORABORA);

		main.findViewById(R.id.title_bar_left_text).performClick();
		await(() -> !SyncManager.getInstance().packingListSyncing(credentials));
		settle();
		// A failed sync leaves the title at its never-synced text and the menu with no orders for
		// the platform.
		assertEquals("Sync (never)", titleLeft(main));
		assertTrue(main.getWorkOrders().get(DataPlatform.BORABORA).isEmpty());

		// Position and id 1 pick the second menu row, which opens a packing list; with the token
		// refused, that list finishes and a toast reports the error.
		main.getListView().performItemClick(null, 1, 1);
		PackingListActivity list = next(main);
		await(() -> list.isFinishing());
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertTrue(message.getText().toString(), message.getText().toString().startsWith("User unauthorized!"));
	}

	/**
	 * Any DAO failure becomes an AssertionError that carries the cause, so the lookup can sit
	 * inside an await condition.
	 */
	private static User storedUser(MainActivity main, UserCredentials credentials) {
		try {
			return DaoFactory.getUserDao().retrieveUser(main, credentials);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String titleLeft(MainActivity main) {
		return ((TextView) main.findViewById(R.id.title_bar_left_text)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void restartServer() throws Exception {
		// The port comes from the app's base URL resource, so the new server listens where the app
		// sends its requests. The shared server field is replaced, so later stops reach the
		// running instance.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.rest_service_base_borabora)).getPort();
		server.stop();
		server = new BackEndServer(AppTestSupport.class.getResourceAsStream("/backend-data.json"));
		server.start(port);
	}
}
