/*
 * Stores and reads JPEG images as files in the app's private directories. Each platform has its
 * own subdirectory, with containers named W<id> for workorders or E<id> for unsubmitted events,
 * and each image named <imageid>.jpg. Submitted photo events live in a separate "events" tree
 * keyed by workorder and parent event. init must run with a Context before sharedInstance returns
 * anything but null. A temp image is copied into a workorder container, the temp file is deleted,
 * and the copy is rotated and scaled in place. A whole container can later be renamed into an
 * event container, and single event images moved into the events tree. Path lookups create
 * directories as a side effect.
 */
package com.dalvemex.apps.mobile.android.event.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.service.DataPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * manage images in the filesystem. Images are kept in the private "photos"
 * directory, per platform, in a container directory for a workorder or an
 * unsubmitted event:
 * <pre>
 *    photos/<platform>/W<woid>/<imageid>.jpg
 *    photos/<platform>/E<eventid>/<imageid>.jpg
 * </pre>
 */
public class ImageFilesystemDao implements ImageDao {

    /**
     * Private directory name passed to getDir for submitted photo event paths, separate from the
     * photos tree.
     */
    protected static final String eventDir = "events";

    /**
     * Private directory holding all workorder and unsubmitted event containers.
     */
    protected static final String photoDir  = "photos";
    
    protected static final String FILE_SUFFIX = ".jpg";

    /**
     * Null until init runs; each init call replaces it.
     */
    protected static ImageDao sharedInstance = null;
    
    /**
     * Mask of the low 31 bits, so createImageId always yields a value from 0 to Integer.MAX_VALUE.
     */
    private static final long LOW_BITS = Integer.MAX_VALUE;

    /**
     * the enum used to indicate the container type.
     */
    public enum ContainerType {WORKORDER, UNSUBMITTED_EVENT};

    /**
     * Source of every filesystem location used here: getDir, getFilesDir, getFileStreamPath and
     * openFileInput.
     */
    Context context;

