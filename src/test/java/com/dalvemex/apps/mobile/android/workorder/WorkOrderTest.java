/*
 * Drives the work order screens in Robolectric, starting from a logged-in main menu. open() walks
 * from a menu row to the packing list and then to the order for a servee. Each tab is started with
 * TabActivityContentShadow.startTab, and loaded() waits until that tab's list has an adapter
 * before anything reads it. headerButton() and visibleButtons() turn the details screen into
 * values the tests can compare. Most tests sync first so the orders are on the device. The offline
 * test then stops the server, so anything it reads afterwards must come from the device.
 */
package com.dalvemex.apps.mobile.android.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.PackingListActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.TabActivityContentShadow;
import com.dalvemex.apps.mobile.android.event.photo.WorkOrderPhotosActivity;
import com.dalvemex.apps.mobile.android.event.service.HistoryActivity;
import com.dalvemex.apps.mobile.android.event.service.TransgressionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Work order: a packing-list row opens Details (sections and the buttons that start each event,
 * route and sign), Photos and Review (timeline with its links), online and offline after a sync.
 */
public class WorkOrderTest extends AppTestSupport {

	/** Main menu → packing list of the type → the order's row → the work order screen. */
	private static WorkOrderActivity open(MainActivity main, int menuRow, String servee) {
		PackingListActivity list = openMenuRow(main, menuRow);
		ListView instruction = (ListView) list.findViewById(R.id.instruction);
		// The adapter is set asynchronously, and clicking a row before it exists would find
		// nothing.
		await(() -> instruction.getAdapter() != null);
		clickRow(instruction, servee);
		return next(list);
	}

	/**
	 * Finds a list on a tab and waits for its adapter, so callers can read its rows straight away.
	 */
	private static ListView loaded(Activity tab, int listId) {
		ListView list = (ListView) tab.findViewById(listId);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** The button of the detail section header with the label. */
	private static View headerButton(ListView list, String section, int button) {
		// A row is built for each position with a null convertView, so rows that are off screen
		// are searched too.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A header row is recognised by having section_header_text. The match uses startsWith,
			// so a header whose text only begins with the label also counts.
			if (row.findViewById(R.id.section_header_text) != null && screenText(row).startsWith(section)) {
				return row.findViewById(button);
			}
		}
		// Fails the test if no header starts with the label.
		throw new AssertionError("no section " + section);
	}

	private static String visibleButtons(Activity details) {
		StringBuilder shown = new StringBuilder();
		// The order of these ids fixes the order of the labels, for example "Served Attempted Bad
		// Address".
		for (int id : new int[] { R.id.served_button, R.id.attempted_button, R.id.bad_address_button,
				R.id.received_button, R.id.filed_button, R.id.sign_button }) {
			if (details.findViewById(id).getVisibility() == View.VISIBLE) {
				// Each label is trimmed and followed by one space; the final trim removes the
				// trailing space.
				shown.append(screenText(details.findViewById(id)).trim()).append(' ');
			}
		}
		return shown.toString().trim();
	}

	@Test
	public void detailsShowTheOrderAndItsButtonsStartEventsAndTheRoute() {
		MainActivity main = loginToMainMenu();
		sync(main);
		WorkOrderActivity order = open(main, R.string.title_service, "John Smith");
		WorkOrderDetailsActivity details = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		ListView list = loaded(details, R.id.workorder_details_list);

		assertEquals("Servee|John Smith|217-555-0141|Address|12 Elm St|Springfield, IL 62701|Deadline|Serve by 12/31/2027"
				+ "|Instruction|Serve||Serve after 6 pm on weekdays.|Customer Requirements|Customer: serve after 6 pm on weekdays."
				+ "|Court Requirements|Court: serve at least 10 days before the hearing.", rows(list));
		// A service order shows only its three event buttons. Received, Filed and Sign stay
		// hidden.
		assertEquals("Served Attempted Bad Address", visibleButtons(details));

		details.findViewById(R.id.attempted_button).performClick();
		// The wizard's first screen for an attempt (the wizard itself is tested on its own).
		String started = shadowOf(details).getNextStartedActivity().getComponent().getClassName();
		// Only the package of the started activity is checked, so any screen of the service event
		// package passes.
		assertTrue(started, started.startsWith(HistoryActivity.class.getPackage().getName() + "."));

		installMapsApp();
		// The second button on the Address header starts a VIEW intent. Its daddr parameter is the
		// street and the city line joined by ", ", which gives "12 Elm St, Springfield, IL 62701".
		headerButton(list, "Address", R.id.section_header_button_2).performClick();
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("12 Elm St, Springfield, IL 62701", route.getData().getQueryParameter("daddr"));
	}

