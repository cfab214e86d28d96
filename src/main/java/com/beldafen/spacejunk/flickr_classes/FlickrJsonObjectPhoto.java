/*
 * Gson fills one instance per entry of the search response's photo array, matching each field to
 * its JSON key; farm is read as a number and the rest as strings.
 */
package com.beldafen.spacejunk.flickr_classes;

import com.google.gson.annotations.Expose;

/**
 * One photo of a Flickr search response: the fields that make its image URL.
 */
public class FlickrJsonObjectPhoto {

    @Expose
    private String id;
    @Expose
    private String secret;
    @Expose
    private String server;
    @Expose
    private int farm;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getServer() {
        return server;
    }

    public int getFarm() {
        return farm;
    }
}
