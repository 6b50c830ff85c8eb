/*
 * Walks each event wizard as a user would: open an order's Details or Review tab, or Directed
 * Work, press the button that starts the event, and answer each screen. WizardDriver then submits
 * the Submit screen and returns the intent it goes back with. Results are checked on both sides:
 * the intent must lead back to the order (to Directed Work for a response), and the stub back
 * end's event list for the order must hold the new or changed event. The offline tests stop the
 * server before submitting, check the queue, then restart the server on the app's port and press
 * Sync.
 */
package com.dalvemex.apps.mobile.android.event.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.DirectedWorkActivity;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.TabActivityContentShadow;
import com.dalvemex.apps.mobile.android.event.service.persist.EventService;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserActivity;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetailsActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderReviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The receive, file, address, void and respond events from the screens that start them to the
 * back end, the Submit screens' offline queue, cancelling, and an empty "other" text.
 */
public class ServiceEventSubmitTest extends AppTestSupport {

	/** Binds the Submit screens to the app's EventService and submits as the user would. */
	private final WizardDriver wizard = new WizardDriver();

	@Test
	public void receiveTakesAnInTransitOrderIn() throws Exception {
		// The Received button opens the date screen, and "Now" leads to the Submit screen for a
		// receive.
		WorkOrderDetailsActivity details = openDetails(loginToMainMenu(), R.string.title_service, 100103);
		DateActivity when = WizardDriver.press(details, R.id.received_button);
		SubmitActivity submit = choose(when, "Now");
		assertEquals(SubmitReceiveActivity.class, submit.getClass());

		// The returned intent is the one the Submit screen started to go back; the toast and the
		// back end's last event are checked after it.
		Intent back = wizard.submit(submit);

		assertEquals("Your Receive has been submitted.", toastText());
		assertReturnsToOrder(back, 100103);
		assertEquals("receive", lastEvent(100103).getString("type"));
	}

	@Test
	public void fileFilesAFilingOrder() throws Exception {
		WorkOrderDetailsActivity details = openDetails(loginToMainMenu(), R.string.title_filing, 100104);
		DateActivity when = WizardDriver.press(details, R.id.filed_button);
		SubmitActivity submit = choose(when, "Now");
		assertEquals(SubmitFileActivity.class, submit.getClass());

		assertReturnsToOrder(wizard.submit(submit), 100104);
		assertEquals("file", lastEvent(100104).getString("type"));
	}

	@Test
	public void alternateAddressFlipsTheAddress() throws Exception {
		// choose queues one answer per screen class. walk then answers each screen as it appears,
		// starting at the sub-type screen, stops at the Submit screen and records the screen
		// classes on the way.
		AddressSubTypeActivity subType = pressAddress(openDetails(loginToMainMenu(), R.string.title_service, 100101));
		wizard.choose(AddressSubTypeActivity.class, "Alternate address")
				.choose(AddressRelationshipActivity.class, "Work").choose(AddressActivateActivity.class, "Activate now");
		SubmitActivity submit = wizard.walk(subType);

		assertEquals("[AddressSubTypeActivity, AddressRelationshipActivity, AddressActivateActivity, SubmitAddressActivity]",
				wizard.screenNames().toString());
		assertEquals("flipaddress", wizard.event().getEventType());
		// The event already carries the order's alternate address as its service address before
		// anything is sent.
		assertEquals("88 Oak Ave", wizard.event().getServiceAddress().getStreet1());
		assertReturnsToOrder(wizard.submit(submit), 100101);
		assertEquals("flipaddress", lastEvent(100101).getString("type"));
	}

