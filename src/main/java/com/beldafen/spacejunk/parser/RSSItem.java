/*
 * Holds one parsed RSS entry as a Serializable value, so whole feeds can be written to storage. It
 * keeps the title, description, publication date, source, image, link and feed name. Setters are
 * package-private, so only code in the parser package fills an item, while the getters are public.
 */
package com.beldafen.spacejunk.parser;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RSSItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored items readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String _title = null;
    private String _description = null;
    /**
     * Stays null until setDate or a successful setDateString sets it.
     */
    private Date _date = null;
    private String _source = null;
    private String _image = null;
    private String _url = null;
    private String _feed = null;

    void setTitle(String title){
        _title = title;
    }

    void setFeed(String feed){
        _feed = feed;
    }

    void setDescription(String description){
        _description = description;
    }

    void setURL(String url){
        _url = url;
    }

    void setDate(Date pubdate){
        _date = pubdate;
    }

    /**
     * Day and month names are matched in English, as RSS writes them, and the time in the default
     * zone; text after the seconds is ignored, and on failure _date keeps its previous value.
     */
    void setDateString(String pubdate){

        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

        try {
            _date = format.parse(pubdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    void setImage(String image){
        _image = image;
    }

    void setSource(String source){
        _source = source;
    }

    public String getSource(){
        return _source;
    }

    public String getFeed(){
        return _feed;
    }

    public String getTitle(){
        return _title;
    }

    public String getDescription(){
        return _description;
    }

    public String getURL(){
        return _url;
    }

    public Date getDate(){
        return _date;
    }

    /**
     * Uses the default locale and zone and adds milliseconds and a zone offset, so the text
     * differs in form from what setDateString reads. A null _date makes format throw, which is
     * caught, giving "".
     */
    public String getDateString(){
        SimpleDateFormat sdformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss SSSZ");
        String  s = "";

        try {
            s = sdformat.format(_date);
        } catch (Exception e) {

        }

        return s;
    }

    public String getImage(){
        return _image;
    }
}
