/*
 * Holds one navigation entry's title, icon image and feed URL, which the constructor fills once.
 */
package com.beldafen.spacejunk;

public class RSS_NavigationItem {

    private String title = null;
    private String image = null;
    private String url = null;

    public RSS_NavigationItem(String title_in, String image_in, String url_in) {
        // Fields are set only when both title and image are non-null; otherwise all three stay
        // null, the URL included.
        if (title_in != null && image_in != null) {
            setTitle(title_in);
            setImage(image_in);
            setURL(url_in);
        }
    }

    void setTitle(String title_in) {
        this.title = title_in;
    }

    void setImage(String image_in) {
        this.image = image_in;
    }
    
    void setURL(String url_in) {
        this.url = url_in;
    }
    
    public String getURL(){
        return url;
    }
    
    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
