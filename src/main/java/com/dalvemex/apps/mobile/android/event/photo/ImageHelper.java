package com.dalvemex.apps.mobile.android.event.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for reading, scaling, rotating and storing JPEG photos and their thumbnails. All
 * methods log and swallow file errors, so callers must expect null bitmaps rather than exceptions.
 */
public class ImageHelper {

   public static final String TAG_ORIENTATION = "Orientation";
   /**
    * Pattern for a jpg file name, split into the base name and the extension
    */
   protected static final Pattern thumbFilePattern = Pattern.compile("^(.+)(\\.jpg)$",
            Pattern.CASE_INSENSITIVE);

   /**
    * Returns a new bitmap rotated clockwise by the given degrees. With filtering on, width and
    * height swap for 90 and 270, so a 640x480 input comes back as 480x640. The input bitmap is not
    * recycled here; callers own it.
    */
   private static Bitmap rotate(Bitmap image, final float degrees) {
      Log.i("ABC", "Rotating image " + degrees);
      Matrix matrix = new Matrix();
      matrix.postRotate(degrees);
      return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),
               matrix, true);
   };

   /**
    * Decodes the file downsampled so its longer side lands near maxDimensions, using a
    * power-of-two sample size. Returns null if the file cannot be opened.
    */
   private static Bitmap scale(final File image, final int maxDimensions) {

      int scale = 1;
      Bitmap bitmap = null;

      try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         // The first pass reads only the header, so outWidth and outHeight are filled without
         // allocating pixels.
         FileInputStream stream = new FileInputStream(image);
         BitmapFactory.decodeStream(stream, null, options);
         stream.close();

         // Use the nearest power of two as the sample size
         if (options.outHeight > maxDimensions || options.outWidth > maxDimensions) {
            // Rounds the halving count to the nearest power of two. For a 3264x2448 photo and 100
            // max, 100/3264 is about 0.0306, log base 0.5 gives about 5.03, rounded to 5, so the
            // sample size is 32 and the result is about 102x77. Because of the rounding the result
            // can be slightly larger than maxDimensions.
            scale = (int) Math.pow(
                     2,
                     (int) Math.round(Math.log(maxDimensions
                              / (double) Math.max(options.outHeight, options.outWidth))
                              / Math.log(0.5)));
         }
         Log.i("ABC", "Scale ratio of " + options.outWidth + "x" + options.outHeight
                  + " image calculated as " + scale + " for " + maxDimensions + " max pixels.");

         // A fresh Options object is needed because the first one still has inJustDecodeBounds
         // set, which would decode no pixels.
         BitmapFactory.Options o2 = new BitmapFactory.Options();
         o2.inSampleSize = scale;

         // A new stream is opened because the first one was consumed by the bounds pass.
         stream = new FileInputStream(image);
         bitmap = BitmapFactory.decodeStream(stream, null, o2);
         stream.close();

      } catch (FileNotFoundException e) {
         Log.w("ABC", "Could not find image: " + e.getMessage());
      } catch (IOException e) {
         Log.w("ABC", "Could not close image: " + e.getMessage());
      }

      return bitmap;
   };

   /**
    * Create a thumbnail version of the image
    * 
    * 1. Try to get the thumbnail from the exif data. 2. Otherwise, if a
    * stored thumbnail exists, use it. 3. If there is none, scale the image
    * down to thumbnail size
    * 
    * @param imagefile
    *           The image to get the thumbnail for
    * @return Bitmap the thumbnail version of the image. Can return null.
    */
   public static Bitmap getThumbnail(final File imagefile) {

      String thumbFilename = "";
      Bitmap decodedBitmap = null;

      // A null file yields a null thumbnail without touching the disk.
      if (imagefile != null) {

         decodedBitmap = getExifThumbnail(imagefile.getAbsolutePath());

         /**
          * 1a. Determine the thumbnail file name by adding "_thumb" before
          * the .jpg extension of the image file.
          */
         try {
            // Only names ending in .jpg, in any case, get a sibling "_thumb" file; for example
            // "/a/b.JPG" becomes "/a/b_thumb.JPG".
            final Matcher matcher = thumbFilePattern.matcher(imagefile.getAbsolutePath());
            if (matcher.matches()) {
               thumbFilename = matcher.group(1) + "_thumb" + matcher.group(2);
            } else {
               // Any other name gets "_thumb" appended, so each image keeps its own thumbnail file.
               thumbFilename = imagefile.getAbsolutePath() + "_thumb";
            }
            Log.i("ABC", "Thumb filename will be " + thumbFilename);
         } catch (IllegalArgumentException e) {
            Log.e("ABC", "Could not get the thumb filename");
         }

         /**
          * 1b. If there is no exif thumbnail, check to see if a thumb
          * already exists
          */
         boolean thumbExists = false;
         FileInputStream instream = null;

         if (decodedBitmap == null) {
            File thumb = new File(thumbFilename);
            thumbExists = thumb.exists();

            if (thumbExists) {
               // Load from existing file
               Log.i("ABC", "thumbnail info - getting the stored one");
               try {
                  instream = new FileInputStream(thumb);
                  decodedBitmap = BitmapFactory.decodeStream(instream);
               } catch (FileNotFoundException e) {
                  Log.e("ABC", "Could not find thumbnail " + thumb.getAbsolutePath());
               } finally {
                  if (instream != null) {
                     try {
                        instream.close();
                     } catch (IOException e) {
                        // Ignore closing error
                     }
                  }
               }

            } else {
               // Scale down the photo to 100
               Log.e("ABC", "thumb failure - creating our own");
               // When no stored thumbnail exists, the full image is downsampled so its longer side
               // is near 100 pixels.
               decodedBitmap = scale(imagefile, 100);

               // Store the scaled down image so that it can just be pulled
               // up locally next time
               if (decodedBitmap != null) {
                  writeBitmapToJpeg(decodedBitmap, thumbFilename, 90);
               }
            }
         } else {
            // Store the exif thumbnail
            writeBitmapToJpeg(decodedBitmap, thumbFilename, 90);
         }
      }

      return decodedBitmap;
   };

   /**
    * Create a full size version of the image
    * 
    * @param imagefile
    *           The image to get the full version of
    * @return Bitmap the full size version of the image. Can return null.
    */
   public static Bitmap getFull(final File imagefile) {

      Bitmap full = null;

      if (imagefile != null) {

         BitmapFactory.Options options = new BitmapFactory.Options();

         try {
            // Decodes at full resolution with default options, so large photos take matching
            // memory. Returns null when the file is missing.
            full = BitmapFactory.decodeStream(new FileInputStream(imagefile), null, options);
         } catch (FileNotFoundException e) {
            Log.w("ABC", "Problem occurred retrieving the photo: " + e.getMessage());
         }
      }

      return full;
   };

   /**
    * Gets the thumbnail from the Exif information, if it exists.
    * 
    * @param imagePath
    *           Full path of the imagefile
    * @return Bitmap The thumbnail, if it exists, null if it doesn't
    */
   private static Bitmap getExifThumbnail(final String imagePath) {

      Bitmap image = null;

      try {
         final ExifInterface exif = new ExifInterface(imagePath);

         /**
          * 2. If there's an exif thumbnail, use it
          */
         String
                  rotationAmountString = exif
                           .getAttribute(ExifInterface.TAG_ORIENTATION);
         float rotationAmount = degreesFromOrientation(Integer.parseInt(rotationAmountString));
         Log.i("ABC", "Exif rotation = " + rotationAmount);
         final byte[] imageData = exif.getThumbnail();

         if (imageData != null) {
            image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            // Rotation is applied even at 0 degrees, which still creates a new bitmap.
            image = rotate(image, rotationAmount);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return image;
   }

   /**
    * Returns the clockwise degrees from the file's EXIF Orientation, or 0 when the tag is missing,
    * unparsable or the file cannot be read.
    */
   public static float getRotation(File imagefile) {

      float rotationAmount = 0;

      try {
         final ExifInterface exif = new ExifInterface(imagefile.getAbsolutePath());

         String
                  rotationAmountString = exif
                           .getAttribute(ExifInterface.TAG_ORIENTATION);
         rotationAmount = degreesFromOrientation(Integer.parseInt(rotationAmountString));

      } catch (Exception ex) {
         // Assume no rotation
      }
      return rotationAmount;
   }

   /**
    * Maps only the three pure rotation codes to degrees. Mirrored orientations and unknown codes
    * give 0, so flips are never undone.
    */
   private static float degreesFromOrientation(final int exifInterfaceOrientation) {

      Log.i("ABC", "Calculating degrees from orientation: " + exifInterfaceOrientation);

      float rcode = 0;

      switch (exifInterfaceOrientation) {
         case ExifInterface.ORIENTATION_ROTATE_90:
            rcode = 90f;
            break;
         case ExifInterface.ORIENTATION_ROTATE_180:
            rcode = 180f;
            break;
         case ExifInterface.ORIENTATION_ROTATE_270:
            rcode = 270f;
            break;
         default:
            // No rotation
            rcode = 0;
      }

      return rcode;
   }

   /**
    * Downsamples the file, turns it upright, overwrites the same file as JPEG at the given
    * quality, then restores the EXIF tags. Returns the new bitmap, or null if decoding failed.
    */
   public static Bitmap rotateAndScale(final File imageFile, final int maxDimension,
            final int quality) {

      // The original EXIF must be read before the file is overwritten below, or the source tags
      // would be lost.
      ExifInterface originalExif = null;

      try {
         originalExif = new ExifInterface(imageFile.getAbsolutePath());
      } catch (IOException ex) {
         Log.i("ABC", "Failed to copy original exif data for " + imageFile.getPath() + " "
                  + ex.getMessage());
      }

      // Rotation is also read before the overwrite, for the same reason.
      final float rotation = getRotation(imageFile);
      Bitmap image = scale(imageFile, maxDimension);

      if (image != null) {
         Log.i("ABC", "Image rotation is " + rotation + " for " + imageFile.getPath());
         if (rotation != 0.0f) {
            Bitmap newImage = rotate(image, rotation);
            // The unrotated bitmap is freed right away so that two full copies are not held at
            // once.
            image.recycle();
            image = newImage;
         }
      }

      try {
         // If scaling returned null, this write and the height and width reads below are skipped,
         // since both dereference the image.
         if (image != null) {
            writeBitmapToJpeg(image, imageFile.getAbsolutePath(), quality);
            copyExifData(originalExif, imageFile, rotation, image.getHeight(), image.getWidth());
         }
      } catch (IOException ex) {
         Log.i("ABC", "Failed to copy exif data for " + imageFile.getPath() + " " + ex.getMessage());
      }

      return image;
   }

   /**
    * Copies every known tag from the original EXIF onto the rewritten file, then corrects
    * orientation and size. Does nothing if either argument is null.
    */
   protected static void copyExifData(ExifInterface originalExif, File imageFile, float rotation,
            int height, int width) throws IOException {

      if (imageFile != null && originalExif != null) {

         ExifInterfaceReader newExifInterface = new ExifInterfaceReader(imageFile.getAbsolutePath());

         for (String attribute : ExifInterfaceReader.getExifTags()) {
            newExifInterface.setAttribute(attribute, originalExif.getAttribute(attribute));
         }

         // Make the orientation 0 since the original was rotated
         newExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, 0f);

         // The length and width must be set to match the updated image
         newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, height);
         // Values come from the rotated bitmap, so a 90 or 270 degree turn has already swapped
         // them.
         newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, width);

         System.out.println("Exif data all set, writing to file " + imageFile.getAbsolutePath());

         newExifInterface.saveAttributes();
      }
   }

   /**
    * Compresses the bitmap into the named file, replacing its contents. A missing directory is
    * logged, not thrown.
    */
   public static void writeBitmapToJpeg(final Bitmap image, final String filename,
            final int quality) {

      try {
         image.compress(Bitmap.CompressFormat.JPEG, quality, new FileOutputStream(filename));
         Log.i("ABC", "Stored the scaled photo " + filename);
      } catch (FileNotFoundException e) {
         Log.w("ABC", "Problem occurred storing the photo: " + e.getMessage());
      }
   }

}
