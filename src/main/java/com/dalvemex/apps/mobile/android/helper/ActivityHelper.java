/*
 * Static helpers that give activities shared behaviour: blocking error notices that show a custom
 * toast and close the activity, a version lookup, title-bar back and next buttons, and a referrer
 * trail carried in intent extras. createIntent records the sender's class and a display title in
 * the new intent. The started activity reads them back, and defineBackButton uses them to choose
 * its back label. The referrer getters only find values when the caller stored them under the same
 * keys, so an activity started without createIntent sees null referrers.
 */
package com.dalvemex.apps.mobile.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.event.service.DeclarationActivity;
import com.dalvemex.apps.mobile.android.event.service.OptionsBaseActivity;
import com.dalvemex.apps.mobile.android.event.service.RespondActivity;
import com.dalvemex.apps.mobile.android.event.service.SubmitActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;

import org.apache.commons.lang.StringUtils;

public class ActivityHelper {

	/**
	 * Extra key under which the sender's Class object is stored as a Serializable.
	 */
	public static final String ACTIVITY_REFERRER_CLASS_KEY = "activity_referrer_class";
	/**
	 * Extra key for the title string shown on the next activity's back button.
	 */
	public static final String ACTIVITY_REFERRER_TITLE_KEY = "activity_referrer_title";
	public static void notifyNetworkError(final Activity activity, String message)
	{
		notifyBlockingError(activity, "Network Unavailable!\n\n" + message);
	}
	
	public static void notifyUpgrade(final Activity activity)
	{
		notifyBlockingError(activity, "Application Upgrade Required");
	}
	
	public static void notifyAuthorizationError(final Activity activity, String message)
	{
		notifyBlockingError(activity, "User unauthorized!\n\n" + message);
	}
	
	/**
	 * Shows the message in a long, vertically centred toast built from a custom layout with an
	 * error image, then finishes the activity, so callers should not use the activity after this
	 * returns. The toast is created on the application context rather than on the activity being
	 * finished.
	 */
	public static void notifyBlockingError(final Activity activity, String errorMessage) {

		// Inflate the layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_save_notify_layout,
		                               (ViewGroup) activity.findViewById(R.id.toast_save_notify_layout));