    private ImageFilesystemDao(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the shared instance with one bound to the given Context.
     */
    public static void init(Context context) {
        sharedInstance = new ImageFilesystemDao(context);
    }

    public static ImageDao sharedInstance() {
        return sharedInstance;
    }

    /**
     * The whole temp file is read into memory, written to W<woid>/<fileId>.jpg, and deleted only
     * after that output file exists.
     */
    @Override
    public void processTempImage(DataPlatform platform, int woid,  int fileId,String fileName) {

        File temp = context.getFileStreamPath(fileName);

        FileInputStream srcStream = null;
        byte buffer[] = null;

        try {

            // openFileInput resolves the name in the app's files directory, the same location
            // getFileStreamPath gave for temp, so the later delete removes the file that was read.
            srcStream = context.openFileInput(fileName);
            buffer = new byte[srcStream.available()];
            srcStream.read(buffer);

        } catch(FileNotFoundException e) {
            Log.e("ABC","Unable to open temp image file: " + e.getMessage());
            // A missing file ends processing, as does a read error below.
            return;
        } catch(IOException e) {
            Log.e("ABC","Unable to read temp image file: " + e.getMessage());
            return;
        } finally {
            if (srcStream != null) {
                try {
                    srcStream.close();
                } catch(IOException e) {
                    // nothing more to do
                }
            }
        }

        // After this call the output file is absent if the stream could not be opened or the write
        // failed.
        storeImage(platform, buffer, woid, fileId);

        File outfile = getImageFile(platform, woid, fileId, ContainerType.WORKORDER);
        if (!outfile.exists()) {
            // keep the temp image when it could not be stored
            return;
        }

        // cleanup temp file
        temp.delete();

        // Rewrites the stored image in place at the service event photo size and quality.
        ImageHelper.rotateAndScale(outfile,ServiceEvent.SERVICE_EVENT_TYPE_PHOTO_SIZE,ServiceEvent.SERVICE_EVENT_TYPE_PHOTO_QUALITY);
    }

    /**
     * Lists the W container and turns each name such as 42.jpg back into 42. Names that do not
     * decode as integers are logged and skipped.
     */
    @Override
    public List<Integer> getImageIds(DataPlatform platform,int woid) {

        File dir =  getContainerDir(platform, woid, ContainerType.WORKORDER);
        String[] files = dir.list();
        List<Integer> fileids = new ArrayList<Integer>(files.length);

        for(String filename:files) {
            Log.i(
                    "ABC",
                    "getting id from filename"+filename);
            String idString = filename.replaceAll(FILE_SUFFIX,"");
            try {
                int  id = Integer.decode(idString);
                Log.i(
                        "ABC",
                        "id ="+id);
                fileids.add(id); // automatic autoboxing
                Log.i(
                        "ABC",
                        "added id list len = "+fileids.size());
            } catch (NumberFormatException e) {
                Log.i("ABC","Could not parse non-integer filename " + idString);
            }
        }
        // Counter used only to number the log lines below.
        int idx = 0;

        Log.i(
                "ABC",
                "built idlist len = "+fileids.size());

        for(Integer id: fileids) {
            Log.i(
                    "ABC",
                    "list# "+idx+++"  id:"+id);
        }

        return fileids;
    }

    /**
     * The path is resolved relative to the app's files directory, not the photos tree.
     */
    @Override
    public Bitmap getThumbnail(String path) {
        File dir = context.getFilesDir();
        File imagefile = new File(dir, path);
        return ImageHelper.getThumbnail(imagefile);
    }

    @Override
    public Bitmap getThumbnail(DataPlatform platform, int woid, int imgid) {

        File infile = getImageFile(platform, woid, imgid, ContainerType.WORKORDER);
        return ImageHelper.getThumbnail(infile);
    }

    @Override
    public Bitmap getPhoto(DataPlatform platform, int woid, int imgid) {

        File photo = getImageFile(platform, woid, imgid, ContainerType.WORKORDER);
        return ImageHelper.getFull(photo);
    }

    /**
     * One thumbnail per image id, keyed by id. HashMap keeps no order.
     */
    @Override
    public Map<Integer, Bitmap> getThumbs(DataPlatform platform, int woid) {

        List<Integer> imageIds = getImageIds(platform, woid);

        Map<Integer,Bitmap> thumbs = new HashMap<Integer, Bitmap>();

        for(int imageId: imageIds) {
            thumbs.put(imageId,getThumbnail(platform, woid,imageId));
        }
        return thumbs;
    }

    /**
     * Takes a full path, unlike getThumbnail(String). The boolean result of delete is not checked;
     * only thrown exceptions are logged.
     */
    @Override
    public void deletePhoto(String path) {
        File photo = new File(path);
        if (photo.exists()) {
            try {
                photo.delete();
            } catch (Exception e) {
                Log.e("ABC", "Failed to delete file: " + path, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Success or failure is only logged; the caller gets no indication.
     */
    @Override
    public void removeImage(DataPlatform platform, int woid, int imageid) {

        Log.i("ABC", "removing file: "+imageid);
        File image = getImageFile(platform, woid, imageid,ContainerType.WORKORDER);
        boolean success = image.delete();

        if(success) {
            Log.i("ABC","removed file: " +getFilename(imageid) );
        } else {
            Log.e("ABC","!! failed to remove file: " +getFilename(imageid) );
        }
    }

    /**
     * Decodes every image of the workorder at full size, keyed by image id.
     */
    @Override
    public Map<Integer, Bitmap> getPhotos(DataPlatform platform, int woid) {

        Map<Integer,Bitmap> photos = new HashMap<Integer, Bitmap>();

        List<Integer> imageIds = getImageIds(platform, woid);
        for(int  imageId:imageIds) {
            photos.put(imageId, getPhoto(platform, woid, imageId));
        }

        return photos;
    }
    
    /**
     * 
     * @param platform           DataPlatform 
     * @param workorderId        int
     * @param parentEventId      int
     * @param photoEventId       int
     * @return                   the path on disk
     */
    @Override
    public String getPhotoEventPath(
            DataPlatform platform, 
            int workorderId, 
            int parentEventId, 
            int photoEventId) {
                
        // Builds <events dir>/<platform>/<workorderId>/<parentEventId>/<photoEventId>.jpg, with no
        // W or E prefixes. For example, workorder 7, parent 3 and photo 11 give .../7/3/11.jpg.
        final StringBuilder photoPath = new StringBuilder();       
       
        photoPath.append(context.getDir(eventDir, Context.MODE_PRIVATE).getAbsolutePath());
        photoPath.append(File.separator);
        photoPath.append(platform.name());
        photoPath.append(File.separator);
        photoPath.append(workorderId);
        photoPath.append(File.separator);
        photoPath.append(parentEventId);
        
        // Captured before the file name is appended, so mkdirs creates only the parent directories
        // and not a directory named like the image file.
        final String directoryPath = photoPath.toString();
        
        photoPath.append(File.separator);
        photoPath.append(photoEventId);
        photoPath.append(FILE_SUFFIX);
        
        final File directory = new File(directoryPath);
        directory.mkdirs();
        
        return photoPath.toString();
    }
    
    @Override
    public boolean convertPhotoEvent(
            DataPlatform datPlatform, 
            int tempParentEventId,
            int tempPhotoEventId, 
            int workorderId, 
            int parentEventId, 
            int photoEventId) {
        // Stays false when the unsubmitted image does not exist (a null source path) or when the
        // rename fails.
        boolean success = false;
        
        String sourcePath = getUnsubmittedEventImagePath(
                datPlatform, 
                tempParentEventId, 
                tempPhotoEventId);
        
        if (sourcePath != null) {            
            File sourceFile = new File(sourcePath);
            // Calling this creates the destination directories, which renameTo needs in order to
            // move the file there.
            String destinationPath = getPhotoEventPath(
                    datPlatform, 
                    workorderId, 
                    parentEventId, 
                    photoEventId);
            File destinationFile = new File(destinationPath);
            // Moves only the single image file; the source event container is left in place.
            success = sourceFile.renameTo(destinationFile);        
        }
        return success;
    }

    /**
     * Prefixes keep the two container kinds apart in one platform directory: workorder 5 is W5,
     * while event 5 is E5.
     */
    private String getWoidDirname(int woid) {
        return "W"+String.valueOf(woid);
    }

    private String getEventDirname(int eventId) {
        return "E"+String.valueOf(eventId);
    }

    /**
     * <i>containerid</i> must be globally unique, use {@link #createImageId()}
     * @param containerid directory name will be based on this id. 
     * @param containerType the type of container
     * @return <code>File</code> pointing to the container dir
     */
    private File getContainerDir(
            DataPlatform platform, 
            int containerid, 
            ContainerType containerType) {

        // getDir creates the photos directory if it is absent.
        File dir = context.getDir(photoDir, Context.MODE_PRIVATE);

        File containerDir = null;
        
        // Each ContainerType value has a case, so containerDir is set before the existence check.
        switch(containerType) {
        
            case WORKORDER:
                containerDir = new File(
                        dir, 
                        platform.name() +  File.separator + getWoidDirname(containerid));
                break;
            case UNSUBMITTED_EVENT:
                containerDir = new File(
                        dir, 
                        platform.name() +  File.separator + getEventDirname(containerid));
                break;
        }

        try {
            if (!containerDir.exists()) {

                Log.i("ABC", "creating file: "+ containerDir.getAbsolutePath());

                // mkdirs can return false when the directory appeared in the meantime, so
                // existence is checked again before giving up.
                boolean success = containerDir.mkdirs();

                if(!success && !containerDir.exists()) {
                    Log.e("ABC","could not create subdir");
                    // Null tells the caller the container could not be created.
                    containerDir = null;
                }
            }
        } catch(Exception e) {
            // Exceptions are only logged; the container computed so far is still returned.
            Log.e("ABC","error:" + e.getMessage());
        }

        return containerDir;
    }

    /**
     * the id is dependent on the ellapsed milliseconds since epoch
     */
    public int createImageId() {
        // The current millisecond time masked to 31 bits, so ids repeat about every 24.8 days and
        // two calls in the same millisecond return the same id.
        return (int) (System.currentTimeMillis() & LOW_BITS);
    }

    /**
     * For example, 42 gives "42.jpg" and -5 gives "-5.jpg".
     */
    private String  getFilename(int imgid) {
        return String.format("%d%s",imgid,FILE_SUFFIX);

    }

    private FileOutputStream createOutputStream(
            DataPlatform platform, 
            int containerId, 
            int imgid, 
            ContainerType containerType) {

        // FileOutputStream creates the file or truncates an existing one with the same id.
        File dir = getContainerDir(platform, containerId, containerType);
        FileOutputStream out = null;
        File outfile = new File(dir,getFilename(imgid));

        Log.i("ABC", "Created output stream for:"+outfile.getAbsolutePath());

        try {
            // Returns null when the file cannot be opened; storeImage then stores nothing.
            out = new FileOutputStream(outfile);
        } catch(FileNotFoundException e) {
            Log.e("ABC", "Unable to find file:" + imgid);
        }

        return out;
    }

    /**
     * The file need not exist. Getting its container still creates the container directory.
     */
    private File getImageFile(
            DataPlatform platform, 
            int containerId, 
            int imgid,
            ContainerType containerType) {

        File dir = getContainerDir(platform, containerId,containerType);
        return new File(dir,getFilename(imgid));
    }

    /**
     * write the image data to the workorder container for the given imgid
     */
    private void storeImage(DataPlatform platform, byte[] data,int woid,  int imgid) {

       FileOutputStream  out = null;

        try {

            // Always targets the workorder container, so processTempImage can then find the file
            // through getImageFile.
            out = createOutputStream(platform, woid, imgid, 
                    ContainerType.WORKORDER);
            if (out == null) {
                return;
            }

            out.write(data);
            Log.i("ABC", "storedImage saved");
        } catch(IOException e) {
            Log.e("ABC", "Unable to write data for imagaid" + imgid);
            // The partly written file is removed so that processTempImage sees no output and keeps
            // the temp image.
            getImageFile(platform, woid, imgid, ContainerType.WORKORDER).delete();
        } finally {
            try {
                // Skipped if the stream was never opened.
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                // not much to do at this point?
            }
        }
    }

    /**
     * Renames the whole W<tId> container to E<eUuid>, replacing any event container with that id.
     * The result reflects only the final rename.
     */
    @Override
    public boolean assignImagesToEvent(DataPlatform platform, int tId, int eUuid) {
        boolean success = false;
        File dir = getContainerDir(platform, tId, ContainerType.WORKORDER);
        
        if (dir.exists()) {
            // getContainerDir creates the event directory if missing. When the directory is
            // present, it is emptied and removed below so the rename has a free target.
            File myeventDir = getContainerDir(platform, eUuid, ContainerType.UNSUBMITTED_EVENT);
            
            if (myeventDir.exists()) {
                Log.w("ABC", "Found an event directory " + eUuid 
                        + " that already exists.  Will be overwritten and old data lost.");
                File[] files = myeventDir.listFiles();
                // Deletes only the top-level entries of the old event directory.
                for (int i = 0; i < files.length; i++) {
                    Log.w("ABC", "Deleting file " + files[i] + ".");
                    files[i].delete();
                }
                myeventDir.delete();
            }
            
            success = dir.renameTo(myeventDir);
        } 
       
        return success;
        
    }

    /**
     * <p>Searches the filesystem for the given container and image identifiers.</p>
     * <p>Image identifiers are only unique per container.  To uniquely 
     * identify an image, we need both the container id and the image id.<p>
     * @return absolute path, or null if the image does not exist
     */
    private String getImagePath(
            DataPlatform platform, 
            int containerId, 
            int imgid,
            ContainerType containerType) {

        // The container directory is created if absent, even when the image turns out not to
        // exist.
        File imagefile = getImageFile(platform, containerId, imgid, containerType);
        
        if (!imagefile.exists()) {
            return null;
        } 
        
        return imagefile.getAbsolutePath();
    }

    /**
     * Returns null when the image is absent. The E container is still created as a side effect.
     */
    @Override
    public String getUnsubmittedEventImagePath(DataPlatform platform, int eventId, int imgid) {
        
        return getImagePath(
                platform, 
                eventId, 
                imgid, 
                ContainerType.UNSUBMITTED_EVENT);
    }

    /**
     * Returns null when the image is absent. The W container is still created as a side effect.
     */
    @Override
    public String getWorkorderImagePath(
            DataPlatform platform, 
            int woid, 
            int imgid) {
        
        return getImagePath(
                platform, 
                woid, 
                imgid, 
                ContainerType.WORKORDER);
    }
}
