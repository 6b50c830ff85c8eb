/*
 * Runs the attempt, bad address, served and call wizards end to end through one WizardDriver per
 * walk. Each test logs in, opens an order's Details tab, presets the rows or text for chosen
 * screens, presses the wizard's button and walks to the Submit screen, with every unchosen list
 * screen taking its first row. It then checks the ordered screen names, the event the last screen
 * carries and the generated declaration. Some tests also submit and check the JSON body the server
 * last received, or the order's Review tab.
 */
package com.dalvemex.apps.mobile.android.event.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The attempt, bad address, served and call wizards, each from its button on the order's Details
 * tab through every screen the dispatcher picks to the back end, and back to the order.
 */
public class ServiceEventWizardTest extends AppTestSupport {

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * choice map and screen list.
	 */
	private final WizardDriver wizard = new WizardDriver();

	/** Submits the walked event and returns the order's Review tab as shown afterwards. */
	private String submitAndReview(SubmitActivity submit) {
		// Confirms the Submit screen, runs EventService on the save intent and returns the intent
		// of the screen the app went back to.
		Intent back = wizard.submit(submit);
		assertEquals(WorkOrderActivity.class.getName(), back.getComponent().getClassName());
		// Builds the order screen from that returned intent, so the Review tab is read after the
		// event was saved.
		WorkOrderActivity workOrder = Robolectric.buildActivity(WorkOrderActivity.class, back).setup().get();
		// Reads the whole Review tab window as text; callers match its start or a fragment.
		return screenText(WizardDriver.openTab(workOrder, WorkOrderActivity.WORK_ORDER_ACTION_REVIEW).getWindow().getDecorView());
	}

