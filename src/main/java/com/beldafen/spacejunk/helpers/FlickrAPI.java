/*
 * Searches Flickr by text through its REST API, then fetches details for each hit to build
 * FlickrPhotoLocal records holding a small image URL, date taken, title, description and owner's
 * real name. getImagesFromTags drives the flow: readJsonFromUrl downloads each JSON answer as
 * text, and Gson maps it onto the flickr_classes types. A photo whose details fail is printed and
 * skipped. getLargeImage turns a stored small-image URL into the larger variant by dropping its
 * size suffix.
 */
package com.beldafen.spacejunk.helpers;

import android.app.Activity;

import com.beldafen.spacejunk.flickr_classes.FlickrJsonObjectPhoto;
import com.beldafen.spacejunk.flickr_classes.FlickrPhotoInfoJsonObject;
import com.beldafen.spacejunk.flickr_classes.FlickrPhotoLocal;
import com.beldafen.spacejunk.flickr_classes.FlickrPhotosJsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.billylieurance.azuresearch.AzureSearchImageQuery;
import net.billylieurance.azuresearch.AzureSearchImageResult;
import net.billylieurance.azuresearch.AzureSearchResultSet;

public class FlickrAPI {

    private static String apiKey = "YOUR_FLICKR_API_KEY";  //flickr
    private Activity cxt = null;


    /**
     * Runs the same Azure image query as AzureBingAPI.getImages, but with apiKey as the
     * application id.
     */
    public static ArrayList<String> getImages(String queryIn) {
        AzureSearchImageQuery aq = new AzureSearchImageQuery();
        aq.setAppid(apiKey);
        aq.setQuery(queryIn);
        aq.doQuery();
        AzureSearchResultSet<AzureSearchImageResult> ars = aq.getQueryResult();
        ArrayList<String> imageUris = new ArrayList<String>();
        for (AzureSearchImageResult anr : ars)
        {
            imageUris.add(anr.getMediaUrl());
        }
        return imageUris;
    }

    public static ArrayList<FlickrPhotoLocal> getImagesFromTags(Activity cxt, String text, String tags, String format)  {

            // format goes straight into both URLs, and both answers are parsed by Gson, so it must
            // ask for JSON; nojsoncallback=1 makes Flickr send bare JSON without a function
            // wrapper.
            String photosUriInit = "https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=" + apiKey + "&format=" + format + "&nojsoncallback=1&sort=relevance&text=" + text;
            String photoInfoUriInit = "https://api.flickr.com/services/rest/?method=flickr.photos.getInfo&api_key=" + apiKey + "&format=" + format + "&nojsoncallback=1&photo_id=";

        int count = 0;

        ArrayList<FlickrPhotoLocal> urlData = new ArrayList<FlickrPhotoLocal>();


        // If the download fails this is null, and fromJson then gives null, which the check below
        // turns into an empty list.
        String jsonText = readJsonFromUrl(photosUriInit);

        Gson gsonObj = new Gson();

        FlickrPhotosJsonObject flickrObj = gsonObj.fromJson(jsonText, FlickrPhotosJsonObject.class);
        // A failed search gives no object (null text) or an answer without photos (Flickr's
        // failure answer), and so no photos.
        if (flickrObj == null || flickrObj.getPhotos() == null) {
            return urlData;
        }

        String photoUrl = "";
        FlickrPhotoLocal photo;
        String jsonTextInfo;


        for (FlickrJsonObjectPhoto flickrPhoto : flickrObj.getPhotos().getPhoto())
        {
             photoUrl = "http://farm" + flickrPhoto.getFarm() + ".static.flickr.com/" + flickrPhoto.getServer() + "/" + flickrPhoto.getId() + "_" + flickrPhoto.getSecret() + "_n.jpg";

            try {
                jsonTextInfo = readJsonFromUrl(photoInfoUriInit + flickrPhoto.getId());
                FlickrPhotoInfoJsonObject flickrInfoObj = gsonObj.fromJson(jsonTextInfo, FlickrPhotoInfoJsonObject.class);

                // Any missing piece in this chain, such as null info text or an absent dates
                // object, throws NullPointerException, and the generic catch below skips that
                // photo without counting it.
                photo = new FlickrPhotoLocal(photoUrl, flickrInfoObj.getPhoto().getDates().getTaken(), flickrInfoObj.getPhoto().getTitle().get_content(),
                        flickrInfoObj.getPhoto().getDescription().get_content(), flickrInfoObj.getPhoto().getOwner().getRealname());

                urlData.add(photo);

                // stop after a limited number of photos
                if (count < 40) {
                    count++;
                } else {
                    break;
                }

            } catch(JsonSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (Exception e)
            {
                System.out.println(e.getMessage());
            }
        }

        return urlData;
    }

    /**
     * Reads one char at a time until end of stream, keeping the whole answer in memory.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Any failure, whether a bad URL, a network error or a read error, leaves s null and returns
     * it. try-with-resources closes the stream on every path.
     */
    public static String readJsonFromUrl(String url) {

        String s = null;
        try (InputStream is = new URL(url).openStream())
        {

            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            s = readAll(rd);
        } catch (Exception e)
        {

        }
       return s;
    }

    /**
     * For example, .../456_abc_n.jpg becomes .../456_abc.jpg; a URL without "_n.jpg" comes back
     * unchanged.
     */
    public static String getLargeImage(String photoUrl)
    {
        return photoUrl.replace("_n.jpg", ".jpg");
    }
}
