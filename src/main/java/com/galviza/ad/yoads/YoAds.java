/*
 * Implements the AdSdk entry point as a lazily created singleton that forwards nearly every call
 * to static members of YoAdsCore's companion, so that object holds the state. There are two ways
 * to start: init passes the given context and then calls the no-argument initSDK at once, while
 * initWithApplication defers that second call to activity creation callbacks. release hands
 * teardown to YoAdsCore.destroy.
 */
package com.galviza.ad.yoads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.galviza.ad.AdSdk;
import com.galviza.ad.yoads.core.YoAdsCore;

public class YoAds implements AdSdk {

    private static YoAds instance;

    /**
     * Creation and return both happen under the class lock, so concurrent first calls share one
     * instance; the public constructor still lets callers create separate instances with new.
     */
    public static YoAds getInstance() {
        synchronized (YoAds.class) {
            if(instance==null){
                instance=new YoAds();
            }
            return instance;
        }
    }

    /**
     * Every construction logs the fixed version string, including the first call to getInstance.
     */
    public YoAds() {
        Log.i("YoAds:",
            "YoAds init ...."+getVersion());
    }

    @Override
    public void setDebug(boolean debug) {
        YoAdsCore.Companion.debugSDK(debug);
    }

    @Override
    @SuppressLint("public")
    public String getVersion(){
        return "3.0";
    }

    @Override
    public Context getContext() {
        return YoAdsCore.Companion.getAppContext();
    }

    @Override
    public String getAppId() {
        // The app id is the channel that init stored in YoAdsCore as the uid.
        return YoAdsCore.Companion.getUid();
    }

    /**
     * Static shortcut for callers that hold no YoAds reference; it goes through getInstance and
     * creates the singleton if none exists yet.
     */
    public static String getAppIdStatic() {
        return getInstance().getAppId();
    }

    public String getSdkConfig(){
        return YoAdsCore.Companion.getYoAdsChannel();
    }

    @Override
    public int getSdkStatus(){
        // The reported status is the channel type held by the core, not a value computed here.
        return YoAdsCore.Companion.getYoAdsChannelType();
    }

    public void setUserId(String s) {
    }

    @Override
    public void init(Context context, String s){
        // The core is initialised before its cache is started.
        YoAdsCore.Companion.initSDK(context,s);
        YoAdsCore.Companion.initSDK();
    }

    @Override
    public void initWithApplication(Application application, String s) {
        // Only the application context is passed to the core. The cache is not started here but
        // on the next activity creation (only the first start counts).
        YoAdsCore.Companion.initSDK(application.getApplicationContext(),s);
        // The callbacks are never unregistered, so this one keeps running for every activity
        // created later in the process.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
               @Override
               public void onActivityCreated(Activity activity, Bundle bundle) {
                   // Calls the core's no-argument initSDK each time an activity is created.
                   YoAdsCore.Companion.initSDK();
               }

               @Override
               public void onActivityStarted(Activity activity) {

               }

               @Override
               public void onActivityResumed(Activity activity) {

               }

               @Override
               public void onActivityPaused(Activity activity) {

               }

               @Override
               public void onActivityStopped(Activity activity) {

               }

               @Override
               public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

               }

               @Override
               public void onActivityDestroyed(Activity activity) {

               }
           });
    }

    @Override
    @SuppressLint("public")
    public void release() {
        YoAdsCore.Companion.destroy();

    }

    @Override
    @Keep
    public void setNetType(String netType) {
    }

    @Override
    @Keep
    public String getNetType(Context c) {
        return null;
    }




}
