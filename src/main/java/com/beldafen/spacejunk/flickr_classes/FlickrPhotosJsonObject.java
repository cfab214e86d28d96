/*
 * Gson maps the nested photos object and its photo array onto this class and Photos, so the list
 * is reached as getPhotos().getPhoto(); a missing key leaves its field null.
 */
package com.beldafen.spacejunk.flickr_classes;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Holds the top-level "photos" object of a Flickr search response.
 */
public class FlickrPhotosJsonObject {

    @Expose
    private Photos photos;

    /**
     *
     * @return
     * The photos
     */
    public Photos getPhotos() {
        return photos;
    }

    public static class Photos {

        @Expose
        private List<FlickrJsonObjectPhoto> photo;

        /**
         *
         * @return
         * The photo list
         */
        public List<FlickrJsonObjectPhoto> getPhoto() {
            return photo;
        }
    }
}
