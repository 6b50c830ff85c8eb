/*
 * Hosts three tabs, Details, Photos and Review, each running a child activity that gets the same
 * work order id and DataPlatform read from the starting intent. Only the Details tab also gets the
 * event and event id extras, and only when the starting intent has them. The intent's action picks
 * the first tab by matching a tab tag, and a null action falls back to Details. A caller can block
 * the Photos tab through setPhotosEnabled, and any child that finishes closes this whole screen.
 */
package com.dalvemex.apps.mobile.android.workorder;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.event.photo.WorkOrderPhotosActivity;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

/**
 * Features a tab widget for displaying the various views
 * that are available for a given {@link WorkOrderDetail}: 
 * Details, Photos and Review.
 */
public class WorkOrderActivity extends TabActivity implements OnTabChangeListener {

  /**
   * These strings are the tab tags, so an incoming intent action must equal one of them to choose
   * the starting tab. The default is the same string as the Details tag.
   */
  public static final String WORK_ORDER_ACTION_DEFAULT = "details";
	public static final String WORK_ORDER_ACTION_DETAILS = "details";
	public static final String WORK_ORDER_ACTION_PHOTOS = "photos";
	public static final String WORK_ORDER_ACTION_REVIEW = "review";
	
	boolean customTitleSupported;
	
	/**
	 * Read only by onTabChanged, which runs only after setPhotosEnabled has registered this
	 * activity as the tab listener.
	 */
	boolean photosEnabled = true;

	/**
	 * Passes the work order id and data platform contained in the
	 * starting intent along to each tab created by this method.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// custom title bar setup		
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Comes after requestWindowFeature because Android refuses window features requested once
		// content is set.
		setContentView(R.layout.workorder);
		
		// The starting intent must carry extras and a PLATFORM value. getExtras() is null without
		// extras, and the log line below dereferences platform. A missing id reads as 0.
		Integer woid = new Integer(getIntent().getExtras().getInt(WorkOrderExtras.WORK_ORDER_ID.getValue()));
    DataPlatform platform = (DataPlatform) getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue());
    
    Log.d("FIELDAPP","Intent workorder id "+woid+" and data platform "+platform.name());
    
		if ( customTitleSupported ) {
			// Title is the string resource, a space, then the id, so id 42 ends in " 42".
			// setFeatureInt must install title_bar before findViewById can find its center text
			// view.
			String center = getText(R.string.title_workorder_detail).toString() + " " + woid.toString();
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			TextView textView = (TextView) this.findViewById(R.id.title_bar_center_text);
			textView.setText(center);
			Log.i("FIELDAPP","WorkOrderActivity id=" + getComponentName());
			ActivityHelper.defineBackButton(this);
		}

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		tabHost.setup();

		TabSpec spec;
		Intent intent;

		spec = tabHost.newTabSpec(WORK_ORDER_ACTION_DETAILS);
		spec.setIndicator(res.getString(R.string.workorder_details), res.getDrawable(R.drawable.workorder_detail_details));
		intent = ActivityHelper.createIntent(this, WorkOrderDetailsActivity.class);
		// woid is an Integer, so Java's overload resolution picks putExtra(String, Serializable)
		// and the id travels boxed. The EVENT_ID copy below, read with getInt, is put as an int.
		intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
    intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), platform);
    
		// Event extras are copied only when present, so the Details tab never receives a
		// placeholder null or 0 for them.
		if (getIntent().hasExtra(WorkOrderExtras.EVENT.getValue())) {
			intent.putExtra(WorkOrderExtras.EVENT.getValue(), getIntent().getSerializableExtra(WorkOrderExtras.EVENT.getValue()) );
		}
		if (getIntent().hasExtra(WorkOrderExtras.EVENT_ID.getValue())) {
			intent.putExtra(WorkOrderExtras.EVENT_ID.getValue(), getIntent().getExtras().getInt(WorkOrderExtras.EVENT_ID.getValue()) );
		}
		
		spec.setContent(intent);
		tabHost.addTab(spec);

		// Photos tab
		spec = tabHost.newTabSpec(WORK_ORDER_ACTION_PHOTOS);
		spec.setIndicator(res.getString(R.string.workorder_photos), res.getDrawable(R.drawable.workorder_detail_photos));
		intent = ActivityHelper.createIntent(this, WorkOrderPhotosActivity.class);
		intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
    intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), platform);
    
		spec.setContent(intent);
		tabHost.addTab(spec);
		
		// Review tab
		spec = tabHost.newTabSpec(WORK_ORDER_ACTION_REVIEW);
		spec.setIndicator(res.getString(R.string.workorder_review), res.getDrawable(R.drawable.workorder_detail_review));
		intent = ActivityHelper.createIntent(this, WorkOrderReviewActivity.class);
		intent.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
    intent.putExtra(WorkOrderExtras.PLATFORM.getValue(), platform);
    
		spec.setContent(intent);
		tabHost.addTab(spec);

		// select tab based on whatever intent called our activity
		// if Action was null, default to Details tab
		String action = (getIntent().getAction()==null) ? WORK_ORDER_ACTION_DEFAULT : getIntent().getAction();
		tabHost.setCurrentTabByTag(action);
	}
	
	/**
	 * A tab's activity calling finish() reaches its parent here, and finishing this container
	 * closes all three tabs together.
	 */
	@Override
	public void finishFromChild(Activity child) {
		Log.i("FIELDAPP-WORKORDER","finish from child");
		finish();
	}

	/**
	 * Registers the listener on every call. Turning photos off does not leave Photos if it is
	 * already showing; it only redirects later switches.
	 */
	public void setPhotosEnabled(boolean enabled) {
		this.photosEnabled = enabled;
		getTabHost().setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Redirecting fires onTabChanged again with the Details tag, which fails this test, so the
		// redirect does not loop.
		if (!photosEnabled && WORK_ORDER_ACTION_PHOTOS.equals(tabId)) {
			getTabHost().setCurrentTabByTag(WORK_ORDER_ACTION_DETAILS);
		}
	}
}
