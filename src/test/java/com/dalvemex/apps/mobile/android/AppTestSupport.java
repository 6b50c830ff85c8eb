package com.dalvemex.apps.mobile.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.event.photo.ImageFilesystemDao;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.dalvemex.stubs.server.BackEndServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as it starts on a device: the back-end stand-in on loopback (port and paths from
 * the rest_service_base_* strings), the Application from the manifest, then the launcher activity.
 * The app's singletons outlive a test in Robolectric's sandbox, so they are cleared before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	public static final String BORABORA_USER = "tech1@firm.example";
	public static final String BORABORA_PASSWORD = "secret1";
	public static final String PROENTRY_USER = "tech2@firm.example";
	public static final String PROENTRY_PASSWORD = "secret2";

	protected static BackEndServer server;

	@Before
	public void startBackEnd() throws Exception {
		server = new BackEndServer(AppTestSupport.class.getResourceAsStream("/backend-data.json"));
		// Listens on the port of the BORABORA base URL, the address the app's requests go to.
		server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.rest_service_base_borabora)).getPort());
		restartApp();
		// A null factory makes the app open a new database for this test's Application, not the
		// previous test's one.
		resetStatic("com.dalvemex.apps.mobile.android.persist.DatabaseFactory", "DATABASE_FACTORY", null);
		// The options cache is per user; clearing both the user and the map forces options to be
		// loaded again.
		resetStatic("com.dalvemex.apps.mobile.android.event.service.ServiceEventDispatcher", "optionsUser", null);
		((Map<?, ?>) getStatic("com.dalvemex.apps.mobile.android.event.service.ServiceEventDispatcher", "optionsMap")).clear();
		// The image store belongs to this test's Application; the shared broker holds it too.
		DaoFactory.setDefaultImageDao(ImageFilesystemDao.sharedInstance());
		// Restores the broker as the data service, in case a test swapped in another.
		DataServiceFactory.setDefaultDataService(DataServiceFactory.getBrokerDataService());
	}

	/** Forgets what the app's process keeps in memory, as a restart of the app does. */
	public static void restartApp() throws Exception {
		// A null instance makes the next getInstance() build a fresh SyncManager with no syncing
		// flags left over.
		resetStatic("com.dalvemex.apps.mobile.android.sync.SyncManager", "instance", null);
		resetStatic("com.dalvemex.apps.mobile.android.service.RestDataService", "workOrders", null);
	}

	@After
	public void stopBackEnd() {
		server.stop();
	}

	private static Field field(String className, String name) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void resetStatic(String className, String name, Object value) throws Exception {
		field(className, name).set(null, value);
	}

	private static Object getStatic(String className, String name) throws Exception {
		return field(className, name).get(null);
	}

	/** Runs the main looper and waits for the app's background threads until the condition holds. */
	public static void await(BooleanSupplier condition) {
		// Gives up after 20 s, long enough for a login or a sync against the loopback server.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs callbacks the background threads posted to the main thread before the condition
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Yields the 20 ms to the app's worker threads between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets running requests finish and their callbacks run. */
	public static void settle() {
		// Waits a fixed 600 ms with no condition, for work that leaves no sign to wait for.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static MainActivity startApp() {
		// setup() runs create, start and resume, as a launch does.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static Dialog latestDialog() {
		// The most recently shown dialog, which may belong to an earlier activity if the current
		// one has shown none.
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the login dialog's pairs (null leaves a pair empty) and presses Log in. */
	public static Dialog login(String boraUser, String boraPassword, String proUser, String proPassword) {
		Dialog dialog = latestDialog();
		setText(dialog.findViewById(R.id.login_username_borabora), boraUser);
		setText(dialog.findViewById(R.id.login_password_borabora), boraPassword);
		setText(dialog.findViewById(R.id.login_username_proentry), proUser);
		setText(dialog.findViewById(R.id.login_password_proentry), proPassword);
		// The login request runs in the background; callers wait for the outcome themselves.
		dialog.findViewById(R.id.login_button).performClick();
		return dialog;
	}

	/** Starts the app and logs in to BORABORA; returns the main menu once the dialog has closed. */
	public static MainActivity loginToMainMenu() {
		MainActivity main = startApp();
		final Dialog dialog = login(BORABORA_USER, BORABORA_PASSWORD, null, null);
		// The dialog closes only after a login succeeds, so this also waits for the request.
		await(() -> !dialog.isShowing());
		return main;
	}

	/** The main menu's Sync button, then waits until the synced orders are stored. */
	public static void sync(MainActivity main) {
		main.findViewById(R.id.title_bar_left_text).performClick();
		// First waits until the orders reach the activity; the database write may still be running
		// then.
		await(() -> main.getWorkOrders().values().stream().anyMatch(orders -> !orders.isEmpty()));
		// SyncManager writes the packing list to SQLite on its own thread and then clears this flag.
		await(() -> new CredentialDao(main).getAuthenticatedCredentialsMap().values().stream()
				.noneMatch(SyncManager.getInstance()::packingListSyncing));
		// Lets the callbacks that follow the write run before the test reads the screens.
		settle();
	}

	private static void setText(View view, String text) {
		((EditText) view).setText(text == null ? "" : text);
	}

	/** Starts the activity the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Robolectric removes the intent it returns, so a second call sees the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Builds the activity with the same intent, so its extras arrive as the system would
			// pass them.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a user sees in a view tree, one line each. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		appendText(view, text);
		return text.toString();
	}

	private static void appendText(View view, StringBuilder text) {
		// Skips GONE and INVISIBLE views together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty field shows its hint, for example "[Username]" for an empty user name
			// field.
			CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (shown != null && shown.length() > 0) {
				// EditText content is bracketed so fields can be told from labels.
				text.append(view instanceof EditText ? "[" + shown + "]" : shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendText(group.getChildAt(i), text);
			}
		}
	}

	/** The texts of every row of a list as its adapter draws them, one line each, joined by '|'. */
	public static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		// A missing adapter gives an empty string rather than an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row anew.
			text.append(screenText(list.getAdapter().getView(i, null, list)));
		}
		// Trimming drops the last newline: "Acme\nSpringfield\n" becomes "Acme|Springfield".
		return text.toString().trim().replace('\n', '|');
	}

	/** Clicks the first list row that shows the text. */
	public static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (screenText(list.getAdapter().getView(i, null, list)).contains(text)) {
				// No row view is passed; the click listener gets the position and the adapter's
				// item id.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// The message lists every row, so a failed lookup shows what the list held.
		throw new AssertionError("no row shows " + text + ": " + rows(list));
	}

	/** Clicks the main-menu row with the label and starts the screen it opens. */
	public static <T extends Activity> T openMenuRow(MainActivity main, int label) {
		clickRow(main.getListView(), main.getString(label));
		return next(main);
	}

	/** Installs a maps app, so the route buttons find one to open. */
	public static void installMapsApp() {
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		// Registers the activity only once, however many times a test calls this.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		// The filter lets an ACTION_VIEW intent with an http URI resolve to this activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
	}

	/** The order's timeline as the back end returns it to BORABORA, asked over HTTP. */
	public static JSONArray backEndEvents(int trackingNumber) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.rest_service_base_borabora);
		// A login call returns the security token that the events request needs.
		String token = new JSONObject(get(base + "user/" + BORABORA_USER + "/" + BORABORA_PASSWORD, null))
				.getJSONObject("user").getString("securityToken");
		// The token goes in the Authorization header as "ABCREST username=<user>&token=<token>".
		return new JSONObject(get(base + "workorder/" + trackingNumber + "/events", "ABCREST username=" + BORABORA_USER + "&token=" + token))
				.getJSONArray("events");
	}

	private static String get(String url, String authorization) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		// HttpURLConnection throws an IOException here on an error status, so a failed request
		// fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
