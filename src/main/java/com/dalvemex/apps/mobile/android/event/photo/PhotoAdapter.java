/*
 * Feeds Photo items into a gallery view, showing each one's bitmap in an ImageView and keeping the
 * list sorted after every add. getView either makes or reuses a bare ImageView when the row
 * resource is 0, or lets ArrayAdapter inflate the row and finds the image inside it by id. Both
 * paths then apply the stored layout params and scale type.
 */
package com.dalvemex.apps.mobile.android.event.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter<Photo> {

    private final List<Photo> photos;
    private final int resourceId;
    private final ViewGroup.LayoutParams layoutParams;
    private final ImageView.ScaleType scaleType;
    private final int imageViewResourceId;

    public PhotoAdapter(
        Context context,
        int resource,
        int textViewResourceId,
        List<Photo> objects,
        ViewGroup.LayoutParams layoutParams,
        ImageView.ScaleType scaleType,
        int imageViewResourceId) {

        super(context, resource, textViewResourceId, objects);
        // Sorting in add reorders what the superclass shows only because a non-null list is the
        // same one handed to super.
        this.photos = (objects == null ? new ArrayList<Photo>() : objects);
        this.layoutParams = layoutParams;
        this.scaleType = scaleType;
        this.imageViewResourceId = imageViewResourceId;
        this.resourceId = resource;
    }

    @Override
    public void add(Photo object) {
        super.add(object);
        // Runs after super.add so the new photo moves into its sorted place before the view is
        // told to refresh.
        Collections.sort(getPhotos());
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View imageView, view;

        // A resource id of 0 means there is no row layout to inflate, so the view itself is the
        // ImageView.
        if (getResourceId() == 0) {
            if (convertView == null) {
                imageView = new ImageView(getContext());
            } else {
                imageView = convertView;
            }
            view = imageView;
        } else {
            // ArrayAdapter fills the text view with the photo's toString caption; the image view
            // id must exist in that layout.
            view = super.getView(position, convertView, parent);
            imageView = view.findViewById(getImageViewResourceId());
        }

        view.setLayoutParams(getLayoutParams());
        ((ImageView)imageView).setScaleType(getScaleType());
        ((ImageView)imageView).setImageBitmap(getPhotos().get(position).getBitmap());

        return view;
    }

    /**
    * @return the photos
    */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
    * @return the layoutParams
    */
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
    * @return the scaleType
    */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
    * @return the imageViewResourceId
    */
    public int getImageViewResourceId() {
        return imageViewResourceId;
    }

    /**
    * @return the resourceId
    */
    public int getResourceId() {
        return resourceId;
    }
}
