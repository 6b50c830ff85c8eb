package com.dalvemex.apps.mobile.android.event.photo;

import android.graphics.Bitmap;

import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.util.List;
import java.util.Map;

/**
 * Storage for photos keyed by workorder id, unsubmitted event id and image id, each scoped by
 * DataPlatform.
 */
public interface ImageDao {

    /**
     * create an id for a new image, based on the current time
     * @return
     */
    public abstract int createImageId();

    /**
     * the temporary file is stored in the internal device memory by assigning
     * it an id. Once the picture has been submitted as part of a ServiceEvent
     * it will take the ServiceEvent's ID.
     * @param fileId id for temporary file
     * @param fileName
     */
    public abstract void processTempImage(DataPlatform platform, int woid, int fileId,
            String fileName);

    /**
     * retrieve a list of ids associated with the woid
     * @param woid
     * @return
     */
    public abstract List<Integer> getImageIds(DataPlatform platform, int woid);

    /**
     * get a thumbnail size bitmap corresponding to the workorder and image
     * assigned identifiers.  bitmap should be smaller than full photo.
     * @param woid
     * @param imgid
     * @return
     */
    public abstract Bitmap getThumbnail(DataPlatform platform, int woid,
            int imgid);

    /**
     * get a thumbnail size bitmap based on filepath of a photo event.
     * @param path
     * @return Bitmap
     */
    Bitmap getThumbnail(String path);

    /**
     * get a full size bitmap corresponding to the workorder and image
     * assigned identifiers.
     * @param woid
     * @param imgid
     * @return
     */
    public abstract Bitmap getPhoto(DataPlatform platform, int woid, int imgid);

    public abstract Map<Integer, Bitmap> getThumbs(DataPlatform platform, int woid);

    /**
     * load the images of a workorder, returning them in a map by
     * imageid as the key to the image data.
     * @param woid
     * @return
     */
    abstract Map<Integer, Bitmap> getPhotos(DataPlatform platform, int woid);

    /**
     * remove an image by workorder image id.
     * @param woid
     * @param imageid
     */
    public abstract void removeImage(DataPlatform platform, int woid, int imageid);

    void deletePhoto(String path);

    /**
     * Assign images associated with a tempId to an eventId that is unsubmitted
     * @param tId
     * @param eUuid
     */
    boolean assignImagesToEvent(DataPlatform platform, int tId, int eUuid);

    /**
     * convert a photo event from a temporary parent event id to a real parent event id.
     * @param platform
     * @param tempParentEventId
     * @param tempPhotoEventId
     * @param workorderId
     * @param parentEventId
     * @param photoEventId
     * @return
     */
    public boolean convertPhotoEvent(
            DataPlatform platform,
            int tempParentEventId,
            int tempPhotoEventId,
            int workorderId,
            int parentEventId,
            int photoEventId);

    /**
     * get the filesystem path for the image of the photo attached to an unsubmitted event.
     * @param platform
     * @param eventId an event is a grouping of photos, only use this for photo events
     * @param imageId
     * @return
     */
    public String getUnsubmittedEventImagePath(DataPlatform platform, int eventId, int imageId);

    /**
     * get the filesystem path for the image of the photo attached a specific workorder
     * @param platform
     * @param woid
     * @param imgid
     * @return
     */
    public String getWorkorderImagePath(DataPlatform platform, int woid, int imgid);

    /**
     * get the filesystem path for a photo event.
     * @param platform
     * @param workorderId
     * @param parentEventId
     * @param eventId
     * @return
     */
    public String getPhotoEventPath(DataPlatform platform, int workorderId, int parentEventId, int eventId);
}
