/*
 * Wraps one private SharedPreferences file behind a shared instance with typed get and put calls.
 * Field initializers run before the constructor body, so mContext and sp are filled from the
 * application instance as soon as the object is built. Each put opens a new editor and commits it
 * at once.
 */
package com.telnovel.vcleaner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnovel.vcleaner.VCleanerApp;

public class SPManager {
    private Context mContext = getContext();
    private SharedPreferences sp = getSharedPreferences();

    private SPManager(Context context) {
    }

    private static SPManager instance;

    public static SPManager getInstance() {
        if (instance == null) { // Singleton pattern
            synchronized (SPManager.class) {
                instance = new SPManager(VCleanerApp.getInstance());
            }
        }
        return instance;
    }

    private Context getContext(){
        if (mContext==null){
            mContext= VCleanerApp.getInstance();
        }
        return mContext;
    }

    private SharedPreferences getSharedPreferences(){
        if (null == sp){
            // Renaming the file "telnovel.vcleaner.share" would start from an empty file and leave
            // saved values behind. MODE_PRIVATE keeps the file readable only by this app's uid.
            sp=getContext().getSharedPreferences("telnovel.vcleaner.share", Context.MODE_PRIVATE);
        }
        return sp;
    }

    private SharedPreferences.Editor getEdit(){
        return getSharedPreferences().edit();
    }

    public void putInt(String key,int values){
        // commit writes to disk before returning, so it blocks the calling thread. Its boolean
        // result is not checked.
        getEdit().putInt(key, values).commit();
    }

    public int getInt(String key,int defValues){
        // Returns defValues when the key is absent. A key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return getSharedPreferences().getInt(key, defValues);
    }

    public void putLong(String key,long values){
        getEdit().putLong(key, values).commit();
    }

    public long getLong(String key,long defValues){
        return getSharedPreferences().getLong(key, defValues);
    }

    public void putFloat(String key,float values){
        getEdit().putFloat(key, values).commit();
    }

    public float getFloat(String key,float defValues){
        return getSharedPreferences().getFloat(key, defValues);
    }

    public void putString(String key,String values){
        getEdit().putString(key, values).commit();
    }

    public String getString(String key,String defValues){
        return getSharedPreferences().getString(key, defValues);
    }

    public void putBoolean(String key,boolean values){
        getEdit().putBoolean(key, values).commit();
    }

    public boolean getBoolean(String key,boolean defValues){
        return getSharedPreferences().getBoolean(key, defValues);
    }
}