	@Test
	public void newAddressIsEnteredAndActivatesAnOrder() throws Exception {
		AddressSubTypeActivity subType = pressAddress(openDetails(loginToMainMenu(), R.string.title_service, 100101));
		// A new address is typed on its own screen rather than chosen, so that screen is driven by
		// hand before the queued choices take over from next(address).
		WizardDriver.clickRow(list(subType), "New address");
		AddressActivity address = next(subType);
		settle();
		type(address, R.id.service_event_address_street1, "5 Maple Dr");
		type(address, R.id.service_event_address_city, "Springfield");
		type(address, R.id.service_event_address_state, "IL");
		type(address, R.id.service_event_address_zipcode, "62703");
		WizardDriver.pressNext(address, R.id.service_event_options_next_button);
		wizard.choose(AddressTypeActivity.class, "Residence")
				.choose(AddressRelationshipActivity.class, "Home").choose(ResidenceTypeActivity.class, "House")
				.choose(AddressActivateActivity.class, "Activate now").choose(CommentActivity.class, "Side door");
		SubmitActivity submit = wizard.walk(next(address));

		assertEquals("[AddressTypeActivity, AddressRelationshipActivity, ResidenceTypeActivity, AddressActivateActivity, CommentActivity, SubmitAddressActivity]",
				wizard.screenNames().toString());
		Intent back = wizard.submit(submit);

		JSONObject stored = lastEvent(100101);
		assertEquals("newaddress", stored.getString("type"));
		assertEquals("Side door", stored.getString("comments"));
		// The activated address opened an order whose tracking number the order screen offers.
		assertReturnsToOrder(back, 100101);
		// The back intent's event id must equal the id the back end stored for the new event, not
		// the default 0.
		assertEquals(stored.getInt("id"), back.getIntExtra(WorkOrderExtras.EVENT_ID.getValue(), 0));
	}

	@Test
	public void primaryAddressChangesNothing() throws Exception {
		AddressSubTypeActivity subType = pressAddress(openDetails(loginToMainMenu(), R.string.title_service, 100101));
		WizardDriver.clickRow(list(subType), "Primary address");

		// Primary address goes straight back to the order with no Submit screen. The order's last
		// back-end event is still 5003, so nothing was sent.
		assertReturnsToOrder(shadowOf(subType).getNextStartedActivity(), 100101);
		assertEquals(5003, lastEvent(100101).getInt("id"));
	}

