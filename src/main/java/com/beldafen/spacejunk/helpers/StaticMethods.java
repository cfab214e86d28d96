package com.beldafen.spacejunk.helpers;

import java.net.URI;

public class StaticMethods {

    /**
     * The host of a URL without its "www." prefix: "http://www.space.com/feed" gives "space.com".
     */
    public static String getDomainName(String url) {
        String domain = URI.create(url).getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }
}
