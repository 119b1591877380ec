/*
 * A single shared wrapper around one private SharedPreferences file named telnovel.vcleaner.share,
 * opened with the application instance as its context. Field initializers run in textual order, so
 * mContext is filled first and then sp is opened while the instance is being constructed. Each put
 * or remove builds a new editor and calls commit, which writes to storage on the calling thread;
 * the success result is discarded. Each getter returns the given default when the key is absent.
 */
package com.telnovel.vcleaner.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;

import java.util.Set;

public class SPManager {

    /**
     * Runs before the sp initializer below; getSharedPreferences also calls getContext, so the
     * context is filled whichever runs first.
     */
    private Context mContext = getContext();

    private static SPManager instance;

    private SharedPreferences sp = getSharedPreferences();

    private SPManager(Context context) {

    }

    private SharedPreferences getSharedPreferences() {
        // sp is still null while its own initializer runs, so the first call opens the file and
        // stores it.
        if (sp == null) {
            sp = getContext().getSharedPreferences("telnovel.vcleaner.share", Context
                    .MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Get sp edit instance.
     *
     * @return sp edit instance
     */
    private SharedPreferences.Editor getEdit() {
        // Each call returns a new editor, so every put below is committed separately.
        return getSharedPreferences().edit();
    }

    private Context getContext() {
        if (mContext == null) {
            mContext = VCleanerApp.getInstance();
        }
        return mContext;
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static SPManager getInstance() {
        if (instance == null) {
            synchronized (SPManager.class) {
                instance = new SPManager(VCleanerApp.getInstance());
            }
        }
        return instance;
    }

    /**
     * Return whether the key exists.
     *
     * @param key The key name
     * @return {@code true}:key exists<br>{@code false}:key not exists
     */
    public boolean containsKey(String key) {
        // A null or empty key returns false without reading the preferences.
        return !TextUtils.isEmpty(key) && getSharedPreferences().contains(key);
    }

    public void putInt(String key, int value) {
        // commit blocks until the value is written, so calling this on the main thread waits for
        // storage.
        getEdit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getEdit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        getEdit().putFloat(key, value).commit();
    }

    public float getFloat(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public void putString(String key, String value) {
        getEdit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getEdit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void putStringSet(String key, Set<String> value) {
        getEdit().putStringSet(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public Set<String> gutStringSet(String key, Set<String> defaultValue) {
        return getSharedPreferences().getStringSet(key, defaultValue);
    }

    public void remove(String key) {
        getEdit().remove(key).commit();
    }
}
