/*
 * Base for SDK-specific ad loaders. The constructor stores the listener, parent view, resource
 * container and two divider flags for subclasses, and each subclass implements loadAd to request
 * one ad by SDK type, app id and ad id.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdsLoadBase {
    /**
     * A non-final static, so reassigning it changes the tag for every loader.
     */
    public static String TAG = "AdsLoadLog";
    protected AdsResouceContainer mAdsResouceContainer;
    protected AdsListener mAdsListener;
    protected ViewGroup mParentView;
    protected boolean mAddBottonDivider;
    protected boolean mAddTopDivider; //添加分割线

    public AdsLoadBase(AdsListener adsListener, ViewGroup parentView,
             AdsResouceContainer adsResouceContainer, boolean isAddBottonDivider, boolean addTopDivider){
        this.mAdsListener = adsListener;
        this.mParentView = parentView;
        this.mAdsResouceContainer = adsResouceContainer;
        this.mAddBottonDivider = isAddBottonDivider;
        this.mAddTopDivider = addTopDivider;
    }
    public abstract void loadAd(String sdkType, Context context, String appId, String adId);
}
