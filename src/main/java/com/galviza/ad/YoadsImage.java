package com.galviza.ad;

/**
 * One image of a native ad: a URL or the path of the cached file.
 */
public class YoadsImage {

    private final String url;

    public YoadsImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
