/*
 * Extends the Android ExifInterface so that null or empty attribute values are ignored and float
 * values can be written. Orientation angles in degrees are converted to EXIF orientation codes
 * before storing. A static helper converts an angle on its own, and another returns a fixed list
 * of tags of interest.
 */
package com.dalvemex.apps.mobile.android.event.photo;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * change a couple of internals and add static methods to the Android ExifInterface.
 */
public class ExifInterfaceReader extends ExifInterface {

    public ExifInterfaceReader(String filename) throws IOException {
        super(filename);
    }

    /**
     * Null and "" are skipped, so an existing tag value is kept instead of being overwritten with
     * nothing.
     */
    @Override
    public void setAttribute(String tag, String value) {
        if ((null != value) && (!value.equals(""))) {
            super.setAttribute(tag, value);
        }
    }
    
    /**
     * For example, setAttribute(TAG_ORIENTATION, 90f) stores the ROTATE_90 code as a string. For
     * any other tag, 2.8f is stored as "2.8". Both paths go through the string overload above.
     */
    public void setAttribute(String tag, float value) {
        String valueStr;
        if (tag.equals(TAG_ORIENTATION)) {
            valueStr = getOrientation(value);
        } else {
            valueStr = Float.toString(value);
        }
        setAttribute(tag, valueStr);
    }

    /**
     * Comparisons are exact, so only 0, 90, 180 and 270 map to a code. Any other angle, such as
     * 45, 360 or -90, yields ORIENTATION_UNDEFINED.
     */
    public static String getOrientation(float value) {
        String orientation = Integer.toString(ExifInterface.ORIENTATION_UNDEFINED);
        if (value == 90) {
            orientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_90);
        } else if (value == 180) {
            orientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_180);
        } else if (value == 270) {
            orientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_270);
        } else if (value == 0) {
            orientation = Integer.toString(ExifInterface.ORIENTATION_NORMAL);
        }
        return orientation;
    }

    /**
     * Builds a new list of 17 tags on every call, so callers may modify the returned list.
     */
    public static List<String> getExifTags() {
        List<String> tags = new ArrayList<String>();
        tags.add(ExifInterface.TAG_DATETIME);
        tags.add(ExifInterface.TAG_GPS_LATITUDE);
        tags.add(ExifInterface.TAG_GPS_LATITUDE_REF);
        tags.add(ExifInterface.TAG_GPS_LONGITUDE);
        tags.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
        tags.add(ExifInterface.TAG_MAKE);
        tags.add(ExifInterface.TAG_MODEL);
        tags.add(ExifInterface.TAG_WHITE_BALANCE);
        tags.add(ExifInterface.TAG_FLASH);
        tags.add(ExifInterface.TAG_ORIENTATION);
        tags.add(ExifInterface.TAG_APERTURE);
        tags.add(ExifInterface.TAG_EXPOSURE_TIME);
        tags.add(ExifInterface.TAG_FOCAL_LENGTH);
        tags.add(ExifInterface.TAG_GPS_DATESTAMP);
        tags.add(ExifInterface.TAG_GPS_ALTITUDE_REF);
        tags.add(ExifInterface.TAG_ISO);
        tags.add(ExifInterface.TAG_GPS_ALTITUDE);
        return tags;
    }
}
