/*
 * Saves a photo response body to a file and returns that file's path as the mapped result.
 * ImageDao builds the path from the request's platform and from the work order, parent event and
 * event IDs of the event held by this mapper. The event must therefore be set, through the
 * constructor or setEvent, before mapObject runs. Unlike the JSON mappers, it parses nothing.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import android.util.Log;

import com.dalvemex.apps.mobile.android.async.AsyncError;
import com.dalvemex.apps.mobile.android.async.AsyncErrorType;
import com.dalvemex.apps.mobile.android.event.photo.ImageDao;
import com.dalvemex.apps.mobile.android.persist.DaoFactory;
import com.dalvemex.apps.mobile.android.rest.RestRequest;
import com.dalvemex.apps.mobile.android.rest.Result;
import com.dalvemex.apps.mobile.android.workorder.WorkOrderEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;

public class WorkOrderEventPhotoMapper implements Mapper<String> {
	
	protected WorkOrderEvent event = null;
	/**
	 * Taken from DaoFactory when the mapper is created and used only to build photo paths.
	 */
	protected ImageDao imageDao = DaoFactory.getImageDao();
	
	public WorkOrderEventPhotoMapper() {
		super();
	}
	
	public WorkOrderEventPhotoMapper( WorkOrderEvent event ) {
		this();
		setEvent( event );
	}	

	public WorkOrderEvent getEvent() {
		return event;
	}

	public void setEvent(WorkOrderEvent event) {
		this.event = event;
	}

	@Override
	public String mapObject( HttpEntity entity, Result<String> result, RestRequest request ) throws Exception {
		// get the current work order event to get its inputs for path
		WorkOrderEvent e = getEvent();
		Log.i("ABC", "Results " + entity.getContentType() + " length " + entity.getContentLength() );
		// write the file and store the path
		String photoPath = null;
		// Only a content type value of exactly "image/jpeg" is saved. "image/png" or "image/jpeg;
		// charset=x" goes to the error branch.
		if( "image/jpeg".equals(entity.getContentType().getValue() )) {
			// create the photo path
			photoPath = imageDao.getPhotoEventPath( request.getCredentials().getPlatform(), e.getWorkOrderId(), e.getParentEventId(), e.getEventId() );
			File photoFile = new File( photoPath );
			// write the image to file
			FileOutputStream fos = new FileOutputStream( photoFile );
			BufferedOutputStream bos = new BufferedOutputStream( fos );
			entity.writeTo( bos );
			// The buffered stream is flushed first so its buffered bytes reach the file before the
			// underlying stream is closed.
			bos.flush();
			fos.close();
		} else {
			// In this branch no file is written, the result carries INVALID_MESSAGE, and the
			// returned path stays null.
			String msg = "Unknown photo format: " + entity.getContentType();
			AsyncError error = new AsyncError( AsyncErrorType.INVALID_MESSAGE, msg);
			result.setError( error );
			// Reads out the unused body so the response entity is fully consumed.
			entity.consumeContent();
		}
		// return the path of the photo
		return photoPath;
	}
}
