/*
 * Holds loaded interstitial beans by campaign id in one shared map, so a view loaded in one place
 * can be found again by id when it is shown. Every method locks the single instance, and a null id
 * is ignored: get returns null, while put and remove do nothing.
 */
package com.galviza.ad.yoads.core;

import com.galviza.ad.yoads.model.YoAdPoolBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded interstitial views with their listeners, by campaign id, until YoAdActivity shows one.
 */
public class InterstitialViewCache {

    public static final InterstitialViewCache instance = new InterstitialViewCache();

    private final Map<String, YoAdPoolBean> views = new HashMap<>();

    private InterstitialViewCache() {
    }

    public synchronized YoAdPoolBean get(String adId) {
        return adId == null ? null : views.get(adId);
    }

    public synchronized void put(String adId, YoAdPoolBean bean) {
        if (adId != null) {
            views.put(adId, bean);
        }
    }

    public synchronized void remove(String adId) {
        if (adId != null) {
            views.remove(adId);
        }
    }
}