		// Set up the image
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_badaddress);

		// Set up the text
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(errorMessage);

		// Create the Toast
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		// Finish the activity
		activity.finish();
    }

	
	/**
	 * Returns the installed package's versionName, or "0.0" when the activity is null or the
	 * package lookup throws NameNotFoundException.
	 */
	public static String getVersionName(Activity activity) {
		
		String versionName = "0.0"; 
		
		if(activity != null)
		{
			try {					
				PackageInfo info = activity.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(activity.getApplicationContext().getPackageName(), 0 );
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {}
		}
		
		return versionName;
	}

	/**
	 * Defines the "Back Button" for an activity.
	 */
	public static void defineBackButton(final Activity activity) {

		// Get back button view and set it's title
		TextView titleBarLeft = (TextView) activity.findViewById(R.id.title_bar_left_text);

		//Note, currently the back title assumes back navigation implies a previous activity in the backstack.
		titleBarLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		String backTitle = null;
		Class<?> referrerActivityClass = getActivityReferrerClass(activity);
		String referrerActivityTitle = getActivityReferrerTitle(activity);
		
		// The referrer title is suppressed when the sender was a SubmitActivity or
		// RespondActivity, or a subclass of either. It is also suppressed when the intent's flags
		// equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any other flag set alongside it skips that
		// branch.
		if (referrerActivityClass != null
				&& (SubmitActivity.class.isAssignableFrom(referrerActivityClass) || RespondActivity.class
						.isAssignableFrom(referrerActivityClass))) {
			// Don't display back text.
		} else if (activity.getIntent().getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			// Don't display back text.
		} else if (referrerActivityTitle != null) {
			backTitle = referrerActivityTitle; 
		}

		// Blank titles and titles over 20 characters fall back to the default back string. For
		// example, a referrer title "Work Orders" (11 characters) gives "◀ Work Orders", while a
		// 25-character title gives "◀ " plus the default.
		if (StringUtils.isBlank(backTitle) || backTitle.length() > 20)
		{
			backTitle = activity.getText(R.string.title_button_back).toString();
		}

		// The prefix is a left-pointing triangle followed by a space.
		titleBarLeft.setText("\u25c0 " + backTitle);
	}


	/**
	 * Creates an intent for the specified activity.  The intent created will have the
	 * "referrer class" property set to the class of the sender activity.
	 */
	public static Intent createIntent(Activity sender, Class<?> activityType)
	{
		Intent activityIntent = new Intent(sender, activityType);
		// Both extras come from the sender, and the title extra is left out when no title source
		// applies.
		setActivityReferrerClass(sender, activityIntent);
		setActivityReferrerTitle(sender, activityIntent);
		return activityIntent;
	}
	
	/**
	 * Returns true if the activity was navigated to by the specified activity class.
	 */
	public static boolean activityReferrerClassEquals(Activity activity, Class<?> activityClass)
	{
		// Calling equals on the argument lets a missing referrer (null) yield false. activityClass
		// itself must not be null.
		return  activityClass.equals(getActivityReferrerClass(activity));
	}
	
	/**
	 * Sets the referrer activity class on the given activity intent.  This method is
	 * intended to be called before starting an activity
	 */
	public static void setActivityReferrerClass(Activity sender, Intent activityIntent)
	{
		Class<? extends Activity> oldActivityType = sender.getClass();
		// Class is Serializable, so it goes through the Serializable putExtra overload and is read
		// back with getSerializableExtra.
		activityIntent.putExtra(ACTIVITY_REFERRER_CLASS_KEY, oldActivityType);
	}

	/**
	 * Gets the referrer activity class for the given activity.  This method is
	 * intended to be called from an activity's onCreate method.
	 */
	public static Class<?> getActivityReferrerClass(Activity sender)
	{
		Class<?> referrerClass = null;
		// Returns null when the extra is absent.
		if (sender.getIntent().hasExtra(ACTIVITY_REFERRER_CLASS_KEY))
		{
			referrerClass = (Class<?>) sender.getIntent().getSerializableExtra(ACTIVITY_REFERRER_CLASS_KEY);
		}
		return referrerClass;
	}
	
	public static void setActivityReferrerTitle(Activity sender, Intent activityIntent) {
		
		String referrerActivityTitle = null;
		// Title sources are tried in this order: a non-blank OptionsBaseActivity label, the review
		// string for a DeclarationActivity, and the non-blank text of the title bar's centre view.
		// Last, when the sender itself was opened from WorkOrderActivity, the title the sender
		// received is passed on unchanged.
		if(sender instanceof OptionsBaseActivity &&
				!StringUtils.isBlank(((OptionsBaseActivity) sender).getLabel())){
			referrerActivityTitle = ((OptionsBaseActivity) sender).getLabel();
		} else if(sender instanceof DeclarationActivity) {
			referrerActivityTitle = sender.getText(R.string.title_button_review).toString();
		} else if(sender.findViewById(R.id.title_bar_center_text) != null 
			&& ((TextView) sender.findViewById(R.id.title_bar_center_text)).getText() != null &&
					!StringUtils.isBlank(((TextView) sender.findViewById(R.id.title_bar_center_text)).getText().toString())) {
			referrerActivityTitle = ((TextView) sender.findViewById(R.id.title_bar_center_text)).getText().toString();
		} else if( ActivityHelper.activityReferrerClassEquals(sender, WorkOrderActivity.class)) {
			referrerActivityTitle = sender.getIntent().getStringExtra(ACTIVITY_REFERRER_TITLE_KEY);
		}
		
		// Without a title the extra stays unset, so getActivityReferrerTitle on the receiver
		// returns null.
		if(referrerActivityTitle != null) {
			activityIntent.putExtra(ACTIVITY_REFERRER_TITLE_KEY, referrerActivityTitle);
		}
	}
	
	public static String getActivityReferrerTitle(Activity sender)
	{
		String referrerTitle = null;
		if (sender.getIntent().hasExtra(ACTIVITY_REFERRER_TITLE_KEY))
		{
			referrerTitle = sender.getIntent().getStringExtra(ACTIVITY_REFERRER_TITLE_KEY);
		}
		return referrerTitle;
	}
	
	public static void defineNextButton(final Activity activity,
			boolean customTitle, View.OnClickListener onClickListener,
			boolean hideNextButton, int nextButtonId, String nextButtonLabel) {
		// nextButtonId must name a Button in the current layout, and a null label falls back to
		// the default next string.
		Button nextButton = ((Button) activity.findViewById(nextButtonId));

		if (nextButtonLabel == null) {
			nextButtonLabel = activity.getText(R.string.title_button_next).toString();
		}

		nextButton.setText(nextButtonLabel);
		// With customTitle the button itself is always hidden and its label moves to the title
		// bar's right text. hideNextButton hides both.
		if (hideNextButton || customTitle) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setOnClickListener(onClickListener);
			nextButton.setVisibility(View.VISIBLE);
		}

		TextView titleBarRight = (TextView) activity.findViewById(R.id.title_bar_right_text);

		// Without customTitle the right title view is left untouched. With customTitle and
		// hideNextButton, its text and listener are cleared.
		if (!hideNextButton && customTitle) {
			titleBarRight.setText(nextButtonLabel);
			titleBarRight.setOnClickListener(onClickListener);
		} else if (customTitle) {
			titleBarRight.setText(null);
			titleBarRight.setOnClickListener(null);
		}
	}
}
