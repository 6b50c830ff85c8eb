/*
 * Holds one gallery photo: the event it belongs to, that event's parent event, its file path, its
 * decoded bitmap and an optional context used for labels. toString builds a caption from the
 * parent event's type and formatted date, passing the type through ServiceEvent when a context is
 * set. compareTo sets the sort order that lists of photos follow.
 */
package com.dalvemex.apps.mobile.android.event.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;

public class Photo implements Comparable<Photo> {
   
   protected WorkOrderEvent event = null;
   protected WorkOrderEvent parentEvent = null;   
   protected String path = null;
   protected Bitmap bitmap = null;
   protected Context context = null;

   /**
    * @return the event
    */
   public WorkOrderEvent getEvent() {
      return event;
   }

   /**
    * @param event the event to set
    */
   public void setEvent(WorkOrderEvent event) {
      this.event = event;
   }

   /**
    * @return the parentEvent
    */
   public WorkOrderEvent getParentEvent() {
      return parentEvent;
   }

   /**
    * @param parentEvent the parentEvent to set
    */
   public void setParentEvent(WorkOrderEvent parentEvent) {
      this.parentEvent = parentEvent;
   }

   /**
    * @return the path
    */
   public String getPath() {
      return path;
   }

   /**
    * @param path the path to set
    */
   public void setPath(String path) {
      this.path = path;
   }

   /**
    * @return the bitmap
    */
   public Bitmap getBitmap() {
      return bitmap;
   }

   /**
    * @param bitmap the bitmap to set
    */
   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }
   
   @Override
   public String toString() {
      
      // Stays empty when there is no parent event, so such a photo gets a blank caption.
      String rcode = "";
      
      WorkOrderEvent parentEvent = this.getParentEvent();
      
      if (parentEvent != null) {
         String type = parentEvent.getType();
         // Without a context the raw type string from the parent event is used as it stands.
         if (this.context != null) {
            type = ServiceEvent.getEventTypeText(this.context,type,type);
         }
         rcode = type + " " + parentEvent.getDateFormatted();
      }
      
      return rcode;
   }

   @Override
   public int compareTo(Photo other) {

      int rcode = 0;

      if (other == null) {
         rcode = 1;
      } else if (this.getEvent() != null && other.getEvent() == null) {
         rcode = 1;
      } else if (this.getEvent() == null && other.getEvent() != null) {
         rcode = -1;
      } else if (this.getEvent() == null && other.getEvent() == null) {
         rcode = 0;
      } else {
         // Both events are non-null here, so the order comes from WorkOrderEvent's own comparison.
         rcode = this.getEvent().compareTo(other.getEvent());
      }

      // Negation reverses every case. For example, this with an event and other without gives 1,
      // returned as -1, so photos with events sort first; a null other also sorts after this.
      return rcode * -1;
   }

   /**
    * @return the context
    */
   public Context getContext() {
      return context;
   }

   /**
    * @param context the context to set
    */
   public void setContext(Context context) {
      this.context = context;
   }   

}
