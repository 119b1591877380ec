/*
 * Holds the single shared SDK reference and the settings that must outlive it: the debug flag and
 * the last channel. An init call obtains the SDK instance if needed, initializes it with the
 * channel and reapplies the debug flag. Every other call is a no-op or a null/0 result while no
 * SDK is held. destroy and restartSdk clear the reference. restartSdk then re-runs init with the
 * stored channel. createAdObject chooses a concrete ad object from a class name, for the wrapper
 * views and builders.
 */
package com.galviza.yogroup.yoads.auto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galviza.ad.AdSdk;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.core.YoAdActivity;
import com.galviza.ad.yoads.core.YoBannerAd;
import com.galviza.ad.yoads.core.YoInterstitialAd;
import com.galviza.ad.yoads.core.YoNativeAdView;
import com.galviza.ad.yoads.formats.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器
 */
public class AdManager {

    private boolean debugEnabled;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null before the first init and again after destroy or restart. Every getter and setter
     * checks it first.
     */
    private AdSdk yoAds;
    /**
     * Kept so that restartSdk can re-run init with the last channel given. It is null if init
     * never ran.
     */
    private String channel;

    private static AdManager instance;

    private AdManager(){}

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    public void initSdk(Application application, String channel) {
        initWithApplication(application, channel);
    }

    public void initSdk(Context context, String channel) {
        initWith(context.getApplicationContext(),channel);
    }

    /**
     * Drops the current SDK reference, then initializes again with the stored channel. The SDK
     * instance is obtained anew through ensureYoAds.
     */
    public void restartSdk(Context context) {
        initialized.set(false);
        yoAds = null;

        initSdk(context, channel);
    }

    private void initWith(Context context, String channel) {
        this.channel = channel;
        // A repeat init with an SDK already held calls init on that same object again.
        if (yoAds == null) {
            ensureYoAds();
        }
        if (yoAds != null) {
            yoAds.init(context,channel);
            // Reapplies any debug flag that was set before init.
            yoAds.setDebug(debugEnabled);
        }
    }

    private void initWithApplication(Application application, String channel) {
        this.channel = channel;
        if (yoAds == null) {
            ensureYoAds();
        }
        if (yoAds != null) {
            yoAds.init(application,channel);
            yoAds.setDebug(debugEnabled);
        }
    }

    private void ensureYoAds() {
        // This is com.galviza.ad.yoads.YoAds, not the public facade of the same name in this
        // package.
        yoAds = YoAds.getInstance();
    }

    /**
     * Releases the SDK, then clears the reference so that the next initSdk obtains the instance
     * again.
     */
    public void destroy() {
        if (yoAds != null)
            yoAds.release();
        initialized.set(false);
        yoAds = null;
    }

    public void setNetType(String type) {
        if (yoAds != null)
            yoAds.setNetType(type);
    }

    public String getNetType(Context context){
        if (yoAds == null) return null;
        return yoAds.getNetType(context);
    }

    /**
     * Returns 0 with no SDK. Otherwise it returns the SDK's status value.
     */
    public int getChannelType() {
        if (yoAds == null) return 0;
        return yoAds.getSdkStatus();
    }

    public String getTestDevice() {
        return null;
    }

    public String getChannel() {
        if (yoAds == null) return null;
        return yoAds.getSdkConfig();
    }

    public void setDebug(boolean enabled) {
        this.debugEnabled = enabled;
        if (yoAds != null)
            yoAds.setDebug(enabled);
    }

    public String getVersionName() {
        if (yoAds == null) return null;
        return yoAds.getVersion();
    }

    /**
     * Takes the first branch whose name is contained in className. For example, "a.b.YoBannerAd"
     * yields a new YoBannerAd. It returns null when nothing matches, or when an activity name
     * comes with a non-Activity context.
     */
    public Object createAdObject(Context context, Class<?>[] parameterTypes, Object[] args, String className) {
        if (className.contains("AdLoader$Builder")) {
            return new AdLoader.Builder(context);
        } else if (className.contains("YoAdActivity") && context instanceof Activity) {
            return new YoAdActivity((Activity) context);
        } else if (className.contains("YoBannerAd")) {
            return new YoBannerAd(context);
        } else if (className.contains("YoInterstitialAd")) {
            return new YoInterstitialAd(context);
        } else if (className.contains("YoNativeAdView")) {
            return new YoNativeAdView(context);
        } else return null;
    }

}
