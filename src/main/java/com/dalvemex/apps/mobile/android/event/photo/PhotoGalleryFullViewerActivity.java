package com.dalvemex.apps.mobile.android.event.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.async.AsyncHandler;
import com.dalvemex.apps.mobile.android.async.AsyncStatus;
import com.dalvemex.apps.mobile.android.async.WaitDelegate;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;
import com.dalvemex.apps.mobile.android.login.CredentialDao;
import com.dalvemex.apps.mobile.android.login.UserCredentials;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.service.DataPlatform;
import com.dalvemex.apps.mobile.android.service.DataServiceFactory;
import com.dalvemex.apps.mobile.android.service.DataServiceIF;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderExtras;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a full view of a gallery, scrollable, beginning at the image clicked on
 * the original screen.  
 */
public class PhotoGalleryFullViewerActivity extends Activity {

   /**
    * Shows all photos of a work order in a swipeable gallery, starting at the photo of the event
    * picked on the prior screen.
    */
   protected Integer workOrderId = null;
   protected DataPlatform platform = DataPlatform.UNKNOWN;
   protected Integer eventId = null;   
   protected List<WorkOrderEvent> events = null;
   protected DataServiceIF dataService = DataServiceFactory.getDataService();
   protected UserCredentials credentials = null;
   protected PhotoAdapter adapter = null;
   protected boolean customTitleSupported = false;
   protected WaitDelegate waitDelegate = new WaitDelegate(this);
   
   /** Called when the activity is first created. */
   @Override
   public void onCreate(final Bundle icicle) {
      super.onCreate(icicle);
      // The feature request must come before setContentView, as required by the platform.
      setCustomTitleSupported(this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE));
      setContentView(R.layout.photogallery_full_viewer);      

      final Intent intent = getIntent();

      setWorkOrderIdFromIntent(intent);
      setEventIdFromIntent(intent);
      
      setPlatform((DataPlatform)intent
               .getSerializableExtra(WorkOrderExtras.PLATFORM.getValue()));
      
      // The title uses the work order id, which must already be read from the intent.
      setTitle();      