	@Test
	public void attempt() throws Exception {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		// Choices must be set before walk(), which looks each screen's class up in the map as it
		// reaches that screen.
		wizard.choose(OutcomeActivity.class, "Spoke with a person");
		SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.attempted_button));
		// a person was spoken to: no access, sound or light screens
		assertEquals("[DateActivity, OutcomeActivity, ContactActivity, ContactTypeActivity, ContactTypeResidentActivity, "
				+ "SubjectRelationshipActivity, TraitGenderActivity, TraitAgeActivity, TraitHeightActivity, TraitWeightActivity, "
				+ "TraitRaceActivity, TraitHairActivity, ContactFeaturesActivity, ContactOutcomeActivity, DeclarationActivity, "
				+ "PayTypeActivity, PayWaitActivity, PaySpecialActivity, PaySkipTraceActivity, SubmitActivity]",
				wizard.screenNames().toString());
		ServiceEvent event = wizard.event();
		assertEquals("Mary Smith", event.getContactName());
		// The declaration is captured before walk() types anything, so this is the text the
		// declaration screen built from the first rows picked on each trait screen.
		assertEquals("Spoke with a person MARY SMITH, SPOUSE, CO-RESIDENT, a black-haired white male contact approx. 18-25 years of age, "
				+ "under 5 ft tall and weighing under 150 lbs with glasses; confirmed the subject lives here.", wizard.declaration);
		// The expected date is formatted from the event itself rather than fixed, so the check
		// holds whatever day the test runs.
		assertTrue(submitAndReview(submit).startsWith("ABC Express\nAttempted\n" + new java.text.SimpleDateFormat("MM/dd/yyyy").format(event.getOccurredDate())));
		// The chosen outcome travels in the request's "detail" object.
		assertEquals("Spoke with a person", server.lastReceived().getJSONObject("detail").getString("outcome"));
	}

	@Test
	public void attemptWithNoAnswer() throws Exception {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		// choose() returns the driver, so several screens can be preset in one chain.
		wizard.choose(OutcomeActivity.class, "No answer").choose(LightActivity.class, "Lights on");
		// This walk is submitted without opening the Review tab; only the screen order, the
		// declaration and the sent body are checked.
		wizard.submit(wizard.walk(WizardDriver.press(details, R.id.attempted_button)));
		// no answer: no contact or access screens
		assertEquals("[DateActivity, OutcomeActivity, SoundActivity, LightActivity, DeclarationActivity, PayTypeActivity, "
				+ "PayWaitActivity, PaySpecialActivity, PaySkipTraceActivity, SubmitActivity]", wizard.screenNames().toString());
		assertEquals("No answer, no sound and lights on.", wizard.declaration);
		assertEquals("No answer", server.lastReceived().getJSONObject("detail").getString("outcome"));
	}

	@Test
	public void badAddress() {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		// a neighbour is not a resident, so the resident-type screen is left out
		wizard.choose(ContactTypeActivity.class, "Neighbour").choose(ContactActivity.class, "Other", "Ann Lee");
		SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.bad_address_button));
		assertEquals("[DateActivity, OutcomeActivity, ContactActivity, ContactTypeActivity, SubjectRelationshipActivity, TraitGenderActivity, "
				+ "TraitAgeActivity, TraitHeightActivity, TraitWeightActivity, TraitRaceActivity, TraitHairActivity, "
				+ "ContactFeaturesActivity, ContactOutcomeActivity, SubjectMarriedActivity, DeclarationActivity, PayTypeActivity, "
				+ "PayWaitActivity, PaySpecialActivity, PaySkipTraceActivity, SubmitActivity]", wizard.screenNames().toString());
		// event() reads the serialized event from the intent of the last screen walked, which here
		// is the Submit screen.
		assertEquals("Ann Lee", wizard.event().getContactName());
		assertEquals("Neighbour", wizard.event().getContactType());
		assertTrue(submitAndReview(submit).startsWith("ABC Express\nBad Address\n"));
	}

	@Test
	public void badAddressVacant() throws Exception {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		wizard.choose(OutcomeActivity.class, "Vacant property")
				.choose(VacantActivity.class, "No furniture visible", "Utilities off", "Mail piled up", "Utilities off");
		wizard.submit(wizard.walk(WizardDriver.press(details, R.id.bad_address_button)));
		// vacant: the vacancy screen and no contact screens
		assertEquals("[DateActivity, OutcomeActivity, VacantActivity, DeclarationActivity, PayTypeActivity, PayWaitActivity, "
				+ "PaySpecialActivity, PaySkipTraceActivity, SubmitActivity]", wizard.screenNames().toString());
		// the second click on a multiselect row takes its choice back
		assertEquals("[No furniture visible, Mail piled up]", String.valueOf(wizard.event().getVacantOutcome()));
		assertEquals("Vacant property: no furniture visible, mail piled up.", wizard.declaration);
		assertEquals("Vacant property", server.lastReceived().getJSONObject("detail").getString("outcome"));
	}

	@Test
	public void served() {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		// No choices at all: each list screen takes its first row, which here gives in-person
		// service that was accepted.
		SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.served_button));
		// in person and accepted: no contact-type or refusal screens
		assertEquals("[DateActivity, AddressTypeActivity, ResidenceTypeActivity, ServiceContactActivity, SubjectTypeActivity, "
				+ "SubjectMarriedActivity, ServiceAcceptedActivity, IdentificationMethodActivity, TraitGenderActivity, TraitAgeActivity, "
				+ "TraitHeightActivity, TraitWeightActivity, TraitRaceActivity, TraitHairActivity, ContactFeaturesActivity, "
				+ "DeclarationActivity, PayTypeActivity, PayWaitActivity, PayRushActivity, PaySpecialActivity, SubmitActivity]", wizard.screenNames().toString());
		assertEquals("Personal", wizard.event().getServiceType());
		assertEquals("Who accepted service, with identity confirmed by self-identified, a black-haired white male approx. 18-25 "
				+ "years of age, under 5 ft tall and weighing under 150 lbs with glasses.", wizard.declaration);
		// The server and subject names come from the order data the test back end serves for
		// 100101.
		assertTrue(submitAndReview(submit).contains("Personal Service performed by Pat Lane upon John Smith"));
	}

	@Test
	public void servedRefusedAndPosted() {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		// Picking the refusal inserts two refusal screens right after the acceptance screen; only
		// that run is matched, not the whole list.
		wizard.choose(ServiceAcceptedActivity.class, "Refused service");
		wizard.walk(WizardDriver.press(details, R.id.served_button));
		assertTrue(wizard.screenNames().toString().contains("ServiceAcceptedActivity, ServiceRefusedActionActivity, ServiceRefusedReasonActivity, "));
		assertEquals(Boolean.FALSE, wizard.event().getServiceAccepted());

		// A second driver is needed because the first one's screen list and choices still hold the
		// refused walk.
		WizardDriver posted = new WizardDriver().choose(ServiceContactActivity.class, "Posted");
		// The same Details screen starts the wizard again; this walk is not submitted.
		posted.walk(WizardDriver.press(details, R.id.served_button));
		// posted: no person screens, and the declaration builder writes nothing
		assertEquals("[DateActivity, AddressTypeActivity, ResidenceTypeActivity, ServiceContactActivity, SubjectTypeActivity, "
				+ "SubjectMarriedActivity, DeclarationActivity, PayTypeActivity, PayWaitActivity, PayRushActivity, PaySpecialActivity, SubmitActivity]",
				posted.screenNames().toString());
		// The declaration is empty here, so walk() types DEFAULT_TEXT before accepting, which lets
		// the wizard move on.
		assertEquals("", posted.declaration);
		assertEquals("Posted", posted.event().getServiceType());
	}

	@Test
	public void orderThatNeedsMailingAndOccupantsAsksForThem() throws Exception {
		// Order 100106 adds an occupancy status screen to the attempt and mailing screens to the
		// service.
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100106);
		// The "Other" row opens the free-text dialog and "3" is typed there; it comes back as the
		// allOtherOccupantSubject value.
		wizard.choose(OtherOccupantsActivity.class, "Other", "3");
		wizard.submit(wizard.walk(WizardDriver.press(details, R.id.attempted_button)));
		assertEquals("[DateActivity, OccupancyStatusActivity, OutcomeActivity, SoundActivity, LightActivity, OtherOccupantsActivity, "
				+ "DeclarationActivity, PayTypeActivity, PayWaitActivity, PaySpecialActivity, PaySkipTraceActivity, SubmitActivity]",
				wizard.screenNames().toString());
		JSONObject attempt = server.lastReceived();
		assertEquals("3", attempt.getString("allOtherOccupantSubject"));
		assertEquals("OCCUPIED", attempt.getJSONObject("serviceAddress").getString("occupancyStatus"));
		assertTrue(attempt.getJSONObject("servicePay").getBoolean("infieldTrace"));

		// The mailing address screen is a text screen, so each text fills the next text field in
		// view order; the empty strings leave the first and third fields empty.
		WizardDriver served = new WizardDriver().choose(MailingAddressActivity.class, "", "5 Post Rd", "", "Decatur", "IL")
				.choose(PayRushActivity.class, "Same day");
		served.submit(served.walk(WizardDriver.press(details, R.id.served_button)));
		assertTrue(served.screenNames().toString().contains("ContactFeaturesActivity, MailingDateActivity, MailingAddressActivity, "
				+ "DeclarationActivity, PayTypeActivity, PayWaitActivity, PayRushActivity, PaySpecialActivity, SubmitActivity"));
		JSONObject service = server.lastReceived();
		assertEquals("Decatur", service.getString("mailingCity"));
		assertEquals("IL", service.getString("mailingState"));
		// The mailing date screen got no choice, yet a date is still sent.
		assertFalse(service.isNull("mailingDate"));
		// the rush is recorded on the event; the request body has no rush field
		assertEquals("SAME_DAY", served.event().getPayRush());

		// back on the mailing address screen, an empty city is refused
		Activity mailing = served.screens.get(served.screenNames().indexOf("MailingAddressActivity"));
		// Drains every start recorded on the mailing screen during the walk, so the null check
		// below sees only what the new press starts.
		while (shadowOf(mailing).getNextStartedActivity() != null) {
			// the screens started before
		}
		((EditText) mailing.findViewById(R.id.service_event_address_city)).setText("");
		// pressNext() falls back to the title bar's right text when the Next button is hidden.
		WizardDriver.pressNext(mailing, R.id.service_event_options_next_button);
		assertEquals("Please provide a Street Line 1, City and State.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Refusing the empty city keeps the user on the mailing screen; nothing new is started.
		assertNull(shadowOf(mailing).getNextStartedActivity());
	}

	@Test
	public void call() {
		WorkOrderDetailsActivity details = WizardDriver.openDetails(loginToMainMenu(), 100101);
		ListView list = (ListView) details.findViewById(R.id.workorder_details_list);
		// the phone button sits in the header of the order's first section
		list.getAdapter().getView(0, null, list).findViewById(R.id.section_header_button_1).performClick();
		// The phone number is typed into the "Other" dialog and reappears in the generated
		// declaration.
		wizard.choose(PhoneNumberActivity.class, "Other", "217-555-0141").choose(CallOutcomeActivity.class, "Spoke with the subject");
		// The call wizard has no Details button, so walking starts from the screen the section
		// header button started.
		SubmitActivity submit = wizard.walk(next(details));
		// The call wizard ends on SubmitCallActivity, which walk() accepts as a SubmitActivity.
		assertEquals("[CallTypeActivity, DateActivity, PhoneNumberActivity, CallOutcomeActivity, CallContactActivity, "
				+ "DeclarationActivity, SubmitCallActivity]", wizard.screenNames().toString());
		assertEquals("Phone call made to 217-555-0141 by speaking with JOHN SMITH, a contact; spoke with the subject.", wizard.declaration);
		// The Review tab lists the saved call under the client's name, as the other wizards do.
		assertTrue(submitAndReview(submit).startsWith("ABC Express\nCall\n"));
	}
}
