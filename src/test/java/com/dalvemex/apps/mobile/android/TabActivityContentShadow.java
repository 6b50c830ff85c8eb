package com.dalvemex.apps.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Test shadow: Robolectric's own TabActivity shadow hands out a new, empty TabHost, so an activity
 * that calls getTabHost().setup() (WorkOrderActivity) fails. This one returns the TabHost of the
 * activity's content, as the platform does; Robolectric's TabHost shadow still records the tabs, and
 * a test starts a tab's intent itself (shadowOf(tabHost).getSpecByTag(tag)).
 */
@Implements(TabActivity.class)
public class TabActivityContentShadow extends ShadowTabActivity {

	@RealObject
	private TabActivity activity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		// android.R.id.tabhost is the id a TabActivity's layout must give its TabHost.
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	/** Starts the activity that the tab with the tag holds, with the intent the tab was given. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startTab(TabActivity activity, String tag) {
		// Robolectric records a tab's content intent but never starts it, so the intent is read
		// from the spec.
		Intent intent = shadowOf(shadowOf(activity.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			// Unchecked: if T is not the component's class, the caller gets a ClassCastException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, as a shown tab would
			// be.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
