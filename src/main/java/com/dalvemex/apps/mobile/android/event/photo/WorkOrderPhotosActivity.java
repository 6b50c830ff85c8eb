package com.dalvemex.apps.mobile.android.event.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.event.service.SubmitActivity;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderActivity;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Displays a grid thumbnail view of work order event photos, and allows the user to add a new photo.
 */
public class WorkOrderPhotosActivity extends Activity {
	
	/**
	 * Request code used for a camera activity result intent from a launched camera.
	 */
	private static final int CAMERA_RESULT = 1001;
	
	/**
	 * Number of column items to display in the photo thumbnail grid.
	 */
	private static final int THUMB_COLS = 3;
	
	/**
	 * Spacing in pixels to display between thumbnails.
	 */
	private static final int THUMB_SPACING = 8;

	/**
	 * The adapter for the grid view.
	 */
	private PhotoAdapter adapter;
	
	/**
	 * The work order id.
	 */
	private int woid;
	
	/**
	 * The current work order event platform being viewed/edited.
	 */
	private DataPlatform platform = DataPlatform.UNKNOWN;
	
	/**
	 * List of thumbnail photos for a work order event.
	 */
	private List<Photo> thumbnails = new ArrayList<Photo>();
	
	/**
	 * Customized application title support indicator.
	 */
	private boolean customTitleSupported = false;
	
	/**
	 * The temporary photo filename used to capture the result of a launched camera activity.
	 */
	private static final String tempPhotoFilename = "AbcExpressPhoto.jpg"; 
    
	/**
	 * Intent action that shows the next button and the confirm variant of the empty photos message.
	 */
	public static final String CONFIRM_ACTION = "confirm";
	
	/**
	 * Intent action for taking a picture.
	 */
	public static final String PICTURE_ACTION = "picture";
	
	/**
	 * Called when this activity is first created or recreated.
	 */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);       
        Log.i("ABC", "Loading WorkOrder Photos Preview");        
        // Only support a custom title bar when not being referred from WorkOrderActivity
        if(!ActivityHelper.activityReferrerClassEquals(this, WorkOrderActivity.class)) {        	 
        	customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(R.layout.workorder_photos);
        this.woid = this.getIntent().getExtras().getInt(WorkOrderExtras.WORK_ORDER_ID.getValue());
        this.platform = (DataPlatform) this.getIntent().getSerializableExtra(WorkOrderExtras.PLATFORM.getValue());
        GridView view = (GridView) findViewById(R.id.thumbnails_gridview);
        // Calculate the grid column width based on the default display width and specified layout parameters.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = (display.getWidth() / THUMB_COLS) - (2 * THUMB_SPACING);
        Log.d("ABC", "Calculated grid column width " + width);
        view.setNumColumns(THUMB_COLS);
        view.setHorizontalSpacing(THUMB_SPACING);
        view.setVerticalSpacing(THUMB_SPACING);
        view.setColumnWidth(width);
        adapter = new PhotoAdapter(getApplicationContext(), 0, 0, thumbnails, new AbsListView.LayoutParams(width, width), ImageView.ScaleType.CENTER_CROP, 0);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent gallery = ActivityHelper.createIntent(WorkOrderPhotosActivity.this, UnsubmittedPhotoActivity.class);
				gallery.putExtra(WorkOrderExtras.WORK_ORDER_ID.getValue(), woid);
				gallery.putExtra(WorkOrderExtras.PLATFORM.getValue(), platform);
				gallery.putExtra(WorkOrderExtras.PHOTO_INDEX.getValue(), position);
				startActivity(gallery);				
			}
		});
        Button newPhotoButton = (Button) findViewById(R.id.new_photo_button);
        newPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					File tempFile = WorkOrderPhotosActivity.this.getFileStreamPath(tempPhotoFilename);
					if(tempFile.exists()) {
						tempFile.delete();
					}
					// The external camera application writes into this file through the uri it is granted.
					FileOutputStream stream = WorkOrderPhotosActivity.this.openFileOutput(tempPhotoFilename, Context.MODE_PRIVATE);
					stream.close();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());			
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + TempPhotoProvider.AUTHORITY + "/" + tempPhotoFilename));
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent, CAMERA_RESULT);			
				} catch(IOException e) {
					Log.e("ABC", "Launching camera intent failed", e);
				}
			}        	
        });
        
        
        if(customTitleSupported) {	    	        		
    		String title = this.getText(R.string.workorder_photos_title).toString(); 
    		if(ActivityHelper.activityReferrerClassEquals(this, SubmitActivity.class)) {
    			String previousActivityTitle = ActivityHelper.getActivityReferrerTitle(this);
    			if(!StringUtils.isBlank(previousActivityTitle)) {
					title = previousActivityTitle;
    			}    			
    		}
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			TextView centerTitleText = (TextView) findViewById(R.id.title_bar_center_text);
			centerTitleText.setText(title);
			ActivityHelper.defineBackButton(this);
    	}
        
		View.OnClickListener nextButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				WorkOrderPhotosActivity.this.finish();
			}
		};

		boolean hideNextButton = !WorkOrderPhotosActivity.CONFIRM_ACTION.equals(this.getIntent().getAction());
		ActivityHelper.defineNextButton(this, customTitleSupported, nextButtonListener, hideNextButton, R.id.accept_photo_button, null);
    }    
    
    /**
     * Updates thumbnail view upon accessing this view.
     */
    @Override
    protected void onStart() {
    	super.onStart();    	
    	this.thumbnails.clear();
    	Map<Integer,Bitmap> unsubmittedPhotos = DaoFactory.getImageDao().getThumbs(this.platform, this.woid);
    	Photo thumbnail;
    	for(Integer imageId : unsubmittedPhotos.keySet()) {
    		thumbnail = new Photo();
    		thumbnail.setBitmap(unsubmittedPhotos.get(imageId));
	    	WorkOrderEvent event = new WorkOrderEvent();
			event.setCreatedDate(new Date());
			thumbnails.add(thumbnail);
    	}
    	TextView textView = (TextView) findViewById(R.id.workorder_photos_empty);
    	if(WorkOrderPhotosActivity.CONFIRM_ACTION.equals(this.getIntent().getAction())) {
    		textView.setText(this.getText(R.string.workorder_photos_empty_message_confirm).toString());
    	}
    	// Only display the empty photos message if there are no unsubmitted photos associated to work order event.
    	if(thumbnails.size() > 0) {
        	textView.setVisibility(View.GONE);    		
    	} else {
    		textView.setVisibility(View.VISIBLE);
    	}
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Adds the resulting photo to a work order event if a photo was accepted by the user, and if the camera action was initiated by 
     * this activity launching a camera application.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
    	case CAMERA_RESULT:
    			if(resultCode == RESULT_OK) {
		    		Bitmap photo = DaoFactory.getImageDao().getThumbnail(WorkOrderPhotosActivity.tempPhotoFilename);
		    		if(photo != null) {		    			
	    				int imageId = DaoFactory.getImageDao().createImageId();
	    				DaoFactory.getImageDao().processTempImage(this.platform, this.woid, imageId, WorkOrderPhotosActivity.tempPhotoFilename);
	    				Photo thumb = new Photo();
	    	    		thumb.setBitmap(DaoFactory.getImageDao().getThumbnail(this.platform, this.woid, imageId));
				    	WorkOrderEvent event = new WorkOrderEvent();
						event.setCreatedDate(new Date());
						adapter.add(thumb);
		    		}
		    	}
    	}
    }
}
