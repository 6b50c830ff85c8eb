package com.dalvemex.apps.mobile.android.event.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.TabActivityContentShadow;
import com.dalvemex.apps.mobile.android.event.service.persist.EventService;
import com.dalvemex.apps.mobile.android.helper.IconListItem;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks a service-event wizard as a user would: on each screen it clicks an option row (the row
 * given by choose(), else the first), checks rows and presses Next on multiselect screens, types
 * into the "other" dialog and the text screens, accepts the declaration, and stops at the Submit
 * screen. submit() then confirms, as the user would, through EventService to the back end.
 *
 * <pre>
 * WorkOrderDetailsActivity details = WizardDriver.openDetails(AppTestSupport.loginToMainMenu(), 100101);
 * WizardDriver wizard = new WizardDriver().choose(LightActivity.class, "Lights on");
 * SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.attempted_button));
 * Intent back = wizard.submit(submit);
 * </pre>
 */
public class WizardDriver {

	/** Typed into free-text dialogs and text screens when choose() gives no text. */
	public static final String DEFAULT_TEXT = "Typed by the test";

	/**
	 * Looked up by the screen's exact class, so a choice never applies to a subclass or a parent
	 * class.
	 */
	private final Map<Class<?>, String[]> choices = new HashMap<Class<?>, String[]>();
	/** Every wizard screen walked, in order (the Submit screen last). */
	public final List<Activity> screens = new ArrayList<Activity>();
	/** The declaration the declaration screen generated, before any typing. */
	public String declaration;
	/**
	 * Kept so submit() can deliver the save intent to the service, as the system would.
	 */
	private ServiceController<EventService> eventService;

	public WizardDriver() {
		// The system would bind SubmitActivity to the app's EventService.
		eventService = Robolectric.buildService(EventService.class).create();
		// Registers the service's binder, so the app's bindService for EventService receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), EventService.class), eventService.get().onBind(null));
	}

	/**
	 * What to do on a screen of the given class. List screens: texts[0] is the row to click (equal
	 * to, or the start of, the row text); when that opens the "other" dialog, texts[1] is typed.
	 * Multiselect screens: every text is a row to check. Text screens (comment, address): texts[i]
	 * is typed into the i-th text field. The declaration: texts[0] is typed.
	 */
	public WizardDriver choose(Class<? extends Activity> screen, String... texts) {
		// A second choice for the same class replaces the first. Returning this lets choices be
		// chained.
		choices.put(screen, texts);
		return this;
	}

	/** From the app's start: main menu Service row, the order's packing list row, its Details tab. */
	public static WorkOrderDetailsActivity openDetails(MainActivity main, int trackingNumber) {
		return openTab(openOrder(main, R.string.title_service, trackingNumber), WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
	}

	/** From the app's start: sync, the main menu row with the label, then the order's packing list row. */
	public static WorkOrderActivity openOrder(MainActivity main, int menuRow, int trackingNumber) {
		// Sync first so the packing list has orders to show.
		AppTestSupport.sync(main);
		clickRow(main.getListView(), main.getString(menuRow));
		final Activity packingList = AppTestSupport.next(main);
		// The order may appear in any of these lists; only visible ones with an adapter are
		// searched.
		final int[] ids = {R.id.instruction, R.id.court, R.id.city, R.id.zip, R.id.status};
		// The lists fill asynchronously, so the test waits until one holds the order.
		AppTestSupport.await(() -> orderRow(packingList, ids, trackingNumber) != null);
		ListView list = orderRow(packingList, ids, trackingNumber);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IconListItem && isOrder((IconListItem<?>) item, trackingNumber)) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		// The activity the row click started is the order screen.
		return AppTestSupport.next(packingList);
	}

	/**
	 * Starts the activity of a WorkOrderActivity tab ("details", "photos", "review") from the
	 * intent the order screen gave that tab. (robolectric.properties installs TabActivityContentShadow.)
	 */
	public static <T extends Activity> T openTab(WorkOrderActivity workOrder, String tag) {
		T tab = TabActivityContentShadow.startTab(workOrder, tag);
		// Lets the tab's pending work finish before the tab is used.
		AppTestSupport.settle();
		return tab;
	}

