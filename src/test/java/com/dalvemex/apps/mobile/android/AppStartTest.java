package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and prints what the screen shows: the README's start command
 * runs this class alone.
 */
public class AppStartTest extends AppTestSupport {

	@Test
	public void startsToTheTitleBarAndTheLoginDialog() {
		MainActivity main = startApp();
		Dialog dialog = latestDialog();

		String title = screenText(main.getWindow().getDecorView());
		String login = screenText(dialog.getWindow().getDecorView());
		System.out.println("== screen ==\n" + title + "== login dialog ==\n" + login);

		// The Application must be the class the manifest names, or the app's start-up code has not
		// run.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ABCExpress);
		assertTrue(title, title.startsWith("Sync"));
		assertTrue(title, title.contains("Logout"));
		assertTrue(dialog.isShowing());
		assertTrue(login, login.contains("BoraBora") && login.contains("ProEntry"));
		// Each platform's pair shows its hints as [Username] and [Password], so 4 fields give 5
		// pieces; screenText ends every field with a newline, so no trailing piece is dropped.
		assertEquals(login, 4, login.split("\\[(Username|Password)\\]").length - 1);
	}
}
