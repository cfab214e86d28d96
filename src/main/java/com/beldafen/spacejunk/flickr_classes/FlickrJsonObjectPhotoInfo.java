/*
 * Gson maps each nested JSON object of the info response onto one static inner class, so a value
 * is reached through two getters, as in getTitle().get_content(). A key missing from the response
 * leaves its field null.
 */
package com.beldafen.spacejunk.flickr_classes;

import com.google.gson.annotations.Expose;

/**
 * The "photo" object of a Flickr getInfo response.
 */
public class FlickrJsonObjectPhotoInfo {

    @Expose
    private Dates dates;
    @Expose
    private Content title;
    @Expose
    private Content description;
    @Expose
    private Owner owner;

    public Dates getDates() {
        return dates;
    }

    public Content getTitle() {
        return title;
    }

    public Content getDescription() {
        return description;
    }

    public Owner getOwner() {
        return owner;
    }

    public static class Dates {
        @Expose
        private String taken;

        public String getTaken() {
            return taken;
        }
    }

    /** A text field, which Flickr wraps as {"_content": "..."}. */
    public static class Content {
        /**
         * The field keeps the key's leading underscore because Gson matches field names to keys as
         * written.
         */
        @Expose
        private String _content;

        public String get_content() {
            return _content;
        }
    }

    public static class Owner {
        @Expose
        private String realname;

        public String getRealname() {
            return realname;
        }
    }
}
