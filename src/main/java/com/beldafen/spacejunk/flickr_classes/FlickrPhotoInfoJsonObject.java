/*
 * Holds the top-level "photo" member of a Flickr getInfo JSON answer, which Gson fills by field
 * name in FlickrAPI.getImagesFromTags before its dates, title, description and owner are read.
 */
package com.beldafen.spacejunk.flickr_classes;

import com.google.gson.annotations.Expose;

public class FlickrPhotoInfoJsonObject {

    @Expose
    private FlickrJsonObjectPhotoInfo photo;

    /**
     *
     * @return
     * The photo
     */
    public FlickrJsonObjectPhotoInfo getPhoto() {
        return photo;
    }

    /**
     *
     * @param photo
     * The photo
     */
    public void setPhoto(FlickrJsonObjectPhotoInfo photo) {
        this.photo = photo;
    }



}