      setAdapter(
         new PhotoAdapter(         
            getApplicationContext(),
            R.layout.photogallery_full_item,
            R.id.full_photo_item_text,
            new ArrayList<Photo>(),
            new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT),
            ImageView.ScaleType.FIT_CENTER,
            R.id.full_photo_item_image
         )
      );

      // Runs after the adapter is set, because loaded photos are added to it.
      loadWorkOrderEvents(intent);

   }

   /**
    * @see android.app.Activity#onPause()
    */
   @Override
   public void onPause() {
      // Hides the progress dialog so it does not outlive the paused screen.
      this.waitDelegate.hideAlert();
      super.onPause();
   }   
   
   /**
    * Sets the title of the screen
    */
   public void setTitle() {
      
      // The title text is built from the work order id, so a missing id extra fails here.
      if (getCustomTitleSupported()) {
         // Create the full text of the title - including the titlebar name
         final String centerText = getText(R.string.title_workorder_detail).toString()
                  + " " + getWorkOrderId().toString();
         
         // Activate the custom title bar
         final Window win = getWindow();
         win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

         // Set the text of the center title
         TextView centerTextView = (TextView)findViewById(R.id.title_bar_center_text);
         centerTextView.setText(centerText);
         
         ActivityHelper.defineBackButton(this);
      }
      
   }   

   /**
    * @return the customTitleSupported
    */
   public boolean getCustomTitleSupported() {
      return customTitleSupported;
   }

   /**
    * @param customTitleSupported the customTitleSupported to set
    */
   public void setCustomTitleSupported(boolean customTitleSupported) {
      this.customTitleSupported = customTitleSupported;
   }

   /**
    * Sets the adapter for our gallery
    * @param PhotoAdapter the adapter
    */
   public void setAdapter(final PhotoAdapter adapter) {
      this.adapter = adapter;
      ((Gallery)findViewById(R.id.photos_container)).setAdapter(adapter);
   }
   
   public PhotoAdapter getAdapter() {
      return this.adapter;
   }   
   
   
   
   /**
    * @return the dataService
    */
   public DataServiceIF getDataService() {
      return dataService;
   }

   /**
    * @param DataServiceIF dataService the dataService to set
    */
   public void setDataService(DataServiceIF dataService) {
      this.dataService = dataService;
   }

   /**
    * @return the workOrderId
    */
   public Integer getWorkOrderId() {
      return workOrderId;
   }

   /**
    * @param workOrderId
    *           the workOrderId to set
    */
   public void setWorkOrderId(final Integer workOrderId) {
      this.workOrderId = workOrderId;
   }
   
   public void setWorkOrderIdFromIntent(final Intent intent) {
      
      // The first thing we need when viewing is a work order id.
      if (intent.hasExtra(WorkOrderExtras.WORK_ORDER_ID.getValue())) {
         setWorkOrderId(intent.getIntExtra(
                  WorkOrderExtras.WORK_ORDER_ID.getValue(),0));
      } else {
         // With no extra the id is null, which the title and event loading do not check.
         setWorkOrderId(null);
      }
   }   
   

   /**
    * @return the eventId
    */
   public Integer getEventId() {
      return eventId;
   }

   /**
    * @param eventId
    *           the eventId to set
    */
   public void setEventId(final Integer eventId) {
      this.eventId = eventId;
   }
   
   public void setEventIdFromIntent(final Intent intent) {
      
      // The event that was selected on the original screen
      if (intent.hasExtra(WorkOrderExtras.EVENT_ID.getValue())) {
         setEventId(intent.getIntExtra(
                  WorkOrderExtras.EVENT_ID.getValue(),0));
      } else {
         setEventId(null);
      }
   }   

   /**
    * @return the platform
    */
   public DataPlatform getPlatform() {
      return platform;
   }

   /**
    * @param platform the platform to set
    */
   public void setPlatform(final DataPlatform platform) {
      this.platform = platform == null ? DataPlatform.UNKNOWN : platform;
   }
   
   /**
     * @return the events associated with this work order
     */
   public List<WorkOrderEvent> getEvents() {
      return events;
   }

   /**
    * @param events
    *           the events associated with this work order to set
    */
   public void setEvents(final List<WorkOrderEvent> events) {
      this.events = events;
   }

   /**
    * Returns the first event with a matching id, or null. The event list must be set, or this
    * fails.
    */
   public WorkOrderEvent getEvent(final Integer eventId) {
      
      WorkOrderEvent rcode = null;
      
      final List<WorkOrderEvent> e = getEvents();
      for (int i=0; i<e.size(); i++) {
         if (e.get(i).getEventId().equals(eventId)) {
            rcode = e.get(i);
            break;
         }
      }
      
      return rcode;
   }   

   /**
    * @return the credentials
    */
   public UserCredentials getCredentials() {
      if (credentials == null) {
         setCredentials(new CredentialDao(this).getCredentials(getPlatform()));
      }
      return credentials;
   }

   /**
    * @param credentials
    *           the credentials to set
    */
   public void setCredentials(final UserCredentials credentials) {
      this.credentials = credentials;
   }   

   /**
    * Only a List extra is accepted; any other type leaves the events null, which triggers a server
    * load.
    */
   public void setEventsFromIntent(final Intent intent) {

      // List of the events that we are monitoring
      if (intent.hasExtra(WorkOrderExtras.EVENTS.getValue())) {

         final Serializable s = intent.getSerializableExtra(WorkOrderExtras.EVENTS.getValue());

         if (s instanceof List) {
            setEvents((List<WorkOrderEvent>) intent.getSerializableExtra(WorkOrderExtras.EVENTS.getValue()));
         } else {
            setEvents(null);
         }

      } else {
         setEvents(null);
      }
   }

   /**
    * Uses events from the intent when present; otherwise requests them, and the listener continues
    * with loadWorkOrderEventPhotos.
    */
   public void loadWorkOrderEvents(final Intent intent) {
      
      setEventsFromIntent(intent);
      if (getEvents() != null) {
         Log.i("ABC","Found " + getEvents().size() + " events.");
         loadWorkOrderEventPhotos();
      } else {
         Log.i("ABC","Loading events for " + getWorkOrderId());
         getDataService().getWorkOrderEvents(this, new WorkOrderEventsListener(),getCredentials(),getWorkOrderId());
      }      
   }
   
   /**
    * Requests the image of each "photo" event that has an event id, parent id and work order id.
    * Each request raises the wait counter, which its listener lowers.
    */
   public void loadWorkOrderEventPhotos() {
            
      final List<WorkOrderEvent> e = getEvents();
      for (int i=0; i<e.size(); i++) {
         
         final WorkOrderEvent event = e.get(i);
         
         if ("photo".equals(event.getType())) {
            Log.i("ABC","Found photo event " + event.getEventId());
            if (event.getEventId() != null && event.getParentEventId() != null && event.getWorkOrderId() != null) {

               waitDelegate.increment();
               
               getDataService().getWorkOrderEventPhoto(this, 
                  new WorkOrderEventPhotoListener(event), 
                  getCredentials(),
                  event);
            } else {
               Log.w("ABC","Photo event is missing required information");
            }
         }
      }
   }   
   
   /**
    * Decodes the downloaded file at full size and adds it to the adapter; a file that fails to
    * decode is skipped.
    */
   public void addToGallery(final WorkOrderEvent event, final String photoPath) {
      
      // Add it to the gallery
      final Bitmap bitmap = ImageHelper.getFull(new File(photoPath));
      
      if (bitmap != null) {
      
         final Photo item = new Photo();
         
         item.setPath(photoPath);
         item.setEvent(event);
         item.setBitmap(bitmap);
         // The parent may be null if it is not in the event list; setGalleryPosition then
         // skips that photo.
         item.setParentEvent(getEvent(event.getParentEventId()));
         item.setContext(this);
         
         getAdapter().add(item);
         Log.i("ABC","Adding photo to gallery.");
      } else {
         Log.w("ABC","Bitmap could not be generated for " + photoPath);
      }
   }
   
   /**
    * Moves the gallery to the first photo whose parent is the selected event. Runs after each
    * photo arrives, since sorting can move positions.
    */
   public void setGalleryPosition() {
      
      List<Photo> photos = getAdapter().getPhotos();
      
      for (int i=0; i<photos.size(); i++) {
         // If the parent event is the one we clicked on, move our gallery to it
         // TODO: select the exact one, not just the photo - should also be scanning
         // for the exact type as well - and potentially also a differentiator for
         // related photo events
         if (photos.get(i).getParentEvent() != null
                  && photos.get(i).getParentEvent().getEventId().equals(getEventId())) {
            ((Gallery)findViewById(R.id.photos_container)).setSelection(i,true);
            break;
         }
      }
      
   }
   
   protected class WorkOrderEventPhotoListener implements AsyncHandler<Result<String>> {
      
      protected WorkOrderEvent event = null;
      
      public WorkOrderEventPhotoListener(final WorkOrderEvent event) {
         this.event = event;
      }
      
      @Override
      public void handleStatus(final AsyncStatus status) {
         // Do nothing
      }

      @Override
      public void handleResult(final Result<String> result) {
         
         final String photoPath = result.getResult();
         final AsyncError error = result.getError();
         
         // Lowered before the result is checked, so failures also end the wait.
         waitDelegate.decrement();
         
         // If there was no problem finding it, add it into the gallery         
         if (error == null && photoPath != null) {
            
            Log.i("ABC","Found photo event " + event.getEventId() + " path " + photoPath);
            
            addToGallery(event, photoPath);
            setGalleryPosition();
            
         } else if (error != null) {
            
            // Handle error getting the listing
            Log.e("ABC","Could not find photo event " + event.getEventId() + " path. " + 
                     error.getErrorType() + ":" + error.getErrorMessage());
            
            // If we have no network connectivity AND this is a photo for the current
            // selected item, alert the user that we can't 
            if (
                  // If this photo was for the current photo alert the user with an 
                  // appropriate message
                  event.getParentEventId().equals(getEventId()) &&
                  AsyncErrorType.NETWORK_UNAVAILABLE.equals(error.getErrorType())
               ) {
               
               // Hide the progress so the progress dialog doesn't kill the alert
               waitDelegate.hideAlert();
               
               final AlertDialog popup = new AlertDialog.Builder(PhotoGalleryFullViewerActivity.this).create();
               popup.setTitle("Error");
               popup.setMessage("Unable to connect to network.  Cannot load photo at this time.");
               popup.setButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(final DialogInterface dialog, final int which) {                     
                  }
             });
             popup.show();
            }            
         }
         
      }
   }   
   
   /**
    * Called when the list of events has been loaded
    */
   protected class WorkOrderEventsListener implements AsyncHandler<Result<List<WorkOrderEvent>>> {
      
      public WorkOrderEventsListener() {
         
      }
      
      @Override
      public void handleStatus(final AsyncStatus status) {
      }

      @Override
      public void handleResult(final Result<List<WorkOrderEvent>> result) {
         
         List<WorkOrderEvent> events = result.getResult();
         AsyncError error = result.getError();
         
         if (error == null && events != null) {
            Log.i("ABC","Found " + events.size() + " events.");
            setEvents(events);
            loadWorkOrderEventPhotos();
         } else {
            // A failed load leaves no events and shows an empty gallery without a message.
            setEvents(null);
         }
      }
   }   
}
