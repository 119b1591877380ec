package com.galviza.ad;

/**
 * Something that loads ads when asked.
 */
public interface AdLoadable {

    void loadAds();
}
