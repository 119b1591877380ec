package com.galviza.ad.yoads.utils;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The asset views of the native ad on show, by key. Views are held weakly so a closed screen is
 * not kept alive.
 */
public class ViewCache {

    private static ViewCache instance;

    private final Map<String, WeakReference<View>> views = new HashMap<>();

    public static synchronized ViewCache getInstance() {
        if (instance == null) {
            instance = new ViewCache();
        }
        return instance;
    }

    private ViewCache() {
    }

    public synchronized void putView(String key, View view) {
        // Each native ad view has keys of its own, so the entries of views that are gone are dropped.
        for (Iterator<WeakReference<View>> it = views.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        views.put(key, new WeakReference<>(view));
    }

    public synchronized View getView(String key) {
        WeakReference<View> ref = views.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized void clear() {
        views.clear();
    }
}
