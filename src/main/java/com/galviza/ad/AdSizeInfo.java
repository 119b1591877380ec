package com.galviza.ad;

/**
 * Size of a banner in dp. toString() gives "width,height", the form the ad server takes.
 */
public interface AdSizeInfo {

    int getWidth();

    int getHeight();
}
