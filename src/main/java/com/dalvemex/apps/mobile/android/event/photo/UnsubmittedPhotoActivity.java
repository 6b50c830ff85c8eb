/*
 * Shows one work order's stored photos for a platform as a swipeable full-screen gallery, opening
 * at the photo index passed by the launching intent, and lets the user delete the photo on screen.
 * onCreate reads the work order id and platform from the intent extras. It then fills the photos
 * list behind the adapter with bitmaps and file paths from the image DAO. The delete button opens
 * a confirmation dialog whose OK handler removes the selected photo from storage and from the
 * adapter, and closes the screen once none remain.
 */
package com.dalvemex.apps.mobile.android.event.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Displays a slide show of all non-deleted photos associated with a particular work order.
 */
public class UnsubmittedPhotoActivity extends Activity {
	
	/**
	 * Dialog alerting user that proceeding will delete currently selected photo.
	 */
	private static final int CONFIRM_DELETE_DIALOG = 999;
	
	/**
	 * Currently loaded work order id.
	 */
	protected Integer workOrderId = null;
	
	/**
	 * Application platform being accessed.
	 */
	protected DataPlatform platform = DataPlatform.UNKNOWN;
	
	/**
	 * Gallery view of available work order event photos.
	 */
	private Gallery view;

	/**
	 * List of available work order event photos.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	
	/**
	 * Customized application title support indicator.
	 */
	protected boolean customTitleSupported = false;
	
	/**
	 * The adapter for the Gallery slide show.
	 */
	private PhotoAdapter adapter;
	
	/**
	 * Called when the activity is initially created or recreated.
	 */
	@Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);        
        // requestWindowFeature must run before setContentView, and its result decides whether
        // setTitle later installs the custom title bar.
        setCustomTitleSupported(requestWindowFeature(Window.FEATURE_CUSTOM_TITLE));
        Log.i("ABC", "Loading Unsubmitted Photo Slideshow");              
        setContentView(R.layout.workorder_unsubmitted_photo_gallery);
        // The launching intent must carry extras, and getInt yields 0 when the id key is absent.
        setWorkOrderId(this.getIntent().getExtras().getInt(WorkOrderExtras.WORK_ORDER_ID.getValue()));
        // A missing platform extra is cast as null, which setPlatform turns into UNKNOWN.
        setPlatform((DataPlatform) getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue()));
        view = (Gallery) findViewById(R.id.unsubmitted_photo_gallery);        
        setTitle();
        // The adapter is backed by the photos field, and fill-parent sizing with FIT_CENTER shows
        // each photo whole on the screen.
        adapter = new PhotoAdapter(getApplicationContext(), 0, 0, photos, new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT), ImageView.ScaleType.FIT_CENTER, 0);
		view.setAdapter(adapter);
		// The map is keyed by image id, and the same id is used next to find the file path that
		// deletion later relies on.
		Map<Integer,Bitmap> unsubmittedPhotos = DaoFactory.getImageDao().getPhotos(this.getPlatform(), this.getWorkOrderId());
		Photo photo;
		for(Integer imageId : unsubmittedPhotos.keySet()) {
			photo = new Photo();
			photo.setBitmap(unsubmittedPhotos.get(imageId));
			photo.setPath(DaoFactory.getImageDao().getWorkorderImagePath(this.getPlatform(), this.getWorkOrderId(), imageId));
			WorkOrderEvent event = new WorkOrderEvent();
			event.setCreatedDate(new Date());
			adapter.add(photo);
		}
		// The index defaults to 0, the first photo, and is applied only after the adapter is
		// filled so that it points at a loaded item.
		int index = this.getIntent().getIntExtra(WorkOrderExtras.PHOTO_INDEX.getValue(), 0);
        view.setSelection(index);
        Button deletePhotoButton = (Button) findViewById(R.id.delete_photo_button);
        deletePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Android builds the dialog through onCreateDialog on the first call for this id
				// and reuses that dialog afterwards.
				UnsubmittedPhotoActivity.this.showDialog(CONFIRM_DELETE_DIALOG);
			}        	
        });
    }
    
    /**
     * Sets the title for the application if a customized title is supported.
     */
    public void setTitle() {
    	if(this.getCustomTitleSupported()) {	    	        		
    		// Joins the detail title string, a space and the id, so work order 42 is shown with "
    		// 42" after the title text.
    		String title = this.getText(R.string.title_workorder_detail).toString() + " " + this.getWorkOrderId().toString(); 
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			TextView centerTitleText = (TextView) findViewById(R.id.title_bar_center_text);
			centerTitleText.setText(title);
			ActivityHelper.defineBackButton(this);
    	}
    }
    
	public boolean getCustomTitleSupported() {
		return customTitleSupported;
	}

	public void setCustomTitleSupported(boolean customTitleSupported) {
		this.customTitleSupported = customTitleSupported;
	}
   
    public Integer getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(Integer workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	public DataPlatform getPlatform() {
		return platform;
	}
	
	public void setPlatform(DataPlatform platform) {
		// Maps null to UNKNOWN so that the DAO calls always receive a platform value.
		this.platform = platform == null ? DataPlatform.UNKNOWN : platform;
	}
	
	/**
	 * Creates an alert and delete button dialog.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than CONFIRM_DELETE_DIALOG returns null, so no dialog is shown for it.
		switch(id) {
		case CONFIRM_DELETE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.dialog_delete_photo_title);
			builder.setMessage(R.string.dialog_delete_photo_msg);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonClicked) {
					deleteCurrentlySelectedPhoto();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonClicked) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Deletes a photo, and closes the slide show view and returns to the previous activity if there are no photos left to display.
	 */
	protected void deleteCurrentlySelectedPhoto() {
		// With no selection, such as an empty gallery, the position is INVALID_POSITION and
		// pressing OK deletes nothing.
		if(this.view.getSelectedItemPosition() != Gallery.INVALID_POSITION) {
			Photo photoViewActionTaken = (Photo) view.getSelectedItem();
			Log.d("ABC", "Deleting photo " + photoViewActionTaken.getPath());
			// The file is deleted by the path stored at load time before the same Photo object is
			// removed from the adapter's list.
			DaoFactory.getImageDao().deletePhoto(photoViewActionTaken.getPath());
			adapter.remove(photoViewActionTaken);
			if(adapter.isEmpty()) {
				Log.d("ABC", "All photos deleted.  Returning to previous activity.");
				this.finish(); 
				// overridePendingTransition must be called right after finish for these animations
				// to replace the default exit transition.
				this.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);				
			}
		}
		
	}	
}