	@Test
	public void aProofWithADocumentShowsOnlySignWhichViewsTheDocument() {
		MainActivity main = loginToMainMenu();
		sync(main);
		WorkOrderActivity order = open(main, R.string.title_proof, "Proof for Smith v. Jones");
		WorkOrderDetailsActivity details = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		loaded(details, R.id.workorder_details_list);

		// A proof order that has a document shows Sign as its only button.
		assertEquals("Sign", visibleButtons(details));
		details.findViewById(R.id.sign_button).performClick();
		Intent sign = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sign.getAction());
		// Sign opens the proof's document URL directly.
		assertEquals("https://docs.firm.example/proof/3105.pdf", sign.getData().toString());
	}

	@Test
	public void aProofWithoutAReceivedDateShowsItsTitleAndServee() {
		// This needs no screens; with no received date set, the formatted servee is the title, a
		// line break, then the servee.
		WorkOrderDetail proof = new WorkOrderDetail();
		proof.setWorkOrderType(WorkOrderType.PROOF);
		proof.setDocumentTitle("Proof for Smith v. Jones");
		proof.setPrimaryServee("John Smith");
		assertEquals("Proof for Smith v. Jones\nJohn Smith", proof.getServeeFormatted());
	}

	@Test
	public void photosAndReviewShowTheOrdersPhotosAndEventsWithTheirLinks() {
		MainActivity main = loginToMainMenu();
		sync(main);
		WorkOrderActivity order = open(main, R.string.title_service, "John Smith");
		WorkOrderPhotosActivity photos = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_PHOTOS);
		// This order has no photos, so the empty message shows and the new photo button stays
		// visible.
		assertTrue(screenText(photos.getWindow().getDecorView()).contains(photos.getString(R.string.workorder_photos_empty_message)));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.new_photo_button).getVisibility());

		// The attempt has an unanswered transgression: its Respond link opens the response.
		WorkOrderReviewActivity review = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		ListView events = loaded(review, R.id.workorder_review_list);
		assertEquals("Attempted|11/21/2026 00:40|No answer at the door; lights on inside.", rows(events));
		clickRow(events, "Attempted");
		// A click on the attempt with the unanswered transgression opens TransgressionActivity
		// directly.
		assertEquals(TransgressionActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());

		// An event that needs an edit sends the user to the website.
		WorkOrderActivity tenant = open(main, R.string.title_service, "Unknown Tenant");
		WorkOrderReviewActivity tenantReview = TabActivityContentShadow.startTab(tenant, WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		ListView tenantEvents = loaded(tenantReview, R.id.workorder_review_list);
		assertTrue(rows(tenantEvents), rows(tenantEvents).contains("Note: Add the neighbour's description."));
		clickRow(tenantEvents, "Attempted");
		// For an event that needs an edit, the click brings up a dialog instead of starting a
		// screen.
		AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main looper by the button click, so the started activity
		// exists before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tenantReview).getNextStartedActivity().getData().toString().contains("/abcexpress/edit"));
	}

	@Test
	public void afterASyncTheOrderOpensOfflineFromTheDevice() {
		MainActivity main = loginToMainMenu();
		sync(main);
		// With the server stopped, the details and review rows below can only come from what the
		// sync stored.
		server.stop();
		WorkOrderActivity order = open(main, R.string.title_service, "John Smith");

		WorkOrderDetailsActivity details = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		assertTrue(rows(loaded(details, R.id.workorder_details_list)).contains("Servee|John Smith|217-555-0141|Address|12 Elm St"));
		WorkOrderReviewActivity review = TabActivityContentShadow.startTab(order, WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		// Offline, the review shows the same event text as the online test.
		assertEquals("Attempted|11/21/2026 00:40|No answer at the door; lights on inside.",
				rows(loaded(review, R.id.workorder_review_list)));
	}
}
