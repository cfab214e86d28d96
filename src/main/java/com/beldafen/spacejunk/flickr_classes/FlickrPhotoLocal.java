/*
 * A holder filled once through the constructor, with no setters; the arguments are stored as
 * given, nulls included, and the grid reads back the URL, title and owner.
 */
package com.beldafen.spacejunk.flickr_classes;

/**
 * One photo of the grid: its image URL and the details that Flickr gives of it.
 */
public class FlickrPhotoLocal {

    private String photoUrl;
    private String taken;
    private String title;
    private String description;
    private String owner;

    public FlickrPhotoLocal(String photoUrl, String taken, String title, String description, String owner) {
        this.photoUrl = photoUrl;
        this.taken = taken;
        this.title = title;
        this.description = description;
        this.owner = owner;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoTitle() {
        return title;
    }

    public String getPhotoOwner() {
        return owner;
    }
}
