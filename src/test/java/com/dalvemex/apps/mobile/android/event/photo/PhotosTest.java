package com.dalvemex.apps.mobile.android.event.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvemex.apps.mobile.android.AppTestSupport;
import com.dalvemex.apps.mobile.android.MainActivity;
import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.event.service.DeclarationActivity;
import com.dalvemex.apps.mobile.android.event.service.SubmitActivity;
import com.dalvemex.apps.mobile.android.event.service.WizardDriver;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.sync.SyncManager;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos of order 100101: taken with the camera from the order's Photos tab or from the Submit
 * screen's photo prompt, kept as unsubmitted photos, uploaded after their event (at the next sync
 * when the back end was unreachable) and shown by the gallery of submitted photos.
 */
public class PhotosTest extends AppTestSupport {

	private static final int ORDER = 100101;

	@Test
	public void photoTakenOnTheOrderIsStoredShownAndListedUnsubmitted() throws IOException {
		WorkOrderActivity order = WizardDriver.openOrder(loginToMainMenu(), R.string.title_service, ORDER);
		WorkOrderPhotosActivity photos = WizardDriver.openTab(order, WorkOrderActivity.WORK_ORDER_ACTION_PHOTOS);
		takePhoto(photos);

		assertEquals(1, DaoFactory.getImageDao().getImageIds(DataPlatform.BORABORA, ORDER).size());
		AdapterView<?> thumbnails = photos.findViewById(R.id.thumbnails_gridview);
		assertEquals(1, thumbnails.getAdapter().getCount());

		thumbnails.performItemClick(null, 0, 0);
		UnsubmittedPhotoActivity unsubmitted = next(photos);
		AdapterView<?> gallery = unsubmitted.findViewById(R.id.unsubmitted_photo_gallery);
		assertEquals(1, gallery.getAdapter().getCount());
	}

	@Test
	public void photoFromTheSubmitScreenIsUploadedAfterItsEventAndShownWithTheOrdersPhotos() throws IOException {
		MainActivity main = loginToMainMenu();
		WorkOrderActivity order = WizardDriver.openOrder(main, R.string.title_service, ORDER);
		WorkOrderDetailsActivity details = WizardDriver.openTab(order, WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		WizardDriver wizard = new WizardDriver().choose(DeclarationActivity.class, "No answer at the door.");
		SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.attempted_button));

		// The Submit screen asks for photos first.
		Intent prompt = shadowOf(submit).peekNextStartedActivity();
		takePhoto(Robolectric.buildActivity(WorkOrderPhotosActivity.class, prompt).setup().get());
		wizard.submit(submit);
		await(() -> DaoFactory.getImageDao().getImageIds(DataPlatform.BORABORA, ORDER).isEmpty());
		settle();

		// A new sync brings the order's events back from the back end; the attempt links to its photo.
		main.findViewById(R.id.title_bar_left_text).performClick();
		settle();
		Activity review = WizardDriver.openTab(WizardDriver.openOrder(main, R.string.title_service, ORDER), WorkOrderActivity.WORK_ORDER_ACTION_REVIEW);
		ListView events = review.findViewById(R.id.workorder_review_list);
		await(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
		clickRow(events, "No answer at the door.");
		PhotoGalleryFullViewerActivity gallery = next(review);
		// The new photo and the back end's photo 5003 of the earlier attempt are both downloaded.
		await(() -> gallery.getAdapter().getCount() == 2);
	}

	@Test
	public void photoOfAnEventSentOfflineIsQueuedAndSentAfterItsEventAtTheNextSync() throws Exception {
		MainActivity main = loginToMainMenu();
		WorkOrderDetailsActivity details = WizardDriver.openTab(WizardDriver.openOrder(main, R.string.title_service, ORDER), WorkOrderActivity.WORK_ORDER_ACTION_DETAILS);
		WizardDriver wizard = new WizardDriver().choose(DeclarationActivity.class, "Nobody home.");
		SubmitActivity submit = wizard.walk(WizardDriver.press(details, R.id.attempted_button));
		// A photo from the Submit screen's prompt; its thumbnail opens the unsubmitted photos.
		Intent promptIntent = shadowOf(submit).peekNextStartedActivity();
		WorkOrderPhotosActivity prompt = Robolectric.buildActivity(WorkOrderPhotosActivity.class, promptIntent).setup().get();
		takePhoto(prompt);
		((AdapterView<?>) prompt.findViewById(R.id.thumbnails_gridview)).performItemClick(null, 0, 0);
		UnsubmittedPhotoActivity unsubmitted = next(prompt);
		assertEquals(1, ((AdapterView<?>) unsubmitted.findViewById(R.id.unsubmitted_photo_gallery)).getAdapter().getCount());

		server.stop();
		wizard.submit(submit);
		UserCredentials credentials = new CredentialDao(main).getCredentials(DataPlatform.BORABORA);
		// The attempt and its photo event are stored and queued.
		await(() -> SyncManager.getInstance().getServiceEvents(main, credentials).size() == 2);

		server.start(Uri.parse(main.getString(R.string.rest_service_base_borabora)).getPort());
		main.findViewById(R.id.title_bar_left_text).performClick();
		// The attempt is sent first; its photo then goes with the attempt's new server id.
		await(() -> photoOf("Nobody home.") != null && SyncManager.getInstance().getServiceEvents(main, credentials).isEmpty());
	}

	/** The back end's photo event related to the event of order 100101 with the comments, else null. */
	private static JSONObject photoOf(String comments) {
		try {
			JSONArray events = backEndEvents(ORDER);
			for (int i = 0; i < events.length(); i++) {
				JSONObject parent = events.getJSONObject(i);
				for (int j = 0; comments.equals(parent.optString("comments")) && j < events.length(); j++) {
					JSONObject photo = events.getJSONObject(j);
					if ("photo".equals(photo.getString("type")) && photo.optInt("relatedEventId") == parent.getInt("id")) {
						return photo;
					}
				}
			}
		} catch (Exception e) {
			// the back end is not reachable yet
		}
		return null;
	}

	/** New photo, then the camera writes a small JPEG through the uri it is granted and returns OK. */
	private static void takePhoto(WorkOrderPhotosActivity photos) throws IOException {
		photos.findViewById(R.id.new_photo_button).performClick();
		Intent camera = shadowOf(photos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Not a file:// uri: the camera reaches the app's private file only through the grant.
		assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
		Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff336699);
		try (OutputStream out = photos.getContentResolver().openOutputStream(output)) {
			assertTrue(image.compress(Bitmap.CompressFormat.JPEG, 90, out));
		}
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