	private static ListView orderRow(Activity packingList, int[] ids, int trackingNumber) {
		for (int id : ids) {
			ListView list = (ListView) packingList.findViewById(id);
			if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
				continue;
			}
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof IconListItem && isOrder((IconListItem<?>) item, trackingNumber)) {
					return list;
				}
			}
		}
		return null;
	}

	private static boolean isOrder(IconListItem<?> item, int trackingNumber) {
		// A null order id compares unequal instead of throwing.
		return item.getData() != null && Integer.valueOf(trackingNumber).equals(item.getData().getWorkOrderId());
	}

	/** Presses a button (e.g. R.id.attempted_button) and returns the screen it starts. */
	public static <T extends Activity> T press(Activity activity, int buttonId) {
		View button = activity.findViewById(buttonId);
		assertNotNull("no button " + buttonId, button);
		// A hidden button can't be pressed by a user, so the test fails rather than clicking it.
		assertTrue("button is hidden", button.getVisibility() == View.VISIBLE);
		button.performClick();
		return AppTestSupport.next(activity);
	}

	/** Walks from the first wizard screen to the Submit screen and returns it. */
	public SubmitActivity walk(Activity screen) {
		// The 80-step bound turns a wizard that never reaches Submit into a failure instead of a
		// hang.
		for (int step = 0; step < 80; step++) {
			AppTestSupport.await(() -> true);
			// Added before the Submit check so the Submit screen is always the last entry, which
			// event() relies on.
			screens.add(screen);
			if (screen instanceof SubmitActivity) {
				return (SubmitActivity) screen;
			}
			String[] texts = choices.get(screen.getClass());
			if (screen instanceof DeclarationActivity) {
				EditText text = (EditText) screen.findViewById(R.id.service_event_declaration_text);
				AppTestSupport.settle();
				// Captured after settling and before any typing, so tests see the generated text.
				declaration = text.getText().toString();
				// A chosen text always replaces the generated one. Without a choice, a blank
				// declaration gets DEFAULT_TEXT so there is something to accept.
				if (texts != null || declaration.trim().isEmpty()) {
					text.setText(texts == null ? DEFAULT_TEXT : texts[0]);
				}
				pressNext(screen, R.id.service_event_declaration_accept);
			} else if (screen instanceof OptionsBaseActivity) {
				final OptionsBaseActivity options = (OptionsBaseActivity) screen;
				// Options load asynchronously; wait until a label or the options are there.
				AppTestSupport.await(() -> options.getLabel() != null || options.getOptions() != null);
				ListView list = (ListView) screen.findViewById(R.id.service_event_options_list);
				if (screen instanceof MultiselectOptionsActivity) {
					// With no choice, the single null entry checks the first row.
					for (String row : texts == null ? new String[] {null} : texts) {
						clickRow(list, row);
					}
					pressNext(screen, R.id.service_event_options_next_button);
				} else if (list == null) {
					List<EditText> fields = new ArrayList<EditText>();
					// Fields are gathered depth-first; typed[i] goes to field i, and more texts
					// than fields throws IndexOutOfBoundsException.
					addEditTexts(screen.findViewById(android.R.id.content), fields);
					String[] typed = texts == null ? new String[] {DEFAULT_TEXT} : texts;
					for (int i = 0; i < typed.length; i++) {
						fields.get(i).setText(typed[i]);
					}
					pressNext(screen, R.id.service_event_options_next_button);
				} else {
					// An empty list gets no click; only a dialog already showing gets the text.
					if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
						clickRow(list, texts == null ? null : texts[0]);
					}
					// typeOther does nothing unless the "other" dialog is showing, so it can
					// follow every row click.
					typeOther(texts == null || texts.length < 2 ? DEFAULT_TEXT : texts[1]);
				}
			} else {
				throw new AssertionError("not a wizard screen: " + screen.getClass().getName());
			}
			// peek leaves the intent queued, so next() can still take it.
			Intent started = shadowOf(screen).peekNextStartedActivity();
			if (started == null) {
				// The dialog and screen text usually show why Next did not move on, for example a
				// validation alert.
				throw new AssertionError("stuck on " + screen.getClass().getSimpleName() + " after " + screenNames() + ": " + dialogText()
						+ AppTestSupport.screenText(screen.getWindow().getDecorView()));
			}
			screen = AppTestSupport.next(screen);
		}
		throw new AssertionError("no Submit screen after 80 steps");
	}

	/** The classes of the screens walked, by simple name. */
	public List<String> screenNames() {
		List<String> names = new ArrayList<String>();
		for (Activity screen : screens) {
			names.add(screen.getClass().getSimpleName());
		}
		return names;
	}

	/** The event as the last walked screen holds it. */
	public ServiceEvent event() {
		// Throws if nothing has been walked yet, since the list is empty.
		return (ServiceEvent) screens.get(screens.size() - 1).getIntent().getSerializableExtra(ServiceEventDispatcher.SERVICE_EVENT_KEY);
	}

	/**
	 * Leaves the photo prompt the Submit screen may have opened, presses Confirm (and OK on the location
	 * warning), runs the EventService as the system would and waits for the result. Returns the
	 * intent of the screen the app went back to.
	 */
	public Intent submit(SubmitActivity submit) {
		// SubmitActivity (not SubmitCallActivity) opens the photo prompt; the user leaves it
		shadowOf(submit).getNextStartedActivity();
		// pressNext idles the looper, so a location warning raised by Confirm is showing when
		// checked below.
		pressNext(submit, R.id.service_event_submit_button);
		Dialog warning = ShadowDialog.getLatestDialog();
		// isShowing skips a dialog left over from an earlier screen.
		if (warning instanceof AlertDialog && warning.isShowing()) {
			((AlertDialog) warning).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppTestSupport.await(() -> true);
		}
		Intent save;
		// Other service intents may be queued ahead of the save; they are skipped, and the test
		// fails if the queue runs out first.
		do {
			save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("nothing was sent to the event service", save);
		} while (!"saveEvent".equals(save.getAction()));
		eventService.withIntent(save).startCommand(0, 1);
		// The Submit screen finishes only after the service has reported the result.
		AppTestSupport.await(() -> submit.isFinishing());
		return shadowOf(submit).getNextStartedActivity();
	}

	/** The screen's Next button, or the title bar's right text that takes its place. */
	public static void pressNext(Activity screen, int buttonId) {
		View button = screen.findViewById(buttonId);
		// Screens that hide their Next button use the title bar's right text instead.
		if (button.getVisibility() != View.VISIBLE) {
			button = screen.findViewById(R.id.title_bar_right_text);
		}
		button.performClick();
		// Runs the work the click posted, so started activities and dialogs are visible to the
		// caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the row whose text equals or starts with the given text; null clicks the first row. */
	public static void clickRow(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String row = item instanceof IconListItem ? ((IconListItem<?>) item).getLabel() : String.valueOf(item);
			rows.add(row);
			// The first match wins, so a short prefix can hit an earlier row than intended; null
			// matches row 0.
			if (text == null || text.equals(row) || (row != null && row.startsWith(text))) {
				// Passes a real row view, in case click listeners read the clicked view.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row '" + text + "' in " + rows);
	}

	private static void typeOther(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the "other" dialog has this field, so other dialogs are left untouched.
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.service_event_other_text) != null) {
			((EditText) dialog.findViewById(R.id.service_event_other_text)).setText(text);
			dialog.findViewById(R.id.service_event_other_next_button).performClick();
		}
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		if (dialog instanceof AlertDialog) {
			return "dialog " + shadowOf((AlertDialog) dialog).getMessage() + "\n";
		}
		return "dialog " + AppTestSupport.screenText(dialog.getWindow().getDecorView()) + "\n";
	}

	private static void addEditTexts(View view, List<EditText> fields) {
		if (view instanceof EditText) {
			fields.add((EditText) view);
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addEditTexts(group.getChildAt(i), fields);
			}
		}
	}
}