	@Test
	public void voidFromTheReviewTab() throws Exception {
		MainActivity main = loginToMainMenu();
		TransgressionActivity transgression = openTransgressionFromReview(main, 100101);
		// The void button leads straight to the void Submit screen, with no choices in between.
		SubmitActivity submit = WizardDriver.press(transgression, R.id.service_event_transgression_void_button);
		assertEquals(SubmitVoidActivity.class, submit.getClass());

		assertReturnsToOrder(wizard.submit(submit), 100101);
		// Event 5001 is the attempt whose Review row opened the transgression; voiding marks it as
		// voided and leaves it in the list.
		assertTrue(event(100101, 5001).getBoolean("voided"));
		// the order's timeline now shows the event with its void link
		WorkOrderReviewActivity review = TabActivityContentShadow.startTab(WizardDriver.openOrder(main, R.string.title_service, 100101),
				WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		ListView list = (ListView) review.findViewById(R.id.workorder_review_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Row 0 of the review list is a map whose "link" entry holds the drawable shown for the
		// event; the void icon is expected there.
		assertEquals(R.drawable.ic_void_sm, ((Map<?, ?>) list.getAdapter().getItem(0)).get("link"));
	}

	@Test
	public void respondFromDirectedWork() throws Exception {
		MainActivity main = loginToMainMenu();
		// Directed work items come from the sync, so the test waits on the list until the response
		// request appears.
		sync(main);
		DirectedWorkActivity directed = openMenuRow(main, R.string.title_directed_work);
		ListView today = (ListView) directed.findViewById(R.id.directed_work_today);
		await(() -> rows(today).contains("Respond to unmet requirements."));
		clickRow(today, "Respond to unmet requirements.");
		TransgressionActivity transgression = next(directed);
		RespondActivity respond = WizardDriver.press(transgression, R.id.service_event_transgression_respond_button);
		// The respond screen shows the requirement that the transgression failed; the typed text
		// becomes the response to it.
		assertEquals("Attempt made before 6 pm on a weekday.", text(respond, R.id.service_event_respond_requirement));

		type(respond, R.id.service_event_respond_text, "The customer agreed to an earlier visit.");
		WizardDriver.pressNext(respond, R.id.service_event_respond_accept);
		SubmitActivity submit = next(respond);
		assertEquals(SubmitResponseActivity.class, submit.getClass());
		Intent back = wizard.submit(submit);

		// A response goes back to Directed Work, where it started, rather than to the order.
		assertEquals(DirectedWorkActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("The customer agreed to an earlier visit.",
				event(100101, 5001).getJSONArray("transgressions").getJSONObject(0).getString("response"));
	}

	@Test
	public void offlineEventIsQueuedAndSentAtTheNextSync() throws Exception {
		MainActivity main = loginToMainMenu();
		SubmitActivity submit = choose(WizardDriver.press(openDetails(main, R.string.title_service, 100103), R.id.received_button), "Now");
		// With the server stopped the submit cannot reach the back end, so the event is kept for
		// later.
		server.stop();

		assertReturnsToOrder(wizard.submit(submit), 100103);

		// The toast tells the user the event was saved, and the DAO's unsubmitted list holds
		// exactly that one event.
		assertEquals("Unable to connect to network.\n\nYour Receive has been saved to your phone.", toastText());
		assertEquals(1, DaoFactory.getServiceEventDao().retrieveUnsubmittedServiceEvents(main,
				new CredentialDao(main).getCredentials(DataPlatform.BORABORA)).size());
		UserActivity user = openMenuRow(main, R.string.title_user);
		// The User screen shows the queue size; the trailing space is part of the row's text.
		await(() -> rows(user.getListView()).contains("1 queued event "));

		// The server restarts on the port of the app's base URL. Sync then sends the queue, and
		// the wait ends once the order's last back-end event is the receive.
		server.start(Uri.parse(main.getString(R.string.rest_service_base_borabora)).getPort());
		main.findViewById(R.id.title_bar_left_text).performClick();
		await(() -> "receive".equals(lastEventType(100103)));
	}

	@Test
	public void respondQueuedOfflineIsSentWithItsResponseAfterARestart() throws Exception {
		MainActivity main = loginToMainMenu();
		TransgressionActivity transgression = openTransgressionFromReview(main, 100101);
		RespondActivity respond = WizardDriver.press(transgression, R.id.service_event_transgression_respond_button);
		type(respond, R.id.service_event_respond_text, "Sent by the next sync.");
		WizardDriver.pressNext(respond, R.id.service_event_respond_accept);
		server.stop();
		// The respond is queued while the server is down.
		wizard.submit(next(respond));

		// a new process reads the queue back from SQLite
		restartApp();
		server.start(Uri.parse(main.getString(R.string.rest_service_base_borabora)).getPort());
		main.findViewById(R.id.title_bar_left_text).performClick();
		// Until the sync has run, the back end may be unreachable or may lack the response. Any
		// failure counts as "not yet", so the wait polls again.
		await(() -> {
			try {
				return "Sent by the next sync.".equals(event(100101, 5001).getJSONArray("transgressions").getJSONObject(0).optString("response"));
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void cancelAsksThenReturnsWithoutSaving() throws Exception {
		// The cancel button is tried on a filing order's Submit screen after "Now", before
		// anything has been sent.
		SubmitActivity submit = choose(WizardDriver.press(openDetails(loginToMainMenu(), R.string.title_filing, 100104), R.id.filed_button), "Now");

		submit.findViewById(R.id.service_event_cancel_button).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Are you sure you want to cancel?"));
		click(ask, DialogInterface.BUTTON_POSITIVE); // No
		// "No" starts nothing and keeps the Submit screen open.
		assertNull(shadowOf(submit).getNextStartedActivity());
		assertFalse(submit.isFinishing());

		submit.findViewById(R.id.service_event_cancel_button).performClick();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE); // Yes
		assertReturnsToOrder(shadowOf(submit).getNextStartedActivity(), 100104);
		assertTrue(submit.isFinishing());
		// No service start carried an event, so nothing was queued or sent from the phone.
		assertNull(savedEvent());
		settle();
		// After settling, the back end still has no events for 100104.
		assertEquals(0, backEndEvents(100104).length());
	}

	@Test
	public void emptyOtherTextAlertsAndAsksAgain() throws Exception {
		AddressSubTypeActivity subType = pressAddress(openDetails(loginToMainMenu(), R.string.title_service, 100101));
		WizardDriver.clickRow(list(subType), "New address");
		AddressActivity address = next(subType);
		settle();
		type(address, R.id.service_event_address_street1, "7 Lot Ln");
		type(address, R.id.service_event_address_city, "Springfield");
		type(address, R.id.service_event_address_state, "IL");
		WizardDriver.pressNext(address, R.id.service_event_options_next_button);
		// Residence, Home and Mobile home lead to the identification number screen, held here as
		// vin.
		IdentificationNumberActivity vin = choose(choose(choose(next(address), "Residence"), "Home"), "Mobile home");

		WizardDriver.clickRow(list(vin), "Other");
		Dialog other = ShadowDialog.getLatestDialog();
		((EditText) other.findViewById(R.id.service_event_other_text)).setText("  ");
		// Text of only spaces counts as empty: Next hides the dialog and shows an alert instead of
		// going on.
		other.findViewById(R.id.service_event_other_next_button).performClick();

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please provide a vin.", shadowOf(alert).getMessage().toString());
		assertFalse(other.isShowing());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		// Dismissing the alert shows the text dialog again for another try. The wizard has not
		// moved on, and the event in the screen's intent still has no identification number.
		assertTrue(other.isShowing());
		assertNull(shadowOf(vin).getNextStartedActivity());
		assertNull(((ServiceEvent) vin.getIntent().getSerializableExtra(ServiceEventDispatcher.SERVICE_EVENT_KEY))
				.getServiceAddress().getIdentificationNumber());
	}

	/** Main menu row, the order's row in its packing list, then the order's Details tab. */
	private static WorkOrderDetailsActivity openDetails(MainActivity main, int menuRow, int trackingNumber) {
		WorkOrderDetailsActivity details = TabActivityContentShadow.startTab(WizardDriver.openOrder(main, menuRow, trackingNumber),
				WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		// Settling lets the tab finish loading before the caller reads its list.
		settle();
		return details;
	}

	/** The "+" button on the Details tab's Address header. */
	private static AddressSubTypeActivity pressAddress(WorkOrderDetailsActivity details) {
		ListView list = (ListView) details.findViewById(R.id.workorder_details_list);
		// Builds each row through the adapter so its header text can be read. The first row whose
		// header matches the Address string gets its first header button pressed. A list without
		// that header fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.section_header_text);
			if (header != null && header.getText().toString().equals(details.getString(R.string.workorder_detail_address))) {
				row.findViewById(R.id.section_header_button_1).performClick();
				AddressSubTypeActivity subType = next(details);
				settle();
				return subType;
			}
		}
		throw new AssertionError("no Address section");
	}

	/** The order's Review tab, then its row that asks for a response. */
	private static TransgressionActivity openTransgressionFromReview(MainActivity main, int trackingNumber) {
		WorkOrderReviewActivity review = TabActivityContentShadow.startTab(WizardDriver.openOrder(main, R.string.title_service, trackingNumber),
				WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		ListView list = (ListView) review.findViewById(R.id.workorder_review_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Clicks the row titled as an attempt, which opens that event's transgression screen.
		clickRow(list, review.getString(R.string.title_attempted));
		return next(review);
	}

	/** Clicks the row on a list screen once its options have come, and returns the next screen. */
	private static <T extends Activity> T choose(Activity screen, String row) {
		// Settling first lets the list screen load its options; settling after lets the next
		// screen finish starting.
		settle();
		WizardDriver.clickRow(list(screen), row);
		T chosen = next(screen);
		settle();
		return chosen;
	}

	/** The intent that started the EventService with an event (binding it also counts as a start), or null. */
	private static Intent savedEvent() {
		// Each call takes one started-service intent off the queue, so this drains it. Intents
		// without the event extra, such as binds, are skipped, and a second call finds nothing.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (started.hasExtra(EventService.EVENT_KEY)) {
				return started;
			}
		}
		return null;
	}

	/** Clicks a dialog button (dialogs deliver the click through the main looper). */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertReturnsToOrder(Intent back, int trackingNumber) {
		assertNotNull(back);
		assertEquals(WorkOrderActivity.class.getName(), back.getComponent().getClassName());
		// With a default of 0, the check fails when the id extra is absent.
		assertEquals(trackingNumber, back.getIntExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), 0));
	}

	private static ListView list(Activity screen) {
		// Every option screen of the wizards uses this list id, so one lookup serves each step.
		return (ListView) screen.findViewById(R.id.service_event_options_list);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static JSONObject lastEvent(int trackingNumber) throws Exception {
		JSONArray events = backEndEvents(trackingNumber);
		// The order's newest event is the last array entry. An empty array makes getJSONObject(-1)
		// throw, which lastEventType turns into null.
		return events.getJSONObject(events.length() - 1);
	}

	private static String lastEventType(int trackingNumber) {
		try {
			return lastEvent(trackingNumber).getString("type");
		} catch (Exception e) {
			// Returning null while the back end is unreachable or has no events lets await keep
			// polling.
			return null;
		}
	}

	private static JSONObject event(int trackingNumber, int id) throws Exception {
		JSONArray events = backEndEvents(trackingNumber);
		// A linear search by event id; a missing id fails the test with that id in the message.
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getInt("id") == id) {
				return events.getJSONObject(i);
			}
		}
		throw new AssertionError("no event " + id);
	}
}
