/*
 * Loads a Facebook native ad into a view and reports the result through the AdsListener held by
 * the base class. loadAd routes by ad location: a STARTUP location hands the whole request to a
 * separate FacebookNativeLauncherLoad, any other non-empty location loads a custom native ad, and
 * an empty one does nothing. Both load methods keep the same order: create the ad, attach a
 * listener, start loading, then hand the ad object to the resource container. On success the view
 * is wrapped with the advertising label and dividers before it reaches the listener, while
 * failures and clicks are passed straight on.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * facebook 原生广告加载
 */
public class FacebookNativeAdLoad extends AdsLoadBase {

    // facebook原生广告
    NativeAdBase mNativeAd;

    /**
     * Only forwards its arguments, but note the base constructor takes the listener before the
     * parent view, the reverse of this constructor's order.
     */
    public FacebookNativeAdLoad(ViewGroup parentView, AdsListener adsListener, AdsResouceContainer adsResouce, boolean hasAddBottonDivider, boolean hasAddTopDivider) {
        super(adsListener, parentView, adsResouce, hasAddBottonDivider, hasAddTopDivider);
    }

    /**
     * facebook 原生通栏广告加载
     */
    public void loadFacebookNativeBannerAd(final Context context, String placementID, final NativeBannerAdView.Type type) {
        // Each call replaces mNativeAd, so this field and the container only ever hold the most
        // recent ad.
        mNativeAd = new NativeBannerAd(context, placementID);
        mNativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Both the log and the listener cope with a null AdError: the log prints null and
                // the listener gets -250 with a fixed message instead of the SDK's code and text.
                LogUtils.d(TAG, "loadFacebookNativeBannerAd onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                if (mAdsListener != null) {
                    if (adError != null) {
                        mAdsListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage(), 22);
                    } else {
                        mAdsListener.onAdLoadFailed(-250, "adError is null", 22);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(TAG, "loadFacebookNativeBannerAd onAdLoaded()");
                // The cast holds because this listener is attached only to the NativeBannerAd
                // created above.
                NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;
                // The SDK builds the whole banner view from the ad data, using the layout type the
                // caller passed in.
                View adView = NativeBannerAdView.render(context, nativeBannerAd, type);
                // addAdvertisingLogToDisplay returns the view to use from here on, so its result
                // replaces adView before the listener sees it.
                adView = AdsUtils.addAdvertisingLogToDisplay(context, mParentView, adView, mAddBottonDivider, mAddTopDivider);
                if (mAdsListener != null) {
                    // 22 is passed as the last argument of every listener callback in this class.
                    mAdsListener.onAdLoaded(adView, 22);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mAdsListener != null) {
                    mAdsListener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The container receives the ad as soon as loading starts, whether or not it later
        // succeeds.
        mNativeAd.loadAd();

        if(mAdsResouceContainer != null){
            mAdsResouceContainer.setFacebookNatvieAd(mNativeAd);
        }

    }

    /**
     * facebook 原生自定义广告加载
     */
    public void loadFacebookNativeCustomAd(final Context context, String placementID) {
        // Same sequence as the banner method, but with a NativeAd that is later laid out by this
        // app rather than rendered by the SDK.
        mNativeAd = new NativeAd(context, placementID);
        mNativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.d(TAG, "loadFacebookNativeCustomAd onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                if (mAdsListener != null) {
                    if (adError != null) {
                        mAdsListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage(), 22);
                    } else {
                        mAdsListener.onAdLoadFailed(-250, "adError is null", 22);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(TAG, "loadFacebookNativeCustomAd onAdLoaded()");
                NativeAd nativeAd = (NativeAd) ad;
                // The custom layout is inflated with no parent, then
                // AdsUtils.inflateNativeFacebookAd fills it with the ad's fields.
                View adView = View.inflate(context, R.layout.native_facebook_ad_layout_99, null);
                // Populate the ad view with the ad data
                AdsUtils.inflateNativeFacebookAd(nativeAd, adView);
                adView = AdsUtils.addAdvertisingLogToDisplay(context, mParentView, adView, mAddBottonDivider, mAddTopDivider);
                if (mAdsListener != null) {
                    mAdsListener.onAdLoaded(adView, 22);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mAdsListener != null) {
                    mAdsListener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        mNativeAd.loadAd();

        if(mAdsResouceContainer != null){
            mAdsResouceContainer.setFacebookNatvieAd(mNativeAd);
        }

    }

    @Override
    public void loadAd(String adsLocation, Context context, String placementID, String admobApplicationID) {
        // A null or empty location loads nothing and fires no listener callback.
        if (!TextUtils.isEmpty(adsLocation)) {
            if (AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLocation)) {  //加载开屏页原生广告位图片
                // The startup path builds its own loader that shares this one's parent view,
                // listener and container, but always asks for a bottom divider and uses the
                // application context instead of the given one; the ad ends up in that loader's
                // mNativeAd, not this one's.
                FacebookNativeLauncherLoad facebookNativeLauncherLoad = new FacebookNativeLauncherLoad(mParentView, mAdsListener, mAdsResouceContainer, true, mAddTopDivider);
                facebookNativeLauncherLoad.loadAd(adsLocation, VCleanerApp.getInstance(), placementID, admobApplicationID);
            } else {
                loadFacebookNativeCustomAd(context, placementID);
            }
        }
    }

}
